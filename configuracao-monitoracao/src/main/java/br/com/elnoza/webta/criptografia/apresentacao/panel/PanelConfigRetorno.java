/*
 * Builds a Swing panel with two directory fields for received files and processing logs, each with
 * a browse button, plus a save button. The constructor creates components, lays them out and
 * registers them with event singletons, in that order. iniciarComponentesEntrada ends by handing
 * the panel to the application singleton to display the stored reception settings, without the
 * error dialog used by the remessa panel. Browse buttons carry their field's key as action
 * command, the same strings getValue and setValue match on.
 */
package br.com.elnoza.webta.criptografia.apresentacao.panel;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.OpenFileChooserEvent;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.PanelConfigRetornoEvent;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.WEBTAFileEvent;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public final class PanelConfigRetorno extends JPanel implements PanelInterfaceIns {

	/**
	 * Created during field initialization, before the constructor body, so label text is fetched
	 * when the panel is instantiated.
	 */
	public final JLabel labelArquivosRecebidos = new JLabel(MensagemProperties.getInstance().messagem("label.arquivos.recebidos"));

	public final JLabel labelLogRecepcao = new JLabel(MensagemProperties.getInstance().messagem("label.log.recepcao"));
	
	/**
	 * Null until iniciarComponentesEntrada runs; every later method relies on that.
	 */
	private JTextField cArquivosRecebidos;
	private JTextField cGeracaoLogProcessamento;

	private JButton bPathArquivosRecebidos;
	private JButton bPathGeracaoLogProcessamento;

	private JButton bSave;

	/**
	 * Keys used as browse button action commands and as case-insensitive selectors in getValue and
	 * setValue.
	 */
	public static final String PATH_ARQUIVOS_RECEBIDOS = "path.arquivos.recebidos";
	public static final String PATH_GERACAO_LOG_PROCESSAMENTO = "path.geracaoLog.retorno";

	private final OpenFileChooserEvent instanceEvent = OpenFileChooserEvent.getInstance();

	public static final String PANEL_ID = "panelConfigRetorno";

	private final PanelConfigRetornoEvent instancePanelEvent = PanelConfigRetornoEvent.getInstance();
	
	/**
	 * Outer border width on every side and height of the center spacer.
	 */
	private static final int BORDA_PRINCIPAL = 5;

	public PanelConfigRetorno() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(BORDA_PRINCIPAL, BORDA_PRINCIPAL, BORDA_PRINCIPAL, BORDA_PRINCIPAL));
		// Components must exist before formatarPainelPrincipal adds them and linkedEvents
		// registers them.
		iniciarComponentesEntrada();
		formatarPainelPrincipal();
		linkedEvents();
	}

	public void formatarPainelPrincipal() {
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		final int TAMANHO_TEXTFIELD = 9;
		// With column weights {9, 1}, extra width goes 9 parts to the first column and 1 part to
		// the second, for example 90 and 10 of 100 pixels.
		layout.columnWeights = new double[] { TAMANHO_TEXTFIELD, 1 };

		// Added without constraints first; the addLayoutComponent calls below replace them with
		// copies of the shared constraints object.
		JPanel panelComponentsPrincipal = new JPanel(layout);
		panelComponentsPrincipal.add(labelArquivosRecebidos);
		panelComponentsPrincipal.add(cArquivosRecebidos);
		panelComponentsPrincipal.add(bPathArquivosRecebidos);
		panelComponentsPrincipal.add(labelLogRecepcao);
		panelComponentsPrincipal.add(cGeracaoLogProcessamento);
		panelComponentsPrincipal.add(bPathGeracaoLogProcessamento);

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridheight = 1;

		// REMAINDER gives the label a full row, so its field and button sit on the row beneath.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(labelArquivosRecebidos, constraints);

		constraints.gridwidth = TAMANHO_TEXTFIELD;
		layout.addLayoutComponent(cArquivosRecebidos, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathArquivosRecebidos, constraints);

		// The constraints still hold REMAINDER from the previous button, giving this label its own
		// row.
		layout.addLayoutComponent(labelLogRecepcao, constraints);

		constraints.gridwidth = TAMANHO_TEXTFIELD;
		layout.addLayoutComponent(cGeracaoLogProcessamento, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathGeracaoLogProcessamento, constraints);

		// Blank 800 by 5 spacer filling the center between the fields and the save panel.
		JPanel panelNorth = new JPanel();
		Dimension d = new java.awt.Dimension(800, BORDA_PRINCIPAL);
		panelNorth.setPreferredSize(d);

		add(panelComponentsPrincipal, BorderLayout.NORTH);
		add(panelNorth, BorderLayout.CENTER);
		add(configPanelSouth(), BorderLayout.SOUTH);
	}

	public void iniciarComponentesEntrada() {
		cArquivosRecebidos = new JTextField();
		cArquivosRecebidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		cGeracaoLogProcessamento = new JTextField();
		cGeracaoLogProcessamento.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

		// Button text and tooltip are fetched separately for each browse button.
		bPathArquivosRecebidos = new JButton(MensagemProperties.getInstance().messagem("button.buscar"));
		bPathArquivosRecebidos.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathArquivosRecebidos.setToolTipText(MensagemProperties.getInstance().messagem("button.buscar.tooltip"));
		bPathArquivosRecebidos.setActionCommand(PATH_ARQUIVOS_RECEBIDOS);
		bPathArquivosRecebidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bPathGeracaoLogProcessamento = new JButton(MensagemProperties.getInstance().messagem("button.buscar"));
		bPathGeracaoLogProcessamento.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathGeracaoLogProcessamento.setToolTipText(MensagemProperties.getInstance().messagem("button.buscar.tooltip"));
		bPathGeracaoLogProcessamento.setActionCommand(PATH_GERACAO_LOG_PROCESSAMENTO);
		bPathGeracaoLogProcessamento.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bSave = new JButton(MensagemProperties.getInstance().messagem("button.salvar"));
		bSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bSave.setToolTipText(MensagemProperties.getInstance().messagem("button.salvar.tooltip"));
		bSave.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		labelArquivosRecebidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelLogRecepcao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		WEBTAAppConfiguracaoMonitoracao webTaappConfigMonitoracao = WEBTAAppConfiguracaoMonitoracao.getInstance();
		// Runs after all fields exist because the panel is passed to the application singleton to
		// display stored reception settings.
		webTaappConfigMonitoracao.exibirConfiguracaoRecepcao(this);
	}

	public JPanel configPanelSouth() {
		JPanel panelSouth = new JPanel(new java.awt.FlowLayout());
		// FlowLayout centers the save button by default.
		panelSouth.add(bSave, BorderLayout.CENTER);
		return panelSouth;
	}

	public void linkedEvents() {
		// Short names identify the browse buttons inside OpenFileChooserEvent, separate from the
		// action command keys.
		instanceEvent.setObject("arqrecebidos", bPathArquivosRecebidos);
		instanceEvent.setObject("geracaoLog", bPathGeracaoLogProcessamento);
		WEBTAFileEvent.getInstance().setObject(PANEL_ID, this);
		// The save button and the panel are registered with PanelConfigRetornoEvent through two
		// separate calls.
		instancePanelEvent.setObject(bSave);
		instancePanelEvent.setObject(this);
	}

	/**
	 * Returns the matching field's text, ignoring case; unknown or null keys return null.
	 */
	public String getValue(String value) {
		String stringReturn = null;
		if (PATH_ARQUIVOS_RECEBIDOS.equalsIgnoreCase(value)) {
			stringReturn = cArquivosRecebidos.getText();
		} else if (PATH_GERACAO_LOG_PROCESSAMENTO.equalsIgnoreCase(value)) {
			stringReturn = cGeracaoLogProcessamento.getText();
		}
		return stringReturn;
	}

	/**
	 * Sets the matching field's text, ignoring case; unknown or null keys change nothing.
	 */
	public void setValue(String campo, String value) {
		if (PATH_ARQUIVOS_RECEBIDOS.equalsIgnoreCase(campo)) {
			cArquivosRecebidos.setText(value);
		} else if (PATH_GERACAO_LOG_PROCESSAMENTO.equalsIgnoreCase(campo)) {
			cGeracaoLogProcessamento.setText(value);
		}
	}

}
