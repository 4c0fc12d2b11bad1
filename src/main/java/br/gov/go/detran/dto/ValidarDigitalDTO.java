/*
 * Carries a key together with a Base64 minutia string, as a plain bean with no validation.
 */
package br.gov.go.detran.dto;

public class ValidarDigitalDTO {
	
	private String key;
	
	private String minuciaBase64;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMinuciaBase64() {
		return minuciaBase64;
	}

	public void setMinuciaBase64(String minuciaBase64) {
		this.minuciaBase64 = minuciaBase64;
	}

}
