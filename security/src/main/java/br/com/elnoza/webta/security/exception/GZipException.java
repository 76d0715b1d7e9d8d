/*
 * Checked throwable with an optional detail message, extending Throwable directly.
 */
package br.com.elnoza.webta.security.exception;

public class GZipException extends Throwable {

    /**
     * Fixed version id keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = -43041049024591211L;

    public GZipException() {
        super();
    }

    public GZipException(final String message) {
        super(message);
    }
}
