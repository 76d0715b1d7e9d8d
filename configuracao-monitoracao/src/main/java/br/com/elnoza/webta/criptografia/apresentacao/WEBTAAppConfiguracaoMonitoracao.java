/*
 * Loads the transfer configuration, checks its remessa and retorno directories, and fills the
 * configuration and monitoring panels, turning a panel label red when its directory is rejected.
 * One lazily created instance holds the configuration and monitoring entities. The static
 * listaErros map and the two static panel error flags are the state shared between the checking
 * methods and the methods that fill the panels. relatorioCarga must run before the configurar*
 * methods, because those only read the marks it leaves in listaErros. atualizarConfiguracao
 * validates an edited configuration and either marks the offending fields or passes it to the
 * screen updater, and main opens the application frame centered on the screen.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.apresentacao.frameCliente.FrameAplicacao;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelInterfaceIns;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelMonitoracaoRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelMonitoracaoRetorno;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosMonitoracao;
import br.com.elnoza.webta.criptografia.negocio.WEBTAMonitoracaoEntity;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;
import br.com.elnoza.webta.transferencia.WEBTAArquivoException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Fachada.
 *
 */
public final class WEBTAAppConfiguracaoMonitoracao {
    /**
     * Size limit passed to both log reads in the monitoring methods; 1048576 is 1024 * 1024.
     */
    private static final int TAMANHO_MAX_LOG = 1048576;
    /**
     * Value stored under a field key when a directory check fails; the field setup methods only
     * test whether the key is present, so the value itself is never read in this class.
     */
    public static final String KEY_ERRO = "erro";

    /**
     * This and the five constants below are the field keys used in listaErros: four for the
     * remessa panel and the last two for the retorno panel.
     */
    public static final String ARQUIVO_REMESSA = "ARQUIVO_REMESSA";

    public static final String ARQUIVO_TRANSMITIDO = "ARQUIVO_TRANSMITIDO";

    public static final String ERRO_REMESSA = "ERRO_REMESSA";

    public static final String LOG_REMESSA = "LOG_REMESSA";

    public static final String ARQUIVO_RETORNO = "ARQUIVO_RETORNO";

    public static final String LOG_RETORNO = "LOG_RETORNO";

    public static final int FONT_TAMANHO = 10;

    public static final String FONT_NOME = "Verdana";

    /**
     * Plain font built once, when the class loads, from the name and size constants above, so it
     * is 10 points.
     */
    public static final Font FONT_CONF = new Font(FONT_NOME, Font.PLAIN, FONT_TAMANHO);
    /**
     * Null until the first getInstance call, which creates it; later calls return the same object.
     */
    private static WEBTAAppConfiguracaoMonitoracao instance;
    private WEBTAMonitoracaoEntity webtaMonitoracao;
    /**
     * A field initializer, so the configuration entity is fetched before the constructor body
     * runs.
     */
    private WEBTAConfiguracaoEntity webtaConfiguracao = WEBTAConfiguracaoEntity
        .getInstance();
    /**
     * Static, so every reference to this class sees the same flag. relatorioCarga and the
     * directory checks only ever raise it; only the setter can clear it.
     */
    private static boolean erroPainelConfigRemessa = false;
    private static boolean erroPainelConfigRetorno = false;

    /**
     * Marks per field key. The directory checks and atualizarConfiguracao add entries and nothing
     * in this class removes them, so a field marked once keeps its red label on later displays
     * while the class stays loaded.
     */
    public static final Map listaErros = new HashMap();
    private WEBTAAppAtualizacaoTela atualizadorTela;

