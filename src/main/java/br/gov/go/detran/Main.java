/*
 * Starts the JavaFX desktop app: start refuses a second copy through a file lock, sets up SSL,
 * asks the server whether this version may run, then builds the main window, hands it to FXRouter,
 * adds the tray icon and submits the WebSocket listener to the shared executor. Every refusal path
 * ends in exit. exit stops the executor, drops the tray icon and ends the JVM, which runs the
 * shutdown hook registered with the lock to release it and delete the lock file.
 */
package br.gov.go.detran;

import br.gov.go.detran.config.ApplicationExecutorService;
import br.gov.go.detran.config.ApplicationSystemTray;
import br.gov.go.detran.config.Environment;
import br.gov.go.detran.config.FXRouter;
import br.gov.go.detran.config.SSLConfig;
import br.gov.go.detran.exception.VersaoInvalidaException;
import br.gov.go.detran.service.ApplicationService;
import br.gov.go.detran.service.ApplicationServiceImpl;
import br.gov.go.detran.thread.WebSocketRunnable;
import br.gov.go.detran.util.AlertUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Main extends Application {

	private ApplicationService applicationService = new ApplicationServiceImpl();
	private Environment env = Environment.getInstance();
	
	/**
	 * Static so the shutdown hook registered in isExecutandoEmOutraInstancia can release and close
	 * them, and so they stay referenced for the whole run while the lock is held.
	 */
	private static RandomAccessFile randomAccessFile;
	private static FileChannel fileChannel;
	private static FileLock fileLock;

	public static void main(String[] args) throws Exception {
		launch(args);
	}

	@Override
	public void start(Stage window) throws Exception {
		// The lock check comes first, so a second copy exits before touching SSL, the server or
		// the tray. The return is never reached in practice, because exit ends with System.exit.
		if (isExecutandoEmOutraInstancia()) {
			exit();
			return;
		}
		
		// Any failure in SSLConfig.start is swallowed, so startup goes on without it.
		instalarCertificado();
		
		// Only a VersaoInvalidaException stops the app here; a newer version or a failed check
		// lets it run.
		if (!isVersaoPermitida()) {
			exit();
			return;
		}
		
		window.initStyle(StageStyle.UTILITY);
		window.setResizable(false);
		window.getIcons().add(new Image("/images/detran_tools.png"));
		// Closing the window ends the app until ApplicationSystemTray replaces this handler with a
		// no-op, which happens only when a tray is available; after that, closing just hides the
		// window.
		window.setOnCloseRequest(event -> exit());
		
		FXRouter.init(this, window);
		FXRouter.goToHome();
		
		// Tray setup runs later on the Swing thread and the WebSocket listener runs on the
		// executor, so start returns without waiting for either.
		ApplicationSystemTray.createAndConfigure(window);
		ApplicationExecutorService.getInstance().submit(new WebSocketRunnable());
	}

	/**
	 * A newer build on the server triggers only a non-blocking warning and still returns true. A
	 * VersaoInvalidaException shows a blocking alert with its message and returns false. Any other
	 * failure, such as the server being unreachable, returns true.
	 */
	private boolean isVersaoPermitida() {
		try {
			if (applicationService.existeNovaVersaoParaDownload()) {
				AlertUtil.showAlertWarn(env.getProperty("existe.versao.nova"), env.getProperty("nova.versao"), env.getProperty("atencao"));
			}

			return true;
		} catch (VersaoInvalidaException e) {
			AlertUtil.showAlertWarnAndWait(e.getMessage(), env.getProperty("nova.versao"), env.getProperty("atencao"));
			return false;
		} catch (Exception e) {
			// Caso exista um erro ao buscar por uma nova versão.
			return true;
		}
	}
	
	private void instalarCertificado() {
		try {
			SSLConfig.start();
		} catch (Exception e) {}
	}

	/**
	 * The "" + message concatenation turns a null message into the text null instead of failing.
	 * The alert blocks until it is dismissed, and then the whole app exits.
	 */
	public void showMessageBlock(String message) {
		Alert alert = AlertUtil.createAlert(Alert.AlertType.WARNING);
		alert.setContentText("" + message);
		alert.setHeaderText(env.getProperty("atencao"));
		alert.showAndWait();
		exit();
	}
	
	/**
	 * Order matters: stop background tasks, remove the tray icon, end the FX toolkit, then end the
	 * JVM with status 0, which runs the hook that frees the instance lock. This also works before
	 * the tray exists, because removeIconFromSystemTray skips a null instance.
	 */
	public static void exit() {
		ApplicationExecutorService.getInstance().shutdown();
		ApplicationSystemTray.removeIconFromSystemTray();
		Platform.exit();
		System.exit(0);
	}
	
	/**
	 * Verifica, por meio de um lock em arquivo na pasta do usuário, se já existe outra instância em execução.
	 * 
	 * @return true se outra instância já detém o lock ou se a verificação falhar
	 */
	public boolean isExecutandoEmOutraInstancia() {
		try {

			// The lock file lives in the user's home folder, so the one-copy rule applies per user
			// account.
			File file = new File(System.getProperty("user.home"), ".detrantools-app.lock");
			randomAccessFile = new RandomAccessFile(file, "rw");
			fileChannel = randomAccessFile.getChannel();

			try {
				// tryLock returns null when another process holds the lock, and throws
				// OverlappingFileLockException when this JVM already holds it; both cases mean
				// another instance is running.
				fileLock = fileChannel.tryLock();
			} catch (final OverlappingFileLockException e) {
				return true;
			}

			if (fileLock == null) {
				return true;
			}

			// The lock is released in a hook, not here, so it stays held until the JVM ends. The
			// file is deleted after the channel and file are closed, and any close error is
			// ignored.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					if (fileLock != null) {
						fileLock.release();
					}
					
					if (fileChannel != null) {
						fileChannel.close();	
					}					
					
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
					
					file.delete();
				} catch (final Exception e) {}
			}));
			
			return false;

		} catch (final Exception e) {
			System.err.println("Erro ao verificar instância única: " + e.getMessage());
			return true;
		}
	}
}
