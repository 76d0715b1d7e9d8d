/*
 * Accepts file names that start with "webtaTransferencia" and end with ".jar", ignoring the
 * directory argument and rejecting null names.
 */
package br.com.elnoza.webta.criptografia.util;

import java.io.File;
import java.io.FilenameFilter;

public class WEBTATransferenciaJarFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File f, String name) {
        if (name != null) {
            if (name.startsWith("webtaTransferencia") && name.endsWith(".jar")) {
                return true;
            }
        }
        return false;
    }
}
