package br.com.elnoza.util;

public class Util {
	public static void fillByteArray(byte arrayBytes[], byte newValue) {
		// Overwrites every element. An empty array is left as it is.
		for(int i = 0; i < arrayBytes.length; i++) {
			arrayBytes[i] = newValue;
		}
	}

	public static void copyArray(byte arrayDestino[], int posicaoArrayDestino,
			                      byte arrayOrigem[], int posicaoArrayOrigem,
			                      int tamanhoCopia) {
		int i;
		// Copies front to back. Either range running past its array throws
		// ArrayIndexOutOfBoundsException.
		for(i = 0; i < tamanhoCopia; i++) {
			arrayDestino[posicaoArrayDestino+i] = arrayOrigem[posicaoArrayOrigem+i];
		}
	}

	/**
	 * Imprime no System.out o conteudo do byteArray. Util para depuracao.
	 * @param tag String Tag para identificacao
	 * @param byteArray byte[] Array de bytes para imprimir.
	 */
	public static void println(String tag, byte byteArray[]) {
		StringBuffer strBuffer = new StringBuffer();
		if(tag != null) {
			strBuffer.append(tag);
		}
		strBuffer.append("[");
		for(int i = 0; i < byteArray.length; i++) {
			if( i > 0) {
				strBuffer.append(", ");
			}
			// Bytes print as signed values, so 0xFF prints as -1.
			strBuffer.append(byteArray[i]);
		}
		strBuffer.append("]");
		System.out.println(strBuffer.toString());
	}

	/**
	 * Imprime no System.out o conteudo do byteArray. Util para depuracao.
	 * @param byteArray byte[] Array de bytes para imprimir.
	 */
	public static void println(byte byteArray[]) {
		println(null, byteArray);
	}

	private static final String hexDigits = "0123456789ABCDEF";

	//Transforma um byteArray em uma string hexadecimal.
	public static String byteArrayToHexString(byte b[]) {
		StringBuffer buf = new StringBuffer();
		int j;
		for(int i = 0; i < b.length; i++) {
			j = b[i];
			// Maps a signed byte to 0..255. For example, -1 becomes 255, which gives "FF".
			if(j<0) {
				j += 256;
			}
			buf.append(hexDigits.charAt(j/16));
			buf.append(hexDigits.charAt(j%16));
		}
		return buf.toString();
	}

	//Transforma uma string hexadecimal em um byteArray.
	public static byte[] hexStringToByteArray(String hexaString) throws IllegalArgumentException {
		// Odd lengths are rejected. For example, "0AFF" becomes {10, -1}.
		if(hexaString.length() % 2 != 0)//se o tamanho da hexaString nao for par
			throw new IllegalArgumentException("String hexa invalida");
		byte b[] = new byte[hexaString.length() / 2];
		for(int i = 0; i < hexaString.length(); i += 2) {
			// Upper and lower case digits are accepted; any other character is rejected.
			int alto = hexDigits.indexOf(Character.toUpperCase(hexaString.charAt(i)));
			int baixo = hexDigits.indexOf(Character.toUpperCase(hexaString.charAt(i+1)));
			if(alto < 0 || baixo < 0)
				throw new IllegalArgumentException("String hexa invalida");
			b[i/2] = (byte) ((alto << 4) | baixo);
		}
		return b;
	}

	//Copia os byteArray origem para o byteArray destino, preenchendo da esquerda para a direita.
	public static byte[] copiaBytes(byte destino[], byte origem[]) {
		// Left-aligned: {1,2} into 4 bytes gives {1,2,0,0}. Extra bytes in origem are dropped.
		for(int i = 0; (i < destino.length) && (i < origem.length); i++) {
			destino[i] = origem[i];
		}
		for(int i = origem.length; i < destino.length; i++) {
			destino[i] = (byte) (0);
		}
		return destino;
	}

