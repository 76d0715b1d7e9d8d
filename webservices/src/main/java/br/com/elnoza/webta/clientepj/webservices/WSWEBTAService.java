/*
 * Declares service-level lookup for WSWEBTA: its default address and a stub for either the default
 * address or a given URL.
 */
package br.com.elnoza.webta.clientepj.webservices;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface WSWEBTAService extends Service {

    public String getWSWEBTAAddress();

    public WSWEBTA getWSWEBTA() throws ServiceException;

    public WSWEBTA getWSWEBTA(URL portAddress) throws ServiceException;
}
