package br.com.elnoza.webta.transferencia;

import br.com.elnoza.webta.clientepj.webservices.WSWEBTAProxy;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

public class WEBTATransferencia {

	/**
	 * Upper limit, in bytes, requested per call to obterBlocoRetorno, so every received block
	 * holds at most 8192 bytes of content.
	 */
	public static final int MAX_TAM_BLOCO_RX = 8192;

	protected static final long SLEEP_ERRO_COMUNICACAO_WEBSERVICE = 120000;// 2 minutos
	
	/**
	 * Constante para informar o tamanho maximo do logical length
	 */
	public static final int MAX_LL_SIZE = 0x080000;

	/**
	 * Constantes publicas para codigo de erro retornado pelos metodos da
	 * classe WEBTATransferencia
	 */
	public static final int TX_ERRO_ARQUIVO = -1;

	public static final int TX_ERRO_COMUNICACAO = -100;

	public static final int TX_ERRO_SESSAO = -3;

	public static final int TX_OK = 0;

	public static final int RX_OK = 0;

	/**
	 * Tempo de espera para re-tentativa de envio de arquivos, caso haja algum
	 * erro.
	 */
	protected static final long SLEEP_SIST_INDISPONIVEL = 60000;// 1 minuto

	/**
	 * Tamanho do LogicalLength
	 */
	protected static final int TAMANHO_LL = 4;

	/**
	 * Numero maximo do LL
	 */
	protected static final int LL_MAX = 0x080000;

	/**
	 * Ocorreram erro na leitura do arquivo.
	 */
	protected static final int ERRO_LEITURA = -1;
	/**
	 * Informacao necessaria para os webservices
	 */
	private boolean autenticado = false;
	/**
	 * Informacao necessaria para os webservices
	 */
	private WSSessaoTO wssessaoto = null;
	/**
	 * Proxy do WSWEBTA.
	 */
	private WSWEBTAProxy webTaProxy = null;

	private Writer webTaTrace;

	private Writer webTaLog;

	/**
	 * Inicializar o proxy e estabelecer o endereço onde se consegue atingir o
	 * webservice.
	 * 
	 * @param endPoint
	 *            Endereço físico do ponto de acesso ao WebService
	 * @param log
	 *            Local onde será logado o log da transferência.
	 * @param logTrace
	 *            Local onde será logado o trace da transferência .
	 */
	public WEBTATransferencia(String endPoint, Writer log, Writer logTrace) {
		// The proxy is bound to the given endpoint before any session call, because every later
		// call goes through it.
		this.webTaProxy = new WSWEBTAProxy();
		this.webTaProxy.setEndpoint(endPoint);

		// The trace writer may be null, so every trace write in this class is guarded. When the
		// log writer is null, log output goes to standard output.
		this.webTaTrace = logTrace;
		if (log != null) {
			this.webTaLog = log;
		} else {
			this.webTaLog = new BufferedWriter(new OutputStreamWriter(System.out));
		}
	}

