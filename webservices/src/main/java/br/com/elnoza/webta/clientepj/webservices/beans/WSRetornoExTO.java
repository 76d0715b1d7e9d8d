package br.com.elnoza.webta.clientepj.webservices.beans;

/**
 * Bloco de retorno que informa tambem se o conteudo vem cifrado.
 */
public class WSRetornoExTO extends WSRetornoTO {
	private boolean flagArquivoCriptografado;

	public WSRetornoExTO() {
	}

	public boolean isFlagArquivoCriptografado() {
		return flagArquivoCriptografado;
	}

	public void setFlagArquivoCriptografado(boolean flagArquivoCriptografado) {
		this.flagArquivoCriptografado = flagArquivoCriptografado;
	}
}
