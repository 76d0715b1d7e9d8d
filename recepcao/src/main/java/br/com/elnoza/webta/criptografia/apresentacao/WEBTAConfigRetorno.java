package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.log.WEBTALog;
import br.com.elnoza.webta.criptografia.log.WEBTATrace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Classe que possui a responsabilidade de ler as chaves de configuração da Aplicação de
 * Recepção Automatica.
 */
public class WEBTAConfigRetorno {
    // tags dos parâmetros de configuração
    private static final String CONFIG_END_POINT = "config_endPoint";
    private static final String CONFIG_RETORNO_LOG_PATH= "path_log_retorno";
    private static final String CONFIG_RETORNO_PATH = "path_retorno";
    private static final String CONFIG_FREQUENCIA_RETORNO = "frequencia_retorno";
    // default de 5 minuto
    private static final int FREQUENCIA_DEFAULT_RETORNO = 5;

    // classe para carregar o arquivo properties
    private Properties propriedades = new Properties();
    private String enderecoWebTA;
    private String caminhoRetorno;
    private int frequenciaRetorno;
    private WEBTALog log;
    private WEBTATrace logTrc;

    /**
     * Construtor da classe.
     */
    public WEBTAConfigRetorno(WEBTALog logErro, WEBTATrace logTrace) {
        super();
        this.log = logErro;
        this.logTrc = logTrace;
    }

    /**
     * Método que carrega todas as chaves de configuração.
     *
     * @param arquivoConfiguracao arquivo com as configurações da aplicação
     * @return true, senão retorna false
     */
    public boolean carregar(final String arquivoConfiguracao) {
        // A failure to load the file is logged but does not stop this method. With no properties
        // loaded, the endpoint key reads as null and the method returns false below.
        this.log.gravarLog("Carregando arquivo de configuracao: '" + arquivoConfiguracao + "'.");

        try (FileInputStream entrada = new FileInputStream(arquivoConfiguracao)) {
            this.propriedades.load(entrada);
        } catch (IOException e) {
            this.log.gravarErroLog("Nao foi possivel carregar o arquivo de configuracao: '" +
                                   arquivoConfiguracao + "'.", e);
        }

        this.log.gravarLog("Iniciando a leitura das chaves.");
        this.enderecoWebTA = carregaEndereco(CONFIG_END_POINT);

        // Keys are read in order: endpoint, then return directory. The first missing value stops
        // loading, and later fields keep whatever they held before.
        if (this.enderecoWebTA == null) {
            return false;
        }

        this.caminhoRetorno = carregaCaminho(CONFIG_RETORNO_PATH);

        if (this.caminhoRetorno == null) {
            this.log.gravarErroLog("Nao foi possivel carregar a chave '" + CONFIG_RETORNO_PATH + "'.");
            return false;
        } else {
            this.log.gravarLog("Chave " + CONFIG_RETORNO_PATH + "='" + this.caminhoRetorno + "'.");
        }
        
        // The frequency never makes loading fail, because an invalid value falls back to the
        // default. Only the endpoint and the return directory decide the result.
        this.frequenciaRetorno = carregaFrequencia(CONFIG_FREQUENCIA_RETORNO);
        
        return true;
    }
    
	/**
	 * Metodo carrega o caminho de log do arquivo de configuracao, neste metodo a validacao eh simples e direta, o diretorio
	 * é configurado certo ja de inicio ou a appRetorno nao inicia.
	 * @param arquivoConfiguracao
	 * @return o caminho de log, ou null se invalido
	 */
  public static String carregaCaminhoLogRetorno(String arquivoConfiguracao) {
   // This is static and reports to standard output because it runs before any log exists. The
   // directory it returns is where the log files are then created.
   Properties propLog = new Properties();
   try (FileInputStream entrada = new FileInputStream(arquivoConfiguracao)) {
		propLog.load(entrada);
	} catch (IOException e) {
		System.out.println("Nao foi possivel carregar o arquivo de configuracao. '" + arquivoConfiguracao + "' - " + e.getMessage());
	}
	
	String caminhoLogs = propLog.getProperty(CONFIG_RETORNO_LOG_PATH);
	
	if(caminhoLogs == null || "".equalsIgnoreCase(caminhoLogs)){
		System.out.println("No arquivo: " + arquivoConfiguracao + " o diretório: " + CONFIG_RETORNO_LOG_PATH + ", não foi configurado corretamente.");
		return null;
	}
	
    // The returned path always ends with the platform separator, so callers can append file names
    // directly.
    if (!caminhoLogs.endsWith(File.separator)) {
    	caminhoLogs = caminhoLogs.concat(File.separator);
    }
   
	   File diretorioLogs = new File(caminhoLogs);
	   
	   // Existence is checked before the write test. A missing directory is reported as invalid
	   // rather than as a write problem.
	   if (!diretorioLogs.exists() || !diretorioLogs.isDirectory()) {
		   System.out.println("No arquivo: "+arquivoConfiguracao+" o diretório: "+CONFIG_RETORNO_LOG_PATH+" configurado, não é um diretório valido.");
		   return null;
	   }
   
	   // testa a permissao de escrita com um arquivo temporario
	   File tempTesteLogs = new File(diretorioLogs, "tempLogs.con");
	   FileOutputStream fosLogs = null;
	   // The write test creates a file, writes to it and deletes it. Any IOException makes the
	   // result null. The file is deleted only if the stream was opened.
	   try {
		   tempTesteLogs.createNewFile();
		   fosLogs = new FileOutputStream(tempTesteLogs);
		   fosLogs.write("tempLogs".getBytes());
	   } catch (IOException io) {
		   System.out.println("Diretorio "+CONFIG_RETORNO_LOG_PATH+" com problema.");
		   caminhoLogs = null;
	   } finally {
		   try {
			   if (fosLogs != null) {
				   fosLogs.flush();
				   fosLogs.close();
				   tempTesteLogs.delete();
			   }
		   } catch (IOException io) {
			   System.out.println("Diretorio "+CONFIG_RETORNO_LOG_PATH+" com problema. Erro tentar apagar arquivo de teste tempLogs.con");
			   return null;
		   }
	   }
   
   return caminhoLogs;
   }
   
