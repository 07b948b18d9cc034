/*
 * SymmetricAlgorithm backed by Blowfish. The constructor fixes 64-bit blocks and feedback and a
 * 128-bit default key. The create methods pass the current mode, padding and feedback size,
 * together with the given key and IV, to the cipher objects.
 */
package LanteZa;

public class CipherSpec extends SymmetricAlgorithm
    {
        public CipherSpec()
        {

            // Legal key sizes run from 112 bits, or from 32 when Settings.shortKeysAllowed is set,
            // up to 448 bits in steps of 1.
            legalKeySizes = new KeySizes[]{new KeySizes(Settings.shortKeysAllowed ? 32 : 112, 448, 1)};
            legalBlockSizes = new KeySizes[]{new KeySizes(64, 64, 0)};
            blockSize = 64;
            feedbackSize = 64;
            keySize = 128;
            mode = 1;
            padding = 1;
        }

        @Override
        public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException
        {
            return new BlowfishCipher(key, iv, mode, padding, feedbackSize);
        }

        @Override
        public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException
        {
            return new BlowfishDecryptor(key, iv, mode, padding, feedbackSize);
        }

        @Override
        public void generateKey() throws CryptoException
        {
            // Sizes are held in bits, so 128 / 8 gives 16 random key bytes, and the IV gets 64 / 8
            // = 8 bytes.
            setKey(CryptoRandom.getBytes(keySize / 8));
        }

        @Override
        public void generateIv() throws CryptoException
        {
            setIv(CryptoRandom.getBytes(blockSize / 8));
        }

        @Override
        public void setKey(byte[] key) throws CryptoException
        {
            super.setKey(key);
        }
    }
