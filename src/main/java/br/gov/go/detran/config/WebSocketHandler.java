/*
 * Receives text messages on a Jetty WebSocket and turns them into actions in the app. Each message
 * is parsed with Jackson into WebSocketMessageDTO and dispatched on its method field. The only
 * handled value is BIOMETRIA_DIGITAL, which fetches the client for the given key and routes the UI
 * to the biometric screen. Errors are logged, and the connect and close callbacks only store the
 * session or print the close status.
 */
package br.gov.go.detran.config;

import br.gov.go.detran.dto.BiometriaDigitalClientDTO;
import br.gov.go.detran.dto.WebSocketMessageDTO;
import br.gov.go.detran.enums.FXMLEnum;
import br.gov.go.detran.enums.FuncaoEnum;
import br.gov.go.detran.exception.HTTPException;
import br.gov.go.detran.exception.RecursoNaoEncontradoException;
import br.gov.go.detran.service.BiometriaDigitalService;
import br.gov.go.detran.service.BiometriaDigitalServiceImpl;
import br.gov.go.detran.util.AlertUtil;
import br.gov.go.detran.util.LogUtil;
import br.gov.go.detran.util.Utilitarios;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket
public class WebSocketHandler {
	
	/**
	 * Static, so one service instance is shared by every connection.
	 */
	private static BiometriaDigitalService biometriaDigitalService = new BiometriaDigitalServiceImpl();
	private Session session;

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		System.out.println("onClose: " + statusCode + " - " + reason);
	}

	@OnWebSocketError
	public void onError(Throwable e) {
		LogUtil.writeLog(e);
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		this.session = session;
	}
	
	@OnWebSocketMessage
	public void onMessage(String message) {
		// A message that fails to parse, or that names an unknown method, is logged and its raw
		// text is copied to the system clipboard.
		try {
			ObjectMapper mapper = new ObjectMapper();
			WebSocketMessageDTO messageDTO = mapper.readValue(message, WebSocketMessageDTO.class);
			onMessage(messageDTO);
		} catch (Exception e) {
			LogUtil.writeLog(e);
			Utilitarios.setClipboardText(message);
		}		
	}
	
	/**
	 * The method text must equal the enum constant name exactly, so any difference in case or
	 * spacing ends in RecursoNaoEncontradoException.
	 */
	public static void onMessage(WebSocketMessageDTO messageDTO) throws RecursoNaoEncontradoException {
		if (FuncaoEnum.BIOMETRIA_DIGITAL.name().equals(messageDTO.getMethod())) {
			biometriaDigital(messageDTO.getKey());
			return;
		}
		
		throw new RecursoNaoEncontradoException("Method not found!");
	}
	
	private static void biometriaDigital(String key) {
		try {
			BiometriaDigitalClientDTO client = biometriaDigitalService.getClientByKey(key);
			FXRouter.goTo(FXMLEnum.BIOMETRIA_DIGITAL, client, true);
		} catch (HTTPException e) {
			LogUtil.writeLog(e);
		} catch (Exception e) {
			AlertUtil.showAlertError(e);
		}
	}
}