    /**
     * Método carrega o endereço WebTA.
     *
     * @param chave String
     * @return string
     */
    private String carregaEndereco(final String chave) {
        final String endereco = this.propriedades.getProperty(chave);

        if ((endereco == null) || ("".equalsIgnoreCase(endereco))) {
            this.log.gravarErroLog("Nao foi possivel carregar a chave '" + chave + "'.");
            return null;
        } else {
            this.log.gravarLog("Chave " + chave + "='" + endereco + "'.");
            return endereco;
        }
    }

    /**
     * Método responsável por carregar um caminho, e verificar se é um diretório válido.
     *
     * @param chave verificar caminho
     * @return String
     */
    private String carregaCaminho(final String chave){
        // Same rules as the log directory: the value must be non-empty, an existing directory and
        // writable. Errors go to the application log instead of the console. The path is returned
        // with a trailing separator, or null.
        String caminho = this.propriedades.getProperty(chave);

        if ((caminho == null) || ("".equalsIgnoreCase(caminho))) {
            this.log.gravarErroLog("Nao foi possivel carregar a chave '" + chave + "'.");
            return null;
        }

        if (!caminho.endsWith(File.separator)) {
            caminho = caminho.concat(File.separator);
        }

        this.log.gravarLog("Verificando existencia diretorio '" + chave + "': '" + caminho
                + "'.");

        File diretorio = new File(caminho);

        if (!diretorio.exists() || !diretorio.isDirectory()) {
            this.log.gravarErroLog("Diretorio '" + chave + "': '" + caminho + "' invalido.");
            return null;
        }

        this.log.gravarLog("Verificando permissao diretorio '" + chave + "': '" + caminho
                + "'.");

        File tempTeste = new File(diretorio, "temp.con");
        FileOutputStream fos = null;
        try {
            tempTeste.createNewFile();
            fos = new FileOutputStream(tempTeste);
            fos.write("temp".getBytes());
        } catch (IOException io) {
            this.log.gravarErroLog("Diretorio '" + chave + "': '" + caminho + "' com problema.", io);
            caminho = null;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                    tempTeste.delete();
                }
            } catch (IOException io) {
                this.log.gravarErroLog("Diretorio '" + chave + "' com problema. Erro tentar apagar " + "arquivo de teste temp.con", io);
            }
        }
        return caminho;
    }

    /**
     * Método responsável por carregar a frequência de retorno dos arquivos.
     *
     * @param chave do arquivo
     * @return int
     */
    private int carregaFrequencia(final String chave){
        // The value is in minutes. A missing key (parseInt of null) or non-numeric text leaves 0,
        // which the minimum check below replaces. Values below 5, including zero and negatives,
        // become 5: "3" gives 5, "10" gives 10.
        final String valor = this.propriedades.getProperty(chave);
        int frequencia = 0;

        try {
            frequencia = Integer.parseInt(valor);
        } catch (NumberFormatException e) {
            this.log.gravarErroLog("Chave '" + chave + "'='" + valor + "' invalida.", e);
        }

        if (frequencia < WEBTAConfigRetorno.FREQUENCIA_DEFAULT_RETORNO) {
            this.log.gravarErroLog("Chave '" + chave + "'='" + valor + "' invalida." +
                                       " Assumindo valor default de " + FREQUENCIA_DEFAULT_RETORNO +
                                       " minuto.");
            frequencia = WEBTAConfigRetorno.FREQUENCIA_DEFAULT_RETORNO;
        }

        // This logs the raw configured text, not the effective value. After a fallback it still
        // shows the rejected value.
        this.log.gravarLog("Chave '" + chave + "'='" + valor + "'.");

        return frequencia;
    }
        
    /**
     * Returns the caminhoRetorno.
     *
     * @return String
     */
    public String getCaminhoRetorno() {
        return this.caminhoRetorno;
    }

    /**
     * Returns the frequenciaRetorno.
     *
     * @return int
     */
    public int getFrequenciaRetorno() {
        return this.frequenciaRetorno;
    }

    /**
     * Returns the enderecoWebTA.
     *
     * @return String
     */
    public String getEnderecoWebTA() {
        return this.enderecoWebTA;
    }
}
