package br.com.elnoza.webta.stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.elnoza.webta.clientepj.webservices.WSWEBTAProxy;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;
import br.com.elnoza.webta.security.crypto.WEBTAInputStream;
import br.com.elnoza.webta.security.crypto.WEBTAOutputStream;
import br.com.elnoza.webta.transferencia.WEBTARetornoArquivoCTL;
import br.com.elnoza.webta.transferencia.WEBTATransferencia;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * O cliente real (WEBTATransferencia, WSWEBTAProxy) contra o servidor substituto em loopback.
 */
public class ServidorWEBTATest {

	private static final String ID_CLIENTE = "CLIENTE0000000000001";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static File dados;
	private static ServidorWEBTA servidor;
	private static String endPoint;
	private static byte[] chave;

	@BeforeClass
	public static void iniciaServidor() throws Throwable {
		dados = Files.createTempDirectory("webta-dados").toFile();
		File arquivoChave = new File(dados, "cliente.chave");
		EmissorChave.emitir(dados, ID_CLIENTE, "senha secreta", arquivoChave);
		byte[] decodificada = WEBTACryptoUtil.decodeKeyFile(arquivoChave, "senha secreta");
		assertEquals(ID_CLIENTE, WEBTACryptoUtil.getIdFromDecodedFileKey(decodificada));
		chave = WEBTACryptoUtil.getKeyFromDecodedFileKey(decodificada);

		int porta = portaLivre();
		servidor = new ServidorWEBTA(dados, porta);
		servidor.iniciar(true);
		endPoint = "http://localhost:" + porta + "/webta/services/WSWEBTA";
	}

	@AfterClass
	public static void paraServidor() {
		servidor.parar();
	}

