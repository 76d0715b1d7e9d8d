package br.com.elnoza.webta.criptografia.negocio;

import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.ManagerProperties;
import br.com.elnoza.webta.criptografia.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * @see WEBTAMonitoracao
 */
public final class WEBTAMonitoracaoFS extends WEBTAMonitoracao {

	/**
	 * Instancia unica
	 */
	private static WEBTAMonitoracaoFS instance;
	
	/**
	 * Construtor default
	 */
	private WEBTAMonitoracaoFS() {
	}

	/**
	 * @return WEBTAMonitoracaoFS instance 
	 */
	public static WEBTAMonitoracao getInstance() {
		// Created on first call; every later call returns the same object.
		if (instance == null) {
			instance = new WEBTAMonitoracaoFS();
		}
		return instance;
	}

	/**
	 * @see WEBTAMonitoracao#obterDadosMonitoracao()
	 */
    @Override
	public WEBTADadosMonitoracao obterDadosMonitoracao() {

		// Each counter reads its directory again, so the result reflects the file system at the
		// moment of this call.
		WEBTADadosMonitoracao webTaDadosMonitoracao = new WEBTADadosMonitoracao();
		
        long quantpendentesTransmissao = pendentesTransmissao();
        
        // The success and error counts look only in a subfolder named with today's date
        // (yyyyMMdd), so both restart from zero when the date changes.
        long quantarquivosTransmitidos = arquivosTransmitidos();
        long quanterrostransmissao 	   = errosTransmissao();
        long quantarquivosrecebidos    = totalArquivosRecebidos();

		webTaDadosMonitoracao.setTotalArquivosPendentes(quantpendentesTransmissao);
		webTaDadosMonitoracao.setTotalArquivosTransmitidos(quantarquivosTransmitidos);
		webTaDadosMonitoracao.setTotalArquivosErroTransmissao(quanterrostransmissao);
		webTaDadosMonitoracao.setTotalArquivosRecebidos(quantarquivosrecebidos);		
		
		return webTaDadosMonitoracao;	
	}

	/**
	 * @see WEBTAMonitoracao#obterLogNegocioRemessa()
	 */
    @Override
	public FileReader obterLogNegocioRemessa() {

        ManagerProperties managerProperties = ManagerProperties.getInstance();

        /* Path de Log de Transmissao */        	
        String logCaminho = managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_LOG_PATH);
			
		// The file name is the configured folder, "/", "remessa", the date as yyyyMMdd and ".log".
		File file = new File(logCaminho + "/" +"remessa" + Util.getInstance().anoMesDia() + ".log");
        
        // Stays null when today's log does not exist yet or cannot be opened. Callers must check
        // for null and close the reader they get.
        FileReader fileReader = null;

