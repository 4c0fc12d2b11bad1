/*
 * Version check contract: false when the versions match, true for an optional update, an exception
 * for a mandatory one, and HTTPException declared for failed requests.
 */
package br.gov.go.detran.service;

import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.exception.VersaoInvalidaException;

public interface ApplicationService {

	/**
	 * @return true se o serviço informa outra versão, não obrigatória
	 * @throws VersaoInvalidaException se a outra versão é obrigatória
	 */
	boolean existeNovaVersaoParaDownload() throws VersaoInvalidaException, HTTPException;
}
