/*
 * Records voice messages from the microphone into timestamped files in the chat audio folder, and
 * passes finished files to a VoiceMessagePlayer set through setRecordingListener. Clients bind
 * through RecordingBinder, call startRecording, then call stopRecording(false) to send or
 * stopRecording(true) to discard. onDestroy discards any recording still in progress. A file is
 * sent only if it exists and its metadata reports a duration of at least one second; otherwise a
 * toast is shown on the main thread.
 */
package com.ralvarix.omnichat.revamp.chat.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.helper.VoiceMessagePlayer;
import com.ralvarix.omnichat.utils.AudioRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordingService extends Service {
    private final static String TAG = RecordingService.class.getSimpleName();
    public VoiceMessagePlayer listener;

    /**
     * Empty until startRecording sets it. It is cleared again after a finished file has been
     * checked, whether or not the file was sent.
     */
    public String outputPath = "";
    public AudioRecorder recorder = null;
    /**
     * Set by stopRecording just before finishRecording reads it to choose between deleting and
     * sending.
     */
    private boolean cancelled = false;


    @Override
    public IBinder onBind(Intent intent) {
        return new RecordingBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // A recorder still present at destruction means recording never stopped, so it is
        // discarded instead of sent.
        if (recorder != null) {
            stopRecording(true);
        }
        super.onDestroy();
    }

    /**
     * Stops the recorder and, unless cancelled, hands a valid recording to the listener.
     */
    private void finishRecording() {
        try {
            // The file is deleted before the recorder is stopped and released.
            if (cancelled) {
                File file = new File(outputPath);
                if (file.exists())
                    file.delete();
            }

            if (recorder != null) {
                recorder.stopRecording();
                recorder.release();
            }
            // Nulling the recorder makes a later onDestroy skip stopping it a second time.
            recorder = null;
            new StringBuilder("cancel : ").append(cancelled);
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {


            // The finally block runs even when stopping the recorder throws, so a non-cancelled
            // recording is still checked and either sent or reported.
            if (!cancelled) {

                if (!new File(outputPath).exists()) {
                    // Toasts are posted to the main looper because stopRecording may be called
                    // from a non-UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordingService.this, getString(R.string.chat_main_toast_file_does_not_exists), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Example: a reported duration of "850" ms is below 1000, so the file is not
                    // sent and the toast appears; "1200" passes and is sent. A null listener also
                    // leads to the toast.
                    if (listener != null && isValidRecording(outputPath)) {
                        listener.sendVoiceMessage(outputPath);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordingService.this, getString(R.string.chat_main_toast_file_does_not_exists), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    outputPath = "";
                }
            }
        }
    }

    /**
     * Returns false when the data source cannot be set. Otherwise, validity depends only on the
     * duration metadata being present and at least 1000 ms.
     */
    private static boolean isValidRecording(String filePath) {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        RecordingService.class.getSimpleName();
        if (!TextUtils.isEmpty(duration)
                && Long.valueOf(duration) >= (1 * 1000)) {
            // Only accept recordings of at least one second
            releaseRetriever(mediaMetadataRetriever);
            return true;
        }

        releaseRetriever(mediaMetadataRetriever);
        return false;
    }

    // Newer platforms declare IOException on release(); a failed release leaves nothing to undo.
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String generateFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Produces "AUDIO_" followed by year, month, day, hour, minute, second and milliseconds
        // separated by underscores. Locale.US keeps the digits ASCII, and the millisecond field
        // keeps names distinct unless two recordings start in the same millisecond.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'AUDIO'_yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
        String filename = simpleDateFormat.format(date);
        filename += ".mp3";
        return filename;
    }

    /**
     * @param cancel true to discard the recording instead of sending it
     */
    public final void stopRecording(boolean cancel) {
        // The flag always takes the argument's value, so a cancel from an earlier call never
        // carries over.
        if (cancel == true) {
            cancelled = true;
        } else {
            cancelled = false;
        }
        finishRecording();
    }


    public final class RecordingBinder
            extends Binder{

        public RecordingService getRecordingService() {
            return RecordingService.this;
        }
    }

    public void setRecordingListener(VoiceMessagePlayer listener) {
        this.listener = listener;
    }

    /** Records from the microphone into a new file of the audio folder until stopRecording. */
    public final void startRecording() {
        File folder = new File(ChatFileUtils.getAudioDir());
        // The mkdirs result is not checked; an existing folder is fine.
        folder.mkdirs();
        outputPath = new File(folder, generateFileName()).getAbsolutePath();
        // setOutputFile and prepare must come before start.
        recorder = new AudioRecorder();
        recorder.setOutputFile(outputPath);
        recorder.prepare();
        recorder.start();
    }



}
