/*
 * A checked failure; the Throwable constructor reuses the cause's message as its own.
 */
package br.gov.go.detran.exception;

public class FalhaInesperadaException extends Exception {

	public FalhaInesperadaException(String message) {
		super(message);
	}
	
	public FalhaInesperadaException(Throwable e) {
		super(e.getMessage(), e);
	}
	
}
