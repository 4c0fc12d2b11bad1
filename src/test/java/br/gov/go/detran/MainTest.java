/*
 * Starts the application once for the class, with no REST server running. It checks the home
 * screen, the single-instance guard, and hiding and reopening through the system tray. It also
 * checks that logs and temporary copies go under a detrantools folder in the user temp dir.
 */
package br.gov.go.detran;

import static br.gov.go.detran.Apoio.aguardar;
import static br.gov.go.detran.Apoio.naFx;
import static br.gov.go.detran.Apoio.no;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.go.detran.util.LogUtil;
import br.gov.go.detran.util.Utilitarios;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.UUID;

import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A partida do programa, com o serviço REST fora do ar: a home, a instância única, o system tray e o log.
 */
class MainTest {

	private static Stage window;

	@BeforeAll
	static void iniciar() throws Exception {
		window = Apoio.iniciarPrograma();
	}

	@Test
	void exibeHomeComLogotipoEVersao() throws Exception {
		// #versao exists only on the home screen, so its presence shows that the home screen has
		// finished loading.
		aguardar("a home", () -> no(window, "#versao") != null);
		assertEquals("dev-1.0.0", ((Label) no(window, "#versao")).getText());
		// The logo fades in, so the test waits for full opacity.
		aguardar("o logotipo aparecer", () -> no(window, "#logotipo").getOpacity() == 1.0);
		assertTrue(window.isShowing());
	}

	@Test
	void segundaInstanciaNaoInicia() {
		// Expected to be true while the application started in iniciar is still running.
		assertTrue(new Main().isExecutandoEmOutraInstancia());
	}

	@Test
	void systemTrayOcultaEReabreAJanela() throws Exception {
		// If the tray is not supported, the condition never holds and the wait times out.
		aguardar("o ícone no system tray", () -> SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length == 1);
		TrayIcon icone = SystemTray.getSystemTray().getTrayIcons()[0];
		assertEquals("DETRAN Tools", icone.getToolTip());

		naFx(() -> {
			// A close request is expected to hide the window without ending the program.
			window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST));
			return null;
		});
		aguardar("a janela ocultar", () -> !window.isShowing());

		java.awt.MenuItem abrir = icone.getPopupMenu().getItem(0);
		assertEquals("Abrir interface", abrir.getLabel());
		// The first menu item's listener is called directly, the same way a click would trigger
		// it.
		abrir.getActionListeners()[0].actionPerformed(new ActionEvent(abrir, ActionEvent.ACTION_PERFORMED, ""));
		aguardar("a janela reabrir", () -> window.isShowing());
	}

	@Test
	void errosETemporariosFicamNaPastaDoPrograma() throws Exception {
		String falha = "falha de teste do log " + UUID.randomUUID();
		LogUtil.writeLog(new IllegalStateException(falha));
		// The same text is logged twice, and it must appear twice in today's file and twice across
		// all log files. This shows that nothing is lost and nothing is written to another file.
		LogUtil.writeLog(new IllegalStateException(falha));
		File log = new File(Utilitarios.getUserTempDir(), "detrantools/logs/" + Utilitarios.calendarToString(Calendar.getInstance(), "yyyy-MM-dd") + ".log");
		String todos = "";
		for (File arquivo : log.getParentFile().listFiles()) {
			todos += Files.readString(arquivo.toPath());
		}
		// split with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of occurrences. For example, "a X b X" split on X gives 3 parts, meaning 2 hits.
		assertEquals(2, Files.readString(log.toPath()).split(falha, -1).length - 1);
		assertEquals(2, todos.split(falha, -1).length - 1);

		String copia = Utilitarios.copyToUserTemp("/messages.properties", "teste.properties");
		// The copy must be placed in the parent of the logs folder, under the requested name.
		assertEquals(new File(log.getParentFile().getParentFile(), "teste.properties").getAbsolutePath(), copia);
		new File(copia).delete();
	}
}
