/*
 * Swaps the screen shown inside a frame pane that init loads once into the stage. init must run
 * before goTo, because goTo uses the window and the frame that init stores. Every goTo queues its
 * work with Platform.runLater and stores the payload in a shared static field that getData reads.
 * It then loads the FXML and replaces the frame's children. Any failure while loading is shown as
 * an error alert instead of being thrown to the caller.
 */
package br.gov.go.detran.config;

import br.gov.go.detran.Main;
import br.gov.go.detran.enums.FXMLEnum;
import br.gov.go.detran.util.AlertUtil;
import br.gov.go.detran.util.Utilitarios;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * Troca a tela exibida dentro da moldura (main.fxml) da janela. Pode ser chamado de qualquer thread:
 * o trabalho com a cena roda na thread do JavaFX.
 */
public class FXRouter {

	private static Stage window;
	private static Pane moldura;
	private static Object data;
	
	private FXRouter() {}
	
	public static void init(Main main, Stage stage) throws IOException {
		window = stage;
		window.setTitle(Environment.getInstance().getProperty("project.name"));
		// The frame is kept because every later screen is placed inside it rather than in a new
		// Scene.
		moldura = FXMLLoader.load(Utilitarios.getPath(FXMLEnum.MAIN.getPath()));
		window.setScene(new Scene(moldura));
		window.show();
		window.sizeToScene();
	}
	
	public static void goToHome() {
		goTo(FXMLEnum.HOME, null, false);
	}
	
	/**
	 * @param trazerParaFrente exibe a janela (mesmo oculta no system tray) à frente das outras
	 */
	public static void goTo(FXMLEnum fxml, Object dados, boolean trazerParaFrente) {
		Platform.runLater(() -> {
			try {
				// Set before loading, so code run by FXMLLoader.load can read it through getData.
				// It is shared, so a later goTo overwrites it.
				data = dados;
				Parent tela = FXMLLoader.load(Utilitarios.getPath(fxml.getPath()));
				// setAll drops the previous screen, so the frame holds only one screen at a time.
				moldura.getChildren().setAll(tela);
				
				if (trazerParaFrente) {
					window.setIconified(false);
					window.show();
					window.toFront();
				}
				
				// Resizes the window to fit the new screen, which may be larger or smaller than
				// the last one.
				window.sizeToScene();
			} catch (Exception e) {
				AlertUtil.showAlertError(e);
			}
		});
	}
	
	public static Object getData() {
		return data;
	}
}
