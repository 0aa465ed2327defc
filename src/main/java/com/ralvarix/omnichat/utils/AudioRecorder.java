/*
 * Records microphone audio to a file through MediaRecorder as AAC in an MPEG-4 container, and
 * tracks progress in the integer state field. Calls must run in the order setOutputFile, prepare,
 * start, stopRecording, release. prepare needs READY, start needs PREPARED, and stopRecording
 * needs RECORDING. A call made in the wrong state moves state to ERROR instead of throwing.
 * release stops a running recording first and then frees the underlying recorder.
 */
package com.ralvarix.omnichat.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

public class AudioRecorder
{

  /**
   * READY : recorder has been initialized, recorder not yet started; RECORDING : recording; ERROR :
   * reconstruction needed; STOPPED: reset needed
   */
  public static final class RecorderState {

      public static final int READY = 1;

      /**
       * Set by prepare once MediaRecorder.prepare succeeds; start refuses to run from any other
       * state.
       */
      public static final int PREPARED = 2;

      public static final int RECORDING = 3;

      public static final int ERROR = 4;

      public static final int STOPPED = 5;

    private static final int[] VALUES = { READY, PREPARED, RECORDING, ERROR, STOPPED };

    protected RecorderState()
    {
    }
  }

  public boolean useAudioRecord;

  public AudioRecord audioRecord = null;

  public ByteBuffer byteBuffer;

  public ShortBuffer shortBuffer;

  public MediaRecorder mediaRecorder = null;

  public int bytesWritten;

  private boolean stopped;

  public short bitsPerSample;

  public short channelCount;

  private int audioSource;

  public int sampleRate;

  private int encoding;

  private int bufferSize;

  public int samplesPerNotification;

  private int peakAmplitude = 0;

  public double volume;

  /**
   * Holds one of the RecorderState values. The public methods check this field rather than asking
   * the MediaRecorder, so it must be kept in step with every call made on mediaRecorder.
   */
  public int state;

  public String outputPath = null;

  public RandomAccessFile file;

  public FileChannel fileChannel;

  private AudioRecord.OnRecordPositionUpdateListener positionListener = new AudioRecord.OnRecordPositionUpdateListener()
  {
    public void onPeriodicNotification(AudioRecord recorder)
    {
      audioRecord.read(byteBuffer, byteBuffer.capacity()); // Fill buffer
      if (stopped)
      {
        return;
      }
      try
      {
        if (bitsPerSample == 16)
        {
          shortBuffer.rewind();
          for (int i = 0; i < shortBuffer.capacity(); i++)
          {
            short curSample = (short) (shortBuffer.get(i) * volume);
            if (curSample > peakAmplitude)
            {
              peakAmplitude = curSample;
            }
            shortBuffer.put(curSample);
          }
        } else
        {
          byteBuffer.rewind();
          for (int i = 0, s = byteBuffer.capacity(); i < s; i++)
          {
            byte curSample = (byte) (byteBuffer.get(i) * volume);
            if (curSample > peakAmplitude)
            {
              peakAmplitude = curSample;
            }
            byteBuffer.put(curSample);
          }
        }

        byteBuffer.rewind();
        fileChannel.write(byteBuffer); // Write buffer to file
        bytesWritten += byteBuffer.capacity();
      } catch (IOException e)
      {
        AudioRecorder.class.getName();
        stopRecording();
      }
    }

    public void onMarkerReached(AudioRecord recorder)
    {
      // NOT USED
    }
  };

