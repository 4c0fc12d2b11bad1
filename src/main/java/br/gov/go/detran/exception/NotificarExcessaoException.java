/*
 * An unchecked exception that mirrors every RuntimeException constructor. FutronicAdapter throws
 * it when library loading, opening the device or reading the image size fails, so callers need not
 * declare those failures.
 */
package br.gov.go.detran.exception;

public class NotificarExcessaoException extends RuntimeException {
	
	public NotificarExcessaoException() {
		super();
	}
	
	public NotificarExcessaoException(String message) {
		super(message);
	}
	
	public NotificarExcessaoException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public NotificarExcessaoException(Throwable cause) {
		super(cause);
	}
	
	protected NotificarExcessaoException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
