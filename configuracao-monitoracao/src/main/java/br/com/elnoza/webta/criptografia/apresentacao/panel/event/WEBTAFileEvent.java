package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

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
		if(this.fileChooser.getSelectedFile() == null || (event.getActionCommand() == "CancelSelection")) {
			
			return;
		}
		
		// The first four keys write into the panel stored as "panelConfigRemessa", the last two
		// into "panelConfigRetorno". A missing panel gives a NullPointerException; an unknown key
		// does nothing.
		if("path.arquivos.transmissao".equalsIgnoreCase(actionComand)) {
			
			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRemessa");

            panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if("path.arquivos.transmitidos".equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRemessa");

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
		
		}else if("path.arquivos.erros.log".equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRemessa");

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if("path.arquivos.ger.log".equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRemessa");

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
			
		}else if("path.arquivos.recebidos".equalsIgnoreCase(actionComand)) {
			
			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRetorno");

            panelObject.setValue(actionComand, this.fileChooser.
            getSelectedFile().toString());

		}else if("path.geracaoLog.retorno".equalsIgnoreCase(actionComand)) {

			PanelInterfaceIns panelObject = (PanelInterfaceIns) this.panelsInterfaceIns.
            get("panelConfigRetorno");

			panelObject.setValue(actionComand, this.fileChooser.
			getSelectedFile().toString());
		}
	}

}
