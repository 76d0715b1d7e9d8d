package br.com.elnoza.webta.criptografia.apresentacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.webta.security.crypto.WEBTAInputStream;
import br.com.elnoza.webta.stubs.EmissorChave;
import br.com.elnoza.webta.stubs.ServidorWEBTA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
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
public class WEBTAAppRecepcaoTest {

	private static final String ID_CLIENTE = "CLIENTE0000000000006";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ServidorWEBTA servidor;
	private File instalacao, dados, chave, retorno;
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
		retorno = temp.newFolder("retorno");
		Properties configuracao = new Properties();
		configuracao.setProperty("config_endPoint", "http://localhost:" + porta + "/webta/services/WSWEBTA");
		configuracao.setProperty("path_retorno", retorno.getPath());
		configuracao.setProperty("path_log_retorno", temp.newFolder("log").getPath());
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
				"-cp", classpath, WEBTAAppRecepcao.class.getName(), chave.getPath());
		pb.directory(instalacao).redirectErrorStream(true).redirectOutput(new File(temp.getRoot(), "saida.txt"));
		robo = pb.start();
		robo.getOutputStream().write((senha + "\n").getBytes());
		robo.getOutputStream().close();
	}

	@Test
	public void recebeOsArquivosNaPastaDeRetorno() throws Throwable {
		File retornos = new File(new File(dados, ID_CLIENTE), "retornos");
		byte[] binario = new byte[20000];
		new Random(6).nextBytes(binario);
		Files.write(new File(retornos, "RETORNO1.RET").toPath(), binario);
		Files.write(new File(retornos, "RETORNO2.TXT").toPath(), "linha de retorno\n".getBytes());

		iniciaRobo("senha");
		File log = new File(temp.getRoot(), "log/retorno.log");
		for (int i = 0; i < 600 && !(log.isFile() && new String(Files.readAllBytes(log.toPath())).contains("Nova busca")); i++) {
			Thread.sleep(100);
		}
		String[] recebidos = retorno.list();
		Arrays.sort(recebidos);
		assertArrayEquals(new String[] { "RETORNO1.RET", "RETORNO2.TXT" }, recebidos);
		byte[] chaveTransmissao = Files.readAllBytes(new File(new File(dados, ID_CLIENTE), "chave").toPath());
		WEBTAInputStream entrada = new WEBTAInputStream("RETORNO1.RET", retorno.getPath(), chaveTransmissao);
		ByteArrayOutputStream aberto = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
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
		iniciaRobo("errada");
		assertTrue(robo.waitFor(60, TimeUnit.SECONDS));
		assertTrue(new String(Files.readAllBytes(new File(temp.getRoot(), "log/retorno.log").toPath()))
				.contains("Problemas na autenticacao da chave e da senha."));
	}
}
