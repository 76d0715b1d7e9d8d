package br.com.elnoza.webta.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Para os testes dos robos: o servidor substituto em loopback, o arquivo chave de um cliente e a
 * pasta de instalacao com o WebTACliente.properties. O robo roda em um processo proprio.
 */
public class InstalacaoRobo {

	public final File raiz;
	public final File pastaCliente;
	public final Properties configuracao = new Properties();

	private final File chave;
	private final ServidorWEBTA servidor;
	private Process robo;

	public InstalacaoRobo(File raiz, String idCliente) throws Exception {
		this.raiz = raiz;
		File dados = new File(raiz, "dados");
		chave = new File(raiz, "cliente.chave");
		EmissorChave.emitir(dados, idCliente, "senha", chave);
		pastaCliente = new File(dados, idCliente);

		ServerSocket socket = new ServerSocket(0);
		int porta = socket.getLocalPort();
		socket.close();
		servidor = new ServidorWEBTA(dados, porta);
		servidor.iniciar(true);
		configuracao.setProperty("config_endPoint", "http://localhost:" + porta + "/webta/services/WSWEBTA");
	}

	public File pasta(String nome) {
		File pasta = new File(raiz, nome);
		pasta.mkdirs();
		return pasta;
	}

	public byte[] chaveTransmissao() throws Exception {
		return Files.readAllBytes(new File(pastaCliente, WSWEBTAServico.ARQUIVO_CHAVE).toPath());
	}

	public String le(String caminho) throws Exception {
		return new String(Files.readAllBytes(new File(raiz, caminho).toPath()));
	}

	/** Inicia a classe principal do robo na pasta de instalacao e digita a senha no prompt. */
	public Process iniciaRobo(Class aplicacao, String senha) throws Exception {
		File instalacao = pasta("instalacao");
		OutputStream fos = new FileOutputStream(new File(instalacao, "WebTACliente.properties"));
		configuracao.store(fos, null);
		fos.close();

		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classpath, aplicacao.getName(), chave.getPath());
		pb.directory(instalacao).redirectErrorStream(true).redirectOutput(new File(raiz, "saida.txt"));
		robo = pb.start();
		robo.getOutputStream().write((senha + "\n").getBytes());
		robo.getOutputStream().close();
		return robo;
	}

	public void para() {
		if (robo != null) {
			robo.destroyForcibly();
		}
		servidor.parar();
	}
}
