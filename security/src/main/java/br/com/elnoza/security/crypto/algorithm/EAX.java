package br.com.elnoza.security.crypto.algorithm;

import java.util.Arrays;

/**
 The EAX mode of operation.
 */
public final class EAX {
	/**
	 * reference to a block cipher
	 */
	private BlockCipher cipher; 
	
	/**
	 * The nonce OMAC
	 */
	private OMAC nonceMac;
	
	/**
	 * The header OMAC
	 */
	private OMAC headerMac;
	
	/**
	 * The message OMAC
	 */
	private OMAC messageMac;
	
	/**
	 * The tag size
	 */
	private int tag_size;
	
	/**
	 * The block size
	 */
	private int block_size;
	
	/**
	 * The CTR instance
	 */
	private CTR ctr; // CTR instance
	/**
	 * A block of zeros whose last byte is set to 0, 1 or 2. This tweak keeps the nonce, header and
	 * message MACs apart.
	 */
	private byte[] t_n;

	/**
	  Initialize the EAX mode of operation.
	  @param key A buffer containing the secret key.
	  @param tagBytes The desired tag size (in bytes).
	  @param blockCipher The underlying block cipher.
	*/
	public void init(byte key[], int tagBytes, BlockCipher blockCipher) {
		if (key == null) {
			throw new RuntimeException("invalid key size");
		}
		
		// The tag is cut from one cipher block, so it cannot be longer than a block.
		if (tagBytes > blockCipher.blockSize()) {
			throw new RuntimeException("invalid tag size");
		}		

		cipher = blockCipher;

		// Only the forward cipher is needed, because CTR and OMAC call encrypt even when
		// decrypting. The key length is given in bits.
		cipher.makeKey(key, 8*key.length,BlockCipher.DIR_ENCRYPT);

		// OMAC throws unless the block size is 8 or 16, so EAX works only with those ciphers.
		nonceMac = new OMAC(cipher); 
		headerMac = new OMAC(cipher); 
		messageMac = new OMAC(cipher); 
		ctr = new CTR(cipher);

		tag_size = tagBytes;
		block_size = cipher.blockSize();
		t_n = new byte[cipher.blockSize()]; 

		Arrays.fill(t_n, (byte)0); 
	}

	/**
	 	Provide header to authenticate.
	 @param header A buffer containing the header to authenticate.
	 @param length The header length in bytes.
	 */
	public void provideHeader(byte[] header, int length) {
		if (header == null && length > 0) {
			throw new RuntimeException("invalid header");
		}
		
		// provideNonce must run first. Until then headerMac is not initialized and update throws.
		headerMac.update(header,length);
	}
	
	public void zeroize() {
		// Clears the tweak byte. Afterwards provideNonce must be called again, because each OMAC
		// is left uninitialized.
		t_n[block_size - 1] = 0;
		nonceMac.finaliza();
		headerMac.finaliza();
		messageMac.finaliza();
		ctr.finaliza();
	}

	
	/**
	  Encrypt (and authenticate) the message.
	  @param nonce A buffer containing the starting nonce.
	  @param nonceBytes Length of the nonce buffer.
	  @param message A buffer containing the message to encrypt + authenticate.
	  @param msgBytes Length of the message.
	  @param ciphertext Output buffer for the ciphertext.
	  @param tag Output buffer for the authentication tag.
	  */
	public void encrypt(byte[] nonce,int nonceBytes,byte[] message,int msgBytes, 
					byte[] ciphertext, byte[] tag) { 
		// provideNonce restarts headerMac, so a header given before encrypt is not included. To
		// authenticate a header, call provideNonce, provideHeader, computeCiphertext and
		// computeTag in that order.
		provideNonce(nonce,nonceBytes);
		computeCiphertext(message,msgBytes, ciphertext);
		computeTag(tag); 
	}

