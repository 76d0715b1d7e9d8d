/*
 * Loads a message properties resource from the classpath into one lazily created shared instance
 * and returns its texts by key. The private constructor performs the load, so the first
 * getInstance call reads the resource. If reading fails with an IOException, an error dialog is
 * shown and the stack trace is printed instead of propagating the error.
 */
package br.com.elnoza.webta.criptografia.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public final class MensagemProperties {
    private static MensagemProperties instance;
    private Properties messages;
    
    private static final String LABEL_ERRO = "Erro";
    
    private MensagemProperties() {
        carregarPropriedadeDeMensagem();
    }
    public static MensagemProperties getInstance() {
        if (instance == null) {
            instance = new MensagemProperties();
        }
        return instance;
    }
    /**
     * Each call replaces the table with a fresh Properties object and reloads it from the same
     * resource.
     */
    public void carregarPropriedadeDeMensagem() {
        messages = new Properties();
        try {
            InputStream inputStream = getClass().getResourceAsStream("/br/com/elnoza/webta/criptografia/apresentacao/message.properties");
            messages.load(inputStream);
            inputStream.close();

        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as mensagens do sistema." , LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Nao foi possivel carregar as mensagens do sistema." , LABEL_ERRO, JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }
    public String messagem(String chave) {
        String msg = messages.getProperty(chave);
        // Missing keys and whitespace-only values both become "", so callers never receive null.
        if(msg == null || msg.trim().length() == 0){
            msg = "";
        }
        return msg; 
    }
}
