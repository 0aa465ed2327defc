/*
 * Calls ChatApi.inviteToMeeting four times, each with one flaw: meeting 0, an empty id list, a
 * trailing comma and a leading comma. No request may go out; each call must report the general
 * error code with the multi_usage_error text to the callback.
 */
package com.ralvarix.omnichat.revamp.chat;

import android.app.Application;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.chat.remote.ChatApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Meeting invitations with no meeting or a malformed id list fail at once, with the general error. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {
    @Test
    public void malformedInvitationsFail() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> failures = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                failures.add("sent");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failures.add(errorCode + " " + errorMessage);
            }

            @Override
            public void onException(String logMessage, Exception e, int errorCode) {
            }

            @Override
            public void onMessage(String logMessage) {
            }
        };
        ChatApi.inviteToMeeting(app, 0, "7,9", callback);
        ChatApi.inviteToMeeting(app, 5, "", callback);
        ChatApi.inviteToMeeting(app, 5, "7,9,", callback);
        ChatApi.inviteToMeeting(app, 5, ",7", callback);
        // The check runs right after the calls with no wait, so every failure has to be reported
        // synchronously.
        String error = ApiRequest.generalErrorCode + " " + app.getString(R.string.multi_usage_error);
        assertEquals(4, failures.size());
        for (String failure : failures) {
            assertEquals(error, failure);
        }
    }
}
