/*
 * Model for sheet entries, plus the static builders for the sheet. getAttachment starts from the
 * image and video pair and appends the other entries in a fixed order, adding the GIF and red
 * packet entries only when their boolean resources are true. Equality and hashing use the name
 * alone, so two entries with the same title count as one in sets and in contains checks.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import android.content.Context;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

/**
 * One entry of the chat's attachment sheet: its title, which ChatInputController matches to open
 * the entry, and its icon. Two entries are equal when their titles are.
 */
public class Attachment {
    private String name;
    private int image;

    public Attachment() {
    }

    public Attachment(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    /** The entries the chat screen offers, the GIF and red packet ones only where their switch is on. */
    public static ArrayList<Attachment> getAttachment(Context context) {
        // Image and video always come first. With both switches on the list has 11 entries, and
        // with both off it has 9.
        ArrayList<Attachment> list = getAttachmentOnlyImageAndVideo(context);
        list.add(new Attachment(context.getString(R.string.menu_attachment_sight), R.drawable.attach_sight));
        list.add(new Attachment(context.getString(R.string.menu_attachment_location), R.drawable.attach_location));
        list.add(new Attachment(context.getString(R.string.menu_attachment_contact), R.drawable.attach_contact));
        list.add(new Attachment(context.getString(R.string.menu_attachment_favourite), R.drawable.attach_favourite));
        list.add(new Attachment(context.getString(R.string.menu_attachment_reminder), R.drawable.attach_reminder));
        list.add(new Attachment(context.getString(R.string.menu_attachment_doc), R.drawable.attach_file));
        if (context.getResources().getBoolean(R.bool.is_giphy_enable)) {
            list.add(new Attachment(context.getString(R.string.menu_attachment_gif), R.drawable.attach_gif));
        }
        if (context.getResources().getBoolean(R.bool.is_red_packet_enable)) {
            list.add(new Attachment(context.getString(R.string.red_packet), R.drawable.attach_red_packet));
        }
        // The wallet entry is added unconditionally and is always last.
        list.add(new Attachment(context.getString(R.string.wallets), R.drawable.attach_wallet));
        return list;
    }

    public static ArrayList<Attachment> getAttachmentOnlyImageAndVideo(Context context) {
        ArrayList<Attachment> list = new ArrayList<>();
        list.add(new Attachment(context.getString(R.string.menu_attachment_image), R.drawable.attach_gallery));
        list.add(new Attachment(context.getString(R.string.menu_attachment_video), R.drawable.attach_video));
        return list;
    }

    @Override
    public boolean equals(Object other) {
        // A null name is never equal to anything, not even another Attachment with a null name or
        // the same object.
        return other instanceof Attachment && name != null && name.equals(((Attachment) other).name);
    }

    @Override
    public int hashCode() {
        // Hashing matches equals: equal names give equal hashes, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