	/**
	 * Criar uma sessão com o web service. O desafio recebido pelo metodo
	 * <b>criarSessao</b> é criptografado com a chave
	 * <i>chaveTransmissao</i> e requisita a habilitacao da sessao. <br>
	 * 
	 * @param idCliente
	 * @param chaveTransmissao
	 * @return true se a autenticacao foi bem sucedida.
	 */
	public boolean autenticar(String idCliente, byte[] chaveTransmissao) throws RemoteException, WSWEBTAFault,
			WEBTAComunicacaoException {

		// IOExceptions from trace writes are ignored here and in the other trace blocks, so a
		// failing trace never interrupts the web service calls.
		try {
			if (this.webTaTrace != null) {
				this.webTaTrace.write("Entrou em criarSessao(" + idCliente + ")");
			}
		} catch (IOException ioe) {
		}
		this.wssessaoto = this.webTaProxy.criarSessao(idCliente);
		try {
			if (this.webTaTrace != null) {
				this.webTaTrace.write("Saiu de criarSessao - CTRL:" + this.wssessaoto.getCTRL());
			}
		} catch (IOException ioe) {
		}
		// The challenge returned by criarSessao is encrypted with the transmission key and sent
		// back with the session CTRL. Any fault from either call propagates, so autenticado
		// becomes true only after habilitarSessao returns.
		byte[] desafioCripto = WEBTACryptoUtil.encode(this.wssessaoto.getDesafio().getBytes(), chaveTransmissao);
		try {
			if (this.webTaTrace != null) {
				this.webTaTrace.write("Entrou em habilitarSessao(" + this.wssessaoto.getCTRL() + ", ...)");
			}
		} catch (IOException ioe) {
		}
		this.webTaProxy.habilitarSessao(this.wssessaoto.getCTRL(), desafioCripto);
		try {
			if (this.webTaTrace != null) {
				this.webTaTrace.write("Saiu de habilitarSessao");
			}
		} catch (IOException ioe) {
		}
		this.autenticado = true;

		return true;

	}

