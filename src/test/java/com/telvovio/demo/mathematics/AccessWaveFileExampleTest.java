package com.telvovio.demo.mathematics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AccessWaveFileExampleTest {

    @Test
    void readsTheToneAsSignedSamples() throws Exception {
        AccessWaveFile wave = new AccessWaveFile("tone.wav");
        byte[] samples = AccessWaveFileExample.read(wave);
        assertEquals(8000f, wave.getBytesPerSec());
        assertEquals(2000, samples.length);
        // tone.wav holds 8-bit unsigned samples 128 + 100 sin(2 pi 440 t) at 8000 per second.
        for (int i = 0; i < samples.length; i++) {
            assertEquals(100 * Math.sin(2 * Math.PI * 440 * i / 8000.0), samples[i], 0.51);
        }
    }
}
