/*
 * Maps each operation onto the AbstractRestClient helpers against one base URL read from
 * url.biometria.digital. GET and DELETE append a slash and the key; POST sends the DTO to the base
 * URL itself.
 */
package br.gov.go.detran.service;

import br.gov.go.detran.config.AbstractRestClient;
import br.gov.go.detran.config.Environment;
import br.gov.go.detran.dto.BiometriaDigitalClientDTO;
import br.gov.go.detran.dto.ValidarDigitalDTO;
import br.gov.go.detran.exception.HTTPException;

public class BiometriaDigitalServiceImpl extends AbstractRestClient implements BiometriaDigitalService {

	private static final String URL_BIOMETRIA_DIGITAL = "url.biometria.digital";
	
	private Environment env = Environment.getInstance();
	
	@Override
	public BiometriaDigitalClientDTO getClientByKey(String key) throws HTTPException {
		// The key is appended as given. For example, key 1001 requests base/1001, and a null key
		// would produce base/null.
		return get(env.getProperty(URL_BIOMETRIA_DIGITAL) + "/" + key, BiometriaDigitalClientDTO.class);
	}

	@Override
	public void validarDigital(ValidarDigitalDTO validarDigitalDTO) throws HTTPException {
		post(env.getProperty(URL_BIOMETRIA_DIGITAL), validarDigitalDTO);
	}

	@Override
	public void cancelar(String key) throws HTTPException {
		delete(env.getProperty(URL_BIOMETRIA_DIGITAL) + "/" + key);
	}
}
