/*
 * Builds the main application window. The constructor first loads the configuration and ends the
 * process if it cannot be read. It then lays out a five-tab pane above a finish button, and
 * finally hands both the button and the frame to the shared FinalizeAplicacaoEvent singleton.
 * Because the window's own close does nothing, the button and the title-bar close both reach the
 * same exit check in that singleton. A resize listener enforces a minimum size.
 */
package br.com.elnoza.webta.criptografia.apresentacao.frameCliente;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.frameCliente.event.FinalizeAplicacaoEvent;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelMonitoracaoRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelMonitoracaoRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelSobre;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.util.CustomTabbedPaneUI;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class FrameAplicacao extends JFrame {

	public static final int WIDTH_FRAME = 800;
	public static final int HEIGHT_FRAME = 600;
	
	private JButton bFinalizar;
	private JTabbedPane tabbedWork;
	private final FinalizeAplicacaoEvent finalizeAppEvent = FinalizeAplicacaoEvent.getInstance(); 
	
	
	public FrameAplicacao() {
		
		super(MensagemProperties.getInstance().messagem("aplicacao.titulo"));
		
		// This call is made only for its side effect; the returned configuration is discarded. It
		// works as an up-front check that the configuration can be read before any panel is
		// created.
		obterConfiguracaoAplicacao();
		
		this.setResizable(true);
		
		// Closing is left to FinalizeAplicacaoEvent.windowClosing, which may ask for confirmation.
		// With HIDE_ON_CLOSE, the window would be hidden whatever the user answered.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		montaFrame();
		
		linkedEvent();
	}
	
	@SuppressWarnings("static-access")
	private WEBTADadosConfiguracao obterConfiguracaoAplicacao() {
		
		WEBTADadosConfiguracao dadosConfiguracao = null;
		
		try {				
			
			dadosConfiguracao = 
					WEBTAConfiguracaoEntity.getInstance().obterConfiguracao();
			
		} catch (WEBTAArquivoException me) {
			
			JOptionPane.showMessageDialog(null, 
					MensagemProperties.getInstance().messagem("arquivo.configuracao.indisponivel"), 
					MensagemProperties.getInstance().messagem("msgbox.titulo.erro"), 
					JOptionPane.ERROR_MESSAGE);
			
			// Exit status 1 marks a failed start. The return below is reached only when loading
			// succeeded.
			System.exit(1);
		}
		
		return dadosConfiguracao;
	}
	
	private void montaFrame() {
		
		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		getContentPane().setLayout(layout);
		
		// Keeps the frame from shrinking below 450x410
		addComponentListener(new ComponentListener() {
			
			public void componentHidden(ComponentEvent e) { }
			
			public void componentMoved(ComponentEvent e) { }
			
			public void componentShown(ComponentEvent e) { }
			
			public void componentResized(ComponentEvent e) { 
				
				if(e.getComponent() instanceof FrameAplicacao) {
					
					// Each side is clamped independently. For example, 400x300 becomes 450x410,
					// 400x500 becomes 450x500, 600x300 becomes 600x410, and 600x500 is left alone.
					if(e.getComponent().getWidth() < 450 &&
							e.getComponent().getHeight() >= 410) {
						
						e.getComponent().setSize(450, e.getComponent().getHeight());
						
					} else if(e.getComponent().getWidth() < 450 &&
							e.getComponent().getHeight() < 410) {
						
						e.getComponent().setSize(450, 410);
						
					} else if(e.getComponent().getWidth() >= 450 &&
							e.getComponent().getHeight() < 410) {
						
						e.getComponent().setSize(e.getComponent().getWidth(), 410);
					} 
				}
			}
		});		
		
		bFinalizar = new JButton(MensagemProperties.getInstance().messagem("button.finalizar"));
		bFinalizar.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bFinalizar.setToolTipText(MensagemProperties.getInstance().messagem("button.finalizar.tooltip"));
		bFinalizar.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		tabbedWork = new JTabbedPane();
		
		CustomTabbedPaneUI customTabbedUI = new CustomTabbedPaneUI();
		tabbedWork.setUI(customTabbedUI);
		
		tabbedWork.setBorder(new EmptyBorder(5, 5, 0, 5));
		tabbedWork.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		// The order of these calls fixes the tab indexes: remessa config is 0, retorno config 1,
		// remessa monitoring 2, retorno monitoring 3 and about 4. Each panel is created once,
		// here.
		tabbedWork.add(MensagemProperties.getInstance().messagem("textoaba.config.remessa"), new PanelConfigRemessa());
		tabbedWork.add(MensagemProperties.getInstance().messagem("textoaba.config.retorno"), new PanelConfigRetorno());
		tabbedWork.add(MensagemProperties.getInstance().messagem("textoaba.monit.remessa"), new PanelMonitoracaoRemessa());
		tabbedWork.add(MensagemProperties.getInstance().messagem("textoaba.monit.retorno"), new PanelMonitoracaoRetorno());
		tabbedWork.add(MensagemProperties.getInstance().messagem("textoaba.about"), new PanelSobre());
		
		JPanel panelFinalizar = new JPanel(new FlowLayout());
		panelFinalizar.add(bFinalizar, BorderLayout.CENTER);
	
		// A Y-axis BoxLayout stacks components in the order they are added, so the tabs sit above
		// the finish button.
		getContentPane().add(tabbedWork);
		getContentPane().add(panelFinalizar);
	}
	
	private void linkedEvent() {
		
		// Each setObject call adds another listener through the shared singleton, so the button
		// and the frame are each registered once for every FrameAplicacao built.
		finalizeAppEvent.setObject(bFinalizar);	
		finalizeAppEvent.setObject(this);
	}
}
