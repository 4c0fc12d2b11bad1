/*
 * A lazily created singleton over the scanner and ANSI SDK bindings, sharing one device handle and
 * one cached image size. The constructor loads the libraries, opens the device, then reads the
 * image size, in that order because the size query needs the handle. A capture goes
 * getBufferImage, then getMinutiaFromBuffer for the template or convertBufferToImage for a
 * 90-pixel-wide JPEG preview. closeDevice sets the handle to null until openDevice runs again.
 */
package br.gov.go.detran.library.futronic;

import br.gov.go.detran.config.Environment;
import br.gov.go.detran.exception.NotificarExcessaoException;
import br.gov.go.detran.util.LogUtil;

import com.sun.jna.Pointer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import javax.imageio.ImageIO;

public final class FutronicAdapter {

	private FTRScanAPI ftrScanAPI;

	private FTRAnsiSDK ftrAnsiSDK;

	private FutronicImagemSize futronicImagemSize;

	private Pointer device;

	/**
	 * Created on the first getInstance call; if the constructor throws, it stays null and the next
	 * call tries again.
	 */
	private static FutronicAdapter instance;

	private Environment env = Environment.getInstance();

	/**
	 * Order matters: the libraries must exist before openDevice, and the handle must exist before
	 * loadImageSize.
	 */
	private FutronicAdapter() {
		loadLibraries();
		openDevice();
		loadImageSize();
	}

	public void openDevice() {
		openDevice(false);
	}

	public static FutronicAdapter getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new FutronicAdapter();

