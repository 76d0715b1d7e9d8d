/*
 * Reads data in the format the matching writer produces, undoing EAX encryption and then deflate
 * compression one block at a time. In file mode each block sits in a single file behind a 4-byte
 * length prefix, and filePointer records where the next prefix begins. In stream mode the whole
 * source is read into memory and treated as one block. Each loaded block replaces inflater, and
 * both read methods drain that inflater before loading the next block, returning -1 once no block
 * remains; a failed tag check reaches the caller as an IOException carrying the crypto message.
 */
package br.com.elnoza.webta.security.crypto;

import br.com.elnoza.security.crypto.algorithm.AES;
import br.com.elnoza.security.crypto.algorithm.EAX;
import br.com.elnoza.util.Util;
import br.com.elnoza.webta.security.exception.CryptoException;
import br.com.elnoza.webta.security.exception.ParameterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;


public class WEBTAInputStream extends InputStream {

	public static final int SEED_SIZE = 96;
	public static final int NONCE_SIZE = 128 / 8;
	public static final int TAG_SIZE = 128 / 8;
	public static final int KEY_SIZE_BYTES = 128 / 8;
	public static final int KEY_SIZE_BITS = 128;
	public static final int MIN_VOLUME = 65536;
	public static final int BUF_SIZE = 1024;
	public static final int MAX_LL_SIZE = 524288;
	public static final String DECRYPT_ERROR = "Tag EAX passed is invalid.";

	/**
	 * A private copy of the caller's key, which clearData overwrites with zeros on close.
	 */
	private byte[] key = new byte[KEY_SIZE_BYTES];
	private String inputFileName = null;
	private String inputDir = null;
	private int currentFile = 0;
	ByteArrayInputStream memoryBuffer = null;

	InflaterInputStream inflater = null;

	private InputStream genericInput = null;

	private int currentBlockSize = 0;

	/**
	 * Byte offset in the encrypted file of the next length prefix; it grows by 4 plus the block
	 * length after each block.
	 */
	private long filePointer = 0;

	private int inputType = 0;

	private static final int INPUT_FILE_DIR = 1;
	private static final int INPUT_STREAM = 2;

	public WEBTAInputStream(String inputFileName, String directory,
			byte[] key) throws ParameterException {

		// Any key that is not exactly 16 bytes is rejected; a null key fails on the length access
		// before this check can throw.
		if (key.length > KEY_SIZE_BYTES || key.length < KEY_SIZE_BYTES) {
			throw new ParameterException(
					"Invalid key size:["
					+ key.length
					+ "]. Key size must be " + KEY_SIZE_BYTES
					+ " bytes (" + KEY_SIZE_BITS + "bits).");
		}
		if (inputFileName == null || inputFileName.length() < 1) {
			throw new ParameterException("inputFileName cannot be null or empty.");
		}
		if (directory == null || directory.length() < 1) {
			throw new ParameterException("dir cannot be null or empty.");
		}
		// A single trailing slash or backslash is swapped for the platform separator, so "out/"
		// and "out" both become "out" followed by the separator.
		if (directory.endsWith("\\") || directory.endsWith("/")) {
			inputDir = directory.substring(0, directory.length() - 1) + File.separator;
		} else {
			inputDir = directory.concat(File.separator);
		}
		this.inputFileName = inputFileName;

		System.arraycopy(key, 0, this.key, 0, KEY_SIZE_BYTES);

		inputType = INPUT_FILE_DIR;

	}

	public WEBTAInputStream(InputStream inputStream, byte[] key)
			throws ParameterException {

		if (key.length > KEY_SIZE_BYTES || key.length < KEY_SIZE_BYTES) {
			throw new ParameterException(
					"Invalid key size:["
					+ key.length
					+ "]. Key size must be " + KEY_SIZE_BYTES
					+ " bytes (" + KEY_SIZE_BITS + "bits).");
		}

		if (inputStream == null) {
			throw new ParameterException("input cannot be null.");
		}

		genericInput = inputStream;
		inputType = INPUT_STREAM;

		System.arraycopy(key, 0, this.key, 0, KEY_SIZE_BYTES);
	}

