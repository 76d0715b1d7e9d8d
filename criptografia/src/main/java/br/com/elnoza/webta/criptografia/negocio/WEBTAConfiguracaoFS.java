/*
 * Reads six directory paths and two frequency values from ManagerProperties into a
 * WEBTADadosConfiguracao, then checks those directories. validarDiretorios checks either the
 * remessa group or the retorno group and returns one negative code for the last failing check.
 * relatorioCarga checks all six paths and records failures as "erro" entries in the static
 * BufferErroCarga.ERROSMAP, plus one panel flag per group. Both build their File arrays through
 * montaArraydeArquivos, whose index order the checks depend on. Each check tests existence and
 * then write access, by creating and deleting a temp.con file in the directory.
 */
package br.com.elnoza.webta.criptografia.negocio;

import br.com.elnoza.webta.criptografia.util.BufferErroCarga;
import br.com.elnoza.webta.criptografia.util.Constantes;
import br.com.elnoza.webta.criptografia.util.ManagerProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class WEBTAConfiguracaoFS extends WEBTAConfiguracao {
	private static WEBTAConfiguracaoFS instance;
	/**
	 * The helpers use these same numbers as literals. -1..-4 (existence) and -5..-8 (permission)
	 * follow indexes 0..3 of the remessa array. -9/-11 (existence) and -10/-12 (permission) follow
	 * indexes 0 and 1 of the retorno array.
	 */
	public static final int PATH_ARQ_TRANSMISSAO_NOT_EXIST = -1;
	public static final int PATH_ARQ_TRANSMITIDO_NOT_EXIST = -2;
	public static final int PATH_ARQ_ERRO_REMESSA_NOT_EXIST = -3;
	public static final int PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_EXIST = -4;
	public static final int PATH_ARQ_TRANSMISSAO_NOT_ACESS = -5;
	public static final int PATH_ARQ_TRANSMITIDO_NOT_ACESS = -6;
	public static final int PATH_ARQ_ERRO_REMESSA_NOT_ACESS = -7;
	public static final int PATH_LOG_PROCESSAMENTO_TRANSMISSAO_NOT_ACESS = -8;
	public static final int PATH_ARQ_RETORNO_NOT_EXIST = -9;
	public static final int PATH_ARQ_RETORNO_NOT_ACESS = -10;
	public static final int PATH_LOG_RETORNO_NOT_EXIST = -11;
	public static final int PATH_LOG_RETORNO_NOT_ACESS = -12;
	/**
	 * These match the "fileN" keys that validaCaminhoCarga writes, where N is the index in the
	 * six-element array built for operacao 0.
	 */
	public static final String FILE_0 = "file0";
	public static final String FILE_1 = "file1";
	public static final String FILE_2 = "file2";
	public static final String FILE_3 = "file3";
	public static final String FILE_4 = "file4";
	public static final String FILE_5 = "file5";
	
	public static final String PATH_END_POINT_PROPERTIE = "config_endPoint";

    public static final String KEY_ERRO = "erro";
    
	private WEBTAConfiguracaoFS() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static WEBTAConfiguracao getInstance() {
		if (instance == null) {
			instance = new WEBTAConfiguracaoFS();
		}
		return instance;
	}

	/**
	 * Each call builds a new object from the current ManagerProperties values. Paths are stored as
	 * returned, null included. A missing or empty frequency becomes "0", and a non-numeric one
	 * makes Integer.parseInt throw NumberFormatException out of this method.
	 */
	public WEBTADadosConfiguracao obterConfiguracao() {
		WEBTADadosConfiguracao webTADadosConfiguracao = new WEBTADadosConfiguracao();
		ManagerProperties managerPropertiesInstance = ManagerProperties.getInstance();
		String caminhoArqTransmissao = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_REMESSA_PATH);
		String caminhoArqTransmitidos = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_REMESSA_SUCESSO_PATH);
		String caminhoArqErro = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_REMESSA_ERRO_ARQ_PATH);
		String caminhoLogTransmissao = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_REMESSA_LOG_PATH);
		String caminhoArqRecebidos = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_RETORNO_PATH);
		String caminhoLogRecepcao = managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_RETORNO_LOG);
		String frequenciaRemessa = eliminarNulo(managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_FREQUENCIA_REMESSA),
				"0");
		String frequenciaRetorno = eliminarNulo(managerPropertiesInstance.caminhoConfig(Constantes.CONFIG_FREQUENCIA_RETORNO),
				"0");
		webTADadosConfiguracao.setCaminhoArqTransmissao(caminhoArqTransmissao);
		webTADadosConfiguracao.setCaminhoArqTransmitidos(caminhoArqTransmitidos);
		webTADadosConfiguracao.setCaminhoArqErro(caminhoArqErro);
		webTADadosConfiguracao.setCaminhoLogProcessamentoTransmissao(caminhoLogTransmissao);
		webTADadosConfiguracao.setCaminhoArqRecebidos(caminhoArqRecebidos);
		webTADadosConfiguracao.setCaminhoLogProcessamentoRecepcao(caminhoLogRecepcao);
		webTADadosConfiguracao.setFrequenciaRemessa(Integer.parseInt(frequenciaRemessa));
		webTADadosConfiguracao.setFrequenciaRetorno(Integer.parseInt(frequenciaRetorno));
		return webTADadosConfiguracao;
	}

	/**
	 * Returns 1 when every checked directory exists and is writable, otherwise one negative code.
	 * operacao 1 checks the four remessa paths and 2 the two retorno paths; any other value
	 * returns 1 without checking anything.
	 */
	public int validarDiretorios(WEBTADadosConfiguracao webTADadosConfiguracao, int operacao) {
		File[] filearray = montaArraydeArquivos(webTADadosConfiguracao, operacao);
		int retorno = 1;
		int operacaoRemessa = 1;
		int operacaoRetorno = 2;
		int existeControle = 1;
		if (operacao == operacaoRemessa) {
			int existe = caminhoExiste(filearray);
			if (existe != existeControle) {
				retorno = existe;
			}
			// Permission is checked after existence, and its code replaces the existence code. A
			// missing directory also fails permitido, so with only index 2 missing the existence
			// check gives -3 but the method returns -7.
			int ipermissao = permissao(filearray);
			if (ipermissao != existeControle) {
				retorno = ipermissao;
			}
		} else if (operacao == operacaoRetorno) {
			int existe = caminhoExisteRetorno(filearray);
			if (existe != existeControle) {
				retorno = existe;
			}
			int ipermissao = permissaoRetorno(filearray);
			if (ipermissao != existeControle) {
				retorno = ipermissao;
			}
		}
		return retorno;
	}

	/**
	 * Indexes are tested in order and a later failure overwrites an earlier one: with indexes 0
	 * and 3 missing the result is -4, not -1. Needs at least four elements, as in the array built
	 * for operacao 1.
	 */
	private int caminhoExiste(File[] filearray) {
		int retorno = 1;
		if (!filearray[0].exists()) {
			retorno = -1;
		}
		if (!filearray[1].exists()) {
			retorno = -2;
		}
		if (!filearray[2].exists()) {
			retorno = -3;
		}
		if (!filearray[3].exists()) {
			retorno = -4;
		}
		return retorno;
	}

	/**
	 * Index 0 is the recebidos path and 1 the retorno log, as in the two-element array for
	 * operacao 2; with both missing the result is -11.
	 */
	private int caminhoExisteRetorno(File[] filearray) {
		int retorno = 1;
		if (!filearray[0].exists()) {
			retorno = -9;
		}
		if (!filearray[1].exists()) {
			retorno = -11;
		}
		return retorno;
	}

	/**
	 * Paths with text are tested at once, and failures go straight into ERROSMAP. Empty paths are
	 * only collected per group; tratarMapeamentoInterno then decides whether they count as errors.
	 * Entries are only added here, so results from earlier calls stay in the map.
	 */
	private void validaCaminhoCarga(File[] filearray) {
		Map imap = BufferErroCarga.ERROSMAP;
		Map mapeamentoInternoRemessa = new HashMap();
		Map mapeamentoInternoRetorno = new HashMap();
		processarFile0(filearray, mapeamentoInternoRemessa, imap);
		processarFile1(filearray, mapeamentoInternoRemessa, imap);
		processarFile2(filearray, mapeamentoInternoRemessa, imap);
		processarFile3(filearray, mapeamentoInternoRemessa, imap);
		processarFile4(filearray, mapeamentoInternoRetorno, imap);
		processarFile5(filearray, mapeamentoInternoRetorno, imap);
		// The second map argument is ignored for operacao 0.
		tratarMapeamentoInterno(mapeamentoInternoRemessa, mapeamentoInternoRetorno, 0);
		tratarMapeamentoInterno(mapeamentoInternoRetorno, mapeamentoInternoRetorno, 1);
	}
	/**
	 * new File("") has an empty toString, so an empty configured path goes into the group's
	 * internal map instead of being tested on disk.
	 */
	private void processarFile0(File[] filearray, Map mapeamentoInternoRemessa, Map imap) {
		if (filearray[0].toString().length() > 0) {
			formatErroMessageFile0(filearray[0], imap);
		} else if (filearray[0].toString().length() == 0) {
			mapeamentoInternoRemessa.put("file0", "file0");
		}
	}
	private void processarFile1(File[] filearray, Map mapeamentoInternoRemessa, Map imap) {
		if (filearray[1].toString().length() > 0) {
			formatErroMessageFile1(filearray[1], imap);
		} else if (filearray[1].toString().length() == 0) {
			mapeamentoInternoRemessa.put("file1", "file1");
		}
	}
	private void processarFile2(File[] filearray, Map mapeamentoInternoRemessa, Map imap) {
		if (filearray[2].toString().length() > 0) {
			formatErroMessageFile2(filearray[2], imap);
		} else if (filearray[2].toString().length() == 0) {
			mapeamentoInternoRemessa.put("file2", "file2");
		}
	}
	private void processarFile3(File[] filearray, Map mapeamentoInternoRemessa, Map imap) {
		if (filearray[3].toString().length() > 0) {
			formatErroMessageFile3(filearray[3], imap);
		} else if (filearray[3].toString().length() == 0) {
			mapeamentoInternoRemessa.put("file3", "file3");
		}
	}
	private void processarFile4(File[] filearray, Map mapeamentoInternoRetorno, Map imap) {
		if (filearray[4].toString().length() > 0) {
			formatErroMessageFile4(filearray[4], imap);
		} else if (filearray[4].toString().length() == 0) {
			mapeamentoInternoRetorno.put("file4", "file4");
		}
	}
	private void processarFile5(File[] filearray, Map mapeamentoInternoRetorno, Map imap) {
		if (filearray[5].toString().length() > 0) {
			formatErroMessageFile5(filearray[5], imap);
		} else if (filearray[5].toString().length() == 0) {
			mapeamentoInternoRetorno.put("file5", "file5");
		}
	}
	private void tratarMapeamentoInterno(Map mapInternoRemessa, Map mapeamentoInternoRetorno, int operacao) {
		int operacaoRemessa = 0;
		int operacaoRetorno = 1;
		if (operacao == operacaoRemessa) {
			int tamanhoPossiveisChaves = 4;
			processarTratamentoDeMapeamentoI(tamanhoPossiveisChaves, mapInternoRemessa, operacao);
		} else if (operacao == operacaoRetorno) {
			int tamanhoPossiveisChaves = 2;
			processarTratamentoDeMapeamentoI(tamanhoPossiveisChaves, mapeamentoInternoRetorno, operacao);
		}
	}
	/**
	 * Empty paths count as errors only when some, but not all, of the group is empty. With only
	 * file1 empty, the remessa map holds one key and 1 != 4, so ERROSMAP gets file1=erro and the
	 * remessa flag is set. With all four empty the size equals 4 and nothing is flagged. The loop
	 * probes all six keys, so it serves either group.
	 */
	private void processarTratamentoDeMapeamentoI(int tamanho, Map mapAnalise, int oper) {
		int tamanhoMaximoControle = 6;
		if (tamanho != mapAnalise.size()) {
			for (int controle = 0; controle < tamanhoMaximoControle; controle++) {
				Object chave = mapAnalise.get("file" + String.valueOf(controle));
				if (chave != null) {
					BufferErroCarga.ERROSMAP.put(chave.toString(), "erro");
					if (oper == 0) {
						BufferErroCarga.setErroPainelConfigRemessa(true);
					} else if (oper == 1) {
						BufferErroCarga.setErroPainelConfigRetorno(true);
					}
				}
			}
		}
	}
	/**
	 * Records file0 as "erro" and sets the remessa flag when the directory is missing or permitido
	 * fails; a null map skips both. The file1 to file3 variants do the same, while file4 and file5
	 * set the retorno flag instead.
	 */
	private void formatErroMessageFile0(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file0", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file0", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		}
	}

	private void formatErroMessageFile1(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file1", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file1", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		}
	}

	private void formatErroMessageFile2(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file2", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file2", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		}
	}

	private void formatErroMessageFile3(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file3", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file3", "erro");
				BufferErroCarga.setErroPainelConfigRemessa(true);
			}
		}
	}

	private void formatErroMessageFile4(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file4", "erro");
				BufferErroCarga.setErroPainelConfigRetorno(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file4", "erro");
				BufferErroCarga.setErroPainelConfigRetorno(true);
			}
		}
	}

	private void formatErroMessageFile5(File files, Map map) {
		if (!files.exists()) {
			if (map != null) {
				map.put("file5", "erro");
				BufferErroCarga.setErroPainelConfigRetorno(true);
			}
		} else if (!permitido(files)) {
			if (map != null) {
				map.put("file5", "erro");
				BufferErroCarga.setErroPainelConfigRetorno(true);
			}
		}
	}

	/**
	 * Same overwrite order as caminhoExiste: the returned code belongs to the highest failing
	 * index among 0 to 3.
	 */
	private int permissao(File[] filearray) {
		int retorno = 1;
		if (!permitido(filearray[0])) {
			retorno = -5;
		}
		if (!permitido(filearray[1])) {
			retorno = -6;
		}
		if (!permitido(filearray[2])) {
			retorno = -7;
		}
		if (!permitido(filearray[3])) {
			retorno = -8;
		}
		return retorno;
	}

	private int permissaoRetorno(File[] filearray) {
		int retorno = 1;
		if (!permitido(filearray[0])) {
			retorno = -10;
		}
		if (!permitido(filearray[1])) {
			retorno = -12;
		}
		return retorno;
	}

	/**
	 * Tests write access by creating temp.con inside the directory, writing to it and deleting it.
	 * Returns true when nothing threw; a temp.con left by an earlier run is written over. A missing
	 * directory makes createNewFile throw, giving false.
	 */
	private boolean permitido(File files) {
		boolean retorno = true;
		File tempTeste = new File(files, "temp.con");
		FileOutputStream fos = null;
		try {
			tempTeste.createNewFile();
			fos = new FileOutputStream(tempTeste);
			fos.write("temp".getBytes());
		} catch (IOException ioException) {
			retorno = false;
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException ioException) {
				// A flush or close failure is only printed; retorno keeps its value.
				ioException.printStackTrace();
			}
			// Runs even when writing failed, so a temp.con created before the exception is removed
			// too.
			tempTeste.delete();
		}
		return retorno;
	}

	/**
	 * Uses the six-element array so both groups are checked in one pass. Results are reported only
	 * through BufferErroCarga, not through a return value.
	 */
	public void relatorioCarga(WEBTADadosConfiguracao webTADadosConfiguracao) {
		File[] filearray = montaArraydeArquivos(webTADadosConfiguracao, 0);
		validaCaminhoCarga(filearray);
	}

	/**
	 * Index order decides which error code each path gets, so reordering entries changes what the
	 * codes mean. new File throws NullPointerException for a null path, so an unset path property
	 * fails here. Returns null for an operacao other than 0, 1 or 2.
	 */
	private File[] montaArraydeArquivos(WEBTADadosConfiguracao webTADadosConfiguracao, int operacao) {
		File[] filearray = null;
		int validarCargaAplicacao = 0;
		int validarConfigRemessa = 1;
		int validarConfigRetorno = 2;
		if (operacao == validarCargaAplicacao) {
			filearray = new File[] { 
					new File(webTADadosConfiguracao.getCaminhoArqTransmissao()), 
					new File(webTADadosConfiguracao.getCaminhoArqTransmitidos()), 
					new File(webTADadosConfiguracao.getCaminhoArqErro()),
					new File(webTADadosConfiguracao.getCaminhoLogProcessamentoTransmissao()),
					new File(webTADadosConfiguracao.getCaminhoArqRecebidos()), 
					new File(webTADadosConfiguracao.getCaminhoLogProcessamentoRecepcao()) };
		} else if (operacao == validarConfigRemessa) {
			filearray = new File[] { 
					new File(webTADadosConfiguracao.getCaminhoArqTransmissao()), 
					new File(webTADadosConfiguracao.getCaminhoArqTransmitidos()), 
					new File(webTADadosConfiguracao.getCaminhoArqErro()),
					new File(webTADadosConfiguracao.getCaminhoLogProcessamentoTransmissao()) };
		} else if (operacao == validarConfigRetorno) {
			filearray = new File[] { 
					new File(webTADadosConfiguracao.getCaminhoArqRecebidos()),
					new File(webTADadosConfiguracao.getCaminhoLogProcessamentoRecepcao()) };
		}
		return filearray;
	}

	/**
	 * Returns preencher only for null or exactly ""; a value such as " " passes through unchanged.
	 */
	public String eliminarNulo(String valor, String preencher) {
		String retorno = valor;
		if (valor == null || valor.equals("")) {
			retorno = preencher;
		}
		return retorno;
	}
}
