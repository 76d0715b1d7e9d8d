package br.com.elnoza.webta.criptografia.apresentacao.panel;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/*
 * Painel sobre o WEBTA
 * 
 */

public class PanelSobre extends JPanel {

	private static final int BORDA_PRINCIPAL = 10;

	public PanelSobre() {

		// "." resolves against the process's current working directory.
		File file = new File(".");

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name != null
						&& name.startsWith("webtaTransferencia") && name
						.endsWith(".jar");
			}
		};

		// File.list returns null if the directory can't be read; both uses below guard against
		// that.
		String[] arquivos = file.list(filter);

		// painel titulo
		JPanel panelSobre = new JPanel();
		TitledBorder tborder = new TitledBorder("");
		tborder.setTitleFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelSobre.setBorder(tborder);
		panelSobre.setLayout(new GridLayout(
				(arquivos != null ? arquivos.length : 0) + 3, 2));

		JLabel label = new JLabel(MensagemProperties.getInstance().messagem(
				"titulo.aplicacao"));
		label.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		label.setAlignmentY(JLabel.TOP_ALIGNMENT);
		panelSobre.add(label);
		panelSobre.add(new JLabel());
		panelSobre.add(new JLabel());
		panelSobre.add(new JLabel());

		if (arquivos != null && arquivos.length > 0) {

			// Alphabetical order fixes the display order of the jars.
			Arrays.sort(arquivos);

			String nome = "";
			String versao = "";

			for (int idx = 0; idx < arquivos.length; idx++) {

				nome = arquivos[idx]
						.substring(0, arquivos[idx].indexOf('.'));
				// Version is the text between the first and last dots. Math.min covers a single
				// dot: "webtaTransferencia.jar" gives indexes 18 and 18, so substring(18, 18)
				// yields an empty version instead of failing.
				versao = arquivos[idx].substring(Math.min(
						arquivos[idx].indexOf('.') + 1, arquivos[idx]
								.lastIndexOf('.')), arquivos[idx].lastIndexOf('.'));

				label = new JLabel(nome + "  ");
				label.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
				label.setAlignmentY(JLabel.TOP_ALIGNMENT);
				panelSobre.add(label);

				label = new JLabel(versao);
				label.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
				label.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
				panelSobre.add(label);
			}

		}

		label = new JLabel(MensagemProperties.getInstance().messagem(
				"copyright.aplicacao"));
		label.setFont(WEBTAAppConfiguracaoMonitoracao.FONT_CONF);
		panelSobre.add(label);
		panelSobre.add(new JLabel());

		setLayout(new FlowLayout());
		setBorder(new EmptyBorder(BORDA_PRINCIPAL, BORDA_PRINCIPAL,
				BORDA_PRINCIPAL, BORDA_PRINCIPAL));
		add(panelSobre);

	}

}
