/*
 * Compresses written bytes with deflate into a memory buffer and encrypts them in whole blocks
 * with AES in EAX mode, each under a fresh OMAC-derived nonce. In file mode, once the compressed
 * buffer passes volumeSize, the block is finished, encrypted, given a 4-byte big-endian length
 * prefix and appended to the output file. A new deflater then starts, so each block inflates on
 * its own. In stream mode nothing is emitted until close, which writes one encrypted block with no
 * prefix; close must be called because it writes the last block and then wipes the key.
 */
package br.com.elnoza.webta.security.crypto;

import br.com.elnoza.security.crypto.algorithm.AES;
import br.com.elnoza.security.crypto.algorithm.EAX;
import br.com.elnoza.security.crypto.algorithm.OMAC;
import br.com.elnoza.util.Util;
import br.com.elnoza.webta.security.exception.GZipException;
import br.com.elnoza.webta.security.exception.ParameterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;


public class WEBTAOutputStream extends OutputStream {

	public static final int SEED_SIZE = 96;
	public static final int NONCE_SIZE = 128 / 8;
	public static final int TAG_SIZE = 128 / 8;
	public static final int KEY_SIZE_BYTES = 128 / 8;
	public static final int KEY_SIZE_BITS = 128;
	public static final int MIN_VOLUME = 8 * 1024;
	public static final int MAX_BUFFER_SIZE = 64 * 1024;

	private DeflaterOutputStream zipBuffer;

	private ByteArrayOutputStream memoryBuffer;

	/**
	 * A threshold measured in compressed bytes, not in bytes written by the caller, at which file
	 * mode cuts a block.
	 */
	private int volumeSize = MIN_VOLUME;

	private String outputFileName = "";

	private String directoryOutput = "";

	private byte[] key = new byte[KEY_SIZE_BYTES];

	/**
	 * True until the first block is written, so that block truncates any existing file and later
	 * blocks append to it.
	 */
	private boolean primeiroBloco = true;

	private int outputType = 0;

	private OutputStream genericOutput = null;

	private static final int OUTPUT_FILE_DIR = 1;
	private static final int OUTPUT_STREAM = 2;

	public WEBTAOutputStream(String outputFileName, String directory, 
			byte[] key) throws ParameterException, 
			GZipException {

		if (key.length > KEY_SIZE_BYTES || key.length < KEY_SIZE_BYTES) {
			throw new ParameterException("Invalid key size:["
					+ key.length
					+ "]. Key size must be " + KEY_SIZE_BYTES
					+ " bytes (" + KEY_SIZE_BITS + "bits).");
		}

		if (outputFileName == null || outputFileName.length() < 1) {
			throw new ParameterException("outputFileName cannot be null or empty.");
		}

		if (directory == null || directory.length() < 1) {
			throw new ParameterException("directory cannot be null or empty.");
		}
		if (directory.endsWith("\\") || directory.endsWith("/")) {
			directoryOutput = directory.substring(0, directory.length() - 1) + File.separator;
		} else {
			directoryOutput = directory.concat(File.separator);
		}

		this.outputFileName = outputFileName;

		this.volumeSize = MIN_VOLUME;
		outputType = OUTPUT_FILE_DIR;

		System.arraycopy(key, 0, this.key, 0, KEY_SIZE_BYTES);

		memoryBuffer = new ByteArrayOutputStream();
		zipBuffer = new DeflaterOutputStream(memoryBuffer);

	}

	public WEBTAOutputStream(OutputStream outputStream, byte[] key)
			throws ParameterException, GZipException {

		if (key.length > KEY_SIZE_BYTES || key.length < KEY_SIZE_BYTES) {

			throw new ParameterException("Invalid key size:["
					+ key.length
					+ "]. Key size must be " + KEY_SIZE_BYTES
					+ " bytes (" + KEY_SIZE_BITS + "bits).");
		}

		if (outputStream == null) {
			throw new ParameterException("output cannot be null.");
		}

		this.volumeSize = MIN_VOLUME;
		this.genericOutput = outputStream;
		this.outputType = OUTPUT_STREAM;
		System.arraycopy(key, 0, this.key, 0, KEY_SIZE_BYTES);

		memoryBuffer = new ByteArrayOutputStream();
		zipBuffer = new DeflaterOutputStream(memoryBuffer);

	}

	public void close() throws IOException {
		// Closing the deflater writes its remaining compressed bytes and trailer into memoryBuffer
		// before the last block is encrypted.
		zipBuffer.close();
		if (memoryBuffer.size() > 0) {
			switch (outputType) {
			case OUTPUT_FILE_DIR:
				writeEncodedFile(true);
				break;
			case OUTPUT_STREAM:
				writeEncodedStream(true);
				break;
			default:
				break;
			}
		}
		clearData();
	}

	/**
	 * Does nothing: compressed data leaves only when a volume fills or on close.
	 */
	public void flush() throws IOException {
	}