	/**
	 * Este metodo deve ser usado para enviar um arquivo para o core do WEBTA.
	 * Caso o servidor esteja indisponivel, o envio e re-tentado apos um tempo
	 * de espera definido por uma constante desta classe.
	 * 
	 * @param caminhoArquivo
	 *            nome do arquivo
	 * @return TX_ERRO_COMUNICACAO, quando não pode comunicar com o servidor,
	 *         TX_ERRO_ARQUIVO em caso de erro no arquivo ou TX_OK, se a
	 *         comunicacao foi bem sucedida
	 */
	public int transmitirArquivo(String caminhoArquivo) throws IOException {

		WSRemessaTO res = null;
		FileInputStream fis = null;
		String nomeArquivo = null;

		if (caminhoArquivo == null) {
			this.webTaLog.write("Nao foi passado nome de arquivo");
			return TX_ERRO_ARQUIVO;
		}

		File file = new File(caminhoArquivo);
		if (file == null) {
			this.webTaLog.write("Nao conseguiu abrir arquivo - " + caminhoArquivo);
			return TX_ERRO_ARQUIVO;
		}
		if ((file.exists() == false) || (file.isFile() == false)) {
			this.webTaLog.write("Erro na abertura do arquivo - " + caminhoArquivo);
			return TX_ERRO_ARQUIVO;
		}

		// An empty file has no LL record to send and is rejected.
		long tamArquivo = file.length();
		if (tamArquivo < 1) {
			this.webTaLog.write("Tamanho invalido do arquivo - " + caminhoArquivo);
			return TX_ERRO_ARQUIVO;
		}

		// The name sent to the server is the last path segment with one leading underscore
		// removed, for example "/dados/_REM01.TXT" becomes "REM01.TXT".
		String arquivoObtido = obterArquivo(caminhoArquivo);

		if (existeIniUnderLineCaracter(arquivoObtido))
			arquivoObtido = formatarNomeArquivo(arquivoObtido);
		nomeArquivo = arquivoObtido;

		if (nomeArquivo == null) {
			this.webTaLog.write("Erro no nome do arquivo - " + caminhoArquivo);
			return TX_ERRO_ARQUIVO;
		}

		boolean transmiteDoInicio = true;
		boolean primeiraComunicacao = true;
		while (transmiteDoInicio) {

			int numBloco = 0;
			long bytesLidos = 0;
			int blocoParaTx = 0;
			long offsetTx = 0;
			boolean blocoFinal = false;

			// ----------------------------
			// 1 - tentar restart

			while (primeiraComunicacao) {
				try {
					if (this.webTaTrace != null) {
						this.webTaTrace.write("Entrou em obterReinicioTxArquivoRemessa(" + this.wssessaoto.getCTRL()
								+ "," + nomeArquivo + ")");
					}
					// Asks the server how much of this file it already holds. The restart point
					// comes from its reply.
					res = this.webTaProxy.obterReinicioTxArquivoRemessa(this.wssessaoto.getCTRL(), nomeArquivo);
					if (this.webTaTrace != null) {
						this.webTaTrace.write("Saiu de obterReinicioTxArquivoRemessa - NomeLogicoArquivo:"
								+ res.getNomeLogicoArquivo() + ", offset:" + res.getOffSet()
								+ ", QuantidadeBytesArquivo:" + res.getQuantidadeBytesArquivo() + ", SituacaoArquivo"
								+ res.getSituacaoArquivo() + ", UltimoBlocoRecebido" + res.getUltimoBlocoRecebido());
					}
				} catch (WSWEBTAFault wsf) {

					// Fault code -1 (TX_ERRO_ARQUIVO) is treated as temporary: wait one minute and
					// repeat the same call. Any other code is returned to the caller unchanged,
					// and a RemoteException becomes TX_ERRO_COMUNICACAO.
					if (wsf.getCodigo() == TX_ERRO_ARQUIVO) {
						this.webTaLog.write("Erro na chamada do WebService obterReinicioTxArquivoRemessa - "
								+ wsf.getMessage1());
						try {
							Thread.sleep(SLEEP_SIST_INDISPONIVEL);
						} catch (InterruptedException ie) {
						}
						continue;
					} else {
						this.webTaLog.write("Erro na chamada do WebService obterReinicioTxArquivoRemessa - "
								+ wsf.getMessage1());
						return wsf.getCodigo();
					}
				} catch (RemoteException e) {
					this.webTaLog.write("Erro na chamada do WebService obterReinicioTxArquivoRemessa - "
							+ e.getMessage());
					return TX_ERRO_COMUNICACAO;
				}

				primeiraComunicacao = false;

				// Blocks are numbered from 1, so the next block to send is the last one received
				// plus one.
				blocoParaTx = res.getUltimoBlocoRecebido() + 1;
				offsetTx = res.getQuantidadeBytesArquivo();

				if (blocoParaTx == 0) {
					// protecao caso UltimoBlocoRecebido seja -1
					blocoParaTx = 1;
				}
			}
			// ------------------------------------

			try {
				fis = new FileInputStream(caminhoArquivo);
			} catch (FileNotFoundException e) {
				this.webTaLog.write("Erro na abertura do arquivo - " + caminhoArquivo + " - " + e.getMessage());
				return ERRO_LEITURA;
			} catch (SecurityException e) {
				this.webTaLog.write("Erro de permissao na abertura do arquivo - " + caminhoArquivo + " - "
						+ e.getMessage());
				return ERRO_LEITURA;
			}
			// pular para o offset de tx

			while (blocoFinal == false) {

				byte[] bloco;

				// Another record is read only while the byte count is below the file size.
				// Reaching this point with the whole file consumed means the last record never
				// matched the file size exactly.
				if (bytesLidos >= tamArquivo) {
					this.webTaLog.write("Tamanho invalido do arquivo - " + caminhoArquivo);
					return ERRO_LEITURA;
				}

				try {
					// Each record in the file is a 4-byte big-endian length followed by that many
					// bytes. Lengths above LL_MAX (0x080000 = 524288) are rejected before the
					// buffer is allocated.
					int tamLL = tamanhoProximoBloco(fis);
					if (tamLL > LL_MAX) {
						fis.close();
						this.webTaLog.write("Arquivo invalido - Tamanho do LL invalido");
						return ERRO_LEITURA;
					}
					bloco = new byte[tamLL];
					fis.read(bloco);
				} catch (Exception e) {
					try {
						fis.close();
					} catch (IOException ioe) {
					}
					this.webTaLog
							.write("Erro na leitura do arquivo  - " + caminhoArquivo + " - " + e.getMessage());
					return ERRO_LEITURA;
				}
				numBloco++;
				// The count includes the 4-byte header. For records of 100 and 50 bytes the total
				// is 4+100+4+50 = 158, and the record that brings it to exactly the file length is
				// flagged as final.
				bytesLidos += TAMANHO_LL + bloco.length;

				// Blocks the server already holds are read only to advance through the file and
				// are not sent again.
				if (numBloco < blocoParaTx) {
					continue;
				}
				if (bytesLidos == tamArquivo) {
					blocoFinal = true;
				}
				boolean retransmite = true;
				String metodoWS = "";
				while (retransmite) {
					try {
						if (this.webTaTrace != null) {
							this.webTaTrace.write("Entrou em transmitirBlocoArquivoRemessa(" + this.wssessaoto.getCTRL()
									+ "," + nomeArquivo + "," + bloco + "," + bytesLidos + "," + blocoParaTx + ","
									+ blocoFinal + ")");
						}
						metodoWS = "transmitirBlocoArquivoRemessa";
						res = this.webTaProxy.transmitirBlocoArquivoRemessa(this.wssessaoto.getCTRL(), nomeArquivo,
								bloco, offsetTx, blocoParaTx, blocoFinal);
						if (this.webTaTrace != null) {
							this.webTaTrace.write("Saiu de transmitirBlocoArquivoRemessa - NomeLogicoArquivo:"
									+ res.getNomeLogicoArquivo() + ", offset:" + res.getOffSet()
									+ ", QuantidadeBytesArquivo:" + res.getQuantidadeBytesArquivo()
									+ ", SituacaoArquivo" + res.getSituacaoArquivo() + ", UltimoBlocoRecebido"
									+ res.getUltimoBlocoRecebido());
						}

					} catch (WSWEBTAFault wsf) {
						if (wsf.getCodigo() == TX_ERRO_ARQUIVO) {
							try {
								fis.close();
							} catch (IOException ioe) {
							}
							this.webTaLog.write("Erro na chamada do WebService transmitirBlocoArquivoRemessa - "
									+ wsf.getMessage1());
							try {
								Thread.sleep(SLEEP_SIST_INDISPONIVEL);
							} catch (InterruptedException ie) {
							}
							continue;
						} else {
							try {
								fis.close();
							} catch (IOException ioe) {
							}
							this.webTaLog.write("Erro na chamada do WebService transmitirBlocoArquivoRemessa - "
									+ wsf.getMessage1());
							return wsf.getCodigo();
						}
					} catch (RemoteException e) {
						try {
							fis.close();
						} catch (IOException ioe) {
						}
						this.webTaLog.write("Erro na chamada do WebService " + metodoWS + " - " + e.getMessage());
						return TX_ERRO_COMUNICACAO;
					}
					// Situations 101 and 11 end the transmission with TX_OK. Any situation other
					// than these and 10 ends it with TX_ERRO_ARQUIVO.
					if ((res.getSituacaoArquivo() == 101) || 
						(res.getSituacaoArquivo() == 11)) {
						try {
							fis.close();
						} catch (IOException ioe) {
						}
						return TX_OK;
					}
					// In situation 10, the next block number and offset are taken from the
					// server's reply and compared with the block just sent.
					if (res.getSituacaoArquivo() == 10) {
						blocoParaTx = res.getUltimoBlocoRecebido() + 1;
						offsetTx = res.getQuantidadeBytesArquivo();

						if (numBloco == blocoParaTx) {
							// este e o bloco que esta faltando no servidor
							break;
						}
						if (numBloco > blocoParaTx) {
							retransmite = false;
							break;
						}
						if (!blocoFinal) {
							// ler proximo bloco
							retransmite = false;
							break;
						}

						return TX_OK;
					}
					this.webTaLog.write("Servidor retornou situacao do arquivo invalida " + res.getSituacaoArquivo());
					return TX_ERRO_ARQUIVO;
				} // while retransmite
				
		  } // while blocoFinal
			
		} // while trasmiteDoInicio

		return TX_OK;

	}

