/*
 * Holds the details activity that the details callbacks and tasks use for dialogs, toasts,
 * broadcasts and starting activities.
 */
package com.ralvarix.omnichat.revamp.favourite.loader;

import com.ralvarix.omnichat.revamp.favourite.activity.FavouriteDetailsActivity;

public class FavouriteDetailsHelper {

    final static String TAG = FavouriteDetailsHelper.class.getSimpleName();
    public FavouriteDetailsActivity activity;


    public FavouriteDetailsHelper(FavouriteDetailsActivity activity) {
        this.activity = activity;
    }
}
