package br.com.elnoza.webta.criptografia.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Os logs de remessa e de retorno no mesmo processo, como a janela e os robos os criam.
 */
public class WEBTALogTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static File remessa, retorno;

	@BeforeClass
	public static void criaOsLogs() throws Exception {
		new File("WebTACliente.properties").createNewFile();
		remessa = temp.newFolder("remessa");
		retorno = temp.newFolder("retorno");
		WEBTALog.getInstance(WEBTALog.WEBTA_REMESSA_OPERACAO, remessa.getPath());
		WEBTALog.getInstance(WEBTALog.WEBTA_RETORNO_OPERACAO, retorno.getPath());
		WEBTATrace.getInstance(WEBTATrace.WEBTA_REMESSA_OPERACAO, remessa.getPath());
		WEBTATrace.getInstance(WEBTATrace.WEBTA_RETORNO_OPERACAO, retorno.getPath());
	}

	private static String le(File pasta, String arquivo) throws Exception {
		return new String(Files.readAllBytes(new File(pasta, arquivo).toPath()));
	}

	@Test
	public void cadaOperacaoGravaSoNoSeuArquivo() throws Exception {
		WEBTALog.getInstance(WEBTALog.WEBTA_REMESSA_OPERACAO).gravarLog("log da remessa");
		WEBTALog.getInstance(WEBTALog.WEBTA_RETORNO_OPERACAO).gravarLog("log do retorno");
		WEBTATrace.getInstance(WEBTATrace.WEBTA_REMESSA_OPERACAO).gravarLog("trace da remessa");
		WEBTATrace.getInstance(WEBTATrace.WEBTA_RETORNO_OPERACAO).gravarLog("trace do retorno");

		assertTrue(le(remessa, "remessa.log").contains("log da remessa"));
		assertFalse(le(remessa, "remessa.log").contains("retorno"));
		assertTrue(le(retorno, "retorno.log").contains("log do retorno"));
		assertFalse(le(retorno, "retorno.log").contains("remessa"));
		assertTrue(le(remessa, "trace_remessa.log").contains("trace da remessa"));
		assertFalse(le(remessa, "trace_remessa.log").contains("retorno"));
		assertTrue(le(retorno, "trace_retorno.log").contains("trace do retorno"));
		assertFalse(le(retorno, "trace_retorno.log").contains("remessa"));
	}

	@Test
	public void writersGravamSoOTrechoDoBuffer() throws Exception {
		Writer[] writers = { WEBTALog.getInstance(WEBTALog.WEBTA_REMESSA_OPERACAO).getLogWriter(),
				WEBTATrace.getInstance(WEBTATrace.WEBTA_REMESSA_OPERACAO).getTraceWriter() };
		for (int i = 0; i < writers.length; i++) {
			// O BufferedWriter entrega o seu buffer de 8192 caracteres com o tamanho ocupado
			BufferedWriter buffer = new BufferedWriter(writers[i]);
			buffer.write("linha pelo buffer " + i);
			buffer.flush();
		}
		String[] arquivos = { "remessa.log", "trace_remessa.log" };
		for (int i = 0; i < arquivos.length; i++) {
			String log = le(remessa, arquivos[i]);
			assertTrue(log.contains("linha pelo buffer " + i + "\n"));
			assertFalse(log.contains("\u0000"));
		}
	}
}
