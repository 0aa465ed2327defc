/*
 * Lets the user pick contacts from two lists and, in broadcast mode, hands the picks to
 * SendBroadcastActivity. The adapter holds two lists, allItems and searchItems, and its searchMode
 * flag, switched by the two tabs, picks the one shown and clicked; the presenter's search call,
 * run at start, on each tab switch and on each edit of the search box, refreshes them. Each tap on
 * a row toggles its isShow flag, its entry in selectedItems and a removable label in the
 * AutoLabelUI; removing a label undoes the same three. After either path, the count text and the
 * confirm menu item are refreshed from selectedItems.
 */
package com.ralvarix.omnichat.revamp.broadcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.addPerson.adapter.AddPersonAdapter;
import com.ralvarix.omnichat.revamp.broadcast.presenter.BroadcastContactList;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Screen state lives in the adapter's lists and selectedItems; the activity keeps the views, the
 * search text and the flags read by the confirm action.
 */
public class BroadcastSelectContactActivity extends BaseActivity implements View.OnClickListener {

    public BroadcastContactList presenter;

    public TextView friendListTab;
    public TextView groupListTab;
    public LinearLayout labelContainer;
    public LinearLayout searchLayout;
    private EditText searchEditText;
    public IconTextView viewAllButton;
    public TextView selectedCountView;
    private RecyclerView recyclerView;
    private AutoLabelUI labelView;

    public AddPersonAdapter contactAdapter;
    public WrapContentLinearLayoutManager layoutManager;

    /**
     * Set when confirm is handled and cleared once SendBroadcastActivity is launched; a second
     * confirm seen while it is true is ignored.
     */
    public boolean isSubmitting;  // guards against repeated confirm clicks

    /**
     * Read once from the "isBroadcast" extra, defaulting to false; confirm only sends when it is
     * true.
     */
    public boolean isBroadcast;

    /**
     * Read from the "forward_msg" extra; nothing else in this class reads it.
     */
    public MessageInfo forwardMessage;

    /**
     * Kept so that a tab switch can re-run the presenter's search with the text already typed.
     */
    public String searchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built before any view lookup; onResume rebinds it, and onActivityResult
        // finishes through its activity reference.
        presenter = new BroadcastContactList(this);

        isBroadcast = getIntent().getBooleanExtra("isBroadcast", false);
        forwardMessage = (MessageInfo) getIntent().getSerializableExtra("forward_msg");

        friendListTab = findViewById(R.id.text_view_friend_list);
        groupListTab = findViewById(R.id.text_view_group_list);
        searchLayout = findViewById(R.id.linear_layout_search);
        searchEditText = findViewById(R.id.edit_text_search);
        recyclerView = findViewById(R.id.recycler_view);
        selectedCountView = findViewById(R.id.text_view_send);
        viewAllButton = findViewById(R.id.text_view_view_all);
        labelContainer = findViewById(R.id.linear_layout_label);
        labelView = findViewById(R.id.label_view);

