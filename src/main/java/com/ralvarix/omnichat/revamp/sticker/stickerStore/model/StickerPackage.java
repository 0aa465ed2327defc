package com.ralvarix.omnichat.revamp.sticker.stickerStore.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sticker package of the store: its title, description and thumbnail, and the URLs of its
 * stickers.
 */
public class StickerPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String description;
    public String thumbnail;
    public ArrayList<String> stickers;
}
