/*
 * Runs the automatic file reception loop. executar reads the log directory from the properties
 * file and opens the error log and the trace log there. It then decodes the key file to get the
 * client id and transmission key, decodes it again only as a check, and loads the remaining
 * configuration into cfg. processaArquivos then repeats a cycle: authenticate with the server,
 * receive files into the return directory, end the session and sleep for the configured number of
 * minutes. idCliente, chaveTransmissao and cfg must all be set by executar before the loop runs.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.criptografia.log.WEBTAConfigureLogException;
import br.com.elnoza.webta.criptografia.log.WEBTALog;
import br.com.elnoza.webta.criptografia.log.WEBTATrace;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;
import br.com.elnoza.webta.security.exception.CryptoException;
import br.com.elnoza.webta.security.exception.ParameterException;
import br.com.elnoza.webta.transferencia.WEBTAComunicacaoException;
import br.com.elnoza.webta.transferencia.WEBTATransferencia;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

public class WEBTARoboRecepcao extends Thread {

    /**
     * Contantes da aplicacao.
     */
    protected static final long SLEEP_ERRO_COMUNICACAO_WEBSERVICE = 120000;

    /**
     * O conector para comunicação com o WEBTA.
     */
    private static WEBTATransferencia recepcao;
	/**
	 * Opened in executar in the same directory as log; its writer is passed to every
	 * WEBTATransferencia built in the loop.
	 */
	private WEBTATrace logTrace;

    /**
     * Objeto que possui a responsabilidade de manter o log em
     * arquivo da aplicação.
     */
    private WEBTALog log;
    /**
     * A relative name, so it resolves against the process working directory. The file is read
     * twice, once for the log directory and once by cfg.carregar.
     */
    private static final String WEBTACLIENT_PROPERTIES = "WebTACliente.properties";
    
    /**
     * Objeto que possui a responsabilidade de ler do arquivo as
     * configurações da aplicação.
     */
    private WEBTAConfigRetorno cfg;


    /** propriedades da transmissao */
    private byte[] chaveTransmissao;
    /**
     * Set together with chaveTransmissao by autenticarParametros, and sent to the server on each
     * authentication.
     */
    private String idCliente;
    /**
     * Método principal da Aplicação de Recepção Automática.
     */
    public void executar(String caminhoChave, String senhaChave) {

    
		// This must run first, because both loggers need the directory; on failure the method
		// returns with only the console messages printed by carregaCaminhoLogRetorno.
		String diretorioLog = WEBTAConfigRetorno
				.carregaCaminhoLogRetorno(WEBTACLIENT_PROPERTIES);
		if (diretorioLog == null || diretorioLog.length() < 1) {
			return;
		}
	
		try {
			// Both loggers use the WEBTA_RETORNO_OPERACAO type in the same directory; if either
			// fails, nothing else runs.
			this.log = WEBTALog.getInstance(WEBTALog.WEBTA_RETORNO_OPERACAO, diretorioLog);
			this.logTrace = WEBTATrace.getInstance(WEBTATrace.WEBTA_RETORNO_OPERACAO, diretorioLog);
		} catch (WEBTAConfigureLogException e3) {
			System.out.println("Problemas na configuracao do log, o sistema sera abortado.");
			e3.printStackTrace();
			return;
		}
		


		
        this.log.gravarLog("*** WEBTA RECEPCAO AUTOMATICA INICIADO ***");
        this.logTrace.gravarLog("*** WEBTA RECEPCAO AUTOMATICA INICIADO ***");

		
		
		
		try {
			this.log.gravarLog("Autenticando informacoes chave e senha.");
			// Stores the decoded id and key in the fields; if decoding fails, the method returns
			// before any configuration is read.
			autenticarParametros(caminhoChave, senhaChave);
			this.log.gravarLog("Autenticacao de chave e senha validados com sucesso.");
		} catch (WEBTAComunicacaoException e2) {
			this.log.gravarLog("Problemas na autenticacao da chave e da senha.");
			this.log.gravarErroLog(e2.getMessage(), e2.getCause());
			return;
		}
    
        try {
            this.log.gravarLog("Testando chave e senha.");
    
            // Decodes the key file again with the same arguments but keeps nothing, so this only
            // confirms that decoding succeeds.
            validarParametros(caminhoChave, senhaChave);
    
            this.log.gravarLog("Teste de chave e senha executado com sucesso.");
        } catch (WEBTAComunicacaoException e2) {
            this.log.gravarLog("Problemas nos testes da chave e da senha, o sistema sera abortado.");
            this.log.gravarErroLog(e2.getMessage(), e2.getCause());
            return;
          }

        
        // carregar returns false if the endpoint is missing or the return directory is missing or
        // not writable; the frequency falls back to 5 minutes when it is absent or lower than 5.
        this.cfg = new WEBTAConfigRetorno(this.log, this.logTrace);

        this.log.gravarLog("Iniciando leitura dos parâmetros de configuração.");

        if (!this.cfg.carregar(WEBTACLIENT_PROPERTIES)) {
            this.log.gravarLog("Problema na leitura da configuração.");
            return;
        }
        
        this.log.gravarLog("Leitura dos parâmetros de configuração realizada com sucesso.");

        // The loop has no break; it ends only when System.exit is called.
        processaArquivos();

        this.log.gravarLog("Processo de recepcaoo de arquivo abortado.");
    }

    /**
     * Método que processa os arquivos de envio para o servidor.
     */
    public void processaArquivos() {
    	
        for (;;) {
            this.log.gravarLog("Efetuando autenticacao com o Servidor.");

            try {
                // A new connector is built on each cycle and stored in the static field, so the
                // previous session object is replaced.
                this.recepcao = new WEBTATransferencia(this.cfg.getEnderecoWebTA(), this.log.getLogWriter(),this.logTrace.getTraceWriter());
                this.recepcao.autenticar(this.idCliente, this.chaveTransmissao);

            } catch (WSWEBTAFault fe) {

                // A fault from the web service ends the process with exit code 1, whereas a
                // RemoteException is retried.
                this.log.gravarLog("Erro na autenticacao com o Web Service - " + fe.getMessage1());
                
                System.out.println("Erro na autenticacao com o Web Service - " + fe.getMessage1()+"\n"+"O sistema sera abortado.Verificar log.");
                System.exit(1);
            } catch (RemoteException re) {

                // 120000 / 60000 gives 2, so the log reports a 2-minute wait before the next
                // attempt.
                this.log.gravarLog("Aplicacao nao conseguiu conectar com o Servidor '" +
                                this.cfg.getEnderecoWebTA() + "'. " + "Aplicacao aguardara " +
                                SLEEP_ERRO_COMUNICACAO_WEBSERVICE / 60000 +
                                " minutos e tentara novamente.");
                this.log.gravarErroLog(re.getMessage(), re.getCause());
                try {
                    Thread.sleep(SLEEP_ERRO_COMUNICACAO_WEBSERVICE);
                } catch (InterruptedException ie) {
                    // An interrupted wait skips the rest of the delay and retries authentication
                    // at once.
                    continue;
                }

                continue;
            } catch (WEBTAComunicacaoException we) {

                this.log.gravarErroLog(we.getMessage(), we.getCause());
                System.out.println("Problemas na autenticacao do WEBTAAppRecepcao, o sistema sera abortado.Verificar log.");
                // This also ends the process with exit code 1 after logging the cause.
                System.exit(1);
            }

            this.log.gravarLog("Inicia a busca de arquivos.");

            // On false (an I/O error or code -3) the session is closed and the loop authenticates
            // again at once, without sleeping.
            if (!recebeArquivos()) {
                this.recepcao.desautenticar();
                continue;
            }

            this.log.gravarLog("Encerrando sessão.");
            // Reached after receiving finished with true, including the default case, which has
            // already closed the session once.
            this.recepcao.desautenticar();

            try {
                this.log.gravarLog("Nova busca em " +
                                this.cfg.getFrequenciaRetorno() + " minuto(s).");
                // The wait is minutes times 60000 ms; for example, the default 5 gives 300000 ms.
                Thread.sleep(this.cfg.getFrequenciaRetorno() * 60 * 1000);
            } catch (InterruptedException ie) {
                // Nao faz nada, nao sera interrompida
            }
        }
    }

    /**
     * Metodo responsavel por solicitar a recepção de arquivos do servidor.
     * @return true se recepção feita com sucesso.
     */
    private boolean recebeArquivos(){
        int iRet = 0;

        for (;;) {
            try {
                // Each call works on the session opened by processaArquivos; an IOException is
                // printed only to the console.
                iRet = this.recepcao.receberArquivos(this.cfg.getCaminhoRetorno());
            } catch (IOException ioe) {

                System.out.println("Erro na recepcao de arquivos - " + ioe.getMessage());
                return false;
            }

            switch (iRet) {
                // RX_OK ends the cycle normally, so the caller closes the session and sleeps.
                case WEBTATransferencia.RX_OK:

                    this.log.gravarLog("Não existem arquivos para recepcao.");
                    return true;

                // erro de comunicacao com o web service: aguarda e tenta novamente
                case WEBTATransferencia.TX_ERRO_COMUNICACAO:

                    try {
                        Thread.sleep(SLEEP_ERRO_COMUNICACAO_WEBSERVICE);
                    } catch (InterruptedException ie) {
                        // nao faz nada
                    }

                    continue;
                // transmissao cancelada
                case WEBTATransferencia.TX_ERRO_SESSAO:
                    return false;
                // Any other code closes the session and logs a file-system failure, yet returns
                // true, so the caller still sleeps for the full interval.
                default:
                    this.recepcao.desautenticar();
                    this.log.gravarErroLog("Falha no sistema de arquivos no " +
                                    "processo de recepcao de arquivo.");
                    return true;
            }
        }
    }
    /**
     * Metodo responsavel por autenticar a chave e a senha.
     * @param caminhoChave
     * @param senhaChave
     * @throws WEBTAComunicacaoException
     */
    private void autenticarParametros(String caminhoChave, String senhaChave) throws WEBTAComunicacaoException {
        // The three checked exceptions are wrapped in WEBTAComunicacaoException, so executar
        // catches a single type and logs its cause.
        try {
            /* Buscando as informacoes do FileKey */
            byte[] transfFileKey = WEBTACryptoUtil.decodeKeyFile(new File(caminhoChave), senhaChave);
            this.idCliente = WEBTACryptoUtil.getIdFromDecodedFileKey(transfFileKey);
            this.chaveTransmissao = WEBTACryptoUtil.getKeyFromDecodedFileKey(transfFileKey);
        } catch (IOException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (CryptoException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (ParameterException e) {
            throw new WEBTAComunicacaoException(e);
        }
    }
    /**
     * Metodo responsavel por testar a chave e a senha.
     * @param caminhoChave
     * @param senhaChave
     * @throws WEBTAComunicacaoException
     */
    private void validarParametros(String caminhoChave, String senhaChave) throws WEBTAComunicacaoException {
        // Repeats the decode from autenticarParametros without setting idCliente or
        // chaveTransmissao.
        try {
            byte[] fileKey = WEBTACryptoUtil.decodeKeyFile(new File(caminhoChave), senhaChave);
            WEBTACryptoUtil.getIdFromDecodedFileKey(fileKey);
            WEBTACryptoUtil.getKeyFromDecodedFileKey(fileKey);
        } catch (IOException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (CryptoException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (ParameterException e) {
            throw new WEBTAComunicacaoException(e);
        }
    }
}
