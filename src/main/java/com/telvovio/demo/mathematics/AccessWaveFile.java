package com.telvovio.demo.mathematics;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AccessWaveFile {

    // URL of the wave file
    URL fileURL ;
    // Number of Avaialble Bytes
    private int availableBytes ;
    // AudioFormat 
    private AudioFormat inputFormat ;
    // Frames Per Second
    private float framesPerSec ;
    // Bytes Per Frame
    private int bytesPerFrame ;
    // Bytes Per Second
    private float bytesPerSec ; 
  

    public AccessWaveFile(String inputFile) 
    throws UnsupportedAudioFileException  {
        setInput(inputFile);
    }

    public void setInput(String inputFile)  {
        fileURL = getClass().getResource(inputFile);
    }

    public byte[] getByteStream(int nBytes) 
    throws IOException, UnsupportedAudioFileException {
        // Get a stream from the file.
        AudioInputStream inputStream = AudioSystem.getAudioInputStream(fileURL);
        // Read nBytes from the input stream.
        byte[]  byteData = new byte[nBytes];
        int nRead = inputStream.read(byteData);
        // Re-align the bytes
        for (int i=0; i<nRead; i++) {
           byteData[i] = (byte) (byteData[i] + 128);
        }
        inputStream.close();
        return byteData;
    }

    public float getBytesPerSec()
    throws IOException, UnsupportedAudioFileException {
        // Get a stream from the file.
        AudioInputStream inputStream = AudioSystem.getAudioInputStream(fileURL);
        inputFormat = inputStream.getFormat();
        framesPerSec = inputFormat.getFrameRate();
        bytesPerFrame = inputFormat.getFrameSize();
        inputStream.close();
        bytesPerSec = framesPerSec * bytesPerFrame;
        return bytesPerSec;
    }

    public int getAvailableBytes()  
    throws IOException, UnsupportedAudioFileException {
        // Get a stream from the file.
        AudioInputStream inputStream = AudioSystem.getAudioInputStream(fileURL);
        // The number of bytes available in the stream.
        availableBytes = inputStream.available();
        inputStream.close();
        return availableBytes;
    }

}