    static {
        // Applies the platform's native look and feel once, when the class loads; any exception is
        // caught, so loading continues with the default look and feel.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        	e.getMessage();
        }
    }

    private WEBTAAppConfiguracaoMonitoracao() {
        // The monitoring entity is fetched here, after the field initializer has already fetched
        // the configuration entity.
        webtaMonitoracao = WEBTAMonitoracaoEntity.getInstance();
        atualizadorTela = new WEBTAAppAtualizacaoTela();
    }

    /**
     * Obter instance.
     * 
     * @return WEBTAAppConfiguracaoMonitoracao
     */
    public static WEBTAAppConfiguracaoMonitoracao getInstance() {
        // Lazy creation: the first caller builds the instance together with its screen updater.
        if (instance == null) {
            instance = new WEBTAAppConfiguracaoMonitoracao();
        }
        return instance;
    }

    /**
     * Set: erroPainelConfigRemessa
     * 
     * @param valor
     *            --> boolean
     */
    public void setErroPainelConfigRemessa(boolean valor) {
        // Writes the static flag, so the new value is visible through every reference to the
        // class.
        erroPainelConfigRemessa = valor;
    }

    /**
     * Set: erroPainelConfigRetorno
     * 
     * @param valor
     *            --> boolean
     */
    public void setErroPainelConfigRetorno(boolean valor) {
        erroPainelConfigRetorno = valor;
    }

    /**
     * Get: erroPainelConfigRemessa
     * 
     * @return boolean
     */
    public boolean getErroPainelConfigRemessa() {
        return erroPainelConfigRemessa;
    }

    /**
     * Get: erroPainelConfigRetorno
     * 
     * @return boolean
     */
    public boolean getErroPainelConfigRetorno() {
        return erroPainelConfigRetorno;
    }

    /**
     * Procesando dir remessa.
     * 
     * @param file
     *            --> File
     * @param campo
     *            --> String
     * @param imap
     *            --> Map
     */
    public void processarDirRemessa(File file, String campo, Map imap) {
        // A null map makes the whole check a no-op, and the panel flag is left untouched as well.
        if (imap != null) {
            // First gate: the path must name an existing directory. A null file, a missing path or
            // a regular file records the error under campo and raises the remessa flag.
            if (file == null || !file.exists() || !file.isDirectory()) {
                imap.put(campo, KEY_ERRO);
                setErroPainelConfigRemessa(true);
            } else {
                // Second gate: the directory must be both readable and writable; lacking either
                // permission is enough to mark the field.
                if (!file.canRead() || !file.canWrite()) {
                    imap.put(campo, KEY_ERRO);
                    setErroPainelConfigRemessa(true);
                } else {
                    // Last gate: a path whose string form is empty is marked as well.
                    if (file.toString().length() == 0) {
                        imap.put(campo, KEY_ERRO);
                        setErroPainelConfigRemessa(true);
                    }
                }
            }
        }
    }

    /**
     * Procesando dir retorno.
     * 
     * @param file
     *            --> File
     * @param campo
     *            --> String
     * @param imap
     *            --> Map
     */
    public void processarDirRetorno(File file, String campo, Map imap) {
        // Same three gates as processarDirRemessa, but a failure raises the retorno flag instead
        // of the remessa one.
        if (imap != null) {
            if (file == null || !file.exists() || !file.isDirectory()) {
                imap.put(campo, KEY_ERRO);
                setErroPainelConfigRetorno(true);
            } else {
                if (!file.canRead() || !file.canWrite()) {
                    imap.put(campo, KEY_ERRO);
                    setErroPainelConfigRetorno(true);
                } else {
                    if (file.toString().length() == 0) {
                        imap.put(campo, KEY_ERRO);
                        setErroPainelConfigRetorno(true);
                    }
                }
            }
        }
    }

    /**
     * Compara diretorio.
     * 
     * @param dir1
     *            --> String
     * @param dir2
     *            --> String
     * @param campo1
     *            --> String
     * @param campo2
     *            --> String
     * @param imap
     *            --> Map
     * 
     * @return boolean
     */
    public boolean comparaDiretorio(String dir1, String dir2, String campo1,
        String campo2, Map imap) {

        // Case is ignored, so "C:\Dados" and "c:\dados" count as the same directory. Both
        // arguments must be non-null: a null path throws before anything is marked.
        boolean igual = dir1.compareToIgnoreCase(dir2) == 0;

        // On a match both fields are marked. The method never sets a panel flag itself; callers
        // fold the returned boolean into their own flags.
        if (igual) {
            imap.put(campo1, KEY_ERRO);
            imap.put(campo2, KEY_ERRO);
        }

        return igual;
    }

    /**
     * Exibir configuracao transmissao.
     * 
     * @param panel
     *            --> PanelConfigRemessa
     */
    public void exibirConfiguracaoTransmissao(PanelConfigRemessa panel) {
        try {
            // If loading the configuration throws WEBTAArquivoException, no check runs and no
            // field changes; only the error dialog is shown.
            WEBTADadosConfiguracao configuracao = webtaConfiguracao
                .obterConfiguracao();

            // Must come before the field setup below, because each configurar* method only reads
            // the marks this call leaves in listaErros.
            relatorioCarga(configuracao);

            // Each of the four remessa fields is filled from its configured path, and its label
            // turns red if its key was marked.
            configurarCampoArqTransmissao(configuracao
                .getCaminhoArqTransmissao(), panel);
            configurarCampoArqTransmitidos(configuracao
                .getCaminhoArqTransmitidos(), panel);
            configurarCampoArqErro(configuracao.getCaminhoArqErro(), panel);
            configurarCampoArqLogTransmissao(configuracao
                .getCaminhoLogProcessamentoTransmissao(), panel);
        } catch (WEBTAArquivoException e) {
            JOptionPane.showMessageDialog(null, MensagemProperties
                .getInstance().messagem("erro.arquivo.configuracao.salvar"),
                MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Relatorio carga.
     * 
     * @param configuracao
     *            --> WEBTADadosConfiguracao
     */
    private void relatorioCarga(WEBTADadosConfiguracao configuracao) {
        // All six directories go through the existence, permission and empty-path gates. The first
        // four raise the remessa flag and the last two raise the retorno flag.
        processarDirRemessa(new File(configuracao.getCaminhoArqTransmissao()),
            ARQUIVO_REMESSA, listaErros);
        processarDirRemessa(new File(configuracao.getCaminhoArqTransmitidos()),
            ARQUIVO_TRANSMITIDO, listaErros);
        processarDirRemessa(new File(configuracao.getCaminhoArqErro()),
            ERRO_REMESSA, listaErros);
        processarDirRemessa(new File(configuracao
            .getCaminhoLogProcessamentoTransmissao()), LOG_REMESSA, listaErros);
        processarDirRetorno(new File(configuracao.getCaminhoArqRecebidos()),
            ARQUIVO_RETORNO, listaErros);
        processarDirRetorno(new File(configuracao
            .getCaminhoLogProcessamentoRecepcao()), LOG_RETORNO, listaErros);

        // The six comparisons below cover every pair of the four remessa directories.
        // comparaDiretorio sits on the left of || so that it runs for every pair; with the
        // operands swapped, once the flag was true the remaining pairs would be skipped and their
        // fields left unmarked.
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqTransmissao(), configuracao
            .getCaminhoArqTransmitidos(), ARQUIVO_REMESSA,
            ARQUIVO_TRANSMITIDO, listaErros)
            || erroPainelConfigRemessa;
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqTransmissao(), configuracao.getCaminhoArqErro(),
            ARQUIVO_REMESSA, ERRO_REMESSA, listaErros)
            || erroPainelConfigRemessa;
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqTransmissao(), configuracao
            .getCaminhoLogProcessamentoTransmissao(), ARQUIVO_REMESSA,
            LOG_REMESSA, listaErros)
            || erroPainelConfigRemessa;
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqTransmitidos(), configuracao.getCaminhoArqErro(),
            ARQUIVO_TRANSMITIDO, ERRO_REMESSA, listaErros)
            || erroPainelConfigRemessa;
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqTransmitidos(), configuracao
            .getCaminhoLogProcessamentoTransmissao(), ARQUIVO_TRANSMITIDO,
            LOG_REMESSA, listaErros)
            || erroPainelConfigRemessa;
        erroPainelConfigRemessa = comparaDiretorio(configuracao
            .getCaminhoArqErro(), configuracao
            .getCaminhoLogProcessamentoTransmissao(), ERRO_REMESSA, LOG_REMESSA,
            listaErros)
            || erroPainelConfigRemessa;

        // The retorno panel has only two directories, so one comparison covers it.
        erroPainelConfigRetorno = comparaDiretorio(configuracao
            .getCaminhoArqRecebidos(), configuracao
            .getCaminhoLogProcessamentoRecepcao(), ARQUIVO_RETORNO, LOG_RETORNO,
            listaErros)
            || erroPainelConfigRetorno;

        // Clashes between the two panels are collected apart from the per-panel flags, so that a
        // single clash can raise both flags at the end.
        boolean erroEntrePanels = false;

        // Each check below compares a remessa directory with a retorno directory. A match marks
        // both fields in listaErros, and the end of this method raises the flags of both panels.
        erroEntrePanels = comparaDiretorio(configuracao
            .getCaminhoArqTransmissao(), configuracao.getCaminhoArqRecebidos(),
            ARQUIVO_REMESSA, ARQUIVO_RETORNO, listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao
            .getCaminhoArqTransmissao(), configuracao
            .getCaminhoLogProcessamentoRecepcao(), ARQUIVO_REMESSA, LOG_RETORNO,
            listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao
            .getCaminhoArqTransmitidos(), configuracao.getCaminhoArqRecebidos(),
            ARQUIVO_TRANSMITIDO, ARQUIVO_RETORNO, listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao
            .getCaminhoArqTransmitidos(), configuracao
            .getCaminhoLogProcessamentoRecepcao(), ARQUIVO_TRANSMITIDO,
            LOG_RETORNO, listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao.getCaminhoArqErro(),
            configuracao.getCaminhoArqRecebidos(), ERRO_REMESSA,
            ARQUIVO_RETORNO, listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao.getCaminhoArqErro(),
            configuracao.getCaminhoLogProcessamentoRecepcao(), ERRO_REMESSA,
            LOG_RETORNO, listaErros)
            || erroEntrePanels;
        erroEntrePanels = comparaDiretorio(configuracao
            .getCaminhoLogProcessamentoTransmissao(), configuracao
            .getCaminhoArqRecebidos(), LOG_REMESSA, ARQUIVO_RETORNO, listaErros)
            || erroEntrePanels;

        // Example: if the transmission and received directories are equal, erroEntrePanels becomes
        // true and both flags turn true here, even when each panel's own directories passed.
        erroPainelConfigRemessa = erroPainelConfigRemessa || erroEntrePanels;
        erroPainelConfigRetorno = erroPainelConfigRetorno || erroEntrePanels;
    }

    /**
     * Configurar campo arq transmissao.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRemessa
     */
    private void configurarCampoArqTransmissao(String caminho,
        PanelConfigRemessa panel) {
        // A null path matches neither branch, so the field and its label stay as they are. For an
        // empty path the field is set to "" only when it has no mark; a marked field keeps its
        // current text and only its label turns red.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(ARQUIVO_REMESSA)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMISSAO, caminho);
            } else {
                panel.labelArquivosTransmissao.setForeground(Color.red);
            }
        } else {
            // A non-empty path is always shown, and a mark also turns the label red, so the user
            // sees which value was rejected.
            if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMISSAO, caminho);
                if (listaErros.containsKey(ARQUIVO_REMESSA)) {
                    panel.labelArquivosTransmissao.setForeground(Color.red);
                }
            }
        }

    }

    /**
     * Configurar campo arq transmitidos.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRemessa
     */
    private void configurarCampoArqTransmitidos(String caminho,
        PanelConfigRemessa panel) {
        // Same null, empty and non-empty rules as configurarCampoArqTransmissao, applied to the
        // transmitted-files field and its ARQUIVO_TRANSMITIDO mark.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(ARQUIVO_TRANSMITIDO)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMITIDOS, caminho);
            } else {
                if (listaErros.containsKey(ARQUIVO_TRANSMITIDO)) {
                    panel.labelArquivosTransmitidos.setForeground(Color.red);
                }
            }
        } else {
            if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMITIDOS, caminho);
                if (listaErros.containsKey(ARQUIVO_TRANSMITIDO)) {
                    panel.labelArquivosTransmitidos.setForeground(Color.red);
                }
            }
        }

    }

    /**
     * Configurar campo arq erro.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRemessa
     */
    private void configurarCampoArqErro(String caminho, PanelConfigRemessa panel) {
        // Same rules, applied to the error-files field and its ERRO_REMESSA mark.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(ERRO_REMESSA)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_ERROS_LOG, caminho);
            } else {
                if (listaErros.containsKey(ERRO_REMESSA)) {
                    panel.labelArquivosErro.setForeground(Color.red);
                }
            }
        } else {
            if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_ERROS_LOG, caminho);
                if (listaErros.containsKey(ERRO_REMESSA)) {
                    panel.labelArquivosErro.setForeground(Color.red);
                }
            }
        }
    }

    /**
     * Configurar campo arq log transmissao.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRemessa
     */
    private void configurarCampoArqLogTransmissao(String caminho,
        PanelConfigRemessa panel) {
        // Same rules, applied to the transmission log field and its LOG_REMESSA mark.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(LOG_REMESSA)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_GER_LOG, caminho);
            } else {
                if (listaErros.containsKey(LOG_REMESSA)) {
                    panel.labelLogTransmissao.setForeground(Color.red);
                }
            }
        } else {
            if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
                panel.setValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_GER_LOG, caminho);
                if (listaErros.containsKey(LOG_REMESSA)) {
                    panel.labelLogTransmissao.setForeground(Color.red);
                }
            }
        }
    }

    /**
     * Exibir configuracao recepcao.
     * 
     * @param panel
     *            --> PanelConfigRetorno
     */
    public void exibirConfiguracaoRecepcao(PanelConfigRetorno panel) {
        // Unlike exibirConfiguracaoTransmissao, no directory check runs here, so red labels depend
        // on marks already in listaErros from an earlier relatorioCarga or atualizarConfiguracao
        // call.
        WEBTADadosConfiguracao webTADadosConfiguracao = null;

        try {
            webTADadosConfiguracao = webtaConfiguracao.obterConfiguracao();
            configurarCampoArqRecebidos(webTADadosConfiguracao
                .getCaminhoArqRecebidos(), panel);
            configurarCampoLogRecepcao(webTADadosConfiguracao
                .getCaminhoLogProcessamentoRecepcao(), panel);
        } catch (WEBTAArquivoException e) {
            JOptionPane.showMessageDialog(null, MensagemProperties.getInstance()
                .messagem("arquivo.configuracao.indisponivel"),
                MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Configurar campo arq recebidos.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRetorno
     */
    private void configurarCampoArqRecebidos(String caminho,
        PanelConfigRetorno panel) {
        // Same null, empty and non-empty rules as the remessa fields, keyed by ARQUIVO_RETORNO.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(ARQUIVO_RETORNO)) {
                panel.setValue(PanelConfigRetorno.PATH_ARQUIVOS_RECEBIDOS, caminho);
            } else if (listaErros.containsKey(ARQUIVO_RETORNO)) {
                panel.labelArquivosRecebidos.setForeground(Color.red);
            }
        } else if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
            panel.setValue(PanelConfigRetorno.PATH_ARQUIVOS_RECEBIDOS, caminho);
            if (listaErros.containsKey(ARQUIVO_RETORNO)) {
                panel.labelArquivosRecebidos.setForeground(Color.red);
            }
        }
    }

    /**
     * Configurar campo log recepcao.
     * 
     * @param caminho
     *            --> String
     * @param panel
     *            --> PanelConfigRetorno
     */
    private void configurarCampoLogRecepcao(String caminho,
        PanelConfigRetorno panel) {
        // Same rules, keyed by LOG_RETORNO.
        if ((caminho != null) && "".equalsIgnoreCase(caminho)) {
            if (!listaErros.containsKey(LOG_RETORNO)) {
                panel.setValue(PanelConfigRetorno.PATH_GERACAO_LOG_PROCESSAMENTO, caminho);
            } else if (listaErros.containsKey(LOG_RETORNO)) {
                panel.labelLogRecepcao.setForeground(Color.red);
            }
        } else if ((caminho != null) && !"".equalsIgnoreCase(caminho)) {
            panel.setValue(PanelConfigRetorno.PATH_GERACAO_LOG_PROCESSAMENTO, caminho);
            if (listaErros.containsKey(LOG_RETORNO)) {
                panel.labelLogRecepcao.setForeground(Color.red);
            }
        }
    }

    /**
     * Exibir monitoracao transmissao.
     * 
     * @param panelInterface
     *            --> PanelMonitoracaoRemessa
     * @param suprimirErro
     *            --> boolean
     */
    public void exibirMonitoracaoTransmissao(
        PanelMonitoracaoRemessa panelInterface, boolean suprimirErro) {
        Reader reader = null;
        // A null configuration, whose dialog obterDadosConfiguracao has already shown, skips the
        // counters and the log read and leaves reader null.
        WEBTADadosConfiguracao dadosConfig = obterDadosConfiguracao();
        if (dadosConfig != null) {
            // The pending, transmitted and failed totals fill three fields as decimal text; for
            // example 7 pending files becomes "7".
            WEBTADadosMonitoracao webTaDadosMonitoracao = webtaMonitoracao
                .obterDadosMonitoracao(dadosConfig);
            panelInterface.setValue(PanelMonitoracaoRemessa.ARQ_PENDENTES_TRANS, String
                .valueOf(webTaDadosMonitoracao.getTotalArquivosPendentes()));
            panelInterface.setValue(PanelMonitoracaoRemessa.ARQ_SUCESS_TRANS, String
                .valueOf(webTaDadosMonitoracao.getTotalArquivosTransmitidos()));
            panelInterface.setValue(PanelMonitoracaoRemessa.ARQ_ERROS_TRANS, String
                .valueOf(webTaDadosMonitoracao
                    .getTotalArquivosErroTransmissao()));
            try {
                // The transmission log is read under the TAMANHO_MAX_LOG limit; if the read
                // throws, reader stays null.
                reader = webtaMonitoracao.obterLogNegocioRemessa(dadosConfig
                    .getCaminhoLogProcessamentoTransmissao(), TAMANHO_MAX_LOG);
            } catch (WEBTAArquivoException e) {
                if (!suprimirErro) {
                    JOptionPane.showMessageDialog(null, MensagemProperties
                        .getInstance().messagem("arquivo.log.indisponivel"),
                        MensagemProperties.getInstance().messagem(
                            "msgbox.titulo.erro"), JOptionPane.ERROR_MESSAGE);
                    // The message was just shown, so the check below does not repeat it.
                    suprimirErro = true;
                }
            }
        }
        // A non-null reader is passed to the panel's log area. Otherwise one dialog is shown,
        // unless the caller asked for errors to be suppressed.
        if (reader != null) {
            panelInterface.atualizarLog(reader);
        } else if (!suprimirErro) {
            JOptionPane.showMessageDialog(null, MensagemProperties.getInstance()
                .messagem("arquivo.log.indisponivel"),
                MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Exibir monitoracao recepcao.
     * 
     * @param panelInterface
     *            --> PanelMonitoracaoRetorno
     * @param suprimirErro
     *            --> boolean
     */
    public void exibirMonitoracaoRecepcao(
        PanelMonitoracaoRetorno panelInterface, boolean suprimirErro) {
        // As in exibirMonitoracaoTransmissao, a null configuration skips the counter and the log
        // read and leaves fileReader null.
        WEBTADadosConfiguracao dadosConfig = obterDadosConfiguracao();
        Reader fileReader = null;
        if (dadosConfig != null) {
            WEBTADadosMonitoracao webTaDadosMonitoracao = webtaMonitoracao
                .obterDadosMonitoracao(dadosConfig);

            // Only the received-files total applies to the retorno panel.
            panelInterface.setValue(PanelMonitoracaoRetorno.ARQ_RECEBIDOS, String
                .valueOf(webTaDadosMonitoracao.getTotalArquivosRecebidos()));
            try {
                fileReader = webtaMonitoracao.obterLogNegocioRetorno(
                    dadosConfig.getCaminhoLogProcessamentoRecepcao(),
                    TAMANHO_MAX_LOG);
            } catch (WEBTAArquivoException e) {
                if (!suprimirErro) {
                    JOptionPane.showMessageDialog(null, MensagemProperties
                        .getInstance().messagem("arquivo.log.indisponivel"),
                        MensagemProperties.getInstance().messagem(
                            "msgbox.titulo.erro"), JOptionPane.ERROR_MESSAGE);
                    // The message was just shown, so the check below does not repeat it.
                    suprimirErro = true;
                }
            }
        }

        if (fileReader != null) {
            // The whole log is copied one char at a time into a StringBuffer and set as the field
            // text in a single call; read() returns -1 at the end of the stream, which ends the
            // loop.
            StringBuffer stringBuffer = new StringBuffer();
            try {
                int charInt = fileReader.read();
                while (charInt != -1) {
                    stringBuffer.append((char)charInt);
                    charInt = fileReader.read();
                }
                panelInterface.setValue(PanelMonitoracaoRetorno.LOG_RETORNO, stringBuffer.toString());
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                // Closing in finally releases the reader on both the success path and the failure
                // path.
                try {
                    fileReader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        } else if (!suprimirErro) {
            JOptionPane.showMessageDialog(null, MensagemProperties.getInstance()
                .messagem("arquivo.log.indisponivel"),
                MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Obter dados configuracao.
     * 
     * @return WEBTADadosConfiguracao
     */
    private WEBTADadosConfiguracao obterDadosConfiguracao() {
        // Returns null when loading fails, after showing the error dialog, so callers test for
        // null instead of catching.
        WEBTADadosConfiguracao webTaConfigData = null;

        try {
            webTaConfigData = WEBTAConfiguracaoEntity.getInstance()
                .obterConfiguracao();
        } catch (WEBTAArquivoException e) {
            JOptionPane.showMessageDialog(null, MensagemProperties.getInstance()
                .messagem("arquivo.configuracao.indisponivel"),
                MensagemProperties.getInstance().messagem("msgbox.titulo.erro"),
                JOptionPane.ERROR_MESSAGE);
        }
        return webTaConfigData;
    }

    /**
     * Atualizar configuracao.
     * 
     * @param configuracao
     *            --> WEBTADadosConfiguracao
     * @param panelForm
     *            --> PanelInterfaceIns
     * 
     * @return String
     */
    public String atualizarConfiguracao(WEBTADadosConfiguracao configuracao,
        PanelInterfaceIns panelForm) {
        // Stays "" when panelForm is neither of the two configuration panel types.
        String resultado = "";

        // The concrete panel type decides which validator runs and which labels can turn red.
        if (panelForm instanceof PanelConfigRemessa) {
            PanelConfigRemessa panelConfigRemessa = (PanelConfigRemessa)panelForm;
            // The validator returns a single code, so each call reports and marks only one
            // problem.
            int codErro = webtaConfiguracao
                .validarDiretoriosRemessa(configuracao);

            // Códigos de erro devolvidos pela validação dos diretórios de remessa
            switch (codErro) {
                case WEBTAConfiguracaoEntity.PATH_ARQ_TRANSMISSAO_NOT_EXIST:
                    // The eight missing or inaccessible directory codes are passed to the screen
                    // updater, whose returned text becomes the result; this method adds no
                    // listaErros entry for them.
                    resultado = atualizadorTela.fTXNaoExiste(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_TRANSMITIDO_NOT_EXIST:
                    resultado = atualizadorTela
                        .fTXMNaoExiste(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_ERRO_REMESSA_NOT_EXIST:
                    resultado = atualizadorTela
                        .fTXErroNaoExiste(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_EXIST:
                    resultado = atualizadorTela
                        .fTXLogNaoExiste(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_TRANSMISSAO_NOT_ACESS:
                    resultado = atualizadorTela.fTXSemAcesso(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_TRANSMITIDO_NOT_ACESS:
                    resultado = atualizadorTela.fTXMSemAcesso(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_ERRO_REMESSA_NOT_ACESS:
                    resultado = atualizadorTela
                        .fTXErroSemAcesso(panelConfigRemessa);
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_ACESS:
                    resultado = atualizadorTela
                        .fTXLogSemAcesso(panelConfigRemessa);
                    break;

                // A clash with a retorno directory marks only the remessa-side field, since this
                // panel has no retorno labels. The message key negates the code, so a code of -21
                // gives "erro.validador.neg.21".
                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_TRANSMISSAO:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_TRANSMISSAO:
                    panelConfigRemessa.labelArquivosTransmissao.setForeground(Color.red);
                    // Unlike relatorioCarga, the stored value is the key itself; only the presence
                    // of the key matters to the field setup methods.
                    listaErros.put(ARQUIVO_REMESSA, ARQUIVO_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_TRANSMITIDOS:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_TRANSMITIDOS:
                    panelConfigRemessa.labelArquivosTransmitidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_TRANSMITIDO, ARQUIVO_TRANSMITIDO);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_REMESSA_IGUAL_RETORNO:
                    panelConfigRemessa.labelLogTransmissao.setForeground(Color.red);
                    listaErros.put(LOG_REMESSA, LOG_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // A clash inside the remessa panel marks both fields involved, in this case the
                // error directory and the transmission log.
                case WEBTAConfiguracaoEntity.PATH_LOG_REMESSA_IGUAL_ERRO:
                    panelConfigRemessa.labelArquivosErro.setForeground(Color.red);
                    listaErros.put(ERRO_REMESSA, ERRO_REMESSA);
                    panelConfigRemessa.labelLogTransmissao.setForeground(Color.red);
                    listaErros.put(LOG_REMESSA, LOG_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // The transmission log and transmitted directories clash, so both of those fields
                // turn red.
                case WEBTAConfiguracaoEntity.PATH_LOG_REMESSA_IGUAL_TRANSMITIDOS:
                    panelConfigRemessa.labelArquivosTransmitidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_TRANSMITIDO, ARQUIVO_TRANSMITIDO);
                    panelConfigRemessa.labelLogTransmissao.setForeground(Color.red);
                    listaErros.put(LOG_REMESSA, LOG_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;
                case WEBTAConfiguracaoEntity.PATH_LOG_REMESSA_IGUAL_TRANSMISSAO:
                    panelConfigRemessa.labelArquivosTransmissao.setForeground(Color.red);
                    listaErros.put(ARQUIVO_REMESSA, ARQUIVO_REMESSA);
                    panelConfigRemessa.labelLogTransmissao.setForeground(Color.red);
                    listaErros.put(LOG_REMESSA, LOG_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_ERRO:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_ERRO:
                    panelConfigRemessa.labelArquivosErro.setForeground(Color.red);
                    listaErros.put(ERRO_REMESSA, ERRO_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // The transmitted and error directories clash, so both of those fields are marked.
                case WEBTAConfiguracaoEntity.PATH_ARQ_REMESSA_TRANSMITIDOS_IGUAL_ERRO:
                    panelConfigRemessa.labelArquivosTransmitidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_TRANSMITIDO, ARQUIVO_TRANSMITIDO);
                    panelConfigRemessa.labelArquivosErro.setForeground(Color.red);
                    listaErros.put(ERRO_REMESSA, ERRO_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_ERRO:
                    panelConfigRemessa.labelArquivosTransmissao.setForeground(Color.red);
                    listaErros.put(ARQUIVO_REMESSA, ARQUIVO_REMESSA);
                    panelConfigRemessa.labelArquivosErro.setForeground(Color.red);
                    listaErros.put(ERRO_REMESSA, ERRO_REMESSA);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // The transmission and transmitted directories clash, so both of those fields are
                // marked.
                case WEBTAConfiguracaoEntity.PATH_ARQ_REMESSA_TRANSMISSAO_IGUAL_TRANSMITIDOS:
                    panelConfigRemessa.labelArquivosTransmissao.setForeground(Color.red);
                    listaErros.put(ARQUIVO_REMESSA, ARQUIVO_REMESSA);
                    panelConfigRemessa.labelArquivosTransmitidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_TRANSMITIDO, ARQUIVO_TRANSMITIDO);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // No recognized error code: the configuration goes to the screen updater's
                // procAtualizacaoOK, and its result is returned.
                default:
                    resultado = atualizadorTela.procAtualizacaoOK(panelForm,
                        configuracao);
                    break;
            }
        } else if (panelForm instanceof PanelConfigRetorno) {
            PanelConfigRetorno panelConfigRetorno = (PanelConfigRetorno)panelForm;
            // The retorno directories use their own validator. Some codes also appear in the
            // remessa switch but mark retorno fields here.
            int codErro = webtaConfiguracao
                .validarDiretoriosRetorno(configuracao);

            // Códigos de erro devolvidos pela validação dos diretórios de retorno
            switch (codErro) {
                // The four codes for missing or inaccessible retorno directories go to the screen
                // updater.
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_NOT_EXIST:
                    resultado = atualizadorTela.fRXNaoExiste(panelConfigRetorno);
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_NOT_EXIST:
                    resultado = atualizadorTela
                        .fRXLogNaoExiste(panelConfigRetorno);
                    break;

                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_NOT_ACESS:
                    resultado = atualizadorTela.fRXSemAcesso(panelConfigRetorno);
                    break;

                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_NOT_ACESS:
                    resultado = atualizadorTela
                        .fRXLogSemAcesso(panelConfigRetorno);
                    break;

                // All four of these codes mark only the received-files field.
                case WEBTAConfiguracaoEntity.PATH_LOG_REMESSA_IGUAL_RETORNO:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_ERRO:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_TRANSMITIDOS:
                case WEBTAConfiguracaoEntity.PATH_ARQ_RETORNO_IGUAL_TRANSMISSAO:
                    panelConfigRetorno.labelArquivosRecebidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_RETORNO, ARQUIVO_RETORNO);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // All three of these codes mark only the reception log field.
                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_ERRO:
                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_TRANSMITIDOS:
                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_TRANSMISSAO:
                    panelConfigRetorno.labelLogRecepcao.setForeground(Color.red);
                    listaErros.put(LOG_RETORNO, LOG_RETORNO);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;

                // The two retorno directories clash with each other, so both fields are marked.
                case WEBTAConfiguracaoEntity.PATH_LOG_RETORNO_IGUAL_RETORNO:
                    panelConfigRetorno.labelArquivosRecebidos.setForeground(Color.red);
                    listaErros.put(ARQUIVO_RETORNO, ARQUIVO_RETORNO);
                    panelConfigRetorno.labelLogRecepcao.setForeground(Color.red);
                    listaErros.put(LOG_RETORNO, LOG_RETORNO);
                    resultado = MensagemProperties.getInstance().messagem(
                        "erro.validador.neg."
                            + (-1 * codErro));
                    break;
                default:
                    resultado = atualizadorTela.procAtualizacaoOK(panelForm,
                        configuracao);
            }
        }

        return resultado.toString();
    }

    /**
     * Centralizador.
     * 
     * @param frame
     *            --> JFrame
     */
    public static void centralizador(JFrame frame) {
        // Centraliza a janela na tela
        Dimension tamanhoDoFrame = frame.getSize();
        // The frame's size must already be set. If getSize still returns 0x0, the frame's top-left
        // corner lands at the center of the screen.
        Dimension tamanhoDaTela = Toolkit.getDefaultToolkit().getScreenSize();

        // Example: a 1280x800 screen and a 400x300 frame give x = (1280-400)/2 = 440 and y =
        // (800-300)/2 = 250. A frame wider than the screen gets a negative x.
        frame.setLocation((tamanhoDaTela.width - tamanhoDoFrame.width) / 2,
            (tamanhoDaTela.height - tamanhoDoFrame.height) / 2);
    }

    /**
     * Main.
     * 
     * @param args
     *            --> String[]
     */
    public static void main(String[] args) {
        // The frame is built first so that the icon loaded below can be attached to it.
        FrameAplicacao frameApp = new FrameAplicacao();
        try {
            // Carregando icone da Aplicacao.
            Image img = Toolkit.getDefaultToolkit().getImage(
                Toolkit.class.getResource("/br/com/elnoza/bradesco.jpg"));

            // Adicionando icone a Aplicacao.
            frameApp.setIconImage(img);
        } catch (Exception e) {
        	// Any exception while loading or setting the icon is caught, so start-up continues
        	// without it.
        	e.getMessage();
        }
        // pack sizes the frame from its components. centralizador must come after it, because it
        // centers the frame using its current size.
        frameApp.pack();
        frameApp.show();
        centralizador(frameApp);
    }
}
