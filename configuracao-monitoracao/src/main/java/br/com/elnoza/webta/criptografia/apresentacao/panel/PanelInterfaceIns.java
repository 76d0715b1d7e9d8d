/*
 * Contract for configuration panels: create components, lay them out, supply the south panel,
 * register events, and read or write fields by key.
 */
package br.com.elnoza.webta.criptografia.apresentacao.panel;

import javax.swing.JPanel;

public interface PanelInterfaceIns {

	public abstract void iniciarComponentesEntrada();

	public abstract void formatarPainelPrincipal();

	public abstract JPanel configPanelSouth();

	public abstract void linkedEvents();

	public abstract void setValue(String campo, String value);

	public abstract String getValue(String value);
}
