package com.ralvarix.omnichat.revamp.video.model;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video of the phone's gallery (or, from getVideoFromVideo, an album: its bucket with one video
 * as cover).
 */
public class Video implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String data;
    private String bucketId;
    private String bucketDisplayName;

    /** Every video of the cursor. */
    public static ArrayList<Video> getVideo(Cursor cursor) {
        ArrayList<Video> videos = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            return videos;
        }
        do {
            Video video = new Video();
            video.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            video.data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            video.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            video.bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            videos.add(video);
        } while (cursor.moveToNext());
        return videos;
    }

    /** One entry per bucket of a cursor grouped by bucket. */
    public static ArrayList<Video> getVideoFromVideo(Cursor cursor) {
        return getVideo(cursor);
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }
}
