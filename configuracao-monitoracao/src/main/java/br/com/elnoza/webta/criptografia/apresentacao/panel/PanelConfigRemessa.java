/*
 * Builds a Swing panel with four directory fields, each paired with a browse button, plus a save
 * button, and reads or writes the field texts by configuration key. The constructor runs
 * iniciarComponentesEntrada, formatarPainelPrincipal and linkedEvents in that order. Components
 * are created and filled with stored settings first, which can also show an error dialog. They are
 * then laid out, and finally the buttons and the panel are registered with shared event
 * singletons. Each browse button carries its field's key as action command, the same strings
 * getValue and setValue switch on.
 */
package br.com.elnoza.webta.criptografia.apresentacao.panel;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.OpenFileChooserEvent;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.PanelConfigRemessaEvent;
import br.com.elnoza.webta.criptografia.apresentacao.panel.event.WEBTAFileEvent;
import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public final class PanelConfigRemessa extends JPanel implements PanelInterfaceIns {

	/**
	 * Labels are created during field initialization, before the constructor body runs, so their
	 * text is fetched from MensagemProperties at instantiation; iniciarComponentesEntrada only
	 * sets their font.
	 */
	public final JLabel labelArquivosTransmissao = new JLabel(MensagemProperties
			.getInstance().messagem("label.arquivos.transmissao"));

	public final JLabel labelArquivosTransmitidos = new JLabel(MensagemProperties
			.getInstance().messagem("label.arquivos.transmitidos"));

	public final JLabel labelArquivosErro = new JLabel(MensagemProperties
			.getInstance().messagem("label.arquivos.erro"));

	public final JLabel labelLogTransmissao = new JLabel(MensagemProperties
			.getInstance().messagem("label.log.transmissao"));

	/**
	 * These components stay null until iniciarComponentesEntrada assigns them, so layout, event
	 * registration, getValue and setValue all depend on it having run first.
	 */
	private JTextField cArquivosTransmissao;
	private JTextField cArquivosTransmitidos;
	private JTextField cArquivosErrosTransmissao;
	private JTextField cArquivosGeracaoLog;
	private JButton bPathArquivosTransmissao;
	private JButton bPathArquivosTransmitidos;
	private JButton bPathArquivosErrosTrans;
	private JButton bPathArquivosGeracaoLog;
	
	private JButton bSave;

	/**
	 * Singletons fetched once per panel; linkedEvents hands the browse buttons, the save button
	 * and this panel to them.
	 */
	private final OpenFileChooserEvent instanceEvent = OpenFileChooserEvent.getInstance();
	private final PanelConfigRemessaEvent instancePanelEvent = PanelConfigRemessaEvent
			.getInstance();

	/**
	 * Keys serve twice: as action commands of the browse buttons and as selectors in getValue and
	 * setValue, where matching ignores case.
	 */
	public static final String PATH_CONFIG_ARQUIVOS_TRANSMISSAO = "path.arquivos.transmissao";
	public static final String PATH_CONFIG_ARQUIVOS_TRANSMITIDOS = "path.arquivos.transmitidos";
	public static final String PATH_CONFIG_ARQUIVOS_ERROS_LOG = "path.arquivos.erros.log";
	public static final String PATH_CONFIG_ARQUIVOS_GER_LOG = "path.arquivos.ger.log";

	/**
	 * Name under which linkedEvents registers this panel with WEBTAFileEvent.
	 */
	public static final String PANEL_ID = "panelConfigRemessa";
	
	/**
	 * Used both as the 5-pixel empty border on every side and as the height of the spacer panel
	 * placed in the center.
	 */
	private static final int BORDA_PRINCIPAL = 5;

	public PanelConfigRemessa() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(BORDA_PRINCIPAL, BORDA_PRINCIPAL, BORDA_PRINCIPAL, BORDA_PRINCIPAL));
		// Creation must come first: layout adds these components and linkedEvents registers the
		// buttons, so either call made earlier would work with null fields.
		iniciarComponentesEntrada();
		formatarPainelPrincipal();
		linkedEvents();
	}

	public void iniciarComponentesEntrada() {
		// Text and tooltip are looked up once and shared by all four browse buttons.
		String tooltipBotaoBusca = MensagemProperties
				.getInstance().messagem("button.buscar.tooltip");
		String nomeBotaoBusca = MensagemProperties.getInstance().messagem(
				"button.buscar");
		
		cArquivosTransmissao = new JTextField();
		cArquivosTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		cArquivosTransmitidos = new JTextField();
		cArquivosTransmitidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		cArquivosErrosTransmissao = new JTextField();
		cArquivosErrosTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		cArquivosGeracaoLog = new JTextField();
		cArquivosGeracaoLog.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bPathArquivosTransmissao = new JButton(nomeBotaoBusca);
		bPathArquivosTransmissao.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathArquivosTransmissao.setToolTipText(tooltipBotaoBusca);
		// The action command equals the key of the text field this button belongs to.
		bPathArquivosTransmissao
				.setActionCommand(PATH_CONFIG_ARQUIVOS_TRANSMISSAO);
		bPathArquivosTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bPathArquivosTransmitidos = new JButton(nomeBotaoBusca);
		bPathArquivosTransmitidos.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathArquivosTransmitidos.setToolTipText(tooltipBotaoBusca);
		bPathArquivosTransmitidos
				.setActionCommand(PATH_CONFIG_ARQUIVOS_TRANSMITIDOS);
		bPathArquivosTransmitidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bPathArquivosErrosTrans = new JButton(nomeBotaoBusca);
		bPathArquivosErrosTrans.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathArquivosErrosTrans.setToolTipText(tooltipBotaoBusca);
		bPathArquivosErrosTrans.setActionCommand(PATH_CONFIG_ARQUIVOS_ERROS_LOG);
		bPathArquivosErrosTrans.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		bPathArquivosGeracaoLog = new JButton(nomeBotaoBusca);
		bPathArquivosGeracaoLog.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bPathArquivosGeracaoLog.setToolTipText(tooltipBotaoBusca);
		bPathArquivosGeracaoLog.setActionCommand(PATH_CONFIG_ARQUIVOS_GER_LOG);
		bPathArquivosGeracaoLog.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

		bSave = new JButton(MensagemProperties.getInstance()
				.messagem("button.salvar"));
		bSave.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bSave.setToolTipText(MensagemProperties.getInstance().messagem(
				"button.salvar.tooltip"));
		bSave.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		labelArquivosTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelArquivosTransmitidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelArquivosErro.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelLogTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		
		// Runs last here because it passes this panel to the application singleton, so every text
		// field must already exist; it runs before layout, so an error dialog can appear before
		// the panel is arranged.
		verificarCampos();
	}

	public void formatarPainelPrincipal() {
		// The value 9 is both the first column weight and the text field gridwidth; with weights
		// {9, 1}, 100 extra pixels of width split as 90 to the first column and 10 to the second.
		final int PROPORCAO_TEXTFIELD = 9;
		GridBagConstraints constraints = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		layout.columnWeights = new double[] { PROPORCAO_TEXTFIELD, 1 };

		// Components are added without constraints and get theirs afterwards through
		// addLayoutComponent; GridBagLayout stores a copy each time, so one constraints object can
		// be mutated and reused between calls.
		JPanel panelComponentsPrincipal = new JPanel(layout);
		panelComponentsPrincipal.add(labelArquivosTransmissao);
		panelComponentsPrincipal.add(cArquivosTransmissao);
		panelComponentsPrincipal.add(bPathArquivosTransmissao);
		panelComponentsPrincipal.add(labelArquivosTransmitidos);
		panelComponentsPrincipal.add(cArquivosTransmitidos);
		panelComponentsPrincipal.add(bPathArquivosTransmitidos);
		panelComponentsPrincipal.add(labelArquivosErro);
		panelComponentsPrincipal.add(cArquivosErrosTransmissao);
		panelComponentsPrincipal.add(bPathArquivosErrosTrans);
		panelComponentsPrincipal.add(labelLogTransmissao);
		panelComponentsPrincipal.add(cArquivosGeracaoLog);
		panelComponentsPrincipal.add(bPathArquivosGeracaoLog);
		

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridheight = 1;

		// REMAINDER makes the label fill and end its row, putting its text field and button on the
		// row below.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(labelArquivosTransmissao, constraints);

		// The text field is placed with a width of 9 cells, then the button with REMAINDER closes
		// the same row.
		constraints.gridwidth = PROPORCAO_TEXTFIELD;
		layout.addLayoutComponent(cArquivosTransmissao, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathArquivosTransmissao, constraints);

		// The constraints still hold REMAINDER from the previous button, so this label gets a full
		// row of its own without reassignment.
		layout.addLayoutComponent(labelArquivosTransmitidos, constraints);

		constraints.gridwidth = PROPORCAO_TEXTFIELD;
		layout.addLayoutComponent(cArquivosTransmitidos, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathArquivosTransmitidos, constraints);
		
		layout.addLayoutComponent(labelArquivosErro, constraints);

		constraints.gridwidth = PROPORCAO_TEXTFIELD;
		layout.addLayoutComponent(cArquivosErrosTransmissao, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathArquivosErrosTrans, constraints);
		
		layout.addLayoutComponent(labelLogTransmissao, constraints);

		constraints.gridwidth = PROPORCAO_TEXTFIELD;
		layout.addLayoutComponent(cArquivosGeracaoLog, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.addLayoutComponent(bPathArquivosGeracaoLog, constraints);

		// A blank spacer 800 by 5 fills the center between the field grid in the north and the
		// save button in the south.
		JPanel panelNorth = new JPanel();
		Dimension d = new java.awt.Dimension(800, BORDA_PRINCIPAL);
		panelNorth.setPreferredSize(d);

		add(panelComponentsPrincipal, BorderLayout.NORTH);
		add(panelNorth, BorderLayout.CENTER);
		add(configPanelSouth(), BorderLayout.SOUTH);
	}

	public JPanel configPanelSouth() {
		// FlowLayout centers the single save button by default.
		JPanel panelSouth = new JPanel(new FlowLayout());
		panelSouth.add(bSave, BorderLayout.CENTER);
		return panelSouth;
	}

	public void linkedEvents() {
		// These short names identify each browse button inside OpenFileChooserEvent; they differ
		// from the PATH_CONFIG keys used as action commands.
		instanceEvent.setObject("transmissao",
				bPathArquivosTransmissao);
		instanceEvent.setObject("transmitidos",
				bPathArquivosTransmitidos);
		instanceEvent.setObject("erros",
				bPathArquivosErrosTrans);
		instanceEvent.setObject("log",
				bPathArquivosGeracaoLog);
		WEBTAFileEvent.getInstance().setObject(PANEL_ID, this);
		// The save button and the panel itself go to PanelConfigRemessaEvent through two separate
		// setObject calls.
		instancePanelEvent.setObject(bSave);
		instancePanelEvent.setObject(this);
	}

	/**
	 * Returns the text of the field matching the key, ignoring case, so
	 * "PATH.ARQUIVOS.TRANSMISSAO" reads cArquivosTransmissao; an unknown or null key returns null.
	 */
	public String getValue(String value) {
		String stringReturn = null;
		if (PATH_CONFIG_ARQUIVOS_TRANSMISSAO.equalsIgnoreCase(value)) {
			stringReturn = cArquivosTransmissao.getText();
		} else if (PATH_CONFIG_ARQUIVOS_TRANSMITIDOS.equalsIgnoreCase(value)) {
			stringReturn = cArquivosTransmitidos.getText();
		} else if (PATH_CONFIG_ARQUIVOS_ERROS_LOG.equalsIgnoreCase(value)) {
			stringReturn = cArquivosErrosTransmissao.getText();
		} else if (PATH_CONFIG_ARQUIVOS_GER_LOG.equalsIgnoreCase(value)) {
			stringReturn = cArquivosGeracaoLog.getText();
		} 
		return stringReturn;
	}

	/**
	 * Writes value into the field matching the key, ignoring case; unknown or null keys change
	 * nothing.
	 */
	public void setValue(String campo, String value) {
		if (PATH_CONFIG_ARQUIVOS_TRANSMISSAO.equalsIgnoreCase(campo)) {
			cArquivosTransmissao.setText(value);
		} else if (PATH_CONFIG_ARQUIVOS_TRANSMITIDOS.equalsIgnoreCase(campo)) {
			cArquivosTransmitidos.setText(value);
		} else if (PATH_CONFIG_ARQUIVOS_ERROS_LOG.equalsIgnoreCase(campo)) {
			cArquivosErrosTransmissao.setText(value);
		} else if (PATH_CONFIG_ARQUIVOS_GER_LOG.equalsIgnoreCase(campo)) {
			cArquivosGeracaoLog.setText(value);
		} 
	}
	
	/**
	 * Loads the stored transmission settings into this panel. It then collects headers for the
	 * remessa and retorno sections whose configuration was flagged with errors at load time and shows
	 * them in an error dialog.
	 */
	private void verificarCampos() {
		// Loading happens before the error flags are read, since they describe the state found at
		// load time.
		WEBTAAppConfiguracaoMonitoracao.getInstance().exibirConfiguracaoTransmissao(this);
		
		StringBuffer messageErroInicial = new StringBuffer();
				
		if (WEBTAAppConfiguracaoMonitoracao.getInstance().getErroPainelConfigRemessa()) {
			messageErroInicial.append(MensagemProperties.getInstance().messagem("cabecalho.validacao.remessa"));
			// The line break keeps the retorno header on its own line when both flags are set.
			messageErroInicial.append(Constantes.QUEBRA_DE_LINHA);
		}
		
		if (WEBTAAppConfiguracaoMonitoracao.getInstance().getErroPainelConfigRetorno()) {
			messageErroInicial.append(MensagemProperties.getInstance().messagem("cabecalho.validacao.retorno"));
		}
		
		// With neither flag set the buffer is empty and no dialog is shown; any appended header
		// makes it longer than 1.
		if (messageErroInicial.length() > 1) {
			// The generic error text and a line break are inserted at position 0, ahead of the
			// section headers.
			messageErroInicial.insert(0, Constantes.MESSAGE_GENERIC_ERRO + Constantes.QUEBRA_DE_LINHA);
			// The dialog is modal with no parent, so construction of the panel waits until the
			// user closes it.
			JOptionPane.showMessageDialog(null, messageErroInicial.toString(),
					MensagemProperties.getInstance().messagem("msgbox.titulo.erro"), JOptionPane.ERROR_MESSAGE);
		}
		
		
	}
}
