package br.com.elnoza.webta.criptografia.util;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;

/**
 * Classe: PasswordField
 * 
 * Propósito: Leitura da senha digitada no console. 
 * 
 */
public final class PasswordField {

	private PasswordField() {
	}

	/**
	 * Exibe o prompt e lê uma linha. Com um terminal, o que é digitado não aparece na tela.
	 * @param in origem da senha
	 * @param prompt texto exibido antes da leitura
	 * @return a senha, ou null quando nada for lido
	 * @throws IOException erro de leitura
	 */
	public static char[] getPassword(InputStream in, String prompt) throws IOException {
		Console console = System.console();
		if (console != null && in == System.in) {
			return console.readPassword("%s", prompt);
		}

		System.out.print(prompt);
		System.out.flush();

		ByteArrayOutputStream linha = new ByteArrayOutputStream();
		int caracter = in.read();
		if (caracter == -1) {
			return null;
		}
		while (caracter != -1 && caracter != '\n') {
			if (caracter != '\r') {
				linha.write(caracter);
			}
			caracter = in.read();
		}
		return linha.toString().toCharArray();
	}
}
