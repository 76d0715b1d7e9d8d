package br.com.elnoza.webta.clientepj.webservices.faults;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.encoding.SerializationContext;

/**
 * Falha do servico WEBTA: o codigo e a mensagem que o servidor informa.
 */
public class WSWEBTAFault extends AxisFault {
	private int codigo;
	private String message1;

	public WSWEBTAFault() {
	}

	public WSWEBTAFault(int codigo, String message1) {
		this.codigo = codigo;
		this.message1 = message1;
		setFaultString(message1);
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	/**
	 * A propria falha vai no detalhe da mensagem SOAP, com o codigo e a mensagem.
	 */
	public void writeDetails(QName qname, SerializationContext context) throws IOException {
		context.serialize(qname, null, this);
	}
}
