/*
 * Blowfish block cipher built on CipherBase: the constructor expands the key into an 18-entry
 * P-array and four 256-entry S-boxes and turns on padding and chaining, and processBlock encrypts
 * or decrypts the current block with those tables.
 */
package LanteZa;

class BlowfishCipher extends CipherBase {
  private int[] pArray;
  private int[] sBox1;
  private int[] sBox2;
  private int[] sBox3;
  private int[] sBox4;

  BlowfishCipher(byte[] key, byte[] iv, int blockSize, int bufferSize, int encrypt) {
    super(iv, 8, 8, blockSize, bufferSize, encrypt);
    this.pArray = new int[18];
    this.sBox1 = new int[256];
    this.sBox2 = new int[256];
    this.sBox3 = new int[256];
    this.sBox4 = new int[256];

    BlowfishCore.expandKey(key, this.pArray, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
    this.usePadding = true;
    this.useChaining = true;
  }

  @Override
  protected void processBlock() throws Exception {
    // Modes 3 and 4 decrypt; every other mode encrypts.
    if (this.mode != 4 && this.mode != 3) {
      BlowfishCore.encrypt(this.block, this.pArray, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
    } else {
      BlowfishCore.decrypt(this.block, this.pArray, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
    }
  }
}
