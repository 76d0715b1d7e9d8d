/*
 * Holds load-error state as static members shared across the whole process: a text buffer, a raw
 * map, and two flags for the remessa and retorno configuration panels, both false until set.
 */
package br.com.elnoza.webta.criptografia.util;

import java.util.HashMap;
import java.util.Map;

public final class BufferErroCarga {
	public static final StringBuffer ERRO_BUFFER_CARGA = new StringBuffer();
	/**
	 * Raw HashMap, so keys and values are plain Object and access is not synchronized.
	 */
	public static final Map ERROSMAP = new HashMap();
	
	private static boolean erroPainelConfigRemessa = false;
	private static boolean erroPainelConfigRetorno = false;
	
	private BufferErroCarga() {}

	public static void setErroPainelConfigRemessa(boolean valor) {
		BufferErroCarga.erroPainelConfigRemessa = valor;
	}
	
	public static void setErroPainelConfigRetorno(boolean valor) {
		BufferErroCarga.erroPainelConfigRetorno = valor;
	}	
	
	public static boolean getErroPainelConfigRemessa() {
		return erroPainelConfigRemessa;
	}	

	public static boolean getErroPainelConfigRetorno() {
		return erroPainelConfigRetorno;
	}	
}
