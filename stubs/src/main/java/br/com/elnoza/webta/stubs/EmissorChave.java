/*
 * Substituto do servidor WEBTA do banco (stubs/): nao faz parte do cliente. Emite o arquivo chave
 * de um cliente do servidor substituto.
 */
package br.com.elnoza.webta.stubs;

import br.com.elnoza.security.crypto.algorithm.SHA1Digest;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Uso: EmissorChave &lt;dados&gt; &lt;idCliente&gt; &lt;senha&gt; &lt;arquivo&gt;. Gera a chave de
 * transmissao do cliente, guarda-a em &lt;dados&gt;/&lt;idCliente&gt;/ e grava o arquivo chave que
 * WEBTACryptoUtil.decodeKeyFile abre com a senha.
 */
public final class EmissorChave {

	public static final int TAMANHO_ID_CLIENTE = 20;

	private EmissorChave() {
	}

	public static void emitir(File dados, String idCliente, String senha, File arquivo) throws IOException {
		if (idCliente.length() != TAMANHO_ID_CLIENTE) {
			throw new IllegalArgumentException("O idCliente deve ter " + TAMANHO_ID_CLIENTE + " caracteres.");
		}
		byte[] chave = new byte[WEBTACryptoUtil.KEY_SIZE_BYTES];
		new SecureRandom().nextBytes(chave);

		File pastaCliente = new File(dados, idCliente);
		new File(pastaCliente, WSWEBTAServico.PASTA_RETORNOS).mkdirs();
		Files.write(new File(pastaCliente, WSWEBTAServico.ARQUIVO_CHAVE).toPath(), chave);

		// Mesmo calculo de decodeKeyFile: os 16 primeiros bytes do SHA-1 da senha.
		byte[] hash = new byte[20];
		SHA1Digest sha1 = new SHA1Digest();
		sha1.update(senha.getBytes(), 0, senha.getBytes().length);
		sha1.doFinal(hash, 0);
		byte[] chaveArquivo = new byte[WEBTACryptoUtil.KEY_SIZE_BYTES];
		System.arraycopy(hash, 0, chaveArquivo, 0, chaveArquivo.length);

		byte[] id = idCliente.getBytes();
		byte[] conteudo = new byte[id.length + chave.length];
		System.arraycopy(id, 0, conteudo, 0, id.length);
		System.arraycopy(chave, 0, conteudo, id.length, chave.length);
		Files.write(arquivo.toPath(), WEBTACryptoUtil.encode(conteudo, chaveArquivo));
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.out.println("Uso: EmissorChave <dados> <idCliente> <senha> <arquivo>");
			System.exit(1);
		}
		try {
			emitir(new File(args[0]), args[1], args[2], new File(args[3]));
		} catch (IllegalArgumentException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		System.out.println("Arquivo chave gravado em " + args[3]);
	}
}
