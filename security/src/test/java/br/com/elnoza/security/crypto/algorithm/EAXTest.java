/*
 * Checks EAX over AES against published vectors. cifra decodes the hex inputs, runs init, nonce,
 * header, ciphertext and tag in that order, and returns the ciphertext hex followed by the 16-byte
 * tag hex.
 */
package br.com.elnoza.security.crypto.algorithm;

import static org.junit.Assert.assertEquals;

import br.com.elnoza.util.Util;

import org.junit.Test;

/**
 * EAX com AES contra os vetores publicados do modo EAX.
 */
public class EAXTest {

	/**
	 * The result is always 32 hex digits longer than the message, so an empty message gives only
	 * the tag.
	 */
	private static String cifra(String chave, String nonce, String cabecalho, String mensagem) {
		byte[] msg = Util.hexStringToByteArray(mensagem);
		byte[] n = Util.hexStringToByteArray(nonce);
		byte[] h = Util.hexStringToByteArray(cabecalho);
		byte[] cifrado = new byte[msg.length];
		byte[] tag = new byte[16];

		EAX eax = new EAX();
		eax.init(Util.hexStringToByteArray(chave), tag.length, new AES());
		eax.provideNonce(n, n.length);
		eax.provideHeader(h, h.length);
		eax.computeCiphertext(msg, msg.length, cifrado);
		eax.computeTag(tag);
		return Util.byteArrayToHexString(cifrado) + Util.byteArrayToHexString(tag);
	}

	@Test
	public void vetoresPublicados() {
		assertEquals("E037830E8389F27B025A2D6527E79D01", cifra("233952DEE4D5ED5F9B9C6D6FF80FF478",
				"62EC67F9C3A4A407FCB2A8C49031A8B3", "6BFB914FD07EAE6B", ""));
		// The 2-byte message adds four hex digits ahead of the 32-digit tag.
		assertEquals("19DD5C4C9331049D0BDAB0277408F67967E5", cifra("91945D3F4DCBEE0BF45EF52255F095A4",
				"BECAF043B0A23D843194BA972C66DEBD", "FA3BFD4806EB53FA", "F7FB"));
	}
}
