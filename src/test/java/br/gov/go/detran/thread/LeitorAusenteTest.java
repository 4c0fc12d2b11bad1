/*
 * Checks that #message shows the reader load error when jna.library.path points at
 * target/sem-leitor. The property is set before iniciarPrograma runs.
 */
package br.gov.go.detran.thread;

import static br.gov.go.detran.Apoio.aguardar;
import static br.gov.go.detran.Apoio.texto;

import br.gov.go.detran.Apoio;

import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Sem o leitor (sua biblioteca fora do caminho de bibliotecas), a tela mostra o erro do leitor.
 */
class LeitorAusenteTest {

	@AfterAll
	static void parar() throws Exception {
		Apoio.pararServicoRest();
	}

	@Test
	void semLeitorATelaMostraOErro() throws Exception {
		System.setProperty("jna.library.path", "target/sem-leitor");
		Apoio.iniciarServicoRest();
		Stage window = Apoio.iniciarPrograma();

		Apoio.pedirBiometria("1001");
		// String.valueOf turns a null label text into "null", so startsWith cannot throw while the
		// message is still empty.
		aguardar("o erro do leitor", () -> String.valueOf(texto(window, "#message")).startsWith("FTR: Falha ao carregar a lib!"));
	}
}
