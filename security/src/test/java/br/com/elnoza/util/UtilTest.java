/*
 * Hex parsing must accept both letter cases ("0aFf" gives 10 and -1) and reject a non-hex
 * character with IllegalArgumentException.
 */
package br.com.elnoza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UtilTest {

	@Test
	public void hexAceitaMinusculasERecusaOutrosCaracteres() {
		assertArrayEquals(new byte[] { 10, -1 }, Util.hexStringToByteArray("0aFf"));
		try {
			Util.hexStringToByteArray("0G");
			fail("caractere que nao e hexa aceito");
		} catch (IllegalArgumentException e) {
			// esperado
		}
	}
}
