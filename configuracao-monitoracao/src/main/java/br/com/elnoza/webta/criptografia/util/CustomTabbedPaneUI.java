/*
 * Swing tabbed-pane look that paints each tab title in a bold font when the tab is selected and a
 * plain one otherwise. Both fonts take the application's configured font name and size, and all
 * other tab painting comes from BasicTabbedPaneUI.
 */
package br.com.elnoza.webta.criptografia.util;

import br.com.elnoza.webta.criptografia.apresentacao.WEBTAAppConfiguracaoMonitoracao;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CustomTabbedPaneUI extends BasicTabbedPaneUI {
    /**
     * Built once per UI instance, so each tabbed pane reuses this font for every repaint.
     */
    private Font fonteSelecionada = new Font(WEBTAAppConfiguracaoMonitoracao.FONT_NOME, Font.BOLD,
            WEBTAAppConfiguracaoMonitoracao.FONT_TAMANHO);
    private Font fonteNaoSelecionada = new Font(WEBTAAppConfiguracaoMonitoracao.FONT_NOME, Font.PLAIN,
            WEBTAAppConfiguracaoMonitoracao.FONT_TAMANHO);
    
    /**
     * The base class calls this for each tab title, with textRect already positioned before the
     * font is swapped here.
     */
    @Override
    protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {
        
        // Selected tabs draw in bold 10-point Verdana and the rest in plain; the font passed in by
        // the caller is always replaced.
        if (isSelected) {
            super.paintText(g, tabPlacement, fonteSelecionada, metrics, tabIndex, title, textRect, isSelected);
        }else {
            super.paintText(g, tabPlacement, fonteNaoSelecionada, metrics, tabIndex, title, textRect, isSelected);            
        }    
    }
}
