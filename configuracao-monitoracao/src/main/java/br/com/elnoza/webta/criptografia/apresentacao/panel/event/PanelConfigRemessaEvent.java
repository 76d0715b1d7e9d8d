/*
 * Handles the click that saves the remessa paths. setObject attaches this one shared listener to a
 * JButton and stores the PanelInterfaceIns form. On a click, actionPerformed reads four paths from
 * that form and stops at the first blank one with an error dialog. Otherwise it loads the current
 * configuration, overwrites the four paths and passes it to
 * WEBTAAppConfiguracaoMonitoracao.atualizarConfiguracao. An empty result counts as success and
 * clears the remessa error state; any other text is shown as an error.
 */
package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public final class PanelConfigRemessaEvent implements ActionListener {
	
	/**
	 * Instância estática de <code>PanelConfigRemessaEvent</code>
	 */
	private static PanelConfigRemessaEvent instance;
	
	/**
	 * Instância de <code>JButton</code>
	 */
	private JButton button;
	
	/**
	 * Instância de <code>PanelInterfaceIns</code>
	 */
	private PanelInterfaceIns panelForm;
	
	/**
	 * Método construtor
	 */
	private PanelConfigRemessaEvent(){}
	
	/**
	 * Retorna a instância de <code>PanelConfigRemessaEvent</code>
	 * @return
	 */
	public static PanelConfigRemessaEvent getInstance() {
		
		// The instance is created on the first call and reused after that, so every caller shares
		// one listener, one button and one form.
		if(instance == null) {
			
			instance = new PanelConfigRemessaEvent();
		}
		
		return instance;
	}
	
	/**
	 * Atribui a propriedade
	 * @param value
	 */
	public void setObject(final Object value) {
		
		// Each JButton passed here gets this listener added again, so passing the same button
		// twice makes one click run actionPerformed twice. A later button replaces the stored one,
		// but the earlier button keeps its listener.
		if(value instanceof JButton) {
			
			this.button = (JButton) value;
			this.button.addActionListener(this);
		}
		
		// The form must be set before the first click, because actionPerformed uses panelForm
		// without a null check.
		if(value instanceof PanelInterfaceIns) {
			
			this.panelForm = (PanelInterfaceIns) value;
		}
	}

	/**
	 * Implementação do método de <code>ActionListener</code>
	 */
	public void actionPerformed(final ActionEvent event) {
		
		String caminhoArqTransmissao = this.panelForm.getValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMISSAO);
		String caminhoArqTransmitidos = this.panelForm.getValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMITIDOS);
		String caminhoArqErro = this.panelForm.getValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_ERROS_LOG);

		String caminhoLogTransmissao = this.panelForm.getValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_GER_LOG);

		// Only null or the empty string fails, so a value of spaces passes. Each check returns
		// early: with the first path filled and the second empty, only
		// path.arquivos.transmitidos.vazio is shown and nothing is saved.
		if(caminhoArqTransmissao == null || "".equalsIgnoreCase(caminhoArqTransmissao)) {
			
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.transmissao.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
		   return;		
		}
			
		if(caminhoArqTransmitidos == null || "".equalsIgnoreCase(caminhoArqTransmitidos)) {
    
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.transmitidos.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(caminhoArqErro == null || "".equalsIgnoreCase(caminhoArqErro)) {
    
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.erros.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(caminhoLogTransmissao == null || "".equalsIgnoreCase(caminhoLogTransmissao)) {

			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.log.geracao.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);		
			return;
		}		
		
	    // The update starts from the stored configuration, so settings other than these four paths
	    // keep their current values.
	    final WEBTAConfiguracaoEntity webTaConfig = WEBTAConfiguracaoEntity.getInstance();
	    WEBTADadosConfiguracao webTaConfigData = null;			
	    String message = "";
	
	    try {

	    	webTaConfigData = webTaConfig.obterConfiguracao();
			final WEBTAAppConfiguracaoMonitoracao webtaAppConfigMonitoracao = WEBTAAppConfiguracaoMonitoracao.getInstance();
	    	
	    	webTaConfigData.setCaminhoArqTransmissao(caminhoArqTransmissao);
	    	webTaConfigData.setCaminhoArqTransmitidos(caminhoArqTransmitidos);
	    	webTaConfigData.setCaminhoArqErro(caminhoArqErro);
	    	webTaConfigData.setCaminhoLogProcessamentoTransmissao(caminhoLogTransmissao);
	    	
	    	// A null or empty result means the update succeeded.
	    	message = webtaAppConfigMonitoracao.atualizarConfiguracao(webTaConfigData, this.panelForm);
	    	
	    }catch(WEBTAArquivoException e) {
	    	
	    	// A WEBTAArquivoException from the block becomes this fixed message and is shown
	    	// through the same error dialog below.
	    	message = MensagemProperties.getInstance().messagem("arquivo.configuracao.indisponivel");
	    }

    	if(message != null && message.length() > 0) {
    		
		    JOptionPane.showMessageDialog(null, message, 
		    		                      MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
		    		                      JOptionPane.ERROR_MESSAGE);
    	
    	}else {
        	
    		// The panel's error flag is cleared and the four remessa keys are removed from the
    		// shared static listaErros before the saved-data notice appears.
    		WEBTAAppConfiguracaoMonitoracao.getInstance().setErroPainelConfigRemessa(false);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.ERRO_REMESSA);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove(WEBTAAppConfiguracaoMonitoracao.LOG_REMESSA);
    		
    		JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().messagem("warn.dados.salvos"));
    	}
	}
}
