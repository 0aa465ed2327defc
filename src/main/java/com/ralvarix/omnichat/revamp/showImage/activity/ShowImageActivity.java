package com.ralvarix.omnichat.revamp.showImage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.List;

/**
 * Shows one picture full screen. With "type" 2 it is the picture at the "imageurl" extra (an
 * avatar or a cover), and a tap closes it. With type 1 it is the picture at "pos" of the moment
 * being written ("img_list"); its delete item hands "pos" back so the picture is taken out.
 */
public class ShowImageActivity extends BaseActivity {
    private int type;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 2);
        position = intent.getIntExtra("pos", 0);
        String url = intent.getStringExtra("imageurl");
        if (type == 1) {
            @SuppressWarnings("unchecked")
            List<UploadImg> images = (List<UploadImg>) intent.getSerializableExtra("img_list");
            url = images != null && position >= 0 && position < images.size() ? images.get(position).mPicPath : null;
        }
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        // The screens that open this one animate their picture into it under this name.
        ViewCompat.setTransitionName(imageView, "single_image");
        ImageUtils.loadImageWithPlaceholder(activityContext, url, imageView, R.drawable.placeholder);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 1) {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (type == 1) {
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.delete);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            Intent data = new Intent();
            data.putExtra("pos", position);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }
}
