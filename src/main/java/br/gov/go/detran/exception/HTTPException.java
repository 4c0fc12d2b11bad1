/*
 * A checked HTTP failure. code stays 0 unless the (mensagem, code) constructor is used, so a 0
 * means no status was given.
 */
package br.gov.go.detran.exception;

public class HTTPException extends Exception {
	
	private int code;
	
	public HTTPException() {
		super("Falha Protocolo HTTP");
	}

	public HTTPException(String mensagem, int code) {
		super(mensagem);
		this.code = code;
	}
	
	public HTTPException(String mensagem, Throwable e) {
		super(mensagem, e);
	}
	
	public HTTPException(Throwable e) {
		super(e);
	}

	public int getCode() {
		return code;
	}
	
}
