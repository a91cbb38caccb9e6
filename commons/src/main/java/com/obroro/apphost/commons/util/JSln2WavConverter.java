/*
 * Wraps raw headerless PCM bytes, given directly or read from a file, in a WAV container, treating
 * them as 8 kHz mono 16-bit signed little-endian samples and letting javax.sound write header and
 * data to the caller's stream.
 */
package com.obroro.apphost.commons.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class JSln2WavConverter {

	private Path path;
	private byte[] sourceBytes;

	public JSln2WavConverter(Path path) {
		this.path = path;
	}

	public JSln2WavConverter(byte[] sourceBytes) {
		this.sourceBytes = sourceBytes;
	}

	public void writeToOutputStream(OutputStream out) throws IOException {

		if (sourceBytes == null) {
			// The file is read only on the first call; the bytes are kept so later calls reuse
			// them.
			sourceBytes = Files.readAllBytes(path);
		}
		AudioFormat format = getDefaultWavFormat();
		// Frames are 2 bytes here, so 1001 bytes give 500 frames and the odd trailing byte is not
		// written.
		long framesCount = sourceBytes.length / format.getFrameSize();

		try (AudioInputStream audioInputStream = new AudioInputStream(new ByteArrayInputStream(sourceBytes),
				format, framesCount)) {

			AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, out);
		}
	}

	/**
	 * These values must match how the source bytes were recorded, or the samples play back
	 * wrongly.
	 */
	private AudioFormat getDefaultWavFormat() {
		float sampleRate = 8000.0f;
		int sampleSizeInBits = 16;
		int channels = 1;
		boolean signed = true;
		boolean bigEndian = false;
		return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
	}

}
