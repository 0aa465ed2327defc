// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.FileSessionStorage (SDK not served): keeps the session as
// JSON in a file of the app.
package com.quickblox.auth.session;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

class FileSessionStorage implements SessionStorage {
    private final File file;

    FileSessionStorage(Context context) {
        file = new File(context.getFilesDir(), "qb_session.json");
    }

    @Override
    public Session load() {
        String json = FileSessionStorage.read(file);
        try {
            return json == null ? null : new Gson().fromJson(json, Session.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void save(Session session) {
        FileSessionStorage.write(file, new Gson().toJson(session));
    }

    @Override
    public void clear() {
        file.delete();
    }

    static String read(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static void write(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }
}