	/**
	 * Verifica se o WEBTATransferencia foi autenticado com sucesso.
	 * 
	 * @return true se autenticado
	 */
	public boolean isAutenticado() {
		return this.autenticado;
	}

	/**
	 * Este metodo deve ser usado para receber arquivos do core do WEBTA. O
	 * processo de ciclo de recepcao de arquivos e realizado ate o
	 * webservice informar que nao possui arquivo para transmitir.
	 * 
	 * @param caminhoArquivosRecebidos -
	 *            diretorio usado para colocar os aquivos recebidos e controle
	 *            de reinicio de suas recepcoes.
	 * @return RX_OK, se a comunicacao foi bem sucedida e os arquivos foram
	 *         recebidos integralmente, TX_ERRO_COMUNICACAO, quando nao pode
	 *         comunicar com o servidor, ou o codigo de erro retornado pelo
	 *         webservice.
	 */
	public int receberArquivos(String caminhoArquivosRecebidos) throws IOException {
		boolean flagRestart = false;
		// The control file in the receive directory keeps the name, number, position and size of
		// the partially received ".RX" file, so reception can resume across runs.
		WEBTARetornoArquivoCTL retornoCTL = new WEBTARetornoArquivoCTL(caminhoArquivosRecebidos);
		String nomeArqToRx = "";
		File arqToRx = null;

		FileOutputStream fosArqToRx = null;

		retornoCTL.abreArquivoCTL();
		if (retornoCTL.getNomeArq().length() > 0) {
			nomeArqToRx = caminhoArquivosRecebidos + File.separator + retornoCTL.getNomeArq() + ".RX";
			arqToRx = new File(nomeArqToRx);

			if (arqToRx.exists()) {
				// A partial file whose size differs from the recorded size is deleted, and the
				// position is reset to 0, so that file is requested again from the start.
				if (arqToRx.length() != retornoCTL.getTamArq()) {
					if (arqToRx.delete()) {
						retornoCTL.setPos(0);
						retornoCTL.setTamArq(0);
						retornoCTL.gravaArquivoCTL();
					} else {
						this.webTaLog.write("Erro ao deletar arquivo para reinicio da recepcao (" + nomeArqToRx + ")");
						throw new IOException("Erro ao deletar arquivo para reinicio da recepcao (" + nomeArqToRx + ")."
								+ " Verifique as permissoes deste arquivo para que o "
								+ "processo de recepcao possa funcionar corretamente.");
					}
				}
			} else {
				retornoCTL.setPos(0);
				retornoCTL.setTamArq(0);
				retornoCTL.gravaArquivoCTL();
			}
			// flagRestart marks a pending partial file, which must be resolved before an empty
			// reply can end reception.
			flagRestart = true;
		}

		boolean finalizaRecepcaoDeArquivos = false;
		WSRetornoTO blocoRecebido;
		byte[] ll = new byte[TAMANHO_LL];
		boolean appendArquivo = true;

		while (!finalizaRecepcaoDeArquivos) {

			try {
				blocoRecebido = receberBlocoWS(retornoCTL);
			} catch (WSWEBTAFault wsf) {
				if (wsf.getCodigo() == TX_ERRO_ARQUIVO) {
					this.webTaLog.write("Erro na chamada do WebService obterBlocoRetorno - " + wsf.getMessage1());
					try {
						Thread.sleep(SLEEP_SIST_INDISPONIVEL);
					} catch (InterruptedException ie) {
					}
					continue;
				} else {
					this.webTaLog.write("Erro na chamada do WebService obterBlocoRetorno - " + wsf.getMessage1());
					return wsf.getCodigo();
				}
			} catch (RemoteException e) {
				this.webTaLog.write("Erro na chamada do WebService obterBlocoRetorno - " + e.getMessage());
				return TX_ERRO_COMUNICACAO;
			}

			// An empty logical name means the server has nothing more to send. If a partial file
			// was pending, it is discarded with its control data and the server is asked again.
			// Otherwise the loop ends.
			if ((blocoRecebido.getNomeLogicoArquivo() == null) || (blocoRecebido.getNomeLogicoArquivo().length() == 0)) {
				if (flagRestart) {
					if (arqToRx.delete()) {
						retornoCTL.limpaArquivoCTL();
						// o arquivo parcial ja foi descartado
						flagRestart = false;
					} else {
						this.webTaLog.write("Erro ao deletar arquivo para reinicio da recepcao (" + nomeArqToRx + ")");
						throw new IOException("Erro ao deletar arquivo para reinicio da recepcao (" + nomeArqToRx + ")."
								+ " Verifique as permissoes deste arquivo para que o "
								+ "processo de recepcao possa funcionar corretamente.");
					}
				} else {
					finalizaRecepcaoDeArquivos = true;
				}
				continue;
			}

			// The name comes from the server and becomes part of a local path. Names containing a
			// separator, and the names "." and "..", are refused.
			if (!nomeArquivoValido(blocoRecebido.getNomeLogicoArquivo())) {
				this.webTaLog.write("Nome de arquivo invalido retornado pelo servidor ("
						+ blocoRecebido.getNomeLogicoArquivo() + ")");
				throw new IOException("Nome de arquivo invalido retornado pelo servidor ("
						+ blocoRecebido.getNomeLogicoArquivo() + ").");
			}

			arqToRx = new File(caminhoArquivosRecebidos + File.separator + blocoRecebido.getNomeLogicoArquivo() + ".RX");

			// With no recorded name or at position 0, this is the start of a file. An existing
			// ".RX" is opened once without append, so it is overwritten instead of extended.
			if ((retornoCTL.getNomeArq().length() == 0) || (retornoCTL.getPos() == 0)) {
				this.webTaLog.write("Iniciando a recepcao do arquivo: " + blocoRecebido.getNomeLogicoArquivo());
				if (arqToRx.exists()) {
					appendArquivo = false;
				} else {
					if (!arqToRx.createNewFile()) {
						this.webTaLog.write("Erro ao criar arquivo para inicio da recepcao (" + nomeArqToRx + ".RX" + ")");
						throw new IOException("Erro ao criar arquivo para inicio da recepcao (" + nomeArqToRx + ".RX"
								+ ")." + " Verifique as permissoes deste arquivo para que o "
								+ "processo de recepcao possa funcionar corretamente.");
					}
				}
			}

			try {
				fosArqToRx = new FileOutputStream(arqToRx, appendArquivo);
			} catch (FileNotFoundException fnfe) {
				this.webTaLog.write("Erro ao criar arquivo para inicio da recepcao (" + nomeArqToRx + ".RX" + ") (2) - " + fnfe.getMessage());
				throw new IOException("Erro ao criar arquivo para inicio da recepcao (" + nomeArqToRx + ".RX" + ")."
						+ " Verifique as permissoes deste arquivo para que o "
						+ "processo de recepcao possa funcionar corretamente. - " + fnfe.getMessage());
				
			}

			if (!appendArquivo) {
				appendArquivo = true;
			}

			// Each received block is written as a 4-byte big-endian length plus its content, the
			// same record layout tamanhoProximoBloco reads. For example, 8192 is written as 00 00
			// 20 00. A block with empty content writes nothing and leaves the position unchanged.
			if (blocoRecebido.getConteudo().length > 0) {
				for (int i = 0; i < ll.length; i++) {
					int offset = (ll.length - 1 - i) * 8;
					ll[i] = (byte) ((blocoRecebido.getConteudo().length >>> offset) & 0xFF);
				}
				try {
					fosArqToRx.write(ll);
					fosArqToRx.write(blocoRecebido.getConteudo());
				} catch (IOException fnfe) {
					fosArqToRx.close();
					this.webTaLog.write("Erro ao gravar dados no arquivo em recepcao (" + nomeArqToRx + ".RX" + ") - " + 
															fnfe.getMessage());
					throw new IOException("Erro ao gravar dados no arquivo em recepcao (" + nomeArqToRx + ".RX" + ")."
							+ " Verifique as permissoes deste arquivo ou espaco em disco para que o "
							+ "processo de recepcao possa funcionar corretamente. - " + fnfe.getMessage());
				}
				fosArqToRx.close();

				// The position advances by the byte count the server reports as read. When it
				// equals the file size the server reports, the file is complete.
				retornoCTL.setPos(retornoCTL.getPos() + blocoRecebido.getQuantidadeBytesLidos());

				if (retornoCTL.getPos() == blocoRecebido.getQuantidadeBytesArquivo()) {
					// Control data is cleared before the rename, so a finished file is never
					// resumed.
					retornoCTL.limpaArquivoCTL();
					File renameFile = new File(caminhoArquivosRecebidos + File.separator
							+ blocoRecebido.getNomeLogicoArquivo());

					// If an earlier final file cannot be deleted, it is kept, and the data stays
					// under its ".RX" name. A rename failure is only logged.
					if (renameFile.exists()) {
						if (!renameFile.delete()) {
							this.webTaLog.write("Ja existe uma versao anterior do arquivo : "
									+ renameFile.getPath() + ". Sera mantido o arquivo:" + arqToRx.getPath());
							this.webTaLog.write("Finalizando a recepcao do arquivo: "
									+ blocoRecebido.getNomeLogicoArquivo());
							flagRestart = false;
							continue;
						}
					}

					if (!arqToRx.renameTo(renameFile)) {
						this.webTaLog.write("Erro ao renomear arquivo. Nome temporario: " + arqToRx.getPath()
								+ " para Nome final:" + renameFile.getPath());
					}
					this.webTaLog.write("Finalizando a recepcao do arquivo: " + blocoRecebido.getNomeLogicoArquivo());
					flagRestart = false;
					continue;
				} else {
					retornoCTL.setNomeArq(blocoRecebido.getNomeLogicoArquivo());
					retornoCTL.setNumArq(blocoRecebido.getNumeroArquivo());
					// The recorded size is the current ".RX" length. The check at startup compares
					// against this value to detect a partial file that changed between runs.
					retornoCTL.setTamArq(arqToRx.length());
					retornoCTL.gravaArquivoCTL();
				}
			}
		}
		return RX_OK;

	}