        // The anonymous subclass ties the empty-state layout to whichever list is on show, so an
        // empty friend list is not hidden behind a full group list or the other way round.
        contactAdapter = new AddPersonAdapter(activityContext, new ArrayList<>()) {
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // searchMode true checks searchItems and false checks allItems, the same choice
                // the click listener makes.
                boolean noData = searchMode ? searchItems.size() == 0 : allItems.size() == 0;
                showNoDataLayout(noData);
            }
        };
        recyclerView.setAdapter(contactAdapter);
        recyclerView.setHasFixedSize(true);  // performance gain

        layoutManager = new WrapContentLinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);

        // itemClickListener and searchWatcher are field initializers, so they already exist when
        // onCreate attaches them.
        ItemClickSupport itemClickSupport = ItemClickSupport.attachTo(recyclerView);
        itemClickSupport.onItemClickListener = this.itemClickListener;

        labelView.setBackgroundResource(R.drawable.round_corner_autolabel);

        // first initial setup
        updateTabStyles();
        AppUtils.setRoundedBackground(searchLayout, R.color.backgroud_color, activityContext, DensityUtils.dpToPx(activityContext, 50));
        // The count starts at "0" because selectedItems starts empty; the same format string is
        // reused after every change.
        selectedCountView.setText(String.format(getString(R.string.selected_contact), "0"));

        searchEditText.addTextChangedListener(searchWatcher);
        viewAllButton.setOnClickListener(this);
        friendListTab.setOnClickListener(this);
        groupListTab.setOnClickListener(this);

        labelContainer.setVisibility(View.VISIBLE);
        // Called when the user removes a label; the row it stands for has to be unchecked in the
        // adapter so the label view and the list agree.
        labelView.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label v, int position) {
                // The label keeps only uid, groupId and room flag, so a fresh Login is built from
                // them; contains, indexOf and remove then match through Login's equals.
                Login temp = new Login();
                temp.uid = String.valueOf(v.getUid());
                temp.groupId = v.getGroupId();
                temp.mIsRoom = v.getIsShowRoom();

                // allItems is searched only while searchMode is false; otherwise, or when the
                // entry is not there, searchItems is tried, and the index found refers to that
                // list.
                if (!contactAdapter.searchMode && contactAdapter.allItems.contains(temp)) {
                    // find removed item
                    int index = contactAdapter.allItems.indexOf(temp);

                    // removed checked status
                    contactAdapter.allItems.get(index).isShow = false;

                    // refreshing updated item
                    contactAdapter.updateItem(index, contactAdapter.allItems.get(index));

                } else if (contactAdapter.searchItems.contains(temp)) {
                    // find removed item
                    int index = contactAdapter.searchItems.indexOf(temp);

                    // removed checked status
                    contactAdapter.searchItems.get(index).isShow = false;

                    // refreshing updated item
                    contactAdapter.updateItem(index, contactAdapter.searchItems.get(index));
                }

                // removed the deselected item from selectedContacts list
                contactAdapter.selectedItems.remove(temp);

                // updating label
                selectedCountView.setText(String.format(getString(R.string.selected_contact), "" + contactAdapter.selectedItems.size()));
                // The confirm title is set again here, and its enabled state follows
                // selectedItems: at 0 it is disabled, at 1 or more enabled.
                setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));

                // menu confirm button
                if (contactAdapter.selectedItems.size() == 0) {
                    // disabling confirm menu button
                    setMenuItemEnabled(R.id.menu_confirm, false);
                } else {
                    // enabling confirm menu button
                    setMenuItemEnabled(R.id.menu_confirm, true);
                }
            }
        });

        // First load, using the initial search text.
        presenter.search(searchText);
    }

    /**
     * Restyles both tabs after searchMode changes; the shown tab gets btn_register_normal with
     * white text and the other btn_broadcast_normal with the service text color.
     */
    private void updateTabStyles() {
        // tab states
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                friendListTab.setBackground(!contactAdapter.searchMode ? getResources().getDrawable(R.drawable.btn_register_normal) : getResources().getDrawable(R.drawable.btn_broadcast_normal));
                groupListTab.setBackground(!contactAdapter.searchMode ? getResources().getDrawable(R.drawable.btn_broadcast_normal) : getResources().getDrawable(R.drawable.btn_register_normal));
                friendListTab.setTextColor(!contactAdapter.searchMode ? ContextCompat.getColor(activityContext, android.R.color.white) : ContextCompat.getColor(activityContext, R.color.color_text_service));
                groupListTab.setTextColor(contactAdapter.searchMode ? ContextCompat.getColor(activityContext, android.R.color.white) : ContextCompat.getColor(activityContext, R.color.color_text_service));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_confirm, menu);

        // Confirm starts disabled because nothing is selected yet; the label and click handlers
        // enable it once selectedItems is non-empty.
        setMenuItemEnabled(R.id.menu_confirm, false);
        setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;

            case R.id.menu_confirm:
                // A confirm tap while isSubmitting is true does nothing.
                if (isSubmitting) {    // disabling multiple click
                    break;
                }
                isSubmitting = true;

                if (isBroadcast) {
                    Intent intent = new Intent(this, SendBroadcastActivity.class);
                    // The selection goes as a Gson JSON string under "userlist", and request code
                    // 1811 lets onActivityResult know the reply.
                    intent.putExtra("userlist", new Gson().toJson(contactAdapter.selectedItems));
                    startActivityForResult(intent, 1811);
                    isSubmitting = false; // enabling multiple clicks
                }

                break;

            default:
                // The superclass handles other items, but this method returns true in every case.
                super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // broadcast was sent: close this screen as well
        if (requestCode == 1811 && resultCode == RESULT_OK) {
            // Only an OK reply to request 1811 closes this screen, with OK passed back to its
            // caller; presenter.activity is this activity, as onResume rebinds it.
            presenter.activity.setResult(RESULT_OK);
            presenter.activity.finish();
        }
    }

    @Subscribe
    public void onEvent(FinishActivityEvent event) {
        // Any FinishActivityEvent carrying this class's simple name,
        // "BroadcastSelectContactActivity", closes the screen; events with other names are
        // ignored.
        if (event.getActivityName().equals(BroadcastSelectContactActivity.class.getSimpleName())) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the presenter pointing at this instance, building a new one if none exists.
        if (presenter == null) {
            presenter = new BroadcastContactList(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_broadcast_select_contact;
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.add_person_select_contact);
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Both tabs only flip searchMode, restyle, and search again with the current text: the
        // friend tab sets it to false and the group tab to true.
        if (view.getId() == R.id.text_view_friend_list) {
            contactAdapter.searchMode = false;
            updateTabStyles();
            presenter.search(searchText);

        } else if (view.getId() == R.id.text_view_group_list) {
            contactAdapter.searchMode = true;
            updateTabStyles();
            presenter.search(searchText);

        } else if (view.getId() == R.id.text_view_view_all) {
            // With no selection there are no labels to show or hide, so the toggle is ignored.
            if (contactAdapter.selectedItems.size() == 0) {
                return;
            }

            if (labelContainer.getVisibility() == View.VISIBLE) {
                viewAllButton.setText(getString(R.string.view_all_down));

                // Collapse starts from the container's current measured height and shrinks toward
                // 0.
                final int measuredHeight = labelContainer.getMeasuredHeight();

                // collapsed animation
                Animation collapseAnim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // At the final frame the container is set to GONE; the next tap reads that
                        // and expands it instead of collapsing it again.
                        if (interpolatedTime == 1) {
                            labelContainer.setVisibility(View.GONE);
                        } else {
                            labelContainer.getLayoutParams().height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                            labelContainer.requestLayout();
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                // The duration is the height in dp taken as milliseconds, so taller label areas
                // animate longer: for example 300 px at density 2.0 gives 150 ms.
                int density = (int) (measuredHeight / labelContainer.getContext().getResources().getDisplayMetrics().density);
                collapseAnim.setDuration(density);
                labelContainer.startAnimation(collapseAnim);

            } else {
                viewAllButton.setText(getString(R.string.view_all_up));
                // The container is measured before it is shown so the animation knows its target
                // height.
                labelContainer.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                final int measuredHeight = labelContainer.getMeasuredHeight();

                // Height is set to 0 before the container is made visible so the expansion starts
                // from nothing instead of flashing at full size.
                labelContainer.getLayoutParams().height = 0;
                labelContainer.setVisibility(View.VISIBLE);

                // expanded animation
                Animation expandAnim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // On the last frame the height goes back to WRAP_CONTENT instead of the
                        // fixed target, so labels added later can still grow the container.
                        labelContainer.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (measuredHeight * interpolatedTime);
                        labelContainer.requestLayout();
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };

                int density = (int) (measuredHeight / labelContainer.getContext().getResources().getDisplayMetrics().density);
                expandAnim.setDuration(density);
                labelContainer.startAnimation(expandAnim);
            }
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit stores the text for later tab switches and searches again at once.
            searchText = s.toString();
            presenter.search(searchText);
        }
    };

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {

            // position indexes the list that searchMode shows, the same list the adapter renders,
            // so it must be read before any tab switch.
            Login temp = contactAdapter.searchMode ? contactAdapter.searchItems.get(position) : contactAdapter.allItems.get(position);
            boolean updated = false;

            if (temp.isShow) {
                // Labels are keyed as uid, a dash, then groupId: uid "42" with groupId 7 removes
                // "42-7". The row is unchecked and dropped from selectedItems only when the label
                // view reports a removal.
                updated = labelView.removeLabel(temp.uid + "-" + temp.groupId);

                if (updated) {
                    // removed checked status
                    temp.isShow = false;
                    contactAdapter.selectedItems.remove(temp);
                }

            } else {
                // add a label for the contact to the label view
                AutoLabelUI autoLabel = labelView;
                String displayName = AppUtils.getDisplayName(temp);
                // uid must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException before any label is added.
                int uid = Integer.valueOf(temp.uid);
                int groupId = temp.groupId;
                int isRoom = temp.mIsRoom;
                // When no label is added, the row stays unchecked and only the row refresh runs.
                updated = autoLabel.addLabel(displayName, uid, groupId, isRoom);

                if (updated) {
                    /// added checked status
                    temp.isShow = true;
                    contactAdapter.selectedItems.add(temp);

                    // scroll to bottom
                    final NestedScrollView scrollView = findViewById(R.id.nested_scroll_view);
                    // The 200 ms delay gives the label view time to lay out the new label before
                    // the scroll view scrolls down to show it.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                }
            }

            // The count and confirm state change only when a label was really added or removed;
            // the rule is the same as in the label-removal handler.
            if (updated) {
                // updating label
                selectedCountView.setText(String.format(getString(R.string.selected_contact), "" + contactAdapter.selectedItems.size()));
                setMenuItemTitle(R.id.menu_confirm, getString(R.string.confirm));

                // menu confirm button
                if (contactAdapter.selectedItems.size() == 0) {
                    // disabling confirm menu button
                    setMenuItemEnabled(R.id.menu_confirm, false);
                } else {
                    // enabling confirm menu button
                    setMenuItemEnabled(R.id.menu_confirm, true);
                }
            }

            // refreshing clicked item
            contactAdapter.updateItem(position, temp);
        }
    };
}
