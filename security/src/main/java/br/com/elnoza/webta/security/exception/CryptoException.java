/*
 * Checked throwable for cryptographic failures, thrown bare or with a detail message.
 */
package br.com.elnoza.webta.security.exception;

/**
 * Subclasses Throwable rather than Exception, so catch (Exception) blocks miss it.
 */
public class CryptoException extends Throwable {

    private static final long serialVersionUID = -43041049024591211L;

    public CryptoException() {
        super();
    }

    public CryptoException(final String detailMessage) {
        super(detailMessage);
    }
}
