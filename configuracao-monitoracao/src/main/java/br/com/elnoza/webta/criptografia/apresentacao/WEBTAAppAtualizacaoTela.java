/*
 * Flags configuration fields as invalid and saves a valid configuration for the two configuration
 * panels. Each f-method colours one panel label red, records that field's constant in the shared
 * static WEBTAAppConfiguracaoMonitoracao.listaErros, and returns the localized message to show.
 * The NaoExiste and SemAcesso variants of a field differ only in the message key.
 * procAtualizacaoOK saves through the WEBTAConfiguracaoEntity singleton and, only when the save
 * succeeds, turns the given panel's labels back to black. FinalizeAplicacaoEvent checks the size
 * of listaErros before letting the application exit.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.Color;

public class WEBTAAppAtualizacaoTela {
	
	public WEBTAAppAtualizacaoTela() {
		super();
	}
	
	/**
	 * This handles the remessa file-to-transmit field. The label stays red until procAtualizacaoOK
	 * succeeds for a PanelConfigRemessa, because nothing else here sets it back to black.
	 */
	public String fTXNaoExiste(PanelConfigRemessa panel) {
		
		panel.labelArquivosTransmissao.setForeground(Color.red);
		
		// Key and value are the same constant, so both the not-found and the no-access methods of
		// one field write the same key. A repeated failure on that field reuses the key rather
		// than adding another.
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.1");
	}
	
	public String fTXSemAcesso(PanelConfigRemessa panel) {
		
		panel.labelArquivosTransmissao.setForeground(Color.red);
		
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.5");
	}
	
	
	/**
	 * Same pattern for the transmitted-files label and the ARQUIVO_TRANSMITIDO key, with message
	 * neg.2 here and neg.6 for the no-access case.
	 */
	public String fTXMNaoExiste(PanelConfigRemessa panel) {
		
		panel.labelArquivosTransmitidos.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.2");
	}
	
	
	public String fTXMSemAcesso(PanelConfigRemessa panel) {
		
		panel.labelArquivosTransmitidos.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.6");
	}
	
	
	
	public String fTXErroNaoExiste(PanelConfigRemessa panel) {
		
		panel.labelArquivosErro.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ERRO_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.ERRO_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.3");
	}
	
	
	public String fTXErroSemAcesso(PanelConfigRemessa panel) {
		
		panel.labelArquivosErro.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ERRO_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.ERRO_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.7");
	}
	
	
	/**
	 * The log field uses neg.4 and neg.8. Across the four remessa fields, the not-found keys run
	 * from neg.1 to neg.4 and the no-access keys from neg.5 to neg.8.
	 */
	public String fTXLogNaoExiste(PanelConfigRemessa panel) {
		
		panel.labelLogTransmissao.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.LOG_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.LOG_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.4");
	}
	
	
	public String fTXLogSemAcesso(PanelConfigRemessa panel) {
		
		panel.labelLogTransmissao.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.LOG_REMESSA,
				WEBTAAppConfiguracaoMonitoracao.LOG_REMESSA);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.8");
	}
	
	
	
	
	/**
	 * The retorno counterparts work on PanelConfigRetorno and its two labels. Received files use
	 * messages neg.9 and neg.11, and the reception log uses neg.10 and neg.12.
	 */
	public String fRXNaoExiste(PanelConfigRetorno panel) {
		
		panel.labelArquivosRecebidos.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.9");
	}
	
	
	public String fRXSemAcesso(PanelConfigRetorno panel) {
		
		panel.labelArquivosRecebidos.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO,
				WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.11");
	}
	
	
	
	public String fRXLogNaoExiste(PanelConfigRetorno panel) {
		
		panel.labelLogRecepcao.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO,
				WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.10");
	}
	
	public String fRXLogSemAcesso(PanelConfigRetorno panel) {
		
		panel.labelLogRecepcao.setForeground(Color.red);
		WEBTAAppConfiguracaoMonitoracao.listaErros.put(WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO,
				WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO);
		
		return MensagemProperties.getInstance().messagem("erro.validador.neg.12");
	}
	
	
	public String procAtualizacaoOK(PanelInterfaceIns panelForm, WEBTADadosConfiguracao config) {
		
		String retorno = "";
		
		try {
			
			// Saving comes first: if it throws, the label resets below are skipped and any red
			// labels stay as they are.
			WEBTAConfiguracaoEntity.getInstance().salvarConfiguracao(config);
			
			// A panel of any other PanelInterfaceIns type is still saved, but none of its labels
			// are reset.
			if(panelForm instanceof PanelConfigRemessa) {
				
				PanelConfigRemessa panel = (PanelConfigRemessa)panelForm;
				panel.labelArquivosTransmissao.setForeground(Color.black);
				panel.labelArquivosTransmitidos.setForeground(Color.black);				 
				panel.labelArquivosErro.setForeground(Color.black);
				panel.labelLogTransmissao.setForeground(Color.black);
			}
			
			else if(panelForm instanceof PanelConfigRetorno) {
				
				PanelConfigRetorno panel = (PanelConfigRetorno)panelForm;
				panel.labelArquivosRecebidos.setForeground(Color.black);
				panel.labelLogRecepcao.setForeground(Color.black);
			}
			
			
			
		} catch (WEBTAArquivoException me) {
			
			// The exception detail is dropped, so the caller only gets the localized save-failure
			// text.
			retorno = MensagemProperties.getInstance().messagem("erro.arquivo.configuracao.salvar");
		}
		
		// An empty string means the save succeeded; a non-empty result is the message to display.
		return retorno;
	}
}
