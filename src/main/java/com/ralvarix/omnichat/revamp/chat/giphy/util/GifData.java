package com.ralvarix.omnichat.revamp.chat.giphy.util;

import java.io.Serializable;

/** GIFs found by the GIF search, one GifItem each. */
public class GifData {

    /** One GIF: its full and preview addresses and its size in pixels. */
    public static class GifItem implements Serializable {
        public String url;
        public String previewUrl;
        public int width;
        public int height;

        public double getAspectRatio() {
            return height == 0 ? 1 : (double) width / height;
        }
    }
}
