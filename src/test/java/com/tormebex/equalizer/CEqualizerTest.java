/*
 * Tests CEqualizer.Filter on synthetic sine tones, each packed into 889-byte frames of 441 samples
 * at 44.1 kHz, so a frame lasts 10 ms. gain feeds ten consecutive frames of one continuous tone
 * and compares the RMS of the last output frame with that of the last input frame. The tests
 * expect a 100 Hz tone to be boosted and a 1300 Hz tone to be cut. They also expect a full-scale
 * 60 Hz tone to be clipped rather than wrapped to the opposite sign.
 */
package com.tormebex.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

public class CEqualizerTest {
    private static final int SAMPLES = 441;
    private static final double RATE = 44100;

    /**
     * A frame as Filter reads it: 4 header bytes, then 441 little-endian 16-bit samples.
     */
    private static ByteBuffer frame(short[] samples) {
        // 889 = 4 + 441 × 2, and the header bytes stay zero.
        byte[] bytes = new byte[889];
        for (int i = 0; i < SAMPLES; i++) {
            bytes[4 + 2 * i] = (byte) samples[i];
            bytes[5 + 2 * i] = (byte) (samples[i] >> 8);
        }
        return ByteBuffer.wrap(bytes);
    }

    private static short[] samples(byte[] frame) {
        short[] samples = new short[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            // The low byte is masked so it is not sign-extended, while the high byte keeps its
            // sign; for example, bytes 0x18 and 0xFC give -1000.
            samples[i] = (short) ((frame[4 + 2 * i] & 0xff) | (frame[5 + 2 * i] << 8));
        }
        return samples;
    }

    private static short[] tone(double hz, double amplitude, int frameIndex) {
        short[] samples = new short[SAMPLES];
        for (int i = 0; i < SAMPLES; i++) {
            // The phase uses the absolute sample index, frameIndex × 441 + i, so consecutive
            // frames continue one sine without a jump.
            samples[i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * (frameIndex * SAMPLES + i) / RATE));
        }
        return samples;
    }

    private static double rms(short[] samples) {
        double sum = 0;
        for (short sample : samples) {
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / samples.length);
    }

    /**
     * The output's level over the input's, once the filters have settled over a few frames.
     */
    private static double gain(double hz) {
        CEqualizer equalizer = new CEqualizer();
        byte[] out = null;
        short[] in = null;
        // Ten frames (100 ms) let the filter state settle, and only the last frame is measured.
        for (int f = 0; f < 10; f++) {
            in = tone(hz, 8000, f);
            out = equalizer.Filter(frame(in));
        }
        assertEquals(889, out.length);
        return rms(samples(out)) / rms(in);
    }

    @Test
    public void lowToneLouderMidToneQuieter() {
        assertTrue(gain(100) > 1.15);
        assertTrue(gain(1300) < 0.9);
    }

    @Test
    public void fullScaleFrameIsClippedNotWrapped() {
        CEqualizer equalizer = new CEqualizer();
        for (int f = 0; f < 5; f++) {
            short[] in = tone(60, 32767, f);
            short[] out = samples(equalizer.Filter(frame(in)));
            for (int i = 0; i < SAMPLES; i++) {
                // Where the input is beyond ±8000, the output must keep the input's sign, which a
                // 16-bit wrap would flip.
                assertTrue("sample " + i + " wrapped", in[i] < 8000 || out[i] > 0);
                assertTrue("sample " + i + " wrapped", in[i] > -8000 || out[i] < 0);
            }
            // On the last frame, the output level must exceed the input's despite the clipping.
            if (f == 4) {
                assertTrue(rms(out) > rms(in));
            }
        }
    }
}
