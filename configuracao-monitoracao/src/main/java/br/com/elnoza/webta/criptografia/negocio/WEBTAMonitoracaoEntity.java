package br.com.elnoza.webta.criptografia.negocio;

import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entidade para monitoracao do sistema.
 */
public final class WEBTAMonitoracaoEntity {
	
	private static WEBTAMonitoracaoEntity instance;

	/**
	 * Obtem a instancia do singleton.
	 * @return Instancia do singleton.
	 */
	public static WEBTAMonitoracaoEntity getInstance(){
		
		if(instance == null){
			instance = new WEBTAMonitoracaoEntity();			
		}		
		
		return instance;
	}
	
	/**
	 * Obtem os dados de uso do sistema.
	 * @param configuracao Configuracao com os diretorios a contar.
	 * @return WEBTADadosMonitoracao - Objeto com os dados carregados.
	 */
	public WEBTADadosMonitoracao obterDadosMonitoracao(WEBTADadosConfiguracao configuracao){			
		
		WEBTADadosMonitoracao webTaDadosMonitoracao = new WEBTADadosMonitoracao();
		
		long quantidade = 0;
		
		quantidade = obterQuantidadeArquivos(configuracao.getCaminhoArqTransmissao());
		webTaDadosMonitoracao.setTotalArquivosPendentes(quantidade);
		
		// Transmitted and error counts look only in the subfolder named for the current local day
		// in yyyyMMdd form. Pending and received files are counted directly in their folders.
		quantidade = obterQuantidadeArquivos(configuracao.getCaminhoArqTransmitidos() + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		webTaDadosMonitoracao.setTotalArquivosTransmitidos(quantidade);
		
		quantidade = obterQuantidadeArquivos(configuracao.getCaminhoArqErro() + File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		webTaDadosMonitoracao.setTotalArquivosErroTransmissao(quantidade);
		
		quantidade = obterQuantidadeArquivos(configuracao.getCaminhoArqRecebidos());
		webTaDadosMonitoracao.setTotalArquivosRecebidos(quantidade);
			
		return webTaDadosMonitoracao;
	}

	/**
	 * Obtem o log de negocio da remessa.
	 * @param logCaminho Caminho do log.
	 * @param tamanhoMaximo tamanho maximo de bytes a ser retornado.
	 * @return Reader Objeto com o log, conforme caminho indicado.
	 * @throws WEBTAArquivoException Excessao em caso de erro ao ler arquivos.
	 */
	public Reader obterLogNegocioRemessa(String logCaminho, long tamanhoMaximo) throws WEBTAArquivoException{

		File file = new File(logCaminho + File.separator + "remessa" + ".log");
		Reader reader = null;
		
		// A missing log is not an error; the method returns null and the caller must handle it.
		if(file.exists()){
			
			if(!file.canRead()){
				throw new WEBTAArquivoException("Sem permissão para ler o arquivo.");
			}			
			
			try {							
				
				reader = new FileReader(file);
				
				// Zero or a negative tamanhoMaximo returns the whole file.
				if(tamanhoMaximo > 0){
					if(file.length() > tamanhoMaximo){
						try{												
							
							LineNumberReader lineReader = new LineNumberReader(reader);
							// Skips to roughly the last tamanhoMaximo characters, then readLine
							// drops the partial line it lands in, so the text starts at a line
							// boundary. Example: a 10000-byte file with tamanhoMaximo 4000 skips
							// 6000 and returns at most 4000, less the dropped fragment.
							lineReader.skip(file.length() - tamanhoMaximo);
							lineReader.readLine();
							
							reader = lineReader;
							
						} catch (IOException e) {
							
							throw new WEBTAArquivoException("Erro ao ler arquivo de log.", e);
							
						}						
					}
				}
																				
			} catch (FileNotFoundException fException) {
				
				throw new WEBTAArquivoException("Não foi possível ler o arquivo.", fException);
				
			}
		}
					
		// The caller owns the returned reader and must close it.
		return reader;
	}
	
	/**
	 * Obtem o log de negocio do retorno.
	 * @param logCaminho Caminho do log.
	 * @param tamanhoMaximo tamanho maximo de bytes a ser retornado.
	 * @return Reader Objeto com o log, conforme caminho indicado.
	 * @throws WEBTAArquivoException Excessao em caso de erro ao ler arquivos.
	 */
	public Reader obterLogNegocioRetorno(String logCaminho, long tamanhoMaximo) throws WEBTAArquivoException{
		
		File file = new File(logCaminho + File.separator + "retorno" + ".log");
		Reader reader = null;
		
		if(file.exists()){
			
			if(!file.canRead()){
				throw new WEBTAArquivoException("Sem permissão para ler o arquivo.");
			}				
			
			try {							
				
				reader = new FileReader(file);
				
				if(tamanhoMaximo > 0){
					
					if(file.length() > tamanhoMaximo){
						try{												
							
							LineNumberReader lineReader = new LineNumberReader(reader);
							// Same trimming as in obterLogNegocioRemessa, applied to
							// "retorno.log".
							lineReader.skip(file.length() - tamanhoMaximo);
							lineReader.readLine();
							
							reader = lineReader;
							
						} catch (IOException e) {
							
							throw new WEBTAArquivoException("Erro ao ler arquivo de log.", e);
							
						}	
					}
				}
				
			} catch (FileNotFoundException fException) {
				
				throw new WEBTAArquivoException("Não foi possível ler o arquivo.", fException);
				
			}
		}			
		
		return reader;		
		
	}
	
	/**
	 * Obtem a quantidade de arquivos para processamento, conforme diretorio indicado.
	 * @param caminho Diretorio de leitura.
	 * @return Quantidade de arquivos.
	 */
	private long obterQuantidadeArquivos(String caminho){
		
		long quantidade = 0;
		
		File file = new File(caminho);
	
		// A missing, non-directory or unreadable path counts as 0 without any error. A result of 0
		// therefore does not tell an empty folder from an inaccessible one.
		if(file.exists() && file.isDirectory()){
			if(file.canRead()){										
				File[] files = file.listFiles();				
				quantidade = processaListaDeArquivos(files);
			}
		}
		
		return quantidade;
	}		
	
	/**
	 * Processa a lista de arquivos existentes, ignorando os arquivos .CTL e .RX.
	 * @param files Array com a lista de arquivos.
	 * @return Quantidade de arquivos validos.
	 */
	private long processaListaDeArquivos(File[] files){
		
		long quantidadeArquivosValidos = 0;
		
		// listFiles returns null on an I/O error, and that case also counts as 0.
		if(files != null){
			
			int quantidade = files.length;
			String arquivo;

			for(int contador=0;contador<quantidade;contador++){
				
				arquivo = files[contador].getName();
			
				if(arquivo != null){
					// The suffix test is case-sensitive, so "x.ctl" is counted. Subdirectories are
					// counted too, since only the name is checked.
					if(!arquivo.endsWith(".CTL") && !arquivo.endsWith(".RX")){
						quantidadeArquivosValidos++;
					}
				}
			}
		}
		
		return quantidadeArquivosValidos;
		
	}
	
}
