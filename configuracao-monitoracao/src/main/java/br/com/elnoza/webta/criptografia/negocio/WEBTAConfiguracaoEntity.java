package br.com.elnoza.webta.criptografia.negocio;

import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Entidade WEBTAConfiguracaoEntity.
 */
public final class WEBTAConfiguracaoEntity {

	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir nao existe.*/
	public static final int PATH_ARQ_TRANSMISSAO_NOT_EXIST = -1;
	/**Constante para codigo de retorno: Diretorio de arquivos transmitidos nao existe.*/
	public static final int PATH_ARQ_TRANSMITIDO_NOT_EXIST = -2;
	/**Constante para codigo de retorno: Diretorio de arquivos com erro nao existe.*/
	public static final int PATH_ARQ_ERRO_REMESSA_NOT_EXIST = -3;
	/**Constante para codigo de retorno: Diretorio de log de transmissao nao existe.*/
	public static final int PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_EXIST = -4;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir nao tem permissao de acesso.*/
	public static final int PATH_ARQ_TRANSMISSAO_NOT_ACESS = -5;
	/**Constante para codigo de retorno: Diretorio de arquivos transmitidos nao tem permissao de acesso.*/
	public static final int PATH_ARQ_TRANSMITIDO_NOT_ACESS = -6;
	/**Constante para codigo de retorno: Diretorio de arquivos com erro nao tem permissao de acesso.*/
	public static final int PATH_ARQ_ERRO_REMESSA_NOT_ACESS = -7;
	/**Constante para codigo de retorno: Diretorio de log de transmissao nao tem permissao de acesso.*/
	public static final int PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_ACESS = -8;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber nao existe.*/
	public static final int PATH_ARQ_RETORNO_NOT_EXIST = -9;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber nao tem permissao de acesso.*/
	public static final int PATH_ARQ_RETORNO_NOT_ACESS = -10;
	/**Constante para codigo de retorno: Diretorio de log de recepcao nao existe.*/
	public static final int PATH_LOG_RETORNO_NOT_EXIST = -11;
	/**Constante para codigo de retorno: Diretorio de log de recepcao nao tem permissao de acesso.*/
	public static final int PATH_LOG_RETORNO_NOT_ACESS = -12;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir e arquivos transmitidos iguais.*/
	public static final int PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_TRANSMITIDOS = -13;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir e arquivos com erro iguais.*/	
	public static final int PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_ERRO = -14;
	/**Constante para codigo de retorno: Diretorio de arquivos transmitidos e arquivos com erro iguais.*/
	public static final int PATH_ARQ_REMESSA_TRANSMITIDOS_IGUAL_ERRO = -15;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir e arquivos a receber iguais.*/
	public static final int PATH_ARQ_RETORNO_IGUAL_TRANSMISSAO = -16;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber e arquivos transmitidos iguais.*/
	public static final int PATH_ARQ_RETORNO_IGUAL_TRANSMITIDOS = -17;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber e arquivos com erro iguais.*/
	public static final int PATH_ARQ_RETORNO_IGUAL_ERRO = -18;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir e log de transmissao iguais.*/
	public static final int PATH_LOG_REMESSA_IGUAL_TRANSMISSAO = -19;
	/**Constante para codigo de retorno: Diretorio de arquivos transmitidos e log de tranmissao iguais.*/
	public static final int PATH_LOG_REMESSA_IGUAL_TRANSMITIDOS = -20;
	/**Constante para codigo de retorno: Diretorio de arquivos com erro e log de transmissao iguais.*/
	public static final int PATH_LOG_REMESSA_IGUAL_ERRO = -21;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber e log de transmissao iguais.*/
	public static final int PATH_LOG_REMESSA_IGUAL_RETORNO = -22;
	/**Constante para codigo de retorno: Diretorio de arquivos a transmitir e log de recepcao iguais.*/
	public static final int PATH_LOG_RETORNO_IGUAL_TRANSMISSAO = -23;
	/**Constante para codigo de retorno: Diretorio de arquivos transmitidos e log de recepcao iguais.*/
	public static final int PATH_LOG_RETORNO_IGUAL_TRANSMITIDOS = -24;
	/**Constante para codigo de retorno: Diretorio de arquivos com erro e log de recepcao iguais.*/
	public static final int PATH_LOG_RETORNO_IGUAL_ERRO = -25;
	/**Constante para codigo de retorno: Diretorio de arquivos a receber e log de recepcao iguais.*/
	public static final int PATH_LOG_RETORNO_IGUAL_RETORNO = -26;
	/**Constante para converter minutos em milisegundos.*/
	public static final int MINUTO_EM_MILLIS = 60000;
	/**Constante para frequencia de remessa padrao, em minutos.*/
	public static final int FREQUENCIA_REMESSA_PADRAO = 1;
	/**Constante para frequencia de recepcao padrao, em minutos.*/	
	public static final int FREQUENCIA_RETORNO_PADRAO =  5;
	/**Constante endereco padrao do servidor de criptografia.*/
	public static final String SERVIDOR_PADRAO = "https://servidor.example/webta/services/WSWEBTA";
	/**Constante arquivo de propriedades com as configuracoes do sistema.*/
	private static final String PROPERTIES_CONFIGURACAO = "./WebTACliente.properties";
	/**Objeto com as propriedades do sistema.*/
	private static Properties configuracoes;
	/**Caminho da pasta de remessas.*/
	public static final String CONFIG_REMESSA_PATH = "path_remessa";
	/**Caminho da pasta de remessas transmitidas com sucesso.*/
	public static final String CONFIG_REMESSA_SUCESSO_PATH = "path_sucesso_remessa";
	/**Caminho da pasta de remessas com erro.*/
	public static final String CONFIG_REMESSA_ERRO_ARQ_PATH = "path_erro_remessa";
	/**Caminho da pasta de logs de remessas.*/
	public static final String CONFIG_REMESSA_LOG_PATH = "path_log_remessa";
	/**Caminhno da pasta de retornos recebidos.*/
	public static final String CONFIG_RETORNO_PATH = "path_retorno";
	/**Caminho da pasta de retornos de logs.*/
	public static final String CONFIG_RETORNO_LOG = "path_log_retorno";
	/**Chave de frequencia de remessa.*/
	public static final String CONFIG_FREQUENCIA_REMESSA = "frequencia_remessa";
	/**Chave de frequencia de retorno.*/ 
	public static final String CONFIG_FREQUENCIA_RETORNO = "frequencia_retorno";
	/**Chave de endereco do servidor de criptografia.*/
	public static final String CONFIG_ENDPOINT = "config_endPoint";
	
