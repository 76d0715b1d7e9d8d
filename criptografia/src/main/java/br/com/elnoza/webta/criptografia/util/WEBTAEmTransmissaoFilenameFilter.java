package br.com.elnoza.webta.criptografia.util;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Classe: WEBTAEmTransmissaoFilenameFilter
 * 
 * Propósito: Utilizado para filtrar os arquivos que estão aguardando transmissão. 
 * 
 */
public class WEBTAEmTransmissaoFilenameFilter extends FileFilter implements FilenameFilter {

	/*
	 * Aceita arquivos existentes cujo nome começa com '_'.
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File file) {
		boolean result = false;
		
		// Null and directories are rejected. A file is accepted only when its name starts with
		// '_'.
		if ( file != null && file.isFile() && file.exists()) {
			result = this.validaNomeArquivo(file.getName());
		}

		return result;
	}	

	/*
	 * Retorna a descrição do Arquivo "WEBTA".
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {
		return "Arquivos WEBTA";
	}

	/**
	 * Aceita arquivos cujo nome começa com '_'.
	 * @param dir diretório do arquivo
	 * @param name nome do arquivo
	 * @return Boolean
	 */
	public boolean accept(File dir, String name) {
		// dir is not used, and there is no file check here. A directory whose name starts with '_'
		// is accepted.
		return this.validaNomeArquivo(name);
	}
	
	/**
	 * Retorna se o nome do arquivo começa com '_'.
	 * @param nome nome do arquivo
	 * @return Boolean
	 */
	private boolean validaNomeArquivo(String nome) {
		boolean result = false;

		if (nome != null) {
			// The prefix test is case-sensitive, and an empty name is rejected.
			result = nome.startsWith("_");
		}
				
		return result;
	}	
}
