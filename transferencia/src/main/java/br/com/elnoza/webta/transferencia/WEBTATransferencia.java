/*
 * Client side of a block-based file exchange with a remote web service, reached through
 * WSWEBTAProxy. autenticar must run first: it opens a session and proves the transmission key by
 * encoding the server's challenge. The session kept in wssessaoto is then used by every later
 * server call until desautenticar ends it. transmitirArquivo sends a local file made of
 * length-prefixed blocks, resuming from the block and byte offset the server reports.
 * receberArquivos pulls files from the server in blocks of up to MAX_TAM_BLOCO_RX bytes into .RX
 * files, and keeps its progress in a control file so a later run can resume or restart. Errors are
 * written to the log writer and mostly reported as int codes, while a server fault whose code
 * equals TX_ERRO_ARQUIVO is treated as a case to wait and retry.
 */
package br.com.elnoza.webta.transferencia;

import br.com.elnoza.webta.clientepj.webservices.WSWEBTAProxy;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRemessaTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSRetornoExTO;
import br.com.elnoza.webta.clientepj.webservices.beans.WSSessaoTO;
import br.com.elnoza.webta.clientepj.webservices.faults.WSWEBTAFault;
import br.com.elnoza.webta.security.crypto.WEBTACryptoUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

/**
 * One instance holds one session, and its methods share the proxy, the session and the two
 * writers; none of them is synchronized.
 */
public class WEBTATransferencia {
	/**
	 * Largest block, in bytes, requested from the server on each obterBlocoRetornoEx call during
	 * reception.
	 */
	public static final int MAX_TAM_BLOCO_RX = 8 * 1024;

	protected static final long SLEEP_ERRO_COMUNICACAO_WEBSERVICE = 120000;

	public static final int MAX_LL_SIZE = 0x80000;

	/**
	 * Return codes of the transfer methods. A server fault's own code may also be returned
	 * unchanged, and a fault whose code equals TX_ERRO_ARQUIVO means wait SLEEP_SIST_INDISPONIVEL
	 * and retry.
	 */
	public static final int TX_ERRO_ARQUIVO = -1;
	public static final int TX_ERRO_COMUNICACAO = -100;
	public static final int TX_ERRO_SESSAO = -3;
	public static final int TX_OK = 0;
	public static final int RX_OK = 0;

	/**
	 * Pause in milliseconds (one minute) before retrying after a fault whose code is
	 * TX_ERRO_ARQUIVO.
	 */
	protected static final long SLEEP_SIST_INDISPONIVEL = 60000;

	/**
	 * Every block of a file to transmit, and every encrypted block written on reception, is
	 * preceded by a 4-byte big-endian length of this size.
	 */
	protected static final int TAMANHO_LL = 4;
	/**
	 * A block whose prefix exceeds this (524288 bytes) is not read as a framed block; see
	 * transmitirArquivo.
	 */
	protected static final int LL_MAX = 0x80000;
	protected static final int ERRO_LEITURA = -1;
	private boolean autenticado = false;
	/**
	 * Set only by autenticar. Every method that calls the server reads the session control from
	 * it, so calling any of them first throws NullPointerException.
	 */
	private WSSessaoTO wssessaoto = null;
	private WSWEBTAProxy webTaProxy = null;
	/**
	 * Optional trace writer; null turns tracing off, and each write to it is guarded by a null
	 * check.
	 */
	private Writer webTaTrace;
	private Writer webTaLog;

	/**
	 * A null log falls back to a buffered writer over standard output, and the trace writer is
	 * kept as given, even when null.
	 */
	public WEBTATransferencia(String endPoint, Writer log, Writer logTrace) {
		this.webTaProxy = new WSWEBTAProxy();
		this.webTaProxy.setEndpoint(endPoint);
		this.webTaTrace = logTrace;
		if (log != null)
			this.webTaLog = log;
		else
			this.webTaLog = new BufferedWriter(new OutputStreamWriter(System.out));
	}