	/**
	 * Instancia do singleton.
	 */
	private static WEBTAConfiguracaoEntity instance;
	
	/**
	 * Obtem a instancia do singleton.
	 * @return Instancia do singleton.
	 */
	public static WEBTAConfiguracaoEntity getInstance(){		
		// Created on first call. The loaded properties live in a static field, so they are shared
		// rather than held by this instance.
		if (instance == null) {			
			instance = new WEBTAConfiguracaoEntity();
		}
		return instance;
	}
	
	/**
	 * Le o arquivo de configuracoes.
	 * @throws WEBTAArquivoException Excessao em caso de erro na leitura.
	 */
	private void lerConfiguracao() throws WEBTAArquivoException{
		
		// The static Properties object is replaced on every read. Values set through
		// atualizarConfiguracao but not yet saved are discarded by the next obterConfiguracao.
		configuracoes = new Properties();
		
		try{
			
			// This is a relative path, resolved against the working directory of the process. The
			// file is looked for in whatever folder the program was started from.
			File file = new File(PROPERTIES_CONFIGURACAO);			
			FileInputStream fileInputStream = null;
			fileInputStream = new FileInputStream(file);
			try {
				configuracoes.load(fileInputStream);
			} finally {
				fileInputStream.close();
			}
			
			// Defaults are filled in memory only and reach the file on the next
			// salvarConfiguracao. Only a missing key is filled; a key present with an empty value
			// stays empty.
			verificaChavesConfiguracao();						
		
		}catch(FileNotFoundException e){
								
			// A missing file and any other read failure produce the same message; only the
			// attached cause tells them apart.
			throw new WEBTAArquivoException("Nao foi possivel carregar as configurações do sistema.", e);
			
		}catch(IOException e){
			
			throw new WEBTAArquivoException("Nao foi possivel carregar as configurações do sistema.", e);
		
		}
	
	}	
	
