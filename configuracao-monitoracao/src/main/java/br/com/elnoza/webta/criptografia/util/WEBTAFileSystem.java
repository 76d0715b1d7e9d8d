/*
 * Keeps one shared chooser that selects only directories and registers it with the WEBTAFileEvent
 * instance under the key "fileChooser". Before opening the chooser, it records which event the
 * selection belongs to.
 */
package br.com.elnoza.webta.criptografia.util;

import br.com.elnoza.webta.criptografia.apresentacao.panel.event.WEBTAFileEvent;

import javax.swing.JFileChooser;

public final class WEBTAFileSystem {
    private static WEBTAFileSystem instance;
    private JFileChooser fileChooser;
    
    private final WEBTAFileEvent webTAFileEvent = WEBTAFileEvent.getInstance();
    
    private WEBTAFileSystem() {
        fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);        
        
        webTAFileEvent.setObject("fileChooser", fileChooser);
    }
    
    public static WEBTAFileSystem getInstance() {
        if (instance == null) {
            instance = new WEBTAFileSystem();
        }
        return instance;
    }  
    public void showFileChooser(String event) {
        // The event name is stored before the dialog opens because showOpenDialog blocks until the
        // user closes it. The dialog's return value is ignored.
        WEBTAFileEvent.setEventCurrent(event);
        fileChooser.showOpenDialog(null);
    }
}
