package br.com.elnoza.webta.clientepj.webservices.beans;

/**
 * Sessao criada por criarSessao: o CTRL que identifica a sessao e o desafio que o cliente devolve
 * cifrado com a sua chave de transmissao.
 */
public class WSSessaoTO implements java.io.Serializable {
	private String CTRL;
	private String desafio;

	public WSSessaoTO() {
	}

	public String getCTRL() {
		return CTRL;
	}

	public void setCTRL(String CTRL) {
		this.CTRL = CTRL;
	}

	public String getDesafio() {
		return desafio;
	}

	public void setDesafio(String desafio) {
		this.desafio = desafio;
	}
}
