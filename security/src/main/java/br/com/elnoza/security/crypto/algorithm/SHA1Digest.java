/*
 * Implements Digest by delegating each call to one JDK SHA-1 MessageDigest, which holds the
 * running hash state between update and doFinal.
 */
package br.com.elnoza.security.crypto.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 sobre java.security.MessageDigest.
 */
public class SHA1Digest implements Digest {

	private final MessageDigest digest;

	public SHA1Digest() {
		try {
			// The checked NoSuchAlgorithmException is rethrown unchecked, so the constructor
			// declares nothing.
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public String getAlgorithmName() {
		return "SHA-1";
	}

	public int getDigestSize() {
		return digest.getDigestLength();
	}

	public void update(byte in) {
		digest.update(in);
	}

	public void update(byte[] in, int inOff, int len) {
		digest.update(in, inOff, len);
	}

	// Grava o hash em out a partir de outOff e volta ao estado inicial.
	public int doFinal(byte[] out, int outOff) {
		byte[] hash = digest.digest();
		// out must have room for the whole hash, 20 bytes for SHA-1, starting at outOff; otherwise
		// arraycopy throws.
		System.arraycopy(hash, 0, out, outOff, hash.length);
		return hash.length;
	}

	public void reset() {
		digest.reset();
	}
}
