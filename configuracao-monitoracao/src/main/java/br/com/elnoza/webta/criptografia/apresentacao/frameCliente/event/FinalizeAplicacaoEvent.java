/*
 * Single shared handler for leaving the application, acting as both the finish button's action
 * listener and the main frame's window listener. Both routes end in one check of the pending
 * validation errors in WEBTAAppConfiguracaoMonitoracao.listaErros.
 */
package br.com.elnoza.webta.criptografia.apresentacao.frameCliente.event;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class FinalizeAplicacaoEvent extends WindowAdapter implements ActionListener {

	private JButton bObject;
	private JFrame frame;
	private static FinalizeAplicacaoEvent instance;
	
	private FinalizeAplicacaoEvent() {
		super();
	}
	
	/**
	 * The instance is created lazily on the first call and reused afterwards.
	 */
	public static FinalizeAplicacaoEvent getInstance() {
		
		if(instance == null) {
			instance = new FinalizeAplicacaoEvent();
		}
		
		return instance;
	}
	
	/**
	 * The two type checks are independent, and any other type is ignored. A listener is added on
	 * every call, so passing the same object twice registers it twice.
	 */
	public void setObject(Object object) {
		
		if(object instanceof JButton) {
			
			bObject = (JButton)object;
			bObject.addActionListener(this);
		} 
		
		if(object instanceof JFrame) {
			
			frame = (JFrame)object;
			frame.addWindowListener(this);
		}
	}
	
	
	public void actionPerformed(ActionEvent aEvent) {
		
		controleDeSaidaWEBTAApp();
	}
	
	
	@Override
	public void windowClosing(WindowEvent event) {
		
		controleDeSaidaWEBTAApp();
	}
	
	
	// Asks for confirmation before exiting while validation errors are pending
	private void controleDeSaidaWEBTAApp() {
		
		int tamanhoBufferErro = 
				WEBTAAppConfiguracaoMonitoracao.listaErros.size();

		int opcao = -1;
		
		if(tamanhoBufferErro > 0) {

			opcao = JOptionPane.showConfirmDialog(null, 
					MensagemProperties.getInstance().messagem("warn.saida.aplicacao"), 
					MensagemProperties.getInstance().messagem("warn.saida.aplicacao.titulo"), 
					JOptionPane.YES_NO_OPTION);

			// Choosing No, or closing the dialog, leaves opcao other than YES_OPTION, so the
			// application keeps running.
			if(opcao == JOptionPane.YES_OPTION) {
				System.exit(0);
			}

		} else {
			System.exit(0);
		}
	}
}
