package br.com.elnoza.security.crypto.algorithm;

import java.util.Arrays;

/**
 * This class is a implementation of the CTR (Counter) Mode
 * 
 */
public final class CTR {
	/**
	 * Reference to a block cipher
	 */
	private BlockCipher cipher; 
	
	/**
	 * The block size
	 */
	private int block_size; 
	
	/**
	 * The counter
	 */
	private byte counter[]; 
	
	/**
	 * The stream keystream block
	 */
	private byte keystream[]; 
	
	/**
	 * The remaining keystream length
	 */
	private int keystreamRemaining; 

	/**
	 * Constructs a new CTR mode
	 */
	public CTR(BlockCipher cipher) {
		// Counter and keystream are sized once from the cipher's block size. Nothing is usable
		// until init is called.
		this.cipher = cipher;

		block_size = cipher.blockSize();
		counter = new byte[block_size];
		Arrays.fill(counter, (byte)0);
		keystream = new byte[block_size];
		Arrays.fill(keystream, (byte)0);
		keystreamRemaining = 0;
	}

	/**
	 * Initializes the CTR with the nonce
	 * @param nonce The nonce
	 */
	public void init(byte nonce[]) { 
		// The nonce must be at least block_size bytes long, or arraycopy throws. Only the first
		// block_size bytes are used.
		System.arraycopy(nonce,0,counter,0,block_size);

		// The counter still equals the nonce at this point, so this block is E(counter) for the
		// first counter value.
		cipher.encrypt(nonce, keystream);

		keystreamRemaining = block_size;
	}

	/**
	 * XORs the buffer with the keystream, advancing the counter as needed
	 * @param src The buffer to process
	 * @param len The buffer length
	 * @param dest The output buffer
	 */
	public void update(byte[] src, int len, byte dest[]) { 
		// offset is the index of the next unused keystream byte. For example, with block_size 16
		// and 5 bytes left, offset is 11.
		int offset = block_size - keystreamRemaining;

		int i = 0, n;

		// The test is >= so a block that is used up exactly is replaced at once. After init,
		// keystreamRemaining stays between 1 and block_size.
		while (len >= keystreamRemaining) {
			for (n = 0; n < keystreamRemaining; n++) {
				// Each index is read before it is written, so src and dest may be the same array.
				dest[i + n] = (byte) (src[i + n] ^ keystream[offset + n]);
			}

			len -= keystreamRemaining;
			i += keystreamRemaining;

			// increment counter
			for (n = block_size - 1; n >= 0; n--) {
				// Big-endian increment with carry: ..00 FF becomes ..01 00. An all-FF counter
				// wraps to all zero.
				if ((++counter[n] & 0xFF) != 0) {
					break;
				}
			}

			// encipher counter for subsequent keystream block
			cipher.encrypt(counter, keystream);

			keystreamRemaining = block_size;
			offset = 0;
		}

		for (n = 0; n < len; n++) {
			dest[i + n] = (byte) (src [i + n] ^ keystream[offset+n]);
		}

		keystreamRemaining -= len;
	}

	/**
	 * Finalizes the CTR
	 * @return always null
	 */
	public byte[] finish() {
		return null;
	}
	
	public void finaliza() {
		Arrays.fill(counter, (byte)0);
		Arrays.fill(keystream, (byte)0);
	}
}
