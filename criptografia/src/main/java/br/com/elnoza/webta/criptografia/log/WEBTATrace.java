package br.com.elnoza.webta.criptografia.log;

import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.ManagerProperties;

import java.io.File;
import java.io.IOException;

import org.apache.axis.utils.JavaUtils;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * Esta classe centraliza o mecanismo de configuração e escrita em arquivos de log tecnico de 
 * negócio remessa e retorno para o sistema WEBTA. Foi utilizado o framework Log4J, que provê da 
 * flexibilidade para configuração do log. Esta classe foi projetada como um Singleton e não é
 * multi-thread.
 *
 */
@SuppressWarnings("all")
public final class WEBTATrace {
	/**
	 * Same codes as WEBTALog. getInstance treats anything but WEBTA_REMESSA_OPERACAO as retorno.
	 */
	public static final int WEBTA_RETORNO_OPERACAO = 1;
	
	public static final int WEBTA_REMESSA_OPERACAO = 2;
	
	private Logger logger;
	
	private static WEBTATrace instanceRemessa = null;
	
	private static WEBTATrace instanceRetorno = null;
	
	private int operacao;
	
	private final ManagerProperties managerProperties = ManagerProperties.getInstance();
	
	private static final String MENS_LOG_REMESSA = "Não existe caminho de configuração para o log tecnico de remessa definido.";
	
	private static final String MENS_LOG_RETORNO = "Não existe caminho de configuração para o log tecnico de retorno definido.";
	
	private WEBTATraceWriter writer;
	
	private WEBTATrace(int op) throws WEBTAConfigureLogException {
		String pathTrace = null;
		operacao = op;
		
		if (operacao == WEBTA_REMESSA_OPERACAO) {
			// Trace files use the same directory key as the business log and differ only in file
			// name, trace_remessa.log instead of remessa.log.
			pathTrace = this.managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_LOG_PATH);

			if (pathTrace == null || pathTrace.length() == 0)
				throw new WEBTAConfigureLogException(MENS_LOG_REMESSA);

			pathTrace = pathTrace + File.separator + Constantes.INIT_LOG_TRACE_REMESSA + ".log";
		} 
		else if (operacao == WEBTA_RETORNO_OPERACAO) {
			pathTrace = this.managerProperties.caminhoConfig(Constantes.CONFIG_RETORNO_LOG);

			if (pathTrace == null || pathTrace.length() == 0)
				throw new WEBTAConfigureLogException(MENS_LOG_RETORNO);

			pathTrace = pathTrace + File.separator + Constantes.INIT_LOG_TRACE_RETORNO + ".log";
		}
		
		// Each operation gets a logger of its own, so remessa and retorno messages only reach their
		// own trace file.
		this.logger = Logger.getLogger(WEBTATrace.class.getName() + "."
				+ (operacao == WEBTA_REMESSA_OPERACAO ? "remessa" : "retorno"));
		
