package br.com.elnoza.webta.criptografia.log;

/**
 * Checked exception raised when a log or trace file cannot be set up, either because its directory
 * is not configured or because the appender cannot open the file.
 */
public class WEBTAConfigureLogException extends Exception {

	/**
	 * Cria uma nova instância de WEBTAConfigureLogException.
	 */
	public WEBTAConfigureLogException() {
		super();
	}
	
	/**
	 * Cria uma nova instância de WEBTAConfigureLogException.
	 * @param message Determina a mensagem.
	 * @param cause Determina a causa.
	 */
	public WEBTAConfigureLogException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Cria uma nova instância de WEBTAConfigureLogException.
	 * @param message Determina a mensagem.
	 */
	public WEBTAConfigureLogException(String message) {
		super(message);
	}
	
	/**
	 * Cria uma nova instância de WEBTAConfigureLogException.
	 * @param cause Determina a causa.
	 */
	public WEBTAConfigureLogException(Throwable cause) {
		super(cause);
	}

}
