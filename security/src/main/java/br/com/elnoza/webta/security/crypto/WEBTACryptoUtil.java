/*
 * Encrypts and decrypts byte arrays with AES in EAX mode, packing each result as a 16-byte nonce,
 * a 16-byte tag and the ciphertext. encode draws its nonce from getNonce, and decode splits that
 * same layout back apart and rejects data whose tag does not verify. decodeKeyFile turns a
 * password into a 16-byte key, decrypts a whole file with decode, and the two getters split that
 * plaintext into a 20-byte id and a 16-byte key.
 */
package br.com.elnoza.webta.security.crypto;

import br.com.elnoza.security.crypto.algorithm.AES;
import br.com.elnoza.security.crypto.algorithm.EAX;
import br.com.elnoza.security.crypto.algorithm.OMAC;
import br.com.elnoza.security.crypto.algorithm.SHA1Digest;
import br.com.elnoza.util.Util;
import br.com.elnoza.webta.security.exception.CryptoException;
import br.com.elnoza.webta.security.exception.ParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;


public class WEBTACryptoUtil {

	public static final int SEED_SIZE = 96;
	public static final int NONCE_SIZE = 128 / 8;
	public static final int TAG_SIZE = 128 / 8;
	public static final int KEY_SIZE_BYTES = 128 / 8;
	public static final int KEY_SIZE_BITS = 128;
	public static final int MIN_VOLUME = 65536;


	/**
	 * The output is always 32 bytes longer than the input: a 100-byte buffer gives 132 bytes, with
	 * the ciphertext starting at offset 32.
	 */
	public static byte[] encode(byte[] buffer, byte[] key) {

		byte[] nonce = getNonce(key);

		AES aes = new AES();
		EAX eax = new EAX();
		byte[] dadosCifrados = new byte[buffer.length];
		byte[] tagEAX = new byte[TAG_SIZE];
		byte[] saida = new byte[NONCE_SIZE + buffer.length + TAG_SIZE];

		eax.init(key, tagEAX.length, aes);

		eax.encrypt(nonce, nonce.length, buffer, buffer.length, dadosCifrados, tagEAX);

		// Output layout: nonce | tag | ciphertext
		Util.copyArray(saida, 0, nonce, 0, nonce.length);
		Util.copyArray(saida, NONCE_SIZE, tagEAX, 0, tagEAX.length);
		Util.copyArray(saida, NONCE_SIZE + TAG_SIZE, dadosCifrados, 0, 
				dadosCifrados.length);

		eax.zeroize();
		aes.finaliza();
		return saida;
	}

	/**
	 * The input must hold at least 32 bytes, or the ciphertext length goes negative and array
	 * creation fails before any decryption. Decrypted bytes are returned only after the tag check
	 * passes.
	 */
	public static byte[] decode(byte[] buffer, byte[] key) throws CryptoException {

		byte[] nonce = new byte[NONCE_SIZE];
		byte[] tagEAX = new byte[TAG_SIZE];
		byte[] dadosEAX = new byte[buffer.length];

		System.arraycopy(buffer, 0, dadosEAX, 0, buffer.length);

		int tamanhoDadosCifrados = dadosEAX.length - NONCE_SIZE - TAG_SIZE;
		byte[] dadosC = new byte[tamanhoDadosCifrados];

		Util.copyArray(nonce, 0, dadosEAX, 0, nonce.length);
		Util.copyArray(tagEAX, 0, dadosEAX, NONCE_SIZE, TAG_SIZE);
		Util.copyArray(dadosC, 0, dadosEAX, NONCE_SIZE + TAG_SIZE, 
				tamanhoDadosCifrados);

		AES aes = new AES();
		EAX eax = new EAX();
		byte[] dadosAbertos = new byte[dadosC.length];

		eax.init(key, tagEAX.length, aes);

		final boolean tagValido =
			eax.decrypt(nonce, nonce.length, dadosC, dadosC.length, tagEAX,
					dadosAbertos);

		eax.zeroize();
		aes.finaliza();

		if (!tagValido) {

			throw new CryptoException("Tag EAX passed is invalid.");
		}
		return dadosAbertos;
	}

	/**
	 * Keys its own AES instance for the OMAC, apart from the one EAX uses, so the 16-byte nonce
	 * depends on both the key and 8 fresh random bytes.
	 */
	private static byte[] getNonce(byte[] key) {

		SecureRandom sr = new SecureRandom();
		byte[] random = new byte[8];
		sr.nextBytes(random);

		AES aes = new AES();
		aes.makeKey(key, key.length, 1);


		// The nonce is the OMAC tag of random bytes
		OMAC omac = new OMAC(aes);
		omac.init();
		omac.update(random, random.length);
		return omac.getTag();
	}

	public static byte[] decodeKeyFile(File file, String senha) 
		throws IOException, CryptoException {

		String pass = senha;
		SHA1Digest sha1 = new SHA1Digest();
		sha1.update(pass.getBytes(), 0, pass.getBytes().length);
		byte[] hash = new byte[20];
		int sizeHash = 0;

		sha1.doFinal(hash, sizeHash);
		byte[] keyFile = new byte[KEY_SIZE_BYTES];
		// Only the first 16 of the 20 SHA-1 digest bytes become the AES key.
		System.arraycopy(hash, 0, keyFile, 0, keyFile.length);

		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int read = 0;
		byte[] bufferTemp = new byte[512];

		// The whole file is gathered in memory because decode needs nonce, tag and ciphertext in
		// one array.
		while ((read = fis.read(bufferTemp)) != -1) {
			baos.write(bufferTemp, 0, read);
		}
		fis.close();
		return decode(baos.toByteArray(), keyFile);
	}

	public static String getIdFromDecodedFileKey(byte[] key) 
		throws ParameterException {

		if (key == null || key.length < 20) {
			throw new ParameterException("Invalid key");
		} else {
			// The first 20 bytes become text in the platform default charset.
			return new String(key, 0, 20);
		}
	}

	public static byte[] getKeyFromDecodedFileKey(byte[] key) 
		throws ParameterException {

		if (key == null || key.length < 36) {
			throw new ParameterException("Invalid key");
		} else {
			byte[] returnKey = new byte[KEY_SIZE_BYTES];
			// The key bytes follow the 20-byte id, so offsets 20 to 35 are copied, which is why at
			// least 36 bytes are required.
			System.arraycopy(key, 20, returnKey, 0, returnKey.length);
			return returnKey;
		}
	}

}
