/*
 * Operations on one biometric request identified by its key: fetch the client, submit a captured
 * fingerprint for validation, and cancel. Each operation declares HTTPException for a failed call.
 */
package br.gov.go.detran.service;

import br.gov.go.detran.dto.BiometriaDigitalClientDTO;
import br.gov.go.detran.dto.ValidarDigitalDTO;
import br.gov.go.detran.exception.HTTPException;

public interface BiometriaDigitalService {

	BiometriaDigitalClientDTO getClientByKey(String key) throws HTTPException;
	
	void validarDigital(ValidarDigitalDTO validarDigitalDTO) throws HTTPException;
	
	void cancelar(String key) throws HTTPException;
}