	/**
	 * Verifica a existencia das chaves do arquivo de configuracao,
	 * caso a chave nao exista e inserida com valor padrao.
	 */
	private void verificaChavesConfiguracao(){
		
		if(!configuracoes.containsKey(CONFIG_ENDPOINT)){
			configuracoes.put(CONFIG_ENDPOINT, SERVIDOR_PADRAO);			
		}
		if(!configuracoes.containsKey(CONFIG_FREQUENCIA_REMESSA)){
			configuracoes.put(CONFIG_FREQUENCIA_REMESSA, String.valueOf(FREQUENCIA_REMESSA_PADRAO));			
		}
		if(!configuracoes.containsKey(CONFIG_FREQUENCIA_RETORNO)){
			configuracoes.put(CONFIG_FREQUENCIA_RETORNO, String.valueOf(FREQUENCIA_RETORNO_PADRAO));			
		}
		if(!configuracoes.containsKey(CONFIG_REMESSA_PATH)){
			// Missing path keys become empty strings, so the path setters in obterConfiguracao
			// never receive null from this file.
			configuracoes.put(CONFIG_REMESSA_PATH, "");			
		}
		if(!configuracoes.containsKey(CONFIG_REMESSA_SUCESSO_PATH)){
			configuracoes.put(CONFIG_REMESSA_SUCESSO_PATH, "");			
		}
		if(!configuracoes.containsKey(CONFIG_REMESSA_ERRO_ARQ_PATH)){
			configuracoes.put(CONFIG_REMESSA_ERRO_ARQ_PATH, "");			
		}
		if(!configuracoes.containsKey(CONFIG_REMESSA_LOG_PATH)){
			configuracoes.put(CONFIG_REMESSA_LOG_PATH, "");			
		}
		if(!configuracoes.containsKey(CONFIG_RETORNO_PATH)){
			configuracoes.put(CONFIG_RETORNO_PATH, "");			
		}
		if(!configuracoes.containsKey(CONFIG_RETORNO_LOG)){
			configuracoes.put(CONFIG_RETORNO_LOG, "");			
		}		
	}
	
	/**
	 * Salva o arquivo de configuracao. 
	 * @param dadosConfiguracao Parametros a serem salvos no arquivo de configuracao.
	 * @throws WEBTAArquivoException Excessao em caso de erro de leitura.
	 */
	public void salvarConfiguracao(WEBTADadosConfiguracao dadosConfiguracao) throws WEBTAArquivoException{
		
		FileOutputStream fios = null;
		
		try {
			
			fios = new FileOutputStream(PROPERTIES_CONFIGURACAO);
			
			// Only the six path keys are overwritten here. The endpoint and the frequencies are
			// written back exactly as last loaded, so obterConfiguracao must have run earlier in
			// this process to fill configuracoes.
			atualizarConfiguracao(dadosConfiguracao);
			
			configuracoes.store(fios, null);
			fios.flush();
			fios.close();
						
		} catch (IOException ioe) {
						
			throw new WEBTAArquivoException("Nao foi possivel carregar as configurações do sistema.", ioe);
			
		} finally {
			if (fios != null) {
				try {
					fios.close();
				} catch (IOException ioe) {
				}
			}
		}
	}
	
	/**
	 * Atualiza o objeto properties com as configuracoes vindas da interface.
	 * @param dadosConfiguracao Parametros a serem salvos no arquivo de configuracao.
	 */
	private void atualizarConfiguracao(WEBTADadosConfiguracao dadosConfiguracao){
				
		// Properties.setProperty rejects a null value with a NullPointerException, so every path
		// getter of dadosConfiguracao must return non-null.
		configuracoes.setProperty(CONFIG_REMESSA_PATH, dadosConfiguracao.getCaminhoArqTransmissao());
		configuracoes.setProperty(CONFIG_REMESSA_SUCESSO_PATH, dadosConfiguracao.getCaminhoArqTransmitidos());
		configuracoes.setProperty(CONFIG_REMESSA_ERRO_ARQ_PATH, dadosConfiguracao.getCaminhoArqErro());
		configuracoes.setProperty(CONFIG_REMESSA_LOG_PATH, dadosConfiguracao.getCaminhoLogProcessamentoTransmissao());
		configuracoes.setProperty(CONFIG_RETORNO_PATH, dadosConfiguracao.getCaminhoArqRecebidos());		
		configuracoes.setProperty(CONFIG_RETORNO_LOG, dadosConfiguracao.getCaminhoLogProcessamentoRecepcao());		
				
	}
	
