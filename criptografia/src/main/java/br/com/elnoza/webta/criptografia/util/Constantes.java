/*
 * Holds shared values for the client: the platform line separator, a generic load-error message,
 * the property keys read through ManagerProperties.caminhoConfig, two console banner texts, a
 * font, and file-name constants for retorno files.
 */
package br.com.elnoza.webta.criptografia.util;

import java.awt.Font;

/**
 * Classe: Constantes
 * 
 * Propósito: Constantes para o WEBTAClient. 
 * 
 */

public final class Constantes {
	
	private Constantes() {
	}	

	// Constantes Gerais
	public static final String QUEBRA_DE_LINHA = System.getProperty("line.separator");
	public static final String MESSAGE_GENERIC_ERRO = "Foi detectado problemas na carga do WEBTA, as seguintes configurações precisam ser revisadas:";
	
	// Propriedades de Configuração
	public static final String CONFIG_REMESSA_PATH 		   = "path_remessa";
	/**
	 * Under the success and error base folders, WEBTAMonitoracaoFS counts the files in a per-day
	 * subfolder named yyyyMMdd, for example base/20240131 on that day.
	 */
	public static final String CONFIG_REMESSA_SUCESSO_PATH = "path_sucesso_remessa"; 
	public static final String CONFIG_REMESSA_ERRO_ARQ_PATH = "path_erro_remessa";
	/**
	 * This folder, and the one named by path_log_retorno, holds daily logs named remessa or
	 * retorno followed by yyyyMMdd and .log.
	 */
	public static final String CONFIG_REMESSA_LOG_PATH 	   = "path_log_remessa";
	public static final String CONFIG_RETORNO_PATH 		   = "path_retorno";
	public static final String CONFIG_RETORNO_LOG 		   = "path_log_retorno";
	public static final String CONFIG_FREQUENCIA_REMESSA   = "frequencia_remessa";
	public static final String CONFIG_FREQUENCIA_RETORNO   = "frequencia_retorno";
	public static final String INIT_LOG_TRACE_REMESSA      = "trace_remessa";
	public static final String INIT_LOG_TRACE_RETORNO      = "trace_retorno";
		
	// Constantes WEBTA
	public static final StringBuffer WEBTA_APP_TRANSMISSAO = new StringBuffer();
	static {
		// Static initializers run in textual order, so QUEBRA_DE_LINHA is already set when the
		// banner is built once at class load.
		WEBTA_APP_TRANSMISSAO.append(QUEBRA_DE_LINHA + "**************************");
		WEBTA_APP_TRANSMISSAO.append("************************************************" + QUEBRA_DE_LINHA);
		WEBTA_APP_TRANSMISSAO.append("* WEBTAAppTransmissao - ");
		WEBTA_APP_TRANSMISSAO.append("Aplicacao para envio de arquivos do tipo Remessa.*" + QUEBRA_DE_LINHA);
		WEBTA_APP_TRANSMISSAO.append("*************************");
		WEBTA_APP_TRANSMISSAO.append("*************************************************" + QUEBRA_DE_LINHA);
	}
	public static final StringBuffer WEBTA_APP_RECEPCAO = new StringBuffer();
	static {
		WEBTA_APP_RECEPCAO.append(QUEBRA_DE_LINHA + "*****************************");
		WEBTA_APP_RECEPCAO.append("*********************************************" + QUEBRA_DE_LINHA);
		WEBTA_APP_RECEPCAO.append("* WEBTAAppRecepcao - ");
		WEBTA_APP_RECEPCAO.append("Aplicacao para recepcao de arquivos do tipo Retorno.*" + QUEBRA_DE_LINHA);
		WEBTA_APP_RECEPCAO.append("******************************");
		WEBTA_APP_RECEPCAO.append("********************************************" + QUEBRA_DE_LINHA);
	}	
	
	// Constantes de fonte
	public static final int TAMANHO_FONT = 10;	
	/**
	 * Plain Verdana at TAMANHO_FONT points, created when Constantes is first loaded.
	 */
	public static final Font FONT_CONF = new Font("Verdana", Font.PLAIN, TAMANHO_FONT);
	
	// Constante de Extensão de Arquivos
	public static final String CONTROLE_RETORNO = "RETORNO.CTL";
	public static final String EXTENSAO_RECEPCAO = ".RX";
		
}
