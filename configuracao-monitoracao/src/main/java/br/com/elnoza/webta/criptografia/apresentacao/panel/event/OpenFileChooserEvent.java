package br.com.elnoza.webta.criptografia.apresentacao.panel.event;

import br.com.elnoza.webta.criptografia.util.WEBTAFileSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * Single shared listener for every button that opens the file chooser; the clicked button's action
 * command is forwarded as the chooser key.
 */
public final class OpenFileChooserEvent implements ActionListener {

	/**
	 * Map de botões
	 */
	private Map mapButton;

	/**
	 * Instancia o objeto para exibir o componente de selecionar arquivos
	 */
	private final WEBTAFileSystem files = WEBTAFileSystem.getInstance();

	/**
	 * Instânica estática de <code>OpenFileChooserEvent</code>
	 */
	private static OpenFileChooserEvent instance;

	/**
	 * Método construtor
	 */
	private OpenFileChooserEvent() {
		
		this.mapButton = new HashMap();
	}
	
	/**
	 * Atribui a instância de <code>JButton</code>
	 * @param key
	 * @param object
	 */
	public void setObject(final String key, final Object object) {

		// Non-button values are ignored. Each call adds this listener again, so a button
		// registered twice fires twice per click.
		if(object instanceof JButton) {
			
			final JButton button = (JButton) object;
			this.mapButton.put(key, button);
			
			button.addActionListener(this);
		}
	}

	/**
	 * Obtem a instância de <code>OpenFileChooserEvent</code>
	 */
	public static OpenFileChooserEvent getInstance() {

		if(instance == null) {

			instance = new OpenFileChooserEvent();
		}
		
		return instance;
	}

	/**
	 * Implemetação dos eventos de <code>ActionEvent</code>
	 * @param event
	 */
	public void actionPerformed(final ActionEvent event) {
		
		// The action command is passed on unchanged to the file system helper.
		files.showFileChooser(event.getActionCommand());
	}
}