	/**
	 * Le o arquivo de configuracao.
	 * @return WEBTADadosConfiguracao - Dados de configuracao do sistema.
	 * @throws WEBTAArquivoException Excessao em caso de erro de leitura.
	 */
	public WEBTADadosConfiguracao obterConfiguracao() throws WEBTAArquivoException {
			
		// Every call rereads the file from disk and rebuilds the result.
		lerConfiguracao();
			
		WEBTADadosConfiguracao webTADadosConfiguracao = new WEBTADadosConfiguracao();
		
		webTADadosConfiguracao.setCaminhoArqTransmissao(configuracoes.getProperty(CONFIG_REMESSA_PATH));
		webTADadosConfiguracao.setCaminhoArqTransmitidos(configuracoes.getProperty(CONFIG_REMESSA_SUCESSO_PATH));
		webTADadosConfiguracao.setCaminhoArqErro(configuracoes.getProperty(CONFIG_REMESSA_ERRO_ARQ_PATH));
		webTADadosConfiguracao.setCaminhoLogProcessamentoTransmissao(configuracoes.getProperty(CONFIG_REMESSA_LOG_PATH));
		webTADadosConfiguracao.setCaminhoArqRecebidos(configuracoes.getProperty(CONFIG_RETORNO_PATH));
		webTADadosConfiguracao.setCaminhoLogProcessamentoRecepcao(configuracoes.getProperty(CONFIG_RETORNO_LOG));
					
		int frequenciaRemessa = 0;
		
		try {
			
			// A missing key already holds "1" from verificaChavesConfiguracao. An empty value
			// becomes "0" through eliminarNulo. Text that is not an integer, such as "5 min", also
			// falls back to 0, not to FREQUENCIA_REMESSA_PADRAO.
			frequenciaRemessa = Integer.parseInt(eliminarNulo(configuracoes.getProperty(CONFIG_FREQUENCIA_REMESSA), "0"));		
			
		} catch (Exception e) {
			
			frequenciaRemessa = 0;
			
		}
		
		int frequenciaRetorno = 0;
		
		try {
			
			// Same rules as the remessa frequency: an absent key gives 5, while an empty or
			// non-integer value gives 0.
			frequenciaRetorno = Integer.parseInt(eliminarNulo(configuracoes.getProperty(CONFIG_FREQUENCIA_RETORNO), "0"));
			
		} catch (Exception e) {

			frequenciaRetorno = 0;
		}
		
		// Frequencies are in minutes; with MINUTO_EM_MILLIS, 5 minutes is 300000 ms.
		webTADadosConfiguracao.setFrequenciaRemessa(frequenciaRemessa);		
		webTADadosConfiguracao.setFrequenciaRetorno(frequenciaRetorno);
		
		return webTADadosConfiguracao;
		
	}
	
