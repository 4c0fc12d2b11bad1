/*
 * Loads the reader's native libraries by name into JNA interfaces. A missing or unloadable library
 * becomes an IllegalStateException that carries the library name and the original link error.
 */
package br.gov.go.detran.library.futronic;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Carrega, pelo nome, as bibliotecas nativas do leitor Futronic a partir do caminho de bibliotecas
 * (jna.library.path ou LD_LIBRARY_PATH).
 */
public class LibraryConfig {

	public FTRScanAPI ftrScanAPI() {
		return carregar("ftrScanAPI", FTRScanAPI.class);
	}
	
	public FTRAnsiSDK ftrAnsiSDK() {
		return carregar("ftrAnsiSDK", FTRAnsiSDK.class);
	}
	
	private <T extends Library> T carregar(String nome, Class<T> tipo) {
		try {
			return Native.load(nome, tipo);
		} catch (UnsatisfiedLinkError e) {
			throw new IllegalStateException(nome, e);
		}
	}
}
