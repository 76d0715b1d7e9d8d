package br.com.elnoza.webta.transferencia;

import br.com.elnoza.webta.criptografia.util.Constantes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Arquivo de controle de uma recepcao nao concluida. Fica na pasta de recepcao com o nome
 * Constantes.CONTROLE_RETORNO e guarda o nome, o numero, a posicao e o tamanho do arquivo ".RX".
 */
public class WEBTARetornoArquivoCTL {

	private final File arquivoCTL;

	private String nomeArq = "";

	private int numArq = 0;

	private long pos = 0;

	private long tamArq = 0;

	public WEBTARetornoArquivoCTL(String caminhoArquivosRecebidos) {
		this.arquivoCTL = new File(caminhoArquivosRecebidos, Constantes.CONTROLE_RETORNO);
	}

	/**
	 * Le o arquivo de controle. Sem arquivo, o nome fica vazio e os numeros em zero.
	 */
	public void abreArquivoCTL() throws IOException {
		Properties controle = new Properties();
		if (arquivoCTL.exists()) {
			FileInputStream fis = new FileInputStream(arquivoCTL);
			try {
				controle.load(fis);
			} finally {
				fis.close();
			}
		}
		nomeArq = controle.getProperty("nomeArq", "");
		numArq = Integer.parseInt(controle.getProperty("numArq", "0"));
		pos = Long.parseLong(controle.getProperty("pos", "0"));
		tamArq = Long.parseLong(controle.getProperty("tamArq", "0"));
	}

	public void gravaArquivoCTL() throws IOException {
		Properties controle = new Properties();
		controle.setProperty("nomeArq", nomeArq);
		controle.setProperty("numArq", String.valueOf(numArq));
		controle.setProperty("pos", String.valueOf(pos));
		controle.setProperty("tamArq", String.valueOf(tamArq));
		FileOutputStream fos = new FileOutputStream(arquivoCTL);
		try {
			controle.store(fos, null);
		} finally {
			fos.close();
		}
	}

	/**
	 * Volta ao estado sem recepcao pendente e apaga o arquivo de controle.
	 */
	public void limpaArquivoCTL() throws IOException {
		nomeArq = "";
		numArq = 0;
		pos = 0;
		tamArq = 0;
		if (arquivoCTL.exists() && !arquivoCTL.delete()) {
			throw new IOException("Erro ao apagar o arquivo de controle (" + arquivoCTL.getPath() + ")");
		}
	}

	public String getNomeArq() {
		return nomeArq;
	}

	public void setNomeArq(String nomeArq) {
		this.nomeArq = nomeArq;
	}

	public int getNumArq() {
		return numArq;
	}

	public void setNumArq(int numArq) {
		this.numArq = numArq;
	}

	public long getPos() {
		return pos;
	}

	public void setPos(long pos) {
		this.pos = pos;
	}

	public long getTamArq() {
		return tamArq;
	}

	public void setTamArq(long tamArq) {
		this.tamArq = tamArq;
	}
}
