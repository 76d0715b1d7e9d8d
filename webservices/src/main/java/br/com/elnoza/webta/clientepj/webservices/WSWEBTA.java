/*
 * Declares the remote operations of the WSWEBTA web service as a java.rmi.Remote interface, so
 * callers work through generated stubs. Every operation except criarSessao takes a CTRL string as
 * its first argument. All of them throw RemoteException, and all but encerrarSessao can also throw
 * WSWEBTAFault.
 */
package br.com.elnoza.webta.clientepj.webservices;

import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoExTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WSWEBTA extends Remote {
	WSSessaoTO criarSessao(String idClienteTransAutom) throws RemoteException,
			WSWEBTAFault;

	WSRetornoTO obterBlocoRetorno(String CTRL, int numeroArquivo, long offSet,
			int tamanhoBloco) throws RemoteException, WSWEBTAFault;

	WSRemessaTO obterReinicioTxArquivoRemessa(String CTRL, String nomeArquivo)
			throws RemoteException, WSWEBTAFault;

	/**
	 * Passes one block of bytes for the named file together with its byte offset, its block number
	 * and a flag that marks the final block.
	 */
	WSRemessaTO transmitirBlocoArquivoRemessa(String CTRL, String nomeArquivo,
			byte[] blocoDados, long offSet, int numeroBloco, boolean flagUltimoBloco)
			throws RemoteException, WSWEBTAFault;

	void encerrarSessao(String CTRL) throws RemoteException;

	void habilitarSessao(String CTRL, byte[] desafioCripto)
			throws RemoteException, WSWEBTAFault;

	WSRetornoExTO obterBlocoRetornoEx(String CTRL, int numeroArquivo,
			long offSet, int tamanhoBloco) throws RemoteException, WSWEBTAFault;
}
