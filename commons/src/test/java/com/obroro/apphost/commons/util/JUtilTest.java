/*
 * Tests the small utilities: protocol numbers, SLN to WAV conversion, shell calls, the log folder
 * reader, NTP seconds, date and list parsing, the criteria map, the check-out date rule, and the
 * string and password helpers. Most checks pin an exact output, so changing a format in any of
 * these helpers means changing its test here.
 */
package com.obroro.apphost.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import com.obroro.apphost.commons.entity.JErrors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JUtilTest {

	@Test
	void protocolNumberIsYearMonthAndPaddedSeed() {
		// The expected number is the year and month of the given date, 202403, followed by the
		// seed padded with zeros to ten digits.
		assertEquals("202403" + "0000000042", JProtocolGenerator.generate(42, new DateTime(2024, 3, 5, 10, 0)));
	}

	@Test
	void slnBecomesEightKhzMonoWav(@TempDir Path dir) throws Exception {
		// 1001 zero bytes read as 16-bit mono make 500 whole frames; the odd last byte does not
		// count as a frame.
		Path sln = Files.write(dir.resolve("a.sln"), new byte[1001]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JSln2WavConverter(sln).writeToOutputStream(out);

		AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(out.toByteArray()));
		AudioFormat format = wav.getFormat();
		assertEquals(8000f, format.getSampleRate());
		assertEquals(16, format.getSampleSizeInBits());
		assertEquals(1, format.getChannels());
		assertEquals(500, wav.getFrameLength());
	}

	@Test
	void shellReportsExitStatus() {
		// sh reports success as true and a failing or unknown command as false, while exec returns
		// the output and throws IllegalArgumentException when the command fails.
		assertTrue(JShell.sh("true"));
		assertFalse(JShell.sh("false"));
		assertFalse(JShell.sh("no-such-command-here"));
		assertEquals("hi\n", JShell.exec("echo hi"));
		assertThrows(IllegalArgumentException.class, () -> JShell.exec("false"));
	}

	@Test
	void logFilesAreListedReadAndDeletedInsideTheirFolder(@TempDir Path root) throws IOException {
		Path dir = Files.createDirectory(root.resolve("logs"));
		Path old = Files.write(dir.resolve("old.log"), new byte[1536]);
		// The file is 1536 bytes, which is 1.5 KB; String.format uses the default locale, the same
		// decimal mark the size text is compared with.
		Files.setLastModifiedTime(old, FileTime.fromMillis(System.currentTimeMillis() - 3600_000));
		Files.write(dir.resolve("new.log"), "line".getBytes());
		// outside.log sits beside the log folder; the ../ names below must be refused with
		// IOException and must leave that file in place.
		Files.write(root.resolve("outside.log"), "secret".getBytes());
		JLogUtils logs = new JLogUtils(dir.toString());

		assertEquals(Arrays.asList("new.log", "old.log"),
				logs.listLogFiles().stream().map(JLogUtils.LogFile::getName).collect(Collectors.toList()));
		assertEquals(String.format("%.2f KB", 1.5), logs.listLogFiles().get(1).getSize());
		assertArrayEquals("line".getBytes(), logs.readLogFile("new.log"));
		assertThrows(IOException.class, () -> logs.readLogFile("../outside.log"));
		assertThrows(IOException.class, () -> logs.deleteLogFile("../outside.log"));
		logs.deleteLogFile("new.log");
		assertFalse(Files.exists(dir.resolve("new.log")));
		assertTrue(Files.exists(root.resolve("outside.log")));
	}

	@Test
	void ntpSecondsBecomeDates() {
		JNTPConverter ntp = new JNTPConverter();
		// 3661 seconds after the NTP start is 01:01:01 on 1 January 1900.
		assertEquals(new DateTime(1900, 1, 1, 1, 1, 1), ntp.parseNTP(3661));
		// leap day, and the last days of a 4-year and of a 400-year block
		for (LocalDateTime d : new LocalDateTime[] { LocalDateTime.of(2024, 2, 29, 12, 34, 56),
				LocalDateTime.of(2024, 12, 31, 23, 59, 59), LocalDateTime.of(2000, 12, 31, 8, 0, 0) }) {
			// The offset is 25567 days of 86400 seconds, from 1900 to 1970, which turns Unix
			// seconds into the 1900-based count; the expected DateTime uses the same fields in the
			// default zone.
			long seconds = d.toEpochSecond(ZoneOffset.UTC) + 2208988800L;
			assertEquals(new DateTime(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getHour(), d.getMinute(), d.getSecond()),
					ntp.parseNTP(seconds));
		}
	}

	@Test
	void datesAndListsAreParsed() {
		assertEquals(new DateTime(2024, 3, 5, 0, 0), JDateUtils.parseValidDateTime("2024-03-05"));
		assertEquals(new DateTime(2024, 3, 5, 10, 20), JDateUtils.parseValidDateTimeCompletingOriginalWithSecond("2024/03/05 10:20"));
		assertEquals(new DateTime(2024, 3, 5, 0, 0), JConvertStringsToDateTime.convertStrings("05/03/2024", "dd/MM/yyyy"));
		// 30000000000 exceeds the int range, so the list must hold longs.
		assertEquals(Arrays.asList(1L, 2L, 30000000000L), JArrayUtils.parseLongList("[1,2,30000000000]"));
	}

	@Test
	void criteriaMapIsBuiltUnmodifiable() {
		// The criteria map keeps insertion order, {1=a, 2=3}, and rejects later puts.
		Map<Long, Object> map = JCriteria.of(1L, "a").put(2L, 3).build();
		assertEquals("{1=a, 2=3}", map.toString());
		assertThrows(UnsupportedOperationException.class, () -> map.put(4L, "x"));
	}

	@Test
	void checkoutDateMustNotBePast() {
		// Today's date passes and yesterday's fails with a message; null counts as valid, while
		// unparseable text does not.
		JErrors today = JIsValidateProtocol.isDateValid(LocalDate.now().toString());
		JErrors yesterday = JIsValidateProtocol.isDateValid(LocalDate.now().minusDays(1).toString());
		assertTrue(today.isValid());
		assertFalse(yesterday.isValid());
		assertNotNull(yesterday.getMessage());
		assertTrue(JIsValidateProtocol.isDateValid(null).isValid());
		assertFalse(JIsValidateProtocol.isDateValid("not a date").isValid());
		assertTrue(JIsValidateProtocol.isNullOrEmpty(" "));
		assertFalse(JIsValidateProtocol.isNullOrEmpty("x"));
		assertTrue(JIsValidateProtocol.stringContainsNumber("room 101"));
		assertFalse(JIsValidateProtocol.stringContainsNumber("room"));
	}

	@Test
	void stringRules() {
		assertTrue(JStringUtils.isBlank(null) && JStringUtils.isBlank("") && JStringUtils.isBlank(" \t"));
		assertEquals("fb", JStringUtils.isBlankThen(" ", "fb"));
		assertEquals("v", JStringUtils.isBlankThen("v", "fb"));
		assertEquals("101@hotel.com", JStringUtils.buildEmail("101", "hotel.com"));
		assertEquals("ana", JStringUtils.getEmailUser("ana@x.org"));
		assertEquals("x.org", JStringUtils.getEmailDomain("ana@x.org"));
		assertEquals("", JStringUtils.getEmailUser(null));
		assertEquals("", JStringUtils.getEmailDomain("ana"));
		// Padding never cuts, so 12345 stays five characters, while fixedSize4Right cuts it to
		// 1234.
		assertEquals("12  ", JStringUtils.completeWhiteSpaceRight("12", 4));
		assertEquals("12345", JStringUtils.completeWhiteSpaceRight("12345", 4));
		assertEquals("   ", JStringUtils.completeWhiteSpaceRight(null, 3));
		assertEquals("1   ", JStringUtils.fixedSize4Right("1"));
		assertEquals("1234", JStringUtils.fixedSize4Right("12345"));
		assertEquals("ba7636373b41d9e2f21ad155e806639ad2ece9a3b7841b1c721466f4d865d212", JPasswordUtils.hashPassword("abc"));
	}
}
