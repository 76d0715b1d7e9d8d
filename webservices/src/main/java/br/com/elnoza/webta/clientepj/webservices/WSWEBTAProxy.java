/*
 * Wraps a stub obtained from WSWEBTAServiceLocator and forwards every WSWEBTA call to it, creating
 * the stub lazily if it is not yet present. The _endpoint field and the stub's endpoint address
 * property are kept in step. A given endpoint is pushed into the stub; otherwise the stub's
 * default address is read back into the field.
 */
package br.com.elnoza.webta.clientepj.webservices;

public class WSWEBTAProxy implements br.com.elnoza.webta.clientepj.webservices.WSWEBTA {
  private String _endpoint = null;
  /**
   * Reference to the generated stub; it stays null until initialization succeeds.
   */
  private br.com.elnoza.webta.clientepj.webservices.WSWEBTA wSWEBTA = null;
  
  public WSWEBTAProxy() {
    _initWSWEBTAProxy();
  }
  
  public WSWEBTAProxy(String endpoint) {
    _endpoint = endpoint;
    _initWSWEBTAProxy();
  }
  
  /**
   * Builds the stub from a fresh locator. A ServiceException from the locator is swallowed, so
   * wSWEBTA stays null and the next forwarding call tries again.
   */
  private void _initWSWEBTAProxy() {
    try {
      wSWEBTA = (new br.com.elnoza.webta.clientepj.webservices.WSWEBTAServiceLocator()).getWSWEBTA();
      if (wSWEBTA != null) {
        // An endpoint passed to the constructor or to setEndpoint overrides the locator default.
        // With none, the default is copied into _endpoint so getEndpoint reports the address the
        // stub actually uses.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)wSWEBTA)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)wSWEBTA)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * Updates the live stub at once. If no stub exists yet, the stored value is applied when
   * _initWSWEBTAProxy later runs, because _endpoint is then non-null.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (wSWEBTA != null)
      ((javax.xml.rpc.Stub)wSWEBTA)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public br.com.elnoza.webta.clientepj.webservices.WSWEBTA getWSWEBTA() {
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA;
  }
  
  public br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO criarSessao(java.lang.String idClienteTransAutom) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    // Each forwarding method repeats this lazy initialization before delegating, so a proxy whose
    // first initialization failed can recover once the locator succeeds.
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA.criarSessao(idClienteTransAutom);
  }
  
  public br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoTO obterBlocoRetorno(java.lang.String CTRL, int numeroArquivo, long offSet, int tamanhoBloco) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA.obterBlocoRetorno(CTRL, numeroArquivo, offSet, tamanhoBloco);
  }
  
  public br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO obterReinicioTxArquivoRemessa(java.lang.String CTRL, java.lang.String nomeArquivo) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA.obterReinicioTxArquivoRemessa(CTRL, nomeArquivo);
  }
  
  public br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO transmitirBlocoArquivoRemessa(java.lang.String CTRL, java.lang.String nomeArquivo, byte[] blocoDados, long offSet, int numeroBloco, boolean flagUltimoBloco) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA.transmitirBlocoArquivoRemessa(CTRL, nomeArquivo, blocoDados, offSet, numeroBloco, flagUltimoBloco);
  }
  
  public void encerrarSessao(java.lang.String CTRL) throws java.rmi.RemoteException{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    wSWEBTA.encerrarSessao(CTRL);
  }
  
  public void habilitarSessao(java.lang.String CTRL, byte[] desafioCripto) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    wSWEBTA.habilitarSessao(CTRL, desafioCripto);
  }
  
  public br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoExTO obterBlocoRetornoEx(java.lang.String CTRL, int numeroArquivo, long offSet, int tamanhoBloco) throws java.rmi.RemoteException, br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault{
    if (wSWEBTA == null)
      _initWSWEBTAProxy();
    return wSWEBTA.obterBlocoRetornoEx(CTRL, numeroArquivo, offSet, tamanhoBloco);
  }
  
	
}
