/*
 * Writes a BackUpModel as one JSON object holding three arrays, for exportBackUp, which registers
 * it for BackUpModel.class.
 */
package com.ralvarix.omnichat.revamp.chatBackup.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ralvarix.omnichat.revamp.chatBackup.model.BackUpModel;
import com.ralvarix.omnichat.revamp.chatBackup.model.MessageModel;
import com.ralvarix.omnichat.revamp.chatBackup.model.ReminderModel;
import com.ralvarix.omnichat.revamp.chatBackup.model.SessionModel;

import java.io.IOException;

/**
 * Write only; read throws. The lists are written in the order messages, sessions, reminders. Each
 * item is turned into JSON by a separate Gson and written in place as an object, as restore reads it.
 */
public final class BackUpModelAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter cwriter, Object value) throws IOException {
        // The cast fails with ClassCastException for any other type, and each of the three lists
        // must be non-null or the loops throw.
        BackUpModel model = (BackUpModel) value;

        // A separate default Gson is used, without this adapter, so each item is serialized by
        // reflection with null fields kept.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        cwriter.beginObject();

        cwriter.name("messageTableList");
        cwriter.beginArray();
        for (MessageModel item : model.messageTableList) {
            // jsonValue inserts the string as raw JSON, so each item becomes a nested object
            // rather than a quoted string; a model with empty lists writes
            // {"messageTableList":[],"sessionTableList":[],"reminderTableList":[]}.
            cwriter.jsonValue(gson.toJson(item));
        }
        cwriter.endArray();

        cwriter.name("sessionTableList");
        cwriter.beginArray();
        for (SessionModel item : model.sessionTableList) {
            cwriter.jsonValue(gson.toJson(item));
        }
        cwriter.endArray();

        cwriter.name("reminderTableList");
        cwriter.beginArray();
        for (ReminderModel item : model.reminderTableList) {
            cwriter.jsonValue(gson.toJson(item));
        }
        cwriter.endArray();

        cwriter.endObject();
    }

    @Override
    public Object read(JsonReader reader) {
        throw new UnsupportedOperationException("Coming soon");
    }
    
}
