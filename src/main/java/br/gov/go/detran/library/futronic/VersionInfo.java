/*
 * JNA structure filled with API, hardware and firmware versions. getFieldOrder must match the
 * native field order, or the values land in the wrong fields.
 */
package br.gov.go.detran.library.futronic;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Versões do leitor, preenchidas por ftrScanGetVersion.
 */
public class VersionInfo extends Structure {

	public int nVersaoApi;
	public int nVersaoHardware;
	public int nVersaoFirmware;

	@Override
	protected List getFieldOrder() {
		return Arrays.asList(new String[] { "nVersaoApi", "nVersaoHardware", "nVersaoFirmware" });
	}

}
