package com.ralvarix.omnichat.revamp.addFriend.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.main.drawer.SearchBarHelper;

/**
 * Finds users to add as friends. The search bar opens at once, holding the "searchContent" extra,
 * and the AddFriendFragment that SearchBarHelper puts under it lists the users found.
 */
public class AddFriendActivity extends BaseActivity {
    private SearchBarHelper searchBarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchBarHelper = new SearchBarHelper(this);
        searchBarHelper.initSearch();
        // The search bar opens with a reveal, which needs the bar attached to the window.
        searchBarHelper.toolbar.post(new Runnable() {
            @Override
            public void run() {
                searchBarHelper.openSearch(activityContext);
                String searchContent = getIntent().getStringExtra("searchContent");
                if (!TextUtils.isEmpty(searchContent)) {
                    searchBarHelper.searchText.setText(searchContent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        searchBarHelper.closeSearch(activityContext);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.add_friend_title);
    }
}
