package br.com.elnoza.webta.criptografia.log;

import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.ManagerProperties;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * Esta classe centraliza o mecanismo de configuração e escrita em arquivos de log para o
 * WEBTA. Foi utilizado o framework Log4J, que provê da flexibilidade para configuração
 * do log. Esta classe foi projetada como um Singleton e não é multi-thread.   
 *
 */
@SuppressWarnings("all")
public final class WEBTALog {

	/**
	 * Operation codes match those of WEBTATrace. getInstance treats any value other than
	 * WEBTA_REMESSA_OPERACAO as retorno.
	 */
	public static final int WEBTA_RETORNO_OPERACAO = 1;
	
	public static final int WEBTA_REMESSA_OPERACAO = 2;
	
	private static WEBTALog instanceRemessa = null;
	
	private static WEBTALog instanceRetorno = null;
	
	public static final String INIT_LOG_REMESSA = "remessa";
	
	public static final String INIT_LOG_RETORNO = "retorno";
	
	/** Recupera todas as propriedades para este objeto. */
	private final ManagerProperties managerProperties = ManagerProperties.getInstance();
	
	private Logger logger;
	
	private int operacao;
	
	private WEBTALogWriter logWriter;
	
	/**
	 * Reads the directory from the configuration, and a missing or empty entry stops creation.
	 * Only getInstance calls this, always with one of the two codes, so pathLog is always set.
	 */
	private WEBTALog(int op) throws WEBTAConfigureLogException {
		String pathLog = null;
		operacao = op;
		if (operacao == WEBTA_REMESSA_OPERACAO) {
			pathLog = this.managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_LOG_PATH);
			if (pathLog == null || pathLog.length() == 0)
				throw new WEBTAConfigureLogException("Não existe caminho de configuração para o log remessa definido.");
			
			pathLog = pathLog + File.separator + INIT_LOG_REMESSA + ".log";
		
		} else if (operacao == WEBTA_RETORNO_OPERACAO) {
			pathLog = this.managerProperties.caminhoConfig(Constantes.CONFIG_RETORNO_LOG);
			if (pathLog == null || pathLog.length() == 0)
				throw new WEBTAConfigureLogException("Não existe caminho de configuração para o log retorno definido.");
			
			pathLog = pathLog + File.separator + INIT_LOG_RETORNO + ".log";
		}
		
