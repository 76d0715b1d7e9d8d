package br.com.elnoza.webta.criptografia.negocio;

import java.io.File;

/**
 * Plain holder for one transfer file: path, name, File handle, two byte counts and a service
 * number. Setters do no checks, so keeping path, name and File consistent is up to the caller.
 * Counts and service number stay 0 until set.
 */
public class WEBTAArquivo {

    private long qtBytesArquivo;

    private long qtBytesTotalArquivo;

    private String caminhoArquivo;

    private int nuServico;

    private File pArquivo;

    private String nomeArquivo;

    /**
     * @return the qtBytesArquivo
     */
    public long getQtBytesArquivo() {
        return qtBytesArquivo;
    }

    /**
     * @param values
     *            the qtBytesArquivo to set
     */
    public void setQtBytesArquivo(long values) {
        this.qtBytesArquivo = values;
    }

    /**
     * @return the qtBytesTotalArquivo
     */
    public long getQtBytesTotalArquivo() {
        return qtBytesTotalArquivo;
    }

    /**
     * @param values
     *            the qtBytesTotalArquivo to set
     */
    public void setQtBytesTotalArquivo(long values) {
        this.qtBytesTotalArquivo = values;
    }

    /**
     * @return the caminhoArquivo
     */
    public String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    /**
     * @param values
     *            the caminhoArquivo to set
     */
    public void setCaminhoArquivo(String values) {
        this.caminhoArquivo = values;
    }

    /**
     * @return the nuServico
     */
    public int getNuServico() {
        return nuServico;
    }

    /**
     * @param values
     *            the nuServico to set
     */
    public void setNuServico(int values) {
        this.nuServico = values;
    }

    /**
     * @return the pArquivo
     */
    public File getPArquivo() {
        return pArquivo;
    }

    /**
     * @param values
     *            the pArquivo to set
     */
    public void setPArquivo(File values) {
        this.pArquivo = values;
    }

    /**
     * @return the nomeArquivo
     */
    public String getNomeArquivo() {
        return nomeArquivo;
    }

    /**
     * @param values
     *            the nomeArquivo to set
     */
    public void setNomeArquivo(String values) {
        this.nomeArquivo = values;
    }

}
