// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.FileCredentialsStorage (SDK not served): keeps the
// credentials as JSON in a file of the app, or, when secured, in memory only.
package com.quickblox.auth.session;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;

class FileCredentialsStorage implements CredentialsStorage {
    private final File file;
    private final boolean secured;
    private Credentials inMemory;

    FileCredentialsStorage(Context context, boolean secured) {
        this.file = new File(context.getFilesDir(), "qb_credentials.json");
        this.secured = secured;
    }

    @Override
    public Credentials load() {
        if (secured) {
            return inMemory;
        }
        String json = FileSessionStorage.read(file);
        try {
            return json == null ? null : new Gson().fromJson(json, Credentials.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void save(Credentials credentials) {
        if (credentials == null) {
            clear();
        } else if (secured) {
            inMemory = credentials;
        } else {
            FileSessionStorage.write(file, new Gson().toJson(credentials));
        }
    }

    @Override
    public void clear() {
        inMemory = null;
        file.delete();
    }
}
