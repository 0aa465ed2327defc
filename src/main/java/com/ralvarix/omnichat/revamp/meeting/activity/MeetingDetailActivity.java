/*
 * Shows one meeting's details and sends the user from it to the meeting chat, a join request,
 * inviting people, or managing the meeting. onCreate builds a MeetingDetailLoader and a
 * MeetingDetailReceiver that shares it, registers the receiver for five broadcast actions, reads
 * the meeting id and a serialized MeetingItem from the intent, and wires three views to onClick.
 * Each onResume points loader and receiver at this activity again and reloads the detail for
 * meetingId, and onDestroy unregisters the receiver. The click handlers read meetingItem, which
 * this class never assigns, so join and invite do nothing while it is null.
 */
package com.ralvarix.omnichat.revamp.meeting.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.meeting.controller.MeetingDetailLoader;
import com.ralvarix.omnichat.revamp.meeting.controller.MeetingDetailReceiver;
import com.ralvarix.omnichat.revamp.meeting.model.MeetingItem;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

/**
 * 모임 상세 정보 화면(모임 메인) 보여주는 클래스.
 */
public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 모임 아이디.
     */
    public int meetingId;

    /**
     * 모임 객체.
     */
    public MeetingItem meetingItem;

    /**
     * 모임 상세 정보 조회 presenter객체.
     */
    MeetingDetailLoader presenter;

    /**
     * 모임 상세 리시버 객체.
     */
    private MeetingDetailReceiver receiver;
    /**
     * Meeting passed in through the intent; this class only forwards it to the manage screen,
     * while the click handlers read meetingItem instead.
     */
    private MeetingItem meetingData;

    // 모임 대표 이미지
    public ImageView meetingImage;

    // 모임 대표 이미지 텍스트
    public TextView meetingTitle;
    public TextView hostName;
    public TextView startEndTimeView;
    public TextView topicView;

    // 모임 참여 버튼
    public RelativeLayout joinButtonLayout;

    // 모임 관리 버튼
    public TextView messageCountView;
    public RelativeLayout manageMeetingLayout;

    public TextView joinMeetingLabel;

    // 모임 참가자 초대하기 버튼
    public Button inviteButton;
    private TextView manageMeetingButton;
    public TextView manageMessageCount;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.meeting_detail_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver gets this same loader, so broadcasts and onResume drive a single presenter.
        presenter = new MeetingDetailLoader(MeetingDetailActivity.this);
        receiver = new MeetingDetailReceiver(MeetingDetailActivity.this, presenter);

        IntentFilter detailFilter = new IntentFilter();
        // Three actions carry the package prefix and two are bare names; a broadcast reaches the
        // receiver only if its action matches one of these strings exactly.
        detailFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_update_meeting_detail");
        detailFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_destroy_meeting_detail");
        detailFilter.addAction("research_action_show_new_meeting_tip");
        detailFilter.addAction("research_action_hide_new_meeting_tip");
        detailFilter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_meeting_list");

        // Registered here and unregistered only in onDestroy, so the receiver keeps getting
        // broadcasts while the activity is in the background.
        registerReceiver(receiver, detailFilter);

        Intent intent = getIntent();
        // A missing extra gives 0, and that id is then used for loading, join requests and both
        // outgoing screens.
        meetingId = intent.getIntExtra("met_id", 0);
        // Null when the extra is absent; a Serializable of another type would throw
        // ClassCastException at this cast.
        meetingData = (MeetingItem) intent.getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_MEETING_DATA");

        // layout 연결
        meetingImage = (ImageView) findViewById(R.id.image_view_meeting);
        meetingTitle = (TextView) findViewById(R.id.text_view_meeting_title);
        hostName = (TextView) findViewById(R.id.text_view_meeting_host);
        startEndTimeView = (TextView) findViewById(R.id.text_view_meeting_start_end_time);
        topicView = (TextView) findViewById(R.id.text_view_topic);
        joinButtonLayout =
                (RelativeLayout) findViewById(R.id.relative_layout_join_button);
        manageMeetingLayout = (RelativeLayout)
                findViewById(R.id.relative_layout_manage_meeting);
        joinMeetingLabel = (TextView) findViewById(R.id.text_view_join_meeting);
        messageCountView = (TextView) findViewById(R.id.text_view_message_count);
        inviteButton = (Button) findViewById(R.id.button_invite_participants);
        manageMeetingButton = (TextView) findViewById(R.id.text_view_manage_meeting_button);
        manageMessageCount = (TextView) findViewById(R.id.text_view_manage_message_count);

        // 클릭 리스너 설정
        joinButtonLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        manageMeetingLayout.setOnClickListener(this);

        AnalyticsUtils.logScreenView("MeetingDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate normally sets both objects, so the else branches run: the same instances are
        // kept and re-pointed at this activity, which keeps the registered receiver the one
        // onDestroy unregisters.
        if (presenter == null) {
            presenter = new MeetingDetailLoader(MeetingDetailActivity.this);
        } else {
            presenter.activity = MeetingDetailActivity.this;
        }

        if (receiver == null) {
            receiver = new MeetingDetailReceiver(MeetingDetailActivity.this, presenter);
        } else {
            receiver.activity = MeetingDetailActivity.this;
            receiver.presenter = presenter;
        }

        // 상세 정보 데이터 로딩
        presenter.loadMeetingDetail(false, meetingId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates; any handling of the home button is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skips unregistering when no receiver exists.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_layout_join_button:
                if (meetingItem != null) {
                    // When isjoin is 1, the meeting opens as a chat room: a Login is built whose
                    // uid is the meeting id as text (id 42 gives "42"), with mIsRoom set to 500,
                    // and sent to ChatMainActivity; any other value opens the join-reason dialog
                    // instead.
                    if (meetingItem.isjoin == 1) {
                        Login meetingContact = new Login();
                        meetingContact.uid = meetingItem.id + "";
                        meetingContact.nickname = meetingItem.metName;
                        meetingContact.headsmall = meetingItem.metSmallLog;
                        meetingContact.mIsRoom = 500;

                        Intent intent = new Intent(activityContext, ChatMainActivity.class);
                        intent.putExtra("data", meetingContact);
                        startActivity(intent);
                    } else {
                        // 가입하기
                        new MaterialDialog.Builder(activityContext)
                                .title(R.string.meeting_detail_dialog_request_to_join_reason)
                                .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                                .input(null, null, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence inputText) {
                                        String text = inputText.toString();
                                        // An empty reason only shows a toast and nothing is sent;
                                        // any non-empty text, even only spaces, goes to
                                        // requestToJoinMeeting together with meetingId.
                                        if (text == null || text.equals("")) {
                                            showToast(getString(R.string.input_invitation_request_message));
                                        } else {
                                            presenter.requestToJoinMeeting(meetingId, text);
                                        }
                                    }
                                }).positiveText(R.string.send).negativeText(R.string.cancel).show();
                    }
                }

                break;
            case R.id.button_invite_participants:
                // 참여자 초대
                if (meetingItem != null) {
                    // Passes the meeting id, name and small logo to the user chooser with
                    // join_meeting set to 1, so the chosen users are tied to this meeting.
                    Intent intent = new Intent();
                    intent.setClass(activityContext, ChooseUserNewActivity.class);
                    intent.putExtra("join_meeting", 1);
                    intent.putExtra("meeting_id", meetingId);
                    intent.putExtra("meet_name", meetingItem.metName);
                    intent.putExtra("meet_url", meetingItem.metSmallLog);
                    startActivity(intent);
                }
                break;
            case R.id.relative_layout_manage_meeting:
                // 관리 영역
                Intent intent = new Intent();
                intent.setClass(activityContext, ApplyMeetingListActivity.class);
                intent.putExtra("met_id", meetingId);
                intent.putExtra("met", meetingItem);
                intent.putExtra("type", 1);
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MEETING_DATA", meetingData);
                startActivity(intent);
                break;
        }

    }
}
