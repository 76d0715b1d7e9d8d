/*
 * Abstract access to monitoring totals and to the remessa and retorno log readers. getInstance
 * caches whatever WEBTAMonitoracaoFS.getInstance returns on the first call.
 */
package br.com.elnoza.webta.criptografia.negocio;

import java.io.FileReader;

public abstract class WEBTAMonitoracao {

    private static WEBTAMonitoracao instance;

    public WEBTAMonitoracao() {
    }

    public static WEBTAMonitoracao getInstance() {
        if (instance == null)
            instance = WEBTAMonitoracaoFS.getInstance();
        return instance;
    }

    public abstract WEBTADadosMonitoracao obterDadosMonitoracao();

    public abstract FileReader obterLogNegocioRemessa();

    public abstract FileReader obterLogNegocioRetorno();
}
