// Stand-in for AppUpdater (see ../AppUpdater.java): how an available update is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
