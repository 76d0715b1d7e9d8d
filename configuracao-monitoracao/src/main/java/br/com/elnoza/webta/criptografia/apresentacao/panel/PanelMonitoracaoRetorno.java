/*
 * Builds a Swing panel for incoming files: a read-only field with the received-file count, a
 * scrolling read-only log and a refresh button, stacked top to bottom. The constructor must create
 * the components before it lays them out and wires events, because those steps dereference the
 * fields. Only after that does it pass the panel, with true, to the shared monitoring
 * configuration's exibirMonitoracaoRecepcao; the button calls the same method with false. Text
 * reaches the widgets either by key through setValue or as a whole stream through atualizarLog.
 */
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
 * Painel responsável pela monitoração de arquivos de retorno
 * 
 */
public final class PanelMonitoracaoRetorno extends JPanel implements
		PanelInterfaceIns, ActionListener {

	/**
	 * Label com a descrição da quantidade de arquivos recebidos
	 */
	private final JLabel labelQtdRecebidos = new JLabel(MensagemProperties.getInstance()
			.messagem("label.qtd.recebidos"));

	/**
	 * Campo de entrada de arquivos recebidos
	 */
	private JTextField tArquivosRecebidos;

	/**
	 * Caixa de texto para o log de processamento dos arquivos recebidos
	 */
	private JTextArea aLogProcessamentoRetorno;

	/**
	 * Scroll do log de processamento
	 */
	private JScrollPane scrollPane;

	/**
	 * Botão para atualização dos dados da tela
	 */
	private JButton bAtualizar;

	/**
	 * Chave para a informação de arquivos recebidos
	 */
	public static final String ARQ_RECEBIDOS = "arq.recebidos";

	/**
	 * Chave para o log de processamento retorno
	 */
	public static final String LOG_RETORNO = "log.retorno";

	/**
	 * Instância para as configurações de monitoração
	 */
	public static final WEBTAAppConfiguracaoMonitoracao CONF_MONITORACAO_RETORNO = WEBTAAppConfiguracaoMonitoracao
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
	 * Construtor do painel de monitoração da recepção de arquivos
	 */
	public PanelMonitoracaoRetorno() {

		setBorder(new EmptyBorder(BORDA_PRINCIPAL, BORDA_PRINCIPAL,
				BORDA_PRINCIPAL, BORDA_PRINCIPAL));

		// Must come first: formatarPainelPrincipal and linkedEvents use the fields created here
		// and would get null otherwise.
		iniciarComponentesEntrada();

		formatarPainelPrincipal();

		linkedEvents();

		// Runs last, once the panel is fully built and listening; the refresh button repeats this
		// call with false instead of true.
		CONF_MONITORACAO_RETORNO.exibirMonitoracaoRecepcao(this, true);

	}

	/**
	 * Método responsável pela montagem do painel principal
	 */
	public void formatarPainelPrincipal() {

		final GridBagConstraints constraints = new GridBagConstraints();

		final GridBagLayout layout = new GridBagLayout();

		// The label and field columns get zero weight, so all spare width goes to the third,
		// padding column and the field stays at its preferred width.
		layout.columnWeights = new double[] { WEIGHT_ZERO, WEIGHT_ZERO,
				WEIGHT_10 };

		final JPanel panelContadores = new JPanel(layout);
		final TitledBorder tborder = new TitledBorder(MensagemProperties
				.getInstance().messagem("label.monitoracao.recepcao"));
		tborder.setTitleFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelContadores.setBorder(tborder);
		constraints.fill = GridBagConstraints.BOTH;
		// The same constraints object is reused throughout; GridBagLayout keeps its own copy on
		// each registration, so later edits don't affect components already registered.
		constraints.insets = new Insets(BORDA_PRINCIPAL, BORDA_PRINCIPAL,
				BORDA_PRINCIPAL, BORDA_PRINCIPAL);

		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		layout.addLayoutComponent(labelQtdRecebidos, constraints);
		layout.addLayoutComponent(tArquivosRecebidos, constraints);
		// REMAINDER makes the padding panel close the row, so anything registered after it starts
		// a new row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JPanel pad1 = new JPanel();
		layout.addLayoutComponent(pad1, constraints);

		panelContadores.add(labelQtdRecebidos);
		panelContadores.add(tArquivosRecebidos);
		panelContadores.add(pad1);

		// A 1x1 grid makes the scroll pane fill the whole bordered area.
		final JPanel panelLog = new JPanel(new GridLayout(1, 1));
		final TitledBorder tborderb = new TitledBorder(MensagemProperties
				.getInstance()
				.messagem("label.visualizacao.log.recepcao"));
		tborderb.setTitleFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelLog.setBorder(tborderb);
		panelLog.add(scrollPane);
		// Gives the log a 450x250 starting size; the scroll pane supplies scrollbars beyond that.
		scrollPane.setPreferredSize(new Dimension(450, 250));

		final JPanel panelAtualizar = configPanelSouth();
		final GridBagLayout layoutPrincipal = new GridBagLayout();
		// Row weights 0, 10, 0: only the middle row (the log) takes extra height, while the
		// counters and the button keep their preferred heights.
		layoutPrincipal.rowWeights = new double[] { WEIGHT_ZERO, WEIGHT_10,
				WEIGHT_ZERO };
		layoutPrincipal.columnWeights = new double[] { WEIGHT_10 };

		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// gridwidth ends as REMAINDER, so each of the three panels fills its own full-width row,
		// in the order registered.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// Constraints are registered before add; add without constraints leaves these
		// registrations in place.
		layoutPrincipal.addLayoutComponent(panelContadores, constraints);
		layoutPrincipal.addLayoutComponent(panelLog, constraints);
		layoutPrincipal.addLayoutComponent(panelAtualizar, constraints);

		// The layout is installed before the adds so the three panels are placed by
		// layoutPrincipal.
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

		tArquivosRecebidos = new JTextField();
		tArquivosRecebidos
				.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		tArquivosRecebidos.setEditable(false);
		// Not editable but still enabled, with a white background, so it looks like a normal field
		// while rejecting input.
		tArquivosRecebidos.setEnabled(true);
		tArquivosRecebidos.setBackground(Color.WHITE);
		tArquivosRecebidos.setHorizontalAlignment(JTextField.RIGHT);
		// Only this field gets a preferred size (65x20); the log's size comes from the scroll pane
		// instead.
		tArquivosRecebidos.setPreferredSize(new Dimension(width_textArea,
				height_textArea));

		aLogProcessamentoRetorno = new JTextArea();
		aLogProcessamentoRetorno
				.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		aLogProcessamentoRetorno.setEditable(false);

		bAtualizar = new JButton(MensagemProperties.getInstance().messagem(
				"button.atualizar"));
		bAtualizar.setCursor(new Cursor(Cursor.HAND_CURSOR));
		bAtualizar.setToolTipText(MensagemProperties.getInstance().messagem(
				"button.atualizar.tooltip"));
		bAtualizar.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

		scrollPane = new JScrollPane(aLogProcessamentoRetorno);

		labelQtdRecebidos.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);

	}

	/**
	 * Método para configurar o painel SOUTH
	 */
	public JPanel configPanelSouth() {

		// FlowLayout centres the single button in its row.
		final JPanel panelSouth = new JPanel(new FlowLayout());
		panelSouth.add(bAtualizar, BorderLayout.CENTER);

		return panelSouth;

	}

	/**
	 * Método para os eventos da aplicação
	 */
	public void linkedEvents() {

		// The panel is its own listener, so a click runs actionPerformed below.
		bAtualizar.addActionListener(this);

	}

	/**
	 * Evento associado ao botão de atualização
	 */
	public void actionPerformed(final ActionEvent event) {

		CONF_MONITORACAO_RETORNO.exibirMonitoracaoRecepcao(this, false);

	}

	public String getValue(final String value) {

		return null;

	}

	/**
	 * @see PanelInterfaceIns#setValue(String, String)
	 */
	public void setValue(final String campo, final String value) {

		// Keys match ignoring case; an unknown or null campo matches no branch and leaves every
		// widget unchanged.
		if (ARQ_RECEBIDOS.equalsIgnoreCase(campo)) {

			tArquivosRecebidos.setText(value);

		} else if (LOG_RETORNO.equalsIgnoreCase(campo)) {

			// The whole log text is replaced by value, not appended to.
			aLogProcessamentoRetorno.setText("");
			aLogProcessamentoRetorno.setText(value);

		}

	}

	/**
	 * Atualiza o log do processamento
	 * 
	 * @param reader
	 */
	public void atualizarLog(final Reader reader) {

		// Reads in chunks of 16384 chars; for example a 40,000-char log can arrive as 16384, 16384
		// and 7232 chars, each appended in turn.
		int LOG_SIZE = 1024 * 16;

		char[] buffer = new char[LOG_SIZE];

		Document document = new PlainDocument();

		int caracteresLidos = -1;

		try {
			caracteresLidos = reader.read(buffer);

			// read returns -1 at end of stream, which ends the loop.
			while (caracteresLidos > 0) {
				// Inserting at getLength() appends each chunk after the text already collected.
				document.insertString(document.getLength(), new String(buffer,
						0, caracteresLidos), document.getDefaultRootElement()
						.getAttributes());

				caracteresLidos = reader.read(buffer);

			}

		} catch (IOException ex) {
			// After the dialog, execution still reaches setDocument below, so the area shows
			// whatever was read before the failure.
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
			try {
				// Closed in finally whether reading succeeded or not, so the caller's Reader is
				// always closed here; a failure to close is ignored.
				reader.close();
			} catch (IOException e) {
				e.getMessage();
			}
		}

		// Swapping in the new document replaces the previous log in one step, without leaving a
		// half-filled document visible during the read.
		aLogProcessamentoRetorno.setDocument(document);
	}

}
