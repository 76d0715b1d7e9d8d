/*
 * Checks the round trip of the return control file. One instance writes a name, number, position
 * and size into RETORNO.CTL in a temporary folder, and a second instance reads the same four
 * values back. Clearing then resets the fields and removes the file. Opening when no file exists
 * leaves the fields empty and zero.
 */
package br.com.elnoza.webta.transferencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WEBTARetornoArquivoCTLTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void gravaLeELimpaOControle() throws Exception {
		File pasta = temp.getRoot();
		WEBTARetornoArquivoCTL controle = new WEBTARetornoArquivoCTL(pasta.getPath());
		controle.setNomeArq("RETORNO1.RET");
		controle.setNumArq(7);
		controle.setPos(8192);
		controle.setTamArq(8212);
		controle.gravaArquivoCTL();
		assertTrue(new File(pasta, "RETORNO.CTL").isFile());

		WEBTARetornoArquivoCTL lido = new WEBTARetornoArquivoCTL(pasta.getPath());
		lido.abreArquivoCTL();
		assertEquals("RETORNO1.RET", lido.getNomeArq());
		assertEquals(7, lido.getNumArq());
		assertEquals(8192, lido.getPos());
		assertEquals(8212, lido.getTamArq());

		lido.limpaArquivoCTL();
		assertEquals("", lido.getNomeArq());
		assertEquals(0, lido.getNumArq());
		assertEquals(0, lido.getPos());
		assertFalse(new File(pasta, "RETORNO.CTL").exists());

		// A fresh instance is used so that the empty values come from opening with no file
		// present, not from the earlier clear.
		WEBTARetornoArquivoCTL semArquivo = new WEBTARetornoArquivoCTL(pasta.getPath());
		semArquivo.abreArquivoCTL();
		assertEquals("", semArquivo.getNomeArq());
		assertEquals(0, semArquivo.getTamArq());
	}
}
