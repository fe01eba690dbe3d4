/*
 * Checks AccessWaveFile and its example reader against the bundled tone. Samples come back as
 * signed bytes centred on zero, and reads repeated after asking for the available count return the
 * same bytes. Bytes per second is frame size times frame rate, checked on a 16-bit stereo file
 * written here.
 */
package com.telvovio.demo.mathematics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccessWaveFileExampleTest {

    @TempDir
    File dir;

    @Test
    void readsTheToneAsSignedSamples() throws Exception {
        AccessWaveFile wave = new AccessWaveFile("tone.wav");
        byte[] samples = AccessWaveFileExample.read(wave);
        assertEquals(8000f, wave.getBytesPerSec());
        assertEquals(2000, samples.length);
        // tone.wav holds 8-bit unsigned samples 128 + 100 sin(2 pi 440 t) at 8000 per second.
        for (int i = 0; i < samples.length; i++) {
            // The signed value is the unsigned sample minus 128; the tolerance of 0.51 covers
            // rounding to whole numbers.
            assertEquals(100 * Math.sin(2 * Math.PI * 440 * i / 8000.0), samples[i], 0.51);
        }
    }

    @Test
    void realignsTheBytesReadWithOrWithoutTheAvailableCount() throws Exception {
        AccessWaveFile wave = new AccessWaveFile("tone.wav");
        byte[] first = wave.getByteStream(10);
        // Asking for the available count between reads must not shift where the next read starts:
        // both reads begin at sample 0.
        wave.getAvailableBytes();
        byte[] again = wave.getByteStream(10);
        for (int i = 0; i < 10; i++) {
            assertEquals(100 * Math.sin(2 * Math.PI * 440 * i / 8000.0), first[i], 0.51);
            assertEquals(first[i], again[i]);
        }
    }

    @Test
    void bytesPerSecondCountsEveryByteOfAFrame() throws Exception {
        // 16-bit stereo at 8000 frames per second: 4 bytes a frame.
        File stereo = new File(dir, "stereo.wav");
        AudioFormat format = new AudioFormat(8000f, 16, 2, true, false);
        // 400 zero bytes make 100 frames of 4 bytes each.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[400]), format, 100),
                AudioFileFormat.Type.WAVE, stereo);
        AccessWaveFile wave = new AccessWaveFile("tone.wav");
        // The reader is pointed at the new file through its URL field; 8000 frames a second times
        // 4 bytes gives 32000.
        wave.fileURL = stereo.toURI().toURL();
        assertEquals(32000f, wave.getBytesPerSec());
    }
}
