/*
 * Shows the user's loyalty cards in a swipeable gallery and leaves loading to a MyCardsFetcher
 * that this activity creates and holds. onCreate checks whether the launching intent carries the
 * new-card-registered action, binds the views, and copies each selected gallery page into the
 * fetcher's currentPage. onResume runs after onCreate and on every later return: it rebinds the
 * fetcher to this instance and calls loadCards each time, including the first. The view-all and
 * explore-now buttons both open the merchant list.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eicky.ViewPagerGallery;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.fetch.MyCardsFetcher;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class MyCardsActivity extends BaseActivity implements View.OnClickListener {
    public ViewPagerGallery gallery;
    public Button viewAllButton;
    public LinearLayout emptyLayout;
    public Button exploreNowButton;
    MyCardsFetcher presenter;
    /**
     * Set only when the launching intent carries the new-card action. It reaches the fetcher
     * through the constructor and is copied into pendingScrollToEnd again on each resume.
     */
    private boolean newCardRegistered;
    private String tag = MyCardsActivity.class.getSimpleName();

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_merchant_list;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.drawer_my_cards);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        String action = getIntent().getAction();
        // An intent with no action, or with any other action, leaves newCardRegistered false.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.ralvarix.omnichat.intent.action.ACTION_LOYALTY_REGISTED_NEW_CARD":
                    newCardRegistered = true;
                    break;
            }
        }
        gallery = (ViewPagerGallery) findViewById(R.id.gallery);
        viewAllButton = (Button) findViewById(R.id.view_all_btn);
        emptyLayout = (LinearLayout) findViewById(R.id.merchant_list_empty_layout);
        exploreNowButton = (Button) findViewById(R.id.explore_now_btn);
        viewAllButton.setOnClickListener(this);
        exploreNowButton.setOnClickListener(this);

        // The listener reads presenter when a page is selected, not when the listener is attached,
        // so it uses the fetcher assigned a few lines below.
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        presenter = new MyCardsFetcher(this, newCardRegistered);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new MyCardsFetcher(this, newCardRegistered);
        } else {
            // Rebind the existing fetcher to this activity instance
            presenter.activity = this;
            // The fetcher is reused across resumes, so its per-load state is reset here. The flag
            // comes from the launching intent, so it has the same value on every resume.
            presenter.pendingScrollToEnd = newCardRegistered;
            presenter.selfListener = presenter;
        }
        presenter.loadCards();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons lead to the same screen, so the first case falls through to the second.
            case R.id.explore_now_btn:
            case R.id.view_all_btn:
                startActivity(new Intent(this, MerchantsListActivity.class));
                break;
        }
    }
}
