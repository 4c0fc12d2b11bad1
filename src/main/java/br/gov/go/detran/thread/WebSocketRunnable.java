/*
 * Runs a Jetty server bound to localhost on the port from porta.websocket, registering
 * WebSocketHandler as the socket class. It blocks in join until the server stops or the thread is
 * interrupted, and it stops the server on every exit from the try.
 */
package br.gov.go.detran.thread;

import br.gov.go.detran.config.Environment;
import br.gov.go.detran.config.WebSocketHandler;
import br.gov.go.detran.util.LogUtil;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Servidor WebSocket local que recebe as requisições das páginas do DETRAN, até a tarefa ser interrompida.
 */
public class WebSocketRunnable implements Runnable {

	private static final String PORTA_WEBSOCKET = "porta.websocket";
	
	@Override
	public void run() {
		// A missing or non-numeric property throws NumberFormatException before the try, so it
		// leaves run without being logged.
		int porta = Integer.parseInt(Environment.getInstance().getProperty(PORTA_WEBSOCKET));
		Server server = new Server(new InetSocketAddress("localhost", porta));
		server.setHandler(new org.eclipse.jetty.websocket.server.WebSocketHandler() {
			@Override
			public void configure(WebSocketServletFactory factory) {
				factory.register(WebSocketHandler.class);
			}
		});
		
		try {
			server.start();
			server.join();
		} catch (InterruptedException e) {
			// tarefa encerrada
		} catch (Exception e) {
			LogUtil.writeLog(e);
		} finally {
			try {
				// Errors while stopping are swallowed, so they cannot replace the outcome already
				// handled.
				server.stop();
			} catch (Exception e) {}
		}
	}
}
