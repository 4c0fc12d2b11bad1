/*
 * Read-only holder of a single error message; nothing in this code sets it.
 */
package br.gov.go.detran.dto;

public class ExceptionDTO {

	private String message;

	public String getMessage() {
		return message;
	}
}
