/*
 * Builds and shows JavaFX warning and error dialogs, each made by createAlert so they share the
 * window icon and start with an empty title. Every method except showAlertWarnAndWait hands the
 * dialog work to Platform.runLater, so it can be called from any thread and returns before the
 * dialog appears. showAlertWarnAndWait builds and blocks in place, so its caller must already be
 * on the JavaFX application thread. The error variants that take a Throwable first write it to the
 * daily log through LogUtil, on the caller's thread.
 */
package br.gov.go.detran.util;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class AlertUtil {

    /**
     * Blocks the calling thread until the user closes the dialog; nothing is queued with runLater
     * here.
     */
    public static void showAlertWarnAndWait(String message, String headerText, String titleText) {
        Alert alert = createAlert(Alert.AlertType.WARNING);
        alert.setHeaderText(headerText);
        alert.setTitle(titleText);
        alert.setContentText(message);
        alert.showAndWait();
    }

    public static void showAlertWarn(String message, String headerText, String titleText) {
        Platform.runLater(() -> {
            Alert alert = createAlert(Alert.AlertType.WARNING);
            alert.setHeaderText(headerText);
            alert.setTitle(titleText);
            alert.setContentText(message);
            alert.show();
        });
    }

    public static void showAlertError(Throwable e) {
        LogUtil.writeLog(e);
        Platform.runLater(() -> {
            Alert alert = createAlert(Alert.AlertType.ERROR);
            // Prefixing "" turns a null exception message into the text "null" instead of passing
            // null through.
            alert.setContentText("" + e.getMessage());
            alert.show();
        });
    }

    public static void showAlertError(Throwable e, boolean wait) {
        LogUtil.writeLog(e);
        Platform.runLater(() -> {
            Alert alert = createAlert(Alert.AlertType.ERROR);
            alert.setContentText("" + e.getMessage());
            // showAndWait blocks only the FX thread inside the queued task; the caller has already
            // returned.
            if (wait) {
                alert.showAndWait();
                return;
            }
            alert.show();
        });
    }

    public static void showAlertError(String message, boolean wait) {
        Platform.runLater(() -> {
            Alert alert = createAlert(Alert.AlertType.ERROR);
            alert.setContentText("" + message);
            if (wait) {
                alert.showAndWait();
                return;
            }
            alert.show();
        });
    }

    public static void showAlertError(String message) {
        Platform.runLater(() -> {
            Alert alert = createAlert(Alert.AlertType.ERROR);
            // Here the message is passed without the "" prefix, so null is not turned into the
            // text "null".
            alert.setContentText(message);
            alert.show();
        });
    }

    public static Alert createAlert(Alert.AlertType type) {
        Alert a = new Alert(type);
        // The dialog pane's scene window is the Alert's own Stage, which is why the cast works and
        // the icon can be set before showing.
        Stage stage = (Stage) a.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image("/images/detran_tools.png"));
        // Clears the default title; callers that want a title set it after this returns.
        a.setTitle("");
        return a;
    }
}
