/*
 * Starts the REST server, the application and a Jetty WebSocket client once for the class.
 * Requests are sent either as one message per new connection or as clipboard text. Each test then
 * waits for the screen labels to show the expected client. All tests share one window and one
 * server, so a test that depends on the starting screen returns home first.
 */
package br.gov.go.detran.config;

import static br.gov.go.detran.Apoio.aguardar;
import static br.gov.go.detran.Apoio.naFx;
import static br.gov.go.detran.Apoio.no;
import static br.gov.go.detran.Apoio.texto;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.go.detran.Apoio;
import br.gov.go.detran.enums.FuncaoEnum;
import br.gov.go.detran.thread.ClipboardRunnable;
import br.gov.go.detran.util.Utilitarios;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * As requisições das páginas: pelo WebSocket local e pela área de transferência.
 */
class WebSocketHandlerTest {

	/**
	 * JSON message template; the placeholder takes the key.
	 */
	private static final String BIOMETRIA = "{\"method\":\"BIOMETRIA_DIGITAL\",\"key\":\"%s\"}";

	private static Stage window;
	private static WebSocketClient cliente = new WebSocketClient();

	@BeforeAll
	static void iniciar() throws Exception {
		Apoio.iniciarServicoRest();
		window = Apoio.iniciarPrograma();
		cliente.start();
	}

	@AfterAll
	static void parar() throws Exception {
		cliente.stop();
		Apoio.pararServicoRest();
	}

	@Test
	void requisicaoJsonTrazAJanelaComOCliente() throws Exception {
		naFx(() -> {
			// Hidden first, so the test shows that a request brings the window back.
			window.hide();
			return null;
		});
		enviar(String.format(BIOMETRIA, "1001"));
		aguardar("o cliente 1001", () -> "João da Conceição".equals(texto(window, "#nome")));
		assertTrue(window.isShowing());
		assertEquals("123.456.789-09", texto(window, "#cpf"));
		assertNotNull(((ImageView) no(window, "#foto")).getImage());

		// A second request while the biometric screen is open must replace it with the other
		// client.
		enviar(String.format(BIOMETRIA, "1002"));
		aguardar("o cliente 1002", () -> "Maria Antônia Gonçalves".equals(texto(window, "#nome")));

		// Appends a client that has a name and CPF but no photo to the copied data; its screen
		// must still open.
		Files.writeString(Apoio.DADOS.toPath(), "\ncliente.1004.nome=Cliente Sem Foto\ncliente.1004.cpf=222.333.444-05\n", StandardOpenOption.APPEND);
		enviar(String.format(BIOMETRIA, "1004"));
		aguardar("o cliente sem foto", () -> "Cliente Sem Foto".equals(texto(window, "#nome")));
	}

	@Test
	void areaDeTransferenciaAbreOClienteUmaVez() throws Exception {
		voltarParaHome();
		voltarParaHome();
		// Counts threads running ClipboardRunnable. After two home visits the count must settle at
		// one, which shows the older loop has ended.
		aguardar("um só observador da área de transferência", () -> contarObservadores() == 1);

		AtomicBoolean carregou = new AtomicBoolean();
		// Records whether #loading ever became visible. compareAndSet keeps the first true, so the
		// later hide cannot reset it.
		no(window, "#loading").visibleProperty().addListener((valor, antes, visivel) -> carregou.compareAndSet(false, visivel));
		Utilitarios.setClipboardText(FuncaoEnum.BIOMETRIA_DIGITAL.getCodigo() + "1003");
		aguardar("o cliente 1003", () -> "Antônio Araújo".equals(texto(window, "#nome")));
		assertTrue(carregou.get());
		// The clipboard must have been emptied once the request was taken.
		assertEquals("", Utilitarios.getClipboardText());
	}

	@Test
	void mensagemCodificadaPeloWebSocketPassaPelaAreaDeTransferencia() throws Exception {
		voltarParaHome();
		// Sends the code-prefixed text instead of JSON; the screen change shows that it still
		// reaches the handler.
		enviar(FuncaoEnum.BIOMETRIA_DIGITAL.getCodigo() + "1002");
		aguardar("o cliente 1002", () -> "Maria Antônia Gonçalves".equals(texto(window, "#nome")));
	}

	@Test
	void metodoOuChaveDesconhecidosNaoMudamATela() throws Exception {
		voltarParaHome();
		enviar("{\"method\":\"OUTRO\",\"key\":\"1001\"}");
		enviar(String.format(BIOMETRIA, "9999"));
		// A fixed wait is used because success here means nothing changes, so there is no
		// condition to poll.
		Thread.sleep(1500);
		// An absent #nome and a present #versao mean the home screen stayed.
		assertNull(texto(window, "#nome"));
		assertEquals("dev-1.0.0", texto(window, "#versao"));
	}

	private void enviar(String mensagem) throws Exception {
		// A new session per message, closed after sending; connecting waits at most 5 seconds.
		Session session = cliente.connect(new WebSocketAdapter(), URI.create("ws://localhost:8787/")).get(5, TimeUnit.SECONDS);
		session.getRemote().sendString(mensagem);
		session.close();
	}

	private void voltarParaHome() throws Exception {
		FXRouter.goToHome();
		aguardar("a home", () -> texto(window, "#versao") != null);
	}

	private long contarObservadores() {
		// Counts live threads whose current stack includes a ClipboardRunnable frame.
		return Thread.getAllStackTraces().values().stream()
				.filter(pilha -> Arrays.stream(pilha).anyMatch(e -> e.getClassName().equals(ClipboardRunnable.class.getName())))
				.count();
	}
}