		return instance;
	}

	private void loadLibraries() {
		try {
			this.ftrScanAPI = new LibraryConfig().ftrScanAPI();
			this.ftrAnsiSDK = new LibraryConfig().ftrAnsiSDK();
		} catch (Exception e) {
			throw new NotificarExcessaoException("FTR: Falha ao carregar a lib! " + e.getMessage(), e);
		}
	}

	public Optional<byte[]> getBufferImage() {
		// One byte per pixel, so a 320 by 480 frame needs 153600 bytes.
		byte[] buffer = new byte[futronicImagemSize.nWidth * futronicImagemSize.nHeight];

		if (ftrAnsiSDK.ftrAnsiSdkCaptureImage(device, buffer)) {
			return Optional.of(buffer);
		}

		return Optional.empty();
	}

	public byte[] convertBufferToImage(byte[] imagem) throws IOException {
		
		// With no known size, returns an empty array instead of building an image.
		if(futronicImagemSize.nWidth == 0 || futronicImagemSize.nHeight == 0) {
			return new byte[0];
		}
		
		BufferedImage bufferedImage = new BufferedImage(futronicImagemSize.nWidth, futronicImagemSize.nHeight, BufferedImage.TYPE_BYTE_GRAY);

		DataBuffer dataBuffer = bufferedImage.getRaster().getDataBuffer();

		// Copies getSize() bytes, so imagem must hold at least width times height bytes; any extra
		// bytes are ignored.
		for (int i = 0; i < dataBuffer.getSize(); i++) {
			dataBuffer.setElem(i, imagem[i]);
		}
		
		// Scales to 90 pixels wide, keeping the aspect ratio; 320 by 480 becomes 90 by 135.
		bufferedImage = redimencionarImagem(bufferedImage, 90);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Turns off ImageIO's disk cache so the write stays in memory.
		ImageIO.setUseCache(false);
		try {
			ImageIO.write(bufferedImage, "jpg", baos);
			return baos.toByteArray();
		} finally {
			try {
				// A failure to close is only logged, so a finished JPEG is still returned.
				baos.close();
			} catch (IOException e) {
				LogUtil.writeLog(e);
			}
		}
	}

	private BufferedImage redimencionarImagem(BufferedImage imagem, int x) throws IOException {
		try {

			// Width -1 tells AWT to keep the aspect ratio for the height.
			Image out = imagem.getScaledInstance(x, -1, Image.SCALE_AREA_AVERAGING);
			int width = out.getWidth(null);
			int height = out.getHeight(null);
			BufferedImage resizedImage = new BufferedImage(width, height, imagem.getType());

			Graphics2D g = resizedImage.createGraphics();
			// Src writes the source pixels over the target instead of blending them.
			g.setComposite(AlphaComposite.Src);

			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawImage(out, 0, 0, width, height, null);
			g.dispose();

			return resizedImage;
		} catch (Exception e) {
			// Any scaling failure is rethrown as an IOException, matching the caller's throws
			// clause.
			throw new IOException(e);
		}
	}

	/**
	 * The native call fills buffer; the result only says whether a frame was read.
	 */
	public boolean isCaptureFrame(byte[] buffer) {
		FrameParameters out = new FrameParameters();
		return ftrScanAPI.ftrScanGetFrame(this.device, buffer, out);
	}

	private void loadImageSize() {
		// The size is read once, so reopening the device never refreshes it.
		if (this.futronicImagemSize != null) {
			return;
		}
		FutronicImagemSize imageSize = new FutronicImagemSize();

		if (ftrScanAPI.ftrScanGetImageSize(device, imageSize)) {
			this.futronicImagemSize = imageSize;
		} else {
			throw new NotificarExcessaoException("FTR: Falha ao carregar tamanho da imagem!");
		}
	}

	/**
	 * Gera a minucia a partir da imagem
	 * 
	 * @param buffer imagem capturada pelo leitor
	 * @return minucia gerada ou vazio em caso de falha
	 */
	public Optional<byte[]> getMinutiaFromBuffer(final byte[] buffer) {
		// Only index 0 is read back, as the template length.
		int[] sizeMinutia = new int[4];
		int maxTemplateSize = ftrAnsiSDK.ftrAnsiSdkGetMaxTemplateSize();
		byte[] minutiaFinger = new byte[maxTemplateSize];

		// Passes 0 as the type and the cached width and height for the raw buffer.
		if (ftrAnsiSDK.ftrAnsiSdkCreateTemplateFromBuffer(device, 0, buffer, futronicImagemSize.nWidth,
				futronicImagemSize.nHeight, minutiaFinger, sizeMinutia)) {
			// Trims the buffer to the length the SDK reported.
			return Optional.of(Arrays.copyOfRange(minutiaFinger, 0, sizeMinutia[0]));
		}

		return Optional.empty();
	}

	public void turnOnLed(TypeLED luz) {
		// The boolean result of the native call is not checked.
		this.ftrScanAPI.ftrScanSetDiodesStatus(this.device, luz.getPoint_a(), luz.getPoint_b());
	}

	public VersionInfo getVersion() {
		VersionInfo version = new VersionInfo();
		// The success flag is not checked, so a failed call returns an unfilled structure.
		ftrScanAPI.ftrScanGetVersion(this.device, version);
		return version;
	}

	public String getSerial() {
		// A fixed 7-byte buffer, decoded with the platform default charset.
		byte[] serial = new byte[7];
		ftrScanAPI.ftrScanGetSerialNumber(this.device, serial);
		return new String(serial);
	}

	public boolean isPresentDevice() {
		int[] interfaces = new int[FTRScanAPI.FTR_MAX_INTERFACE_NUMBER];
		ftrScanAPI.ftrScanGetInterfaces(interfaces);
		// Only a value of 1 at index 0 means no device; any other value, even when the call fails,
		// returns true.
		if (interfaces[0] == 1) {
			// Dispositivo não localizado
			return false;
		}
		return true;
	}

	public void closeDevice() {
		this.ftrScanAPI.ftrScanCloseDevice(this.device);
		// Later device calls get a null handle until openDevice runs again.
		this.device = null;
	}

	/**
	 * Inicia o leitor para uso.
	 */
	private void openDevice(boolean isColorMinutiaBlack) {
		this.device = ftrScanAPI.ftrScanOpenDevice();

		if (this.device == null) {
			// The exception message comes from the falha.iniciar.leitor property.
			throw new NotificarExcessaoException(env.getProperty("falha.iniciar.leitor"));
		}

		// The public openDevice always passes false, so only the branch with mask 64 runs there;
		// the other passes mask 0.
		if (isColorMinutiaBlack) {
			ftrScanAPI.ftrScanSetOptions(this.device, 64L, 0L);
		} else {
			ftrScanAPI.ftrScanSetOptions(this.device, 64L, 64L);
		}

	}

	public Pointer getDevice() {
		return device;
	}

	public boolean isFingerPresent() {
		FrameParameters out = new FrameParameters();
		return ftrScanAPI.ftrScanIsFingerPresent(this.device, out);
	}

	public void ftrAnsiSdkMatchTemplates(byte[] minucia1, byte[] minucia2) {
		int[] retorno = new int[1];
		ftrAnsiSDK.ftrAnsiSdkMatchTemplates(minucia1, minucia2, retorno);
	}

}
