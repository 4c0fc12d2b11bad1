/*
 * JNA binding to the native scanner driver. ftrScanOpenDevice returns the handle that every other
 * device call takes; boolean results report success. FrameParameters, FutronicImagemSize and
 * VersionInfo are JNA structures the native code fills in. ftrScanGetImageSize must succeed before
 * frame or image buffers can be sized, because they hold one byte per pixel.
 */
package br.gov.go.detran.library.futronic;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface FTRScanAPI extends Library {

	/**
	 * Length of the array passed to ftrScanGetInterfaces.
	 */
	public static final int FTR_MAX_INTERFACE_NUMBER = 128;

	/**
	 * Each option sets 0x20000000 plus one distinct low bit, so options can be OR-ed together;
	 * DETECT_FAKE_FINGER is an alias of CHECK_FAKE_REPLICA.
	 */
	public final static int FTR_OPTIONS_CHECK_FAKE_REPLICA = 0x20000001;
	public final static int FTR_OPTIONS_DETECT_FAKE_FINGER = FTR_OPTIONS_CHECK_FAKE_REPLICA;
	public final static int FTR_OPTIONS_FAST_FINGER_DETECT_METHOD = 0x20000002;
	public final static int FTR_OPTIONS_RECEIVE_LONG_IMAGE = 0x20000004;
	public final static int FTR_OPTIONS_RECEIVE_FAKE_IMAGE = 0x20000008;
	public final static int FTR_OPTIONS_SCALE_IMAGE = 0x20000010;
	public final static int FTR_OPTIONS_IMPROVE_IMAGE = 0x20000020;
	public final static int FTR_OPTIONS_INVERT_IMAGE = 0x20000040;
	public final static int FTR_OPTIONS_PREVIEW_MODE = 0x20000080;
	/**
	 * The mask spans the three bits 0x100, 0x200 and 0x400; IMAGE_FORMAT_1 is one value inside
	 * that field.
	 */
	public final static int FTR_OPTIONS_IMAGE_FORMAT_MASK = 0x20000700;
	public final static int FTR_OPTIONS_IMAGE_FORMAT_1 = 0x20000100;
	public final static int FTR_OPTIONS_ELIMINATE_BACKGROUND = 0x20000800;
	public final static int FTR_OPTIONS_IMPROVE_BACKGROUND = 0x20001000;

	/**
	 * Enables (by default) or disables the remote session detection for
	 * USB-scanner. If enabled, scanner can't be used during the remote session
	 */
	public static final int FTR_GLOBAL_ENABLE_REMOTE_SESSION_DETECTION = 0x20000001;

	/**
	 * Gets/sets driver home directory for USB-scanner.
	 */
	public static final int FTR_GLOBAL_SYNC_DIR = 0x20000002;

	/**
	 * Gets/sets usb host context version
	 **/
	public static final int FTR_GLOBAL_USB_HOST_CONTEXT_VERSION = 0x20000003;

	/**
	 * Enable remote session detection (for
	 * FTR_GLOBAL_ENABLE_REMOTE_SESSION_DETECTION)
	 */
	public final static int FTR_GLOBAL_VALUE_REMOTE_SESSION_ENABLE = 0x20000001;

	/**
	 * Disable remote session detection (for
	 * FTR_GLOBAL_ENABLE_REMOTE_SESSION_DETECTION)
	 */
	public final static int FTR_GLOBAL_VALUE_REMOTE_SESSION_DISABLE = 0x20000000;

	/**
	 * maximum supported usb host context version
	 */
	public final static int FTR_GLOBAL_VALUE_USB_HOST_CONTEXT_VERSION_MAX = 0x20000001;

	/**
	 * Light values are 32 plus a bit: 1, 2 or 4.
	 */
	public static final int FTR_LIGHT_NO_LIGHT = 32;
	public static final int FTR_LIGHT_MAIN_IFRED = 33;
	public static final int FTR_LIGHT_ADDITIONAL_IFRED = 34;
	public static final int FTR_LIGHT_BACK_IFRED = 36;

	public static final int FTR_ERROR_NO_ERROR = 0;
	/**
	 * Error code for an empty frame, next to 0 for no error.
	 */
	public static final int FTR_ERROR_EMPTY_FRAME = 4306;

	/**
	 * Property id for use with ftrScanSetProperty.
	 */
	public static final int FTR_PROPERTY_LFD_LEVEL = 2;

	void ftrScanCloseDevice(Pointer device);

	public int ftrSetBaseInterface(Pointer device);

	Pointer ftrScanOpenDevice();

	public int ftrScanGetSerialNumber(Pointer device, byte[] serialString);

	/**
	 * Set value of diodes
	 * 
	 * @param device
	 *            Handle to the scanner
	 * @param point_a
	 *            State of the first diode (green color)
	 * @param point_b
	 *            State of the second diode (red color)
	 * @return true - success, false - failure
	 **/
	boolean ftrScanSetDiodesStatus(Pointer device, int point_a, int point_b);

	/**
	 * Opens the first available device on the certain interface
	 * 
	 * @param iface
	 * @return Handle to the scanner OR NULL in case of fail
	 **/
	Pointer ftrScanOpenDeviceOnInterface(int iface);

	/**
	 * Returns whether a finger is on the sensor; the structure receives frame details.
	 */
	boolean ftrScanIsFingerPresent(Pointer device, FrameParameters frameParameters);

	/**
	 * Fills nWidth and nHeight, which decide every image buffer size in FutronicAdapter.
	 */
	public boolean ftrScanGetImageSize(Pointer device, FutronicImagemSize pImageSize);

	/**
	 * imagem must hold nWidth times nHeight bytes.
	 */
	public boolean ftrScanGetFrame(Pointer device, byte[] imagem, FrameParameters fp);

	/**
	 * DoWait is passed as an int flag; Image must be large enough for one image.
	 */
	public boolean ftrScanGetImage2(Pointer handle, int DoWait, byte[] Image);

	public boolean ftrScanGetImage(Pointer handle, int DoWait, byte[] Image);

	/**
	 * pInterfaces should have FTR_MAX_INTERFACE_NUMBER entries; FutronicAdapter reads only index
	 * 0.
	 */
	public boolean ftrScanGetInterfaces(int[] pInterfaces);

	/**
	 * Two overloads with the same native name; JNA chooses by the Java argument types, and
	 * FutronicAdapter uses the long pair.
	 */
	boolean ftrScanSetOptions(Pointer device, FrameParameters options);

	boolean ftrScanSetOptions(Pointer device, long options, long mask);

	/**
	 * The current options are written into options[0].
	 */
	boolean ftrScanGetOptions(Pointer device, long[] options);

	/**
	 * prop is a property id such as FTR_PROPERTY_LFD_LEVEL; value is passed as raw bytes.
	 */
	public boolean ftrScanSetProperty(Pointer device, int prop, byte[] value);

	/**
	 * Gets version info
	 * 
	 * @param device
	 *            Handle to opened device
	 * @param pVersionInfo
	 *            Pointer to structure which receives version info
	 * @return true - success, false - failure
	 **/
	boolean ftrScanGetVersion(Pointer device, VersionInfo pVersionInfo);

}
