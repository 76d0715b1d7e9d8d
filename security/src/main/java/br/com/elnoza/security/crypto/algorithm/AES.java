package br.com.elnoza.security.crypto.algorithm;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES com blocos de 16 bytes. O trabalho de cada bloco fica com o javax.crypto (AES/ECB/NoPadding).
 * makeKey usa a chave inteira que recebe: EAX informa o tamanho em bits e WEBTACryptoUtil em
 * bytes, e ambos passam uma chave de 16 bytes.
 */
public final class AES extends BlockCipher {

	private static final int BLOCK_SIZE = 16;

	private static final int KEY_SIZE = 16;

	private Cipher cifrador;

	private Cipher decifrador;

	public int blockSize() {
		return BLOCK_SIZE;
	}

	public int keySize() {
		return KEY_SIZE;
	}

	public void makeKey(byte[] key, int length, int direction) throws RuntimeException {
		try {
			SecretKeySpec chave = new SecretKeySpec(key, "AES");
			cifrador = Cipher.getInstance("AES/ECB/NoPadding");
			cifrador.init(Cipher.ENCRYPT_MODE, chave);
			decifrador = Cipher.getInstance("AES/ECB/NoPadding");
			decifrador.init(Cipher.DECRYPT_MODE, chave);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("invalid key", e);
		}
	}

	public void encrypt(byte[] in, byte[] out) {
		processaBloco(cifrador, in, out);
	}

	public void decrypt(byte[] in, byte[] out) {
		processaBloco(decifrador, in, out);
	}

	// O Cipher aceita a mesma matriz como entrada e saida, como OMAC e CTR pedem.
	private void processaBloco(Cipher cipher, byte[] in, byte[] out) {
		if (cipher == null) {
			throw new RuntimeException("key not set");
		}
		try {
			cipher.doFinal(in, 0, BLOCK_SIZE, out, 0);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public void finaliza() {
		cifrador = null;
		decifrador = null;
	}

	public void finalize() {
		finaliza();
	}
}