  /**
   * Sets up the recorder and ends in READY, or in ERROR if any step throws. The output file is not
   * set here, so setOutputFile must follow before prepare.
   */
  public AudioRecorder()
  {
    try
    {
      useAudioRecord = false;
      if (useAudioRecord)
      {
        this.bitsPerSample = 16;
        this.channelCount = 2;
        this.audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
        this.sampleRate = 44100; // Sample rates (Hz): 44100, 22050, 16000, or 11025
        this.encoding = AudioFormat.ENCODING_PCM_16BIT;

        this.samplesPerNotification = 5292;
        this.bufferSize = this.samplesPerNotification * 2 * this.bitsPerSample * this.channelCount / 8;

        if (this.bufferSize < AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, encoding))
        {
          this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, encoding);
          this.samplesPerNotification = this.bufferSize / (this.bitsPerSample * 2 * this.channelCount / 8);
          AudioRecorder.class.getName();
          new StringBuilder("Increasing buffer size to ").append(Integer.toString(bufferSize));
        }

        this.audioRecord = new AudioRecord(this.audioSource, this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, this.encoding, this.bufferSize);

        if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) throw new Exception("AudioRecord initialization failed");
        this.audioRecord.setRecordPositionUpdateListener(positionListener);
        this.audioRecord.setPositionNotificationPeriod(this.samplesPerNotification);
      } else
      {
        this.mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSamplingRate(48000);
        mediaRecorder.setAudioEncodingBitRate(384000);
        // MediaRecorder requires setAudioSource before setOutputFormat, and setOutputFormat before
        // setAudioEncoder. Reordering these lines makes the framework throw IllegalStateException,
        // which the catch below turns into the ERROR state.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      }
      this.peakAmplitude = 0;
      this.volume = 1.0;

      this.outputPath = null;
      // Reached only when no setup call threw, so READY guarantees a configured recorder.
      this.state = RecorderState.READY;
    } catch (Exception e)
    {
      if (e.getMessage() != null)
      {
        AudioRecorder.class.getName();
        e.getMessage();
      } else
      {
        AudioRecorder.class.getName();
      }
      // With ERROR set, setOutputFile no longer forwards the path and prepare fails at once, so a
      // failed construction cannot go on to record.
      this.state = RecorderState.ERROR;
    }
  }

  /** Sets the file the MediaRecorder writes (the AudioRecord path is never taken: useAudioRecord stays false). */
  public void setOutputFile(String path)
  {
    this.outputPath = path;
    // The path reaches the MediaRecorder only in READY. In any other state it is just kept in
    // outputPath.
    if (this.state == RecorderState.READY) this.mediaRecorder.setOutputFile(path);
  }

  public void prepare()
  {
    try
    {
      // The exception is caught just below, so an out-of-order call, or an IOException from
      // MediaRecorder.prepare such as a missing output file, only leaves state as ERROR.
      if (this.state != RecorderState.READY) throw new IllegalStateException("not ready");
      this.mediaRecorder.prepare();
      this.state = RecorderState.PREPARED;
    } catch (Exception e)
    {
      this.state = RecorderState.ERROR;
    }
  }

  public void start()
  {
    // Exceptions thrown by mediaRecorder.start are not caught here and reach the caller with state
    // still PREPARED.
    if (this.state == RecorderState.PREPARED)
    {
      this.mediaRecorder.start();
      this.state = RecorderState.RECORDING;
    } else
    {
      this.state = RecorderState.ERROR;
    }
  }

  /**
   * Releases the resources associated with this class, and removes the unnecessary files, when necessary
   */
  public void release()
  {
    // A recording in progress is stopped first, so the file is finished before the recorder is
    // released.
    if (this.state == RecorderState.RECORDING)
    {
      stopRecording();
    } else if (this.state == RecorderState.PREPARED & this.useAudioRecord)
    {
      try
      {
        this.file.close();
      } catch (IOException e)
      {
        AudioRecorder.class.getName();
      }
      (new File(this.outputPath)).delete();
    }

    if (useAudioRecord)
    {
      if (this.audioRecord != null) this.audioRecord.release();
    } else
    {
      // After release the MediaRecorder cannot be used again, and state is left as it was, so a
      // new AudioRecorder is needed for another recording.
      if (this.mediaRecorder != null) this.mediaRecorder.release();
    }
  }

  /**
   * Stops the recording and sets the state to STOPPED, or to ERROR when not recording. Also finalizes the
   * wave file header when AudioRecord is used.
   */
  public void stopRecording()
  {
    if (this.state == RecorderState.RECORDING)
    {
      if (useAudioRecord)
      {
        this.audioRecord.stop();

        try
        {
          this.file.seek(4); // Write size to RIFF header
          this.file.writeInt(Integer.reverseBytes(36 + this.bytesWritten));

          this.file.seek(40); // Write size to Subchunk2Size field
          this.file.writeInt(Integer.reverseBytes(this.bytesWritten));

          this.file.close();
        } catch (IOException e)
        {
          AudioRecorder.class.getName();
          this.state = RecorderState.ERROR;
        }
      } else
      {
        try
        {
          // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
          // example when it is stopped right after start. That exception is swallowed here and
          // state still becomes STOPPED.
          mediaRecorder.stop();
        } catch (RuntimeException e)
        {
          AudioRecorder.class.getName();
        }
      }
      this.state = RecorderState.STOPPED;
    } else
    {
      AudioRecorder.class.getName();
      this.state = RecorderState.ERROR;
    }
  }
}
