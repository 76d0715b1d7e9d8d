package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * Listener on the shared file chooser that copies the chosen path into the form field named by
 * eventCurrent.
 */
public final class WEBTAFileEvent implements ActionListener  {

	/**
	 * Instância de <code>JFileChooser</code>
	 */
	private JFileChooser fileChooser;
	
	/**
	 * Instância estática de <code>WEBTAFileEvent</code>
	 */
	private static WEBTAFileEvent instance;
	
	/**
	 * Instância de <code>PanelInterfaceIns</code>
	 */
	private final Map panelsInterfaceIns;
	
	/**
	 * Define o evento-atual
	 */
	private static String eventCurrent;
	
	/**
	 * Método Construtor
	 */
	private WEBTAFileEvent(){
		
		this.panelsInterfaceIns = new HashMap();
	}

	/**
	 * Obtem a intância de <code>WEBTAFileEvent</code>
	 * @return
	 */
	public static WEBTAFileEvent getInstance() {

		if(instance == null) {
			
			// The assignment yields the new object, so the first call returns it directly.
			return instance = new WEBTAFileEvent();
		}
		
		return instance;
	}
	
	/**
	 * Atribui a instância de <code>JFileChooser</code>
	 * @param key ID do objeto
	 */
	public void setObject(final String key, final Object value) {
		
		if(value instanceof JFileChooser) {
			
			this.fileChooser = (JFileChooser) value;
			this.fileChooser.
			addActionListener(this);
		}
		
		// Panels are stored by key; actionPerformed looks them up only as "panelConfigRemessa" and
		// "panelConfigRetorno".
		if(value instanceof PanelInterfaceIns) {
			
			this.panelsInterfaceIns.
			put(key, value);
		}
	}
	
	/**
	 * Atribui o evento atual
	 * @param value
	 */
	public static void setEventCurrent(final String value) {
		
		// Must be set to a field key before the chooser fires, since actionPerformed reads it to
		// pick the target field.
		eventCurrent = value;
	}

	/**
	 * Réplica do método da Interface <code>ActionListener</code>
	 * @param event
	 */
	public void actionPerformed(final ActionEvent event) {
		
		// O evento atual será utilizado para referenciar o componente filho
		final String actionComand = eventCurrent;  
				
		// No selection or a cancelled dialog leaves the field unchanged.
		if(this.fileChooser.getSelectedFile() == null || (event.getActionCommand() == JFileChooser.CANCEL_SELECTION)) {
			
			return;
		}
		
		// The first four keys write into the panel stored under PanelConfigRemessa.PANEL_ID, the last
		// two into PanelConfigRetorno.PANEL_ID. A missing panel gives a NullPointerException; an
		// unknown key does nothing.
		if(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMISSAO.equalsIgnoreCase(actionComand)) {
			
			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRemessa.PANEL_ID);

            panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMITIDOS.equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRemessa.PANEL_ID);

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
		
		}else if(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_ERROS_LOG.equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRemessa.PANEL_ID);

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_GER_LOG.equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRemessa.PANEL_ID);

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if(PanelConfigRetorno.PATH_ARQUIVOS_RECEBIDOS.equalsIgnoreCase(actionComand)) {
			
			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRetorno.PANEL_ID);

            panelObject.setValue(actionComand, this.fileChooser.
            getSelectedFile().toString());

		}else if(PanelConfigRetorno.PATH_GERACAO_LOG_PROCESSAMENTO.equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get(PanelConfigRetorno.PANEL_ID);

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
		}
	}

}
