/*
 * Request that names a method and a key. ClipboardRunnable and the tests build it and pass it to
 * WebSocketHandler.onMessage.
 */
package br.gov.go.detran.dto;

public class WebSocketMessageDTO {

	private String method;
	
	private String key;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