	/**
	 * Two calls are needed: criarSessao returns the session and a challenge, then habilitarSessao
	 * accepts the challenge encoded with the client's transmission key. Any failure leaves as an
	 * exception, so the method only ever returns true, and autenticado is set only after both
	 * calls succeed. Trace write errors are ignored so they cannot stop authentication.
	 */
	public boolean autenticar(String idCliente, byte[] chaveTransmissao) throws RemoteException, WSWEBTAFault,
			WEBTAComunicacaoException {
		try {
			if (webTaTrace != null)
				webTaTrace.write("Entrou em criarSessao(" + idCliente + ")");
		} catch (IOException e) {
		}
		wssessaoto = webTaProxy.criarSessao(idCliente);
		try {
			if (webTaTrace != null)
				webTaTrace.write("Saiu de criarSessao - CTRL:" + wssessaoto.getCTRL());
		} catch (IOException e) {
		}
		// The challenge string becomes bytes in the platform default charset before it is encoded
		// with chaveTransmissao.
		byte[] desafioCripto = WEBTACryptoUtil.encode(wssessaoto.getDesafio().getBytes(), chaveTransmissao);
		try {
			if (webTaTrace != null)
				webTaTrace.write("Entrou em habilitarSessao(" + wssessaoto.getCTRL() + ", ...)");
		} catch (IOException e) {
		}

		webTaProxy.habilitarSessao(wssessaoto.getCTRL(), desafioCripto);

		try {
			if (webTaTrace != null)
				webTaTrace.write("Saiu de habilitarSessao");
		} catch (IOException e) {
		}

		autenticado = true;
		return true;

	}

