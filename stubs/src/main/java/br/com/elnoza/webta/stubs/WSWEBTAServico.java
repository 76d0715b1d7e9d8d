/*
 * Substituto do servidor WEBTA do banco (stubs/): nao faz parte do cliente. Cada resposta e
 * calculada a partir do pedido e dos arquivos da pasta de dados.
 */
package br.com.elnoza.webta.stubs;

import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoExTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;
import br.com.elnoza.webta.security.crypto.WEBTAOutputStream;
import br.com.elnoza.webta.security.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * As operacoes que o cliente chama. Em &lt;dados&gt;/&lt;idCliente&gt;/ ficam a chave de
 * transmissao, as remessas recebidas em remessas/ e os retornos a entregar em retornos/.
 */
public class WSWEBTAServico {

	public static final String ARQUIVO_CHAVE = "chave";
	public static final String PASTA_REMESSAS = "remessas";
	public static final String PASTA_RETORNOS = "retornos";
	public static final String PASTA_ENTREGUES = "entregues";

	public static final int ERRO_CLIENTE = -2;
	public static final int ERRO_SESSAO = -3;

	public static final int SITUACAO_ABERTO = 10;
	public static final int SITUACAO_CONCLUIDO = 11;

	private static final SecureRandom ALEATORIO = new SecureRandom();

	private static File pastaDados;

	private static final Map SESSOES = new HashMap();

	/** Remessas em andamento, por cliente e nome: a lista dos blocos recebidos. */
	private static final Map REMESSAS = new HashMap();

	/** Retornos ja numerados, por cliente: numero para o arquivo. */
	private static final Map RETORNOS = new HashMap();

	private static int ultimoNumeroRetorno = 0;

	private static class Sessao {
		String idCliente;
		String desafio;
		boolean habilitada;
	}

	public static synchronized void setPastaDados(File pasta) {
		pastaDados = pasta;
	}

	public WSSessaoTO criarSessao(String idClienteTransAutom) throws WSWEBTAFault {
		synchronized (WSWEBTAServico.class) {
			chaveCliente(idClienteTransAutom);
			Sessao sessao = new Sessao();
			sessao.idCliente = idClienteTransAutom;
			sessao.desafio = aleatorio();
			String ctrl = aleatorio();
			SESSOES.put(ctrl, sessao);

			WSSessaoTO sessaoTO = new WSSessaoTO();
			sessaoTO.setCTRL(ctrl);
			sessaoTO.setDesafio(sessao.desafio);
			return sessaoTO;
		}
	}

	public void habilitarSessao(String CTRL, byte[] desafioCripto) throws WSWEBTAFault {
		synchronized (WSWEBTAServico.class) {
			Sessao sessao = (Sessao) SESSOES.get(CTRL);
			if (sessao == null) {
				throw new WSWEBTAFault(ERRO_SESSAO, "Sessao inexistente.");
			}
			try {
				byte[] desafio = WEBTACryptoUtil.decode(desafioCripto, chaveCliente(sessao.idCliente));
				sessao.habilitada = Arrays.equals(desafio, sessao.desafio.getBytes());
			} catch (CryptoException e) {
				sessao.habilitada = false;
			} catch (RuntimeException e) {
				sessao.habilitada = false;
			}
			if (!sessao.habilitada) {
				throw new WSWEBTAFault(ERRO_CLIENTE, "Desafio invalido: a chave de transmissao nao confere.");
			}
		}
	}

	public WSRemessaTO obterReinicioTxArquivoRemessa(String CTRL, String nomeArquivo) throws WSWEBTAFault {
		synchronized (WSWEBTAServico.class) {
			Sessao sessao = sessaoHabilitada(CTRL);
			return situacaoRemessa(nomeArquivo, blocosRemessa(sessao, nomeArquivo), SITUACAO_ABERTO);
		}
	}

