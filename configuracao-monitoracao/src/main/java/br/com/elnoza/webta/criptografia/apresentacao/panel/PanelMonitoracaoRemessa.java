package br.com.elnoza.webta.criptografia.apresentacao.panel;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Reader;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Painel responsável pela monitoração da transmissão de arquivos
 * 
 * 
 */
public final class PanelMonitoracaoRemessa extends JPanel implements
		PanelInterfaceIns, ActionListener {

	/**
	 * Label com a descrição de arquivos para serem transmitidos
	 */
	private final JLabel labelQtdTransmissao = new JLabel(MensagemProperties.getInstance()
			.messagem("label.qtd.tramissao"));

	/**
	 * Label com a descrição de arquivos transmitidos com sucesso
	 */
	private final JLabel labelQtdTransmitidos = new JLabel(MensagemProperties.getInstance()
			.messagem("label.qtd.transmitidos"));

	/**
	 * Label com a descrição de arquivos com erro no transmissão
	 */
	private final JLabel labelQtdErro = new JLabel(MensagemProperties.getInstance()
			.messagem("label.qtd.erro"));

	/**
	 * Campo de entrada de arquivos para serem transmitidos
	 */
	private JTextField tArquivosPendentesTrans;

	/**
	 * Campo de entrada de arquivos transmitidos com sucesso
	 */
	private JTextField tArquivosSucessoTrans;

	/**
	 * Campo de entrada de arquivos com erro na transmissão
	 */
	private JTextField tArquivosErrosTrans;

	/**
	 * Caixa de texto com o log da transmissão
	 */
	private JTextArea aLogProcessamentoRemessa;

	/**
	 * Scroll do log de transmissão
	 */
	private JScrollPane scrollPane;

	/**
	 * Botão de atualização de entradas
	 */
	private JButton bAtualizar;
	
	/**
	 * Extensão do arquivo de processo
	 */
	public static final String ARQUIVO_PROCESSO = ".REM";

	/**
	 * Chave para a quantidade de arquivos pendentes para transmissão
	 */
	public static final String ARQ_PENDENTES_TRANS = "arq.pend.trans";

	/**
	 * Chave para a quantidade de arquivos transmitidos com sucesso
	 */
	public static final String ARQ_SUCESS_TRANS = "arq.sucess.trans";

	/**
	 * Chave para a quantidade de arquivos transmitidos com erro
	 */
	public static final String ARQ_ERROS_TRANS = "arq.erros.trans";

	/**
	 * Chave para o log de transmissão
	 */
	public static final String LOG_REMESSA = "log.remessa";

	/**
	 * Instância para as configurações de monitoração
	 */
	public static final WEBTAAppConfiguracaoMonitoracao CONF_MONITORACAO = WEBTAAppConfiguracaoMonitoracao
			.getInstance();

	/**
	 * Constante para indicar a valor da borda do painel principal
	 */
	private static final int BORDA_PRINCIPAL = 5;

	/**
	 * Constante para o valor 10 em double
	 */
	private static final double WEIGHT_10 = 10.0;

	/**
	 * Constante para o valor 0 em double
	 */
	private static final double WEIGHT_ZERO = 0.0;

	/**
	 * Construtor do painel de monitoração da transmissão de arquivos
	 */
	public PanelMonitoracaoRemessa() {

		// setar a borda
		setBorder(new EmptyBorder(BORDA_PRINCIPAL, BORDA_PRINCIPAL,
				BORDA_PRINCIPAL, BORDA_PRINCIPAL));

		// iniciar componentes
		iniciarComponentesEntrada();

		// montar o painel principal
		formatarPainelPrincipal();

		// eventos
		linkedEvents();

		// Runs last, after every field exists, because this panel is handed over fully built. The
		// constructor passes true and the refresh button passes false.
		CONF_MONITORACAO.exibirMonitoracaoTransmissao(this, true);

	}

	/**
	 * Método responsável pela montagem do painel principal
	 */
	public void formatarPainelPrincipal() {

		// One constraints object is reused for every component. GridBagLayout stores a copy on
		// each registration, so later changes do not affect components already registered.
		final GridBagConstraints constraints = new GridBagConstraints();

		final GridBagLayout layout = new GridBagLayout();

		// The label and field columns keep their preferred width. The third column, which holds
		// only padding panels, takes all extra width.
		layout.columnWeights = new double[] { WEIGHT_ZERO, WEIGHT_ZERO,
				WEIGHT_10 };

		final JPanel panelContadores = new JPanel(layout);
		final TitledBorder tborder = new TitledBorder(MensagemProperties
				.getInstance().messagem("label.monitoracao.transmissao"));
		tborder.setTitleFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelContadores.setBorder(tborder);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(BORDA_PRINCIPAL, BORDA_PRINCIPAL,
				BORDA_PRINCIPAL, BORDA_PRINCIPAL);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		// Constraints are registered on the layout before panelContadores.add(). add() without
		// constraints passes null to GridBagLayout, which keeps the earlier registration. The
		// fields must already exist, so iniciarComponentesEntrada has to run before this method.
		layout.addLayoutComponent(labelQtdTransmissao, constraints);
		layout.addLayoutComponent(tArquivosPendentesTrans, constraints);
		// REMAINDER makes the padding panel close the row, so the next label starts a new row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel pad1 = new JPanel();
		layout.addLayoutComponent(pad1, constraints);

		panelContadores.add(labelQtdTransmissao);
		panelContadores.add(tArquivosPendentesTrans);
		panelContadores.add(pad1);

		constraints.gridwidth = 1;
		layout.addLayoutComponent(labelQtdTransmitidos, constraints);
		layout.addLayoutComponent(tArquivosSucessoTrans, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pad1 = new JPanel();
		layout.addLayoutComponent(pad1, constraints);

		panelContadores.add(labelQtdTransmitidos);
		panelContadores.add(tArquivosSucessoTrans);
		panelContadores.add(pad1);

		constraints.gridwidth = 1;
		layout.addLayoutComponent(labelQtdErro, constraints);
		layout.addLayoutComponent(tArquivosErrosTrans, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pad1 = new JPanel();
		layout.addLayoutComponent(pad1, constraints);

		panelContadores.add(labelQtdErro);
		panelContadores.add(tArquivosErrosTrans);
		panelContadores.add(pad1);

		final JPanel panelLog = new JPanel(new GridLayout(1, 1));
		final TitledBorder tborderb = new TitledBorder(MensagemProperties
				.getInstance()
				.messagem("label.visualizacao.log.transmissao"));
		tborderb.setTitleFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelLog.setBorder(tborderb);
		// The scroll pane must already exist; a null component here throws NullPointerException.
		panelLog.add(scrollPane);
		scrollPane.setPreferredSize(new Dimension(450, 250));

		final JPanel panelAtualizar = configPanelSouth();
		final GridBagLayout layoutPrincipal = new GridBagLayout();
		// Only the middle row (the log) grows vertically. The counters and the button row stay at
		// preferred height.
		layoutPrincipal.rowWeights = new double[] { WEIGHT_ZERO, WEIGHT_10,
				WEIGHT_ZERO };
		layoutPrincipal.columnWeights = new double[] { WEIGHT_10 };

		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// REMAINDER overrides the width set just above, so each panel gets its own row in add
		// order: counters, log, button. Fill BOTH and the insets carry over from the counter rows.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layoutPrincipal.addLayoutComponent(panelContadores, constraints);
		layoutPrincipal.addLayoutComponent(panelLog, constraints);
		layoutPrincipal.addLayoutComponent(panelAtualizar, constraints);

		setLayout(layoutPrincipal);
		add(panelContadores);
		add(panelLog);
		add(panelAtualizar);

	}

	/**
	 * Método para iniciar os componentes de entrada
	 */
	public void iniciarComponentesEntrada() {

		final int width_textArea = 65;
		final int height_textArea = 20;

		tArquivosPendentesTrans = new JTextField();
		tArquivosPendentesTrans
				.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		// Read-only but enabled, with a white background, so the text stays selectable and does
		// not look greyed out.
		tArquivosPendentesTrans.setEditable(false);
		tArquivosPendentesTrans.setEnabled(true);
		tArquivosPendentesTrans.setBackground(Color.WHITE);
		tArquivosPendentesTrans.setHorizontalAlignment(JTextField.RIGHT);
		// Only this field gets a preferred size, 65x20. The other two share its column with fill
		// BOTH, so they stretch to the same width.
		tArquivosPendentesTrans.setPreferredSize(new Dimension(
				width_textArea, height_textArea));

		tArquivosSucessoTrans = new JTextField();
		tArquivosSucessoTrans.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		tArquivosSucessoTrans.setEditable(false);
		tArquivosSucessoTrans.setEnabled(true);
		tArquivosSucessoTrans.setBackground(Color.WHITE);
		tArquivosSucessoTrans.setHorizontalAlignment(JTextField.RIGHT);

		tArquivosErrosTrans = new JTextField();
		tArquivosErrosTrans.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		tArquivosErrosTrans.setEditable(false);
		tArquivosErrosTrans.setEnabled(true);
		tArquivosErrosTrans.setBackground(Color.WHITE);
		tArquivosErrosTrans.setHorizontalAlignment(JTextField.RIGHT);

		aLogProcessamentoRemessa = new JTextArea();
		aLogProcessamentoRemessa
				.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		aLogProcessamentoRemessa.setEditable(false);

		bAtualizar = new JButton(MensagemProperties.getInstance().messagem(
				"button.atualizar"));
		bAtualizar.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bAtualizar.setToolTipText(MensagemProperties.getInstance().messagem(
				"button.atualizar.tooltip"));
		bAtualizar.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

		scrollPane = new JScrollPane(aLogProcessamentoRemessa);

		labelQtdTransmissao.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelQtdTransmitidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		labelQtdErro.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

	}

	/**
	 * Método para configurar o painel SOUTH
	 */
	public JPanel configPanelSouth() {

		final JPanel panelSouth = new JPanel(new FlowLayout());
		// FlowLayout ignores the BorderLayout constraint; the button is placed by FlowLayout's
		// default centered alignment.
		panelSouth.add(bAtualizar, BorderLayout.CENTER);

		return panelSouth;

	}

	/**
	 * Método para os eventos da aplicação
	 */
	public void linkedEvents() {

		bAtualizar.addActionListener(this);

	}

	/**
	 * @see PanelInterfaceIns#getValue(String)
	 */
	public String getValue(final String value) {

		// Always returns null, whatever the key.
		return null;

	}

	/**
	 * @see PanelInterfaceIns#setValue(String, String)
	 */
	public void setValue(final String campo, final String value) {

		// Keys are matched ignoring case. A null or unknown key changes nothing.
		if (ARQ_PENDENTES_TRANS.equalsIgnoreCase(campo)) {

			tArquivosPendentesTrans.setText(value);

		} else if (ARQ_SUCESS_TRANS.equalsIgnoreCase(campo)) {

			tArquivosSucessoTrans.setText(value);

		} else if (ARQ_ERROS_TRANS.equalsIgnoreCase(campo)) {

			tArquivosErrosTrans.setText(value);

		} else if (LOG_REMESSA.equalsIgnoreCase(campo)) {

			// A null value leaves the log empty.
			aLogProcessamentoRemessa.setText("");
			aLogProcessamentoRemessa.setText(value);

		}

	}

	/**
	 * Evento associado ao botão de atualização
	 */
	public void actionPerformed(final ActionEvent event) {

		// Asks for fresh data with false, unlike the constructor's call with true.
		CONF_MONITORACAO.exibirMonitoracaoTransmissao(this, false);

	}

	/**
	 * Atualiza o log do processamento
	 * 
	 * @param reader
	 */
	public void atualizarLog(final Reader reader) {

		// Reads at most 16 384 chars (1024 * 16) per call. The whole stream is loaded, not just
		// one buffer.
		int LOG_SIZE = 1024 * 16;

		char[] buffer = new char[LOG_SIZE];

		// The text goes into a separate document, which is swapped in once at the end, so the area
		// never holds a half-filled document.
		Document document = new PlainDocument();

		int caracteresLidos = -1;

		try {
			caracteresLidos = reader.read(buffer);

			// Stops when read returns -1 at end of stream. The count is in chars, not bytes.
			while (caracteresLidos > 0) {
				// Each chunk is appended at the current end, so the chunks keep their stream
				// order.
				document.insertString(document.getLength(), new String(buffer,
						0, caracteresLidos), document.getDefaultRootElement()
						.getAttributes());

				caracteresLidos = reader.read(buffer);

			}

		} catch (IOException ex) {
			// Both failure kinds show the same message, with no parent component. Text read before
			// the failure is still shown.
			JOptionPane.showMessageDialog(
					null,
					MensagemProperties.getInstance().messagem(
							"arquivo.log.indisponivel"),
					MensagemProperties.getInstance().messagem(
							"msgbox.titulo.erro"), JOptionPane.ERROR_MESSAGE);
		} catch (BadLocationException ex) {
			JOptionPane.showMessageDialog(
					null,
					MensagemProperties.getInstance().messagem(
							"arquivo.log.indisponivel"),
					MensagemProperties.getInstance().messagem(
							"msgbox.titulo.erro"), JOptionPane.ERROR_MESSAGE);
		} finally {
			// The reader is always closed here, even after a failure, so callers must not use it
			// afterwards. A failure while closing is ignored.
			try {
				reader.close();
			} catch (IOException e) {
				e.getMessage();
			}
		}

		// Replaces the whole document, including any text set through setValue with LOG_REMESSA,
		// even when reading failed.
		aLogProcessamentoRemessa.setDocument(document);
	}

}
