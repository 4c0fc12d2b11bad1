/*
 * JNA structure the reader fills with frame contrast, brightness and dose. getFieldOrder must list
 * the public fields in their native layout order.
 */
package br.gov.go.detran.library.futronic;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Parâmetros do quadro capturado, preenchidos pelo leitor.
 */
public class FrameParameters extends Structure {

	public int nContrast;
	public int nBrightness;
	public int nDose;

	@Override
	protected List getFieldOrder() {
		return Arrays.asList(new String[] { "nContrast", "nBrightness", "nDose" });
	}

}
