/*
 * Read-only client record returned by getClientByKey: key, name, CPF and an image as Base64 text.
 * With no setters or constructor, its fields stay null unless set reflectively.
 */
package br.gov.go.detran.dto;

public class BiometriaDigitalClientDTO {

	private String key;
	
	private String nome;
	
	private String cpf;
	
	private String imageBase64;

	public String getKey() {
		return key;
	}

	public String getNome() {
		return nome;
	}

	public String getCpf() {
		return cpf;
	}

	public String getImageBase64() {
		return imageBase64;
	}
}