	/**
	 * Expects the nonce | tag | ciphertext layout. After the tag verifies, the plaintext is still
	 * deflate-compressed, so it is wrapped in a fresh InflaterInputStream that later reads pull
	 * from.
	 */
	private void decodeStream(byte[] encodedData) throws IOException, 
		CryptoException {
		byte[] nonce = new byte[NONCE_SIZE];
		byte[] tagEAX = new byte[TAG_SIZE];
		byte[] dadosEAX = new byte[encodedData.length];
		System.arraycopy(encodedData, 0, dadosEAX, 0, encodedData.length);
		int tamanhoDadosCifrados = dadosEAX.length - NONCE_SIZE - TAG_SIZE;
		byte[] dadosC = new byte[tamanhoDadosCifrados];
		Util.copyArray(nonce, 0, dadosEAX, 0, nonce.length);
		Util.copyArray(tagEAX, 0, dadosEAX, NONCE_SIZE, TAG_SIZE);
		Util.copyArray(dadosC, 0, dadosEAX, 
			NONCE_SIZE + TAG_SIZE, tamanhoDadosCifrados);
		dadosC = decrypt(dadosC, nonce, tagEAX);
		inflater = new InflaterInputStream(new ByteArrayInputStream(dadosC));
	}

	private byte[] decrypt(byte[] buffer, byte[] nonce, byte[] tagEAX) 
	    throws CryptoException {

		AES aes = new AES();
		EAX eax = new EAX();
		byte[] dadosAbertos = new byte[buffer.length];

		// A new AES and EAX pair is set up for each block and zeroized afterwards, so no cipher
		// state carries from one block to the next.
		eax.init(key, tagEAX.length, aes);

		final boolean tagValido = eax.decrypt(nonce, nonce.length,
				buffer, buffer.length,
				tagEAX, dadosAbertos);

		eax.zeroize();
		aes.finaliza();

		if (!tagValido) {
			throw new CryptoException(DECRYPT_ERROR);
		}
		return dadosAbertos;

	}


	private String getNextExtension() {
		return String.valueOf(currentFile);
	}

	/**
	 * Reads a whole file named from inputFileName with currentFile as its extension, such as
	 * name.0 then name.1, and returns false when that file does not exist.
	 */
	private boolean readNextFile() throws IOException, 
		CryptoException {
		String fileName = inputDir + "/" + inputFileName + "." + getNextExtension();

		currentFile++;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			return false;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int read = 0;
		byte[] aux = new byte[BUF_SIZE];

		while ((read = fis.read(aux)) > 0) {
			baos.write(aux, 0, read);
		}
		fis.close();

		decodeStream(baos.toByteArray());
		return true;
	}

	private boolean readNextBlockOfFile() throws IOException, 
		CryptoException {

		// Reopens the file for each block and skips to filePointer instead of keeping a stream
		// open between calls.
		File fileName = new File(inputDir + "/" + inputFileName);

		currentFile++;

		FileInputStream fis = null;
		if (!fileName.canRead()) {
			throw new IOException(
			"Access denied to open encrypted file.");
		}

		// An offset equal to the file length means every block has been consumed; an offset past
		// it means the file is now shorter than what was already read.
		if (fileName.length() == filePointer) {
			return false;
		} else if (fileName.length() < filePointer) {
			throw new IOException("Encrypted file not found.");
		}
		try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			throw new IOException("Encrypted file not found.");
		}

		fis.skip(filePointer);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int read = 0;
		int tamBloco = 0;

		byte[] ll = new byte[4];
		int tamArquivo = 0;

