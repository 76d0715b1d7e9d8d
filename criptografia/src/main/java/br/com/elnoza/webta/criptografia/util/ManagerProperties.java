package br.com.elnoza.webta.criptografia.util;

import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Classe: ManagerProperties
 * 
 * Propósito: Gerenciador de Propriedades. 
 * 
 */

public final class ManagerProperties {
	private static ManagerProperties instance;
	private Properties messages;
	private Properties configPath;
	
	private static final String LABEL_ERRO = "Erro";
	
	/**
	 * Construtor default
	 */
	private ManagerProperties() {
		// The configuration file is read once, when the single instance is created. Later edits to
		// the file are seen only if they are saved through this object.
		this.carregarPropriedadeConfigRemessa();
	}

	/**
	 * @return ManagerProperties instance
	 */
	public static ManagerProperties getInstance() {
		if (instance == null) {
			instance = new ManagerProperties();
		}
		return instance;
	}

	/**
	 * Carrega propriedade de mensagem.
	 * @param input stream com as mensagens
	 */
	public void carregarPropriedadeDeMensagem(InputStream input) {
		// messageErro needs this method to have run first. A failed load shows a dialog and lets
		// the program continue, unlike the configuration load.
		this.messages = new Properties();

		try {
			this.messages.load(input);
		} catch (FileNotFoundException fileException) {
			JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as mensagens do sistema.", LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
			fileException.printStackTrace();
		
		} catch (IOException ioException) {
			JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as mensagens do sistema.", LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
			ioException.printStackTrace();
		}
		
	}

	/**
	 * Carrega a propriedade de configuração de remessa
	 */	
	private void carregarPropriedadeConfigRemessa() {
		this.configPath = new Properties();
		
		FileInputStream fileInputStream = null;
		
		try {
			// Relative to the process working directory.
			File file = new File("./WebTACliente.properties");
			fileInputStream = new FileInputStream(file);
			this.configPath.load(fileInputStream);

		} catch (FileNotFoundException fileException) {
			// A missing or unreadable configuration ends the process with status 1 after the
			// dialog. System.exit does not return, so the finally block does not run on this path.
			JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as configurações do sistema.", LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} catch (IOException ioException) {
			JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as configurações do sistema.", LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		} finally {
			try {
				fileInputStream.close();
			} catch (IOException ioException) {
				JOptionPane.showMessageDialog(null, "Problema no processo de carregar Propriedade Config Remessa.", LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Retorna a mensagem de erro
	 * @param keyProperty chave da mensagem
	 * @return String
	 */	
	public String messageErro(String keyProperty) {
		return this.messages.getProperty(keyProperty);
	}

	/**
	 * Retorna caminho de configuração informado
	 * @param keyProperty chave da configuração
	 * @return String
	 */

	public String caminhoConfig(String keyProperty) {
		// Returns null when the key is absent from the file.
		return this.configPath.getProperty(keyProperty);
	}

	/**
	 * Salva arquivo de configuração
	 * @param key chave da configuração
	 * @param value valor da configuração
	 */	
	private void salvarArquivoPath(String key, String value) {

		FileOutputStream fios = null;

		// Set in memory before writing, so caminhoConfig sees the new value even if the write
		// fails. A null value throws NullPointerException, because Properties rejects nulls.
		this.configPath.setProperty(key, value);

		try {
			// Rewrites the whole file from the in-memory set. Comments and key order from the old
			// file are not kept.
			fios = new FileOutputStream("./WebTACliente.properties");

			this.configPath.store(fios, null);
		} catch (IOException is) {
			is.printStackTrace();
		} finally {
			if (fios != null) {
				try {
					fios.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
	}

	/**
	 * Configura o salvamento do arquivo
	 * @param webTaConfigData dados para configuração
	 */
	public void salvar(WEBTADadosConfiguracao webTaConfigData) {
		
		// Propriedades de Configuração de Remessa
		this.salvarArquivoPath(Constantes.CONFIG_REMESSA_PATH		  , webTaConfigData.getCaminhoArqTransmissao());
		// Each call rewrites the whole file, so one save writes it six times. The last write
		// contains all six values.
		this.salvarArquivoPath(Constantes.CONFIG_REMESSA_SUCESSO_PATH , webTaConfigData.getCaminhoArqTransmitidos());
		this.salvarArquivoPath(Constantes.CONFIG_REMESSA_ERRO_ARQ_PATH, webTaConfigData.getCaminhoArqErro());
		this.salvarArquivoPath(Constantes.CONFIG_REMESSA_LOG_PATH	  , webTaConfigData.getCaminhoLogProcessamentoTransmissao());
		
		// Propriedades de Configuração Retorno
		this.salvarArquivoPath(Constantes.CONFIG_RETORNO_PATH		  , webTaConfigData.getCaminhoArqRecebidos());
		this.salvarArquivoPath(Constantes.CONFIG_RETORNO_LOG	  	  , webTaConfigData.getCaminhoLogProcessamentoRecepcao());
	}
}
