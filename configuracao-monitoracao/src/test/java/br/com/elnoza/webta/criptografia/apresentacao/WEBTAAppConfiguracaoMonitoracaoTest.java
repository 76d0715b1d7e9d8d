/*
 * Tests the configuration and monitoring window against real panels and a properties file in the
 * working directory. Before each test, a fresh set of temporary folders is created and their paths
 * are written to that file. The save tests then call atualizarConfiguracao on the shared
 * application instance and read the file back to see what was stored. The monitoring test builds a
 * folder tree and a log, then checks the counts and the log tail. The last test inspects the
 * labels of the about panel.
 */
package br.com.elnoza.webta.criptografia.apresentacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRemessa;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelConfigRetorno;
import br.com.elnoza.webta.criptografia.apresentacao.panel.PanelSobre;
import br.com.elnoza.webta.criptografia.negocio.WEBTAConfiguracaoEntity;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosConfiguracao;
import br.com.elnoza.webta.criptografia.negocio.WEBTADadosMonitoracao;
import br.com.elnoza.webta.criptografia.negocio.WEBTAMonitoracaoEntity;
import br.com.elnoza.webta.criptografia.util.MensagemProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A janela sem tela: os paineis reais, o arquivo ./WebTACliente.properties da pasta de trabalho.
 */
public class WEBTAAppConfiguracaoMonitoracaoTest {

	/**
	 * Relative path, so the file lands in the current working directory; every test overwrites it
	 * through configuracaoValida.
	 */
	private static final File CONFIGURACAO = new File("WebTACliente.properties");

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * A single shared instance is reused across tests, and its listaErros map is static, so error
	 * entries are checked right after the call that adds them.
	 */
	private final WEBTAAppConfiguracaoMonitoracao app = WEBTAAppConfiguracaoMonitoracao.getInstance();

	private String remessa, transmitidos, erros, logRemessa, retorno, logRetorno;

	/**
	 * Runs before each test, so every test starts from six existing, distinct folders and a valid
	 * saved configuration.
	 */
	@Before
	public void configuracaoValida() throws Exception {
		remessa = temp.newFolder("remessa").getPath();
		transmitidos = temp.newFolder("transmitidos").getPath();
		erros = temp.newFolder("erros").getPath();
		logRemessa = temp.newFolder("logRemessa").getPath();
		retorno = temp.newFolder("retorno").getPath();
		logRetorno = temp.newFolder("logRetorno").getPath();
		Properties configuracao = new Properties();
		configuracao.setProperty("config_endPoint", "http://localhost:9080/webta/services/WSWEBTA");
		configuracao.setProperty("path_remessa", remessa);
		configuracao.setProperty("path_sucesso_remessa", transmitidos);
		configuracao.setProperty("path_erro_remessa", erros);
		configuracao.setProperty("path_log_remessa", logRemessa);
		configuracao.setProperty("path_retorno", retorno);
		configuracao.setProperty("path_log_retorno", logRetorno);
		FileOutputStream fos = new FileOutputStream(CONFIGURACAO);
		configuracao.store(fos, null);
		fos.close();
	}

	/**
	 * Fails when the key resolves to empty text, so comparing an expected empty string cannot pass
	 * by accident.
	 */
	private static String mensagem(String chave) {
		String texto = MensagemProperties.getInstance().messagem(chave);
		assertFalse(chave, texto.length() == 0);
		return texto;
	}

	/**
	 * Reloads the file from disk to check what atualizarConfiguracao actually stored, not what the
	 * in-memory object holds.
	 */
	private static Properties salva() throws Exception {
		Properties salva = new Properties();
		FileInputStream fis = new FileInputStream(CONFIGURACAO);
		salva.load(fis);
		fis.close();
		return salva;
	}

