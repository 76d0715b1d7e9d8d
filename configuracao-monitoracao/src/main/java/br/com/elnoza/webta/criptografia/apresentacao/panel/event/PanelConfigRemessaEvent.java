package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Save handler for the remessa configuration panel; the button and the form both arrive through
 * setObject.
 */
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
		
		if(value instanceof JButton) {
			
			this.button = (JButton) value;
			this.button.addActionListener(this);
		}
		
		if(value instanceof PanelInterfaceIns) {
			
			// The form must be set before the first click, or actionPerformed fails with a
			// NullPointerException at the first getValue.
			this.panelForm = (PanelInterfaceIns) value;
		}
	}

	/**
	 * Implementação do método de <code>ActionListener</code>
	 */
	public void actionPerformed(final ActionEvent event) {
		
		String arquivo1 = this.panelForm.getValue("path.arquivos.transmissao");
		String arquivo2 = this.panelForm.getValue("path.arquivos.transmitidos");
		String arquivo3 = this.panelForm.getValue("path.arquivos.erros.log");

		String arquivo4 = this.panelForm.getValue("path.arquivos.ger.log");

		// Fields are checked in form order and only the first empty one is reported; nothing is
		// saved until all four are filled. Whitespace-only values pass this check.
		if(arquivo1 == null || "".equalsIgnoreCase(arquivo1)) {
			
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.transmissao.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
		   return;		
		}
			
		if(arquivo2 == null || "".equalsIgnoreCase(arquivo2)) {
    
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.transmitidos.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(arquivo3 == null || "".equalsIgnoreCase(arquivo3)) {
    
			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.erros.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if(arquivo4 == null || "".equalsIgnoreCase(arquivo4)) {

			JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().
					                            messagem("path.arquivos.log.geracao.vazio"), 
					                            MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
					                            JOptionPane.ERROR_MESSAGE);		
			return;
		}		
		
	    final WEBTAConfiguracaoEntity webTaConfig = WEBTAConfiguracaoEntity.getInstance();
	    WEBTADadosConfiguracao webTaConfigData = null;			
	    String message = "";
	
	    try {

	    	// The stored configuration is read and only the four remessa paths are replaced, so
	    	// every other setting is written back as read.
	    	webTaConfigData = webTaConfig.obterConfiguracao();
			final WEBTAAppConfiguracaoMonitoracao webtaAppConfigMonitoracao = WEBTAAppConfiguracaoMonitoracao.getInstance();
	    	
	    	webTaConfigData.setCaminhoArqTransmissao(arquivo1);
	    	webTaConfigData.setCaminhoArqTransmitidos(arquivo2);
	    	webTaConfigData.setCaminhoArqErro(arquivo3);
	    	webTaConfigData.setCaminhoLogProcessamentoTransmissao(arquivo4);
	    	
	    	// A non-empty returned message means the update was rejected; null or empty means it
	    	// was saved.
	    	message = webtaAppConfigMonitoracao.atualizarConfiguracao(webTaConfigData, this.panelForm);
	    	
	    }catch(WEBTAArquivoException e) {
	    	
	    	// A configuration file that cannot be read is reported through the same error dialog
	    	// instead of being thrown.
	    	message = MensagemProperties.getInstance().messagem("arquivo.configuracao.indisponivel");
	    }

    	if(message != null && message.length() > 0) {
    		
		    JOptionPane.showMessageDialog(null, message, 
		    		                      MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
		    		                      JOptionPane.ERROR_MESSAGE);
    	
    	}else {
        	
    		// On success, the panel error flag and the four remessa error keys are cleared so
    		// monitoring stops flagging these paths.
    		WEBTAAppConfiguracaoMonitoracao.getInstance().setErroPainelConfigRemessa(false);
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove("ARQUIVO_REMESSA");
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove("ARQUIVO_TRANSMITIDO");
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove("ERRO_REMESSA");
    		WEBTAAppConfiguracaoMonitoracao.listaErros.remove("LOG_REMESSA");
    		
    		JOptionPane.showMessageDialog(null, MensagemProperties.getInstance().messagem("warn.dados.salvos"));
    	}
	}
}