	/**
	 * Returns TX_OK, TX_ERRO_ARQUIVO, TX_ERRO_COMUNICACAO or the code of a server fault. The file
	 * is read as a chain of blocks, each a 4-byte big-endian length followed by that many bytes,
	 * and it must end exactly at a block boundary; a file with one 100-byte block is 104 bytes
	 * long.
	 */
	public int transmitirArquivo(String caminhoArquivo) throws IOException {
		WSRemessaTO res = null;

		FileInputStream fis = null;

		String mensagem = "";
		String nomeArquivo = null;
		String metodoWS = "";
		boolean primeiraComunicacao = true;

		if (caminhoArquivo == null) {
			this.webTaLog.write("Nao foi passado nome de arquivo");
			return TX_ERRO_ARQUIVO;
		}

		File file = new File(caminhoArquivo);

		if (file != null) {
			if ((file.exists()) && (file.isFile())) {

				long tamArquivo = file.length();
				// An empty file is refused before any server call.
				if (tamArquivo < 1) {
					this.webTaLog.write("Tamanho invalido do arquivo - " + caminhoArquivo);
					return TX_ERRO_ARQUIVO;
				}
				// Only the last path component is sent as the file name, with one leading
				// underscore removed: for /dados/_REM.TXT the name is REM.TXT.
				// existeIniUnderLineCaracter needs a non-empty name.
				String arquivoObtido = this.obterArquivo(caminhoArquivo);
				if (this.existeIniUnderLineCaracter(arquivoObtido))
					arquivoObtido = formatarNomeArquivo(arquivoObtido);

				nomeArquivo = arquivoObtido;

				if (nomeArquivo == null) {
					this.webTaLog.write("Erro no nome do arquivo - " + caminhoArquivo);
					return TX_ERRO_ARQUIVO;
				}

				boolean transmiteDoInicio = true;
				// The block and offset the server asks for are kept when the outer loop starts
				// the file again.
				int blocoParaTx = 0;
				long offsetTx = 0;
				// transmiteDoInicio never changes, so this loop ends only by returning. A new pass
				// starts when the inner loop stops after the final block while the server still
				// wants an earlier block.
				while (transmiteDoInicio) {

					int numBloco = 0;
					long bytesLidos = 0;
					boolean blocoFinal = false;

					// The restart point is asked for only once per call. A fault whose code is
					// TX_ERRO_ARQUIVO waits SLEEP_SIST_INDISPONIVEL and asks again, while any
					// other fault or a RemoteException ends the call.
					while (primeiraComunicacao) {
						try {
							if (webTaTrace != null)
								webTaTrace.write("Entrou em obterReinicioTxArquivoRemessa(" + wssessaoto.getCTRL()
										+ "," + nomeArquivo + ")");

							res = webTaProxy.obterReinicioTxArquivoRemessa(wssessaoto.getCTRL(), nomeArquivo);
							if (webTaTrace != null)
								webTaTrace.write("Saiu de obterReinicioTxArquivoRemessa - NomeLogicoArquivo:"
										+ res.getNomeLogicoArquivo() + ", offset:" + res.getOffSet()
										+ ", QuantidadeBytesArquivo:" + res.getQuantidadeBytesArquivo()
										+ ", SituacaoArquivo" + res.getSituacaoArquivo() + ", UltimoBlocoRecebido"
										+ res.getUltimoBlocoRecebido());

						} catch (WSWEBTAFault wsf) {
							if (wsf.getCodigo() == WEBTATransferencia.TX_ERRO_ARQUIVO) {
								mensagem = "Erro na chamada do WebService obterReinicioTxArquivoRemessa - "
										+ wsf.getMessage1();
								this.webTaLog.write(mensagem);
								try {
									Thread.sleep(SLEEP_SIST_INDISPONIVEL);
								} catch (InterruptedException ee) {
								}
								continue;
							}
							mensagem = "Erro na chamada do WebService obterReinicioTxArquivoRemessa - "
									+ wsf.getMessage1();
							this.webTaLog.write(mensagem);
							return wsf.getCodigo();
						} catch (RemoteException e) {
							this.webTaLog
									.write("Erro na chamada do WebService obterReinicioTxArquivoRemessa - " + e.getMessage());

							return WEBTATransferencia.TX_ERRO_COMUNICACAO;
						}
						primeiraComunicacao = false;
						// The server reports the last block it holds and how many bytes it has.
						// Blocks are numbered from 1, so a reply of 0 makes block 1 next, and a
						// reply of -1 gives 0, which is also turned into 1.
						blocoParaTx = res.getUltimoBlocoRecebido() + 1;
						offsetTx = res.getQuantidadeBytesArquivo();
						if (blocoParaTx == 0) blocoParaTx = 1;
					}


					try {
						// The file is opened again on each outer pass, so block counting always
						// starts at byte 0. Blocks before blocoParaTx are read only to be skipped.
						if (fis != null) fis.close();
						fis = new FileInputStream(caminhoArquivo);

					} catch (FileNotFoundException e) {
						this.webTaLog.write("Erro na abertura do arquivo - " + caminhoArquivo + " - " + e.getMessage());
						return TX_ERRO_ARQUIVO;
					} catch (SecurityException e) {
						this.webTaLog.write("Erro de permissao na abertura do arquivo - " + caminhoArquivo + " - "
								+ e.getMessage());
						return TX_ERRO_ARQUIVO;
					}

					// Each pass reads one block. bytesLidos counts the length prefixes too, so it
					// equals tamArquivo exactly when the last block has been read.
					while (!blocoFinal) {
						byte[] bloco;
						// Reached when the blocks already read cover the whole file but another
						// one is still wanted, for example when the server asks for a block number
						// beyond the last block.
						if (bytesLidos >= tamArquivo) {
							fis.close();
							this.webTaLog.write("Tamanho invalido do arquivo - " + caminhoArquivo);
							return TX_ERRO_ARQUIVO;
						}
						try {
							// A length above LL_MAX stops block framing. The file is reopened and
							// moved to the server's byte offset offsetTx, and up to LL_MAX raw
							// bytes are read as the block and trimmed to the count actually read.
							// In this branch bytesLidos grows only by the bytes read.
							int tamLL = tamanhoProximoBloco(fis);
							if (tamLL > LL_MAX) {
								fis.close();
								fis = new FileInputStream(caminhoArquivo);
								bloco = new byte[LL_MAX];
								fis.skip(offsetTx);
								tamLL = fis.read(bloco);
								bytesLidos += tamLL;

								if (tamLL < LL_MAX) {
									bloco = Arrays.copyOf(bloco, tamLL);
								}
							} else {
								bloco = new byte[tamLL];
								// A file that ends inside the block fails with EOFException.
								new DataInputStream(fis).readFully(bloco);
								bytesLidos += tamLL + TAMANHO_LL;
							}

						} catch (Exception e) {
							try {
								fis.close();
							} catch (IOException e2) {
							}
							this.webTaLog.write("Erro na leitura do arquivo  - " + caminhoArquivo + " - "
									+ e.getMessage());
							return TX_ERRO_ARQUIVO;
						}

						numBloco++;
						// Blocks the server already holds are read only to move past them.
						if (numBloco < blocoParaTx) continue;

						if (bytesLidos == tamArquivo) blocoFinal = true;


						boolean retransmite = true;
						while (retransmite) {

							try {
								if (webTaTrace != null)
									webTaTrace.write("Entrou em transmitirBlocoArquivoRemessa(" + wssessaoto.getCTRL()
											+ "," + nomeArquivo + "," + bloco + "," + bytesLidos + "," + blocoParaTx
											+ "," + blocoFinal
											+ ")");

								metodoWS = "transmitirBlocoArquivoRemessa";
								// The offset and block number sent are the last values the server
								// reported, not counts kept locally.
								res = webTaProxy.transmitirBlocoArquivoRemessa(wssessaoto.getCTRL(), nomeArquivo, bloco,
										offsetTx, blocoParaTx, blocoFinal);
								if (webTaTrace != null)
									webTaTrace.write("Saiu de transmitirBlocoArquivoRemessa - NomeLogicoArquivo:"
											+ res.getNomeLogicoArquivo() + ", offset:" + res.getOffSet()
											+ ", QuantidadeBytesArquivo:" + res.getQuantidadeBytesArquivo()
											+ ", SituacaoArquivo" + res.getSituacaoArquivo() + ", UltimoBlocoRecebido"
											+ res.getUltimoBlocoRecebido());

								// Situation 101 or 11 ends the transfer as successful. Situation
								// 10 carries the server's new byte count and last block, and any
								// other value ends with TX_ERRO_ARQUIVO.
								if ((res.getSituacaoArquivo() == 101) || (res.getSituacaoArquivo() == 11)) {
									try {
										fis.close();
									} catch (IOException e) {
									}
									return TX_OK;
								} else if (res.getSituacaoArquivo() == 10) {
									offsetTx = res.getQuantidadeBytesArquivo();
									blocoParaTx = res.getUltimoBlocoRecebido() + 1;

									// The server still misses the block just sent, so it is sent
									// again.
									if (numBloco == blocoParaTx) {
										continue;
									}

									// The server asks for an earlier block than the one just sent.
									// If more blocks remain, reading simply goes on with the next
									// one. After the final block, the inner loop ends and the
									// outer loop reopens the file and skips up to blocoParaTx.
									if (numBloco > blocoParaTx) {
										retransmite = false;
										break;
									}
									// numBloco is below blocoParaTx here, so the server already
									// holds this block; unless it was the final one, the next
									// block is read.
									if (!blocoFinal) {
										retransmite = false;
										break;

									}
									// The final block was sent and the server needs nothing
									// earlier, so the transfer counts as done.
									fis.close();
									return TX_OK;

								} else {
									this.webTaLog.write("Servidor retornou situacao do arquivo invalida "
											+ res.getSituacaoArquivo());
									return TX_ERRO_ARQUIVO;
								}
							} catch (WSWEBTAFault wsf) {
								if (wsf.getCodigo() == WEBTATransferencia.TX_ERRO_ARQUIVO) {
									// The file stays open: the same block is sent again and the
									// blocks after it are still to be read.
									mensagem = "Erro na chamada do WebService transmitirBlocoArquivoRemessa - "
											+ wsf.getMessage1();
									this.webTaLog.write(mensagem);
									try {
										Thread.sleep(SLEEP_SIST_INDISPONIVEL);
									} catch (InterruptedException ee) {
									}
									continue;
								}
								// Any fault code other than TX_ERRO_ARQUIVO closes the file and is
								// returned as the result.
								try {
									fis.close();
								} catch (IOException e) {
								}
								mensagem = "Erro na chamada do WebService transmitirBlocoArquivoRemessa - "
										+ wsf.getMessage1();
								this.webTaLog.write(mensagem);
								return wsf.getCodigo();
							} catch (RemoteException e) {
								try {
									fis.close();
								} catch (IOException e2) {
								}
								this.webTaLog.write("Erro na chamada do WebService " + metodoWS + " - " + e.getMessage());
								return WEBTATransferencia.TX_ERRO_COMUNICACAO;
							}
						}
					}
				}

			} else {
				this.webTaLog.write("Erro na abertura do arquivo - " + caminhoArquivo);
				return WEBTATransferencia.TX_ERRO_ARQUIVO;
			}
		} else {
			this.webTaLog.write("Nao conseguiu abrir arquivo - " + caminhoArquivo);
			return WEBTATransferencia.TX_ERRO_ARQUIVO;
		}

		return TX_OK;
	}

