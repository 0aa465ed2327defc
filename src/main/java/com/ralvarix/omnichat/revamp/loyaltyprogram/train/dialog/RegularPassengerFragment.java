/*
 * Shows one of three passenger tabs chosen by the "position" argument and keeps the host
 * RegularPassengerActivity's selected (passengers) and removed (removedPassengers) lists in step
 * with taps. Position 0 lists regular passengers through the presenter and lets the user add one
 * through AddAdultActivity. Position 1 reads phone contacts through a CursorLoader once the
 * contacts permission is granted, then sorts them into lettered sections. Position 2 lists group
 * passengers through the presenter, showing stored ones before a refresh. The host must be a
 * RegularPassengerActivity, because onAttach and the click paths cast to it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.recyclerview.decoration.AdapterItemDecoration;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.addPerson.model.GroupList;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.RegularPassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.SectionedPassengerAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.AddAdultActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.RegularPassengerActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ContactPerson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter.PassengerPresenter;
import com.ralvarix.omnichat.sortlist.PinyinHelper;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.view.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RegularPassengerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public View rootView;
    /**
     * Tab index taken from the arguments in onCreate: 0 is the regular list, 1 is phone contacts,
     * 2 is groups; it picks which list view is visible and which adapter handles clicks.
     */
    public int position;
    public LinearLayout addPassengerLayout;
    public RecyclerView recyclerView;
    public IndexFastScrollRecyclerView fastScrollRecyclerView;
    public RegularPassengerAdapter regularAdapter;

    public List<Login> loginList = new ArrayList<>();
    public GroupList groupList;
    public List<Group> groups = new ArrayList<>();

    /**
     * Set true when the contacts loader is started after the permission is granted and false when
     * it is denied.
     */
    public boolean isLoading = false;
    /**
     * Read from the host intent's "isEditContactPerson" extra; when true, a tap returns that
     * person as a ContactPerson and closes the activity instead of toggling the selection.
     */
    public boolean isEditMode = false;

    public PassengerPresenter presenter;

    /**
     * Opened in onCreate and closed in onDestroy, so it is valid for the whole fragment lifetime.
     */
    public Realm realm;
    /**
     * Identifies the contacts query; onCreateLoader and onLoadFinished ignore any other id.
     */
    public int loaderId = 234;
    public SectionedPassengerAdapter indexAdapter;

    /**
     * Orders passengers by their section letter, with "#" always last, so the index bar runs A to
     * Z and then "#". Example: "B" against "#" returns -1, so B comes first; "C" against "A" falls
     * through to compareTo and sorts after A.
     */
    public static final Comparator<Passenger> alphaComparator = new Comparator<Passenger>() {
        @Override
        public int compare(Passenger passenger1, Passenger passenger2) {
            String alpha1 = passenger1.getAlpha();
            String alpha2 = passenger2.getAlpha();
            if (alpha1.equals(alpha2)) {
                return 0;
            }
            // The "#" checks must come before compareTo, because '#' sorts before 'A' in plain
            // string order and would otherwise come first.
            if (alpha2.equals("#")) {
                return -1;
            } else if (alpha1.equals("#")) {
                return 1;
            }
            return alpha1.compareTo(alpha2);
        }
    };

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RegularPassengerFragment newInstance(int sectionNumber) {
        // The tab index travels in the arguments bundle, which the framework keeps when it
        // recreates the fragment, and onCreate reads it back under the same "position" key.
        RegularPassengerFragment fragment = new RegularPassengerFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with realm.close() in onDestroy; every onCreate opens an instance that is
        // released there.
        realm = Realm.getDefaultInstance();
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_regular_passenger, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a RegularPassengerActivity; the presenter
        // needs that activity type.
        RegularPassengerActivity activity = (RegularPassengerActivity) context;
        presenter = new PassengerPresenter(activity, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag comes from the activity's intent, so every tab in the same activity shares the
        // same mode.
        isEditMode = getActivity().getIntent().getBooleanExtra("isEditContactPerson", false);
        this.presenter = new PassengerPresenter((RegularPassengerActivity) getActivity(), this);

        String titleName;
        String languageCode = LanguageData.getLanguageCode(getContext());
        // For "zh" the three title strings are joined with no space; other languages get a space
        // after the first word.
        if (languageCode.equals("zh")) {
            titleName = getString(R.string.new_) + getString(R.string.increase_passenger) + getString(R.string.regular_passenger);
        } else {
            titleName = getString(R.string.new_) + " " + getString(R.string.increase_passenger) + getString(R.string.regular_passenger);
        }
        ((TextView) rootView.findViewById(R.id.text_view_city)).setText(titleName);

        addPassengerLayout = rootView.findViewById(R.id.linear_layout_add_passenger);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        fastScrollRecyclerView = rootView.findViewById(R.id.recycler_view_for_header);

        // Tab 0 uses the plain list plus the add-passenger row; tabs 1 and 2 use only the
        // fast-scroll list with its letter index.
        recyclerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        addPassengerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        addPassengerLayout.setOnClickListener(this);
        fastScrollRecyclerView.setVisibility(position != 0 ? View.VISIBLE : View.GONE);

        // Tab 1 sets up the sectioned adapter and then asks for the contacts permission; no
        // contacts are queried until permissionListener.onGranted runs.
        if (position == 1) {
            indexAdapter = new SectionedPassengerAdapter(getContext(), position);
            ItemClickSupport itemClick = ItemClickSupport.attachTo(fastScrollRecyclerView);
            itemClick.onItemClickListener = selectionListener;
            fastScrollRecyclerView.setAdapter(indexAdapter);
            fastScrollRecyclerView.addItemDecoration(new AdapterItemDecoration(indexAdapter));
            fastScrollRecyclerView.setIndexTextSize(12);
            // toHexString prints the ARGB int as unsigned hex, alpha first, so an opaque color
            // such as 0xFF336699 becomes "#ff336699".
            fastScrollRecyclerView.setIndexBarTextColor("#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.color_avatar)));
            fastScrollRecyclerView.setIndexBarTransparentValue(0f);
            fastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            PermissionUtils.requestContactsPermission(getActivity(), permissionListener);
        } else if (position == 2) {
            indexAdapter = new SectionedPassengerAdapter(getContext(), position);
            ItemClickSupport itemClick = ItemClickSupport.attachTo(fastScrollRecyclerView);
            itemClick.onItemClickListener = selectionListener;
            fastScrollRecyclerView.setAdapter(indexAdapter);
            fastScrollRecyclerView.addItemDecoration(new AdapterItemDecoration(indexAdapter));
            fastScrollRecyclerView.setIndexTextSize(12);
            fastScrollRecyclerView.setIndexBarTextColor("#" + Integer.toHexString(ContextCompat.getColor(getContext(), R.color.color_avatar)));
            fastScrollRecyclerView.setIndexBarTransparentValue(0f);
            fastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Show the locally stored passengers first if there are any, then refresh
            boolean isFragmentPrepared = presenter.isFragmentPrepared(2);
            // refreshGroups is passed true only when no stored passengers were shown first.
            if (isFragmentPrepared) {
                presenter.fetchLocalPassengers(2);
                indexAdapter.updatePassengers(presenter.toPassengers());
                presenter.refreshGroups(false);
            } else {
                presenter.refreshGroups(true);
            }
        } else {
            // Tab 0 adapter starts empty and is filled by presenter.loadPassengers below.
            regularAdapter = new RegularPassengerAdapter(getContext(), new ArrayList<>(), this) {
                @Override
                public void onDataUpdated() {
                    // After each data update, every passenger already chosen in the activity is
                    // marked selected again in the new list and its row is redrawn, so a reload
                    // keeps the check marks. Matching uses contains and indexOf, so it depends on
                    // Passenger equality rather than object identity.
                    if (getActivity() != null && getActivity() instanceof RegularPassengerActivity) {
                        ArrayList<Passenger> savedPassengers = ((RegularPassengerActivity) getActivity()).passengers;
                        for (int i = 0; i < savedPassengers.size(); i++) {
                            if (regularAdapter.passengers.contains(savedPassengers.get(i))) {
                                regularAdapter.passengers.get(regularAdapter.passengers.indexOf(savedPassengers.get(i))).setSelected(true);
                                regularAdapter.refreshPassenger(regularAdapter.passengers.get(regularAdapter.passengers.indexOf(savedPassengers.get(i))));
                            }
                        }
                    }
                }

                @Override
                public void onPassengerChanged(Passenger passenger) {
                    // Removing a regular passenger goes through the presenter's confirmation step.
                    presenter.removeConfirm(passenger);
                }
            };
            recyclerView.setAdapter(regularAdapter);
            ItemClickSupport itemClick = ItemClickSupport.attachTo(recyclerView);
            itemClick.onItemClickListener = selectionListener;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            presenter.loadPassengers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Realm opened in onCreate.
        realm.close();
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // A "keyword" in the bundle filters contacts by display name with a SQL LIKE; for example,
        // "an" becomes "%an%" and matches any name containing "an". With no bundle or an empty
        // keyword, all phone rows are returned. Both sort by display name ascending.
        if (id == loaderId) {
            String constraint = "";
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("keyword"))) {
                constraint = bundle.getString("keyword");
                constraint = "%" + constraint + "%";
                return new CursorLoader(MyApplication.getInstance(),
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "display_name like ?", new String[]{constraint}, "display_name ASC");
            } else {
                return new CursorLoader(MyApplication.getInstance(),
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null, "display_name ASC");
            }
        }
        // Other loader ids get no loader.
        return null;
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Results are dropped when the activity is gone or finishing, since each row's selected
        // state is read from that activity's passengers list.
        if (loader.getId() == loaderId) {

            final RegularPassengerActivity activity = (RegularPassengerActivity) getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            List<Passenger> passengerList = new ArrayList<>();

            // A null or empty cursor takes the else branch below, which leaves the current list in
            // place.
            if (data != null && data.getCount() > 0) {
                int nameIndex = 0, phoneNumberIndex = 0, personIdIndex = 0;
                try {
                    String name, phoneNumber, personId;
                    nameIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    phoneNumberIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    personIdIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    // Rewinds before the loop so rows are read from the first one, even if the
                    // cursor was read before.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        // obtain the name, phone number, person id
                        name = data.getString(nameIndex);
                        phoneNumber = data.getString(phoneNumberIndex);
                        personId = data.getInt(personIdIndex) + "";

                        Passenger passenger = new Passenger();
                        passenger.setPhone(phoneNumber);
                        String content = name;
                        String alpha;
                        // Hangul and CJK names are converted by PinyinHelper first, so their
                        // section letter comes from the converted text rather than the original
                        // character.
                        if (AppUtils.isHangul(content)) {
                            content = PinyinHelper.getInstance().convert(content);
                        } else if (AppUtils.isCjk(content)) {
                            content = PinyinHelper.getInstance().convert(content);
                        }
                        // The letter is the first character upper-cased; an empty or null name
                        // falls back to "#".
                        if (!TextUtils.isEmpty(content)) {
                            if (content.length() > 0) {
                                alpha = content.substring(0, 1).toUpperCase();
                            } else {
                                alpha = "#";
                            }
                        } else {
                            alpha = "#";
                        }
                        // Only A to Z become a section letter; a digit or symbol start, such as
                        // "3rd Floor" giving "3", goes under "#".
                        if (alpha.matches("[A-Z]")) {
                            passenger.setAlpha(alpha.toUpperCase());
                        } else {
                            passenger.setAlpha("#");
                        }
                        // The id is the phone row's _ID, read as an int and turned back into a
                        // number here.
                        passenger.setId(Integer.parseInt(personId));
                        passenger.setName(name);
                        passenger.setFragmentPosition(1);
                        // Contacts already chosen in the activity start out checked; the match
                        // uses Passenger equality.
                        if (activity.passengers.contains(passenger)) {
                            passenger.setSelected(true);
                        }
                        passengerList.add(passenger);
                    }
                } finally {
                    // Done in finally so that the rows built before any exception are still sorted
                    // and shown.
                    Collections.sort(passengerList, alphaComparator);
                    indexAdapter.updatePassengers(passengerList);
                    // This branch runs only when the cursor has rows, so the empty view is hidden
                    // here.
                    setEmptyVisible(rootView, data.getCount() == 0);
                }
            } else {
                // With no rows, the empty view appears only if nothing is listed yet, so an
                // earlier list is not cleared.
                setEmptyVisible(rootView, indexAdapter.getItemCount() == 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linear_layout_add_passenger) {
            Intent intent = new Intent(getActivity(), AddAdultActivity.class);
            // 795 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 795);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the add-passenger screen that carry a Passenger in "passenger" are
        // handled.
        if (requestCode == 795 && intent != null && intent.getSerializableExtra("passenger") != null) {
            if (intent.getSerializableExtra("passenger") instanceof Passenger) {
                Passenger passenger = (Passenger) intent.getSerializableExtra("passenger");
                // Marks the returned passenger as belonging to the regular tab.
                passenger.setFragmentPosition(0);
                boolean isEdit = intent.getBooleanExtra("isEdit", false);
                RegularPassengerActivity activity = (RegularPassengerActivity) getActivity();
                // An edit replaces the matching entry in the activity's selected list at the same
                // index and takes it off the removed list, then redraws its row; a new passenger
                // is passed to UpdateRunnable on the main looper instead.
                if (isEdit && activity != null) {
                    if (activity.passengers.contains(passenger)) {
                        activity.passengers.set(activity.passengers.indexOf(passenger), passenger);
                    }
                    if (activity.removedPassengers.contains(passenger)) {
                        activity.removedPassengers.remove(passenger);
                    }
                    regularAdapter.refreshPassenger(passenger);
                } else {
                    new Handler(Looper.getMainLooper()).post(new RegularPassengerAdapter.UpdateRunnable(regularAdapter, passenger));
                    setEmptyVisible(rootView, false);
                }
            }
        }
    }

    /**
     * Handles taps on both list views; the row's tag must be a Passenger, and it is located in the
     * adapter for the current tab.
     */
    private ItemClickSupport.OnItemClickListener selectionListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView parent, int position, View v) {

        if (getActivity() == null) return;
        // Rows without a Passenger tag, such as section headers, are ignored.
        if (v.getTag() == null || !(v.getTag() instanceof Passenger))
            return;

        int index;
        // Tab 0 looks the tag up in the regular adapter's passengers; the sectioned tabs look it
        // up in indexAdapter.items, which can also hold non-Passenger entries.
        if (RegularPassengerFragment.this.position == 0) {
            index = regularAdapter.passengers.indexOf((Passenger) v.getTag());
        } else {
            index = indexAdapter.items.indexOf(v.getTag());
        }
        if (RegularPassengerFragment.this.position == 0) {
            // In edit mode only the name and phone are copied into a ContactPerson, returned with
            // RESULT_OK, and the activity closes.
            if (isEditMode) {
                ContactPerson contactPerson = new ContactPerson();
                contactPerson.setName(regularAdapter.passengers.get(index).getName());
                contactPerson.setMobile(regularAdapter.passengers.get(index).getPhone());
                Intent intent = new Intent();
                intent.putExtra("contact", contactPerson);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                ArrayList<Passenger> savedPassengers = ((RegularPassengerActivity) getActivity()).passengers;

                // A tap toggles the passenger. Unselecting moves it from passengers to
                // removedPassengers. Selecting is allowed only while the number already chosen is
                // below maxAdultSeats; for example, with 4 seats and 4 chosen, the toast is shown
                // and nothing changes. The check box is set directly on the row holder so the row
                // updates without a rebind.
                if (regularAdapter.passengers.get(index).isSelected()) {
                    ((RegularPassengerActivity) getActivity()).removedPassengers.add(regularAdapter.passengers.get(index));
                    regularAdapter.passengers.get(index).setSelected(false);
                    regularAdapter.passengers.get(index).getPassengerHolder().check_box.setChecked(false);

                    assert ((RegularPassengerActivity) getActivity()) != null;
                    ((RegularPassengerActivity) getActivity()).passengers.remove(regularAdapter.passengers.get(index));
                } else if (((RegularPassengerActivity) getActivity()).maxAdultSeats > savedPassengers.size()) {
                    regularAdapter.passengers.get(index).setSelected(true);
                    regularAdapter.passengers.get(index).getPassengerHolder().check_box.setChecked(true);

                    assert ((RegularPassengerActivity) getActivity()) != null;
                    ((RegularPassengerActivity) getActivity()).passengers.add(regularAdapter.passengers.get(index));
                    ((RegularPassengerActivity) getActivity()).removedPassengers.remove(regularAdapter.passengers.get(index));
                } else {
                    // Without a context the method returns before updateSelectedCount.
                    if (getContext() == null) return;
                    Toast.makeText(getContext(), getString(R.string.max_reach), Toast.LENGTH_LONG).show();
                }
                ((RegularPassengerActivity) getActivity()).updateSelectedCount(((RegularPassengerActivity) getActivity()).passengers.size()+"");
            }
        } else {
            // Same toggle as tab 0, applied to the sectioned adapter's items, with the check box
            // reached through the header holder.
            if (indexAdapter.items.get(index) instanceof Passenger) {
                if (isEditMode) {
                    Passenger passenger = (Passenger) indexAdapter.items.get(index);
                    ContactPerson contactPerson = new ContactPerson();
                    contactPerson.setName(passenger.getName());
                    contactPerson.setMobile(passenger.getPhone());
                    Intent intent = new Intent();
                    intent.putExtra("contact", contactPerson);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Passenger passenger = (Passenger) indexAdapter.items.get(index);
                    if (getActivity() == null) return;
                    ArrayList<Passenger> savedPassengers = ((RegularPassengerActivity) getActivity()).passengers;
                    // The item is looked up again by indexOf, which returns the first equal item
                    // in items.
                    if (passenger != null && indexAdapter.getItemCount() > 0) {
                        if (indexAdapter.items.get(indexAdapter.items.indexOf(passenger)) instanceof Passenger) {
                            Passenger selectedPassenger = (Passenger) indexAdapter.items.get(indexAdapter.items.indexOf(passenger));
                            // Selected: uncheck it and move it from passengers to
                            // removedPassengers. Unselected: select it only while a seat is free,
                            // else show the limit toast.
                            if (selectedPassenger.isSelected()) {
                                selectedPassenger.setSelected(false);
                                selectedPassenger.getHeaderPassengerHolder().checkBox.setChecked(false);

                                assert ((RegularPassengerActivity) getActivity()) != null;
                                ((RegularPassengerActivity) getActivity()).passengers.remove(selectedPassenger);
                                ((RegularPassengerActivity) getActivity()).removedPassengers.add(selectedPassenger);
                            } else if (((RegularPassengerActivity) getActivity()).maxAdultSeats > savedPassengers.size()) {
                                selectedPassenger.setSelected(true);

                                selectedPassenger.setSelected(true);
                                selectedPassenger.getHeaderPassengerHolder().checkBox.setChecked(true);

                                assert ((RegularPassengerActivity) getActivity()) != null;
                                ((RegularPassengerActivity) getActivity()).passengers.add(selectedPassenger);
                                ((RegularPassengerActivity) getActivity()).removedPassengers.remove(selectedPassenger);
                            } else {
                                if (getContext() == null) return;
                                Toast.makeText(getContext(), getString(R.string.max_reach), Toast.LENGTH_LONG).show();
                            }
                            assert ((RegularPassengerActivity) getActivity()) != null;
                            ((RegularPassengerActivity) getActivity()).updateSelectedCount(((RegularPassengerActivity) getActivity()).passengers.size()+"");
                        }
                    }
                }
            }
        }
    }};

    /**
     * Nothing to release: the adapter holds Passenger objects copied out of the cursor, not the
     * cursor itself.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    public PermissionUtils.PermissionCallback permissionListener = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            // The loading view is shown only when the contacts list is still empty, so a list that
            // is already filled stays visible.
            isLoading = true;
            setLoadingVisible(rootView, indexAdapter.getItemCount() == 0);
            // initLoader reuses an existing loader with this id and gives its last result again,
            // instead of starting a new query each time permission is granted.
            getLoaderManager().initLoader(loaderId, null, RegularPassengerFragment.this);
        }

        @Override
        public void onDenied() {
            isLoading = false;

            // The retry state is shown only when nothing is listed. Retrying asks for the
            // contacts permission again, and the loader starts once it is granted.
            showRetryState(rootView, indexAdapter.getItemCount() == 0, () -> {
                // The retry action first sets the empty view by the same item-count test, then
                // asks for the permission again through this same listener.
                setEmptyVisible(rootView, indexAdapter.getItemCount() == 0);
                PermissionUtils.requestContactsPermission(getActivity(), permissionListener);
            });
        }
    };
}