	/**
	  Decrypt (and authenticate) the message.
	  @param nonce A buffer containing the starting nonce.
	  @param nonceBytes Length of the nonce buffer.
	  @param ciphertext The input buffer containing the ciphertext.
	  @param ctBytes Length of the ciphertext.
	  @param tag The (externally computed) tag value for checking against.
	  @param plaintext The output buffer for the plaintext.
	  @return True if the tag is correct, false otherwise.
	  */
	public boolean decrypt(byte[] nonce,int nonceBytes,
					byte[] ciphertext,int ctBytes, byte[] tag, byte[] plaintext) {

		provideNonce(nonce,nonceBytes);
		provideCiphertext(ciphertext,ctBytes);

		// The tag is checked before computePlaintext, so plaintext is not written when the tag
		// does not match.
		if (checkTag(tag)) {
			computePlaintext(ciphertext,ctBytes,plaintext);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 	Step 1 of the EAX mode:
	 	authenticate the starting nonce (t_0(nonce)
	 	@param nonce A buffer containing the starting nonce.
	 	@param nonceBytes Length of the nonce buffer.
	 	*/
	public void provideNonce(byte[] nonce,int nonceBytes) {
		if (nonce == null && nonceBytes > 0)
				throw new RuntimeException("invalid nonce");
		
		// Order matters: the nonce MAC must be finished before CTR starts. The header and message
		// MACs each get their own tweak block first.
		t_n[block_size - 1] = 0;
		nonceMac.init(); 
		nonceMac.update(t_n,block_size);
		nonceMac.update(nonce,nonceBytes);
		nonceMac.finish(); 

		// The nonce MAC tag, one full block, becomes the starting counter.
		ctr.init(nonceMac.getTag() ); 

		t_n[block_size - 1] = 1;

		headerMac.init(); 
		headerMac.update(t_n, block_size);

		t_n[block_size - 1] = 2;
		messageMac.init();
		messageMac.update(t_n, block_size);
	}

	/**
	  Step 2 of the EAX mode:
	  encrypt the message
	  @param message A buffer containing the message to encrypt.
	  @param ctBytes Length of the message.
	  @param ciphertext Output buffer for the ciphertext.
	  */
	public void computeCiphertext(byte[] message,int ctBytes, byte[] ciphertext) {
		if ((message == null &&  ctBytes > 0) || 
				(ciphertext == null) )
				throw new RuntimeException("invalid buffer(s)");
		
		ctr.update(message,ctBytes,ciphertext); 
		// The MAC is taken over the ciphertext, matching provideCiphertext on decryption.
		messageMac.update(ciphertext,ctBytes); 
	}

	/**
	  Step 3 of the EAX mode:
	  finalize the computation of the authentication tag
	  @param tag Output buffer for the authentication tag.
	  */
	public void computeTag(byte[] tag) {
		if (tag == null && tag_size > 0)
				throw new RuntimeException("invalid tag");
		
    // finish throws unless the OMAC is in progress. Compute the tag once per provideNonce.
    headerMac.finish(); 
    messageMac.finish(); 

    byte[] nonceTag = nonceMac.getTag();
    byte[] headerTag = headerMac.getTag();
    byte[] messageTag = messageMac.getTag();

    for (int i = 0; i < tag_size; i++) {
      // Tag = N ^ H ^ C, cut to tag_size. For example, tag_size 8 uses the first 8 bytes.
      tag[i] = (byte) (nonceTag[i] ^  headerTag[i] ^ messageTag[i]);
    }
	}

	/**
	  Step 2 of the EAX mode (decrypt):
	  authenticate the ciphertext
	  @param ciphertext A buffer containing the ciphertext.
	  @param ctBytes Length of the ciphertext buffer.
	  */
	public void provideCiphertext(byte[] ciphertext, int ctBytes) {
		if (ciphertext == null && ctBytes > 0)
				throw new RuntimeException("invalid ciphertext");
		
		messageMac.update(ciphertext,ctBytes);
	}

	/**
	  Step 3 of the EAX mode (decrypt):
	  input tag value to check
	  @param tag Externally obtained tag value to check against.
	  @return True if the tag is correct, false otherwise.
	  */
	public boolean checkTag(byte[] tag) {
		if (tag == null && tag_size > 0)
				throw new RuntimeException("invalid tag");
		
		headerMac.finish();
    messageMac.finish(); 

    byte[] nonceTag = nonceMac.getTag(); 
    byte[] headerTag = headerMac.getTag(); 
    byte[] messageTag = messageMac.getTag(); 

    int diff = 0;
    // Every tag byte is compared with no early exit. The result depends only on whether any byte
    // differs.
    for (int i = 0; i < tag_size; i++) {
      diff |= (tag[i] ^ (nonceTag[i] ^  headerTag[i] ^ messageTag[i])) & 0xFF;
    }
    return diff == 0;
	}

	/**
	  Step 3 of the EAX mode (for decryption):
	  decrypts the ctxt
	  @param ciphertext Buffer for the ciphertext.
	  @param ctBytes Its length
	  @param plaintext OUTPUT Buffer for the plaintext.
	  */
	public void computePlaintext(byte[] ciphertext,int ctBytes,byte[] plaintext) {
		if ((ciphertext == null && ctBytes > 0) || 
				(plaintext == null) )
				throw new RuntimeException("invalid buffer(s)");
		
		ctr.update(ciphertext, ctBytes, plaintext);
	}
}
