/*
 * Starts a fade on a node at once, from one opacity to another over the given milliseconds. It
 * repeats the given number of cycles, then calls onFinished, and returns without waiting.
 */
package br.gov.go.detran.util;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.util.Duration;

public class EffectsUtil {

	public static void applyFadeAnimation(Node node, int millis, double from, double to, int cycles, EventHandler<ActionEvent> onFinished) {
		FadeTransition fade = new FadeTransition(Duration.millis(millis), node);
		fade.setFromValue(from);
		fade.setToValue(to);
		fade.setCycleCount(cycles);
		fade.setOnFinished(onFinished);
		fade.play();
	}
}
