/*
 * Lists the friends from every stored group, minus the chat's current members (the "users" extra)
 * and minus repeats across groups. Each tap flips the friend's isShow flag and adds it to or
 * removes it from adapter.selectedItems. The confirm item is enabled only while something is
 * selected and returns that selection as "userlist". The activity reads and changes the adapter's
 * allItems and selectedItems directly.
 */
package com.ralvarix.omnichat.revamp.addPerson.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.GroupTable;
import com.ralvarix.omnichat.revamp.addPerson.adapter.AddPersonAdapter;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends to add to a chat. The chat's members ("users") are not offered; the picked users
 * go back as "userlist".
 */
public class AddPersonActivity extends BaseActivity {

    public AddPersonAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_user;
    }

    @Override
    protected boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.add_person_select_contact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.linear_layout_select_group).setVisibility(View.GONE);
        findViewById(R.id.label_view).setVisibility(View.GONE);

        // Only contains() is needed here, so the element type is left open; both the member test
        // and the repeat test rely on Login.equals.
        List<?> members = (List<?>) getIntent().getSerializableExtra("users");
        ArrayList<Login> friends = new ArrayList<>();
        // Every group is read and flattened, so a friend who is in two groups appears once.
        for (Group group : new GroupTable(DBHelper.getInstance(this).getReadableDatabase()).query()) {
            // A group whose user list is null adds nothing.
            for (Login friend : group.mUserList == null ? new ArrayList<Login>() : group.mUserList) {
                if ((members == null || !members.contains(friend)) && !friends.contains(friend)) {
                    friends.add(friend);
                }
            }
        }
        adapter = new AddPersonAdapter(this, friends) {
            @Override
            public void onDataChanged() {
                // The empty layout follows the adapter's item count.
                showNoDataLayout(allItems.size() == 0);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Called once by hand, so the empty layout already shows when no friend is left to offer.
        adapter.onDataChanged();
        ItemClickSupport.attachTo(recyclerView).onItemClickListener = new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, int position, View v) {
                Login friend = adapter.allItems.get(position);
                // isShow serves as the selected flag and is set on the Login object the adapter
                // holds.
                friend.isShow = !friend.isShow;
                if (friend.isShow) {
                    adapter.selectedItems.add(friend);
                } else {
                    adapter.selectedItems.remove(friend);
                }
                adapter.updateItem(position, friend);
                // Confirm stays enabled only while at least one friend is selected.
                setMenuItemEnabled(R.id.menu_confirm, !adapter.selectedItems.isEmpty());
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Starts disabled, since nothing is selected yet.
        setMenuItemEnabled(R.id.menu_confirm, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selection check repeats the enabled state, so an empty pick never returns RESULT_OK.
        if (item.getItemId() == R.id.menu_confirm && !adapter.selectedItems.isEmpty()) {
            // The selection is copied into an ArrayList so the extra is Serializable whatever list
            // type selectedItems is.
            setResult(RESULT_OK, new Intent().putExtra("userlist", (Serializable) new ArrayList<>(adapter.selectedItems)));
            finish();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
