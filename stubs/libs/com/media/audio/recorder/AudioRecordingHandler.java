// Stand-in for the audio recorder library (com.media.audio.recorder): what an AudioRecordingThread reports,
// always from the recording thread.
package com.media.audio.recorder;

public interface AudioRecordingHandler {
    /** Each block just recorded, one unsigned 8-bit value per sample (128 = silence), as Visualizer gives a waveform. */
    void onDataReceived(byte[] data);

    /** Recording was stopped and the WAV file is complete. */
    void onRecordingFinished();

    /** The microphone could not be opened or read; what was recorded before is kept as a complete WAV file. */
    void onRecordingError();

    /** The WAV file could not be written. */
    void onRecordingFailed();
}