	/**
	 * Verifica se os diretorios de remessas existem, se os diretorios tem permissao de I/O e 
	 * verifica se os diretorios nao estao apontando para o mesmo local
	 * @param configuracao Objeto a ser validado.
	 * @return int - Codigo de retorno:<li>0 : Caso esteja tudo ok.
	 * <li>{@link #PATH_ARQ_TRANSMISSAO_NOT_EXIST} : <li>
	 * </li>{@link #PATH_ARQ_TRANSMITIDO_NOT_EXIST} : <li>
	 * </li>{@link #PATH_ARQ_ERRO_REMESSA_NOT_EXIST} : <li>
	 * </li>{@link #PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_EXIST} : <li>
	 * </li>{@link #PATH_ARQ_TRANSMISSAO_NOT_ACESS} : <li>
	 * </li>{@link #PATH_ARQ_TRANSMITIDO_NOT_ACESS} : <li>
	 * </li>{@link #PATH_ARQ_ERRO_REMESSA_NOT_ACESS} : <li>
	 * </li>{@link #PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_ACESS} : <li>
	 * </li>ou o codigo de {@link #validarDiretoriosIguaisRemessa(WEBTADadosConfiguracao)}.
	 */
	public int validarDiretoriosRemessa(WEBTADadosConfiguracao configuracao){
		
		// Checks run in a fixed order and stop at the first non-zero code, so only one problem is
		// reported per call. Existence and access of all four directories are checked before any
		// equality test.
		int retorno = 0;
		
		retorno = validarDiretorio(configuracao.getCaminhoArqTransmissao(), PATH_ARQ_TRANSMISSAO_NOT_EXIST, PATH_ARQ_TRANSMISSAO_NOT_ACESS);
		
		if(retorno == 0){
			retorno = validarDiretorio(configuracao.getCaminhoArqTransmitidos(), PATH_ARQ_TRANSMITIDO_NOT_EXIST, PATH_ARQ_TRANSMITIDO_NOT_ACESS);
		}
		
		if(retorno == 0){
			retorno = validarDiretorio(configuracao.getCaminhoArqErro(), PATH_ARQ_ERRO_REMESSA_NOT_EXIST, PATH_ARQ_ERRO_REMESSA_NOT_ACESS);
		}
		
		if(retorno == 0){
			retorno = validarDiretorio(configuracao.getCaminhoLogProcessamentoTransmissao(), PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_EXIST, PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_ACESS);
		}
		
		if(retorno == 0){
			// validarDiretoriosIguaisRemessa ends by calling
			// validarDiretoriosIguaisRemessaRetorno. This remessa check therefore also compares
			// against the received and reception-log paths, which are not checked for existence
			// here. Codes -16 to -18 and -22 to -25 can come back from this method.
			retorno = validarDiretoriosIguaisRemessa(configuracao);
		}
							
		return retorno;
	}
	
	/**
	 * Verifica se os diretorios de retornos existem, se tem permissao de I/O e
	 * se nao estao apontando para o mesmo local.
	 * @param configuracao Objeto a ser validado.
	 * @return int - Codigo de retorno:<li>0 : Caso esteja tudo ok.
	 * <li>{@link #PATH_ARQ_RETORNO_NOT_EXIST} : <li>
	 * </li>{@link #PATH_LOG_RETORNO_NOT_EXIST} : <li>
	 * </li>{@link #PATH_ARQ_RETORNO_NOT_ACESS} : <li>
	 * </li>{@link #PATH_LOG_RETORNO_NOT_ACESS} : <li>
	 * </li>ou o codigo de {@link #validarDiretoriosIguaisRetorno(WEBTADadosConfiguracao)}.
	 */
	public int validarDiretoriosRetorno(WEBTADadosConfiguracao configuracao){
		
		int retorno = 0;
		
		retorno = validarDiretorio(configuracao.getCaminhoArqRecebidos(), PATH_ARQ_RETORNO_NOT_EXIST, PATH_ARQ_RETORNO_NOT_ACESS);						
		
		if(retorno == 0){
			retorno = validarDiretorio(configuracao.getCaminhoLogProcessamentoRecepcao(), PATH_LOG_RETORNO_NOT_EXIST, PATH_LOG_RETORNO_NOT_ACESS);
		}
		
		if(retorno == 0){
			// validarDiretoriosIguaisRetorno also compares the two retorno paths with the remessa
			// paths. Codes -16 to -18 and -22 to -25 can come back even though only the two
			// retorno directories were checked for existence here.
			retorno = validarDiretoriosIguaisRetorno(configuracao);
		}	
		
		return retorno;
	}
	
