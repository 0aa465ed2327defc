package com.ralvarix.omnichat.revamp.showImage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size image viewer. Type 2 shows the one picture at "imageurl" (its view carries the
 * "single_image" transition name the callers animate to). Type 1 pages through the pictures of
 * "img_list" from "pos"; deleting the one showing closes the viewer with RESULT_OK and its index
 * under "pos", which the caller removes from its own list.
 */
public class ShowImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private final List<UploadImg> pictures = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = (ImageView) findViewById(R.id.image_view_single);
        viewPager = (ViewPager) findViewById(R.id.view_pager_images);
        View deleteButton = findViewById(R.id.button_delete);

        if (getIntent().getIntExtra("type", 2) == 1) {
            // The caller's add tile (mType 1) is always last, so a page index is also its list index.
            for (UploadImg image : (List<UploadImg>) getIntent().getSerializableExtra("img_list")) {
                if (image.mType == 0) {
                    pictures.add(image);
                }
            }
            imageView.setVisibility(View.GONE);
            viewPager.setAdapter(new PicturePagerAdapter());
            viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("pos", viewPager.getCurrentItem()));
                    finish();
                }
            });
        } else {
            viewPager.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            Glide.with(this).load(getIntent().getStringExtra("imageurl")).into(imageView);
        }
    }

    private final class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(ShowImageActivity.this);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ShowImageActivity.this).load(pictures.get(position).mPicPath).into(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_image;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }
}
