/*
 * Runs the service implementations against the REST server process, after installing the TLS setup
 * from SSLConfig. The server's log output, read through Apoio.saidaRest, shows how many tokens
 * were issued and which validations and cancellations arrived. Fingerprint payloads come from
 * images placed on the reader and turned into minutiae by the adapter, the same way the
 * application does it.
 */
package br.gov.go.detran.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.go.detran.Apoio;
import br.gov.go.detran.config.SSLConfig;
import br.gov.go.detran.dto.BiometriaDigitalClientDTO;
import br.gov.go.detran.dto.ValidarDigitalDTO;
import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.exception.VersaoInvalidaException;
import br.gov.go.detran.library.futronic.FutronicAdapter;
import br.gov.go.detran.util.Utilitarios;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Os serviços REST contra o stand-in: versão, cliente, token WSO2, validação e cancelamento.
 */
class RestTest {

	private BiometriaDigitalService biometria = new BiometriaDigitalServiceImpl();

	@BeforeAll
	static void iniciar() throws Exception {
		SSLConfig.start();
		Apoio.iniciarServicoRest();
	}

	@AfterAll
	static void parar() throws InterruptedException {
		Apoio.pararServicoRest();
	}

	@Test
	void verificaVersao() throws Exception {
		ApplicationService application = new ApplicationServiceImpl();
		// When the data's version equals project.version, no update is reported.
		assertFalse(application.existeNovaVersaoParaDownload());

		// A different version counts as new while it is not mandatory.
		Apoio.alterarDado("versao", "1.1.0");
		assertTrue(application.existeNovaVersaoParaDownload());

		Apoio.alterarDado("versao.obrigatoria", "true");
		// A different version marked mandatory throws, and the remote version is formatted into
		// the message.
		VersaoInvalidaException e = assertThrows(VersaoInvalidaException.class, application::existeNovaVersaoParaDownload);
		assertTrue(e.getMessage().contains("1.1.0"));
		// Restores the version for the other tests. The mandatory flag stays true but matters only
		// when the versions differ.
		Apoio.alterarDado("versao", "1.0.0");
	}

	@Test
	void buscaClienteComAcentos() throws Exception {
		BiometriaDigitalClientDTO cliente = biometria.getClientByKey("1001");
		assertEquals("João da Conceição", cliente.getNome());
		assertEquals("123.456.789-09", cliente.getCpf());

		// An unknown key gives an HTTPException with code 404.
		assertEquals(404, assertThrows(HTTPException.class, () -> biometria.getClientByKey("9999")).getCode());
	}

	@Test
	void reaproveitaTokenERenovaAposRecusa() throws Exception {
		biometria.getClientByKey("1001");
		// The baseline is taken after a first call, so a token is already held and the second call
		// must reuse it.
		int emitidos = contarTokens();
		biometria.getClientByKey("1002");
		assertEquals(emitidos, contarTokens());

		// The test expects a restarted server to refuse the held token, so the next call must
		// fetch exactly one new token.
		Apoio.pararServicoRest();
		Apoio.iniciarServicoRest();
		biometria.cancelar("1001");
		assertEquals(emitidos + 1, contarTokens());

		Apoio.pararServicoRest();
		Apoio.iniciarServicoRest();
		// The same must hold for a POST after another restart: one more token.
		biometria.validarDigital(validacao("1002", "maria.pgm"));
		assertEquals(emitidos + 2, contarTokens());
	}

	@Test
	void validacaoECancelamentoChegamAoServico() throws Exception {
		biometria.validarDigital(validacao("1003", "antonio.pgm"));
		biometria.cancelar("1003");
		// The server logs a difference of zero and a valid result for the same finger it has on
		// record.
		assertTrue(Apoio.saidaRest().contains("Validação da biometria: key=1003 diferença=0 -> válida"));
		assertTrue(Apoio.saidaRest().contains("Cancelamento da biometria: key=1003"));
	}

	@Test
	void digitalDiferenteRecebeAMensagemDoServico() throws Exception {
		HTTPException e = assertThrows(HTTPException.class, () -> biometria.validarDigital(validacao("1001", "outro-dedo.pgm")));
		assertEquals(400, e.getCode());
		// The service's error message is passed through as the exception message.
		assertEquals("A digital não confere com a cadastrada.", e.getMessage());
	}

	/** A validação do dedo posto no leitor stand-in, com a minúcia que o adaptador gera. */
	private ValidarDigitalDTO validacao(String key, String dedo) throws Exception {
		// The finger is removed after the capture, so the next capture starts with an empty
		// reader.
		Apoio.porDedo(dedo);
		FutronicAdapter leitor = FutronicAdapter.getInstance();
		ValidarDigitalDTO dto = new ValidarDigitalDTO();
		dto.setKey(key);
		// Either get throws NoSuchElementException if the reader gives no image or no minutiae.
		dto.setMinuciaBase64(Utilitarios.bufferToJsonString(leitor.getMinutiaFromBuffer(leitor.getBufferImage().get()).get()));
		Apoio.tirarDedo();
		return dto;
	}

	private int contarTokens() throws Exception {
		// Counts occurrences of the token log line, using split with -1 as in MainTest.
		return Apoio.saidaRest().split("Token emitido", -1).length - 1;
	}
}