	//Copia os byteArray origem para o byteArray destino, preenchendo da direita para a esquerda.
	public static byte[] copiaBytesMaisSignificativos(byte destino[], byte origem[]) {
		int i, j;
		// Right-aligned: {1,2} into 4 bytes gives {0,0,1,2}. {1,2,3,4,5} into 4 bytes gives
		// {2,3,4,5}.
		for(i = origem.length - 1, j = destino.length - 1; (i >= 0) && (j >= 0); i--, j--) {
			destino[j] = origem[i];
		}
		for(; j >= 0; j--) {
			destino[j] = (byte) (0);
		}
		return destino;
	}

	/**
	 * Inverte os byteArray.
	 * @param b byte[] Array de bytes para inverter.
	 * @return byte[] dados de entrada invertidos.
	 */
	public static byte[] inverteByteArray(byte[] b) {
		byte byteParaTroca;
		// Reverses in place and returns the same array.
		for(int i = 0, f = b.length - 1; i < f; i++, f--) {
			byteParaTroca = b[i];
			b[i] = b[f];
			b[f] = byteParaTroca;
		}
		return b;
	}

	/**
	 * Transforma inteiro em byteArray.
	 * @param i int Valor inteiro.
	 * @return byte[] ByteArray representando o inteiro de entrada.
	 */
	public static byte[] intToByteArray(int i) {
		byte b[] = new byte[4];
		int offset;
		for(int j = 0; j < 4; j++) {
			// Big-endian: 0x01020304 gives {1,2,3,4}.
			offset = (b.length - 1 - j) * 8;
			b[j] = (byte) ((i >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * Transforma um long em um byteArray.
	 * @param l long Um long.
	 * @return byte[] Um array de bytes para o long.
	 */
	public static byte[] longToByteArray(long l) {
		byte b[] = new byte[8];
		int offset;
		for(int i = 0; i < 8; i++) {
			// Big-endian, most significant byte first.
			offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((l >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * Faz uma copia dos dados de um byte[].
	 * @param origem byte[] Array de dados para a copia.
	 * @return byte[] Novo array contendo os dados de origem.
	 */
	public static byte[] duplicaByteArray(byte origem[]) {
		byte destino[] = new byte[origem.length];
		for(int i = 0; i < origem.length; i++) {
			destino[i] = origem[i];
		}
		return destino;
	}

	/**
	 * Compara dois a dois os dados de duas byte[].
	 * @param a byte[] Array de dados para a comparacao.
	 * @param b byte[] Array de dados para a comparacao.
	 * @return boolean true se os dois array de bytes possuem o mesmo conteudo.
	 */
	public static boolean byteArraysIguais(byte a[], byte b[]) {
		if(a.length != b.length)//nao tem o mesmo tamanho
			return false;
		for(int i = 0; i < a.length; i++) {
			// Returns at the first difference. A null argument throws NullPointerException.
			if(a[i] != b[i]) { return false; }
		}
		return true;
	}

	/**
	 * Calcula o valor em decimal do array bytes. Numero apenas positivo.
	 * @param bytes byte[] array de bytes para transformar em valor em decimal.
	 * @param numAlgarismos int tamanho da string de saida.
	 * @return String Valor decimal do array bytes em string.
	 */
	public static String byteArrayParaStringDecimal(byte bytes[], int numAlgarismos) {
		String alfabeto = "0123456789", combinacao = "";
		// Works on a copy, so the caller's array is not changed by the division.
		byte difByte[] = duplicaByteArray(bytes);
		do {
			int resto, div;
			resto = 0;
			div = 10;
			for(int i = 0; i < difByte.length; i++) {
				// Long division by 10 over an unsigned big-endian number. resto is below 10 before
				// the shift, so it stays below 2816.
				resto <<= 8;
				resto += (difByte[i] & 0x0FF);
				difByte[i] = (byte) (resto / div);
				resto %= div;
			}
			combinacao = alfabeto.substring(resto, resto + 1) + combinacao;
		}
		while(--numAlgarismos > 0);
		return combinacao;
	}

	/**
	 * Converte String em array de bytes ASCII.
	 * @param s String para converter.
	 * @return byte[] array de bytes ASCII da String de entrada.
	 */
	public static byte[] stringParaByteArrayASCII(String s) {
		byte d[] = new byte[s.length()];
		for(int i = 0; i < d.length; i++) {
			// Keeps the low 8 bits of each char. Characters above 0xFF lose their high bits.
			d[i] = (byte) (s.charAt(i) & 0x0FF);
		}
		return d;
	}

	/**
	 * Copia os Bits Mais Significativos do array origem para o
	 * array destino ate a quantidade de bits solicitada.
	 * @param destino byte[] Array de destino.
	 * @param origem byte[] Array de origem.
	 * @param numBits int Quantidade de bits a serem copiados.
	 */
	public static void pegaBitsMaisSignificativos(byte destino[], byte origem[], int numBits) {
		int i = 0;
		for(; numBits > 0; i++) {
			if(numBits >= 8) {
				destino[i] = origem[i];
			}
			else {
				// Keeps the high bits of the last partial byte. For example, numBits 12 copies
				// byte 0 and byte 1 & 0xF0, and zeroes the rest.
				destino[i] = (byte) (origem[i] & (0xFF << (8 - numBits)));
			}
			numBits -= 8;
		}
		for(; i < destino.length; i++) {
			destino[i] = 0;
		}
	}

	/**
	 * Copia os Bits Menos Significativos do array origem para o
	 * array destino ate a quantidade de bits solicitada.
	 * @param destino byte[] Array de destino.
	 * @param origem byte[] Array de origem.
	 * @param numBits int Quantidade de bits a serem copiados.
	 */
	public static void pegaBitsMenosSignificativos(byte destino[], byte origem[], int numBits) {
		// The same index is used in both arrays, so the arrays should be the same length.
		int i = destino.length-1;
		for(; numBits > 0; i--) {
			if(numBits >= 8) {
				destino[i] = origem[i];
			}
			else {
				// With numBits 4 the mask is 0x7F >> 3 = 0x0F. For example, numBits 12 on 4 bytes
				// keeps byte 3 and byte 2 & 0x0F.
				destino[i] = (byte) (origem[i] & (0x7F >> (7 - numBits)));
			}
			numBits -= 8;
		}
		for(; i >= 0; i--)
			destino[i] = 0;
	}

	/**
	 * Calcula o maior dos dois inteiros.
	 * @param int a Primeiro valor para comparacao.
	 * @param int b Segundo valor para comparacao.
	 * @return int O valor mais alto entre os dois inteiros de entrada.
	 */
	public static int max(int a, int b) {
		return (a > b) ? a : b;
	}

	/**
	 * Efetua operacao logica OR com os bytes de mesma posicao e retorna um novo array.
	 * @param a byte[] Array de dados para a operacao.
	 * @param b byte[] Array de dados para a operacao.
	 * @return byte[] Novo array de bytes.
	 */
	public static byte[] orByteArray(byte a[], byte b[]) {
		int i;
		byte d[];
		// Left-aligned OR. The tail of the longer array is copied unchanged into a new array.
		if(a.length >= b.length) {
			d = new byte[a.length];
			for(i = 0; i < b.length; i++) {
				d[i] = (byte) (a[i] | b[i]);
			}
			for(i = b.length; i < a.length; i++) {
				d[i] = a[i];
			}
		}
		else {
			d = new byte[b.length];
			for(i = 0; i < a.length; i++) {
				d[i] = (byte) (a[i] | b[i]);
			}
			for(i = a.length; i < b.length; i++) {
				d[i] = b[i];
			}
		}
		return d;
	}

	/**
	 * Desloca numBits para a esquerda ou para a direita de byteArray.
	 * @param a byte[] Array de bytes.
	 * @param numBits int Quantidade de bits para deslocar.
	 * @return byte[] Array de bytes deslocados.
	 */
	public static byte[] shiftByteArray(byte a[], int numBits) {
		int i, resto, shift;
		byte d[] = new byte[a.length];
		shift = numBits;
		// Positive numBits shift toward higher indices, negative toward lower ones. Java division
		// truncates, so both parts take the sign of numBits. For example, {0x80,0} with 1 gives
		// {0x40,0}, and with 9 gives {0,0x40}.
		resto = shift % 8;
		shift /= 8;
		if(numBits > 0) {
			for(i = a.length - 1; i - shift >= 0; i--) {
				d[i] = (byte) ((a[i - (shift)] & 0xFF) >>> resto);
				if(i - (shift) > 0) {
					d[i] |= (byte) (a[i - (shift) - 1] << (8 - resto));
				}
			}
		}
		else {
			resto = -resto;
			shift = -shift;
			for(i = 0; i + shift < a.length; i++) {
				// numBits 0 takes this branch with resto 0 and returns a plain copy. Vacated bytes
				// stay zero.
				d[i] = (byte) (a[i + (shift)] << resto);
				if(i + (shift) + 1 < a.length) {
					d[i] |= (byte) ((a[i + (shift) + 1] & 0xFF) >>> (8 - resto));
				}
			}
		}
		return d;
	}

	/**
	 * Retorna o Integer num String. Preenche com zeros a esquerda de acordo
	 * com tamanho solicitado.
	 * @param valor String Inteiro representado em String.
	 * @param size int Numero total de caracteres.
	 * @return String Inteiro no tamanho total solicitado.
	 */
	public static String formataComZeroEsquerda(String valor, int size) {
		String equivalent = new String(valor);
		final String str0 = "0";
		// Longer strings are returned unchanged, not cut. For example, "42" with size 5 gives
		// "00042".
		if(equivalent.length() < size) {
			int len = equivalent.length();
			for(int i = len; i < size; i++) {
				equivalent = str0.concat(equivalent);
			}
			return equivalent;
		}
		else {
			return equivalent;
		}
	}

	/**
	 * Retorna o inteiro em um array de bytes com 3 posicoes. Semelhante ao intToByteArray.
	 * @param i int valor.
	 * @return byte[] valor em array de bytes.
	 */
	public static byte[] intToByte3(int i) {
		byte b[] = new byte[3];
		// Little-endian, low three bytes only: 0x012345 gives {0x45,0x23,0x01}.
		b[0] = (byte) (i & 0x0FF);
		b[1] = (byte) ((i >>> 8) & 0x0FF);
		b[2] = (byte) ((i >>> 16) & 0x0FF);
		return b;
	}

	/**
	 * Retorno o inteiro contido no array de bytes.
	 * @param b byte[] Array de bytes
	 * @return int Valor inteiro
	 */
	public static int byte3ToInt(byte b[]) {
		// Unsigned result in 0..0xFFFFFF. For example, intToByte3(-1) reads back as 16777215.
		return (b[2] & 0x0FF) << 16 | (b[1] & 0x0FF) << 8 | b[0] & 0x0FF;
	}

	/**
	 * Efetua operacao logica XOR com os bytes de mesma posicao e retorna um novo array.
	 * @param a byte[] Array de dados.
	 * @param b byte[] Array de dados.
	 * @return byte[] Novo array de bytes.
	 */
	public static byte[] xorByteArrays(byte a[], byte b[]) {
		byte resultado[];
		int i;

		if(a.length > b.length) {
			resultado = duplicaByteArray(a);
			for(i = 0; i < a.length; i++) {
				// The shorter array repeats cyclically: {1,2,3} with {0xFF} flips every byte. If
				// the shorter array is empty and the other is not, i % 0 throws
				// ArithmeticException.
				resultado[i] ^= b[i % b.length];
			}
		}
		else {
			resultado = duplicaByteArray(b); // se o tamanho é igual o resultado fica de boa com qualquer um
			for(i = 0; i < b.length; i++) {
				resultado[i] ^= a[i % a.length];
			}
		}
		return resultado;
	}
}
