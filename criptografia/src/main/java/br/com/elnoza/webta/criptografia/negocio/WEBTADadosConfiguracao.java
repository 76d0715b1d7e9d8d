package br.com.elnoza.webta.criptografia.negocio;

/**
 * Holds the configuration read by WEBTAConfiguracaoFS.obterConfiguracao. That method stores the
 * paths unchanged, possibly null or empty. It stores 0 for a blank frequency, not the PADRAO
 * values. No setter validates its input.
 */
public class WEBTADadosConfiguracao {

    public static final int FREQUENCIA_REMESSA_PADRAO = 5;

    public static final int FREQUENCIA_RETORNO_PADRAO = 5;

    /**
     * The four remessa paths, in this order, become indices 0-3 of the path array used for
     * validation and error codes.
     */
    private String caminhoArqTransmissao;

    private String caminhoArqTransmitidos;

    private String caminhoArqErro;

    private String caminhoLogProcessamentoTransmissao;

    /**
     * The two retorno paths become indices 4-5 for the load report and 0-1 for the retorno check.
     */
    private String caminhoArqRecebidos;

    private String caminhoLogProcessamentoRecepcao;

    /**
     * Parsed from text by obterConfiguracao; a non-numeric value fails there with
     * NumberFormatException before reaching this setter.
     */
    private int frequenciaRemessa;

    private int frequenciaRetorno;

    /**
     * @return the caminhoArqTransmissao
     */
    public String getCaminhoArqTransmissao() {
        return caminhoArqTransmissao;
    }

    /**
     * @param values
     *            the caminhoArqTransmissao to set
     */
    public void setCaminhoArqTransmissao(String values) {
        this.caminhoArqTransmissao = values;
    }

    /**
     * @return the caminhoArqTransmitidos
     */
    public String getCaminhoArqTransmitidos() {
        return caminhoArqTransmitidos;
    }

    /**
     * @param values
     *            the caminhoArqTransmitidos to set
     */
    public void setCaminhoArqTransmitidos(String values) {
        this.caminhoArqTransmitidos = values;
    }

    /**
     * @return the caminhoArqErro
     */
    public String getCaminhoArqErro() {
        return caminhoArqErro;
    }

    /**
     * @param values
     *            the caminhoArqErro to set
     */
    public void setCaminhoArqErro(String values) {
        this.caminhoArqErro = values;
    }

    /**
     * @return the caminhoLogProcessamentoTransmissao
     */
    public String getCaminhoLogProcessamentoTransmissao() {
        return caminhoLogProcessamentoTransmissao;
    }

    /**
     * @param values
     *            the caminhoLogProcessamentoTransmissao to set
     */
    public void setCaminhoLogProcessamentoTransmissao(String values) {
        this.caminhoLogProcessamentoTransmissao = values;
    }

    /**
     * @return the caminhoArqRecebidos
     */
    public String getCaminhoArqRecebidos() {
        return caminhoArqRecebidos;
    }

    /**
     * @param values
     *            the caminhoArqRecebidos to set
     */
    public void setCaminhoArqRecebidos(String values) {
        this.caminhoArqRecebidos = values;
    }

    /**
     * @return the caminhoLogProcessamentoRecepcao
     */
    public String getCaminhoLogProcessamentoRecepcao() {
        return caminhoLogProcessamentoRecepcao;
    }

    /**
     * @param values
     *            the caminhoLogProcessamentoRecepcao to set
     */
    public void setCaminhoLogProcessamentoRecepcao(String values) {
        this.caminhoLogProcessamentoRecepcao = values;
    }

    /**
     * @return the frequenciaRemessa
     */
    public int getFrequenciaRemessa() {
        return frequenciaRemessa;
    }

    /**
     * @param values
     *            the frequenciaRemessa to set
     */
    public void setFrequenciaRemessa(int values) {
        this.frequenciaRemessa = values;
    }

    /**
     * @return the frequenciaRetorno
     */
    public int getFrequenciaRetorno() {
        return frequenciaRetorno;
    }

    /**
     * @param values
     *            the frequenciaRetorno to set
     */
    public void setFrequenciaRetorno(int values) {
        this.frequenciaRetorno = values;
    }

}
