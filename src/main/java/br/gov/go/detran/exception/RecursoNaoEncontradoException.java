/*
 * A checked exception whose message always starts with "RecursoNaoEncontradoException: "; the
 * Throwable form appends the cause's message.
 */
package br.gov.go.detran.exception;

public class RecursoNaoEncontradoException extends Exception{

	private static final String TYPE = "RecursoNaoEncontradoException: ";
	
	public RecursoNaoEncontradoException(String message) {
		super(TYPE+message);
	}
	
	public RecursoNaoEncontradoException(Throwable e) {
		super(TYPE+e.getMessage(), e);
	}
	
}
