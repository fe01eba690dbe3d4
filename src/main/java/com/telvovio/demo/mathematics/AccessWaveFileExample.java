package com.telvovio.demo.mathematics;

/**
 * Example use of AccessWaveFile, which no program in the gallery calls: reads the bytes of the small
 * wave resource tone.wav (8-bit PCM, a 440 Hz tone) and prints its rate and sample range. The bytes
 * come back re-aligned by AccessWaveFile, i.e. as signed samples around zero.
 */
public class AccessWaveFileExample {

    /** Reads all sample bytes of a wave resource of this package. */
    static byte[] read(AccessWaveFile wave) throws Exception {
        // getAvailableBytes gives the number of sample bytes in the stream.
        int n = wave.getAvailableBytes();
        return wave.getByteStream(n);
    }

    public static void main(String[] args) throws Exception {
        AccessWaveFile wave = new AccessWaveFile("tone.wav");
        byte[] samples = read(wave);
        int min = 0;
        int max = 0;
        for (byte b : samples) {
            min = Math.min(min, b);
            max = Math.max(max, b);
        }
        System.out.println("tone.wav: " + samples.length + " bytes at " + wave.getBytesPerSec()
                + " bytes per second, samples from " + min + " to " + max);
    }
}
