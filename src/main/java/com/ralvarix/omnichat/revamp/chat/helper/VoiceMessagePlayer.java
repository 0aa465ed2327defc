/*
 * Plays a queue of voice messages one after another with ExoPlayer, and also receives recording
 * callbacks from a bound RecordingService. playCurrentMessage takes messages[currentIndex], builds
 * a new player, routes the audio, and then plays either the cached local file or the remote URL,
 * starting a download for the remote case. Player events arrive through playerListener. The ready
 * state marks the message as playing and starts a Handler loop that refreshes the message's view
 * holder every millisecond. The ended state advances currentIndex and either plays the next
 * message or stops. The stopped flag decides whether stopPlayback releases the player, so it must
 * be set before stopPlayback is called.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.data.VoiceMessageAudioModeData;
import com.ralvarix.omnichat.media.ringtone.RingtonePlayer;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.holder.BroadcastVoiceHolder;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.listener.ChatViewCallback;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.service.RecordingService;
import com.ralvarix.omnichat.revamp.chat.view.InputPanel;
import com.ralvarix.omnichat.revamp.chat.viewholder.VoiceMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;
import com.ralvarix.omnichat.revamp.groupIntroduction.viewholder.GroupVoiceViewHolder;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.AudioUtils;

import java.io.File;
import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////////////
//:: File Desc		: 음성채팅 - player
//:: Name			: VoiceMessagePlayer
//:: Description    : 음성채팅 - player
/////////////////////////////////////////////////////////////////////////////////
public class VoiceMessagePlayer implements com.google.android.exoplayer2.Player.EventListener, ChatViewCallback {
    private String className = VoiceMessagePlayer.class.getSimpleName();
    public BaseActivity activity;

    private RecordingService recordingService;

    /**
     * This instance is replaced by initPlayer for each message and set to null after release;
     * every user checks it for null.
     */
    com.google.android.exoplayer2.SimpleExoPlayer player;
    /**
     * This is the playback queue; currentIndex points into it, and setMessages replaces it after
     * tearing down playback of the old list.
     */
    ArrayList<MessageInfo> messages = new ArrayList<>();
    private MessageInfo currentMessage;

    private final Handler handler = new Handler();
    public int currentIndex = 0;
    /**
     * This flag is written only by SeekBarListener and is true while the user is dragging a wave
     * seek bar.
     */
    boolean seeking = false;
    /**
     * While this is true, stopPlayback and setMessages leave the player unreleased.
     * onPlaybackStateChanged sets it when a message ends, and each prepare method clears it.
     */
    private boolean stopped = false;

    /**
     * This is set only by startBluetoothSco. While it is true, playCurrentMessage skips
     * routeAudioOutput so the SCO route is kept.
     */
    private boolean bluetoothScoStarted = false;

    /**
     * This is true while ExoPlayer reports buffering. While it is true, updatePlayButtonVisibility
     * leaves the play button and the download progress as they are.
     */
    private boolean buffering = false;

    private com.google.android.exoplayer2.source.MediaSource mediaSource;
    private String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0";
    private com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory trackSelectionFactory;
    private com.google.android.exoplayer2.trackselection.TrackSelector trackSelector;

    /**
     * Binding is asynchronous, so recordingService stays null until onServiceConnected runs. On
     * connect, this object registers itself as the recording listener, which makes onCompleted,
     * onLoadingChanged and onRefreshChanged receive the service's events.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            recordingService = ((RecordingService.RecordingBinder) service).getRecordingService();
            recordingService.setRecordingListener(VoiceMessagePlayer.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            recordingService = null;
        }
    };

    /**
     * The player reports its state and errors here rather than to this class, so its own
     * onLoadingChanged calls do not reach the recording callback of the same name.
     */
    private final com.google.android.exoplayer2.Player.EventListener playerListener = new com.google.android.exoplayer2.Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            VoiceMessagePlayer.this.onPlaybackStateChanged(playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            VoiceMessagePlayer.this.onPlayerError(error);
        }
    };

    private InputPanel inputPanel;
    /**
     * Only ChatMainActivity and SendBroadcastActivity get their InputPanel wired to this callback;
     * for any other activity type, inputPanel stays null and no listener is set.
     */
    public VoiceMessagePlayer(BaseActivity baseActivity) {
        activity = baseActivity;

        if(activity instanceof ChatMainActivity) {
            inputPanel = (InputPanel)activity.findViewById(R.id.linear_layout_panel);
            inputPanel.setListener(this);
        } else if(activity instanceof SendBroadcastActivity) {
            inputPanel = (InputPanel)activity.findViewById(R.id.linear_layout_panel);
            inputPanel.setListener(this);
        }
    }

    /**
     * @fn		    	startRecordingService
     * @brief    	    음성채팅 Service 시작
     *
     * @param           없음
     *
     * @return          없음
     */
    public void startRecordingService() {
        // startService keeps the service running apart from the binding, and bindService then
        // delivers the binder to serviceConnection later, not during this call.
        Intent serviceIntent = new Intent(activity, RecordingService.class);
        activity.startService(serviceIntent);
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * @fn		    	stopRecordingService
     * @brief    	    음성채팅 Service 종료
     *
     * @param           없음
     *
     * @return          없음
     */
    public void stopRecordingService() {
        // This returns early until onServiceConnected has set recordingService, and also after an
        // earlier stop has cleared it.
        if (recordingService == null) {
            return;
        }

        // Recording is stopped before unbinding, and the reference is cleared afterwards, so a
        // second call returns early instead of unbinding again.
        recordingService.stopRecording(true);
        activity.unbindService(serviceConnection);
        recordingService = null;
    }

    /**
     * @fn		    	sendVoiceMessage
     * @brief    	    음성채팅 전송
     *
     * @param           duration 음성채팅 길이
     *
     * @return          없음.
     */
    public void sendVoiceMessage(String duration) {
        // 3: 음성 메시지
        if(activity instanceof ChatMainActivity) {
            // Only ChatMainActivity and SendBroadcastActivity send anything; for any other
            // activity this method does nothing. The chat screen hides its sticker panel first,
            // and the broadcast screen hides the keyboard.
            ChatMainActivity acti = (ChatMainActivity)activity;
            acti.chatInputController.inputHelper.hideStickerPanel();

            acti.messageSender.sendFile(3, duration);

        } else if(activity instanceof SendBroadcastActivity) {
            SendBroadcastActivity acti = (SendBroadcastActivity)activity;
            KeyboardUtils.hideKeyboard(acti);
            acti.messageSender.sendFile(3, duration);

        }
    }

    @Override
    public void onCompleted() {
        // Recording starts only when the service is bound; otherwise the method returns before the
        // vibration too, so nothing happens.
        if(recordingService == null) {
            return;
        }

        recordingService.startRecording();

        AppUtils.vibrate(activity);
    }

    @Override
    public void onLoadingChanged(boolean flag) {
        // The sent sound plays only in normal ringer mode, but the vibration below always runs.
        if(AudioUtils.isNormalRingerMode(activity)) {
            RingtonePlayer sent_sound = new RingtonePlayer(activity, R.raw.sent);
            sent_sound.play(false);
        }
        AppUtils.vibrate(activity);

        // stopRecordingService returns at once when recordingService is null, so the else branch
        // in effect only starts and binds the service again.
        if (recordingService != null) {
            // 녹음 중단
            recordingService.stopRecording(false);
        } else {
            stopRecordingService();
            startRecordingService();
        }

        // When flag is false, an empty string is passed to showToast.
        String mesg = (flag) ? activity.getString(R.string.chat_main_record_length_too_long) : "";
        activity.showToast(mesg);
    }

    @Override
    public void onRefreshChanged(boolean flag) {
        // The vibration and toast come before the null check, so they happen even when no service
        // is bound; only stopRecording depends on the binding.
        AppUtils.vibrate(activity);

        String mesg = (flag) ? activity.getString(R.string.chat_main_record_length_too_short) : "";
        activity.showToast(mesg);

        if(recordingService == null) {
            return;
        }

        recordingService.stopRecording(true);
    }

    /**
     * This sets the mode to normal, turns SCO on, starts it, and then switches to in-communication
     * mode. It returns true only when all four steps succeed. If there is no AudioManager, it
     * returns false and leaves bluetoothScoStarted unchanged. On any exception it clears the flag
     * and falls back to routeAudioOutput for the activity.
     */
    public boolean startBluetoothSco(Context context) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager == null) {
                return false;
            }
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            bluetoothScoStarted = true;
        } catch (Exception ex) {
            System.out.println("Exception on Start " + ex.getMessage());
            bluetoothScoStarted = false;

            // to Speaker
            routeAudioOutput(activity);

            return false;
        }
        return bluetoothScoStarted;
    }

    /**
     * There are three cases. With a wired headset, or when VoiceMessageAudioModeData reports
     * earpiece mode, it uses in-communication mode with the speakerphone off. Otherwise it only
     * turns the speakerphone on and leaves the mode as it is.
     */
    public void routeAudioOutput(Context context) {
        // to Speaker
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager.isWiredHeadsetOn()) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        } else if(VoiceMessageAudioModeData.isEarPieceMode(activity)) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * For each message in the old list, when a player exists, this cancels the progress loop,
     * clears isPlay and refreshes the adapter; at the last index it releases the player unless
     * stopped is set. resetAudioMode runs once for each old message even with no player. A null or
     * empty old list is simply replaced. currentIndex is not reset here.
     */
    public void setMessages(ArrayList<MessageInfo> messages) {
        if (this.messages != null && this.messages.size()>0) {
            for(int i=0; i<this.messages.size();i++){
                if (player != null) {
                    stopProgressUpdates();
                    try {
                        this.messages.get(i).isPlay = false;
                        if(activity instanceof ChatMainActivity) {
                            ChatMainActivity cmAct = (ChatMainActivity)activity;
                            if(cmAct.messageAdapter != null ) {
                                cmAct.messageAdapter.updateMessage(this.messages.get(i));
                            }
                        } else if(activity instanceof GroupIntroductionDetailsActivity) {
                            GroupIntroductionDetailsActivity cmAct = (GroupIntroductionDetailsActivity)activity;
                            if(cmAct.adapter != null ) {
                                cmAct.adapter.updateMessage(currentMessage);
                            }
                        } else if(activity instanceof BroadcastActivity) {
                            BroadcastActivity cmAct = (BroadcastActivity)activity;
                            if(cmAct.adapter != null ) {
                                cmAct.adapter.updateItem(currentMessage);
                            }
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // The release happens once, on the last iteration, so that every earlier
                    // message has been marked as not playing before the player goes away.
                    if (!stopped && i == this.messages.size() - 1) {
                        player.removeListener(playerListener);
                        player.setPlayWhenReady(false);
                        player.release();
                        player = null;
                    }
                }

                AppUtils.resetAudioMode(activity);
            }
        }
        this.messages = messages;
    }

    /**
     * A message counts as cached when a file exists at the local path ChatFileUtils resolves for
     * it.
     */
    private static boolean isVoiceCached(MessageInfo message) {
        return ChatFileUtils.fileExists(ChatFileUtils.resolveLocalPath(message));
    }

    /**
     * currentIndex must be inside messages, or get throws. playbackComplete is cleared here and
     * set again only when the queue runs out in onPlaybackStateChanged.
     */
    public void playCurrentMessage() {
        playbackComplete = false;
        currentMessage = messages.get(currentIndex);

        initPlayer();

        if (!bluetoothScoStarted) {
            // not bluetooth headset connected, so set speaker
            routeAudioOutput(activity);
        }

        // A cached file is played from disk; otherwise the audio streams from voiceUrl while a
        // download is started.
        if (isVoiceCached(currentMessage)) {
            prepareLocalSource();
        }else{
            prepareRemoteSource();
        }
    }

    /**
     * Any previous player is stopped, detached from playerListener and released before the new one
     * is built, so at most one player exists and old events do not reach this class.
     */
    private void initPlayer() {
        if (player != null) {
            player.stop();
            player.removeListener(playerListener);
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
        trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(activity, trackSelectionFactory);
        player = new com.google.android.exoplayer2.SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
    }

    /**
     * This streams voiceUrl through an HTTP data source that follows redirects between http and
     * https, using the fixed userAgent. It sets wantPlayVoice and asks ChatFileUtils to download
     * the file for this message's position. Playback starts from 0 as soon as the player is ready.
     */
    private void prepareRemoteSource() {
        stopped = false;

        currentMessage.wantPlayVoice = true;
        Uri uri = Uri.parse(currentMessage.voiceUrl);
        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(userAgent).setAllowCrossProtocolRedirects(true);
        mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, new ExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        player.addListener(playerListener);

        ChatFileUtils.downloadMessageFile(currentMessage, activity, currentMessage.position);
    }

    /**
     * Only MP4, ADTS, Matroska and MP3 containers are tried. Audio in any other container cannot
     * be extracted and ends in onPlayerError.
     */
    static final class ExtractorsFactory implements com.google.android.exoplayer2.extractor.ExtractorsFactory {
        private ExtractorsFactory(){

        }

        @Override
        public com.google.android.exoplayer2.extractor.Extractor[] createExtractors() {
            com.google.android.exoplayer2.extractor.Extractor[] e = new com.google.android.exoplayer2.extractor.Extractor[]{
                    new com.google.android.exoplayer2.extractor.mp4.Mp4Extractor(), new com.google.android.exoplayer2.extractor.ts.AdtsExtractor(), new com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor(), new com.google.android.exoplayer2.extractor.mp3.Mp3Extractor()

            };
            return e;
        }
    }

    /**
     * This does the same as prepareRemoteSource but reads the resolved local file through
     * FileDataSource; it neither sets wantPlayVoice nor starts a download.
     */
    private void prepareLocalSource() {
        stopped = false;

        Uri uri = Uri.fromFile(new File(ChatFileUtils.resolveLocalPath(currentMessage)));

        com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.FileDataSource.Factory();
        mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory, new ExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        player.addListener(playerListener);
    }

    /**
     * The progress loop is cancelled and the message is marked as not playing whenever a player
     * exists. The release is skipped while stopped is true. resetAudioMode runs even when there is
     * no player.
     */
    public void stopPlayback() {
        if (player != null) {
            stopProgressUpdates();
            markNotPlaying();
            if (!stopped) {
                player.stop();
                player.removeListener(playerListener);
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }
        }

        AppUtils.resetAudioMode(activity);
    }

    /**
     * Removes only the first message with a matching tag. currentIndex moves back one when the match
     * is at or before it, and never goes below 0.
     */
    public void removeMessage(String tag) {
        if(this.messages != null && this.messages.size() > 0) {
            for(int i=0; i<this.messages.size();i++){
                if(this.messages.get(i).tag.equals(tag)) {
                    this.messages.remove(i);
                    // For example, with currentIndex 2, removing index 1 gives 1, so the same
                    // message stays current. With currentIndex 0 and a match at 0, the index
                    // becomes -1 and is clamped back to 0.
                    if (i <= currentIndex) currentIndex--;
                    if(currentIndex < 0) currentIndex = 0;
                    break;
                }
            }
        }
    }

    /**
     * This Runnable calls updateProgress, which posts it again. That forms a loop that ends only
     * through stopProgressUpdates or when player is null.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Each run first reschedules itself 1 ms later. It then sets the bar's max to the duration,
     * the bar's progress to the position, and the remaining-time text on the holder that matches
     * the activity type. All times are milliseconds cast to int. Any exception is swallowed, and
     * the next tick has already been posted by then.
     */
    private void updateProgress() {
        try {
            if (player != null) {
                // 1ms 뒤에 다시 갱신
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 1);

                try {
                    if (currentMessage != null) {
                        if (activity instanceof ChatMainActivity) {
                            VoiceMessageViewHolder holder = currentMessage.mWaveHolder;
                            if (holder != null && holder.waveSeekBar != null) {
                                holder.waveSeekBar.setMax((int)player.getDuration());
                            }
                        } else if (activity instanceof GroupIntroductionDetailsActivity) {
                            GroupVoiceViewHolder holder = currentMessage.mGroupWaveHolder;
                            if (holder != null && holder.waveSeekBar != null) {
                                holder.waveSeekBar.setMax((int)player.getDuration());
                            }
                        } else if (activity instanceof BroadcastActivity) {
                            BroadcastVoiceHolder holder = currentMessage.mBroadcastVoiceHolder;
                            if (holder != null && holder.progressBar != null) {
                                holder.progressBar.setMax((int)player.getDuration());
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                if (activity instanceof ChatMainActivity) {
                    VoiceMessageViewHolder holder = currentMessage.mWaveHolder;
                    if (holder != null) {
                        if (holder.waveSeekBar != null) {
                            holder.waveSeekBar.setProgress((int)player.getCurrentPosition());
                        }
                        if (holder.recordTextView != null) {
                            // Remaining time is player.getDuration() minus player.getCurrentPosition(). For example, 30000
                            // and 12000 show formatDuration(18000).
                            long time = player.getDuration() - player.getCurrentPosition();
                            holder.recordTextView.setText(AppUtils.formatDuration(time));
                        }
                    }
                } else if (activity instanceof GroupIntroductionDetailsActivity) {
                    GroupVoiceViewHolder holder = currentMessage.mGroupWaveHolder;
                    if (holder != null) {
                        if (holder.waveSeekBar != null) {
                            holder.waveSeekBar.setProgress((int)player.getCurrentPosition());
                        }
                        if (holder.recordTextView != null) {
                            long time = player.getDuration() - player.getCurrentPosition();
                            holder.recordTextView.setText(AppUtils.formatDuration(time));
                        }
                    }
                } else if (activity instanceof BroadcastActivity) {
                    BroadcastVoiceHolder holder = currentMessage.mBroadcastVoiceHolder;
                    if (holder != null) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setProgress((int)player.getCurrentPosition());
                        }
                        if (holder.durationText != null) {
                            long time = player.getDuration() - player.getCurrentPosition();
                            holder.durationText.setText(AppUtils.formatDuration(time));
                        }
                    }
                }

                // A new SeekBarListener is attached on every tick, and only for ChatMainActivity,
                // so dragging to seek works only on the chat screen.
                if (currentMessage != null) {
                    if (activity instanceof ChatMainActivity) {
                        VoiceMessageViewHolder holder = currentMessage.mWaveHolder;
                        if (holder != null && holder.waveSeekBar != null) {
                            holder.waveSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                        }
                    }
                }
                updatePlayButtonVisibility();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * This applies only to ChatMainActivity. While buffering is true, nothing is changed here.
     */
    private void updatePlayButtonVisibility() {
        if(activity instanceof ChatMainActivity) {
            VoiceMessageViewHolder holder = currentMessage.mWaveHolder;
            // 버퍼링 중이 아니면 재생 버튼을 보이고 다운로드 진행 표시를 숨긴다
            if (holder != null && holder.downloadProgress != null && !buffering && holder.playView != null) {
                holder.playView.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the Runnable ends the loop in updateProgress, because the removed tick never runs
     * to post the next one.
     */
    private void stopProgressUpdates() {
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * This clears isPlay on the current message and refreshes the adapter that matches the
     * activity type; any exception is swallowed.
     */
    private void markNotPlaying() {
        try {
            if (currentMessage != null) {
                currentMessage.isPlay = false;

                if(activity instanceof ChatMainActivity) {
                    ChatMainActivity cmAct = (ChatMainActivity)activity;
                    if(cmAct.messageAdapter != null ) {
                        cmAct.messageAdapter.updateMessage(currentMessage);
                    }
                } else if(activity instanceof GroupIntroductionDetailsActivity) {
                    GroupIntroductionDetailsActivity cmAct = (GroupIntroductionDetailsActivity)activity;
                    if(cmAct.adapter != null ) {
                        cmAct.adapter.updateMessage(currentMessage);
                    }
                } else if(activity instanceof BroadcastActivity) {
                    BroadcastActivity cmAct = (BroadcastActivity)activity;
                    if(cmAct.adapter != null ) {
                        cmAct.adapter.updateItem(currentMessage);
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * This is the same as markNotPlaying but sets isPlay to true.
     */
    private void markPlaying() {
        try {
            if (currentMessage != null) {
                currentMessage.isPlay = true;

                if(activity instanceof ChatMainActivity) {
                    ChatMainActivity cmAct = (ChatMainActivity)activity;
                    if(cmAct.messageAdapter != null ) {
                        cmAct.messageAdapter.updateMessage(currentMessage);
                    }
                } else if(activity instanceof GroupIntroductionDetailsActivity) {
                    GroupIntroductionDetailsActivity cmAct = (GroupIntroductionDetailsActivity)activity;
                    if(cmAct.adapter != null ) {
                        cmAct.adapter.updateMessage(currentMessage);
                    }
                } else if(activity instanceof BroadcastActivity) {
                    BroadcastActivity cmAct = (BroadcastActivity)activity;
                    if(cmAct.adapter != null ) {
                        cmAct.adapter.updateItem(currentMessage);
                    }
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * This is true before any playback and after the whole queue has finished; playCurrentMessage
     * sets it to false.
     */
    boolean playbackComplete = true;
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // 4: 재생 완료
        if (playbackState == 4) {
            // For example, with 3 messages, the end of index 2 makes currentIndex 3. That is not
            // less than 3, so the else branch clears stopped and stopPlayback releases the player.
            currentIndex++;
            buffering = false;
            // Set before stopPlayback so that call does not release the player when a next message
            // follows. initPlayer releases it when the next message starts.
            stopped = true;
            if (currentIndex < messages.size()) {
                stopPlayback();

                playCurrentMessage();
            } else {
                playbackComplete = true;
                // stopped is cleared again so that this final stopPlayback does release the
                // player.
                stopped = false;
                stopPlayback();
            }

        // 3: 재생 준비 완료
        } else if (playbackState == 3) {
            // When a message from another user with isReadVoice 0 becomes ready, it is marked as
            // read and the adapter is refreshed again. On the chat screen a MessageLoadTask is
            // also started for it.
            markPlaying();
            if (!currentMessage.getFromId().equals(UserApi.getUid(activity))) {
                if (currentMessage.isReadVoice == 0) {

                    currentMessage.isReadVoice = 1;

                    markPlaying();

                    if(activity instanceof ChatMainActivity) {
                        new MessageLoadTask(activity, 6, currentMessage);
                    }
                }
            }

            buffering = false;
            // The first updateProgress call here starts the tick loop for this message.
            updateProgress();

        // 2: 버퍼링
        } else if (playbackState == 2) {
            // Marking buffering before refreshing the button keeps the download progress visible
            // while the stream fills.
            buffering = true;
            updatePlayButtonVisibility();
        }
    }
    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
    }
    /**
     * Any exception while building the toast is swallowed, so stopPlayback still runs and releases
     * the player unless stopped is set.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        try {
            // error state
            activity.showToast(error.getCause().getLocalizedMessage());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        stopPlayback();
    }
}
