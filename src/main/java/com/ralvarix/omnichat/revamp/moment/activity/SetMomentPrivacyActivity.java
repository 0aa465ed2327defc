/*
 * Lists every friend from every group in the local GroupTable as a multiple-choice list, ticks the
 * ones passed in, and returns the choice when the confirm item is pressed. friends and the list
 * rows share indexes. That is how onCreate restores the ticks and how onOptionsItemSelected maps
 * ticked rows back to Login objects. Earlier choices are matched by uid.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Who sees a new moment: everyone (checkId 0), or only the friends picked here (checkId 1). The
 * answer carries checkId, the picked friends ("userlist") and their uids joined by commas
 * ("area_uid"); extras of the same names open it with the last choice.
 */
public class SetMomentPrivacyActivity extends BaseActivity {
    private final List<Login> friends = new ArrayList<>();
    private RadioGroup privacyGroup;
    private ListView friendList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_set_moment_privacy;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.moment_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privacyGroup = (RadioGroup) findViewById(R.id.radio_group_privacy);
        friendList = (ListView) findViewById(R.id.list_view_friends);
        // A friend who appears in two groups is added twice, giving two rows; both are ticked when
        // that uid was chosen before.
        List<Group> groups = new GroupTable(DBHelper.getInstance(this).getReadableDatabase()).query();
        List<String> names = new ArrayList<>();
        if (groups != null) {
            for (Group group : groups) {
                if (group.mUserList != null) {
                    for (Login friend : group.mUserList) {
                        friends.add(friend);
                        names.add(friend.nickname);
                    }
                }
            }
        }
        friendList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // A missing "userlist" extra gives null, which skips the restore loop. Friends with a null
        // uid never match.
        List<Login> chosen = (List<Login>) getIntent().getSerializableExtra("userlist");
        for (int i = 0; chosen != null && i < friends.size(); i++) {
            for (Login login : chosen) {
                if (login.uid != null && login.uid.equals(friends.get(i).uid)) {
                    friendList.setItemChecked(i, true);
                }
            }
        }
        // Any checkId other than 1, including the default 0 when the extra is missing, selects
        // public.
        privacyGroup.check(getIntent().getIntExtra("checkId", 0) == 1 ? R.id.radio_button_private : R.id.radio_button_public);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, such as home-as-up, go to the superclass.
        if (item.getItemId() != R.id.menu_confirm) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<Login> chosen = new ArrayList<>();
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < friends.size(); i++) {
            if (friendList.isItemChecked(i)) {
                chosen.add(friends.get(i));
                // A comma goes only before the second and later uids, so ticked uids 7 and 9 give
                // "7,9".
                uids.append(uids.length() == 0 ? "" : ",").append(friends.get(i).uid);
            }
        }
        // When public is chosen, the ticked rows are ignored: area_uid is empty and userlist is an
        // empty list.
        boolean isPrivate = privacyGroup.getCheckedRadioButtonId() == R.id.radio_button_private;
        Intent answer = new Intent();
        answer.putExtra("checkId", isPrivate ? 1 : 0);
        answer.putExtra("area_uid", isPrivate ? uids.toString() : "");
        answer.putExtra("userlist", (Serializable) (isPrivate ? chosen : new ArrayList<Login>()));
        setResult(RESULT_OK, answer);
        finish();
        return true;
    }
}
