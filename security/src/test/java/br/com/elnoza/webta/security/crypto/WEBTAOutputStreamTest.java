/*
 * Writes 50,000 seeded random bytes through WEBTAOutputStream in 1,000-byte writes, once to a file
 * in a temporary folder and once to a memory stream, then reads them back with WEBTAInputStream.
 * The same key must restore the bytes exactly. Another key must make reading throw an IOException
 * whose message is WEBTAInputStream.DECRYPT_ERROR.
 */
package br.com.elnoza.webta.security.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBTAOutputStreamTest {

	private static final byte[] CHAVE = "0123456789ABCDEF".getBytes();
	private static final byte[] OUTRA_CHAVE = "FEDCBA9876543210".getBytes();

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Dados aleatorios nao se comprimem: mais de 8 KiB viram varios blocos no arquivo. */
	private static byte[] dados() {
		byte[] dados = new byte[50000];
		// The fixed seed 7 makes the data the same on every run.
		new Random(7).nextBytes(dados);
		return dados;
	}

	private static void gravar(WEBTAOutputStream saida, byte[] dados) throws IOException {
		// 50000 divides by 1000, so 50 full writes cover every byte with no short last write.
		for (int i = 0; i < dados.length; i += 1000) {
			saida.write(dados, i, 1000);
		}
		saida.close();
	}

	private static byte[] ler(InputStream entrada) throws IOException {
		ByteArrayOutputStream aberto = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int lidos;
		while ((lidos = entrada.read(buffer)) != -1) {
			// A read that returned 0 would loop forever here, so the test demands a positive count
			// until -1 marks the end.
			assertNotEquals("read devolveu 0; o fim dos dados e -1", 0, lidos);
			aberto.write(buffer, 0, lidos);
		}
		entrada.close();
		return aberto.toByteArray();
	}

	private static void lerComOutraChave(InputStream entrada) {
		try {
			ler(entrada);
			fail("aberto com outra chave");
		} catch (IOException e) {
			assertEquals(WEBTAInputStream.DECRYPT_ERROR, e.getMessage());
		}
	}

	@Test
	public void arquivoDeVariosBlocosAbreComAChaveEFalhaComOutra() throws Throwable {
		byte[] dados = dados();
		File pasta = temp.newFolder();
		gravar(new WEBTAOutputStream("REMESSA.BIN", pasta.getPath(), CHAVE), dados);

		// One reader gets the folder with a trailing slash and the other without, so both path
		// forms must reach the file the writer created.
		assertArrayEquals(dados, ler(new WEBTAInputStream("REMESSA.BIN", pasta.getPath() + "/", CHAVE)));
		lerComOutraChave(new WEBTAInputStream("REMESSA.BIN", pasta.getPath(), OUTRA_CHAVE));
	}

	@Test
	public void streamAbreComAChaveEFalhaComOutra() throws Throwable {
		byte[] dados = dados();
		ByteArrayOutputStream cifrado = new ByteArrayOutputStream();
		gravar(new WEBTAOutputStream(cifrado, CHAVE), dados);

		assertArrayEquals(dados, ler(new WEBTAInputStream(new ByteArrayInputStream(cifrado.toByteArray()), CHAVE)));
		lerComOutraChave(new WEBTAInputStream(new ByteArrayInputStream(cifrado.toByteArray()), OUTRA_CHAVE));
	}
}