	@Test
	public void salvaDiretoriosDeRemessaERecusaPastaInexistenteOuRepetida() throws Exception {
		PanelConfigRemessa painel = new PanelConfigRemessa();
		// The panel is filled from the saved file, so its transmission path starts as the remessa
		// folder written in setup.
		assertEquals(remessa, painel.getValue(PanelConfigRemessa.PATH_CONFIG_ARQUIVOS_TRANSMISSAO));

		WEBTADadosConfiguracao configuracao = WEBTAConfiguracaoEntity.getInstance().obterConfiguracao();
		String novaPasta = temp.newFolder("novaRemessa").getPath();
		configuracao.setCaminhoArqTransmissao(novaPasta);
		// An empty return means the save succeeded; the new path must then be in the file and the
		// label left black.
		assertEquals("", app.atualizarConfiguracao(configuracao, painel));
		assertEquals(novaPasta, salva().getProperty("path_remessa"));
		assertEquals(Color.black, painel.labelArquivosTransmissao.getForeground());

		// A folder that does not exist must be rejected, flagged under ARQUIVO_TRANSMITIDO, and
		// its label turned red.
		configuracao.setCaminhoArqTransmitidos(new File(temp.getRoot(), "naoExiste").getPath());
		assertEquals(mensagem("erro.validador.neg.2"), app.atualizarConfiguracao(configuracao, painel));
		assertTrue(WEBTAAppConfiguracaoMonitoracao.listaErros.containsKey(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_TRANSMITIDO));
		assertEquals(Color.red, painel.labelArquivosTransmitidos.getForeground());

		// The remessa path is still novaPasta from above, so this makes both paths equal; the
		// rejection is keyed on ARQUIVO_REMESSA, and the file keeps the earlier transmitidos
		// value.
		configuracao.setCaminhoArqTransmitidos(novaPasta);
		assertEquals(mensagem("erro.validador.neg.13"), app.atualizarConfiguracao(configuracao, painel));
		assertTrue(WEBTAAppConfiguracaoMonitoracao.listaErros.containsKey(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_REMESSA));
		assertEquals(transmitidos, salva().getProperty("path_sucesso_remessa"));
	}

	@Test
	public void salvaDiretoriosDeRetornoERecusaPastaInexistenteOuRepetida() throws Exception {
		PanelConfigRetorno painel = new PanelConfigRetorno();
		WEBTADadosConfiguracao configuracao = WEBTAConfiguracaoEntity.getInstance().obterConfiguracao();
		String novaPasta = temp.newFolder("novoRetorno").getPath();
		configuracao.setCaminhoArqRecebidos(novaPasta);
		assertEquals("", app.atualizarConfiguracao(configuracao, painel));
		assertEquals(novaPasta, salva().getProperty("path_retorno"));
		assertEquals(Color.black, painel.labelArquivosRecebidos.getForeground());

		configuracao.setCaminhoArqRecebidos(new File(temp.getRoot(), "naoExiste").getPath());
		assertEquals(mensagem("erro.validador.neg.9"), app.atualizarConfiguracao(configuracao, painel));
		assertTrue(WEBTAAppConfiguracaoMonitoracao.listaErros.containsKey(WEBTAAppConfiguracaoMonitoracao.ARQUIVO_RETORNO));

		// Uses the retorno log folder as the received folder, a clash that is flagged on the log
		// label; the file still holds novaPasta from the first save.
		configuracao.setCaminhoArqRecebidos(logRetorno);
		assertEquals(mensagem("erro.validador.neg.26"), app.atualizarConfiguracao(configuracao, painel));
		assertTrue(WEBTAAppConfiguracaoMonitoracao.listaErros.containsKey(WEBTAAppConfiguracaoMonitoracao.LOG_RETORNO));
		assertEquals(Color.red, painel.labelLogRecepcao.getForeground());
		assertEquals(novaPasta, salva().getProperty("path_retorno"));
	}

	/**
	 * Creates the folder with any missing parents and empty files inside it; a name that already
	 * exists is left as is.
	 */
	private static void arquivos(String pasta, String... nomes) throws Exception {
		new File(pasta).mkdirs();
		for (int i = 0; i < nomes.length; i++) {
			new File(pasta, nomes[i]).createNewFile();
		}
	}