	/**
	 * Gzips the first qtBytesEntrada bytes of bloco into a new array. Closing the GZIP stream
	 * writes the trailer, so the result is complete only when no IOException occurred; such an
	 * exception is printed and otherwise ignored.
	 */
	private byte[] comprimeBloco(byte[] bloco, int qtBytesEntrada) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gos = new GZIPOutputStream(baos);
			gos.write(bloco, 0, qtBytesEntrada);
			gos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	public boolean isAutenticado() {
		return autenticado;
	}


	/**
	 * Pulls each file the server offers into caminhoArquivosRecebidos, writing it as name.RX and
	 * renaming it to its logical name once the server's total byte count is reached. Progress
	 * (file number, position, .RX size) is saved in the control file after each block so a later
	 * call can resume. Returns RX_OK, TX_ERRO_COMUNICACAO or a server fault code, and throws
	 * IOException on disk errors.
	 */
	public int receberArquivos(String caminhoArquivosRecebidos) throws IOException {

		boolean flagRestart = false;

		WEBTARetornoArquivoCTL retornoCTL = new WEBTARetornoArquivoCTL(caminhoArquivosRecebidos);

		String nomeArqToRx = "";

		File arqToRx = null;

		FileOutputStream fosArqToRx = null;

		// A name left in the control file means an earlier run stopped in the middle of a file.
		retornoCTL.abreArquivoCTL();

		if (retornoCTL.getNomeArq().length() > 0) {

			nomeArqToRx = caminhoArquivosRecebidos + File.separator + retornoCTL.getNomeArq() + ".RX";

			arqToRx = arquivoNaPasta(caminhoArquivosRecebidos, retornoCTL.getNomeArq() + ".RX");

			if (arqToRx.exists()) {

				// tamArq is the .RX length saved with the last block. A different length means
				// data was written after the last save, so the partial file is dropped and
				// reception of it restarts from position 0.
				if (arqToRx.length() != retornoCTL.getTamArq()) {
					if (!arqToRx.delete()) {
						this.webTaLog.write("Erro ao deletar arquivo para reinicio da recepcao (" + nomeArqToRx
								+ ")");
						throw new IOException("Erro ao deletar arquivo para reinicio da recepcao ("
								+ nomeArqToRx + "). Verifique as permissoes deste arquivo para que o " +
								"processo de recepcao possa funcionar corretamente.");
					} else {
						retornoCTL.setPos(0);
						retornoCTL.setTamArq(0);
						retornoCTL.gravaArquivoCTL();
					}
				}
			} else {
				// Without the partial file the saved position has no data behind it, so it is
				// reset.
				retornoCTL.setPos(0);
				retornoCTL.setTamArq(0);
				retornoCTL.gravaArquivoCTL();
			}

			// While flagRestart is set, an empty reply does not end reception: it discards the
			// partial file, clears the control file and asks again.
			flagRestart = true;
		}

		boolean finalizaRecepcaoDeArquivos = false;

		byte[] ll = new byte[TAMANHO_LL];

		boolean appendArquivo = true;

		while (!finalizaRecepcaoDeArquivos) {
			WSRetornoExTO blocoRecebido = null;

			try {
				// Each request uses the file number and position held in the control data. A fault
				// whose code is TX_ERRO_ARQUIVO waits and asks again, while other faults and
				// communication errors end the call with a code.
				blocoRecebido = receberBlocoWS(retornoCTL);
			} catch (WSWEBTAFault wsf) {
				if (wsf.getCodigo() == WEBTATransferencia.TX_ERRO_ARQUIVO) {
					this.webTaLog
							.write("Erro na chamada do WebService obterBlocoRetornoEx - " + wsf.getMessage1());
					try {
						Thread.sleep(SLEEP_SIST_INDISPONIVEL);
					} catch (InterruptedException ee) {
					}
					continue;
				}
				this.webTaLog.write("Erro na chamada do WebService obterBlocoRetornoEx - " + wsf.getMessage1());

				return wsf.getCodigo();
			} catch (RemoteException e) {
				this.webTaLog.write("Erro na chamada do WebService obterBlocoRetornoEx - " + e.getMessage());

				return WEBTATransferencia.TX_ERRO_COMUNICACAO;
			}

			// An empty logical name ends reception, except while flagRestart is set.
			if ((blocoRecebido.getNomeLogicoArquivo() == null) ||
					(blocoRecebido.getNomeLogicoArquivo().length() == 0)) {
				if (flagRestart) {

					// A partial file that is already gone has nothing left to discard.
					if (!arqToRx.delete() && arqToRx.exists()) {
						this.webTaLog.write("Erro ao deletar arquivo para reinicio da recepcao ("
								+ nomeArqToRx + ")");
						throw new IOException("Erro ao deletar arquivo para reinicio da recepcao ("
								+ nomeArqToRx + "). Verifique as permissoes deste arquivo para que o " +
								"processo de recepcao possa funcionar corretamente.");
					} else {
						retornoCTL.limpaArquivoCTL();
						// o arquivo parcial ja foi descartado
						flagRestart = false;
					}
				} else
					finalizaRecepcaoDeArquivos = true;
			} else {

				arqToRx = arquivoNaPasta(caminhoArquivosRecebidos,
						blocoRecebido.getNomeLogicoArquivo() + ".RX");

				// A file counts as new when the control data has no name or no position. An
				// existing .RX of the same name is then overwritten instead of appended to.
				if ((retornoCTL.getNomeArq().length() == 0) || (retornoCTL.getPos() == 0)) {
					this.webTaLog.write("Iniciando a recepcao do arquivo: " +
							blocoRecebido.getNomeLogicoArquivo());
					if (arqToRx.exists()) {
						appendArquivo = false;
					} else if (!arqToRx.createNewFile()) {
						this.webTaLog.write("Erro ao criar arquivo para inicio da recepcao (" +
								nomeArqToRx + ".RX" + ")");
						throw new IOException("Erro ao criar arquivo para inicio da recepcao ("
								+ nomeArqToRx + ".RX"
								+ "). Verifique as permissoes deste arquivo para que o " +
								"processo de recepcao possa funcionar corretamente.");
					}
				}

				try {
					fosArqToRx = new FileOutputStream(arqToRx, appendArquivo);
				} catch (FileNotFoundException fnfe) {
					this.webTaLog
							.write("Erro ao criar arquivo para inicio da recepcao ("
									+ nomeArqToRx + ".RX" + ")" + " (2) - " + fnfe.getMessage());
					throw new IOException("Erro ao criar arquivo para inicio da recepcao ("
							+ nomeArqToRx + ".RX"
							+ "). Verifique as permissoes deste arquivo para que o " +
							"processo de recepcao possa funcionar corretamente. - " + fnfe.getMessage());
				}

				// Overwriting applies only to the first write of a file; later blocks are
				// appended.
				if (!appendArquivo) {
					appendArquivo = true;
				}

				if (blocoRecebido.getConteudo().length > 0) {
					// Encrypted content gets a 4-byte big-endian length in front, the same layout
					// transmitirArquivo reads, while plain content is stored as is. For 8192 bytes
					// the prefix is 00 00 20 00.
					boolean txt = !blocoRecebido.isFlagArquivoCriptografado();
					for (int i = 0; i < TAMANHO_LL; i++) {
						int offset = (ll.length - 1 - i) * 8;
						ll[i] = (byte) ((blocoRecebido.getConteudo().length >>> offset) & 0x000000FF);
					}

					try {
						if (!txt) {
							fosArqToRx.write(ll);
						}
						fosArqToRx.write(blocoRecebido.getConteudo());
					} catch (IOException fnfe) {
						fosArqToRx.close();
						this.webTaLog.write("Erro ao gravar dados no arquivo em recepcao (" + nomeArqToRx + ".RX"
								+ ")" + " - " + fnfe.getMessage());
						throw new IOException("Erro ao gravar dados no arquivo em recepcao ("
								+ nomeArqToRx + ".RX"
								+ "). Verifique as permissoes deste arquivo ou espaco em disco para que o "
								+ "processo de recepcao possa funcionar corretamente. - " + fnfe.getMessage());
					}

					fosArqToRx.close();

					// The position advances by the count the server reports as read, not by the
					// bytes written here.
					retornoCTL.setPos(retornoCTL.getPos() + blocoRecebido.getQuantidadeBytesLidos());

					// Reaching the server's total byte count completes the file. The control file
					// is cleared before the rename, so the next request starts a new file.
					if (retornoCTL.getPos() == blocoRecebido.getQuantidadeBytesArquivo()) {
						retornoCTL.limpaArquivoCTL();

						File renameFile = arquivoNaPasta(caminhoArquivosRecebidos,
								blocoRecebido.getNomeLogicoArquivo());

						// If an older final file cannot be deleted, the .RX copy is kept and
						// reception goes on to the next file.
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

						// A failed rename is only logged, and the data stays in the .RX file.
						if (!arqToRx.renameTo(renameFile)) {
							this.webTaLog.write("Erro ao renomear arquivo. Nome temporario: " + arqToRx.getPath()
									+ " para Nome final:" + renameFile.getPath());
						}

						this.webTaLog.write("Finalizando a recepcao do arquivo: "
								+ blocoRecebido.getNomeLogicoArquivo());
						flagRestart = false;
					} else {
						// tamArq records the .RX length after this block, which the startup check
						// compares with the file on disk.
						retornoCTL.setNomeArq(blocoRecebido.getNomeLogicoArquivo());
						retornoCTL.setNumArq(blocoRecebido.getNumeroArquivo());
						retornoCTL.setTamArq(arqToRx.length());

						retornoCTL.gravaArquivoCTL();
					}
				} else
					fosArqToRx.close();
			}
		}
		return RX_OK;
	}

