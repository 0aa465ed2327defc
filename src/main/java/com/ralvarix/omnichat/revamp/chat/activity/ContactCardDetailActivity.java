/*
 * Previews a contact card before it is sent: the card's user at the top and, below it, either a
 * list of recipients or a single one. It reads the "user", "toLogin", "toLogins" and "typechat"
 * extras in onCreate. A non-empty recipient list is shown in a RecyclerView through
 * AddPersonAdapter. Otherwise the single toLogin panel is filled. The OK menu item returns the
 * card user as "cardLogin" with RESULT_OK.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.addPerson.adapter.AddPersonAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public class ContactCardDetailActivity extends BaseActivity {

    private Login user;
    private Login toLogin;
    /**
     * Starts as an empty list, so the adapter gets a list even when no recipients are passed.
     */
    private ArrayList<Login> toLogins = new ArrayList<>();
    private Login currentLogin;
    private int chatType = 100;
    private AddPersonAdapter adapter;


    private RecyclerView recyclerView;
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_contact_card_detail;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (Login)getIntent().getSerializableExtra("user");
        toLogin = (Login)getIntent().getSerializableExtra("toLogin");
        // The extra replaces the list only when it is a non-empty ArrayList whose first element is
        // a Login. Later elements are not checked.
        if(getIntent().getSerializableExtra("toLogins") != null && getIntent().getSerializableExtra("toLogins") instanceof ArrayList && ((ArrayList) getIntent().getSerializableExtra("toLogins")).size() > 0 && ((ArrayList) getIntent().getSerializableExtra("toLogins")).get(0) instanceof Login) {
            toLogins = (ArrayList<Login>) getIntent().getSerializableExtra("toLogins");
        }
        currentLogin = UserUtils.getLogin(activityContext);

        chatType = getIntent().getIntExtra("typechat", 100);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter is given the same list that the size check below uses.
        adapter = new AddPersonAdapter(this.activityContext, toLogins);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activityContext));

        userIcon = (ImageView) findViewById(R.id.user_icon);
        toUserIcon = (ImageView) findViewById(R.id.to_user_icon);
        userNickname = (TextView) findViewById(R.id.user_nickname);
        userSign = (TextView) findViewById(R.id.user_sign);
        toUserNicknameView = (TextView) findViewById(R.id.to_user_nickname);
        toUserSignView = (TextView) findViewById(R.id.to_user_sign);

        ContextCompat.getColor(this.activityContext, R.color.colorAccent);
        // The remark is used as the display name when it is non-empty, otherwise the nickname, and
        // the initials come from the same text. The "user" extra must be present, or this line
        // throws.
        ImageUtils.loadAvatar(this.activityContext, user.headsmall, userIcon, true, AppUtils.getInitials(TextUtils.isEmpty(user.remark) ? user.nickname : user.remark), user.uid);
        userNickname.setText(TextUtils.isEmpty(user.remark) ? user.nickname : user.remark);
        userSign.setText(user.sign);

        // A non-empty list shows the RecyclerView and hides the single-recipient layout. The else
        // branch does the reverse.
        if(toLogins != null && toLogins.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.linear_layout).setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.linear_layout).setVisibility(View.VISIBLE);

            ContextCompat.getColor(this.activityContext, R.color.colorAccent);
            // Reached only when there is no recipient list, so "toLogin" must then be present.
            ImageUtils.loadAvatar(this.activityContext, toLogin.headsmall, toUserIcon, true, AppUtils.getInitials(TextUtils.isEmpty(toLogin.remark) ? toLogin.nickname : toLogin.remark), toLogin.uid);
            toUserNicknameView.setText(TextUtils.isEmpty(toLogin.remark) ? toLogin.nickname : toLogin.remark);
            toUserSignView.setText(toLogin.sign);
        }

        AnalyticsUtils.logScreenView("ContactCardDetailActivity");
    }



    /**
     * These views are found and filled in onCreate, so they are null before it runs.
     */
    private ImageView userIcon;
    private TextView userNickname;
    private TextView userSign;

    private ImageView toUserIcon;
    private TextView toUserNicknameView;
    private TextView toUserSignView;
    @Override
    public final String getToolbarTitle() {
        return getString(R.string.contact_card_detail_recommend_friend);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ok, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_ok:
                // With no card user, the tap is consumed and the screen stays open.
                if(user == null)
                    return true;
                // Both branches return the same result. With neither a single recipient nor a
                // non-empty list, the tap is consumed without finishing.
                if(toLogin != null){
                    Intent intent = new Intent();
                    intent.putExtra("cardLogin", user);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else if( toLogins != null && toLogins.size() > 0){
                    Intent intent = new Intent();
                    intent.putExtra("cardLogin", user);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                return true;
            case android.R.id.home:
                // The up arrow enabled by isDisplayHomeAsUp closes the screen without setting a
                // result.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