		read = fis.read(ll);
		if (read < 4) {
			fis.close();
			throw new IOException(
					"Encrypted file has invalid format. File doesn't have LL field.");

		}
		// Block length is stored as a 4-byte big-endian prefix
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			// For prefix bytes 00 00 23 48 the loop yields 0x2348, which is 9032.
			tamBloco += ((ll[i] & 0x000000FF) << shift);
		}
		// A prefix with its top bit set gives a negative int and is rejected here too; the upper
		// bound caps the memory one block may take.
		if (tamBloco < 1) {
			fis.close();
			throw new IOException(
					"Encrypted file has invalid format. LL field is invalid.");
		}
		if (tamBloco > MAX_LL_SIZE) {
			fis.close();
			throw new IOException(
					"Encrypted file has invalid format. LL field should not be greater than 512 Kbytes.");
		}
		byte[] aux = new byte[tamBloco];
		// One read call must return the whole block; a shorter read is treated as a malformed
		// file.
		read = fis.read(aux);
		if (read != tamBloco) {
			fis.close();
			throw new IOException(
					"Encrypted file has invalid format. Error on read data stream from file. Data stream has different size of LL field.");
		}
		// Advanced only once a complete block is in hand, so a failed read leaves the offset on
		// the same prefix.
		filePointer = filePointer + 4 + tamBloco;
		baos.write(aux);

		fis.close();

		decodeStream(baos.toByteArray());
		return true;
	}

	private boolean readStreamFully() throws IOException, 
		CryptoException {
		byte[] aux = new byte[BUF_SIZE];
		boolean ret = false;

		int read = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Reads the source until it reports no more bytes, so the first call takes everything and
		// any later call finds nothing and returns false.
		while ((read = genericInput.read(aux)) > 0) {
			baos.write(aux, 0, read);
		}
		if (baos.size() > 0) {
			decodeStream(baos.toByteArray());
			ret = true;
		}

		return ret;
	}

	/**
	 * Drains the current block first; the next block is loaded only when the current one yields no
	 * bytes.
	 */
	public int read(byte[] b, int off, int len) throws IOException {

		boolean ret = false;
		if (inflater != null) {
			int qtdeLida = inflater.read(b, off, len);

			if (qtdeLida > 0) {
				return qtdeLida;
			}
		}

		try {
			switch (inputType) {
			case INPUT_FILE_DIR:
				ret = readNextBlockOfFile();
				break;
			case INPUT_STREAM:
				ret = readStreamFully();
				break;
			default:
				break;
			}
		} catch (CryptoException e) {
			throw new IOException(e.getMessage());
		}

		if (!ret) {
			return -1;
		}

		// A freshly loaded block may still yield no bytes, for example when len is 0, so in file
		// mode one more block is tried before returning.
		int i = inflater.read(b, off, len);
		if (i < 1) {
			try {
				// A stream has a single block, so only a file has a next block to read.
				ret = inputType == INPUT_FILE_DIR && readNextBlockOfFile();
			} catch (CryptoException e1) {
				throw new IOException(e1.getMessage());
			}
			i = inflater.read(b, off, len);

			return i;

		}
		return i;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Follows the same steps as the array form but without the extra retry, so a freshly loaded
	 * block that yields -1 ends the read.
	 */
	public int read() throws IOException {

		boolean ret = false;
		if (inflater != null) {
			int byteLido = inflater.read();
			if (byteLido != -1) {
				return byteLido;
			}
		}

		try {
			switch (inputType) {
			case INPUT_FILE_DIR:
				ret = readNextBlockOfFile();
				break;
			case INPUT_STREAM:
				ret = readStreamFully();
				break;
			default:
				break;
			}

		} catch (CryptoException e) {
			throw new IOException(e.getMessage());
		}

		if (!ret) {
			return -1;
		}
		return inflater.read();

	}

	/**
	 * Only wipes the key; genericInput is not closed here and stays the caller's to close.
	 */
	public void close() throws IOException {
		clearData();
	}

	public synchronized void reset() throws IOException {
		currentFile = 0;
		memoryBuffer = null;
		// A file is read again from its first block; a stream cannot be read again.
		if (inputType == INPUT_FILE_DIR) {
			filePointer = 0;
			inflater = null;
		}
	}

	private void clearData() {
		if (key != null) {
			Arrays.fill(key, (byte) 0);
			key = null;
		}
	}

}
