/*
 * Polls the clipboard every 500 ms. When the text matches a function code, it clears the clipboard
 * and passes the method name, with the remaining text as the key, to WebSocketHandler.onMessage,
 * showing the loading indicator around the call. The loop runs only while the static field still
 * points to this instance. A newer instance therefore ends an older loop at its next check without
 * any thread interrupt.
 */
package br.gov.go.detran.thread;

import br.gov.go.detran.config.WebSocketHandler;
import br.gov.go.detran.controller.HomeController;
import br.gov.go.detran.dto.WebSocketMessageDTO;
import br.gov.go.detran.enums.FuncaoEnum;
import br.gov.go.detran.exception.RecursoNaoEncontradoException;
import br.gov.go.detran.util.LogUtil;
import br.gov.go.detran.util.Utilitarios;

import java.util.Optional;

import javafx.application.Platform;

/**
 * Observa a área de transferência: um texto iniciado pelo código de uma função, seguido da chave, é
 * tratado como uma mensagem recebida pelo WebSocket. Só o observador da última home criada fica ativo.
 */
public class ClipboardRunnable implements Runnable {

	private static final long INTERVALO = 500;
	
	private static volatile ClipboardRunnable ativo;
	
	private HomeController homeController;
	
	public ClipboardRunnable(HomeController homeController) {
		this.homeController = homeController;
		ativo = this;
	}
	
	@Override
	public void run() {
		try {
			while (ativo == this) {
				String texto = Utilitarios.getClipboardText();
				Optional<FuncaoEnum> funcao = FuncaoEnum.getByTextContains(texto);
				
				if (funcao.isPresent()) {
					// Cleared before handling, so the same text is not processed again on the next
					// poll.
					Utilitarios.setClipboardText("");
					// The key drops as many leading characters as the code has, then is trimmed.
					// For example, the code followed by " 1003" gives 1003.
					tratar(funcao.get(), texto.substring(funcao.get().getCodigo().length()).trim());
				}
				
				Thread.sleep(INTERVALO);
			}
		} catch (InterruptedException e) {
			// tarefa encerrada
		}
	}
	
	private void tratar(FuncaoEnum funcao, String key) {
		Platform.runLater(() -> homeController.showLoading());
		
		try {
			WebSocketMessageDTO messageDTO = new WebSocketMessageDTO();
			messageDTO.setMethod(funcao.name());
			messageDTO.setKey(key);
			WebSocketHandler.onMessage(messageDTO);
		} catch (RecursoNaoEncontradoException e) {
			LogUtil.writeLog(e);
		} finally {
			Platform.runLater(() -> homeController.hideLoading());
		}
	}
}
