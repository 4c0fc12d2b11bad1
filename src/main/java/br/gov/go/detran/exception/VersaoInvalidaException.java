/*
 * A checked exception carrying only a message, with no cause or extra state.
 */
package br.gov.go.detran.exception;

public class VersaoInvalidaException extends Exception{

	public VersaoInvalidaException(String message) {
		super(message);
	}
	
}
