/*
 * Answers two questions about device audio, whether the ringer is in normal mode and whether the
 * microphone can be opened and started, and passes one parameter string to the audio system. The
 * microphone check builds a short-lived AudioRecord that a finally block releases.
 */
package com.ralvarix.omnichat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioUtils {

    public static boolean isNormalRingerMode(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            return ringerMode == AudioManager.RINGER_MODE_NORMAL;
        } catch (Exception e) {
            // Any exception, such as a null AudioManager, is reported as not normal.
            e.fillInStackTrace();
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isMicrophoneAvailable() {
        // The same 44100 is passed both as the sample rate and as the buffer size in bytes.
        int bufferSize = 44100;
        Boolean result = true;
        AudioRecord recorder = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                bufferSize,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_DEFAULT,
                bufferSize);
        try {
            // An uninitialised recorder returns false at once, and the finally block still
            // releases it.
            if(recorder.getState() != AudioRecord.STATE_INITIALIZED){
                return false;
            }
            // A recorder that is not stopped beforehand marks the result false, but starting is
            // still attempted.
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
                result = false;
            }
            recorder.startRecording();
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                result = false;
            }
            recorder.stop();
        }
        finally {
            recorder.release();
        }
        return result;
    }

    public static void disableNoiseSuppression(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Hands the key-value string noise_suppression=auto to AudioManager.setParameters.
        audioManager.setParameters("noise_suppression=auto");
    }
}
