/*
 * Runs external commands without a shell, since Runtime.exec splits the string on whitespace. sh
 * only reports whether the exit code was zero.
 */
package com.obroro.apphost.commons.util;

import java.util.Scanner;

public class JShell {
	
	private JShell() {
		throw new AssertionError();
	}
	
	public static boolean sh(String cmd) {
		int exit;
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			exit = proc.waitFor();
		} catch (Exception e) {
			exit = -1;
		}

		return exit == 0;
	}

	/**
	 * Returns standard output line by line and throws IllegalArgumentException on a nonzero exit,
	 * or on any exception, which is recorded as exit -1.
	 */
	public static String exec(String cmd) {
		StringBuilder sb = new StringBuilder();
		int exit;
		
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			// Output is read to the end before waitFor, so a full output pipe cannot stall the
			// child while this thread waits.
			try (Scanner s = new Scanner(proc.getInputStream())) {
				while (s.hasNext())
				    sb.append(s.nextLine()).append('\n');
			}
			exit = proc.waitFor();
		} catch (Exception e) {
			exit = -1;
		}

		if (exit != 0)
			throw new IllegalArgumentException("exit " + exit + " for '" + cmd + "'");
		
		return sb.toString();
	}

}
