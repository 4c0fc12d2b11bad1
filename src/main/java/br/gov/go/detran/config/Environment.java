/*
 * Holds the messages and rest resource bundles behind a lazily created singleton and looks keys up
 * in them. getProperty never returns null. messages is searched before rest, so a key present in
 * both takes its messages value, and a missing key yields a readable placeholder text instead.
 */
package br.gov.go.detran.config;

import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;

public class Environment  {

	private static Environment environment;
	
	private ResourceBundle messages = ResourceBundle.getBundle("messages");
	private ResourceBundle rest = ResourceBundle.getBundle("rest");
	
	private Environment() {}
	
	public static Environment getInstance() {
		if (environment != null) {
			return environment;
		} else {
			environment = new Environment();
		}
		
		return environment;
	}
	
	public String getProperty(String key) {
		try {
			Optional<String> value = get(key, messages);
			
			if (value.isPresent()) {
				return value.get();
			}
			
			value = get(key, rest);
			
			if (value.isPresent()) {
				return value.get();
			}
			
			// Example: getProperty("x") with x in neither bundle returns "Chave x não
			// encontrada!".
			return String.format("Chave %s não encontrada!", key);			
		} catch (Exception e) {
			// Reached, for example, when a bundle value is not a String and the cast fails.
			return String.format("Falha ao consultar chave %s!" + e.getMessage(), key);
		}
	}
	
	private Optional<String> get(String key, ResourceBundle resourceBundle) {
		try {
			return Optional.of((String) resourceBundle.getObject(key));
		} catch (MissingResourceException e) {
			return Optional.empty();
		}
	}
}
