/*
 * A checked exception whose message is prefixed with "UnsuportedException: ".
 */
package br.gov.go.detran.exception;

public class UnsuportedException extends Exception {

	public UnsuportedException(String message) {
		super("UnsuportedException: "+message);
	}
	
}
