/*
 * Holds a version string and a flag saying whether it is obrigatoria, with no validation.
 */
package br.gov.go.detran.dto;

public class VersionDTO {

	private String version;
	
	private boolean obrigatoria;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isObrigatoria() {
		return obrigatoria;
	}

	public void setObrigatoria(boolean obrigatoria) {
		this.obrigatoria = obrigatoria;
	}
	
}
