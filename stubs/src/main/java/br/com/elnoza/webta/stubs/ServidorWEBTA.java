/*
 * Substituto do servidor WEBTA do banco (stubs/): nao faz parte do cliente. Atende, nesta maquina,
 * as operacoes SOAP que o cliente chama.
 */
package br.com.elnoza.webta.stubs;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Uso: ServidorWEBTA &lt;dados&gt; &lt;porta&gt;. Escuta no endereco de loopback, em
 * http://localhost:&lt;porta&gt;/webta/services/WSWEBTA, ate ser interrompido.
 */
public final class ServidorWEBTA {

	private final SimpleAxisServer servidor = new SimpleAxisServer();

	public ServidorWEBTA(File dados, int porta) throws Exception {
		WSWEBTAServico.setPastaDados(dados);
		InputStream wsdd = ServidorWEBTA.class.getResourceAsStream("servidor.wsdd");
		servidor.setMyConfig(new FileProvider(wsdd));
		servidor.setServerSocket(new ServerSocket(porta, 50, InetAddress.getLoopbackAddress()));
	}

	public void iniciar(boolean daemon) throws Exception {
		servidor.start(daemon);
	}

	public void parar() {
		servidor.stop();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.out.println("Uso: ServidorWEBTA <dados> <porta>");
			System.exit(1);
		}
		new ServidorWEBTA(new File(args[0]), Integer.parseInt(args[1])).iniciar(false);
		System.out.println("Servidor WEBTA substituto em http://localhost:" + args[1] + "/webta/services/WSWEBTA");
	}
}