	@Test
	public void contaOsArquivosEDevolveOFimDoLog() throws Exception {
		// Today's subfolders are named with the yyyyMMdd date, so only the files under them count.
		// ONTEM.TXT sits in the transmitidos root and must not raise the total of 3.
		String hoje = File.separator + new SimpleDateFormat("yyyyMMdd").format(new Date());
		arquivos(remessa, "A.TXT", "B.TXT");
		arquivos(transmitidos + hoje, "C.TXT", "D.TXT", "E.TXT");
		arquivos(transmitidos, "ONTEM.TXT");
		arquivos(erros + hoje, "F.TXT");
		// Only 2 of these four files are expected as received, so RETORNO.CTL and I.RET.RX are
		// left out of the count.
		arquivos(retorno, "G.RET", "H.RET", "RETORNO.CTL", "I.RET.RX");
		// Writes lines "linha 1" through "linha 100", one per line, as the remessa business log.
		StringBuffer log = new StringBuffer();
		for (int i = 1; i <= 100; i++) {
			log.append("linha ").append(i).append('\n');
		}
		Files.write(new File(logRemessa, "remessa.log").toPath(), log.toString().getBytes());

		WEBTAMonitoracaoEntity monitoracao = WEBTAMonitoracaoEntity.getInstance();
		WEBTADadosMonitoracao dados = monitoracao.obterDadosMonitoracao(WEBTAConfiguracaoEntity.getInstance().obterConfiguracao());
		assertEquals(2, dados.getTotalArquivosPendentes());
		assertEquals(3, dados.getTotalArquivosTransmitidos());
		assertEquals(1, dados.getTotalArquivosErroTransmissao());
		assertEquals(2, dados.getTotalArquivosRecebidos());

		Reader reader = monitoracao.obterLogNegocioRemessa(logRemessa, 30);
		BufferedReader linhas = new BufferedReader(reader);
		List lidas = new ArrayList();
		for (String linha = linhas.readLine(); linha != null; linha = linhas.readLine()) {
			lidas.add(linha);
		}
		reader.close();
		assertEquals("linha 100", lidas.get(lidas.size() - 1));
		assertTrue(((String) lidas.get(0)).startsWith("linha 9"));
		assertTrue(lidas.size() < 4);
		// No log is written to the retorno log folder, and then the call returns null instead of a
		// reader.
		assertEquals(null, monitoracao.obterLogNegocioRetorno(logRetorno, 30));
	}

	/**
	 * Walks the component tree depth first and collects label texts. A JLabel is also a Container,
	 * so it is checked first and its own children are not searched.
	 */
	private static void textos(Container container, List textos) {
		Component[] componentes = container.getComponents();
		for (int i = 0; i < componentes.length; i++) {
			if (componentes[i] instanceof JLabel) {
				textos.add(((JLabel) componentes[i]).getText());
			} else if (componentes[i] instanceof Container) {
				textos(((Container) componentes[i]), textos);
			}
		}
	}

	@Test
	public void sobreListaABibliotecaDeTransferenciaComAVersao() throws Exception {
		// Both jars are created in the working directory, where PanelSobre looks for them, and are
		// deleted in finally so later runs do not see them.
		File jar = new File("webtaTransferencia.2.5.jar");
		jar.createNewFile();
		// Um jar sem versao no nome aparece com a versao vazia
		File semVersao = new File("webtaTransferencia.jar");
		semVersao.createNewFile();
		try {
			List textos = new ArrayList();
			textos(new PanelSobre(), textos);
			// Each jar shows its name followed by two spaces, so the name label appears twice; the
			// version goes into a separate label, which is empty for the jar without one.
			assertEquals(2, Collections.frequency(textos, "webtaTransferencia  "));
			assertTrue(textos.contains("2.5"));
			assertTrue(textos.contains(mensagem("copyright.aplicacao")));
		} finally {
			jar.delete();
			semVersao.delete();
		}
	}
}
