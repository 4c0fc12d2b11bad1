/*
 * Two LED states, each a pair of values for point_a and point_b. In each pair exactly one value is
 * 255 and the other 0, so only one light is on.
 */
package br.gov.go.detran.library.futronic;

/**
 * Estados dos diodos do leitor: point_a é o verde e point_b o vermelho (0 apagado, 255 aceso).
 */
public enum TypeLED {

	VERDE(255, 0),
	VERMELHO(0, 255);
	
	private int point_a;
	private int point_b;
	
	private TypeLED(int point_a, int point_b) {
		this.point_a = point_a;
		this.point_b = point_b;
	}

	public int getPoint_a() {
		return point_a;
	}

	public int getPoint_b() {
		return point_b;
	}
	
}
