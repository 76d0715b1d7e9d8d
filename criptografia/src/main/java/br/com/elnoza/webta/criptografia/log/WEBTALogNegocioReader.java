/*
 * A FileReader subclass with no behaviour of its own; each constructor hands its argument straight
 * to FileReader.
 */
package br.com.elnoza.webta.criptografia.log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class WEBTALogNegocioReader extends FileReader {

	public WEBTALogNegocioReader(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * Wraps an already open descriptor, so no FileNotFoundException is declared here.
	 */
	public WEBTALogNegocioReader(FileDescriptor fd) {
		super(fd);
	}

	public WEBTALogNegocioReader(String fileName) throws FileNotFoundException {
		super(fileName);
	}

}
