/*
 * Client side of the WSWEBTA SOAP port, built on Axis. A static map, filled once when the class
 * loads, describes seven operations: their parameter names and XSD types, their return types and a
 * shared fault. Each public method boxes its arguments and hands them to invocar. invocar gets a
 * fresh Call from createCall, which copies the timeout, port, session flag and properties cached
 * in the Stub base class and registers the bean mappings. It then invokes the call and throws
 * either a RemoteException response or a RemoteException carried in a fault's detail.
 */
package br.com.elnoza.webta.clientepj.webservices;

import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoExTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.FaultDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Stub SOAP (rpc/encoded) da porta WSWEBTA. Cada operacao faz uma Call do Axis ao endereco que o
 * stub guarda; uma falha do servidor volta como WSWEBTAFault, com o codigo e a mensagem.
 */
public class WSWEBTASoapBindingStub extends Stub implements WSWEBTA {

	/** Namespace do servico, o mesmo de WSWEBTAServiceLocator.getServiceName. */
	private static final String NAMESPACE = "http://webservices.clientepj.webta.elnoza.com.br";

	/** Beans trocados com o servidor, registrados em cada Call pelo nome simples da classe. */
	private static final Class[] BEANS = { WSSessaoTO.class, WSRemessaTO.class,
			WSRetornoTO.class, WSRetornoExTO.class, WSWEBTAFault.class };

	/**
	 * Maps an operation name to its description. Only the static block below writes it, and
	 * createCall reads it. The name that invocar receives must be one of the keys registered here.
	 */
	private static final Map OPERACOES = new HashMap();

	static {
		// The names and types arrays are paired by index, so both must have the same length and
		// follow the order of the arguments each public method passes. The names become
		// unqualified element names in the request.
		operacao("criarSessao", WSSessaoTO.class, new String[] { "idClienteTransAutom" },
				new Class[] { String.class });
		operacao("obterBlocoRetorno", WSRetornoTO.class,
				new String[] { "CTRL", "numeroArquivo", "offSet", "tamanhoBloco" },
				new Class[] { String.class, int.class, long.class, int.class });
		operacao("obterReinicioTxArquivoRemessa", WSRemessaTO.class,
				new String[] { "CTRL", "nomeArquivo" }, new Class[] { String.class, String.class });
		operacao("transmitirBlocoArquivoRemessa", WSRemessaTO.class,
				new String[] { "CTRL", "nomeArquivo", "blocoDados", "offSet", "numeroBloco", "flagUltimoBloco" },
				new Class[] { String.class, String.class, byte[].class, long.class, int.class, boolean.class });
		// A null return class marks a void operation, which gets AXIS_VOID as its return type.
		operacao("encerrarSessao", null, new String[] { "CTRL" }, new Class[] { String.class });
		operacao("habilitarSessao", null, new String[] { "CTRL", "desafioCripto" },
				new Class[] { String.class, byte[].class });
		operacao("obterBlocoRetornoEx", WSRetornoExTO.class,
				new String[] { "CTRL", "numeroArquivo", "offSet", "tamanhoBloco" },
				new Class[] { String.class, int.class, long.class, int.class });
	}

	/**
	 * Builds one description with every parameter as IN and an unqualified QName. A non-void
	 * operation gets a return element named after the operation plus "Return"; criarSessao, for
	 * example, returns criarSessaoReturn. Every operation declares the same fault element in the
	 * service namespace, mapped to WSWEBTAFault.
	 */
	private static void operacao(String nome, Class retorno, String[] nomes, Class[] tipos) {
		OperationDesc oper = new OperationDesc();
		oper.setName(nome);
		for (int i = 0; i < nomes.length; i++) {
			oper.addParameter(new QName("", nomes[i]), tipoXML(tipos[i]), tipos[i], ParameterDesc.IN, false, false);
		}
		if (retorno == null) {
			oper.setReturnType(XMLType.AXIS_VOID);
		} else {
			oper.setReturnType(tipoXML(retorno));
			oper.setReturnClass(retorno);
			oper.setReturnQName(new QName("", nome + "Return"));
		}
		oper.setStyle(Style.RPC);
		oper.setUse(Use.ENCODED);
		oper.addFault(new FaultDesc(new QName(NAMESPACE, "fault"), WSWEBTAFault.class.getName(),
				tipoXML(WSWEBTAFault.class), true));
		OPERACOES.put(nome, oper);
	}

	/** Tipo XML de um parametro, de um retorno ou de um bean. */
	private static QName tipoXML(Class tipo) {
		if (tipo == String.class) {
			return Constants.XSD_STRING;
		} else if (tipo == int.class) {
			return Constants.XSD_INT;
		} else if (tipo == long.class) {
			return Constants.XSD_LONG;
		} else if (tipo == boolean.class) {
			return Constants.XSD_BOOLEAN;
		} else if (tipo == byte[].class) {
			return Constants.XSD_BASE64;
		}
		// Any other class, such as a bean, is named by the part after the last dot: a class whose
		// full name ends in ".WSRetornoTO" gets the local name WSRetornoTO. For a class with no
		// package, lastIndexOf gives -1 and the full name is kept.
		String nome = tipo.getName();
		return new QName(NAMESPACE, nome.substring(nome.lastIndexOf('.') + 1));
	}

