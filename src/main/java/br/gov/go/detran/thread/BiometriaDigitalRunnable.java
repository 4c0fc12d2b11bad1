/*
 * Loop that runs on a worker thread for the biometric screen. It prompts, waits for a finger,
 * captures and validates, then waits for the finger to be lifted, and repeats until the service
 * accepts. A static volatile field holds the most recently constructed instance. An older instance
 * finds it replaced while polling and stops through InterruptedException, so only the newest
 * screen drives the reader. After success it pauses, then returns home unless it has been
 * superseded; errors other than interruption are logged and shown on the controller.
 */
package br.gov.go.detran.thread;

import br.gov.go.detran.config.Environment;
import br.gov.go.detran.config.FXRouter;
import br.gov.go.detran.controller.BiometriaDigitalController;
import br.gov.go.detran.dto.ValidarDigitalDTO;
import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.library.futronic.FutronicAdapter;
import br.gov.go.detran.library.futronic.TypeLED;
import br.gov.go.detran.service.BiometriaDigitalService;
import br.gov.go.detran.service.BiometriaDigitalServiceImpl;
import br.gov.go.detran.util.LogUtil;
import br.gov.go.detran.util.Utilitarios;

import java.util.Optional;

import javafx.application.Platform;

/**
 * Coleta a digital no leitor e a envia para validação, até validá-la ou ser cancelada. Só a coleta da
 * última tela de biometria criada fica ativa.
 */
public class BiometriaDigitalRunnable implements Runnable {

	/**
	 * Polling period in milliseconds while waiting for the finger's state to change.
	 */
	private static final long INTERVALO = 200;
	private static final long TEMPO_MENSAGEM_SUCESSO = 2000;
	
	/**
	 * Written by every constructor, so creating a new instance, not starting it, is what cancels
	 * the previous one.
	 */
	private static volatile BiometriaDigitalRunnable ativo;
	
	private BiometriaDigitalController controller;
	private BiometriaDigitalService biometriaDigitalService = new BiometriaDigitalServiceImpl();
	private Environment env = Environment.getInstance();
	
	public BiometriaDigitalRunnable(BiometriaDigitalController controller) {
		this.controller = controller;
		ativo = this;
	}
	
	@Override
	public void run() {
		try {
			FutronicAdapter leitor = FutronicAdapter.getInstance();
			
			while (true) {
				controller.showMessage(env.getProperty("biometria.posicione.dedo"));
				aguardarDedo(leitor, true);
				
				if (validar(leitor)) {
					break;
				}
				
				// Waiting for removal keeps a finger left on the reader after a refusal from being
				// captured again at once.
				aguardarDedo(leitor, false);
			}
			
			// Keeps the success message on screen before leaving.
			Thread.sleep(TEMPO_MENSAGEM_SUCESSO);
			
			// uma nova requisição nesse intervalo já trocou a tela
			if (ativo == this) {
				FXRouter.goToHome();
			}
		} catch (InterruptedException e) {
			// coleta cancelada
		} catch (Exception e) {
			LogUtil.writeLog(e);
			controller.showMessageError(e.getMessage());
		}
	}
	
	/**
	 * Espera o dedo ser posto (presente = true) ou retirado do leitor.
	 */
	private void aguardarDedo(FutronicAdapter leitor, boolean presente) throws InterruptedException {
		// The finger state is checked before the active flag, so a finger already in the wanted
		// state returns at once even if this instance has been superseded.
		while (leitor.isFingerPresent() != presente) {
			// Replacement raises the same exception a real thread interrupt would, so run treats
			// both as cancellation.
			if (ativo != this) {
				throw new InterruptedException();
			}
			
			Thread.sleep(INTERVALO);
		}
	}
	
	/**
	 * Captura a digital, exibe a imagem e envia a minúcia para validação.
	 * 
	 * @return true se o serviço validou a digital
	 */
	private boolean validar(FutronicAdapter leitor) throws Exception {
		Optional<byte[]> buffer = leitor.getBufferImage();
		
		// With no image, run waits for the finger to be lifted and prompts again; no error message
		// is shown.
		if (!buffer.isPresent()) {
			return false;
		}
		
		byte[] imagem = leitor.convertBufferToImage(buffer.get());
		// Only the image update is queued with runLater; the showMessage calls go to the
		// controller directly from this thread.
		Platform.runLater(() -> controller.setImgBiometria(Utilitarios.bufferToImage(imagem)));
		
		Optional<byte[]> minucia = leitor.getMinutiaFromBuffer(buffer.get());
		
		if (!minucia.isPresent()) {
			recusar(leitor, env.getProperty("biometria.falha.minucia"));
			return false;
		}
		
		controller.showMessage(env.getProperty("biometria.validando"));
		ValidarDigitalDTO validarDigitalDTO = new ValidarDigitalDTO();
		validarDigitalDTO.setKey(controller.getBiometriaDigitalClientDTO().getKey());
		validarDigitalDTO.setMinuciaBase64(Utilitarios.bufferToJsonString(minucia.get()));
		
		// Only HTTPException counts as a refusal that allows another try. Any other failure leaves
		// run's loop, is logged and ends the collection.
		try {
			biometriaDigitalService.validarDigital(validarDigitalDTO);
		} catch (HTTPException e) {
			LogUtil.writeLog(e);
			recusar(leitor, e.getMessage());
			return false;
		}
		
		leitor.turnOnLed(TypeLED.VERDE);
		controller.showMessageSuccess(env.getProperty("biometria.validada"));
		return true;
	}
	
	private void recusar(FutronicAdapter leitor, String mensagem) {
		leitor.turnOnLed(TypeLED.VERMELHO);
		controller.showMessageError(mensagem);
	}
}
