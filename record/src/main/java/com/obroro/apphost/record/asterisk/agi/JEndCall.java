/*
 * Handles a finished call's CDR. It rebuilds the record from channel variables, then takes one of
 * two paths. When DIALSTATUS is not ANSWER it deletes the call's files. Otherwise it writes the
 * CDR as JSON and posts it to the CDR service. The files are keyed by the channel's linkedid under
 * /var/spool/asterisk/recording, the same name JVerifyLicenses gives the MixMonitor recording.
 */
package com.obroro.apphost.record.asterisk.agi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.enums.ETicketType;
import com.obroro.apphost.record.JMain;
import com.obroro.apphostcdrclient.service.impl.JCdrService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;
import org.asteriskjava.fastagi.BaseAgiScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

import retrofit2.Response;

public class JEndCall extends BaseAgiScript {

	private final Logger LOGGER = LoggerFactory.getLogger(JEndCall.class);
	private JCdrService cdrService;

	/**
	 * Saves and sends the CDR of answered calls; removes the recording files otherwise.
	 */
	public void service(AgiRequest request, AgiChannel channel) throws AgiException {
		try {
			exec("NoOp", new String[] { "Iniciada execução da AGI" });
			// The CDR client is looked up from the static application context in JMain on every
			// request; a failed lookup raises BeansException, handled below.
			cdrService = JMain.ctx.getBean(JCdrService.class);
			JCDRDto dto = getObjectTraceRec();
			// A null DIALSTATUS counts as unanswered too, so the .json, .gsm and .mp3 files for
			// that linkedid are removed; File.delete just returns false for a file that is absent.
			if (dto.getDisposition() == null || !dto.getDisposition().equals("ANSWER")) {
				new File("/var/spool/asterisk/recording/" + dto.getLinkedId() + ".json").delete();
				new File("/var/spool/asterisk/recording/" + dto.getLinkedId() + ".gsm").delete();
				new File("/var/spool/asterisk/recording/" + dto.getLinkedId() + ".mp3").delete();
			} else {
				// The JSON is written before the POST, so the local copy stays even if sending
				// fails, since both methods log and swallow their own I/O errors.
				saveToJson(dto);
				sendCdrAsteriskToRestCdr(dto);
			}
		} catch (AgiException | BeansException ex) {
			exec("NoOp", new String[] { "Ocorreu um erro inesperado na AGI" });
			LOGGER.error("Erro na AGI", ex);
		} finally {
			exec("NoOp", new String[] { "Execução da AGI finalizada" });
		}
	}

	public void saveToJson(JCDRDto dto) throws AgiException {
		try {
			exec("NoOp", new String[] { "Salvando arquivo json" });
			File fileRecJson = new File("/var/spool/asterisk/recording/" + dto.getLinkedId() + ".json");
			if (!fileRecJson.exists())
				fileRecJson.createNewFile();
			String json = new ObjectMapper().writeValueAsString(dto);
			byte[] jsonBytes = json.getBytes();
			Files.write(fileRecJson.toPath(), jsonBytes);
			exec("NoOp", new String[] { "Arquivo json salvo com sucesso" });
		} catch (IOException ex) {
			exec("NoOp", new String[] { "Erro ao salver arquivo json" });
			LOGGER.error(ex.getLocalizedMessage(), ex);
		}
	}

	public JCDRDto getObjectTraceRec() throws AgiException {
		JCDRDto cdrAstDto = new JCDRDto();
		cdrAstDto.setDateStart(getVariable("CDR(start)"));
		cdrAstDto.setDateAnswer(getVariable("CDR(answer)"));
		cdrAstDto.setDateEnd(getVariable("CDR(end)"));
		cdrAstDto.setLinkedId(getVariable("CHANNEL(linkedid)"));
		// TYPE_CALL (SAIDA or ENTRADA) and, for outbound calls, PEER are set on the channel by
		// JVerifyLicenses earlier in the call.
		cdrAstDto.setTicketType(ETicketType.valueOfTypeAsterisk(getVariable("TYPE_CALL")));
		cdrAstDto.setClid(getVariable("CDR(clid)"));
		cdrAstDto.setSource(getVariable("CALLERID(name)"));
		cdrAstDto.setDestination(getVariable("CDR(dst)"));
		cdrAstDto.setContext(getVariable("CDR(dcontext)"));
		cdrAstDto.setPeerSrc(getVariable("CDR(src)"));
		cdrAstDto.setPeerDst(getVariable("PEER"));
		cdrAstDto.setDuration(Integer.valueOf(getVariable("CDR(duration)")));
		cdrAstDto.setDisposition(getVariable("DIALSTATUS"));
		return cdrAstDto;
	}

	private void sendCdrAsteriskToRestCdr(JCDRDto dto) throws AgiException {
		try {
			exec("NoOp",new String[]{"Enviando CDR para AppHostCDR" + dto.toString()});
			Response<Boolean> response = cdrService.postCdrAsterisk(dto);
			if (response.isSuccessful()) {
				exec("NoOp", new String[]{"CDR enviado para AppHostCDR com sucesso"});
			} else {
				// A non-2xx response becomes an IOException carrying the error body, so it reaches
				// the same catch, which logs it and returns normally.
				throw new IOException(response.errorBody().string());
			}
		} catch (IOException | AgiException ex) {
			exec("NoOp", new String[] { "Erro ao enviar CDR para AppHostCDR" });
			LOGGER.error(ex.getLocalizedMessage(), ex);
		}
	}

}
