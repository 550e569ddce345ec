/*
 * Stand-in for the mp3recorder library's LameUtil (com.czt.mp3recorder.util, not served by any
 * registry). The original is a JNI wrapper around the native libmp3lame. This version hands the
 * work to jump3r, a pure-Java port of LAME served by Maven Central (de.sciss:jump3r:1.0.5, LGPL),
 * through its de.sciss.jump3r.lowlevel.LameEncoder. The output is a real MP3 frame stream.
 * jump3r describes its formats with javax.sound.sampled.AudioFormat. That class is in the JDK, so
 * this works wherever the app runs on a JVM (Robolectric), but not on an Android device, whose
 * runtime has no javax.sound.
 * The call contract is the native one: init(...) once per recording; encode returns the number of
 * bytes written into mp3buf, or -1 if mp3buf is too small or init was not called; flush writes the
 * last frames and returns their length; close frees the encoder.
 */
package com.czt.mp3recorder.util;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import de.sciss.jump3r.lowlevel.LameEncoder;

public final class LameUtil {

    private static LameEncoder encoder;
    private static int channels;

    private LameUtil() {
    }

    /**
     * @param inSampleRate  PCM sample rate in Hz
     * @param inChannels    1 for mono, 2 for stereo
     * @param outSampleRate MP3 sample rate in Hz
     * @param outBitrate    MP3 bit rate in kbit/s
     * @param quality       LAME quality, 0 (best, slowest) to 9 (worst, fastest)
     */
    public static synchronized void init(int inSampleRate, int inChannels, int outSampleRate,
                                         int outBitrate, int quality) {
        close();
        channels = inChannels == 2 ? 2 : 1;
        AudioFormat source = new AudioFormat(inSampleRate, 16, channels, true, false);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(LameEncoder.P_BITRATE, outBitrate);
        properties.put(LameEncoder.P_QUALITY, quality);
        properties.put(LameEncoder.P_CHMODE, channels == 1 ? "mono" : "jointstereo");
        properties.put(LameEncoder.P_VBR, Boolean.FALSE);
        AudioFormat target = new AudioFormat(LameEncoder.MPEG1L3, outSampleRate,
                AudioSystem.NOT_SPECIFIED, channels, AudioSystem.NOT_SPECIFIED,
                AudioSystem.NOT_SPECIFIED, false, properties);
        encoder = new LameEncoder(source, target);
    }

    /**
     * Encodes samples PCM samples per channel (right is ignored for mono) into mp3buf.
     *
     * @return the number of MP3 bytes written into mp3buf, or -1 on error
     */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * channels * 2];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = putLittleEndian(pcm, p, left[i]);
            if (channels == 2) {
                p = putLittleEndian(pcm, p, right[i]);
            }
        }
        try {
            return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /** Writes the MP3 frames still held by the encoder into mp3buf and returns their length. */
    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        return encoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private static int putLittleEndian(byte[] out, int pos, short sample) {
        out[pos] = (byte) sample;
        out[pos + 1] = (byte) (sample >> 8);
        return pos + 2;
    }
}