	static int portaLivre() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int porta = socket.getLocalPort();
		socket.close();
		return porta;
	}

	private WEBTATransferencia autenticada(StringWriter trace) throws Exception {
		WEBTATransferencia transferencia = new WEBTATransferencia(endPoint, new StringWriter(), trace);
		assertTrue(transferencia.autenticar(ID_CLIENTE, chave));
		return transferencia;
	}

	private static byte[] aleatorio(int tamanho, long semente) {
		byte[] dados = new byte[tamanho];
		new Random(semente).nextBytes(dados);
		return dados;
	}

	/** Grava com WEBTAOutputStream; dados aleatorios nao compactam e geram varios blocos. */
	private File cifrado(String nome, byte[] conteudo) throws Throwable {
		File pasta = temp.newFolder();
		WEBTAOutputStream saida = new WEBTAOutputStream(nome, pasta.getPath(), chave);
		for (int i = 0; i < conteudo.length; i += 4096) {
			saida.write(conteudo, i, Math.min(4096, conteudo.length - i));
		}
		saida.close();
		return new File(pasta, nome);
	}

	private static byte[] abre(File arquivo) throws Throwable {
		WEBTAInputStream entrada = new WEBTAInputStream(arquivo.getName(), arquivo.getParent(), chave);
		ByteArrayOutputStream aberto = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int lidos;
		while ((lidos = entrada.read(buffer)) > 0) {
			aberto.write(buffer, 0, lidos);
		}
		entrada.close();
		return aberto.toByteArray();
	}

	private static File remessaRecebida(String nome) {
		return new File(new File(new File(dados, ID_CLIENTE), WSWEBTAServico.PASTA_REMESSAS), nome);
	}

	@Test
	public void autenticaComAChaveCertaERecusaOutra() throws Exception {
		assertTrue(autenticada(null).isAutenticado());

		WEBTATransferencia outra = new WEBTATransferencia(endPoint, new StringWriter(), null);
		try {
			outra.autenticar(ID_CLIENTE, new byte[16]);
			fail("chave errada aceita");
		} catch (WSWEBTAFault falha) {
			assertEquals(WSWEBTAServico.ERRO_CLIENTE, falha.getCodigo());
			assertTrue(falha.getMessage1().startsWith("Desafio invalido"));
			assertFalse(outra.isAutenticado());
		}
		try {
			outra.autenticar("CLIENTE9999999999999", chave);
			fail("cliente desconhecido aceito");
		} catch (WSWEBTAFault falha) {
			assertEquals(WSWEBTAServico.ERRO_CLIENTE, falha.getCodigo());
		}
	}

	@Test
	public void enviaArquivoCifradoEmBlocosEArquivoTexto() throws Throwable {
		byte[] original = aleatorio(40000, 1);
		File arquivo = cifrado("REMESSA1.BIN", original);
		File texto = temp.newFile("REMESSA2.TXT");
		byte[] linhas = "linha 1\nlinha 2\n".getBytes();
		Files.write(texto.toPath(), linhas);

		StringWriter trace = new StringWriter();
		WEBTATransferencia transferencia = autenticada(trace);
		assertEquals(WEBTATransferencia.TX_OK, transferencia.transmitirArquivo(arquivo.getPath()));
		assertEquals(WEBTATransferencia.TX_OK, transferencia.transmitirArquivo(texto.getPath()));

		assertTrue(trace.toString().split("Entrou em transmitirBlocoArquivoRemessa").length > 3);
		assertArrayEquals(original, Files.readAllBytes(remessaRecebida("REMESSA1.BIN").toPath()));
		assertArrayEquals(linhas, Files.readAllBytes(remessaRecebida("REMESSA2.TXT").toPath()));
	}

	@Test
	public void retomaRemessaQueOServidorTemEmParte() throws Throwable {
		byte[] original = aleatorio(60000, 2);
		File arquivo = cifrado("REMESSA3.BIN", original);

		// Envia so o primeiro bloco, numa sessao aberta pelo proxy
		DataInputStream blocos = new DataInputStream(new FileInputStream(arquivo));
		byte[] primeiro = new byte[blocos.readInt()];
		blocos.readFully(primeiro);
		int totalBlocos = 1;
		while (blocos.available() > 0) {
			blocos.skipBytes(blocos.readInt());
			totalBlocos++;
		}
		blocos.close();
		assertTrue(totalBlocos > 2);
		WSWEBTAProxy proxy = new WSWEBTAProxy(endPoint);
		WSSessaoTO sessao = proxy.criarSessao(ID_CLIENTE);
		proxy.habilitarSessao(sessao.getCTRL(), WEBTACryptoUtil.encode(sessao.getDesafio().getBytes(), chave));
		proxy.transmitirBlocoArquivoRemessa(sessao.getCTRL(), "REMESSA3.BIN", primeiro, 0, 1, false);

		StringWriter trace = new StringWriter();
		assertEquals(WEBTATransferencia.TX_OK, autenticada(trace).transmitirArquivo(arquivo.getPath()));

		assertEquals(totalBlocos - 1, trace.toString().split("Entrou em transmitirBlocoArquivoRemessa").length - 1);
		assertArrayEquals(original, Files.readAllBytes(remessaRecebida("REMESSA3.BIN").toPath()));
	}

	private static final int PEDE_DE_NOVO = 1;
	private static final int INDISPONIVEL = 2;
	private static final int RECEBE_SEM_GUARDAR = 3;

	/** Na primeira vez que o bloco 2 chega, o servidor o perde da maneira pedida. */
	private WEBTATransferencia perdeOBloco2(StringWriter trace, final int perda) throws Exception {
		WEBTATransferencia transferencia = autenticada(trace);
		Field proxy = WEBTATransferencia.class.getDeclaredField("webTaProxy");
		proxy.setAccessible(true);
		proxy.set(transferencia, new WSWEBTAProxy(endPoint) {
			private boolean perdido = false;

			public WSRemessaTO transmitirBlocoArquivoRemessa(String CTRL, String nomeArquivo, byte[] blocoDados,
					long offSet, int numeroBloco, boolean flagUltimoBloco) throws RemoteException, WSWEBTAFault {
				if (numeroBloco != 2 || perdido) {
					return super.transmitirBlocoArquivoRemessa(CTRL, nomeArquivo, blocoDados, offSet, numeroBloco,
							flagUltimoBloco);
				}
				perdido = true;
				WSRemessaTO situacao = obterReinicioTxArquivoRemessa(CTRL, nomeArquivo);
				if (perda == RECEBE_SEM_GUARDAR) {
					situacao.setUltimoBlocoRecebido(2);
					situacao.setQuantidadeBytesArquivo(offSet + blocoDados.length);
				} else if (perda == INDISPONIVEL) {
					// A interrupcao encurta a espera do cliente antes de enviar de novo
					Thread.currentThread().interrupt();
					throw new WSWEBTAFault(WEBTATransferencia.TX_ERRO_ARQUIVO, "Sistema indisponivel");
				}
				return situacao;
			}
		});
		return transferencia;
	}

	@Test
	public void enviaDeNovoOBlocoQueOServidorPerdeu() throws Throwable {
		byte[] original = aleatorio(60000, 4);
		int[] perdas = { PEDE_DE_NOVO, INDISPONIVEL, RECEBE_SEM_GUARDAR };
		// Tres blocos; o bloco 2 vai de novo. Sem guardar, o servidor recusa o 3 e pede o 2.
		int[] envios = { 4, 4, 5 };
		for (int i = 0; i < perdas.length; i++) {
			File arquivo = cifrado("REMESSA" + (5 + i) + ".BIN", original);
			StringWriter trace = new StringWriter();
			assertEquals(WEBTATransferencia.TX_OK, perdeOBloco2(trace, perdas[i]).transmitirArquivo(arquivo.getPath()));

			assertEquals(envios[i], trace.toString().split("Entrou em transmitirBlocoArquivoRemessa").length - 1);
			assertArrayEquals(original, Files.readAllBytes(remessaRecebida(arquivo.getName()).toPath()));
		}
	}

	@Test
	public void recebeArquivoCifradoEArquivoTexto() throws Throwable {
		File retornos = new File(new File(dados, ID_CLIENTE), WSWEBTAServico.PASTA_RETORNOS);
		byte[] binario = aleatorio(20000, 3);
		byte[] texto = "retorno em texto\n".getBytes();
		Files.write(new File(retornos, "RETORNO1.RET").toPath(), binario);
		Files.write(new File(retornos, "RETORNO2.txt").toPath(), texto);

		File recebidos = temp.newFolder();
		WEBTATransferencia transferencia = autenticada(null);
		assertEquals(WEBTATransferencia.RX_OK, transferencia.receberArquivos(recebidos.getPath()));

		assertArrayEquals(binario, abre(new File(recebidos, "RETORNO1.RET")));
		assertArrayEquals(texto, Files.readAllBytes(new File(recebidos, "RETORNO2.txt").toPath()));
		assertEquals(2, recebidos.list().length);

		assertEquals(WEBTATransferencia.RX_OK, transferencia.receberArquivos(recebidos.getPath()));
		assertEquals(2, recebidos.list().length);
		assertEquals(2, new File(retornos, WSWEBTAServico.PASTA_ENTREGUES).list().length);
	}

	@Test
	public void recepcaoPendenteQueOServidorNaoTemEDescartada() throws Throwable {
		File recebidos = temp.newFolder();
		Files.write(new File(recebidos, "ANTIGO.RET.RX").toPath(), new byte[10]);
		WEBTARetornoArquivoCTL controle = new WEBTARetornoArquivoCTL(recebidos.getPath());
		controle.setNomeArq("ANTIGO.RET");
		controle.setNumArq(999);
		controle.setPos(10);
		controle.setTamArq(10);
		controle.gravaArquivoCTL();

		assertEquals(WEBTATransferencia.RX_OK, autenticada(null).receberArquivos(recebidos.getPath()));
		assertEquals(0, recebidos.list().length);

		// O arquivo parcial ja nao existe
		controle.gravaArquivoCTL();
		assertEquals(WEBTATransferencia.RX_OK, autenticada(null).receberArquivos(recebidos.getPath()));
		assertEquals(0, recebidos.list().length);
	}

	@Test
	public void chamadaDepoisDeDesautenticarDaErroDeSessao() throws Throwable {
		File texto = temp.newFile("REMESSA4.TXT");
		Files.write(texto.toPath(), "x".getBytes());
		WEBTATransferencia transferencia = autenticada(null);
		transferencia.desautenticar();
		assertEquals(WEBTATransferencia.TX_ERRO_SESSAO, transferencia.transmitirArquivo(texto.getPath()));
	}
}
