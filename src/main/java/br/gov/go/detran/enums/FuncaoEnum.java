/*
 * Finds the function whose code begins a text. getByTextContains returns empty for null or empty
 * text; otherwise it returns the first constant whose codigo is a prefix of the text. It is a
 * prefix test, not a contains test.
 */
package br.gov.go.detran.enums;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public enum FuncaoEnum {
	
	BIOMETRIA_DIGITAL("D3T00L5BIODIG");
	
	private String codigo;
	
	private FuncaoEnum(String codigo) {
		this.codigo = codigo;
	}

	public static Optional<FuncaoEnum> getByTextContains(String text){
		
		if( StringUtils.isEmpty(text) ) {
			return Optional.empty();
		}
		
		for(FuncaoEnum f : FuncaoEnum.values()) {
			if( text.startsWith(f.codigo) )
				return Optional.of(f);
		}
		
		return Optional.empty();
	}

	public String getCodigo() {
		return codigo;
	}
	
}
