package com.ralvarix.omnichat.revamp.showImage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.ImageUtils;

/**
 * Shows the one picture at the "imageurl" extra full screen, zoomable; a tap closes it. The view
 * is the "single_image" end of the callers' shared-element transition.
 */
public class ShowImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        PhotoView imageView = (PhotoView) findViewById(R.id.image_view);
        ImageUtils.loadImageWithTransform(this, getIntent().getStringExtra("imageurl"), imageView, R.drawable.placeholder, true);
        imageView.setOnClickListener(v -> supportFinishAfterTransition());
    }
}
