package br.com.elnoza.security.crypto.algorithm;

import java.util.Arrays;

/**
 * OMAC class
 */
public final class OMAC {
	/**
	 * Reference to a block cipher
	 */
	private BlockCipher cipher;
	
	/**
	 * The block size
	 */
	private int block_size;
	
	/**
	 * The OMAC subkey
	 */
	private byte[] subkey;
	
	/**
	 * The calculated tag
	 */
	private byte[] tag;
	
	/**
	 * the remaining bytes for tag
	 */
	private int remaining;
	
	/**
	 * The mask used to calculate the next block
	 */
	private int mask;
	
	/**
	 * The internal state
	 */
	private int state; 

	/**
	 * Constructs a new OMAC object
	 */
	public OMAC(BlockCipher cipher) { 
		this.cipher = cipher;

		block_size = remaining = cipher.blockSize();
		// These are the reduction constants for doubling in GF(2^128) and GF(2^64), as used by
		// OMAC/CMAC.
		if (block_size == 16) {
			mask = 0x87;
		} else if (block_size == 8) {
			mask = 0x1B;
		} else {
			throw new RuntimeException("Block size not supported");
		}
		
		subkey = new byte[block_size];
		Arrays.fill(subkey, (byte)0);
		tag = new byte[block_size];
		Arrays.fill(tag, (byte)0);
		// state is -1 before init or after finaliza, 0 while data is being fed, and 1 after
		// finish.
		state = -1;
	}

	/**
	 * Initializes the OMAC
	 */
	public void init() {
	    Arrays.fill(subkey, (byte)0);
		
		cipher.encrypt(subkey, subkey);

		// The subkey is the encrypted zero block doubled: shift left one bit, and XOR mask into
		// the last byte if the top bit was set.
		int msb = subkey[0] & 0x80;
		for (int n = 0; n < block_size - 1; n++) {
		 	subkey[n] = (byte) ((subkey[n] << 1) | ((subkey[n + 1] & 0xFF) >>> 7));
		}

		subkey[block_size - 1] = (byte)( (subkey[block_size - 1] << 1) ^ ((msb != 0) ? mask : 0 ));

		Arrays.fill(tag, (byte)0);
		remaining = block_size;
		state = 0;
	}

	/**
	 * Processes a buffer
	 * @param message A buffer containing the message to be processed.
	 * @param length The buffer length
	 */
	public void update(byte[] message,int length) {
		if (state != 0) {
			throw new RuntimeException("OMAC computation not initialized");
		}

		int offset = block_size - remaining;
		int i = 0;
		int x = 0;

		// The test is > so the last full block stays unencrypted. finish can then XOR the subkey
		// into it.
		while (length > remaining) {
			for (x = 0; x < remaining; x++) {
				tag[offset + x] ^= message[i + x];
			}
			cipher.encrypt(tag, tag);

			length -= remaining;
			i += remaining;
			remaining = block_size;
			offset = 0;
		}

		for (x = 0; x < length; x++) {
			tag[offset + x] ^= message[i + x];
		}
		remaining -= length;
	}


	/**
	 * Finalizes the OMAC
	 */
	public void finish() {
		if (state != 0) {
			throw new RuntimeException("OMAC computation not initialized");
		}

		// A partial or empty last block takes a second doubling and a 0x80 pad. For example, with
		// block_size 16 and 5 bytes fed, the pad goes into tag[5].
		if (remaining > 0) {
			// the main difference between OMAC1 and OMAC2

			int msb = subkey[0] & 0x80;
			for (int n = 0; n < block_size - 1; n++) {
				subkey[n] = (byte) ((subkey[n] << 1) | ((subkey[n+1] & 0xFF) >>> 7));
			}
			subkey[block_size - 1] = (byte)( (subkey[block_size - 1] << 1) ^ ((msb != 0) ? mask : 0 ));

			tag[block_size - remaining] ^= 0x80;
			remaining = 0;
		}

		for (int n = 0; n < block_size; n++) {
			tag[n] ^= subkey[n];
		}
		cipher.encrypt(tag, tag);

		state = 1;
	}

	/**
	 * Returns the encrypted tag
	 * @return The encrypted tag
	 */
	public byte[] getTag() {
		// Finishes on demand. The internal array is returned, so a later init or finaliza changes
		// it.
		if (state == 0) {
			finish();
		} else if (state != 1) {
			throw new RuntimeException("OMAC computation not initialized");
		}
		return tag;
	}
	
	public void finaliza() {
		Arrays.fill(subkey, (byte)0);
		Arrays.fill(tag, (byte)0);
		state = -1;
	}
	public void finalize() {
		finaliza();
	}
}
