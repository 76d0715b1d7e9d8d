/*
 * Runs the reception robot as a separate process against a stub installation in a temporary
 * folder. One test checks that files placed in the client's retornos folder reach the configured
 * retorno folder. The binary file must open with the transmission key to its original bytes, and
 * the text file must arrive unchanged. The other test checks that a wrong password makes the
 * process exit and log the authentication failure.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.webta.security.crypto.WEBTAInputStream;
import br.com.elnoza.webta.stubs.InstalacaoRobo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBTAAppRecepcaoTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private InstalacaoRobo instalacao;
	private File retorno;

	@Before
	public void configura() throws Exception {
		// The installation lives under the temporary root, and the configuration properties below
		// point its retorno and log folders inside it.
		instalacao = new InstalacaoRobo(temp.getRoot(), "CLIENTE0000000000006");
		retorno = instalacao.pasta("retorno");
		instalacao.configuracao.setProperty("path_retorno", retorno.getPath());
		instalacao.configuracao.setProperty("path_log_retorno", instalacao.pasta("log").getPath());
	}

	@After
	public void para() {
		// Stops whatever the installation started, so no robot process outlives a test.
		instalacao.para();
	}

	@Test
	public void recebeOsArquivosNaPastaDeRetorno() throws Throwable {
		File retornos = new File(instalacao.pastaCliente, "retornos");
		byte[] binario = new byte[20000];
		// A fixed seed makes the 20000 random bytes the same on every run.
		new Random(6).nextBytes(binario);
		Files.write(new File(retornos, "RETORNO1.RET").toPath(), binario);
		Files.write(new File(retornos, "RETORNO2.TXT").toPath(), "linha de retorno\n".getBytes());
		// Ao lado das pastas, os nomes que a prova de escrita teria se saisse delas
		instalacao.pasta("retornotemp.con");
		instalacao.pasta("logtempLogs.con");

		instalacao.iniciaRobo(WEBTAAppRecepcao.class, "senha");
		File log = new File(temp.getRoot(), "log/retorno.log");
		// Polls every 100 ms, for up to 600 tries or about 60 seconds, until the retorno log
		// reports "Nova busca". Files are checked only after that.
		for (int i = 0; i < 600 && !(log.isFile() && instalacao.le("log/retorno.log").contains("Nova busca")); i++) {
			Thread.sleep(100);
		}
		String[] recebidos = retorno.list();
		Arrays.sort(recebidos);
		assertArrayEquals(new String[] { "RETORNO1.RET", "RETORNO2.TXT" }, recebidos);
		WEBTAInputStream entrada = new WEBTAInputStream("RETORNO1.RET", retorno.getPath(), instalacao.chaveTransmissao());
		ByteArrayOutputStream aberto = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns a value that is not positive, matching the -1 that
		// WEBTAInputStream gives at end of file.
		for (int lidos = entrada.read(buffer); lidos > 0; lidos = entrada.read(buffer)) {
			aberto.write(buffer, 0, lidos);
		}
		entrada.close();
		assertArrayEquals(binario, aberto.toByteArray());
		assertArrayEquals("linha de retorno\n".getBytes(), Files.readAllBytes(new File(retorno, "RETORNO2.TXT").toPath()));
		assertTrue(new File(temp.getRoot(), "log/trace_retorno.log").isFile());
	}

	@Test
	public void senhaErradaEncerraORobo() throws Exception {
		Process robo = instalacao.iniciaRobo(WEBTAAppRecepcao.class, "errada");
		// waitFor returns false if the process is still running after 60 seconds, so true means
		// the robot exited on its own.
		assertTrue(robo.waitFor(60, TimeUnit.SECONDS));
		assertTrue(instalacao.le("log/retorno.log").contains("Problemas na autenticacao da chave e da senha."));
	}
}