	/**
	 * Metodo auxiliar usado para obter um bloco de retorno do webservice
	 * 
	 * @param retornoCTL
	 * @return WSRetornoTO, objeto retornado do webservice
	 */
	private WSRetornoTO receberBlocoWS(WEBTARetornoArquivoCTL retornoCTL) throws WSWEBTAFault, RemoteException, IOException {
		
		WSRetornoTO res;
		
		if (this.webTaTrace != null) {
			this.webTaTrace.write("Entrou em obterBlocoRetorno(" + this.wssessaoto.getCTRL() + ","
					+ retornoCTL.getNumArq() + "," + retornoCTL.getPos() + "," + MAX_TAM_BLOCO_RX + ")");
		}
		
		// Asks for at most MAX_TAM_BLOCO_RX bytes of file numArq, starting at the recorded
		// position.
		res = this.webTaProxy.obterBlocoRetorno(this.wssessaoto.getCTRL(), retornoCTL.getNumArq(), retornoCTL.getPos(),
			MAX_TAM_BLOCO_RX);
		
		if (this.webTaTrace != null) {
			this.webTaTrace.write("Saiu de obterBlocoRetorno - NomeLogicoArquivo:" + res.getNomeLogicoArquivo()
					+ ", NumeroArquivo:" + res.getNumeroArquivo() + ", QuantidadeBytesArquivo:"
					+ res.getQuantidadeBytesArquivo() + ", offSet:" + res.getQuantidadeBytesLidos() + "");
		}

		return res;
	}

	

