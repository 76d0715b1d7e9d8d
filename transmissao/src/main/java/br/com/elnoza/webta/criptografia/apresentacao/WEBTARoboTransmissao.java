/*
 * Runs an unattended upload loop for a remittance directory. executar sets up the logs, decodes
 * the key file with its password into a client id and a transmission key, and loads the
 * configuration, then hands control to processaRemessa. processaRemessa repeatedly picks one file
 * via obterArquivoTransmissao, authenticates when needed, sends it with transmitirArquivo and
 * moves it with moverArquivo into a dated folder under the success or error directory. The fields
 * cfg, transmissao, idCliente and chaveTransmissao are shared state that executar and autenticar
 * must fill before the loop uses them, and any fatal setup failure ends the JVM with
 * System.exit(1).
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.criptografia.log.WEBTAConfigureLogException;
import br.com.elnoza.webta.criptografia.log.WEBTALog;
import br.com.elnoza.webta.criptografia.log.WEBTATrace;
import br.com.elnoza.webta.criptografia.negocio.WEBTAArquivoTransmissao;
import br.com.elnoza.webta.criptografia.util.Util;
import br.com.elnoza.webta.criptografia.util.WEBTAEmTransmissaoFilenameFilter;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;
import br.com.elnoza.webta.security.exception.CryptoException;
import br.com.elnoza.webta.security.exception.ParameterException;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;
import br.com.elnoza.webta.transferencia.WEBTAComunicacaoException;
import br.com.elnoza.webta.transferencia.WEBTATransferencia;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WEBTARoboTransmissao extends Thread {
    
    /* Tempo que a aplicacao ficara em sleep apos ocorrer um erro de comunicacao com o Web Service. */
    protected static final long SLEEP_ERRO_COMUNICACAO_WEBSERVICE = 2 * 60000;
    private String caminhoChave;
	private String senhaChave;
    private WEBTATransferencia transmissao;
    private static final Util UTILITARIO = Util.getInstance();
    /**
     * Static, so it is shared by every instance; it is cleared before each directory scan and
     * refilled by registrarListaDeArquivos, keyed by the name returned from
     * UTILITARIO.obterArquivo.
     */
    private static final Map LISTA_ARQ_LIDOS = new HashMap();
    private WEBTATrace logTrace;
    private WEBTALog log;
    private static final String WEBTACLIENT_PROPERTIES = "WebTACliente.properties";
    /**
     * Stays null until executar loads it, so processaRemessa and obterArquivoTransmissao require
     * executar to have run first.
     */
    private WEBTAConfigRemessa cfg;
    /**
     * Filled together with idCliente by autenticarParametros and passed to transmissao.autenticar
     * on every authentication or re-authentication.
     */
    private byte[] chaveTransmissao;
    private String idCliente;

	/**
	 * Order matters: logging is configured first because every later step writes to log, then the
	 * key is decoded, re-checked, and the configuration read; each failure aborts the process. The
	 * final return false is reached only if processaRemessa returns, and its outer loop has no
	 * exit.
	 */
	public boolean executar(String caminhoChave, String senhaChave) {
		
		this.caminhoChave = caminhoChave;
		this.senhaChave = senhaChave;		
				
         // Configura LOG padrão
        try {
            String diretorioLog = WEBTAConfigRemessa.carregaCaminhoLogRemessa(WEBTACLIENT_PROPERTIES);
            // A null directory means the properties file could not be read; the process exits
            // before log is ever dereferenced.
            if (diretorioLog == null) {
                System.out.println("Problema na leitura do arquivo '"
                                                + WEBTACLIENT_PROPERTIES
                                                + "' para configuração do diretório de logs, o sistema será abortado.");
                System.exit(1);
            }
            // Operation log and trace are written to the same directory read from the properties
            // file.
            log = WEBTALog.getInstance(WEBTALog.WEBTA_REMESSA_OPERACAO, diretorioLog);
            logTrace = WEBTATrace.getInstance(WEBTATrace.WEBTA_REMESSA_OPERACAO, diretorioLog);
        } catch (WEBTAConfigureLogException e3) {
            System.out.println("Problemas na configuracao do log, o sistema sera abortado.");
            e3.printStackTrace();
            System.exit(1);
        }
        // Reaching here guarantees log and logTrace are non-null, since each failure path above
        // calls System.exit.
        log.gravarLog("*** WEBTA TRANSMISSAO AUTOMATICA INICIADO ***");
        logTrace.gravarLog("*** WEBTA TRANSMISSAO AUTOMATICA INICIADO ***");

        // autentica os parametros informados no atributo
        try {
            log.gravarLog("Autenticando informacoes chave e senha.");
            // Decodes the key file and stores idCliente and chaveTransmissao for later
            // authentication.
            autenticarParametros(caminhoChave, senhaChave);
            log.gravarLog("Autenticacao de chave e senha validados com sucesso.");            	
        } catch (WEBTAComunicacaoException e2) {
            log.gravarErroLog(e2.getMessage(), e2.getCause());
            System.out
                                      .println("Problemas na autenticacao da chave e da senha, o sistema sera abortado. Verificar log.");
            System.exit(1);
        }
        
        // testa parametros informados no atributo
        try {
            log.gravarLog("Testando chave e senha.");
            // Decodes the same key file a second time without storing anything; a failure here
            // gets its own console message.
            validarParametros(caminhoChave, senhaChave);
            log.gravarLog("Teste de chave e senha executado com sucesso.");            
        } catch (WEBTAComunicacaoException e2) {
            log.gravarErroLog(e2.getMessage(), e2.getCause());
            System.out
                                      .println("Problemas nos testes da chave e da senha, o sistema sera abortado. Verificar log.");
            System.exit(1);
        }

        cfg = new WEBTAConfigRemessa(log, logTrace);
        log.gravarLog("Iniciando leitura dos parâmetros de configuração.");
        // carregar returns false on any configuration problem, and without cfg the loop cannot
        // run, so the process exits.
        if (!cfg.carregar(WEBTACLIENT_PROPERTIES)) {
            log.gravarLog("Problema na leitura da configuração.");
            System.exit(1);
        }
        log.gravarLog("Leitura dos parâmetros de configuração realizada com sucesso.");

        // Blocks indefinitely; the loop ends only through System.exit or an unchecked exception.
        processaRemessa(log, logTrace);
        
		return false;
	}
	
	/**
	 * A state machine with three phases per file: poll until a file appears, authenticate if no
	 * session is open, then transmit and decide from the result code whether to retry the same
	 * file or move it and poll again.
	 */
	public void processaRemessa(WEBTALog log, WEBTATrace logTrace) {

		// Tracks whether transmissao holds a live session; it is reset when the directory is idle
		// and on TX_ERRO_SESSAO, forcing a fresh authentication.
		boolean autenticado = false;
        WEBTAArquivoTransmissao arquivo = null;
        int iRet = 0;

        while (true) {

            // fica varrendo o diretório até encontrar algum arquivo a transmitir
            while (arquivo == null) {
                log.gravarLog("Inicia busca de arquivos.");
                
                // registrando os arquivos encontrados
                LISTA_ARQ_LIDOS.clear();
                // Returns at most one file per scan, or null when the directory is empty or
                // unreadable.
                arquivo = obterArquivoTransmissao();

                if (arquivo == null) {

                    // Closes the open session before sleeping, so an idle period never keeps a
                    // session alive.
                    if (autenticado) {
                        transmissao.desautenticar();
                        autenticado = false;
                    }

                    try {
                        log.gravarLog("Nenhum arquivo encontrado, nova busca em " + cfg.getFrequencia()
                                        + " minuto(s).");
                        // Minutes to milliseconds: with a frequency of 5, 5 * 1000 * 60 = 300000
                        // ms. An interruption only cuts the wait short and triggers a new scan.
                        Thread.sleep((cfg.getFrequencia() * 1000) * 60);
                    } catch (InterruptedException ie) {}
                }
            }

            // Remains true for the retry cases (session and communication errors), so the same
            // file is sent again; only success or a file error clears it.
            boolean transmiteMesmoArquivo = true;

            // enquanto enviar o mesmo arquivo
            while (transmiteMesmoArquivo) {

                // autentica na aplicacao
                while (!autenticado) {
                    log.gravarLog("Efetuando autenticacao com o Servidor.");
                    // Three outcomes: a server fault or a WEBTAComunicacaoException aborts the
                    // process, while a RemoteException waits two minutes and retries the
                    // authentication.
                    try {
                        autenticar();
                        autenticado = true;
                    } catch (WSWEBTAFault fe) {
                        log.gravarLog("Erro na autenticacao com o Web Service - " + fe.getMessage1());
                        System.out.println("Erro na autenticacao com o Web Service - " + fe.getMessage1()
                                        + "\nO sistema sera abortado.Verificar log.");
                        System.exit(1);
                    } catch (RemoteException re) {
                        log.gravarLog("Aplicacao nao conseguiu conectar com o Servidor '"
                                                          + cfg.getEnderecoWebTA() + "'. "
                                                          + "Aplicacao aguardara "
                                                          + WEBTARoboTransmissao.SLEEP_ERRO_COMUNICACAO_WEBSERVICE
                                                          / 1000 / 60 + " minutos e tentara novamente.");
                        log.gravarErroLog(re.getMessage(), re.getCause());
                        try {
                            // sleep is the static Thread.sleep inherited from the superclass, the
                            // same wait used in the TX_ERRO_COMUNICACAO case.
                            sleep(WEBTARoboTransmissao.SLEEP_ERRO_COMUNICACAO_WEBSERVICE);
                        } catch (InterruptedException ie) {}
                    } catch (WEBTAComunicacaoException we) {
                        log.gravarErroLog(we.getMessage(), we.getCause());
                        System.out.println("Problemas na autenticacao do WEBTAAppTransmissao, o sistema sera abortado."
                                                        + "Verificar log.");
                        System.exit(1);
                    }
                }

                try {
                    log.gravarLog("Iniciando transmissao do arquivo: " + UTILITARIO.obterArquivo(arquivo.getPArquivo().toString()));
                    // transmitirArquivo may rename the file first, so arquivo.getPArquivo() can
                    // point to a new path after this call.
                    iRet = transmitirArquivo(arquivo);
                } catch (IOException ioe) {
                    // Reported on the console rather than through log, since the exception is
                    // described as a logging failure.
                    System.out.println("Erro na geracao de log ao transmitir arquivo - " + ioe.getMessage());
                    // The transfer did not finish, so the file goes to the error directory.
                    iRet = WEBTATransferencia.TX_ERRO_ARQUIVO;
                } catch (WEBTAArquivoException wae) {
                    log.gravarLog(wae.getMessage());
                    iRet = WEBTATransferencia.TX_ERRO_ARQUIVO;
                }

                // The code comes from the server transfer or is forced to TX_ERRO_ARQUIVO by the
                // catch blocks above.
                switch (iRet) {

                // reautentica e transmite novamente o mesmo arquivo
                case WEBTATransferencia.TX_ERRO_SESSAO:
                    // The session expired or was rejected; the inner loop re-authenticates and
                    // resends the same file.
                    autenticado = false;
                    break;

                // erro de comunicação, aguarda dois minutos e tenta transmitir novamente o mesmo arquivo.
                case WEBTATransferencia.TX_ERRO_COMUNICACAO:
                    try {
                        // Keeps both the session flag and the current file, so after two minutes
                        // the same file is transmitted again.
                        Thread.sleep(WEBTARoboTransmissao.SLEEP_ERRO_COMUNICACAO_WEBSERVICE);
                    } catch (InterruptedException ie) {}
                    break;

                // houve sucesso na transmissao do arquivo, vai para o próximo arquivo
                case WEBTATransferencia.TX_OK:
                    try {
                        // A failed move is only logged; the file still counts as handled and the
                        // loop goes back to polling.
                        moverArquivo(arquivo, cfg.getCaminhoRemessaSucesso());
                    } catch (WEBTAArquivoException e2) {
                        log.gravarErroLog(e2.getMessage(), e2.getCause());
                    }
                    // After a successful move arquivo points to its new location, so the logged
                    // name is the one inside the dated success folder.
                    log.gravarLog("Arquivo " + UTILITARIO.obterArquivo(arquivo.getPArquivo().toString())+ " transmitido com sucesso.");
                    arquivo = null;
                    transmiteMesmoArquivo = false;
                    break;

                // erro na transmissao do arquivo, vai para o próximo arquivo
                default:
                    // Covers TX_ERRO_ARQUIVO, including the cases forced by the catch blocks, and
                    // any other return code; the file is moved to the error directory instead of
                    // being retried.
                    log.gravarLog("Erro na transmissao do arquivo: "
                                                                            + UTILITARIO
                                                                                                                   .obterArquivo(arquivo
                                                                                                                                                             .getPArquivo()
                                                                                                                                                             .toString()));
                    try {
                        moverArquivo(arquivo, cfg.getCaminhoRemessaErro());
                    } catch (WEBTAArquivoException e2) {
                        log.gravarErroLog(e2.getMessage(), e2.getCause());
                    }
                    arquivo = null;
                    transmiteMesmoArquivo = false;
                }
            }
        }
		
	}

	/**
	 * Builds a new WEBTATransferencia on every authentication, replacing the one used by
	 * transmitirArquivo and desautenticar, wired to the server address and both log writers.
	 */
	private void autenticar() throws WEBTAComunicacaoException, RemoteException {
        transmissao = new WEBTATransferencia(cfg.getEnderecoWebTA(), log.getLogWriter(), logTrace.getTraceWriter());
        transmissao.autenticar(idCliente, chaveTransmissao);
    }
    
    /**
     * Decodes the password-protected key file into one byte array, then extracts the client id and
     * the transmission key from it; the three checked failure types are wrapped in
     * WEBTAComunicacaoException so executar handles a single type.
     */
    private void autenticarParametros(String caminhoChave, String senhaChave) throws WEBTAComunicacaoException {
        try {
            byte[] transfFileKey = WEBTACryptoUtil.decodeKeyFile(new File(caminhoChave), senhaChave);
            idCliente = WEBTACryptoUtil.getIdFromDecodedFileKey(transfFileKey);
            chaveTransmissao = WEBTACryptoUtil.getKeyFromDecodedFileKey(transfFileKey);
        } catch (IOException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (CryptoException e) {
            throw new WEBTAComunicacaoException(e);
        } catch (ParameterException e) {
            throw new WEBTAComunicacaoException(e);
        }
    }
    
    /**
     * Repeats the same decode and extraction but discards the results; it succeeds only if all
     * three calls succeed.
     */
    private void validarParametros(String caminhoChave, String senhaChave) throws WEBTAComunicacaoException {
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

    /**
     * Obtem o proximo arquivo a transmitir do diretorio de remessa, dando
     * preferencia aos arquivos que ja estavam em transmissao.
     * 
     * @return Arquivo disponivel para transmitir ao WEB TA Server, ou null se nao houver.
     */
    private WEBTAArquivoTransmissao obterArquivoTransmissao() {
        // Files already marked as in transmission are picked first, so an interrupted transfer
        // resumes before new files are taken.
        WEBTAArquivoTransmissao arquivo = null;
        // Files matched by WEBTAEmTransmissaoFilenameFilter take priority. The whole directory is
        // listed only when none match. A directory that cannot be listed counts as empty.
        File pArquivo = new File(cfg.getCaminhoRemessa());
        File[] arquivos = pArquivo.listFiles(new WEBTAEmTransmissaoFilenameFilter());

        if (arquivos == null || arquivos.length == 0) {
            arquivos = pArquivo.listFiles();
        }
        // File.listFiles returns null when the path is not a directory or cannot be read.
        if (arquivos == null) {
            arquivos = new File[0];
        }
        registrarListaDeArquivos(arquivos);
        // Takes the first entry of the array; File.listFiles does not guarantee any ordering, so
        // which file goes first depends on the platform.
        if (arquivos.length > 0) {
            arquivo = new WEBTAArquivoTransmissao();
            arquivo.setCaminhoArquivo(cfg.getCaminhoRemessa());
            arquivo.setNomeArquivo(arquivos[0].getAbsolutePath());
            arquivo.setPArquivo(arquivos[0]);
            // The total size is taken once, before any rename or transmission.
            arquivo.setQtBytesTotalArquivo(arquivos[0].length());
        }

        return arquivo;
    }

    /**
     * Registra em LISTA_ARQ_LIDOS os arquivos encontrados no diretório de remessa,
     * indexados pelo nome do arquivo.
     *
     * @param arquivos
     */

    private void registrarListaDeArquivos(File[] arquivos) {
        // Builds one descriptor per listed file, the same way obterArquivoTransmissao builds the
        // chosen one.
        int quantidadeArquivos = arquivos.length;
        for (int controlador = 0; controlador < quantidadeArquivos; controlador++) {
            WEBTAArquivoTransmissao arquivoTransmissao = new  WEBTAArquivoTransmissao();
            arquivoTransmissao.setCaminhoArquivo(cfg.getCaminhoRemessa());
            arquivoTransmissao.setNomeArquivo(arquivos[controlador].getAbsolutePath());
            arquivoTransmissao.setPArquivo(arquivos[controlador]);
            arquivoTransmissao.setQtBytesTotalArquivo(arquivos[controlador].length());
            // A later file whose obterArquivo name matches an earlier key replaces that entry.
            LISTA_ARQ_LIDOS.put(UTILITARIO.obterArquivo(arquivos[controlador].getAbsolutePath()), arquivoTransmissao);
        }
    }

    /**
     * Transmite o arquivo ao Web TA Server. Caso o nome do arquivo ainda nao
     * possua o separador inicial '_', o arquivo e renomeado antes da transmissao.
     * @param arquivo
     *            Arquivo a transmitir.
     * @throws WEBTAArquivoException
     * @return Codigo de retorno da transmissao.
     */
    private int transmitirArquivo(WEBTAArquivoTransmissao arquivo) throws WEBTAArquivoException, IOException {

    	String iarquivo = arquivo.getPArquivo().getPath();
    	
    	// Names already starting with '_' have been renamed on an earlier attempt and are sent
    	// without renaming again.
    	if( !existeSeparadorInicial(UTILITARIO.obterArquivo(iarquivo))){

    		// For example, /remessa/dados.txt becomes /remessa/_dados.txt.
    		String path = renomeieArquivo(arquivo);

    		// renameTo reports failure only through its return value; the exception thrown here
    		// makes processaRemessa treat the file as TX_ERRO_ARQUIVO and move it to the error
    		// directory.
    		if(arquivo.getPArquivo().renameTo(new File(path))){
    			
    			// somente carregar o novo nome se o renameTo der ok
    			File aux = new File(path);
    			// The descriptor is updated only when the renamed file is confirmed on disk, so it
    			// never points to a missing path.
    			if(aux.exists()){
    				arquivo.setPArquivo(aux);
    			}else{
    				throw new WEBTAArquivoException("Erro ao renomear arquivo:" + arquivo.getPArquivo().getPath() + "(2)");
    			}
    		}else{
    			//não renomeou 
    			throw new WEBTAArquivoException("Erro ao renomear arquivo:" + arquivo.getPArquivo().getPath());
    		}
   		
    	}
    	
        // Returns one of the WEBTATransferencia TX_* codes that processaRemessa switches on.
        return transmissao.transmitirArquivo(arquivo.getPArquivo().getAbsolutePath());
    }
    
    /**
     * Only builds the path: parent directory, separator, '_' and the original name; the rename
     * itself happens in transmitirArquivo.
     */
    private String renomeieArquivo(WEBTAArquivoTransmissao webTAArquivoTransmissao){
        //Cria novo nome
        String novoArquivo = webTAArquivoTransmissao.getPArquivo().getParent() + File.separator + "_" 
        	+ webTAArquivoTransmissao.getPArquivo().getName();   
    	return novoArquivo;
    }

    /**
     * Move o arquivo transmitido para o subdiretório do dia atual dentro do
     * diretório informado.
     * @param arquivo
     * @param diretorio
     * @throws WEBTAArquivoException
     */
    private void moverArquivo(WEBTAArquivoTransmissao arquivo, String diretorio) throws WEBTAArquivoException {

        // The base success or error directory must already exist; only the dated subfolder below
        // it is created here.
        File pDiretorio = new File(diretorio);

        if (!pDiretorio.exists() || !pDiretorio.isDirectory()) {
            throw new WEBTAArquivoException("Não foi possível mover arquivo "
                                + arquivo.getPArquivo().getAbsolutePath() +
                                                               " diretorio destino informado não existe ou não é diretório.");
        }

        // cria o diretorio ano+mes+dia atual
        pDiretorio = diretorioAnoMesDiaMovArquivo(pDiretorio);

        File novoArquivo = null;

        //Verifica se arquivo possui separador inicial '_'.
        if(arquivo.getPArquivo().getName().startsWith("_")){
            novoArquivo = new File(pDiretorio.getAbsolutePath() + File.separator
                             + arquivo.getPArquivo().getName().substring(1));            
        }else{            
            novoArquivo = new File(pDiretorio.getAbsolutePath() + File.separator
                            + arquivo.getPArquivo().getName());
        }
        
        //Verifica se o arquivo existe, e o renomeia adicionando HHmmssSSS.
        if(novoArquivo.exists()){
            // On a name clash a time suffix is appended, for example dados.txt becomes
            // dados.txt.143005123 for 14:30:05.123.
            novoArquivo = new File(novoArquivo.getPath() + "." + (new SimpleDateFormat("HHmmssSSS")).format(new Date()));
        }
        
        // renameTo can fail, for example when the target is on another file system; the file then
        // stays where it was and the exception goes to the caller.
        if (!arquivo.getPArquivo().renameTo(novoArquivo)) {
            throw new WEBTAArquivoException("Não foi possível mover arquivo "
                             + arquivo.getPArquivo().getAbsolutePath() + " para "
                                                     + novoArquivo.getAbsolutePath());
        }

        // informa o novo arquivo para ser registrado nos logs de aplicação
        arquivo.setPArquivo(novoArquivo);
    }

    public String getCaminhoChave() {
        return this.caminhoChave;
    }

    public void setCaminhoChave(String value) {
        this.caminhoChave = value;
    }

	public String getSenhaChave() {
        return this.senhaChave;
    }

    public void setSenhaChave(String value) {
        this.senhaChave = value;
    }
	
	/**
	 * True only when the file name's first character is '_', the marker added by renomeieArquivo.
	 */
	private boolean existeSeparadorInicial(String arquivo){

		return arquivo.charAt(0) == '_';
	}
	

	/**
	 * Uses mkdir, which creates a single level, so the given directory must exist; an existing
	 * dated folder is reused, and a null or non-directory argument throws.
	 */
	private File diretorioAnoMesDiaMovArquivo(File diretorio) throws WEBTAArquivoException{

		File novoDiretorio = null;

		if (diretorio != null && diretorio.isDirectory()) {
			novoDiretorio = new File(diretorio.getAbsolutePath() + File.separator + UTILITARIO.anoMesDia());
			if (!novoDiretorio.exists()) {
				if (!novoDiretorio.mkdir()) {
					throw new WEBTAArquivoException("Problemas na criação de arquivo no formato " + UTILITARIO.anoMesDia());
				}
			}
		} else {
			throw new WEBTAArquivoException("Problemas na criação de arquivo no formato " +  UTILITARIO.anoMesDia());
		}

		return novoDiretorio;
	}	
	
	
}
