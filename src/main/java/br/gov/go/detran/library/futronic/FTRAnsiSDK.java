/*
 * JNA binding to the native ANSI template SDK; JNA binds each method by name to an export of the
 * loaded library. Java arrays act as buffers the native code writes into, and one-element int
 * arrays serve as out-parameters. FutronicAdapter sizes the template buffer with
 * ftrAnsiSdkGetMaxTemplateSize, calls ftrAnsiSdkCreateTemplateFromBuffer, then keeps only Size[0]
 * bytes of the result.
 */
package br.gov.go.detran.library.futronic;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface FTRAnsiSDK extends Library {

	/**
	 * Impression type values for the Type argument of the template calls; FutronicAdapter passes 0
	 * instead.
	 */
	public final static int FTR_ANSISDK_IMPTYPE_LP = 1;
	public final static int FTR_ANSISDK_IMPTYPE_NP = 2;

	// FTR_ANSI_FING_POS
	public final static int FTR_ANSISDK_FINGPOS_UK = 0;
	/**
	 * Finger positions; 1 to 5 cover the right hand and 6 to 10 the left, with 0 as unknown.
	 */
	public final static int FTR_ANSISDK_FINGPOS_RT = 1;
	public final static int FTR_ANSISDK_FINGPOS_RI = 2;
	public final static int FTR_ANSISDK_FINGPOS_RM = 3;
	public final static int FTR_ANSISDK_FINGPOS_RR = 4;
	public final static int FTR_ANSISDK_FINGPOS_RL = 5;
	public final static int FTR_ANSISDK_FINGPOS_LT = 6;
	public final static int FTR_ANSISDK_FINGPOS_LI = 7;
	public final static int FTR_ANSISDK_FINGPOS_LM = 8;
	public final static int FTR_ANSISDK_FINGPOS_LR = 9;
	public final static int FTR_ANSISDK_FINGPOS_LL = 10;

	// FTR_ANSI_QUALITY
	public final static int FTR_ANSISDK_QUAL_POOR = 20;
	/**
	 * Quality levels rise in steps of 20, from 20 up to 100.
	 */
	public final static int FTR_ANSISDK_QUAL_FAIR = 40;
	public final static int FTR_ANSISDK_QUAL_GOOD = 60;
	public final static int FTR_ANSISDK_QUAL_VGOOD = 80;
	public final static int FTR_ANSISDK_QUAL_EXCELLENT = 100;

	/**
	 * Declared as long, while the SDK error codes that follow are small int values.
	 */
	public final static long FTR_ANSISDK_ERROR_BASE = 0x03000000;
	public final static int FTR_ANSISDK_ERROR_NO_ERROR = 0x00;
	public final static int FTR_ANSISDK_ERROR_IMAGE_SIZE_NOT_SUP = 0x01;
	// FTR_ANSISDK_ERROR
	public final static int FTR_ANSISDK_ERROR_EXTRACTION_UNSPEC = 0x02;
	public final static int FTR_ANSISDK_ERROR_EXTRACTION_BAD_IMP = 0x03;

	public final static int FTR_ANSISDK_ERROR_MATCH_NULL = 0x04;
	public final static int FTR_ANSISDK_ERROR_MATCH_PARSE_PROBE = 0x05;
	public final static int FTR_ANSISDK_ERROR_MATCH_PARSE_GALLERY = 0x06;
	public final static int FTR_ANSISDK_ERROR_MORE_DATA = 0x07;

	// FTR_ANSISDK_MATCH_SCORE
	public final static int FTR_ANSISDK_MATCH_SCORE_LOW = 81;
	/**
	 * Score thresholds in ascending order, from 81 up to 223; a higher score from
	 * ftrAnsiSdkMatchTemplates falls at or above a higher level.
	 */
	public final static int FTR_ANSISDK_MATCH_SCORE_LOW_MEDIUM = 105;
	public final static int FTR_ANSISDK_MATCH_SCORE_MEDIUM = 132;
	public final static int FTR_ANSISDK_MATCH_SCORE_HIGH_MEDIUM = 158;
	public final static int FTR_ANSISDK_MATCH_SCORE_HIGH = 192;
	public final static int FTR_ANSISDK_MATCH_SCORE_VERY_HIGH = 223;

	void ftrAnsiSdkCreateTemplate(Pointer handle, int Type, byte[] Image, byte[] Template, int[] Size);

	/**
	 * Template must hold at least ftrAnsiSdkGetMaxTemplateSize bytes; Size[0] is read back as the
	 * number of bytes written. Image is one byte per pixel, width times height.
	 */
	boolean ftrAnsiSdkCreateTemplateFromBuffer(Pointer handle, int Type, byte[] Image, int width, int height,
			byte[] Template, int[] Size);

	/**
	 * FutronicAdapter sizes imagem as width times height from ftrScanGetImageSize.
	 */
	boolean ftrAnsiSdkCaptureImage(Pointer device, byte[] imagem);

	/**
	 * Upper bound used to allocate the template buffer before extraction.
	 */
	int ftrAnsiSdkGetMaxTemplateSize();

	/**
	 * The score array is an out-parameter; FutronicAdapter passes a one-element array.
	 */
	boolean ftrAnsiSdkMatchTemplates(byte[] Template1, byte[] Template2, int[] score);

}