		// Each operation gets a logger of its own, so remessa and retorno messages only reach their
		// own file.
		this.logger = Logger.getLogger(WEBTALog.class.getName() + "."
				+ (operacao == WEBTA_REMESSA_OPERACAO ? INIT_LOG_REMESSA : INIT_LOG_RETORNO));
		// The properties file is looked up relative to this class, in its own package.
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		PatternLayout patternLayout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %m%n");
		DailyRollingFileAppender dailyRollingFileAppender;
		try {
			// Rolls the file daily, and the previous file is renamed with a dot and a yyyyMMdd
			// suffix, so remessa.log becomes remessa.log.yyyyMMdd.
			dailyRollingFileAppender = new DailyRollingFileAppender(patternLayout, pathLog, "\'.\'yyyyMMdd");
			this.logger.addAppender(dailyRollingFileAppender);
		
		} catch (IOException ex) {
			// A file that cannot be opened is reported as a configuration error, with the
			// IOException kept as the cause.
			throw new WEBTAConfigureLogException("Problema na " + 
					"configuração inicial do mecanismo de log de Negocio.", ex);
		}
		this.logWriter = new WEBTALogWriter();
	}
	
	/**
	 * Implementa o método construtor da classe que será utilizado para passagem de parâmetros.
	 * @param op Define a operação requisitada pela aplicação.
	 * @param diretorioBaseLog Define o caminho base onde estão armazenados os arquivos de log.
	 */
	private WEBTALog(int op, String diretorioBaseLog) throws WEBTAConfigureLogException {
		// The directory is used as given, without the emptiness check done by the other
		// constructor.
		String pathLog = null;
		operacao = op;
		if (operacao == WEBTA_REMESSA_OPERACAO) {
			pathLog = diretorioBaseLog 
					+ File.separator +  INIT_LOG_REMESSA + ".log";
		
		} else if (operacao == WEBTA_RETORNO_OPERACAO) {
			pathLog = diretorioBaseLog 
					+ File.separator + INIT_LOG_RETORNO + ".log";
		}
		
		this.logger = Logger.getLogger(WEBTALog.class.getName() + "."
				+ (operacao == WEBTA_REMESSA_OPERACAO ? INIT_LOG_REMESSA : INIT_LOG_RETORNO));
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		PatternLayout patternLayout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %m%n");
		DailyRollingFileAppender dailyRollingFileAppender;
		try {
			dailyRollingFileAppender = new DailyRollingFileAppender(patternLayout, pathLog, "\'.\'yyyyMMdd");
			this.logger.addAppender(dailyRollingFileAppender);
		
		} catch (IOException ex) {
			throw new WEBTAConfigureLogException("Problema na " + 
					"configuração inicial do mecanismo de log de Negocio.", ex);
		}
		this.logWriter = new WEBTALogWriter();
	}
	
	/**
	 * Retorna a instância de WEBTALog.
	 * @param operacao Determina a operação que será executada.
	 * @return WEBTALog
	 * @throws WEBTAConfigureLogException
	 */
	public static WEBTALog getInstance(int operacao) throws WEBTAConfigureLogException {
		
		WEBTALog retorno = null;

		if (operacao == WEBTA_REMESSA_OPERACAO) {

			if (instanceRemessa == null) {
				// The field must be assigned before setTipoLog, because the writer calls
				// getInstance back and has to find this instance instead of building another.
				instanceRemessa = new WEBTALog(WEBTA_REMESSA_OPERACAO);
				instanceRemessa.getLogWriter().setTipoLog(WEBTA_REMESSA_OPERACAO);
			}
			retorno = instanceRemessa;

		} 
		else {

			if (instanceRetorno == null) {
				instanceRetorno = new WEBTALog(WEBTA_RETORNO_OPERACAO);
				instanceRetorno.getLogWriter().setTipoLog(WEBTA_RETORNO_OPERACAO);
			}
			retorno = instanceRetorno;
		}

		return retorno;
	}
	
	/**
	 * Método que cria uma nova instância de WEBTALog. 
	 * @param operacao Define a operação requisitada pela aplicação.
	 * @param diretorioBaseLog Define o caminho base onde estão armazenados os arquivos de log.
	 * @return WEBTALog
	 */
	public static WEBTALog getInstance(int operacao, String diretorioBaseLog) throws WEBTAConfigureLogException {
		
		WEBTALog retorno = null;

		if (operacao == WEBTA_REMESSA_OPERACAO) {

			// diretorioBaseLog is only used on the first call for each operation. Later calls
			// return the stored instance and ignore it.
			if (instanceRemessa == null) {
				instanceRemessa = new WEBTALog(WEBTA_REMESSA_OPERACAO, diretorioBaseLog);
				// The writer looks the log up through the single-argument getInstance, which finds
				// the instance already stored here.
				instanceRemessa.getLogWriter().setTipoLog(WEBTA_REMESSA_OPERACAO);
			}
			retorno = instanceRemessa;

		} 
		else {

			if (instanceRetorno == null) {
				instanceRetorno = new WEBTALog(WEBTA_RETORNO_OPERACAO, diretorioBaseLog);
				instanceRetorno.getLogWriter().setTipoLog(WEBTA_RETORNO_OPERACAO);
			}
			retorno = instanceRetorno;
		}

		return retorno;
	}
	
	/**
	 * Escreve uma mensagem de erro no arquivo de log.
	 * @param erro Determina a mensagem de erro.
	 */
	public void gravarErroLog(String erro) {
		this.logger.setLevel(Level.toLevel(""));
		this.logger.error(erro);
	}

	/**
	 * Escreve uma mensagem de erro no arquivo de log.
	 * @param erro Determina a mensagem de erro.
	 * @param cause Determina a causa da exceção.
	 */
	public void gravarErroLog(String erro, Throwable cause) {
		// The level is forced to ALL on every write so that messages pass whatever level
		// log4j.properties gives this logger.
		this.logger.setLevel(Level.ALL);
		this.logger.error(erro, cause);
	}

	/**
	 * Escreve uma mensagem de procediemnto no arquivo de log.
	 * @param processo Determina a mensagem de procedimento.
	 */
	public void gravarLog(String processo) {
		this.logger.setLevel(Level.ALL);
		this.logger.info(processo);
	}
	
	/**
	 * Retorna o objeto WEBTALogWriter.
	 * @return WEBTALogWriter
	 */
	public WEBTALogWriter getLogWriter() {
		return this.logWriter;
	}
}