	/**
	 * Reports the compressed bytes waiting in memory, not the count of bytes passed to write.
	 */
	public int size() {
		if (memoryBuffer != null) {
			return memoryBuffer.size();
		} else {
			return 0;
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {

		// Each call accepts 1 to 65536 bytes; an empty or larger write is refused before anything
		// is compressed.
		if (len > MAX_BUFFER_SIZE) {
			throw new IOException(
			"Buffer overflow. The maximum buffer length is " + MAX_BUFFER_SIZE + " bytes.");
		} else if (len < 1) {
			throw new IOException("Invalid buffer size.");
		}

		zipBuffer.write(b, off, len);

		switch (outputType) {
		case OUTPUT_FILE_DIR:
			// Checked after each write, so a block can pass volumeSize by whatever compressed
			// output that one write added.
			if (memoryBuffer.size() > volumeSize) {
				writeEncodedFile(false);
			}
		default:
			break;
		}
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(int b) throws IOException {
		byte[] buf = new byte[1];
		buf[0] = (byte) (b & 0xFF);
		write(buf, 0, 1);
	}

	/**
	 * Builds nonce | tag | ciphertext, 32 bytes longer than the input. The first AES instance is
	 * keyed only for the OMAC nonce; a second, new instance is handed to EAX.
	 */
	private byte[] encodeData(byte[] buffer) {
		SecureRandom sr = new SecureRandom();
		byte[] random = new byte[8];
		sr.nextBytes(random);

		AES aes = new AES();

		aes.makeKey(key, key.length, 1);
		OMAC omac = new OMAC(aes);

		// The nonce is the OMAC tag of random bytes
		omac.init();
		omac.update(random, random.length);
		byte[] nonce = omac.getTag();

		aes = new AES();
		EAX eax = new EAX();
		byte[] dadosCifrados = new byte[buffer.length];
		byte[] tagEAX = new byte[TAG_SIZE];
		byte[] saida = new byte[NONCE_SIZE + buffer.length + TAG_SIZE];

		eax.init(key, tagEAX.length, aes);

		eax.encrypt(nonce, nonce.length, buffer,
				buffer.length, dadosCifrados, tagEAX);

		Util.copyArray(saida, 0, nonce, 0, nonce.length);
		Util.copyArray(saida, NONCE_SIZE, tagEAX, 0, tagEAX.length);
		Util.copyArray(saida, NONCE_SIZE + TAG_SIZE, dadosCifrados, 0,
				dadosCifrados.length);

		eax.zeroize();
		aes.finaliza();
		return saida;
	}

	private void clearData() {
		if (key != null) {
			Arrays.fill(key, (byte) 0);
			key = null;
		}
	}

	private void writeEncodedFile(boolean finished) throws IOException {

		FileOutputStream fOut = null;
		try {

			String filename = directoryOutput + outputFileName;

			if (primeiroBloco) {
				fOut = new FileOutputStream(filename);
				primeiroBloco = false;
			} else {
				fOut = new FileOutputStream(filename, true);
			}

			// When called from write, the deflater is still open and is finished here so the block
			// holds a complete deflate stream; from close it has already been closed.
			if (!finished) {
				zipBuffer.flush();
				zipBuffer.finish();
			}
			byte[] compactBuffer = memoryBuffer.toByteArray();

			byte[] encodedBuffer = encodeData(compactBuffer);
			// For 9000 compressed bytes the encoded block is 9032 bytes, written as prefix bytes
			// 00 00 23 48, which the reader's prefix loop turns back into 9032.
			int tamBuffer = encodedBuffer.length;
			// Block length is written as a 4-byte big-endian prefix
			byte[] ll = new byte[4];
			for (int i = 0; i < 4; i++) {
				int offset = (ll.length - 1 - i) * 8;
				ll[i] = (byte) ((tamBuffer >>> offset) & 0xFF);
			}
			fOut.write(ll);

			fOut.write(encodedBuffer);

			fOut.flush();
			fOut.close();

			// The compressed plaintext copy is zeroed once it has been encrypted and written.
			Arrays.fill(compactBuffer, (byte) 0);
			compactBuffer = null;

			// A new buffer and deflater begin the next block from an empty state, matching the
			// reader's fresh inflater for each block.
			memoryBuffer = new ByteArrayOutputStream();
			zipBuffer = new DeflaterOutputStream(memoryBuffer);

		} finally {
			if (fOut != null) {
				fOut.close();
			}
			fOut = null;

		}

	}

	/**
	 * Emits only the encrypted bytes with no length prefix, so a reader of this output must take
	 * its whole content as one block.
	 */
	private void writeEncodedStream(boolean finished) throws IOException {
		try {

			if (!finished) {
				zipBuffer.flush();
				zipBuffer.finish();
			}
			byte[] compactBuffer = memoryBuffer.toByteArray();

			byte[] encodedBuffer = encodeData(compactBuffer);

			genericOutput.write(encodedBuffer);
			genericOutput.flush();

			Arrays.fill(compactBuffer, (byte) 0);
			compactBuffer = null;

			memoryBuffer = new ByteArrayOutputStream();
			zipBuffer = new DeflaterOutputStream(memoryBuffer);

		} catch (IOException e) {
			throw e;
		}

	}
}