	public WSRemessaTO transmitirBlocoArquivoRemessa(String CTRL, String nomeArquivo, byte[] blocoDados,
			long offSet, int numeroBloco, boolean flagUltimoBloco) throws WSWEBTAFault {
		synchronized (WSWEBTAServico.class) {
			Sessao sessao = sessaoHabilitada(CTRL);
			List blocos = blocosRemessa(sessao, nomeArquivo);
			// O bloco so e aceito quando segue o que ja foi recebido.
			if (numeroBloco != blocos.size() + 1 || offSet != totalBytes(blocos)) {
				return situacaoRemessa(nomeArquivo, blocos, SITUACAO_ABERTO);
			}
			blocos.add(blocoDados);
			if (!flagUltimoBloco) {
				return situacaoRemessa(nomeArquivo, blocos, SITUACAO_ABERTO);
			}
			try {
				File pasta = new File(pastaCliente(sessao.idCliente), PASTA_REMESSAS);
				pasta.mkdirs();
				Files.write(new File(pasta, nomeArquivo).toPath(), conteudoRemessa(blocos, chaveCliente(sessao.idCliente)));
			} catch (IOException e) {
				throw new WSWEBTAFault(ERRO_CLIENTE, "Erro ao gravar a remessa: " + e.getMessage());
			}
			REMESSAS.remove(sessao.idCliente + File.separator + nomeArquivo);
			return situacaoRemessa(nomeArquivo, blocos, SITUACAO_CONCLUIDO);
		}
	}

	public WSRetornoExTO obterBlocoRetornoEx(String CTRL, int numeroArquivo, long offSet, int tamanhoBloco)
			throws WSWEBTAFault {
		synchronized (WSWEBTAServico.class) {
			Sessao sessao = sessaoHabilitada(CTRL);
			Map numerados = (Map) RETORNOS.get(sessao.idCliente);
			if (numerados == null) {
				numerados = new HashMap();
				RETORNOS.put(sessao.idCliente, numerados);
			}
			WSRetornoExTO retorno = new WSRetornoExTO();
			retorno.setNomeLogicoArquivo("");
			retorno.setConteudo(new byte[0]);

			File arquivo = null;
			if (numeroArquivo == 0) {
				arquivo = proximoRetorno(sessao.idCliente);
				if (arquivo != null) {
					numeroArquivo = numeroDoArquivo(numerados, arquivo);
				}
			} else {
				arquivo = (File) numerados.get(Integer.valueOf(numeroArquivo));
			}
			if (arquivo == null || !arquivo.isFile()) {
				return retorno;
			}

			try {
				byte[] lidos = le(arquivo, offSet, tamanhoBloco);
				boolean criptografado = !arquivo.getName().toLowerCase().endsWith(".txt");
				retorno.setNomeLogicoArquivo(arquivo.getName());
				retorno.setNumeroArquivo(numeroArquivo);
				retorno.setQuantidadeBytesArquivo(arquivo.length());
				retorno.setQuantidadeBytesLidos(lidos.length);
				retorno.setFlagArquivoCriptografado(criptografado);
				retorno.setConteudo(criptografado ? cifra(lidos, chaveCliente(sessao.idCliente)) : lidos);

				if (offSet + lidos.length >= arquivo.length()) {
					File entregues = new File(arquivo.getParentFile(), PASTA_ENTREGUES);
					entregues.mkdirs();
					if (!arquivo.renameTo(new File(entregues, arquivo.getName()))) {
						throw new IOException("Nao foi possivel mover " + arquivo.getPath());
					}
					numerados.remove(Integer.valueOf(numeroArquivo));
				}
			} catch (IOException e) {
				throw new WSWEBTAFault(ERRO_CLIENTE, "Erro ao ler o retorno: " + e.getMessage());
			}
			return retorno;
		}
	}

	public void encerrarSessao(String CTRL) {
		synchronized (WSWEBTAServico.class) {
			SESSOES.remove(CTRL);
		}
	}

	private static Sessao sessaoHabilitada(String ctrl) throws WSWEBTAFault {
		Sessao sessao = (Sessao) SESSOES.get(ctrl);
		if (sessao == null || !sessao.habilitada) {
			throw new WSWEBTAFault(ERRO_SESSAO, "Sessao inexistente, encerrada ou nao habilitada.");
		}
		return sessao;
	}

	private static File pastaCliente(String idCliente) {
		return new File(pastaDados, idCliente);
	}

	private static byte[] chaveCliente(String idCliente) throws WSWEBTAFault {
		File chave = new File(pastaCliente(idCliente), ARQUIVO_CHAVE);
		if (idCliente == null || idCliente.length() == 0 || !chave.isFile()) {
			throw new WSWEBTAFault(ERRO_CLIENTE, "Cliente desconhecido: " + idCliente);
		}
		try {
			return Files.readAllBytes(chave.toPath());
		} catch (IOException e) {
			throw new WSWEBTAFault(ERRO_CLIENTE, "Erro ao ler a chave do cliente: " + e.getMessage());
		}
	}

