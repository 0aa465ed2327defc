// Stand-in for AppUpdater (see ../AppUpdater.java): where the latest version is read.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
