/*
 * Creates Axis SOAP binding stubs for the WSWEBTA port and holds the mutable endpoint address and
 * WSDD service name they are built with. Every path that produces a stub constructs a new
 * WSWEBTASoapBindingStub from the current address and names its port. Axis and URL errors are
 * converted into ServiceException. Setting the address, by port name string or by QName, affects
 * only stubs created afterwards.
 */
package br.com.elnoza.webta.clientepj.webservices;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class WSWEBTAServiceLocator extends Service implements WSWEBTAService {

    public WSWEBTAServiceLocator() {
    }


    public WSWEBTAServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public WSWEBTAServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSWEBTA
    private String WSWEBTA_address = "http://localhost:9080/webta/services/WSWEBTA";
    public String getWSWEBTAAddress() {
        return WSWEBTA_address;
    }

    // The WSDD service name defaults to the port name.
    private String WSWEBTAWSDDServiceName = "WSWEBTA";

    public String getWSWEBTAWSDDServiceName() {
        return WSWEBTAWSDDServiceName;
    }

    public void setWSWEBTAWSDDServiceName(String name) {
        WSWEBTAWSDDServiceName = name;
    }

    /**
     * A malformed address surfaces here as a ServiceException rather than later, when a call is
     * made.
     */
    public WSWEBTA getWSWEBTA() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(WSWEBTA_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getWSWEBTA(endpoint);
    }

    /**
     * Builds a new stub on every call. The port name comes from the WSDD service name field, which
     * is "WSWEBTA" unless changed with setWSWEBTAWSDDServiceName.
     */
    public WSWEBTA getWSWEBTA(URL portAddress) throws ServiceException {
        try {
            WSWEBTASoapBindingStub _stub = new WSWEBTASoapBindingStub(portAddress, this);
            _stub.setPortName(getWSWEBTAWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            throw new ServiceException(e);
        }
    }

    public void setWSWEBTAEndpointAddress(String address) {
        WSWEBTA_address = address;
    }


    // Use to get a proxy class for WSWEBTA
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Any Throwable, including a malformed address, becomes a ServiceException. An interface
        // that is neither WSWEBTA nor a subinterface of it skips the branch and reaches the throw
        // below.
        try {
            if (WSWEBTA.class.isAssignableFrom(serviceEndpointInterface)) {
                WSWEBTASoapBindingStub _stub = new WSWEBTASoapBindingStub(new URL(WSWEBTA_address), this);
                _stub.setPortName(getWSWEBTAWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, case-sensitively. "WSWEBTA" goes through getWSWEBTA and
        // keeps the WSDD port name. Any other name still yields a WSWEBTA stub if the interface
        // matches, and that stub is renamed to the given QName.
        if ("WSWEBTA".equals(inputPortName)) {
            return getWSWEBTA();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("http://webservices.clientepj.webta.elnoza.com.br", "WSWEBTAService");
    }

    private HashSet ports = null;

    public Iterator getPorts() {
        // The port set is built on the first request and then reused; it holds the single WSWEBTA
        // QName.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://webservices.clientepj.webta.elnoza.com.br", "WSWEBTA"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        
// Only the exact name "WSWEBTA" is accepted. Any other name throws, and the message appends that
// name directly after "Port".
if ("WSWEBTA".equals(portName)) {
            setWSWEBTAEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // The QName's namespace is ignored; only its local part is matched.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
