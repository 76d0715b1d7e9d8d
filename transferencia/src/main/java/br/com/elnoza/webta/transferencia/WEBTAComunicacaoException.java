package br.com.elnoza.webta.transferencia;

/**
 * Checked exception raised when the key file or the session with the server cannot be used; the
 * original failure is kept as the cause.
 */
public class WEBTAComunicacaoException extends Exception {

	/**
	 * Cria uma nova instância de WEBTAComunicacaoException.
	 * @param cause Determina a causa.
	 */
	public WEBTAComunicacaoException(Throwable cause) {
		super(cause);
	}
}
