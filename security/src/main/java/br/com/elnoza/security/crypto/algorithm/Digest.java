package br.com.elnoza.security.crypto.algorithm;

/**
 * Interface of a digest.
 */
public interface Digest
{
	/* *
	 * Return the name of this digest.
	 * @return String return the name of this digest.
	 */
	public String getAlgorithmName();

	/* *
	 * Return the digest's length in bytes.
	 * @return int return the digest's length in bytes.
	 */
	public int getDigestSize();

	/* 
	 * Update this digest with one byte of data.
	 * @param in input byte to be updated.
	 */
	public void update (byte in);

	/* 
	 * Update this digest with bytes of data.
	 * @param in input byte to be updated.
	 * @param inOff int offset in input.
	 * @param len int length to be updated.
	 */
	public void update (byte[] in, int inOff, int len);

	/* 
	 * Finish the hash and return the hash in out.
	 * @param out byte[] where the hash will bye placed.
	 * @param outOff int offset in output.
	 * @return int
	 */
	public int doFinal(byte[] out, int outOff);

	/* 
	 * Reset this digest to its initial state.
	 */
	public void reset();
}
