/*
 * Block cipher engine that builds round keys and a counter from driver parameters when
 * constructed. It then runs each block forward or inverse, depending on the mode.
 */
package LanteZa;

class ModeEngine extends CipherBase {
	private int[] roundKeys = new int[16];
	private byte[] counter = new byte[16];
	private int rounds = 16;

	ModeEngine(byte[] driverParameters, byte[] credential, int increment, int fieldSize, int seedLength) {
		super(credential, 8, 8, increment, fieldSize, seedLength);
		// The round count returned by key setup replaces the default of 16.
		rounds = BlockCipherCore.setupKey(driverParameters, roundKeys, counter);
		hasKey = true;
		hasState = true;
	}

	/// <see cref="CipherBase.processBlock"/>
	@Override
	protected void processBlock() throws Exception {
		// Modes 3 and 4 take the inverse transform, and every other mode takes the forward one.
		if ((mode == 4)
				||
				(mode == 3)) {
			BlockCipherCore.processInverse(block, roundKeys, counter, rounds);
		} else {
			BlockCipherCore.processForward(block, roundKeys, counter, rounds);
		}
	}
}