	private static List blocosRemessa(Sessao sessao, String nomeArquivo) throws WSWEBTAFault {
		if (nomeArquivo == null || nomeArquivo.length() == 0 || !new File(nomeArquivo).getName().equals(nomeArquivo)) {
			throw new WSWEBTAFault(ERRO_CLIENTE, "Nome de arquivo invalido: " + nomeArquivo);
		}
		String chave = sessao.idCliente + File.separator + nomeArquivo;
		List blocos = (List) REMESSAS.get(chave);
		if (blocos == null) {
			blocos = new ArrayList();
			REMESSAS.put(chave, blocos);
		}
		return blocos;
	}

	private static long totalBytes(List blocos) {
		long total = 0;
		for (int i = 0; i < blocos.size(); i++) {
			total += ((byte[]) blocos.get(i)).length;
		}
		return total;
	}

	private static WSRemessaTO situacaoRemessa(String nomeArquivo, List blocos, int situacao) {
		WSRemessaTO remessa = new WSRemessaTO();
		remessa.setNomeLogicoArquivo(nomeArquivo);
		remessa.setUltimoBlocoRecebido(blocos.size());
		remessa.setQuantidadeBytesArquivo(totalBytes(blocos));
		remessa.setOffSet(totalBytes(blocos));
		remessa.setSituacaoArquivo(situacao);
		return remessa;
	}

	/**
	 * Blocos que WEBTAOutputStream gravou abrem com a chave do cliente e sao descompactados; se um
	 * deles nao abrir, a remessa fica com os bytes como chegaram.
	 */
	private static byte[] conteudoRemessa(List blocos, byte[] chave) throws IOException {
		ByteArrayOutputStream aberto = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < blocos.size(); i++) {
				byte[] dados = WEBTACryptoUtil.decode((byte[]) blocos.get(i), chave);
				aberto.write(leTudo(new InflaterInputStream(new ByteArrayInputStream(dados))));
			}
			return aberto.toByteArray();
		} catch (CryptoException e) {
			// nao e um arquivo cifrado
		} catch (RuntimeException e) {
			// bloco menor que o nonce e a tag
		} catch (IOException e) {
			// nao descompacta
		}
		ByteArrayOutputStream recebido = new ByteArrayOutputStream();
		for (int i = 0; i < blocos.size(); i++) {
			recebido.write((byte[]) blocos.get(i));
		}
		return recebido.toByteArray();
	}

	private static byte[] leTudo(InputStream in) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int lidos;
		while ((lidos = in.read(buffer)) != -1) {
			saida.write(buffer, 0, lidos);
		}
		return saida.toByteArray();
	}

	private static File proximoRetorno(String idCliente) {
		File[] arquivos = new File(pastaCliente(idCliente), PASTA_RETORNOS).listFiles();
		File proximo = null;
		for (int i = 0; arquivos != null && i < arquivos.length; i++) {
			if (arquivos[i].isFile() && (proximo == null || arquivos[i].getName().compareTo(proximo.getName()) < 0)) {
				proximo = arquivos[i];
			}
		}
		return proximo;
	}

	private static int numeroDoArquivo(Map numerados, File arquivo) {
		Object[] numeros = numerados.keySet().toArray();
		for (int i = 0; i < numeros.length; i++) {
			if (arquivo.equals(numerados.get(numeros[i]))) {
				return ((Integer) numeros[i]).intValue();
			}
		}
		ultimoNumeroRetorno++;
		numerados.put(Integer.valueOf(ultimoNumeroRetorno), arquivo);
		return ultimoNumeroRetorno;
	}

	private static byte[] le(File arquivo, long offSet, int tamanhoBloco) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(arquivo, "r");
		try {
			long restante = Math.max(0, raf.length() - offSet);
			byte[] lidos = new byte[(int) Math.min(tamanhoBloco, restante)];
			raf.seek(offSet);
			raf.readFully(lidos);
			return lidos;
		} finally {
			raf.close();
		}
	}

	/** Compacta e cifra os bytes com a chave do cliente, como WEBTAOutputStream grava um stream. */
	private static byte[] cifra(byte[] lidos, byte[] chave) throws IOException {
		ByteArrayOutputStream cifrado = new ByteArrayOutputStream();
		try {
			WEBTAOutputStream saida = new WEBTAOutputStream(cifrado, chave);
			if (lidos.length > 0) {
				saida.write(lidos);
			}
			saida.close();
		} catch (Throwable e) {
			throw new IOException(e.getMessage());
		}
		return cifrado.toByteArray();
	}

	private static String aleatorio() {
		return new BigInteger(128, ALEATORIO).toString(16);
	}
}
