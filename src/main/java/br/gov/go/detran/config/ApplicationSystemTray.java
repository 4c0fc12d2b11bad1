/*
 * Puts the app in the desktop system tray and makes closing the window only hide it.
 * createAndConfigure builds one static instance on the Swing thread. Tray clicks and the open menu
 * item hop to the JavaFX thread to show the stage, while the close item calls Main.exit. The
 * static helpers do nothing until that instance exists, so they can be called before a tray exists
 * or when there is none.
 */
package br.gov.go.detran.config;

import br.gov.go.detran.Main;
import br.gov.go.detran.exception.NotificarExcessaoException;
import br.gov.go.detran.util.LogUtil;
import br.gov.go.detran.util.ResourceUtil;

import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.IOException;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class ApplicationSystemTray {

	private static String ICON_PATH = "/images/detran_tools_x16.png";
	
	private static ApplicationSystemTray applicationSystemTray;
	
	private Stage window;
	private TrayIcon trayIcon;
	private SystemTray systemTray;
	
	private Environment env = Environment.getInstance();
	
	public static void createAndConfigure(Stage window) {
		// Without tray support no instance is made, so Main's close handler stays and closing the
		// window ends the app.
		if (!SystemTray.isSupported()) {
			return;
		}

		// The static field is set only after the constructor returns on the Swing thread, so until
		// then showMessageInTray does nothing.
		SwingUtilities.invokeLater(() -> {
			applicationSystemTray = new ApplicationSystemTray(window);
		});
	}
	
	private ApplicationSystemTray(Stage window) {
		try {
			this.window = window;
			Toolkit.getDefaultToolkit();
			systemTray = SystemTray.getSystemTray();
			
			trayIcon = createTrayIcon();
			createPopupMenu();

			systemTray.add(trayIcon);

			// Fechar a janela apenas a oculta; a aplicação segue ativa no system tray.
			Platform.setImplicitExit(false);		
			// The empty handler replaces the one Main set to call exit; JavaFX still hides the
			// stage on close, because the event is not consumed.
			window.setOnCloseRequest(event -> {});
		} catch (Exception e) {
			// A failure before the handler swap leaves Main's exit-on-close handler in place; the
			// error is only logged.
			LogUtil.writeLog(new NotificarExcessaoException("Falha ao configurar o app no system tray! ", e));
		}
	}

	public static void showMessageInTray(String title, String text, TrayIcon.MessageType type) {
		if (applicationSystemTray == null) {
			return;
		}
		
		SwingUtilities.invokeLater(() -> {
			applicationSystemTray.trayIcon.displayMessage(title, text, type);			
		});
	}
	
	public static void removeIconFromSystemTray() {
		if (applicationSystemTray != null) {
			applicationSystemTray.systemTray.remove(applicationSystemTray.trayIcon);
		}
	}
	
	private TrayIcon createTrayIcon() throws IOException {
		Image image = ImageIO.read(ResourceUtil.getStreamImageFromResource(ICON_PATH));
		TrayIcon trayIcon = new TrayIcon(image);
		trayIcon.setToolTip(env.getProperty("project.name"));
		// AWT listeners run on the Swing thread, so the window is shown through Platform.runLater
		// on the JavaFX thread.
		trayIcon.addActionListener(event -> Platform.runLater(() -> abrirJanela()));
		return trayIcon;
	}

	private void createPopupMenu() {
		PopupMenu popupMenu = new PopupMenu();
		popupMenu.add(createMenuItemAbrirInterface());
		popupMenu.addSeparator();
		popupMenu.add(createMenuItemFechar());
		this.trayIcon.setPopupMenu(popupMenu);
	}

	private MenuItem createMenuItemAbrirInterface() {
		MenuItem menuItem = new MenuItem(env.getProperty("system.tray.abrir.interface"));
		menuItem.addActionListener(event -> Platform.runLater(() -> abrirJanela()));
		// Font.decode(null) gives the default dialog font, and its bold form marks the open item
		// as the main action.
		Font defaultFont = Font.decode(null);
		Font boldFont = defaultFont.deriveFont(Font.BOLD);
		menuItem.setFont(boldFont);
		return menuItem;
	}

	private MenuItem createMenuItemFechar() {
		MenuItem menuItem = new MenuItem(env.getProperty("system.tray.fechar"));
		// Ends the whole JVM straight from the AWT thread; exit also removes this icon.
		menuItem.addActionListener(event -> Main.exit());
		return menuItem;
	}
	
	private void abrirJanela() {
		if (this.window != null) {
			window.show();
			window.toFront();			
		}
	}
}
