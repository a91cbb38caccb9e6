/*
 * Static converters from transfer objects into JCDR and JHosting entities. Each method creates a
 * new entity and copies fields by hand. The variants differ in which fields they fill, whether
 * they parse date strings with the shared per-thread formatter, and whether source and destination
 * are swapped. In the two string-date variants the parse runs before any field is copied, so a
 * ParseException is reported and the returned JCDR has none of the DTO's fields copied; other
 * exceptions, such as a non-numeric cost, propagate.
 */
package com.obroro.apphost.commons.util;

import com.obroro.apphost.commons.entity.JCDR;
import com.obroro.apphost.commons.entity.JHosting;
import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.dto.JHostingDto;
import com.obroro.apphost.commons.entity.enums.ELanguage;
import com.obroro.apphost.commons.entity.enums.ETicketType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JConvertEntityDtoToEntity {

	private static final Logger LOGGER = LoggerFactory.getLogger(JConvertEntityDtoToEntity.class);

	/**
	 * One per thread, since SimpleDateFormat is not thread-safe; input dates must match this
	 * pattern exactly.
	 */
	private static final ThreadLocal<SimpleDateFormat> FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	/**
	 * Check-in and check-out are day-only strings of the form yyyy-MM-dd;
	 * JDateUtils.parseValidDateTime appends midnight, or one o'clock if midnight fails to parse,
	 * and a null date stays null. The language goes through ELanguage.valueOfIsionAbbr unchanged.
	 */
	public static JHosting hostingDtoToHosting(JHostingDto hostingDto) {
		JHosting hosting = new JHosting();
		hosting.setEmail(hostingDto.getEmail());
		hosting.setGuestName(hostingDto.getGuestName());
		hosting.setGuestLastName(hostingDto.getGuestLastName());
		hosting.setCheckinDate(hostingDto.getCheckinDate() != null ? JDateUtils.parseValidDateTime(hostingDto.getCheckinDate()) : null);
		hosting.setCheckoutDate(hostingDto.getCheckoutDate() != null ? JDateUtils.parseValidDateTime(hostingDto.getCheckoutDate()) : null);
		hosting.setLanguage(ELanguage.valueOfIsionAbbr(hostingDto.getLanguage()));
		hosting.setShared(hostingDto.isShared());
		hosting.setGuestNumber(hostingDto.getGuestNumber());
		hosting.setGender(hostingDto.getGender());
		hosting.setReservationNumber(hostingDto.getNumberReservation());
		return hosting;
	}

	public static JCDR cdrDtoToCdr(JCDRDto cdrDto) {
		JCDR cdr = new JCDR();
		
		try {
			// The T becomes a space and the text is cut before its last dot, so
			// yyyy-MM-ddTHH:mm:ss.SSS+offset becomes yyyy-MM-dd HH:mm:ss. The cut index is taken
			// from the original string, which is safe because the replacement keeps the length. A
			// string with no dot gives substring(0, -1), which throws
			// StringIndexOutOfBoundsException, and that exception is not caught here.
			Date parseDate = FORMAT.get().parse(cdrDto
					.getDateTimeStr()
					.replace("T", " ")
					.substring(0, cdrDto.getDateTimeStr().lastIndexOf(".")));
			
			// SimpleDateFormat reads the string in the JVM default time zone, so the millis depend
			// on that zone.
			long dateLong = parseDate.getTime();
			
			LOGGER.debug("(cdrDtoToCdr)DATE-STR: " + FORMAT.get().format(parseDate));
			LOGGER.debug("(cdrDtoToCdr)DATE-LONG: " + dateLong);
			
			cdr.setAccount_code(cdrDto.getAccount_code());
			cdr.setCallType(cdrDto.getCallType());
			// Cost travels as text; a non-numeric value throws NumberFormatException past the
			// ParseException handler.
			cdr.setCost(Float.valueOf(cdrDto.getCost()));
			cdr.setDateTimeLong(dateLong);
			cdr.setDateTime(new DateTime(dateLong));
			cdr.setDestination(cdrDto.getDestination());
			// The duration is printed and reparsed, so it must print as a plain integer.
			cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
			cdr.setId(cdrDto.getId());
			cdr.setInfo(cdrDto.getInfo());
			// Dots are stripped before parsing, so 1234.56 becomes 123456. JProtocolGenerator then
			// prefixes the current year and two-digit month and pads the number to ten digits,
			// giving year, month, then 0000123456.
			cdr.setLinkedId(JProtocolGenerator.generate(Long.valueOf((!cdrDto.getLinkedId().contains(".")? cdrDto.getLinkedId() : cdrDto.getLinkedId().replace(".", "")))));
			cdr.setRecording_file(cdrDto.getRecording_file());
			cdr.setSource(cdrDto.getSource());
			cdr.setStatus(cdrDto.getStatus());
			cdr.setTicketType(cdrDto.getTicketType());
			cdr.setTrunk(cdrDto.getTrunk());
			cdr.setTransfer_extension(cdrDto.getTransfer_extension());
			cdr.setRoutePbx(cdrDto.getRoutePbx());
			cdr.setDuration_ticket(cdrDto.getDuration_ticket());
		} catch (ParseException ex) {
			LOGGER.error("", ex);
		}
		
		return cdr;
	}

	/**
	 * Unlike cdrDtoToCdr, this uses the DTO's dateTime value rather than its string form. It fills
	 * account code, info, linked id, recording file, status and trunk with empty strings instead
	 * of copying them.
	 */
	public static JCDR cdrDtoToLcdr(JCDRDto cdrDto) {
		JCDR cdr = new JCDR();
		cdr.setAccount_code("");
		cdr.setCallType(cdrDto.getCallType());
		cdr.setCost(Float.valueOf(cdrDto.getCost()));
		cdr.setDateTime(new DateTime(cdrDto.getDateTime()));
		cdr.setDestination(cdrDto.getDestination());
		cdr.setDuration(Integer.valueOf(String.valueOf(cdrDto.getDuration())));
		cdr.setId(cdrDto.getId());
		cdr.setInfo("");
		cdr.setLinkedId("");
		cdr.setRecording_file("");
		cdr.setSource(cdrDto.getSource());
		cdr.setStatus("");
		cdr.setTicketType(cdrDto.getTicketType());
		cdr.setTrunk("");
		return cdr;
	}

	/**
	 * For a RECEIVED ticket the DTO's source goes to destination and its destination to source.
	 * Other ticket types are copied as given, as in cdrDtoFluxToCdr. Cost, info, status and trunk
	 * are left unset.
	 */
	public static JCDR cdrDtoFluxToCdrSrcByDst(JCDRDto cdrFlux) {
		JCDR cdr = new JCDR();
		cdr.setAccount_code(cdrFlux.getAccount_code());
		cdr.setDateTime(new DateTime(cdrFlux.getDateTime()));
		cdr.setCallType(cdrFlux.getCallType());
		cdr.setDestination(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getSource() : cdrFlux.getDestination());
		cdr.setDuration(Integer.valueOf(String.valueOf(cdrFlux.getDuration())));
		cdr.setDuration_ticket(cdrFlux.getDuration_ticket());
		cdr.setId(cdrFlux.getId());
		cdr.setLinkedId(cdrFlux.getLinkedId());
		cdr.setSource(cdrFlux.getTicketType() == ETicketType.RECEIVED ? cdrFlux.getDestination() : cdrFlux.getSource());
		cdr.setTicketType(cdrFlux.getTicketType());
		
		return cdr;
	}

	/**
	 * Same fields as cdrDtoFluxToCdrSrcByDst, but source and destination are copied unchanged for
	 * every ticket type.
	 */
	public static JCDR cdrDtoFluxToCdr(JCDRDto cdrFlux) {
		JCDR cdr = new JCDR();
		cdr.setAccount_code(cdrFlux.getAccount_code());
		cdr.setDateTime(new DateTime(cdrFlux.getDateTime()));
		cdr.setCallType(cdrFlux.getCallType());
		cdr.setDestination(cdrFlux.getDestination());
		cdr.setSource(cdrFlux.getSource());
		cdr.setDuration(Integer.valueOf(String.valueOf(cdrFlux.getDuration())));
		cdr.setDuration_ticket(cdrFlux.getDuration_ticket());
		cdr.setId(cdrFlux.getId());
		cdr.setLinkedId(cdrFlux.getLinkedId());
		cdr.setTicketType(cdrFlux.getTicketType());
		
		return cdr;
	}

	public static JCDR cdrDtoAsteriskToCdr(JCDRDto cdrAst) {
		JCDR cdr = new JCDR();
		try {
			// Start, answer and end must each match yyyy-MM-dd HH:mm:ss exactly; one mismatch
			// skips every field below.
			long startLong = FORMAT.get().parse(cdrAst.getDateStart()).getTime();
			long answerLong = FORMAT.get().parse(cdrAst.getDateAnswer()).getTime();
			long endLong = FORMAT.get().parse(cdrAst.getDateEnd()).getTime();
			
			cdr.setId(cdrAst.getId());
			cdr.setStart(new DateTime(startLong));
			cdr.setAnswer(new DateTime(answerLong));
			cdr.setEnd(new DateTime(endLong));
			cdr.setLinkedId(cdrAst.getLinkedId());
			cdr.setTicketType(cdrAst.getTicketType());
			cdr.setClid(cdrAst.getClid());
			// Each plus sign becomes a zero, so +123 is stored as 0123.
			cdr.setSource(cdrAst.getSource().replaceAll("\\+", "0"));
			cdr.setDestination(cdrAst.getDestination().replaceAll("\\+", "0"));
			cdr.setContext(cdrAst.getContext());
			cdr.setPeerSrc(cdrAst.getPeerSrc());
			cdr.setPeerDst(cdrAst.getPeerDst());
			cdr.setDuration(Integer.valueOf(String.valueOf(cdrAst.getDuration())));
			cdr.setDisposition(cdrAst.getDisposition());
			cdr.setSync(cdrAst.getSync());
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return cdr;
	}

}
