package br.com.elnoza.webta.criptografia.log;

import java.io.IOException;
import java.io.Writer;

/**
 * Esta classe é responsável pela escrita no arquivo de log de negócio remessa e retorno para o 
 * sistema WEBTA.
 * 
 * @see WEBTALog
 *
 */
@SuppressWarnings("all")
public class WEBTALogWriter extends Writer {
	
	/**
	 * Stays null until setTipoLog runs, and any write before that throws a NullPointerException.
	 */
	private WEBTALog log = null;
	
	/**
	 * Método que seta o tipo de log sendo remessa ou retorno.
	 * @param tipoLog Integer
	 * @throws WEBTAConfigureLogException
	 */
	public void setTipoLog(int tipoLog) throws WEBTAConfigureLogException {
		// Resolves the shared WEBTALog for this code, and any code other than remessa selects
		// retorno.
		this.log = WEBTALog.getInstance(tipoLog);
	}
	
	/**
	 * Método sem efeito; não há recurso a ser fechado.
	 */
	public void close() throws IOException {
	}

	/**
	 * Método sem efeito; a escrita no log não é bufferizada aqui.
	 */
	public void flush() throws IOException {
	}

	/**
	 * Grava no log os len caracteres do array a partir de off.
	 * @param cbuf char[]
	 * @param off int
	 * @param len int
	 * @throws IOException
	 */
	public void write(char[] cbuf, int off, int len) throws IOException {
		write(new String(cbuf, off, len));
	}

	/**
	 * Método sem efeito; caracteres isolados não são gravados no log.
	 * @param c int
	 */
	public void write(int c) throws IOException {
	}

	/**
	 * Grava no log os len caracteres da String a partir de off.
	 * @param str String
	 * @param off int
	 * @param len int
	 */
	public void write(String str, int off, int len) throws IOException {
		write(str.substring(off, off + len));
	}

	/**
	 * Método que possibilita escrever caracteres no log.
	 * @param cbuf char[]
	 */
	public void write(char[] cbuf) throws IOException {
		// Each call becomes its own timestamped log line, because the layout ends every message
		// with a line break.
		log.gravarLog(String.valueOf(cbuf));
	}

	/**
	 * Método que possibilita a escrita no log.
	 * @param str String
	 */
	public void write(String str) throws IOException {
		log.gravarLog(str);
	}
}
