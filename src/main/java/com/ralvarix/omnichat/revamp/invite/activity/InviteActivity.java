/*
 * Shows one contact, passed in the launching intent as a Login under the extra "entity", and lets
 * the user share an app invitation with them. onCreate reads the contact once and fills the name
 * and phone views from it. The invite button sends control to onClick, which opens a two-entry
 * list dialog only when a contact is present and its isfriend is 0. The dialog callback builds the
 * share text from the selected index and hands it to ShareUtils.shareText. The contact field is
 * the only state that the click path reads.
 */
package com.ralvarix.omnichat.revamp.invite.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity is used to allow user to send invitation to friends to join the App.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Also used as the screen name logged to analytics in onCreate.
     */
    private static final String TAG = "InviteActivity";
    
    private ImageView profileImage;
    private TextView  profileName;
    private TextView  phoneView;
    private Login     contact;
    private Button    inviteButton;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Null when the extra is absent; the views then keep their layout defaults and the invite
        // button does nothing.
        contact = (Login) getIntent().getSerializableExtra("entity");
        inviteButton = (Button) findViewById(R.id.button_invite);
        inviteButton.setOnClickListener(this);
        
        profileImage = (ImageView) findViewById(R.id.image_view_profile);
        profileName = (TextView) findViewById(R.id.text_view_profile_name);
        // Bolds the name through the paint flag rather than by changing the typeface.
        profileName.getPaint().setFakeBoldText(true);
        phoneView = (TextView) findViewById(R.id.text_view_phone_no);
        
        if (contact != null)
        {
            profileImage.setImageResource(R.drawable.contact_default_header);
            profileName.setText(contact.nickname);
            // The phone number is appended straight after the resource text with no separator
            // added in code.
            phoneView.setText(getString(R.string.invite_contact_phone) + contact.phone);
        }
        
        AnalyticsUtils.logScreenView(TAG);
    }
    
    
    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_invite;
    }
    
    
    @Override
    public final boolean isDisplayHomeAsUp()
    {
        // Shows the Up arrow, whose android.R.id.home press onOptionsItemSelected handles by
        // finishing.
        return true;
    }
    
    
    @Override
    public final String getToolbarTitle()
    {
        return getString(R.string.invite_view_title);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up simply finishes this activity, returning to whatever screen started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_invite:
                // Guards the click when the intent carried no contact.
                if (contact == null)
                {
                    return;
                }
                // show invitation dialog
                if (contact.isfriend == 0)
                {
                    // The entry order matters: index 0 must be the China text and index 1 the
                    // international text, matching the cases of the switch in the callback below.
                    ArrayList<String> items = new ArrayList<>(
                        Arrays.asList(
                            getString(R.string.invite_app_type_selection_selection_china),
                            getString(R.string.invite_app_type_selection_selection_international)));
                    // The callback runs when the dialog's button is pressed and reads which list
                    // entry is selected at that moment.
                    DialogUtils.showListDialog(activityContext,
                                               R.string.invite_app_type_selection_title, items,
                                               new MaterialDialog.SingleButtonCallback()
                                               {
                                                   @Override
                                                   public void onClick(MaterialDialog dialog,
                                                                       DialogAction which)
                                                   {
                                                       String inviteStr;
                                                       // Any index other than 0 or 1 takes the default
                                                       // branch and returns without sharing anything.
                                                       switch (dialog.getSelectedIndex())
                                                       {
                                                           case 0: // China
                                                               // The China text is formatted with two arguments:
                                                               // the iOS sharing URL resource and the download URL
                                                               // from ServerApi.
                                                               inviteStr =
                                                                   getString(R.string.invite_share_app_china,
                                                                             getString(R.string.china_app_sharing_url_ios),
                                                                             ServerApi.getDownloadUrl());
                                                               break;
                            
                                                           case 1: // International
                                                               // The international text takes a single argument,
                                                               // the international sharing URL.
                                                               inviteStr =
                                                                   getString(R.string.invite_share_app_international,
                                                                             getString(R.string.international_app_sharing_url));
                                                               break;
                            
                                                           default:
                                                               return;
                                                       }
                        
                                                       // Passes the chooser title resource and the built
                                                       // text on to the share helper.
                                                       ShareUtils.shareText(activityContext,
                                                                            getString(R.string.invite_send_invitation),
                                                                            inviteStr);
                                                   }
                                               });
                }
                // Contacts whose isfriend is not 0 reach this break with no dialog shown.
                break;
            
        }
    }
}