        if (file.exists()) {
			try {
				fileReader = new FileReader(file);
			} catch (FileNotFoundException fException) {
				fException.printStackTrace();
			}
		}
		return fileReader;
	}

    @Override
	public FileReader obterLogNegocioRetorno() {

		ManagerProperties managerProperties = ManagerProperties.getInstance();
		
        /* Path de Log de Recepcao */        	
        String logCaminho = managerProperties.caminhoConfig(Constantes.CONFIG_RETORNO_LOG);

		// Same naming rule as the remessa log, with the prefix "retorno".
		File file = new File(logCaminho + "/" + "retorno" + Util.getInstance().anoMesDia() + ".log"); 
        FileReader fileReader = null;
        
        if (file.exists()) {
			try {
				fileReader = new FileReader(file);
			} catch (FileNotFoundException fException) {
				fException.printStackTrace();
			}
        }
        return fileReader;
	}
        
	/**
	 * Contabiliza pendentes transmissão.
	 * @return quantidade de arquivos pendentes
	 */	
    private long pendentesTransmissao() {

		ManagerProperties managerProperties = ManagerProperties.getInstance();
		long quantidade = 0;
		File file;
		File files[];

		/* Path de Transmita Config. Remessa */        
		String caminhoTransmissao = managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_PATH);

		/* Retorna o caminho do path de transmissão e o número de arquivos lá presentes. */
		file = new File(caminhoTransmissao);
		// A missing path, or a path that is a plain file, counts as zero. Every entry is counted,
		// subdirectories included, with no filter by name.
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();
			quantidade = files.length;
		}

		return quantidade;
	}

	/**
	 * Contabiliza arquivos transmitidos. (SUCESSO)
	 * @return quantidade de arquivos transmitidos no dia
	 */	
    private long arquivosTransmitidos() {

		ManagerProperties managerProperties = ManagerProperties.getInstance();
       
    	long quantidade = 0;

    	File file;
		File files[];

		/* Path de Transmitidos com Sucesso Config. Remessa */        
		String caminhoTransmitido = managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_SUCESSO_PATH);

		String fDate = Util.getInstance().anoMesDia();

		/* Retorna o caminho do path de transmissão com sucesso e o número de arquivos lá presentes. */
		file = new File(caminhoTransmitido + "/" + fDate.trim());
		// Looks in the success folder plus "/" plus the date, not in the success folder itself.
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();

			quantidade = files.length;
		}

		return quantidade;
	}	

	/**
	 * Quantidades dos arquivos Remessa com problemas de transmissão. (ERRO)
	 * @return quantidade de arquivos com erro no dia
	 */
    private long errosTransmissao() {
		
        ManagerProperties managerProperties = ManagerProperties.getInstance();
				
		long quantidade = 0;

		File file;
		File files[];

		/* Path de Transmitidos com Problemas de Transmissão Config. Remessa. */        
		String errosTransmitidos = managerProperties.caminhoConfig(Constantes.CONFIG_REMESSA_ERRO_ARQ_PATH);

		String fDate = Util.getInstance().anoMesDia();

		/* Retorna o caminho do path de transmissão com erro e o número de arquivos lá presentes. */
		file = new File(errosTransmitidos + "/" + fDate.trim());
		// Looks in the error folder plus "/" plus the date, not in the error folder itself.
		if (file.exists() && file.isDirectory()) {
			files = file.listFiles();

			quantidade = files.length;
		}

		return quantidade;
	}
	
	/**
	 * Total de arquivos Retorno Recebidos.
	 * @return quantidade de arquivos recebidos
	 */
    private long totalArquivosRecebidos(){

        ManagerProperties managerProperties = ManagerProperties.getInstance();
        
        long quantidade = 0;
        
        File file;
        File files[];

        /* Path de Recepção Config. Retorno. */        
		String arqRecebidos = managerProperties.caminhoConfig(Constantes.CONFIG_RETORNO_PATH);

		/* Retorna o caminho do path de Recepção e o número de arquivos lá presentes. */
		file = new File(arqRecebidos);
		if (file.exists() && file.isDirectory()) {

			files = file.listFiles();
			// This is the only counter that filters by name before counting.
			quantidade = processaListaDeArquivos(files);
		}
		return quantidade;	
    }

	/**
	 * Processa Lista de Arquivos. Ignora extensão .CTL
	 * @param files arquivos a processar
	 * @return long
	 */
    private long processaListaDeArquivos(File [] files) {

    	int quantidade = files.length;

    	long quantidadeArquivosValidos = 0;

        for (int contador = 0; contador < quantidade; contador ++) {
        	
        	String arquivo = files[contador].getName();
            StringTokenizer stringToken = new StringTokenizer(arquivo, ".");

            // Only names with exactly one non-empty part on each side of a dot are counted, and
            // only when the part after the dot is not "CTL" in any case. "A.RX" counts, while
            // "RETORNO.CTL", "A.B.RX", "SEMPONTO" and ".RX" do not. "A..RX" counts, because
            // StringTokenizer skips empty tokens.
            if (stringToken.countTokens() == 2) {
	            stringToken.nextElement();
	            String extensao = stringToken.nextElement().toString(); 
 
	            if ((extensao != null) && (!extensao.equalsIgnoreCase("CTL"))) {
	            	quantidadeArquivosValidos++;
	            }
            }
        }
        return quantidadeArquivosValidos;
    }
}
