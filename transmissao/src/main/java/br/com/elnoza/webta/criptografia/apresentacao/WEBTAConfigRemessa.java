/*
 * Reads a properties file that describes a remittance job: a WebTA endpoint, the input, success
 * and error directories, and a polling frequency. carregar must be called, and must return true,
 * before the getters hold usable values. It fills the fields in a fixed order and stops at the
 * first key that fails, leaving the later fields null. Each directory is checked by really writing
 * and deleting a small test file. The static carregaCaminhoLogRemessa reads the log directory from
 * the same file on its own, reporting only to the console rather than through the log objects.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.log.WEBTALog;
import br.com.elnoza.webta.criptografia.log.WEBTATrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class WEBTAConfigRemessa {
	/**
	 * Holds the key/value pairs read by carregar. Every private carrega* helper reads from it.
	 */
	private Properties propriedades = new Properties();

	private static final String CONFIG_END_POINT = "config_endPoint";

	private static final String CONFIG_REMESSA_LOG_PATH = "path_log_remessa";

	private static final String CONFIG_REMESSA_PATH = "path_remessa";

	private static final String CONFIG_REMESSA_SUCESSO_PATH = "path_sucesso_remessa";

	private static final String CONFIG_REMESSA_ERRO_PATH = "path_erro_remessa";

	private static final String CONFIG_FREQUENCIA_REMESSA = "frequencia_remessa";

	/**
	 * Used whenever the configured frequency is missing, unparseable or below 1. The log message
	 * treats the unit as minutes.
	 */
	private static final int FREQUENCIA_DEFAULT = 1;

	private String enderecoWebTA;


	private String caminhoRemessa;

	private String caminhoRemessaSucesso;

	private String caminhoRemessaErro;

	private int frequencia;
	
	private WEBTALog log;
	
	private WEBTATrace logTrc;
	
	public WEBTAConfigRemessa(WEBTALog logErro, WEBTATrace logTrace) {
		this.log = logErro;
		this.logTrc = logTrace;
	}
	

	/**
	 * If the file cannot be read, the error is logged and loading continues with empty properties.
	 * The endpoint lookup then fails, so the method returns false. Returns true only when the
	 * endpoint and all three directories load. The frequency never causes a false result.
	 */
	public boolean carregar(String arquivoConfiguracao) {
		log.gravarLog("Carregando arquivo de configuracao: '"+arquivoConfiguracao+"'.");
		try (FileInputStream entrada = new FileInputStream(arquivoConfiguracao)) {
			propriedades.load(entrada);
		} catch (IOException e) {
			log.gravarErroLog("Nao foi possivel carregar o arquivo de configuracao: '" + arquivoConfiguracao + "'.", e);
		}
		log.gravarLog("Iniciando a leitura das chaves.");
		enderecoWebTA = carregaEndereco(CONFIG_END_POINT);
		if (enderecoWebTA == null) {
			return false;
		}
		caminhoRemessa = carregaCaminho(CONFIG_REMESSA_PATH);
		if (caminhoRemessa == null) {
			log.gravarErroLog("Nao foi possivel carregar a chave '"+CONFIG_REMESSA_PATH+"'.");
			return false;
		}
		log.gravarLog("Chave "+CONFIG_REMESSA_PATH+"='"+caminhoRemessa+"'.");

		caminhoRemessaSucesso = carregaCaminho(CONFIG_REMESSA_SUCESSO_PATH);
		if (caminhoRemessaSucesso == null) {
			log.gravarErroLog("Nao foi possivel carregar a chave '"+CONFIG_REMESSA_SUCESSO_PATH+"'.");
			return false;
		}
		log.gravarLog("Chave "+CONFIG_REMESSA_SUCESSO_PATH+"='"+caminhoRemessaSucesso+"'.");

		caminhoRemessaErro = carregaCaminho(CONFIG_REMESSA_ERRO_PATH);
		if (caminhoRemessaErro == null) {
			log.gravarErroLog("Nao foi possivel carregar a chave '"+CONFIG_REMESSA_ERRO_PATH+"'.");
			return false;
		}
		log.gravarLog("Chave "+CONFIG_REMESSA_ERRO_PATH+"='"+caminhoRemessaErro+"'.");
		
		frequencia = carregaFrequencia(CONFIG_FREQUENCIA_REMESSA);
			
		return true;
	}

	
	/**
	 * Applies the same rules as carregaCaminho to path_log_remessa: non-empty, an existing
	 * directory, and writable by means of tempLogs.con. Returns the path with a trailing
	 * separator, or null.
	 */
	public static String carregaCaminhoLogRemessa(String arquivoConfiguracao) {
		String caminhoLogs = null;
		Properties propLog = new Properties();
		
		try (FileInputStream entrada = new FileInputStream(arquivoConfiguracao)) {
			propLog.load(entrada);
		} catch (IOException e) {
			System.out.println("Nao foi possivel carregar o arquivo de configuracao. '" + arquivoConfiguracao + "' - "+e.getMessage());
		}
		
		caminhoLogs = propLog.getProperty(CONFIG_REMESSA_LOG_PATH);
		if (caminhoLogs == null || "".equalsIgnoreCase(caminhoLogs)) {
			System.out.println("No arquivo: "+arquivoConfiguracao+" o diretorio: "+CONFIG_REMESSA_LOG_PATH+", nao foi configurado corretamente.");
			return null;
		}
		if (!caminhoLogs.endsWith(File.separator)) {
			caminhoLogs = caminhoLogs.concat(File.separator);
		}
		
		File diretorioLogs = new File(caminhoLogs);
		if (diretorioLogs.exists() && diretorioLogs.isDirectory()) {
			
			File tempTesteLogs = new File(diretorioLogs, "tempLogs.con");
			FileOutputStream fosLogs = null;
			
			try{
				tempTesteLogs.createNewFile();
				fosLogs = new FileOutputStream(tempTesteLogs);
				fosLogs.write("tempLogs".getBytes());
			}catch(IOException io){
				System.out.println("Diretorio " + CONFIG_REMESSA_LOG_PATH + " com problema.");
				// A failed write yields null. If closing or deleting the test file then fails, the
				// finally block also returns null.
				caminhoLogs = null;
			}finally{
				try{
					if (fosLogs != null) {
						fosLogs.flush();
						fosLogs.close();
						tempTesteLogs.delete();
					}
				}catch(IOException io){
					System.out.println("Diretorio " + CONFIG_REMESSA_LOG_PATH + " com problema. Erro tentar apagar arquivo de teste tempLogs.con");
					return null;
				}
			}/* Fim do try-catch */
			
		}else{
			System.out.println("No arquivo: "+arquivoConfiguracao+" o diretorio: "+CONFIG_REMESSA_LOG_PATH+" configurado, nao e um diretorio valido.");
			return null;
		}
	
		return caminhoLogs;		
	}


	/**
	 * Treats a missing or empty value as a failure, logs it, and returns null.
	 */
	private String carregaEndereco(String chave) {
		String endereco = propriedades.getProperty(chave);
		if (endereco == null || "".equalsIgnoreCase(endereco)) {
			log.gravarErroLog("Nao foi possivel carregar a chave '"+chave+"'.");
			return null;
		}
		log.gravarLog("Chave "+chave+"='"+endereco+"'.");
		return endereco;
	}

	/**
	 * Normalises the path to end with the platform separator; for example "/dados/remessa" becomes
	 * "/dados/remessa/" on Unix. The directory must already exist, since nothing here creates it.
	 */
	private String carregaCaminho(String chave) {
		String caminho = propriedades.getProperty(chave);
		if (caminho == null || "".equalsIgnoreCase(caminho)) {
			log.gravarErroLog("Nao foi possivel carregar a chave '"+chave+"'.");
			return null;
		}
		if (!caminho.endsWith(File.separator)) {
			caminho = caminho.concat(File.separator);
		}
		
		log.gravarLog("Verificando existencia diretorio '"+chave+"': '"+caminho+"'.");
		File diretorio = new File(caminho);
		if (diretorio.exists() && diretorio.isDirectory()) {
			log.gravarLog("Verificando permissao diretorio '"+chave+"': '"+caminho+"'.");
			
			
			File tempTeste = new File(diretorio, "temp.con");
			FileOutputStream fos = null;
			
			// Writing temp.con proves write permission. Any IOException makes the result null, so
			// carregar rejects the directory.
			try{
				tempTeste.createNewFile();
				fos = new FileOutputStream(tempTeste);
				fos.write("temp".getBytes());
			}catch(IOException io){
				log.gravarErroLog("Diretorio "+ "'"+chave+"'"+ ": '"+caminho+"' com problema.",io);
				caminho = null;
			}finally{
				try{
					// Cleanup runs only if the stream was opened. Unlike the static log check, a
					// failure here is only logged and the path is still returned.
					if (fos != null) {
						fos.flush();
						fos.close();
						tempTeste.delete();
					}
				}catch(IOException io){
					log.gravarErroLog("Diretorio "+ "'"+chave+"'" + " com problema. Erro tentar apagar arquivo de teste temp.con",io);
				}
			}
		    
			
		}else{
			log.gravarErroLog("Diretorio '"+chave+"': '"+caminho+"' invalido.");
			return null;
		}
	
		return caminho;

	}

	/**
	 * A missing key passes null to parseInt, which throws NumberFormatException. That leaves 0,
	 * which the range check replaces with 1. Likewise "0" or "-3" becomes 1, while "5" stays 5.
	 * The final log line prints the raw configured value, not the value returned.
	 */
	private int carregaFrequencia(String chave) {
		String valor = propriedades.getProperty(chave);
		int frequencia = 0;
		try {
			frequencia = Integer.parseInt(valor);
		} catch (NumberFormatException e) {
			log.gravarErroLog("Chave '"+chave+"'='"+valor+"' invalida.", e);
		}
		if (frequencia < 1) {
			log.gravarErroLog("Chave '"+chave+"'='"+valor+"' invalida. Assumindo valor default de "
					+FREQUENCIA_DEFAULT+" minuto.");
			
			frequencia = FREQUENCIA_DEFAULT;
		}
		log.gravarLog("Chave '"+chave+"'='"+valor+"'.");
		return frequencia;
	}

	public String getCaminhoRemessa() {
		return caminhoRemessa;
	}


	public String getCaminhoRemessaSucesso() {
		return caminhoRemessaSucesso;
	}


	public String getCaminhoRemessaErro() {
		return caminhoRemessaErro;
	}


	public int getFrequencia() {
		return frequencia;
	}



	public String getEnderecoWebTA() {
		return enderecoWebTA;
	}

}
