/*
 * Checks that a JPackageAPI frame is built and parsed with its command, padded body and checksum.
 * A change to the body or the sum must make the checksum check fail. A package parsed from bytes
 * must keep its content while other packages are built afterwards.
 */
package com.obroro.apphost.record.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JPackageAPITest {

	@Test
	void frameHoldsCommandBodyAndSumAndABadSumIsRefused() {
		byte[] bytes = new JPackageAPI(0x43, "OK").getBytes();
		// Command byte, 255-byte zero-padded body, 16-bit sum low byte first.
		assertEquals(258, bytes.length);
		assertEquals(0x43, bytes[0]);
		assertEquals('O', bytes[1]);
		assertEquals('K', bytes[2]);
		assertEquals(0, bytes[3]);
		// 0x43 + 79 + 75 + 0xBA = 407, so the low byte is 151 and the high byte is 1.
		int sum = 0x43 + 'O' + 'K' + 0xBA;
		assertEquals(sum & 0xff, bytes[256] & 0xff);
		assertEquals(sum >> 8, bytes[257] & 0xff);

		JPackageAPI read = new JPackageAPI(bytes);
		assertTrue(read.isValidCRC());
		assertEquals(0x43, read.getCommand());
		assertEquals("OK", JCommomAPI.formatApiString(read.getBody()));

		bytes[2] = 'X';
		assertFalse(new JPackageAPI(bytes).isValidCRC(), "body changed after the sum");
		bytes[2] = 'K';
		// This raises the stored high byte from 1 to 2, so it no longer matches the computed sum.
		bytes[257]++;
		assertFalse(new JPackageAPI(bytes).isValidCRC(), "sum changed");
	}

	@Test
	void heldPackageKeepsItsContentWhenOthersAreBuilt() {
		JPackageAPI held = new JPackageAPI(new JPackageAPI(0x43, "OK").getBytes());
		// Packages are built from a string and then from a 258-byte frame of zeros; neither may
		// change held.
		new JPackageAPI(0x09, "127.0.0.2");
		new JPackageAPI(new byte[258]);
		assertEquals(0x43, held.getCommand());
		assertEquals("OK", JCommomAPI.formatApiString(held.getBody()));
		assertTrue(held.isValidCRC());
	}

}
