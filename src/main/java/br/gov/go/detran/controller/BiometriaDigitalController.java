/*
 * Runs the fingerprint capture screen for one citizen. initialize reads the DTO handed over by
 * FXRouter, fills the name, CPF and photo, then submits a BiometriaDigitalRunnable holding this
 * controller to the shared executor. The show* methods post their label changes through
 * Platform.runLater, so a worker thread can call them. cancelar asks the service to cancel the
 * DTO's key, interrupts the capture task and returns to the home screen.
 */
package br.gov.go.detran.controller;

import br.gov.go.detran.config.ApplicationExecutorService;
import br.gov.go.detran.config.FXRouter;
import br.gov.go.detran.dto.BiometriaDigitalClientDTO;
import br.gov.go.detran.service.BiometriaDigitalService;
import br.gov.go.detran.service.BiometriaDigitalServiceImpl;
import br.gov.go.detran.thread.BiometriaDigitalRunnable;
import br.gov.go.detran.util.AlertUtil;
import br.gov.go.detran.util.Utilitarios;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiometriaDigitalController implements Initializable {
	
	private static final Logger log = LoggerFactory.getLogger(BiometriaDigitalController.class);
	
	private BiometriaDigitalClientDTO bio;
	/**
	 * Future of the capture task submitted in initialize, kept so cancelar can cancel it.
	 */
	private Future threadColeta;
	private BiometriaDigitalService biometriaDigitalService = new BiometriaDigitalServiceImpl();
	
	@FXML
	private Label nome;
	
	@FXML
	private Label cpf;
	
	@FXML
	private ImageView foto;
	
	@FXML
	private Label message;
	
	@FXML
	private ImageView imagemBiometria;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			// The cast fails if the router data is not a BiometriaDigitalClientDTO, and a null DTO
			// fails on the next line; either way the catch shows an alert and goes home.
			bio = (BiometriaDigitalClientDTO) FXRouter.getData();
			nome.textProperty().setValue(bio.getNome());
			cpf.textProperty().setValue(bio.getCpf());
			
			// foto cidadão
			foto.setImage(Utilitarios.base64ToImage(bio.getImageBase64()));
			
			//thread biometria digital
			threadColeta = ApplicationExecutorService.getInstance().submit(new BiometriaDigitalRunnable(this));
			
		}
		catch(Exception e) {
			AlertUtil.showAlertError(e);
			FXRouter.goToHome();
		}
	}

	/**
	 * Unlike the message methods this does not use Platform.runLater, so it must be called on the
	 * JavaFX thread.
	 */
	public void setImgBiometria(Image image) {
		imagemBiometria.setImage(image);
	}
	
	public void showMessage(String message) {
		Platform.runLater(() ->{
			this.message.textProperty().setValue(message);
			this.message.setTextFill(Color.web("#165a89"));
		});
	}
	
	public void showMessageSuccess(String message) {
		Platform.runLater(() ->{
			this.message.textProperty().setValue(message);
			this.message.setTextFill(Color.web("#14A128"));
		});
	}
	
	public void showMessageError(String message) {
		Platform.runLater(() ->{
			this.message.textProperty().setValue(message);
			this.message.setTextFill(Color.web("#AC0F06"));
		});
	}
	
	public BiometriaDigitalClientDTO getBiometriaDigitalClientDTO() {
		return bio;
	}
	
	/**
	 * A failure in the service call is swallowed on purpose, so the task is still cancelled and
	 * navigation still happens.
	 */
	public void cancelar() {
		try {
			biometriaDigitalService.cancelar(bio.getKey());
		}
		catch(Exception e) {}
		
		// true interrupts the task's thread if it is running.
		threadColeta.cancel(true);
		FXRouter.goToHome();
	}
	
}
