/*
 * Maps each screen to its FXML file name; getPath adds the "/fxml/" prefix, so HOME gives
 * "/fxml/home.fxml".
 */
package br.gov.go.detran.enums;

public enum FXMLEnum {

	MAIN("main.fxml"),
	HOME("home.fxml"),
	BIOMETRIA_DIGITAL("biometria-digital.fxml");
	
	private String value;

	private FXMLEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public String getPath() {
		return "/fxml/"+value;
	}
	
}