	/**
	 * Builds pasta/nome and refuses it when its canonical path leaves pasta, as with a nome of
	 * ../x. The separator added to the prefix keeps a sibling folder such as /rx2 from passing for
	 * /rx. Names here come from the server and from the control file.
	 */
	private File arquivoNaPasta(String pasta, String nome) throws IOException {
		String prefixo = new File(pasta + File.separator).getCanonicalPath();
		if (!prefixo.endsWith(File.separator))
			prefixo += File.separator;
		File arquivo = new File(pasta + File.separator + nome);
		if (!arquivo.getCanonicalPath().startsWith(prefixo)) {
			this.webTaLog.write("Nome de arquivo invalido (" + nome + ")");
			throw new IOException("Nome de arquivo invalido (" + nome + ")");
		}
		return arquivo;
	}

	/**
	 * One obterBlocoRetornoEx call that asks for at most MAX_TAM_BLOCO_RX bytes of file numArq
	 * from position pos. Unlike in autenticar, trace write errors propagate here as IOException.
	 */
	private WSRetornoExTO receberBlocoWS(WEBTARetornoArquivoCTL retornoCTL) throws WSWEBTAFault,
			RemoteException,
			IOException {
		WSRetornoExTO res;

		if (webTaTrace != null)
			webTaTrace.write("Entrou em obterBlocoRetornoEx(" + wssessaoto.getCTRL() + "," + retornoCTL.getNumArq()
					+ "," + retornoCTL.getPos() + "," + WEBTATransferencia.MAX_TAM_BLOCO_RX + ")");

		res = webTaProxy.obterBlocoRetornoEx(wssessaoto.getCTRL(), retornoCTL.getNumArq(), retornoCTL.getPos(),
				WEBTATransferencia.MAX_TAM_BLOCO_RX);

		if (webTaTrace != null)
			webTaTrace.write("Saiu de obterBlocoRetornoEx - NomeLogicoArquivo:" + res.getNomeLogicoArquivo()
					+ ", NumeroArquivo:" + res.getNumeroArquivo()
					+ ", QuantidadeBytesArquivo:" + res.getQuantidadeBytesArquivo()
					+ ", offSet:" + res.getQuantidadeBytesLidos());

		return res;

	}