	/**
	 * Le o logical length (4 bytes, big-endian) do proximo bloco do arquivo.
	 * 
	 * @param bis
	 * @return tamanho do bloco
	 * @throws IOException se nao houver 4 bytes para o LL
	 */
	protected static int tamanhoProximoBloco(InputStream bis) throws IOException {

		int read = 0;
		int tamBloco = 0;
		// Reads the 4-byte big-endian length that prefixes each record. For example, bytes 00 08
		// 00 00 give 0x080000 = 524288. Fewer than 4 bytes read raises an IOException.
		byte[] logicalLength = new byte[4];
		int umByteInterno = 8;

		read = bis.read(logicalLength);

		if (read < 4) {
			throw new IOException("Arquivo nao possui tamanho minimo");
		}
		int controleBloco = 0xff;

		// calcula o ll
		for (int i = 0; i < logicalLength.length; i++) {
			int shift = (logicalLength.length - 1 - i) * umByteInterno;
			tamBloco += (logicalLength[i] & controleBloco) << shift;
		}
		
		return tamBloco;
	}

	/**
	 * Removes the first character only when it is '_', so "__A" becomes "_A" and "A_" is
	 * unchanged.
	 */
	private String formatarNomeArquivo(String nomeArquivo) {

		StringBuffer stringBufferControle = new StringBuffer();
		int tamanhoString = nomeArquivo.length();
		for (int controle = 0; controle <= tamanhoString - 1; controle++) {
			if (nomeArquivo.charAt(0) == '_') {
				if (controle != 0) {
					stringBufferControle.append(nomeArquivo.charAt(controle));
				}
			} else {
				if (nomeArquivo.charAt(0) != '_') {
					stringBufferControle.append(nomeArquivo.charAt(controle));
				}
			}

		}
		return stringBufferControle.toString();
	}

