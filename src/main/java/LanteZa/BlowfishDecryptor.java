package LanteZa;

/**
 * The decrypting Blowfish: it turns the algorithm's mode into its decrypting counterpart (3 or 4),
 * which BlowfishCipher reads as the direction.
 */
class BlowfishDecryptor extends BlowfishCipher {
  BlowfishDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) {
    super(key, iv, mode, padding, feedbackSize);
    this.mode = mode + 2;
  }
}
