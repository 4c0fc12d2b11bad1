/*
 * Compares the local project.version property with the version returned by the url.versao
 * endpoint, and turns a mandatory difference into an exception.
 */
package br.gov.go.detran.service;

import br.gov.go.detran.config.AbstractRestClient;
import br.gov.go.detran.config.Environment;
import br.gov.go.detran.dto.VersionDTO;
import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.exception.VersaoInvalidaException;

public class ApplicationServiceImpl extends AbstractRestClient implements ApplicationService {

	private Environment env = Environment.getInstance();
	
	@Override
	public boolean existeNovaVersaoParaDownload() throws VersaoInvalidaException, HTTPException {
		VersionDTO versao = get(env.getProperty("url.versao"), VersionDTO.class);
		
		// Exact string match, so any difference counts as new, even an older remote version. For
		// example, local 1.0.0 against remote 1.1.0 passes on to the next check.
		if (env.getProperty("project.version").equals(versao.getVersion())) {
			return false;
		}
		
		if (versao.isObrigatoria()) {
			// The versao.obrigatoria property is a format template; its placeholder receives the
			// remote version.
			throw new VersaoInvalidaException(String.format(env.getProperty("versao.obrigatoria"), versao.getVersion()));
		}
		
		return true;
	}
}