	/**
	 * Only stores the endpoint and the service. The service must be an Axis client Service,
	 * because the constructor casts it to set type mapping version 1.2; any other implementation
	 * fails there with ClassCastException.
	 */
	public WSWEBTASoapBindingStub(URL endpointURL, Service service) throws AxisFault {
		super.cachedEndpoint = endpointURL;
		super.service = service;
		((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
	}

	/**
	 * A new Call is built for every invocation from settings held in the base class. Changes made
	 * on the stub to the timeout, session or properties therefore take effect from the next call
	 * on.
	 */
	private Call createCall(String operacao) throws RemoteException {
		try {
			Call call = super._createCall();
			if (super.maintainSessionSet) {
				call.setMaintainSession(super.maintainSession);
			}
			if (super.cachedTimeout != null) {
				call.setTimeout(super.cachedTimeout);
			}
			if (super.cachedPortName != null) {
				call.setPortName(super.cachedPortName);
			}
			// Every cached property is copied onto the call. Keys are cast to String, so a key of
			// any other type throws ClassCastException here.
			Enumeration chaves = super.cachedProperties.keys();
			while (chaves.hasMoreElements()) {
				String chave = (String) chaves.nextElement();
				call.setProperty(chave, super.cachedProperties.get(chave));
			}
			call.setEncodingStyle(Constants.URI_SOAP11_ENC);
			// Each bean gets a serializer and a deserializer under its namespace QName, the same
			// QName tipoXML gives for return types, so that responses map back to these classes.
			for (int i = 0; i < BEANS.length; i++) {
				call.registerTypeMapping(BEANS[i], tipoXML(BEANS[i]),
						new BeanSerializerFactory(BEANS[i], tipoXML(BEANS[i])),
						new BeanDeserializerFactory(BEANS[i], tipoXML(BEANS[i])), false);
			}
			call.setOperation((OperationDesc) OPERACOES.get(operacao));
			call.setUseSOAPAction(true);
			call.setSOAPActionURI("");
			call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
			call.setOperationName(new QName(NAMESPACE, operacao));
			// O endereco e lido a cada chamada: WSWEBTAProxy.setEndpoint pode troca-lo.
			call.setTargetEndpointAddress(super.cachedEndpoint);
			return call;
		} catch (ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
	}

	/**
	 * Request headers and attachments are set before invoke, and response attachments are
	 * extracted after it. A response that is itself a RemoteException is thrown rather than
	 * returned.
	 */
	private Object invocar(String operacao, Object[] argumentos) throws RemoteException {
		Call call = createCall(operacao);
		setRequestHeaders(call);
		setAttachments(call);
		try {
			Object resposta = call.invoke(argumentos);
			extractAttachments(call);
			if (resposta instanceof RemoteException) {
				throw (RemoteException) resposta;
			}
			return resposta;
		} catch (AxisFault falha) {
			// A falha do servico chega como a propria WSWEBTAFault ou no detalhe da AxisFault.
			if (falha.detail instanceof RemoteException) {
				throw (RemoteException) falha.detail;
			}
			throw falha;
		}
	}

	/**
	 * Each method passes its arguments in the order of the names registered in the static block,
	 * boxing primitives to match the XSD types, and casts the result to the declared return class.
	 */
	public WSSessaoTO criarSessao(String idClienteTransAutom) throws RemoteException, WSWEBTAFault {
		return (WSSessaoTO) invocar("criarSessao", new Object[] { idClienteTransAutom });
	}

	public WSRetornoTO obterBlocoRetorno(String CTRL, int numeroArquivo, long offSet, int tamanhoBloco)
			throws RemoteException, WSWEBTAFault {
		// offSet travels as a Long to match the xsd:long in its description, and the two int
		// values travel as Integers.
		return (WSRetornoTO) invocar("obterBlocoRetorno", new Object[] { CTRL, new Integer(numeroArquivo),
				new Long(offSet), new Integer(tamanhoBloco) });
	}

	public WSRemessaTO obterReinicioTxArquivoRemessa(String CTRL, String nomeArquivo)
			throws RemoteException, WSWEBTAFault {
		return (WSRemessaTO) invocar("obterReinicioTxArquivoRemessa", new Object[] { CTRL, nomeArquivo });
	}

	public WSRemessaTO transmitirBlocoArquivoRemessa(String CTRL, String nomeArquivo, byte[] blocoDados,
			long offSet, int numeroBloco, boolean flagUltimoBloco) throws RemoteException, WSWEBTAFault {
		return (WSRemessaTO) invocar("transmitirBlocoArquivoRemessa", new Object[] { CTRL, nomeArquivo,
				blocoDados, new Long(offSet), new Integer(numeroBloco), Boolean.valueOf(flagUltimoBloco) });
	}

	/**
	 * Declares only RemoteException, yet a WSWEBTAFault from the server still propagates, since it
	 * extends AxisFault and so is a RemoteException.
	 */
	public void encerrarSessao(String CTRL) throws RemoteException {
		invocar("encerrarSessao", new Object[] { CTRL });
	}

	/**
	 * The reply is discarded because the operation is described as void, so success simply means
	 * no fault was thrown.
	 */
	public void habilitarSessao(String CTRL, byte[] desafioCripto) throws RemoteException, WSWEBTAFault {
		invocar("habilitarSessao", new Object[] { CTRL, desafioCripto });
	}

	public WSRetornoExTO obterBlocoRetornoEx(String CTRL, int numeroArquivo, long offSet, int tamanhoBloco)
			throws RemoteException, WSWEBTAFault {
		return (WSRetornoExTO) invocar("obterBlocoRetornoEx", new Object[] { CTRL, new Integer(numeroArquivo),
				new Long(offSet), new Integer(tamanhoBloco) });
	}
}
