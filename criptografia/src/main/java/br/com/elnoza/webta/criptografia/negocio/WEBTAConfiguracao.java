/*
 * Abstract entry point for loading and checking configuration. getInstance stores
 * WEBTAConfiguracaoFS.getInstance() on the first call, so later callers reach that file-system
 * implementation through this type.
 */
package br.com.elnoza.webta.criptografia.negocio;

public abstract class WEBTAConfiguracao {
    private static WEBTAConfiguracao instance;

    public WEBTAConfiguracao() {
    }

    public static WEBTAConfiguracao getInstance() {
        if (instance == null) {
            instance = WEBTAConfiguracaoFS.getInstance();
        }
        return instance;
    }

    public abstract WEBTADadosConfiguracao obterConfiguracao();

    public abstract int validarDiretorios(WEBTADadosConfiguracao cfg, int operacao);

    public abstract void relatorioCarga(WEBTADadosConfiguracao cfg);
}
