/*
 * Parses a JSON array of messages and, for each element in array order, builds a MessageInfo and a
 * MessageLoadTask with the activity and the value 10.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import org.json.JSONArray;
import org.json.JSONException;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class MessageListParser implements Runnable {

    final String json;
    final ChatMainController controller;
    MessageListParser(ChatMainController controller, String json) {
        this.controller = controller;
        this.json = json;
    }

    public void run() {
        ChatMainController.class.getSimpleName();
        MessageInfo messageInfo = null;
        try {
            // A malformed array or element stops the loop at that point and is only logged; the
            // elements before it have already been handled.
            JSONArray jsonArray = new JSONArray(this.json);
            for (int i = 0; i < jsonArray.length(); i++) {
                messageInfo = new MessageInfo(jsonArray.getJSONObject(i));
                new MessageLoadTask(controller.activity, 10, messageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