		// The Axis JavaUtils logger also receives the trace appender, so its messages go to the
		// same trace file.
		Logger loggerAxis = Logger.getLogger(JavaUtils.class);
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		// %x inserts the nested diagnostic context of the calling thread, which is empty when
		// nothing was pushed.
		PatternLayout patternLayout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %x %m%n");
		DailyRollingFileAppender dailyRollingFileAppender;
		try {
			dailyRollingFileAppender = 
				new DailyRollingFileAppender(patternLayout, pathTrace, "\'.\'yyyyMMdd");
			this.logger.addAppender(dailyRollingFileAppender);
			loggerAxis.addAppender(dailyRollingFileAppender);
		} 
		catch (IOException ex) {
			throw new WEBTAConfigureLogException("Problema na " + 
					"configuração inicial do mecanismo de log de Trace.", ex);
		}
		this.writer = new WEBTATraceWriter();
	}
	
	/**
	 * Implementa o método construtor da classe que será utilizado para passagem de parâmetros.
	 * @param op Define a operação requisitada pela aplicação.
	 * @param diretorioBaseLog Define o caminho base onde estão armazenados os arquivos de log.
	 */
	private WEBTATrace(int op, String diretorioBaseLog) throws WEBTAConfigureLogException {
		String pathTrace = null;
		operacao = op;
		
		if (operacao == WEBTA_REMESSA_OPERACAO) {
			// The given directory is used as is, without the emptiness check done by the other
			// constructor.
			pathTrace = diretorioBaseLog + File.separator + Constantes.INIT_LOG_TRACE_REMESSA + ".log";
		}
		else if (operacao == WEBTA_RETORNO_OPERACAO) {
			pathTrace = diretorioBaseLog + File.separator + Constantes.INIT_LOG_TRACE_RETORNO + ".log";
		}
		
		this.logger = Logger.getLogger(WEBTATrace.class.getName() + "."
				+ (operacao == WEBTA_REMESSA_OPERACAO ? "remessa" : "retorno"));
		
		Logger loggerAxis = Logger.getLogger(JavaUtils.class);
		PropertyConfigurator.configure(getClass().getResource("log4j.properties"));
		PatternLayout patternLayout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %x %m%n");
		DailyRollingFileAppender dailyRollingFileAppender;
		try {
			dailyRollingFileAppender = 
				new DailyRollingFileAppender(patternLayout, pathTrace, "\'.\'yyyyMMdd");
			this.logger.addAppender(dailyRollingFileAppender);
			loggerAxis.addAppender(dailyRollingFileAppender);
		} 
		catch (IOException ex) {
			throw new WEBTAConfigureLogException("Problema na " + 
					"configuração inicial do mecanismo de log de Trace.", ex);
		}
		this.writer = new WEBTATraceWriter();
	}
	
	/**
	 * Retorna a instância de WEBTATrace.
	 * @param operacao Determina qual operação será executada.
	 * @return WEBTATrace
	 * @throws WEBTAConfigureLogException
	 */
	public static WEBTATrace getInstance(int operacao) throws WEBTAConfigureLogException {
		
		WEBTATrace retorno = null;

		if (operacao == WEBTA_REMESSA_OPERACAO) {

			if (instanceRemessa == null) {
				// The field must be assigned before setTipoLog, because the writer calls
				// getInstance back and must receive this instance instead of creating a new one.
				instanceRemessa = new WEBTATrace(WEBTA_REMESSA_OPERACAO);
				instanceRemessa.getTraceWriter().setTipoLog(WEBTA_REMESSA_OPERACAO);
			}
			retorno = instanceRemessa;

		} else {

			if (instanceRetorno == null) {
				instanceRetorno = new WEBTATrace(WEBTA_RETORNO_OPERACAO);
				instanceRetorno.getTraceWriter().setTipoLog(WEBTA_RETORNO_OPERACAO);
			}

			retorno = instanceRetorno;
		}

		return retorno;
	}
	
	/**
	 * Método que cria uma nova instância de WEBTATrace. 
	 * @param operacao Define a operação requisitada pela aplicação.
	 * @param diretorioBaseLog Define o caminho base onde estão armazenados os arquivos de log.
	 * @return WEBTATrace
	 */
	public static WEBTATrace getInstance(int operacao, String diretorioBaseLog) throws WEBTAConfigureLogException {
		
		WEBTATrace retorno = null;

		if (operacao == WEBTA_REMESSA_OPERACAO) {

			// diretorioBaseLog is only used on the first call for each operation and is ignored
			// afterwards.
			if (instanceRemessa == null) {
				instanceRemessa = new WEBTATrace(WEBTA_REMESSA_OPERACAO, diretorioBaseLog);
				instanceRemessa.getTraceWriter().setTipoLog(WEBTA_REMESSA_OPERACAO);
			}
			retorno = instanceRemessa;

		} else {

			if (instanceRetorno == null) {
				instanceRetorno = new WEBTATrace(WEBTA_RETORNO_OPERACAO, diretorioBaseLog);
				instanceRetorno.getTraceWriter().setTipoLog(WEBTA_RETORNO_OPERACAO);
			}
			retorno = instanceRetorno;
		}

		return retorno;
	}
	
	/**
	 * Método que grava um log para erro.
	 * @param erro Determina o erro.
	 * @param cause Determina a causa do erro.
	 */
	public void gravarErroLog(String erro, Throwable cause) {
		// Forcing ALL on each call keeps messages from being filtered out by the level in
		// log4j.properties.
		this.logger.setLevel(Level.ALL);
		this.logger.error(erro, cause);
	}
	
	/**
	 * Método que grava um log para processo.
	 * @param processo Determina o processo.
	 */
	public void gravarLog(String processo) {
		this.logger.setLevel(Level.ALL);
		this.logger.info(processo);
	}
	
	/**
	 * Método que retorna a instância de WEBTATraceWriter.
	 * @return WEBTATraceWriter
	 */
	public WEBTATraceWriter getTraceWriter() {
		return this.writer;
	}
}
