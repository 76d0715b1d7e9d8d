/*
 * Plain bean for one block of a retorno file, returned by obterBlocoRetorno; WSRetornoExTO extends
 * it with a flag and is returned by obterBlocoRetornoEx. Axis creates it with the no-argument
 * constructor and fills it through the getter and setter pairs, whose names give the XML elements.
 */
package br.com.elnoza.webta.clientepj.webservices.beans;

/**
 * Bloco de um arquivo de retorno entregue pelo servidor.
 */
public class WSRetornoTO implements java.io.Serializable {
	private String nomeLogicoArquivo;
	private int numeroArquivo;
	private long quantidadeBytesArquivo;
	private int quantidadeBytesLidos;
	private byte[] conteudo;

	public WSRetornoTO() {
	}

	public String getNomeLogicoArquivo() {
		return nomeLogicoArquivo;
	}

	public void setNomeLogicoArquivo(String nomeLogicoArquivo) {
		this.nomeLogicoArquivo = nomeLogicoArquivo;
	}

	public int getNumeroArquivo() {
		return numeroArquivo;
	}

	public void setNumeroArquivo(int numeroArquivo) {
		this.numeroArquivo = numeroArquivo;
	}

	public long getQuantidadeBytesArquivo() {
		return quantidadeBytesArquivo;
	}

	public void setQuantidadeBytesArquivo(long quantidadeBytesArquivo) {
		this.quantidadeBytesArquivo = quantidadeBytesArquivo;
	}

	public int getQuantidadeBytesLidos() {
		return quantidadeBytesLidos;
	}

	public void setQuantidadeBytesLidos(int quantidadeBytesLidos) {
		this.quantidadeBytesLidos = quantidadeBytesLidos;
	}

	public byte[] getConteudo() {
		return conteudo;
	}

	/**
	 * The array is stored and returned as the same reference, so a caller that changes it after
	 * set or get also changes the bean's content.
	 */
	public void setConteudo(byte[] conteudo) {
		this.conteudo = conteudo;
	}
}
