/*
 * WEBTAArquivo subtype adding no fields or behaviour beyond a no-argument constructor.
 */
package br.com.elnoza.webta.criptografia.negocio;

public class WEBTAArquivoRecepcao extends WEBTAArquivo {

    public WEBTAArquivoRecepcao() {
    }

}
