/*
 * Screen for composing a moment: text, up to six pictures, an optional place and a public or
 * private audience, then publishing it. Pictures live in imageList, which the grid adapter
 * renders; picked images go in front of a trailing add cell (type 1), and the cell drops out once
 * six images are held. Location and privacy screens are started for a result, and onActivityResult
 * copies their answers into the location, privacy and audience fields. On confirm the images are
 * compressed and submitMoment hands everything to the presenter, which onCreate builds and
 * onResume rebinds to this instance.
 */
package com.ralvarix.omnichat.revamp.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.widget.IconTextView;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.customutils.ImageCompressor;
import com.ralvarix.omnichat.customutils.ImageSourceListener;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.gallery.album.model.Album;
import com.ralvarix.omnichat.revamp.location.activity.BaiduPlacePickerActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentImageAdapter;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentPublisher;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.utils.AnalyticsUtils;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.widgets.MyGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddMomentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Filled once in onCreate so the screen width in pixels can size the grid cells.
     */
    private DisplayMetrics displayMetrics;
    private IconTextView locationIcon;
    private IconTextView privacyIcon;
    private TextView locationText;
    private TextView privacyText;
    private TextView privateNameText;

    private LinearLayout locationLayout;
    private LinearLayout privacyLayout;
    private LinearLayout privateNameLayout;

    // data
    private String contentText;
    /**
     * Coordinates are kept as decimal strings and stay null until a place is chosen, so publish
     * receives null when no location was picked.
     */
    private String latitude;
    private String longitude;
    private String movingUrl;
    private String locationName;
    private String areaUid;
    /**
     * Users chosen on the privacy screen; sent back to that screen so it opens with the same
     * selection.
     */
    private List<Login> userUserIdList;

    /**
     * Cap on pictures per moment, used for the add-cell limit, picker batch size and the toast
     * text.
     */
    private int maxImages = 6;
    private MomentImageAdapter momentAdapter;
    private MyGridView gridView;

    /**
     * Image entries (type 0) followed by one add entry (type 1) while fewer than maxImages images
     * are held; the adapter reads this list for every cell.
     */
    public List<UploadImg> imageList = new ArrayList<>();
    public EditText contentEdit;

    private int screenWidth = 0;
    /**
     * 0 means public, 1 private, matching the checkId extra exchanged with the privacy screen.
     */
    private int privacyType = 0;

    public boolean hasLocation = false;
    public boolean isPrivate = false;
    public boolean isPublic = true;

    MomentPublisher presenter;

    /**
     * Runs after location permission is granted and opens a place picker: Baidu for the country
     * code CN under request code 135, Google PlacePicker under 100 otherwise.
     */
    private PermissionUtils.PermissionCallback locationCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {

            String currentCountry = LocaleUtils.getCurrentCountry(AddMomentActivity.this);
            if (!TextUtils.isEmpty(currentCountry)) {
                // Compared after upper-casing, so "cn" also takes the Baidu path.
                if(currentCountry.toUpperCase().equals("CN")) {
                    // 如果是中国，走百度地图
                    Intent intent = new Intent(AddMomentActivity.this, BaiduPlacePickerActivity.class);
                    startActivityForResult(intent, 135);
                } else {
                    // 其他国家，走谷歌地图
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        // PlacePicker.build throws when Google Play services are missing or need
                        // repair; each case shows its own toast and no picker opens.
                        startActivityForResult(builder.build(AddMomentActivity.this), 100);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        Toast.makeText(AddMomentActivity.this, R.string.location_error_getting_location, Toast.LENGTH_SHORT).show();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        Toast.makeText(AddMomentActivity.this, R.string.location_error_google_play_services_not_available
                                , Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning here keeps the fallback below for the case where no country could be
                // read.
                return;
            }
            if ("international".compareToIgnoreCase("china") == 0) {
                // 如果是中国，走百度地图
                Intent intent = new Intent(AddMomentActivity.this, BaiduPlacePickerActivity.class);
                startActivityForResult(intent, 135);
            } else {
                // 其他国家，走谷歌地图

                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(AddMomentActivity.this), 100);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    Toast.makeText(AddMomentActivity.this, R.string.location_error_getting_location, Toast.LENGTH_SHORT).show();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    Toast.makeText(AddMomentActivity.this, R.string.location_error_google_play_services_not_available
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }

        // A denied permission is ignored: no picker and no message.
        @Override
        public void onDenied() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Optional picture handed in by the caller; when present it becomes the first image of the
        // moment.
        movingUrl = getIntent ().getStringExtra("moving_url");
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Found via findViewById, so the base class must have set the layout from getLayoutResId
        // before this point.
        contentEdit = (EditText) this.findViewById(R.id.content);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                int number = s.length();
            }

            // Re-measures the field after each edit so its height follows the text.
            @Override
            public void afterTextChanged(Editable s) {
                contentEdit.invalidate();
                contentEdit.requestLayout();

            }
        });
        privateNameLayout = (LinearLayout)findViewById(R.id.linear_layout_private_name);
        privateNameText = (TextView) findViewById(R.id.text_view_private_name);


        locationIcon = (IconTextView) findViewById(R.id.icon_text_view_location);
        privacyIcon = (IconTextView) findViewById(R.id.icon_text_view_privacy);
        privacyLayout = (LinearLayout)findViewById(R.id.privacy_settings_layout);
        privacyText = (TextView) findViewById(R.id.text_view_privacy);


        locationLayout = (LinearLayout)findViewById(R.id.linear_layout_location);
        locationLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.text_view_location);

        gridView = (MyGridView) findViewById (R.id.gridview);
        gridView.setOnItemClickListener (this);
        gridView.setOnItemLongClickListener (this);

        // Create picker builder
        this.picker = new MediaPickerUtil(this, maxImages);

        // A null or empty URL adds no image, leaving only the add cell.
        if (movingUrl != null && !movingUrl.equals(""))
        {
            imageList.add(new UploadImg(movingUrl, 0));
        }
        // The add cell goes in last so later inserts at size() - 1 stay in front of it.
        imageList.add(new UploadImg("", 1));

        // The adapter shares this list object, so in-place changes to imageList show after
        // notifyDataSetChanged.
        momentAdapter = new MomentImageAdapter(activityContext, imageList, screenWidth);
        gridView.setAdapter(momentAdapter);

        // privacyType is still 0 here, so the screen starts showing the public label.
        String strPrivacyType = (privacyType == 1 ? getString(R.string.pri) : getString(R.string.pub));
        privacyText.setText(strPrivacyType);

        // Custom Events
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        // The presenter keeps a reference to this activity; onResume keeps it pointing at the
        // current instance.
        presenter = new MomentPublisher(this);
    }

    @Override
    public void onResume()
    {
        // The picker listener is reattached on every resume, so picked images always flow into
        // imageCallback on this instance.
        super.onResume();
        if (presenter == null) {
            presenter = new MomentPublisher(this);
        } else {
            presenter.activity = this;
        }
        this.picker.listener = this.imageCallback;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_add_moment;
    }

    @Override
    public boolean isDisplayHomeAsUp()
    {
        return true;
    }

    @Override
    public String getToolbarTitle()
    {
        return getString(R.string.moment_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // The confirm action uses a white share icon sized for the action bar.
        this.setMenuItemIcon(R.id.menu_confirm, new IconDrawable(activityContext, MaterialIcons.md_share).actionBarSize().colorRes(android.R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                KeyboardUtils.hideKeyboard(this);
                finish();
                return true;
            case R.id.menu_confirm:
                // The keyboard is hidden before compressing or submitting, on the confirm path as
                // on the home path.
                KeyboardUtils.hideKeyboard(this);

                if (imageList != null && imageList.size() > 0) {
                    // Pictures are compressed first; on success the compressed list replaces
                    // imageList and the moment is submitted, so publishing waits for compression.
                    ImageCompressor.compressImages(activityContext, imageList, new ImageCompressor.UploadCallback() {
                        @Override
                        public void onSuccess(List<UploadImg> uploadImgList) {
                            imageList = uploadImgList;
                            submitMoment();
                        }

                        @Override
                        public void onFailed() {
                            // The toast is posted to the main looper, so it shows on the UI thread
                            // whichever thread reports the failure.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityContext == null) {
                                        return;
                                    }
                                    Toast.makeText(activityContext, R.string.multi_usage_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    submitMoment();
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Checks the session, reads the trimmed text and passes images, text, coordinates, place name
     * and audience id to the presenter in one call.
     */
    private void submitMoment() {
        // Check if user session is valid
        if(!UserUtils.isLoggedIn(this.activityContext)) {
            // A lost session is passed to the inherited messageHandler as message 11114 and
            // nothing is published.
            messageHandler.sendEmptyMessage(11114);
            return;
        }

        contentText = contentEdit.getText().toString().trim();

        if (presenter != null) {
            presenter.publish(imageList, contentText, longitude, latitude, locationName, areaUid);
        }
    }

    @Override
    public void onClick(View clk) {
        switch (clk.getId ()) {
            case R.id.linear_layout_location:
                // The location picker opens only from locationCallback, once permission is
                // granted.
                PermissionUtils.requestLocationPermission(activityContext, locationCallback);
                break;
            case R.id.privacy_settings_layout:
                Intent intentPrivacy=new Intent(this,SetMomentPrivacyActivity.class);
                // The user list is attached only when it holds at least one user.
                if(userUserIdList!=null&&userUserIdList.size()>0)
                    intentPrivacy.putExtra("userlist", (Serializable) userUserIdList);
                intentPrivacy.putExtra("checkId",privacyType);
                startActivityForResult(intentPrivacy, 104);
                break;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

        // The media picker handles its own result codes first; when it consumes the result the
        // method returns before the switch and before the super call.
        if (this.picker.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        switch(requestCode)
        {
            case 1:
                // Result code 2 with an img_list extra replaces every entry, including the add
                // cell, with the returned list; an empty or missing list leaves the grid as it
                // was.
                if (data != null && (2 == resultCode)) {
                    List<UploadImg> imgLists = (List<UploadImg>) data
                            .getSerializableExtra("img_list");
                    if (imgLists != null && imgLists.size() > 0) {
                        if (imageList != null && imageList.size() > 0) {
                            imageList.clear();
                        }
                        imageList.addAll(imgLists);
                        momentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 345:
                if(resultCode == Activity.RESULT_OK){
                    ArrayList<Album> albums =
                            (ArrayList<Album>) data.getSerializableExtra("selectedPhoto");

                    if (albums != null && albums.size() > 0) {
                        for (int i = 0; i < albums.size(); i++) {
                            File file = new File(albums.get(i).getData());
                            // Images go in before the add cell until the grid holds maxImages
                            // images; when it fills, the add cell is removed at the end.
                            if (i > maxImages
                                    || (imageList.size() - 1) >= maxImages) {
                                break;
                            }
                            imageList.add(imageList.size() - 1, new UploadImg(albums.get(i)
                                    .getData(), 0));
                            momentAdapter.notifyDataSetChanged();
                        }
                        // Example: 4 images plus add cell (size 5) and 3 picked: two inserts reach
                        // size 7 with 6 images, the third stops the loop, and since 7 > 6 the add
                        // cell is removed.
                        if (imageList.size() > maxImages) {
                            imageList.remove(imageList.size() - 1);
                        }
                    }
                }
                break;
            case 2326:
                if (-1 == resultCode && data != null) {
                    // The viewer returns the index of the deleted picture; -1 matches no index, so
                    // nothing is removed.
                    int position = data.getIntExtra("pos", -1);
                    ImageView imageView = (ImageView) gridView.findViewWithTag(position);
                    for (int i = 0; i < imageList.size(); i++) {
                        if (i == position) {
                            imageList.remove(i);
                        }
                    }
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                    // If the list was full and had no add cell, deleting a picture brings the add
                    // cell back so more can be picked.
                    if (imageList.get(imageList.size() - 1).mType != 1) {
                        imageList.add(new UploadImg("", 1));
                    }
                    momentAdapter.notifyDataSetChanged();
                }
                break;
            case 135:
                if (null != data && -1 == resultCode) {
                    SuggestionResult.SuggestionInfo baiduInfo = data.getParcelableExtra("INTENT_BAIDU_SUGGESTION_DATA");
                    String address = data.getStringExtra("INTENT_BAIDU_ADDRESS");
                    // Missing coordinates come back as 0.0.
                    double latitude = data.getDoubleExtra(
                            "INTENT_BAIDU_LAT", 0.0);
                    double longitude = data.getDoubleExtra(
                            "INTENT_BAIDU_LNG", 0.0);

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A result with neither a suggestion nor an address restores the default
                        // label and hint colour and shows a toast, keeping any earlier
                        // coordinates.
                        if (baiduInfo == null
                                && TextUtils.isEmpty(address)) {
                            locationIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.text_hint));
                            locationText.setText(activityContext.getResources().getString(R.string.moment_location));
                            if (activityContext == null) {
                                return;
                            }
                            Toast.makeText(activityContext, activityContext
                                            .getString(R.string.moment_get_coordinates_failed),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The suggestion's key is preferred as the place name; the plain
                            // address is used when the key is empty or no suggestion came back.
                            if (baiduInfo != null
                                    && !TextUtils.isEmpty(baiduInfo.key)) {
                                hasLocation = true;
                                locationName = baiduInfo.key;
                            } else {
                                hasLocation = true;
                                locationName = address;
                            }
                            locationText.setText(locationName);
                            this.latitude = String
                                    .valueOf(latitude);
                            this.longitude = String
                                    .valueOf(longitude);

                            // The accent colour marks that a location is set; the hint colour
                            // marks that none is.
                            locationIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        }
                    }
                }
                break;
            case 104:
                if (data != null && (-1 == resultCode)) {
                    Bundle bundle = data.getExtras();
                    // areaUid is reset before reading, so a result with no extras clears the
                    // earlier audience id.
                    areaUid = "";
                    if (bundle != null) {
                        areaUid = data.getStringExtra("area_uid");
                        privacyType = data.getIntExtra("checkId", 0);

                        // Private only when checkId is 1 and the id string is non-empty with no
                        // leading or trailing comma; any other answer falls back to public.
                        if (privacyType == 1 && areaUid != null
                                && !areaUid.equals("")
                                && !areaUid.startsWith(",")
                                && !areaUid.endsWith(",")) {
                            isPrivate = true;
                            isPublic = false;
                            privacyIcon.setText("{mdi-lock-outline}");
                            privacyIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        } else {
                            isPrivate = false;
                            isPublic = true;
                            privacyIcon.setText("{mdi-lock-open-outline}");
                            privacyIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.text_primary));
                        }

                        // The returned user list replaces the earlier one even when the result is
                        // public, so it travels back on the next visit.
                        userUserIdList = (List<Login>) data.getSerializableExtra("userlist");
                        String strPrivacyType = (privacyType == 1 ? getString(R.string.pri) : getString(R.string.pub));
                        privacyText.setText(strPrivacyType);

                        if(isPrivate) {
                            String userNickName="";
                            if(userUserIdList!=null&&userUserIdList.size()>0){
                                // Nicknames are joined with ", " and none after the last; for
                                // nicknames a and b the row reads "a, b".
                                for(int i=0;i<userUserIdList.size();i++){
                                    if(i!=userUserIdList.size()-1){
                                        userNickName+=userUserIdList.get(i).nickname+", ";
                                    }else {
                                        userNickName+=userUserIdList.get(i).nickname;
                                    }
                                }
                            }
                            privateNameLayout.setVisibility(View.VISIBLE);
                            privateNameText.setText(userNickName);
                        } else {
                            // A public result hides the name row and clears its text so no old
                            // names remain.
                            privateNameLayout.setVisibility(View.GONE);
                            privateNameText.setText("");
                        }
                    }
                }
                break;
            case 100:
                if (null != data && -1 == resultCode) {
                    Place place = PlacePicker.getPlace(this, data);

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // No Place in the result resets the location row to its default label and
                        // shows a toast.
                        if (place == null) {
                            locationIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.text_hint));
                            locationText.setText(activityContext.getResources().getString(R.string.moment_location));
                            if (activityContext == null) {
                                return;
                            }
                            Toast.makeText(activityContext, activityContext
                                            .getString(R.string.moment_get_coordinates_failed),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The place name is preferred; its address is used when the name is
                            // empty.
                            if (!TextUtils.isEmpty(place.getName())) {
                                hasLocation = true;
                                locationName = place.getName().toString();
                            } else {
                                hasLocation = true;
                                locationName = place.getAddress().toString();
                            }
                            locationText.setText(locationName);
                            latitude = String.valueOf(place.getLatLng().latitude);
                            longitude = String.valueOf(place.getLatLng().longitude);
                            locationIcon.setTextColor(ContextCompat.getColor(activityContext, R.color.colorAccent));
                        }
                    }
                }
                break;

        }

        // Reached for every request code the picker did not consume, including the unhandled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back first leaves delete mode and redraws the grid; only outside that mode does it close
        // the screen.
        if(momentAdapter.selectMode)
        {
            momentAdapter.selectMode = false;
            momentAdapter.notifyDataSetChanged();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if(position < imageList.size())
        {
            // Image cells either delete the picture in select mode or open the viewer, which may
            // send back a deletion under request code 2326.
            if(imageList.get(position).mType == 0)
            {
                if(momentAdapter.selectMode)
                {
                    String tag = imageList.get(position).mPicPath;
                    ImageView imgView = (ImageView)gridView.findViewWithTag(tag);
                    imageList.remove(position);
                    if (imgView != null) {
                        imgView.setImageBitmap(null);
                    }

                    // Removing an image from a full list, which has no add cell, re-adds the add
                    // cell at the end.
                    if(imageList.get(imageList.size() - 1).mType != 1)
                        imageList.add(new UploadImg("", 1));

                    momentAdapter.notifyDataSetChanged();

                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(activityContext, ShowImageActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pos", position);
                    // The whole list goes to the viewer, add cell included, with the tapped index
                    // as pos.
                    intent.putExtra("img_list", (Serializable) imageList);
                    startActivityForResult(intent, 2326);
                }
            }
            else if(imageList.get(position).mType == 1) {
                // In select mode the add cell shows as a done button, so a tap just leaves select
                // mode.
                if (momentAdapter.selectMode) {
                    momentAdapter.selectMode = false;
                    momentAdapter.notifyDataSetChanged();
                    return;
                }

                // size - 1 is the image count while the add cell is present; at six images this
                // toast stops further picking.
                if ((imageList.size() - 1) >= maxImages) {
                    if (activityContext == null) {
                        return;
                    }
                    Toast.makeText(activityContext, String.format(getString(R.string.moment_toast_image_upload_limit), maxImages),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Batch limit equals free slots: with 2 images plus the add cell (size 3), 6 + 1 -
                // 3 = 4 more may be picked.
                picker.maxSelected = maxImages + 1 - imageList.size();
                DialogUtils.showListDialog(
                        activityContext,
                        R.string.moment_select_image,
                        new ArrayList<>(Arrays.asList(activityContext.getResources().getStringArray(R.array.image_selection_options))),
                        new ImageSourceListener(picker));
            }
        }
        else
        {
            // A tap past the last entry only exits select mode.
            if(momentAdapter.selectMode)
            {
                momentAdapter.selectMode = false;
                momentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Only image cells start select mode; returning true consumes the long press so no click
        // follows, while other cells return false and let it through.
        if(position < imageList.size() && imageList.get(position).mType == 0)
        {
            if(!momentAdapter.selectMode) {
                momentAdapter.selectMode = true;
                momentAdapter.notifyDataSetChanged();
            }
            return true;
        }
        else
            return false;
    }

    /**
     * =================================
     *
     * Media picker utils
     *
     * =================================
     */
    private MediaPickerUtil.CustomPickerUtilListener imageCallback = new MediaPickerUtil.CustomPickerUtilListener() {

        @Override
        public void onImagesPicked(List<com.kbeanie.multipicker.api.entity.ChosenImage> files) {
            if (files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    // Same fill rule as the gallery result: insert before the add cell until
                    // maxImages images are held, then drop the add cell.
                    if (i > maxImages
                            || (imageList.size() - 1) >= maxImages) {
                        break;
                    }
                    imageList.add(imageList.size() - 1, new UploadImg(files.get(i).getOriginalPath(),
                            0));
                    momentAdapter.notifyDataSetChanged();
                }
                if (imageList.size() > maxImages) {
                    imageList.remove(imageList.size() - 1);
                    momentAdapter.notifyDataSetChanged();
                }
            }
        }

        // Video picks and cancels are ignored; the grid only takes images.
        @Override
        public void onVideosPicked(List<ChosenVideo> files) {
        }

        @Override
        public void onPickCancelled() {
        }
    };
}
