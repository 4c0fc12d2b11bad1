/*
 * Sets up the home screen. initialize fades in the logo, shows an environment and version label,
 * and submits a ClipboardRunnable holding this controller to the shared executor. showLoading and
 * hideLoading toggle the progress indicator directly, so callers must be on the JavaFX thread.
 */
package br.gov.go.detran.controller;

import br.gov.go.detran.config.ApplicationExecutorService;
import br.gov.go.detran.config.Environment;
import br.gov.go.detran.thread.ClipboardRunnable;
import br.gov.go.detran.util.EffectsUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeController implements Initializable{
	
	private static final Logger log = LoggerFactory.getLogger(HomeController.class);
	
	@FXML
	private ProgressIndicator loading;
	
	@FXML
	private HBox logotipo;
	
	@FXML
	private Label versao;
	
	private Environment env = Environment.getInstance();
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		
		//logotipo
		animarLogotipo();
		
		//versão
		String ambiente = env.getProperty("ambiente");
		// For "prod" the label is "v" plus project.version; any other value, such as "dev", takes
		// the place of "v" as the prefix.
		versao.setText( ("prod".equals(ambiente) ? "v" : ambiente) + env.getProperty("project.version"));
		
		//clipboard
		ApplicationExecutorService.getInstance().submit(new ClipboardRunnable(this));
	}

	private void animarLogotipo() {
		// Passes 1000, 0.0 to 1.0 and 1 to the fade helper, with a completion handler that does
		// nothing.
		EffectsUtil.applyFadeAnimation(logotipo, 1000, 0.0, 1.0, 1, e -> {});
	}
	
	public void showLoading() {
		loading.setVisible(true);
	}
	
	public void hideLoading() {
		loading.setVisible(false);
	}
	
}
