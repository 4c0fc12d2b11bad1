/*
 * Drives the fingerprint screen through the Apoio helpers against one window that is started once
 * for all tests, with the REST service started before the first test and stopped after the last.
 * Each test first calls abrir, so it continues only after the screen shows the place-finger
 * prompt. Each test then places a fingerprint image and checks the text and colour of #message.
 * The same window carries over between tests, so each test must leave it able to take a new
 * request.
 */
package br.gov.go.detran.thread;

import static br.gov.go.detran.Apoio.aguardar;
import static br.gov.go.detran.Apoio.naFx;
import static br.gov.go.detran.Apoio.no;
import static br.gov.go.detran.Apoio.texto;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.go.detran.Apoio;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A coleta da digital no leitor stand-in e a validação no stand-in REST.
 */
class BiometriaDigitalRunnableTest {

	private static final String POSICIONE = "Posicione o dedo no leitor.";
	private static final String VALIDADA = "Digital validada com sucesso!";

	private static Stage window;

	@BeforeAll
	static void iniciar() throws Exception {
		// Apoio.tirarDedo runs here before anything starts, as it does after each test, so the
		// first test begins from the same reader state as the later ones.
		Apoio.tirarDedo();
		Apoio.iniciarServicoRest();
		window = Apoio.iniciarPrograma();
	}

	@AfterAll
	static void parar() throws Exception {
		Apoio.pararServicoRest();
	}

	@AfterEach
	void tirarDedo() {
		Apoio.tirarDedo();
	}

	@Test
	void dedoCadastradoValidaEVoltaParaHome() throws Exception {
		abrir("1001");
		Apoio.porDedo("joao.pgm");
		aguardar("a digital validada", () -> VALIDADA.equals(texto(window, "#message")));
		// Success is checked by colour as well as text: green here, against the red expected on a
		// refusal.
		assertEquals(Color.web("#14A128"), ((Label) no(window, "#message")).getTextFill());
		assertNotNull(((ImageView) no(window, "#imagemBiometria")).getImage());
		// A non-null #versao text is what these tests take as the home screen being back.
		aguardar("a home", () -> texto(window, "#versao") != null);
	}

	@Test
	void dedoErradoERecusadoEOProximoDedoELido() throws Exception {
		abrir("1002");
		Apoio.porDedo("outro-dedo.pgm");
		aguardar("a recusa", () -> "A digital não confere com a cadastrada.".equals(texto(window, "#message")));
		assertEquals(Color.web("#AC0F06"), ((Label) no(window, "#message")).getTextFill());

		// After a refusal the prompt must come back for another finger, so a rejected fingerprint
		// does not end the request for that key.
		Apoio.tirarDedo();
		aguardar("o pedido do próximo dedo", () -> POSICIONE.equals(texto(window, "#message")));
		Apoio.porDedo("maria.pgm");
		aguardar("a digital validada", () -> VALIDADA.equals(texto(window, "#message")));
	}

	@Test
	void cancelarAvisaOServicoEVoltaParaHome() throws Exception {
		abrir("1003");
		// The button is fired inside naFx because naFx takes a lambda that returns a value, and
		// null is returned only to satisfy that.
		naFx(() -> {
			((Button) no(window, ".button")).fire();
			return null;
		});
		aguardar("a home", () -> texto(window, "#versao") != null);
		// ServidorRest prints this exact line when it receives a DELETE for the key, so the
		// assertion proves that cancelling reached the service.
		assertTrue(Apoio.saidaRest().contains("Cancelamento da biometria: key=1003"));

		// Opening key 1001 again checks that the screen accepts a new request after a cancel.
		abrir("1001");
	}

	private void abrir(String key) throws Exception {
		Apoio.pedirBiometria(key);
		aguardar("o pedido do dedo para " + key, () -> POSICIONE.equals(texto(window, "#message")));
	}
}