	// Le o prefixo de 4 bytes (big-endian) com o tamanho do proximo bloco
	protected static int tamanhoProximoBloco(InputStream bis) throws IOException {
		// A read of fewer than 4 bytes, including end of file, raises IOException. The bytes
		// combine most significant first, so 00 00 01 00 gives 256.
		int read = 0;
		int tamBloco = 0;
		byte[] logicalLength = new byte[TAMANHO_LL];
		int umByteInterno = 0x8;
		read = bis.read(logicalLength);
		if (read < TAMANHO_LL) throw new IOException("Arquivo nao possui tamanho minimo");

		int controleBloco = 0xFF;
		for (int i = 0; i < logicalLength.length; i++) {
			int shift = (logicalLength.length - 1 - i) * umByteInterno;
			tamBloco += (logicalLength[i] & controleBloco) << shift;
		}
		return tamBloco;
	}

	/**
	 * Drops the character at index 0 only when it is an underscore and copies the rest, so _A_B
	 * becomes A_B, and a name without a leading underscore comes back unchanged.
	 */
	private String formatarNomeArquivo(String nomeArquivo) {
		StringBuffer stringBufferControle = new StringBuffer();
		int tamanhoString = nomeArquivo.length();
		for (int controle = 0; controle <= tamanhoString - 1; controle++) {
			if (nomeArquivo.charAt(0) == '_') {
				if (!(controle == 0))
					stringBufferControle.append(nomeArquivo.charAt(controle));
			} else {
				if (nomeArquivo.charAt(0) != '_') {
					stringBufferControle.append(nomeArquivo.charAt(controle));
				}
			}
		}
		return stringBufferControle.toString();
	}

