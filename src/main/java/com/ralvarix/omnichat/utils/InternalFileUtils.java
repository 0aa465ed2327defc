package com.ralvarix.omnichat.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files folder, one file per name.
 */
public final class InternalFileUtils {

    /**
     * Replaces the file's content; a failure is printed and the old content stays. The content is
     * written aside and then renamed over the file, so a reader on another thread (the stored
     * login is saved from the login refresh's thread) gets the old content or the new, never a
     * part of it.
     */
    public static void writeStringToFile(Context context, String fileName, String content) {
        File part = null;
        try {
            part = File.createTempFile(fileName, ".part", context.getFilesDir());
            try (FileOutputStream out = new FileOutputStream(part)) {
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            }
            if (!part.renameTo(new File(context.getFilesDir(), fileName))) {
                throw new IOException("can't replace " + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (part != null) part.delete();
        }
    }

    /**
     * The file's content, or "" when it doesn't exist or can't be read.
     */
    public static String readFileAsString(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return "";
        try (FileInputStream in = context.openFileInput(fileName)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
