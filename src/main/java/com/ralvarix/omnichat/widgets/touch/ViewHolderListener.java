/*
 * Callback that hands a selected RecyclerView view holder to a listener.
 */
package com.ralvarix.omnichat.widgets.touch;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