	/**
	 * Returns the last token of the path split on File.separator. A path made only of separators
	 * has no token and yields null.
	 */
	private String obterArquivo(String arquivo) {

		StringTokenizer stringToken = new StringTokenizer(arquivo, File.separator);
		int pontoToken = stringToken.countTokens();
		int pontoControle = 1;
		String retorno = null;
		while (stringToken.hasMoreTokens()) {
			if (pontoControle == pontoToken) {
				retorno = stringToken.nextToken();
			} else {
				stringToken.nextToken();
				pontoControle++;
			}
		}
		return retorno;
	}

	private static boolean nomeArquivoValido(String nome) {
		return nome.indexOf('/') < 0 && nome.indexOf('\\') < 0 && nome.indexOf(File.separatorChar) < 0
				&& !nome.equals(".") && !nome.equals("..");
	}

	private boolean existeIniUnderLineCaracter(String value) {
		boolean retorno = false;

		// Expects a non-empty string. Tokens from obterArquivo are never empty.
		if (value.charAt(0) == '_') {
			retorno = true;
		}

		return retorno;
	}

	/**
	 * deve ser executado para finalizar a sessao corretamente.
	 */
	public void desautenticar() {

		// The flag is cleared before the server call, so isAutenticado returns false even when
		// encerrarSessao fails. A RemoteException from that call is ignored.
		this.autenticado = false;

		try {
			try {
				if (this.webTaTrace != null) {
					this.webTaTrace.write("Entrou em encerrarSessao(" + this.wssessaoto.getCTRL() + ")");
				}
			} catch (IOException ioe) {
			}
			this.webTaProxy.encerrarSessao(this.wssessaoto.getCTRL());
			try {
				if (this.webTaTrace != null) {
					this.webTaTrace.write("Saiu de encerrarSessao");
				}
			} catch (IOException ioe) {
			}

		} catch (RemoteException e) {
		}
	}

}
