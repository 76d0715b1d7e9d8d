package br.com.elnoza.webta.criptografia.apresentacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.webta.security.crypto.WEBTAOutputStream;
import br.com.elnoza.webta.stubs.EmissorChave;
import br.com.elnoza.webta.stubs.ServidorWEBTA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * O robo em um processo proprio, iniciado na pasta do seu WebTACliente.properties, contra o
 * servidor substituto em loopback.
 */
public class WEBTAAppTransmissaoTest {

	private static final String ID_CLIENTE = "CLIENTE0000000000005";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ServidorWEBTA servidor;
	private File instalacao, dados, chave, remessa, transmitidos;
	private Process robo;

	@Before
	public void iniciaServidor() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int porta = socket.getLocalPort();
		socket.close();
		dados = temp.newFolder("dados");
		chave = new File(dados, "cliente.chave");
		EmissorChave.emitir(dados, ID_CLIENTE, "senha", chave);
		servidor = new ServidorWEBTA(dados, porta);
		servidor.iniciar(true);

		instalacao = temp.newFolder("instalacao");
		remessa = temp.newFolder("remessa");
		transmitidos = temp.newFolder("transmitidos");
		Properties configuracao = new Properties();
		configuracao.setProperty("config_endPoint", "http://localhost:" + porta + "/webta/services/WSWEBTA");
		configuracao.setProperty("path_remessa", remessa.getPath());
		configuracao.setProperty("path_sucesso_remessa", transmitidos.getPath());
		configuracao.setProperty("path_erro_remessa", temp.newFolder("erros").getPath());
		configuracao.setProperty("path_log_remessa", temp.newFolder("log").getPath());
		configuracao.setProperty("frequencia_remessa", "1");
		OutputStream fos = new FileOutputStream(new File(instalacao, "WebTACliente.properties"));
		configuracao.store(fos, null);
		fos.close();
	}

	@After
	public void para() {
		if (robo != null) {
			robo.destroyForcibly();
		}
		servidor.parar();
	}

	private void iniciaRobo(String senha) throws Exception {
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classpath, WEBTAAppTransmissao.class.getName(), chave.getPath());
		pb.directory(instalacao).redirectErrorStream(true).redirectOutput(new File(temp.getRoot(), "saida.txt"));
		robo = pb.start();
		robo.getOutputStream().write((senha + "\n").getBytes());
		robo.getOutputStream().close();
	}

	@Test
	public void enviaOsArquivosEMoveParaATransmitidosDoDia() throws Throwable {
		byte[] binario = new byte[30000];
		new Random(5).nextBytes(binario);
		byte[] chaveTransmissao = Files.readAllBytes(new File(new File(dados, ID_CLIENTE), "chave").toPath());
		WEBTAOutputStream saida = new WEBTAOutputStream("REMESSA1.BIN", remessa.getPath(), chaveTransmissao);
		saida.write(binario);
		saida.close();
		Files.write(new File(remessa, "REMESSA2.TXT").toPath(), "linha de remessa\n".getBytes());

		iniciaRobo("senha");
		File hoje = new File(transmitidos, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		for (int i = 0; i < 600 && (hoje.list() == null || hoje.list().length < 2); i++) {
			Thread.sleep(100);
		}
		assertEquals(2, hoje.list().length);
		assertTrue(new File(hoje, "REMESSA1.BIN").isFile());
		assertEquals(0, remessa.list().length);
		File recebidas = new File(new File(dados, ID_CLIENTE), "remessas");
		assertArrayEquals(binario, Files.readAllBytes(new File(recebidas, "REMESSA1.BIN").toPath()));
		assertArrayEquals("linha de remessa\n".getBytes(), Files.readAllBytes(new File(recebidas, "REMESSA2.TXT").toPath()));
		assertTrue(new String(Files.readAllBytes(new File(temp.getRoot(), "log/remessa.log").toPath()))
				.contains("Arquivo REMESSA2.TXT transmitido com sucesso."));
		assertTrue(new File(temp.getRoot(), "log/trace_remessa.log").isFile());
	}

	@Test
	public void senhaErradaEncerraComStatus1() throws Exception {
		iniciaRobo("errada");
		assertTrue(robo.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, robo.exitValue());
		assertTrue(new String(Files.readAllBytes(new File(temp.getRoot(), "saida.txt").toPath()))
				.contains("Problemas na autenticacao da chave e da senha"));
	}
}
