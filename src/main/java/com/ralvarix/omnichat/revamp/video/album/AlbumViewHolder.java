/*
 * Holds the image view and the name text view of one album row. Both are looked up once in the
 * constructor, so binding code can set them directly.
 */
package com.ralvarix.omnichat.revamp.video.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {

  public ImageView albumImage;
  public TextView albumName;

  public AlbumViewHolder(View itemView) {
    super(itemView);
    albumImage = (ImageView) itemView.findViewById(R.id.image_view_album);
    albumName = (TextView) itemView.findViewById(R.id.text_view_album_name);
  }
}
