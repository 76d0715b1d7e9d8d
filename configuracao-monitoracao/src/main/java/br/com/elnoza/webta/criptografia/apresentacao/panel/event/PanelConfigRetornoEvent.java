/*
 * Handles the click that saves the two retorno paths: the received-files path and the
 * processing-log path. setObject attaches this one shared listener to a JButton and stores the
 * PanelInterfaceIns form. actionPerformed checks both values and writes them into the loaded
 * configuration through WEBTAAppConfiguracaoMonitoracao.atualizarConfiguracao. On success it
 * clears the retorno error state.
 */
package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public final class PanelConfigRetornoEvent implements ActionListener {
	
	/**
	 * Instância de <code>JButton</code>
	 */
	private JButton jButton;
	
	/**
	 * Instância estática de <code>PanelConfigRetornoEvent</code>
	 */
	private static PanelConfigRetornoEvent instance;
	
	/**
	 * Instância de <code>PanelInterfaceIns</code>
	 */
	private PanelInterfaceIns panelForm;
	
	/**
	 * Método construtor
	 */
	private PanelConfigRetornoEvent(){}
	
	/**
	 * Obtem a instância de <code>PanelConfigRetornoEvent</code>
	 * @return
	 */
	public static PanelConfigRetornoEvent getInstance() {
		
		// There is one instance for the application, and later setObject calls overwrite the
		// button and form it holds.
		if(instance == null) {
			
			instance = new PanelConfigRetornoEvent();
		}
		
		return instance;
	}

	/**
	 * Atribui a propriedade
	 * @param value
	 */
	public void setObject(final Object value) {
		
		// Each call adds this listener again, so the same button passed twice runs actionPerformed
		// twice per click.
		if(value instanceof JButton) {
			
			this.jButton = (JButton) value;
			this.jButton.addActionListener(this);
		}
		
		// This must happen before the first click, because actionPerformed uses panelForm without
		// a null check.
		if(value instanceof PanelInterfaceIns) {
			
			this.panelForm = (PanelInterfaceIns) value;
		}
	}

	/**
	 * Implementação do método de <code>ActionListener</code>
	 */
	public void actionPerformed(final ActionEvent event) {
		
		String caminhoArqRecebidos = this.panelForm.getValue(PanelConfigRetorno.PATH_ARQUIVOS_RECEBIDOS);
		String caminhoLogRecepcao = this.panelForm.getValue(PanelConfigRetorno.PATH_GERACAO_LOG_PROCESSAMENTO);

		// Only null or empty fails. Because of the else-if, the log path is checked only once the
		// received path is filled. Either failure returns before anything is loaded or saved.
		if(caminhoArqRecebidos == null || "".equalsIgnoreCase(caminhoArqRecebidos)) {
			
			String stringErro = MensagemProperties.getInstance().
                                                   messagem("path.arquivos.recebidos.vazio");

            JOptionPane.showMessageDialog(null, stringErro, 
                    MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                    JOptionPane.ERROR_MESSAGE);

            return;
			
		}else if(caminhoLogRecepcao == null || "".equalsIgnoreCase(caminhoLogRecepcao)) {
	    
			String stringErro = MensagemProperties.getInstance().
			messagem("path.arquivos.geracaoLog.vazio");

			JOptionPane.showMessageDialog(null, stringErro, 
					MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		
		
	    final WEBTAConfiguracaoEntity webTaConfig = WEBTAConfiguracaoEntity.getInstance();
        String message = "";              

        try {
		    // Only the two retorno paths change; every other setting comes from the stored
		    // configuration.
		    final WEBTADadosConfiguracao webTaConfigData = webTaConfig.obterConfiguracao();
		
		    webTaConfigData.setCaminhoArqRecebidos(caminhoArqRecebidos);
		    webTaConfigData.setCaminhoLogProcessamentoRecepcao(caminhoLogRecepcao);
		
	    	final WEBTAAppConfiguracaoMonitoracao webtaAppConfigMonitoracao = WEBTAAppConfiguracaoMonitoracao.getInstance();
            // A null or empty result means success; any other text is shown as an error.
            message = webtaAppConfigMonitoracao.atualizarConfiguracao(webTaConfigData, this.panelForm);
			
		}catch(WEBTAArquivoException e) {
			
			// A WEBTAArquivoException from the block becomes this fixed message and is shown like
			// any other error.
			message = MensagemProperties.getInstance().messagem("arquivo.configuracao.indisponivel");
		}
			
        if(message != null && message.length() > 0) {

	        JOptionPane.showMessageDialog(null, message, 
	                                      MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
	                                      JOptionPane.ERROR_MESSAGE);
		
        }else {

    		// The retorno error flag and its two listaErros entries are cleared, while the remessa
    		// entries are left as they are.
    		WEBTAAppConfiguracaoMonitoracao.getInstance().setErroPainelConfigRetorno(false);
    		
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO);
    		
    		JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().messagem("warn.dados.salvos"));
        }
	}

}
