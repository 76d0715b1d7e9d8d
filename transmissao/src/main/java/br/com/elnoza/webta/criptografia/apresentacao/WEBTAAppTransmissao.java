/*
 * Command-line entry point that takes a key file path as the first argument, reads the key
 * password from standard input, checks both, and then hands them to WEBTARoboTransmissao. main
 * runs these steps in order and exits with status 1 at the first failure. After the robot's
 * executar call returns, it exits with status 0.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Classe executavel localmente que solicita a senha da chave e inicia o robo de transmissao.
 */
public class WEBTAAppTransmissao {

	/**
	 * Builds a new robot for each call and passes the path and password through unchanged, so any
	 * validation has to happen before this call.
	 */
	public void executar(String caminhoChave, String senhaChave) {

		WEBTARoboTransmissao robo = new WEBTARoboTransmissao();
		robo.executar(caminhoChave, senhaChave);
	}

	
	/**
	 * Input is valid only when both strings are non-empty and the path names an existing regular
	 * file, not a directory. On failure it prints a timestamped console message.
	 */
	private boolean validarDadosEntrada(String caminho, String senha){
		
		boolean valido = true;
		
		try{
			 		
			if (caminho.length() > 0 && senha.length() > 0 ){
				
				File file = new File(caminho);
				valido = file.isFile();
			
			}else
				valido = false;

		 }catch (ArrayIndexOutOfBoundsException exceptionArray){
		 	valido = false;
		 }
		
		 if (!valido){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[WEBTAAppTransmissao : ");
			stringBuffer.append(new Date().toString());
			stringBuffer.append("]");
			stringBuffer.append(" Entre com um caminho chave e com uma senha chave valida.");

			System.out.println(stringBuffer.toString());
		 }
		 	
		return valido;
	}
	
	
	public static void main(String[] arguments) {

		// Only the key path comes from the command line. The password is always read interactively
		// afterwards.
		if (arguments.length < 1 ){
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[WEBTAAppTransmissao : ");
			stringBuffer.append(new Date().toString());
			stringBuffer.append("]");
			stringBuffer.append(" Entre com um caminho chave valida.");

			System.out.println(stringBuffer.toString());
			System.exit(1);
		}
		
		String caminhoChave = arguments[0];
		
		String senhaChave = "";

		
		WEBTAAppTransmissao webTaAppTransmissao = new WEBTAAppTransmissao();
		
		char[] senha = null;

		try{	
			// If the prompt returns null, senhaChave stays "". Validation then rejects it as an
			// empty password.
			senha = PasswordField.getPassword(System.in,"Informe a Senha Chave: ");
			System.out.println("");
			
			if (senha != null)
				senhaChave = String.valueOf(senha);
		
		} catch (IOException ioe){
			ioe.printStackTrace();
			System.exit(1);
		}
		
		if (!webTaAppTransmissao.validarDadosEntrada(caminhoChave, senhaChave))
			System.exit(1);

			
		System.out.println(Constantes.WEBTA_APP_TRANSMISSAO.toString());
		webTaAppTransmissao.executar(caminhoChave, senhaChave);
	
		
		System.out.println("Programa finalizado.");
		
		// Exits explicitly with 0 after the robot returns, so the process ends even if other
		// threads are still running.
		System.exit(0);
		
	}

	
}
