/*
 * Plain bean holding a remessa file's state as returned by obterReinicioTxArquivoRemessa and
 * transmitirBlocoArquivoRemessa. Axis's bean serializer builds it with the public no-argument
 * constructor and fills it through the getter and setter pairs, whose property names are matched
 * to the XML elements.
 */
package br.com.elnoza.webta.clientepj.webservices.beans;

/**
 * Situacao de um arquivo de remessa no servidor.
 */
public class WSRemessaTO implements java.io.Serializable {
	private String nomeLogicoArquivo;
	private long offSet;
	private long quantidadeBytesArquivo;
	private int situacaoArquivo;
	private int ultimoBlocoRecebido;

	/**
	 * The bean deserializer needs this no-argument constructor to create the object before it sets
	 * each property.
	 */
	public WSRemessaTO() {
	}

	public String getNomeLogicoArquivo() {
		return nomeLogicoArquivo;
	}

	public void setNomeLogicoArquivo(String nomeLogicoArquivo) {
		this.nomeLogicoArquivo = nomeLogicoArquivo;
	}

	public long getOffSet() {
		return offSet;
	}

	/**
	 * offSet is a long, matching the xsd:long used for the offset parameters in the stub's
	 * operation descriptions.
	 */
	public void setOffSet(long offSet) {
		this.offSet = offSet;
	}

	public long getQuantidadeBytesArquivo() {
		return quantidadeBytesArquivo;
	}

	public void setQuantidadeBytesArquivo(long quantidadeBytesArquivo) {
		this.quantidadeBytesArquivo = quantidadeBytesArquivo;
	}

	public int getSituacaoArquivo() {
		return situacaoArquivo;
	}

	public void setSituacaoArquivo(int situacaoArquivo) {
		this.situacaoArquivo = situacaoArquivo;
	}

	public int getUltimoBlocoRecebido() {
		return ultimoBlocoRecebido;
	}

	public void setUltimoBlocoRecebido(int ultimoBlocoRecebido) {
		this.ultimoBlocoRecebido = ultimoBlocoRecebido;
	}
}
