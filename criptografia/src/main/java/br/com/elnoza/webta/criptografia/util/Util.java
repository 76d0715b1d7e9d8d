package br.com.elnoza.webta.criptografia.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Classe: Util
 * 
 */

public final class Util {
	private static Util instance;

	/**
	 * Construtor default
	 */
	private Util(){
	}

	/**
	 * Utilizado o padrão Singleton para retornar uma única instância para a classe. 
	 * @return a instance da classe
	 */
	public static Util getInstance() {
		// Created on first call; later calls reuse the same object.
		if (instance == null) {
			instance = new Util();
		}
		return instance;
	}

	/**
	 * Retorna a data atual formatada ("yyyy ano em quatro digitos, MM = mes e dd = dia"). 
	 * @return Data no padrão yyyyMMdd.
	 */	
	public String anoMesDia() {
		// A new formatter is built on each call, so no SimpleDateFormat is shared between callers.
		// The date follows the machine's default time zone.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * Obtém o último elemento do caminho informado (nome do arquivo).
	 * @param arquivo caminho do arquivo
	 * @return String retorno (processado)
	 */	
	public String obterArquivo(String arquivo){

		// Splits only on File.separator. Empty tokens are dropped, so "a/b/c.txt" on Unix gives
		// "c.txt" and "a/b/" gives "b". An empty string gives null.
		StringTokenizer stringToken = new StringTokenizer(arquivo, File.separator);

		int pontoToken     = stringToken.countTokens();
		int pontoControle  = 1;


		String retorno = null;
		String token = "";

		while (stringToken.hasMoreTokens()) {

			// Earlier tokens are read only to move forward; only the last one is kept.
			if (pontoControle == pontoToken) {
				token = stringToken.nextToken();
				retorno = token;
			}else{
				token = stringToken.nextToken();
				pontoControle++;
			}
		}
		return retorno;
	}

	/**
	 * Remove o '_' inicial do nome do arquivo, se houver.
	 * @param nomeArquivo nome do arquivo
	 * @return String
	 */	
	public String formatarNomeArquivo(String nomeArquivo){
		
		StringBuffer stringBufferControle = new StringBuffer();
	
		int tamanhoString = nomeArquivo.length();
		
		// Drops only the first character, and only when it is '_', so "__A" becomes "_A". An empty
		// name returns "".
		for (int controle = 0; controle <= tamanhoString - 1; controle++) {
			if ( (nomeArquivo.charAt(0) == '_') ){
				if (controle != 0){
					stringBufferControle.append(nomeArquivo.charAt(controle));
				}
			} else if (nomeArquivo.charAt(0) != '_') {
				stringBufferControle.append(nomeArquivo.charAt(controle)); 
			}
		}
		return stringBufferControle.toString();
	}

}
