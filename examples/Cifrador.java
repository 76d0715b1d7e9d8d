/*
 * Exemplo da biblioteca de criptografia (security) para programas fora do cliente. Com um JDK 11
 * ou mais novo, que executa o arquivo .java direto, a partir da raiz do projeto:
 *   java -cp 'dist/*' examples/Cifrador.java cifrar <arquivo chave> <senha> <arquivo> <pasta>
 *   java -cp 'dist/*' examples/Cifrador.java abrir <arquivo chave> <senha> <arquivo cifrado> <arquivo aberto>
 */
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;
import br.com.elnoza.webta.security.crypto.WEBTAInputStream;
import br.com.elnoza.webta.security.crypto.WEBTAOutputStream;
import br.com.elnoza.webta.security.exception.CryptoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Cifrador {

	public static void main(String[] args) throws Throwable {
		if (args.length != 5 || !(args[0].equals("cifrar") || args[0].equals("abrir"))) {
			System.out.println("Uso: Cifrador cifrar <arquivo chave> <senha> <arquivo> <pasta>");
			System.out.println("     Cifrador abrir <arquivo chave> <senha> <arquivo cifrado> <arquivo aberto>");
			System.exit(1);
		}
		byte[] chave = null;
		try {
			byte[] arquivoChave = WEBTACryptoUtil.decodeKeyFile(new File(args[1]), args[2]);
			chave = WEBTACryptoUtil.getKeyFromDecodedFileKey(arquivoChave);
		} catch (CryptoException e) {
			System.out.println("Senha ou arquivo chave invalido.");
			System.exit(1);
		}

		// cifrar grava <pasta>/<nome do arquivo>; abrir le o arquivo cifrado da pasta em que ele esta
		File arquivo = new File(args[3]).getAbsoluteFile();
		InputStream entrada;
		OutputStream saida;
		if (args[0].equals("cifrar")) {
			entrada = new FileInputStream(arquivo);
			saida = new WEBTAOutputStream(arquivo.getName(), args[4], chave);
		} else {
			entrada = new WEBTAInputStream(arquivo.getName(), arquivo.getParent(), chave);
			saida = new FileOutputStream(args[4]);
		}
		byte[] buffer = new byte[WEBTAOutputStream.MAX_BUFFER_SIZE];
		int lidos;
		// WEBTAInputStream devolve -1 no fim do arquivo
		while ((lidos = entrada.read(buffer)) > 0) {
			saida.write(buffer, 0, lidos);
		}
		entrada.close();
		saida.close();
	}
}
