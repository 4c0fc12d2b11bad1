/*
 * Token response whose fields Gson maps from access_token, token_type and expires_in. The receipt
 * time is taken when the object is created and is kept out of serialization by transient.
 */
package br.gov.go.detran.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class WSO2TokenDTO {

	@SerializedName("access_token")
	private String accessToken;
	
	@SerializedName("token_type")
	private String tokenType;
	
	@SerializedName("expires_in")
	private int expiresIn;
	
	private transient Calendar dataHoraRecebimento = Calendar.getInstance();

	public String getAuthorization() {
		// The result is type and token joined by one space, for an Authorization header.
		return tokenType + " " + accessToken;
	}
	
	/**
	 * @return o momento em que o token expira, menos os segundos informados
	 */
	public Calendar getDataHoraExpirar(int segundos) {
		// Cloned so the stored receipt time is never moved. For example, expiresIn 3600 and
		// segundos 60 give the receipt time plus 3540 seconds.
		Calendar dataHora = (Calendar) dataHoraRecebimento.clone();
		dataHora.add(Calendar.SECOND, expiresIn - segundos);
		return dataHora;
	}
}
