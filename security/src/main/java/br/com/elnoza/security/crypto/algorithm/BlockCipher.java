package br.com.elnoza.security.crypto.algorithm;

/**
 * Subclasses hold one key and work on single blocks. OMAC and CTR call encrypt with the same array
 * as input and output, so encrypt must work in place. finalize overrides Object.finalize, so the
 * garbage collector may also run the cleanup.
 */
public abstract class BlockCipher {
	/** Read the block size value for this cipher
	 * @return the block size (in bytes)
	 */
	public abstract int blockSize();

	/** Read the key size value for this cipher
	 * @return the key size (in bytes)
	 */
	public abstract int keySize();

	
	/**
	 * direction to encrypt
	 */
	public static final int DIR_ENCRYPT = 1;

	/**
	 * direction to decrypt
	 */
	public static final int DIR_DECRYPT = 2;

	/**
	 * direction to encrypt and decrypt
	 */
	public static final int DIR_BOTH = 3;

	/** Generate a new session key.
	  * @param key Buffer containing the session key.
	  * @param length Length of the key (in bits)
	  * @param direction {@link #DIR_ENCRYPT}, {@link #DIR_DECRYPT}
	  *        or {@link #DIR_BOTH}
	*/
	public abstract void makeKey(byte[] key, int length,
		int direction) throws RuntimeException;

	/** Encrypt block of text using given session key.
	  * @param in Input cleartext buffer
	  * @param out Output ciphertext buffer
	*/
	public abstract void encrypt(byte[] in, byte[] out);

	/** Decrypt block of text using given session key.
	  * @param in Input ciphertext buffer
	  * @param out Output cleartext buffer
	*/
	public abstract void decrypt(byte[] in, byte[] out);

	/** Destroy a BlockCipher instance.
	  * Cleans up any object-specific key material stored in the
	  * instance.
	*/
	public abstract void finalize();
}
