package br.com.elnoza.webta.criptografia.apresentacao;

import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.PasswordField;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Classe responsável pela invocação da classe 
 * WEBTARoboRecepcao.java, classe principal da 
 * Aplicação de Recepção Automática do WEBTACliente.
 */
public class WEBTAAppRecepcao {
	
	/**
	 * Este metedo é responsavel pela invocação da 
	 * Aplicação de Recepção Automática do WEBTACliente.
	 * @param caminhoChave
	 * @param senhaChave
	 */
	public void executar(String caminhoChave, String senhaChave) {
		WEBTARoboRecepcao robo = new WEBTARoboRecepcao();
		robo.executar(caminhoChave, senhaChave);
	}


	/**
	 * Metodo responsavel pela validação do diretorio de caminha chave
	 * e da senha chave passados por parâmetro.
	 * @param caminho
	 * @param senha
	 * @return true se os dados de entrada forem validos
	 */
	private boolean validarDadosEntrada(String caminho, String senha) {
		boolean valido = true;
		try {
			// Both values must be non-empty, and the key path must name an existing regular file.
			// A directory path fails here.
			if (caminho.length() > 0 && senha.length() > 0) {
				File file = new File(caminho);
				valido = file.isFile();
			} else {
				valido = false;
			}
		} catch (ArrayIndexOutOfBoundsException exceptionArray) {
			valido = false;
		}
		if (!valido) {
			final StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[WEBTAAppRecepcao : ");
			stringBuffer.append(new Date().toString());
			stringBuffer.append("]");
			stringBuffer
					.append(" Entre com um caminho chave e com uma senha chave valida.");
			System.out.println(stringBuffer.toString());
		}
		return valido;
	}
	
	
	/**
	 * @param arguments
	 */
	public static void main(String arguments[]) {
		// Only the key path comes from the command line, and any further arguments are ignored.
		// The password is asked for interactively afterwards.
		if (arguments.length < 1) {
			final StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[WEBTAAppRecepcao : ");
			stringBuffer.append(new Date().toString());
			stringBuffer.append("]");
			stringBuffer.append(" Entre com um caminho chave valida.");
			System.out.println(stringBuffer.toString());
			System.exit(1);
		}
		String caminhoChave = arguments[0];
		String senhaChave = "";
		WEBTAAppRecepcao webtaAppRecepcao = new WEBTAAppRecepcao();
		char[] senha = null;
		try {
			senha = PasswordField.getPassword(System.in,"Informe a Senha Chave: ");
			System.out.println("");
			// A null result from the prompt leaves the password empty, which the validation below
			// then rejects.
			if (senha != null) {
				senhaChave = String.valueOf(senha);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			System.exit(1);
		}
		// The process exits with status 1 before the banner is printed. The robot never starts
		// with an empty password or a key path that is not a file.
		if (!webtaAppRecepcao.validarDadosEntrada(caminhoChave, senhaChave)) {
			System.exit(1);
		}
		System.out.println(Constantes.WEBTA_APP_RECEPCAO.toString());
		webtaAppRecepcao.executar(caminhoChave, senhaChave);
		System.out.println("Programa finalizado.");
	}
}