	/**
	 * Returns the last token of the path split on the separator characters, or null when there is
	 * none. /dados/rem/A.TXT gives A.TXT, and a path made only of separators gives null.
	 */
	private String obterArquivo(String arquivo) {
		StringTokenizer stringToken = new StringTokenizer(arquivo, File.separator);
		int pontoToken = stringToken.countTokens();
		int pontoControle = 1;
		String retorno = null;
		while (stringToken.hasMoreTokens()) {
			if (pontoControle == pontoToken) {
				retorno = stringToken.nextToken();
				continue;
			}
			stringToken.nextToken();
			pontoControle++;
		}
		return retorno;
	}

	private boolean existeIniUnderLineCaracter(String value) {
		// Requires a non-empty string, since charAt(0) throws on empty input.
		return value.charAt(0) == '_';
	}

	/**
	 * autenticado is cleared before the server call, so it is false even if encerrarSessao fails.
	 * A RemoteException from that call is ignored, and trace errors are dropped.
	 */
	public void desautenticar() {

		autenticado = false;

		try {
			if (webTaTrace != null)
				webTaTrace.write("Entrou em encerrarSessao(" + wssessaoto.getCTRL() + ")");
		} catch (IOException e) {
		}
		try {
			webTaProxy.encerrarSessao(wssessaoto
					.getCTRL());

			try {
				if (webTaTrace != null)
					webTaTrace.write("Saiu de encerrarSessao");
			} catch (IOException e) {
			}
		} catch (RemoteException r) {
		}
	}
}
