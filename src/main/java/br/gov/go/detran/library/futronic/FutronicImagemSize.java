package br.gov.go.detran.library.futronic;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * A JNA structure filled by ftrScanGetImageSize. getFieldOrder gives JNA the native field layout
 * order for mapping memory.
 */
public class FutronicImagemSize extends Structure {

	public int nWidth;
	public int nHeight;
	/**
	 * May be 0 to use default buffer size
	 */
	public int nImageSize;

	@Override
	protected List getFieldOrder() {
		return Arrays.asList(new String[] { "nWidth", "nHeight", "nImageSize" });
	}

}
