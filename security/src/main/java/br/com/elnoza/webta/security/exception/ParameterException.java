/*
 * Checked throwable for parameter problems, built with or without a detail message.
 */
package br.com.elnoza.webta.security.exception;

/**
 * Because it extends Throwable, callers must declare or catch it, and catch (Exception) misses it.
 */
public class ParameterException extends Throwable {
    private static final long serialVersionUID = 295201176495276060L;
    public ParameterException() {
        super();
    }

    public ParameterException(final String message) {
        super(message);
    }
}
