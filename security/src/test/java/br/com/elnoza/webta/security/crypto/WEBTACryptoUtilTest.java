/*
 * Round-trips data through WEBTACryptoUtil.encode and decode with a 16-byte key and expects a
 * changed byte to fail the EAX tag check. It also writes a key file encrypted with the password's
 * truncated SHA-1 and expects decodeKeyFile to open it with that password, yield the leading
 * 20-character client id, and reject another password.
 */
package br.com.elnoza.webta.security.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.elnoza.webta.security.exception.CryptoException;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBTACryptoUtilTest {

	private static final byte[] CHAVE = "0123456789ABCDEF".getBytes();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void decodeDevolveOQueEncodeCifrouEFalhaComUmByteTrocado() throws Exception {
		byte[] dados = "arquivo de remessa".getBytes();
		byte[] cifrado = WEBTACryptoUtil.encode(dados, CHAVE);
		try {
			assertArrayEquals(dados, WEBTACryptoUtil.decode(cifrado, CHAVE));
		} catch (CryptoException e) {
			fail(e.getMessage());
		}

		// Flipping one bit must raise CryptoException with the tag message rather than return
		// altered data.
		cifrado[cifrado.length - 1] ^= 1;
		try {
			WEBTACryptoUtil.decode(cifrado, CHAVE);
			fail("byte trocado aceito");
		} catch (CryptoException e) {
			assertEquals("Tag EAX passed is invalid.", e.getMessage());
		}
	}

	@Test
	public void decodeKeyFileAbreComASenhaEFalhaComOutra() throws Throwable {
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest("senha".getBytes());
		// A 20-character client id followed by the key bytes, the layout getIdFromDecodedFileKey
		// reads.
		byte[] conteudo = "CLIENTE0000000000001chave-de-16-by".getBytes();
		File arquivo = temp.newFile("cliente.chave");
		FileOutputStream fos = new FileOutputStream(arquivo);
		// The 20-byte SHA-1 digest is cut to 16 bytes, the derivation decodeKeyFile needs to match
		// for "senha" to open the file.
		fos.write(WEBTACryptoUtil.encode(conteudo, Arrays.copyOf(sha1, 16)));
		fos.close();

		byte[] aberto = WEBTACryptoUtil.decodeKeyFile(arquivo, "senha");
		assertArrayEquals(conteudo, aberto);
		assertEquals("CLIENTE0000000000001", WEBTACryptoUtil.getIdFromDecodedFileKey(aberto));
		try {
			WEBTACryptoUtil.decodeKeyFile(arquivo, "outra");
			fail("senha errada aceita");
		} catch (CryptoException e) {
			// esperado
		}
	}
}
