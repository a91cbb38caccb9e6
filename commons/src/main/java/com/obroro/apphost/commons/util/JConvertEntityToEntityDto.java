/*
 * Copies a JCDR into a new JCDRDto field by field, the reverse of cdrDtoToCdr in
 * JConvertEntityDtoToEntity.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.dto.JCDRDto;

public final class JConvertEntityToEntityDto {

	public static JCDRDto cdrToCdrDto(JCDR cdr) {
		JCDRDto cdrDto = new JCDRDto();
		cdrDto.setId(cdr.getId());
		cdrDto.setAccount_code(cdr.getAccount_code());
		cdrDto.setCallType(cdr.getCallType());
		// Cost becomes text here, and cdrDtoToCdr reads it back with Float.valueOf.
		cdrDto.setCost(String.valueOf(cdr.getCost()));
		cdrDto.setDateTime(cdr.getDateTimeLong());
		// Joda's toString gives yyyy-MM-ddTHH:mm:ss.SSS plus offset, the shape cdrDtoToCdr cuts at
		// the last dot; a null getDateTime() throws here.
		cdrDto.setDateTimeStr(cdr.getDateTime().toString());
		cdrDto.setDestination(cdr.getDestination());
		cdrDto.setDuration(cdr.getDuration());
		cdrDto.setInfo(cdr.getInfo());
		cdrDto.setLinkedId(cdr.getLinkedId());
		cdrDto.setRecording_file(cdr.getRecording_file());
		cdrDto.setSource(cdr.getSource());
		cdrDto.setStatus(cdr.getStatus());
		cdrDto.setTicketType(cdr.getTicketType());
		cdrDto.setTrunk(cdr.getTrunk());
		cdrDto.setTransfer_extension(cdr.getTransfer_extension());
		cdrDto.setRoutePbx(cdr.getRoutePbx());
		cdrDto.setDuration_ticket(cdr.getDuration_ticket());
		cdrDto.setSync(cdr.getSync());
		
		return cdrDto;
	}

}
