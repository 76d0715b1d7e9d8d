package br.com.elnoza.webta.criptografia.negocio;

/**
 * Plain holder of file totals by state: pending, transmitted, failed and received. Values are
 * whatever the caller sets; nothing checks them against each other or against negatives, and each
 * stays 0 until set.
 */
public class WEBTADadosMonitoracao {

    private long totalArquivosPendentes;

    private long totalArquivosTransmitidos;

    private long totalArquivosErroTransmissao;

    private long totalArquivosRecebidos;

    /**
     * @return the totalArquivosPendentes
     */
    public long getTotalArquivosPendentes() {
        return totalArquivosPendentes;
    }

    /**
     * @param values
     *            the totalArquivosPendentes to set
     */
    public void setTotalArquivosPendentes(long values) {
        this.totalArquivosPendentes = values;
    }

    /**
     * @return the totalArquivosTransmitidos
     */
    public long getTotalArquivosTransmitidos() {
        return totalArquivosTransmitidos;
    }

    /**
     * @param values
     *            the totalArquivosTransmitidos to set
     */
    public void setTotalArquivosTransmitidos(long values) {
        this.totalArquivosTransmitidos = values;
    }

    /**
     * @return the totalArquivosErroTransmissao
     */
    public long getTotalArquivosErroTransmissao() {
        return totalArquivosErroTransmissao;
    }

    /**
     * @param values
     *            the totalArquivosErroTransmissao to set
     */
    public void setTotalArquivosErroTransmissao(long values) {
        this.totalArquivosErroTransmissao = values;
    }

    /**
     * @return the totalArquivosRecebidos
     */
    public long getTotalArquivosRecebidos() {
        return totalArquivosRecebidos;
    }

    /**
     * @param values
     *            the totalArquivosRecebidos to set
     */
    public void setTotalArquivosRecebidos(long values) {
        this.totalArquivosRecebidos = values;
    }

}
