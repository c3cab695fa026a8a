// Stand-in for the audio recorder library (com.media.audio.recorder): records the microphone through
// android.media.AudioRecord into a WAV file (PCM, 16 bit, mono, 44.1 kHz) until stopRecording().
package com.media.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class AudioRecordingThread extends Thread {
    private static final int SAMPLE_RATE = 44100;
    private final String fileName;
    private final AudioRecordingHandler handler;
    private volatile boolean recording = true;

    public AudioRecordingThread(String fileName, AudioRecordingHandler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    /** Ends the recording; the thread then completes the file and calls onRecordingFinished(). */
    public void stopRecording() {
        recording = false;
    }

    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            handler.onRecordingError();
            return;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            handler.onRecordingError();
            return;
        }
        boolean readError = false;
        boolean writeError = false;
        record.startRecording();
        try (RandomAccessFile out = new RandomAccessFile(fileName, "rw")) {
            out.setLength(0);
            out.write(header(0));
            byte[] buffer = new byte[bufferSize];
            int dataSize = 0;
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    readError = true;
                    break;
                }
                out.write(buffer, 0, read);
                dataSize += read;
                if (read > 1) {
                    // The high byte of each little-endian sample, moved to the unsigned range.
                    byte[] wave = new byte[read / 2];
                    for (int i = 0; i < wave.length; i++)
                        wave[i] = (byte) (buffer[2 * i + 1] + 128);
                    handler.onDataReceived(wave);
                }
            }
            out.seek(0);
            out.write(header(dataSize));
        } catch (IOException e) {
            writeError = true;
        }
        record.stop();
        record.release();
        if (writeError)
            handler.onRecordingFailed();
        else if (readError)
            handler.onRecordingError();
        else
            handler.onRecordingFinished();
    }

    /** The 44-byte RIFF/WAVE header of a PCM file holding dataSize bytes of samples. */
    private static byte[] header(int dataSize) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2);
        b.putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }
}
