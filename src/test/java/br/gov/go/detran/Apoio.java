/*
 * Test helpers. They start JavaFX and the application, run work on the FX thread and wait for its
 * result, and poll conditions with a timeout. They also read nodes and labels from the current
 * scene and run the REST server as a separate Java process over a copy of its data. Fingerprints
 * are placed or removed at the file named by FTR_DEDO, and the tests use that file as the finger
 * on the reader.
 */
package br.gov.go.detran;

import static org.junit.jupiter.api.Assertions.fail;

import br.gov.go.detran.config.WebSocketHandler;
import br.gov.go.detran.dto.WebSocketMessageDTO;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;

/**
 * Apoio dos testes: inicia o programa como o Main o junta, o stand-in REST e o dedo no leitor stand-in.
 */
public class Apoio {

	public static final File DADOS = new File("target/stub-rest/dados.properties");
	public static final File SAIDA_REST = new File("target/stub-rest.log");
	private static Process servicoRest;

	public static Stage iniciarPrograma() throws Exception {
		try {
			// startup may run only once per JVM. Later test classes hit IllegalStateException and
			// reuse the toolkit that is already running.
			Platform.startup(() -> {});
		} catch (IllegalStateException e) {
			// JavaFX já iniciado
		}
		return naFx(() -> {
			Stage stage = new Stage();
			new Main().start(stage);
			return stage;
		});
	}

	public static <T> T naFx(Callable<T> tarefa) throws Exception {
		// Running directly when already on the FX thread avoids waiting for a queued task that
		// could never start.
		if (Platform.isFxApplicationThread()) {
			return tarefa.call();
		}
		CompletableFuture<T> resultado = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				resultado.complete(tarefa.call());
			} catch (Throwable e) {
				resultado.completeExceptionally(e);
			}
		});
		// get blocks until the FX thread finishes. A failure from the task comes back wrapped in
		// ExecutionException.
		return resultado.get();
	}

	public static void aguardar(String descricao, BooleanSupplier condicao) throws InterruptedException {
		// 150 tries 100 ms apart give about 15 seconds before the test fails.
		for (int i = 0; i < 150; i++) {
			if (condicao.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("Tempo esgotado esperando: " + descricao);
	}

	public static Node no(Stage stage, String seletor) {
		try {
			// lookup returns null when the shown screen lacks the selector, and tests use this to
			// tell screens apart.
			return naFx(() -> stage.getScene().lookup(seletor));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** O texto do Label do seletor na tela exibida, ou null se a tela não o tem. */
	public static String texto(Stage stage, String seletor) {
		Node label = no(stage, seletor);
		// A node that is not a Label throws ClassCastException.
		return label == null ? null : ((Label) label).getText();
	}

	/** Pede a validação da digital do cliente, como faz a mensagem de uma página. */
	public static void pedirBiometria(String key) throws Exception {
		WebSocketMessageDTO mensagem = new WebSocketMessageDTO();
		mensagem.setMethod("BIOMETRIA_DIGITAL");
		mensagem.setKey(key);
		WebSocketHandler.onMessage(mensagem);
	}

	/** Inicia o stand-in REST sobre uma cópia de stubs/rest, que o teste pode alterar. */
	public static void iniciarServicoRest() throws Exception {
		FileUtils.copyDirectory(new File("stubs/rest"), DADOS.getParentFile());
		// Output and errors are appended to one log file, so saidaRest sees everything across
		// restarts.
		servicoRest = new ProcessBuilder("java", "stubs/rest/ServidorRest.java", DADOS.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(SAIDA_REST)).start();
		// Ready once a TCP connection to the server's port succeeds.
		aguardar("o stand-in REST na porta 8243", () -> {
			try (Socket socket = new Socket("localhost", 8243)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	public static void pararServicoRest() throws InterruptedException {
		if (servicoRest != null) {
			servicoRest.destroy();
			// waitFor makes sure the process has ended before a restart tries to take the same
			// port.
			servicoRest.waitFor();
		}
	}

	public static String saidaRest() throws IOException {
		// Returns an empty text before the first start, when there is no log file yet.
		return SAIDA_REST.exists() ? Files.readString(SAIDA_REST.toPath(), StandardCharsets.UTF_8) : "";
	}

	public static void alterarDado(String chave, String valor) throws IOException {
		String dados = Files.readString(DADOS.toPath(), StandardCharsets.UTF_8);
		// (?m) makes ^ and $ match per line, so only the line that starts with the key is
		// rewritten. Because the = is required, the key versao does not match the line
		// versao.obrigatoria=.
		Files.writeString(DADOS.toPath(), dados.replaceAll("(?m)^" + chave + "=.*$", chave + "=" + valor), StandardCharsets.UTF_8);
	}

	/** Põe no leitor stand-in o dedo da imagem PGM informada (de stubs/rest/digitais). */
	public static void porDedo(String imagem) throws IOException {
		File dedo = new File(System.getenv("FTR_DEDO"));
		File copia = new File(dedo.getPath() + ".tmp");
		// The image is written under a temporary name and then moved atomically, so the reader
		// never sees a partial image.
		Files.copy(new File("stubs/rest/digitais", imagem).toPath(), copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(copia.toPath(), dedo.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	public static void tirarDedo() {
		// Deleting the file means no finger is present; the result of delete is ignored.
		new File(System.getenv("FTR_DEDO")).delete();
	}
}
