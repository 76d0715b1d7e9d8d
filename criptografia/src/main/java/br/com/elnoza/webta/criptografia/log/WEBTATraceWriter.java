package br.com.elnoza.webta.criptografia.log;

import java.io.IOException;
import java.io.Writer;

/**
 * Esta classe é responsável pela escrita no arquivo de log técnico de negócio remessa e retorno 
 * para o sistema WEBTA.
 * 
 * @see WEBTATrace
 *
 */
@SuppressWarnings("all")
public class WEBTATraceWriter extends Writer {
	
	/**
	 * Stays null until setTipoLog runs, so writing earlier throws a NullPointerException.
	 */
	private WEBTATrace trace = null;
	
	/**
	 * Método que seta o tipo de log sendo remessa ou retorno.
	 * @param tipoLog Integer
	 * @throws WEBTAConfigureLogException
	 */
	public void setTipoLog(int tipoLog) throws WEBTAConfigureLogException {
		// Any code other than remessa resolves to the retorno trace, and the same shared instance
		// is reused.
		this.trace = WEBTATrace.getInstance(tipoLog);
	}
	
	/**
	 * Método sem efeito; não há recurso a ser fechado.
	 * @throws IOException
	 */
	public void close() throws IOException {
	}

	/**
	 * Método sem efeito; a escrita no log técnico não é bufferizada aqui.
	 * @throws IOException
	 */
	public void flush() throws IOException {
	}
	
	/**
	 * Grava no log técnico os len caracteres do array a partir de off.
	 * @param cbuf char[]
	 * @param off int
	 * @param len int
	 * @throws IOException
	 */
	public void write(char[] cbuf, int off, int len) throws IOException {
		write(new String(cbuf, off, len));
	}

	/**
	 * Método sem efeito; caracteres isolados não são gravados no log técnico.
	 * @param c int
	 */
	public void write(int c) throws IOException {
		
	}

	/**
	 * Grava no log técnico os len caracteres da String a partir de off.
	 * @param str String
	 * @param off int
	 * @param len int
	 */
	public void write(String str, int off, int len) throws IOException {
		write(str.substring(off, off + len));
	}

	/**
	 * Método que possibilita escrever caracteres no log técnico.
	 * @param cbuf char[]
	 */
	public void write(char[] cbuf) throws IOException {
		// Each call becomes its own timestamped trace line, because the layout ends every message
		// with a line break.
		trace.gravarLog(String.valueOf(cbuf));
	}

	/**
	 * Método que possibilita a escrita no log técnico.
	 * @param str String
	 */
	public void write(String str) throws IOException {
		trace.gravarLog(str);
	}
}
