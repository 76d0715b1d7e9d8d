package br.com.elnoza.webta.transferencia;

/**
 * Checked exception raised when a configuration, log or transfer file cannot be read, written,
 * renamed or moved.
 */
public class WEBTAArquivoException extends Exception {

	/**
	 * Cria uma nova instância de WEBTAArquivoException.
	 * @param message Determina a mensagem.
	 */
	public WEBTAArquivoException(String message) {
		super(message);
	}

	/**
	 * Cria uma nova instância de WEBTAArquivoException.
	 * @param message Determina a mensagem.
	 * @param cause Determina a causa.
	 */
	public WEBTAArquivoException(String message, Throwable cause) {
		super(message, cause);
	}
}
