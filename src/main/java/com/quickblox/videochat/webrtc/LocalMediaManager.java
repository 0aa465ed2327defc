/*
 * Owns the local media of a call and the registries for remote renderers and audio tracks. The
 * first call to createLocalStream builds a single local stream, guarded by a lock, from the
 * factory held by PeerFactoryHolder. That stream holds one audio track, which is reported to the
 * MediaTrackListener, and can optionally start an echo-cancellation dump. Later calls return the
 * same stream. release tears down the video capturer and video source and detaches the local video
 * track. The enable setters become no-ops once the released flag is set.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;
import com.quickblox.videochat.webrtc.callback.StartCallback;
import com.quickblox.videochat.webrtc.logging.WebRtcLogger;
import com.quickblox.videochat.webrtc.view.RendererView;

public class LocalMediaManager {
    static final String TAG = "h";
    static final WebRtcLogger LOG = WebRtcLogger.getLogger(LocalMediaManager.class.getSimpleName());
    PeerConnectionFactory peerConnectionFactory;
    public RendererView localRenderer;
    /**
     * -1 means no camera has been chosen yet.
     */
    public int cameraIndex = -1;
    public VideoCapturerController videoCapturer;
    /**
     * Remote renderers and audio tracks are kept in int-keyed maps created empty in the
     * constructor, so they are never null.
     */
    SparseArray<RendererView> remoteRenderers;
    SparseArray<AudioTrackWrapper> remoteAudioTracks;
    MediaStream localMediaStream;
    int videoWidth;
    int videoHeight;
    int videoFps;
    MediaTrackListener listener;
    /**
     * This is volatile so the enable setters, which read it without the lock, see a value set on
     * another thread.
     */
    volatile boolean released = false;
    VideoSource videoSource;
    boolean isConferenceVideo;
    private AudioTrackWrapper localAudioTrack;
    /**
     * Guards only the one-time stream creation in createLocalStream.
     */
    private final Object lock = new Object();
    private PeerFactoryHolder factoryHolder;
    private Context context;

    LocalMediaManager(PeerFactoryHolder factoryHolder, Context context, MediaTrackListener listener) {
        this.factoryHolder = factoryHolder;
        this.context = context;
        this.listener = listener;
        remoteRenderers = new SparseArray<>();
        remoteAudioTracks = new SparseArray<>();
    }

    /**
     * The EglBase.Context parameter shadows the Android Context field; inside this method,
     * "context" always means the EGL one.
     */
    public final MediaStream createLocalStream(QBConferenceType conferenceType, EglBase.Context context, StartCallback startCallback) {
        LOG.debug(TAG);
        synchronized (lock) {
            // Creation happens once: later or concurrent callers skip this block and get the
            // existing stream, and startCallback is not invoked for them.
            if (localMediaStream == null) {
                this.peerConnectionFactory = this.factoryHolder.getFactory();
                isConferenceVideo = (QBConferenceType.QB_CONFERENCE_TYPE_VIDEO == conferenceType);
                localMediaStream = peerConnectionFactory.createLocalMediaStream("ARDAMS");

                if (isConferenceVideo) {
                    // Hardware acceleration options are set only for video conferences, with the
                    // same EGL context passed as both arguments.
                    peerConnectionFactory.setVideoHwAccelerationOptions(context, context);
                }

                MediaConstraints audioConstraints = MediaConstraintsFactory.create();
                AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
                AudioTrack audioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
                localAudioTrack = new AudioTrackWrapper(audioTrack);
                localMediaStream.addTrack(audioTrack);
                // The listener hears about the audio track before the dump setup and before
                // onStarted.
                listener.onAudioTrack(localAudioTrack);
                if (DeviceUtils.isAecDumpAvailable()) {
                    PeerFactoryHolder.LOG.info(PeerFactoryHolder.TAG);
                    String packageName = factoryHolder.context.getPackageName();
                    try {
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                                + "Android/data/" + packageName);
                        // mkdir also returns false when the directory already exists, so this only
                        // logs a warning and continues to open the file.
                        if (!file.mkdir()) {
                            new StringBuilder("creating  directory").append(file.getAbsolutePath());
                            PeerFactoryHolder.LOG.warn(PeerFactoryHolder.TAG);
                        }
                        // read-write, create and truncate
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(file, "audio.aecdump"),
                                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                        // detachFd hands the raw descriptor to the factory, so the
                        // ParcelFileDescriptor no longer owns or closes it; the factory's result
                        // is recorded on the holder.
                        factoryHolder.aecDumpEnabled = factoryHolder.peerConnectionFactory.startAecDump(descriptor.detachFd(), -1);
                        new StringBuilder("aecDunpEnabled =").append(factoryHolder.aecDumpEnabled);
                        PeerFactoryHolder.LOG.info(PeerFactoryHolder.TAG);
                    } catch (IOException e) {
                        new StringBuilder("Can not open aecdump file").append(e.getMessage());
                        PeerFactoryHolder.LOG.info(PeerFactoryHolder.TAG);
                    }
                }
                // onStarted is called only on the call that actually builds the stream, and only
                // when a callback is supplied.
                if (startCallback != null) {
                    new LocalMediaConfigurator(localMediaStream, conferenceType);
                    startCallback.onStarted();
                }
            }
        }

        return localMediaStream;
    }

    /**
     * The capturer is stopped before it is disposed, and the field is nulled so a second release
     * skips it. An interrupt during stop is logged and disposal still proceeds.
     */
    final void release() {
        if (videoCapturer != null) {
            LOG.debug(TAG);

            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                LOG.debug(TAG);
            }

            videoCapturer.dispose();
            videoCapturer = null;
        }

        // The video source is disposed after the capturer that feeds it and then nulled, so a
        // repeated release does nothing here.
        if (videoSource != null) {
            new StringBuilder("Video source state is ").append(videoSource.state());
            LOG.debug(TAG);
            videoSource.dispose();
            videoSource = null;
            LOG.debug(TAG);
        }

        // The local video track is removed from the stream only if both a renderer and a stream
        // exist. The released flag is not changed here.
        if (localRenderer != null && localMediaStream != null) {
            localMediaStream.removeTrack(localRenderer.videoTrack);
        }
    }

    /**
     * This does nothing once released or before a local renderer has been attached.
     */
    public final void setLocalVideoEnabled(boolean videoEnabled) {
        if (released) {
            return;
        }

        if (localRenderer != null) {
            localRenderer.setEnabled(videoEnabled);
        }
    }

    /**
     * This does nothing once released or before createLocalStream has made the audio track.
     */
    public final void setLocalAudioEnabled(boolean audioEnabled) {
        if (released) {
            return;
        }

        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(audioEnabled);
        }
    }
}