	/**
	 * Verifica se os diretorios de remessa nao estao apontando para o mesmo local,
	 * nem para os diretorios de retorno.
	 * @param configuracao Objeto a ser validado
	 * @return int - Codigo de retorno:<li>0 : Caso esteja tudo ok.
	 * <li>{@link #PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_TRANSMITIDOS}: <li>
	 * </li>{@link #PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_ERRO} : <li>
	 * </li>{@link #PATH_LOG_REMESSA_IGUAL_TRANSMISSAO} : <li>
	 * </li>{@link #PATH_ARQ_REMESSA_TRANSMITIDOS_IGUAL_ERRO} : <li>
	 * </li>{@link #PATH_LOG_REMESSA_IGUAL_TRANSMITIDOS} : <li>
	 * </li>{@link #PATH_LOG_REMESSA_IGUAL_ERRO} : <li>
	 * </li>ou o codigo de {@link #validarDiretoriosIguaisRemessaRetorno(WEBTADadosConfiguracao)}.
	 */
	public int validarDiretoriosIguaisRemessa(WEBTADadosConfiguracao configuracao){
		
		int retorno = 0;
		
		retorno = comparaDiretorio(configuracao.getCaminhoArqTransmissao(), configuracao.getCaminhoArqTransmitidos(), PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_TRANSMITIDOS);			
				
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqTransmissao(), configuracao.getCaminhoArqErro(), PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_ERRO);						
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqTransmissao(), configuracao.getCaminhoLogProcessamentoTransmissao(), PATH_LOG_REMESSA_IGUAL_TRANSMISSAO);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqTransmitidos(), configuracao.getCaminhoArqErro(), PATH_ARQ_REMESSA_TRANSMITIDOS_IGUAL_ERRO);						
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqTransmitidos(), configuracao.getCaminhoLogProcessamentoTransmissao(), PATH_LOG_REMESSA_IGUAL_TRANSMITIDOS);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoLogProcessamentoTransmissao(), configuracao.getCaminhoArqErro(), PATH_LOG_REMESSA_IGUAL_ERRO);						
		}
		
		if(retorno == 0){
			retorno = validarDiretoriosIguaisRemessaRetorno(configuracao);
		}
		
		return retorno;
	}
	
	/**
	 * Verifica se o diretorio de retorno e de log de recepcao estao apontando para o mesmo local,
	 * e se os diretorios de retorno coincidem com os de remessa.
	 * @param configuracao Objeto a ser validado.
	 * @return int - Codigo de retorno:<li>0 : Caso esteja tudo ok.
	 * <li>{@link #PATH_LOG_RETORNO_IGUAL_RETORNO} : <li>
	 * </li>ou o codigo de {@link #validarDiretoriosIguaisRemessaRetorno(WEBTADadosConfiguracao)}.
	 */
	public int validarDiretoriosIguaisRetorno(WEBTADadosConfiguracao configuracao){
		
		int retorno = 0;
												 
		// Only the two retorno paths are compared with each other here. The comparisons against
		// remessa paths come from validarDiretoriosIguaisRemessaRetorno.
		retorno = comparaDiretorio(configuracao.getCaminhoArqRecebidos(), configuracao.getCaminhoLogProcessamentoRecepcao(), PATH_LOG_RETORNO_IGUAL_RETORNO);
		
		if(retorno == 0){
			retorno = validarDiretoriosIguaisRemessaRetorno(configuracao);
		}		
		
		return retorno;
	}
	
	/**
	 * Verifica se os diretorios de remessa e retorno estao apontando para o mesmo local.
	 * @param configuracao Objeto a ser validado.
	 * @return int - Codigo de retorno:<li>0 : Caso esteja tudo ok.
	 * <li>{@link #PATH_ARQ_RETORNO_IGUAL_TRANSMISSAO} : <li>
	 * </li>{@link #PATH_ARQ_RETORNO_IGUAL_TRANSMITIDOS} : <li>
	 * </li>{@link #PATH_ARQ_RETORNO_IGUAL_ERRO} : <li>
	 * </li>{@link #PATH_LOG_RETORNO_IGUAL_TRANSMISSAO} : <li>
	 * </li>{@link #PATH_LOG_RETORNO_IGUAL_TRANSMITIDOS} : <li>
	 * </li>{@link #PATH_LOG_REMESSA_IGUAL_RETORNO} : <li>
	 * </li>{@link #PATH_LOG_RETORNO_IGUAL_ERRO} : <li>
	 */
	public int validarDiretoriosIguaisRemessaRetorno(WEBTADadosConfiguracao configuracao){
		
		int retorno = 0;
		
		retorno = comparaDiretorio(configuracao.getCaminhoArqTransmissao(), configuracao.getCaminhoArqRecebidos(), PATH_ARQ_RETORNO_IGUAL_TRANSMISSAO);
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoLogProcessamentoRecepcao(), configuracao.getCaminhoArqTransmissao(), PATH_LOG_RETORNO_IGUAL_TRANSMISSAO);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqRecebidos(), configuracao.getCaminhoArqTransmitidos(), PATH_ARQ_RETORNO_IGUAL_TRANSMITIDOS);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoLogProcessamentoRecepcao(), configuracao.getCaminhoArqTransmitidos(), PATH_LOG_RETORNO_IGUAL_TRANSMITIDOS);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoArqRecebidos(), configuracao.getCaminhoArqErro(), PATH_ARQ_RETORNO_IGUAL_ERRO);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoLogProcessamentoTransmissao(), configuracao.getCaminhoArqRecebidos(), PATH_LOG_REMESSA_IGUAL_RETORNO);
		}
		
		if(retorno == 0){
			retorno = comparaDiretorio(configuracao.getCaminhoLogProcessamentoRecepcao(), configuracao.getCaminhoArqErro(), PATH_LOG_RETORNO_IGUAL_ERRO);
		}
		
		return retorno;
	}
	
	/**
	 * Compara se os Diretorios estao apontando para o mesmo local.
	 * @param dir1 Diretorio 1.
	 * @param dir2 Diretorio 2.
	 * @param codErro Valor a ser retornado em caso de diretorios iguais.
	 * @return 0 Caso os diretorios estejam em locais diferentes.
	 * </li>valor em codErro caso os diretorios estejam em locais iguais.
	 */
	public int comparaDiretorio(String dir1, String dir2, int codErro){
		
		int result = 0;
		
		// Equality is a case-insensitive text comparison, not a file-system one. "C:\Dados"
		// matches "c:\dados", but "dados" does not match "./dados", and a path with a trailing
		// separator does not match the same path without it. Both arguments must be non-null.
		if(dir1.compareToIgnoreCase(dir2) == 0){
			result = codErro;
		}
		
		return result;
	}
	
	/**
	 * Valida um caminho.
	 * @param caminho Caminho do diretorio a validar.
	 * @param codigoErroNExiste Valor a ser retornado em caso de diretorio inexistente.
	 * @param codigoErroPermissao Valor a ser retornado em caso de diretorio sem permissao de I/O.
	 * @return 0 caso o diretorio exista e de i/o.
	 * </li> valor em codigoErroNExiste caso o diretorio nao exista.
	 * </li> valor em codigoErroPermissao caso o diretorio nao tenha permissao de I/O. 	
	 */
	private int validarDiretorio(String caminho, int codigoErroNExiste, int codigoErroPermissao){
		
		int retorno = 0;
		
		File file = new File(caminho);
		
		// A path that exists but is a regular file yields the not-exist code, not the access code.
		if(file.exists() && file.isDirectory())
		{											
			File tempTeste = null;
			
			// Avoids a doubled separator when the absolute path already ends with one, as a
			// file-system root does. For example, "/" gives "/<millis>.temp" rather than
			// "//<millis>.temp".
			if(file.getAbsolutePath().endsWith(File.separator)){
				tempTeste = new File(file.getAbsolutePath() + System.currentTimeMillis() + ".temp");
			}else{
				tempTeste = new File(file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".temp");
			}
			
			try {
				
				// Access is proven by actually creating a file, then checking that it exists and
				// can be read and written. Any IOException, such as one from a read-only
				// directory, counts as no access.
				tempTeste.createNewFile();
				
				if(!tempTeste.exists() || ! tempTeste.canRead() || !tempTeste.canWrite()){
					retorno = codigoErroPermissao;
				}							
				
			} catch (IOException e) {
				
				retorno = codigoErroPermissao;
				
			} finally{
				
				// The probe is removed in finally, so a failed access check tries to clean it up
				// as well.
				if(tempTeste.exists()){
					tempTeste.delete();
				}
				
			}			
			
		}
		else{
			
			retorno = codigoErroNExiste;
			
		}
		
		return retorno;
	}
	
	/**
	 * Se uma string for nula ou vazia, retorna o valor definido na substituicao.
	 * @param valor Valor a ser verificado.
	 * @param preencher Valor a ser utilizado caso o primeiro valor seja nulo.
	 * @return String Param1 caso o valor nao seja nulo,
	 * </li>senao valor em Param2.
	 */
	public String eliminarNulo(String valor, String preencher){
		
		String retorno = valor;
		
		// An empty string is treated like null and replaced as well; whitespace-only text is kept
		// as it is.
		if(valor == null || valor.equals("")){
			 retorno = preencher;
		}

		return retorno;
	}
	
}
