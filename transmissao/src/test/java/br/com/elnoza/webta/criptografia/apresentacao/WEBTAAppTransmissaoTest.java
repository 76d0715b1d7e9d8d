/*
 * Runs the transmission robot as a separate process against an installation built in a temporary
 * folder. Before each test, the remessa, success, error and log folders are configured, and the
 * installation is stopped after each one. The first test sends an encrypted file and a plain file,
 * then checks that both reach the client's remessas folder unchanged and move into today's success
 * subfolder. The other tests check that a vanished remessa folder does not stop the robot and that
 * a wrong password ends it with status 1.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.webta.security.crypto.WEBTAOutputStream;
import br.com.elnoza.webta.stubs.InstalacaoRobo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBTAAppTransmissaoTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private InstalacaoRobo instalacao;
	private File remessa, transmitidos;

	@Before
	public void configura() throws Exception {
		instalacao = new InstalacaoRobo(temp.getRoot(), "CLIENTE0000000000005");
		remessa = instalacao.pasta("remessa");
		transmitidos = instalacao.pasta("transmitidos");
		instalacao.configuracao.setProperty("path_remessa", remessa.getPath());
		instalacao.configuracao.setProperty("path_sucesso_remessa", transmitidos.getPath());
		instalacao.configuracao.setProperty("path_erro_remessa", instalacao.pasta("erros").getPath());
		instalacao.configuracao.setProperty("path_log_remessa", instalacao.pasta("log").getPath());
		// The second test waits up to 90 seconds for the next search, a limit sized for one
		// interval at this setting.
		instalacao.configuracao.setProperty("frequencia_remessa", "1");
	}

	@After
	public void para() {
		instalacao.para();
	}

	@Test
	public void enviaOsArquivosEMoveParaATransmitidosDoDia() throws Throwable {
		byte[] binario = new byte[30000];
		new Random(5).nextBytes(binario);
		// REMESSA1.BIN is written through WEBTAOutputStream with the transmission key, while
		// REMESSA2.TXT is plain text. The asserts below compare both received files with the
		// original bytes.
		WEBTAOutputStream saida = new WEBTAOutputStream("REMESSA1.BIN", remessa.getPath(), instalacao.chaveTransmissao());
		saida.write(binario);
		saida.close();
		Files.write(new File(remessa, "REMESSA2.TXT").toPath(), "linha de remessa\n".getBytes());
		// Ao lado das pastas, os nomes que a prova de escrita teria se saisse delas
		instalacao.pasta("remessatemp.con");
		instalacao.pasta("logtempLogs.con");

		instalacao.iniciaRobo(WEBTAAppTransmissao.class, "senha");
		File hoje = new File(transmitidos, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// Polls every 100 ms, up to 600 times (about 60 seconds), until the dated folder holds
		// both files. list() is null while that folder does not yet exist, which the first
		// condition covers.
		for (int i = 0; i < 600 && (hoje.list() == null || hoje.list().length < 2); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, hoje.list().length);
		assertTrue(new File(hoje, "REMESSA1.BIN").isFile());
		assertEquals(0, remessa.list().length);
		File recebidas = new File(instalacao.pastaCliente, "remessas");
		assertArrayEquals(binario, Files.readAllBytes(new File(recebidas, "REMESSA1.BIN").toPath()));
		assertArrayEquals("linha de remessa\n".getBytes(), Files.readAllBytes(new File(recebidas, "REMESSA2.TXT").toPath()));
		assertTrue(instalacao.le("log/remessa.log").contains("Arquivo REMESSA2.TXT transmitido com sucesso."));
		assertTrue(new File(temp.getRoot(), "log/trace_remessa.log").isFile());
	}

	private int buscasVazias() throws Exception {
		// Counts occurrences by splitting the log on the phrase. For example, text of the form "a
		// P b P c" splits into three pieces, giving 2.
		return instalacao.le("log/remessa.log").split("Nenhum arquivo encontrado").length - 1;
	}

	@Test
	public void pastaDeRemessaQueSomeNaoParaORobo() throws Exception {
		Process robo = instalacao.iniciaRobo(WEBTAAppTransmissao.class, "senha");
		File log = new File(temp.getRoot(), "log/remessa.log");
		// Waits up to about 60 seconds for exactly one empty search to be logged, so that the
		// folder is removed between the first search and the next.
		for (int i = 0; i < 600 && !(log.isFile() && buscasVazias() == 1); i++) {
			Thread.sleep(100);
		}
		// delete() succeeds only on an empty folder, which holds here because this test places no
		// file in remessa.
		assertTrue(remessa.delete());
		// A proxima busca vem depois de frequencia_remessa, um minuto
		for (int i = 0; i < 900 && robo.isAlive() && buscasVazias() < 2; i++) {
			Thread.sleep(100);
		}
		// After the folder vanished, the robot must still be alive and must have logged exactly
		// one more empty search.
		assertTrue(robo.isAlive());
		assertEquals(2, buscasVazias());
	}

	@Test
	public void senhaErradaEncerraComStatus1() throws Exception {
		Process robo = instalacao.iniciaRobo(WEBTAAppTransmissao.class, "errada");
		// waitFor returns false if the process is still running after 60 seconds, which fails the
		// test.
		assertTrue(robo.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, robo.exitValue());
		assertTrue(instalacao.le("saida.txt").contains("Problemas na autenticacao da chave e da senha"));
	}
}
