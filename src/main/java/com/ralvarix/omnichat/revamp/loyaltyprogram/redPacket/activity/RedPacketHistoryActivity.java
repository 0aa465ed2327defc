/*
 * Shows the signed-in user's red packet history as two lists, received and sent, and the
 * showReceived flag decides which one is visible and loaded. A pull-to-refresh, a tab choice from
 * the overflow bottom sheet, or a currency choice all go through refreshListener. That listener
 * clears both lists, resets the shared pageOffset and asks HistoryPresenter for the first batch of
 * the active tab. Each adapter's onItemsChanged then closes the batch by hiding the loading row,
 * toggling the empty state, stopping the spinner and advancing pageOffset. The currency spinner is
 * filled once, by whoever calls populateCurrencySpinner.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.adapter.ReceivedHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.adapter.SentHistoryAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter.HistoryPresenter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.ReceivedHistory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.SentHistory;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: This activity handles history of red packet view
 */
public class RedPacketHistoryActivity extends BaseActivity {

    /**
     * Filled once by populateCurrencySpinner; its selection sets currencyCode.
     */
    private Spinner currencySpinner;

    /**
     * A pull on this layout runs refreshListener.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView receivedRecyclerView;

    private RecyclerView sentRecyclerView;

    /**
     * The received and sent summary panels; refreshTabViews shows one at a time, together with the
     * matching list.
     */
    private LinearLayout receivedLayout;

    private LinearLayout sentLayout;

    private ImageView avatarView;

    /**
     * These views are public so code outside this class can write to them; this class itself only
     * sets nameView.
     */
    public TextView nameView;

    public TextView creditView;

    public TextView totalNumberView;

    public TextView luckiestDrawView;

    public TextView totalSentView;

    /**
     * Built in onCreate and re-bound to this activity in onResume.
     */
    private HistoryPresenter presenter;
    private Login login;
    private String[] menuOptions;
    /**
     * Stays null until the spinner reports a selection; updateNameLabel passes it into the label
     * as it is.
     */
    public String currencyCode;
    /**
     * Shared by both tabs. refreshListener resets it to 0, and each finished batch in either
     * adapter adds one, so it counts batches, not rows. After a first batch of up to 15 rows it is
     * 1, not 15.
     */
    public int pageOffset = 0;
    public int pageSize = 15;

    public ReceivedHistoryAdapter receivedAdapter;
    public SentHistoryAdapter sentAdapter;

    private TextView menuTitleView;
    private ListView menuListView;
    private ArrayAdapter menuAdapter;
    private BottomSheetDialog bottomSheet;

    private ArrayAdapter<String> currencyAdapter;

    /**
     * The adapters are built on these same list objects, and refresh clears them in place so that
     * reference stays valid. Click positions index straight into them.
     */
    public ArrayList<ReceivedHistory> receivedHistories = new ArrayList<>();
    public ArrayList<SentHistory> sentHistories = new ArrayList<>();

    /**
     * Chooses which list refresh loads, which views refreshTabViews shows, the toolbar title and
     * the name label text.
     */
    public boolean showReceived = true;

    // on item clicks of recycler views
    private ItemClickSupport.OnItemClickListener receivedItemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {

            String uuid = receivedHistories.get(position).getUuid();
            final Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketDialogFragment.class);
            intent.putExtra("uuid", uuid);
            intent.putExtra("isOpenDetailFragment", true);
            startActivity(intent);

        }
    };

    /**
     * Same as the received listener, but reads the uuid from sentHistories.
     */
    private ItemClickSupport.OnItemClickListener sentItemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {

            String uuid = sentHistories.get(position).getUuid();
            final Intent intent = new Intent(RedPacketHistoryActivity.this, RedPacketDialogFragment.class);
            intent.putExtra("uuid", uuid);
            intent.putExtra("isOpenDetailFragment", true);
            startActivity(intent);

        }
    };

    /**
     * Every reload runs through here, whether it comes from a pull, a tab switch, a currency
     * change or the first call in initViews.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Posted through the view's message queue rather than set directly, so it also runs
            // when onRefresh is called from initViews before the first layout.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            // Both lists and the offset are reset whatever the tab, so switching tab or currency
            // always restarts at the first batch, with "all" as the first argument.
            receivedHistories.clear();
            sentHistories.clear();
            receivedAdapter.notifyDataSetChanged();
            sentAdapter.notifyDataSetChanged();
            pageOffset = 0;

            if (showReceived) {
                // Load-more is switched off after every batch in onItemsChanged, so it has to be
                // turned back on here before the reload.
                receivedAdapter.setLoadMoreEnabled(true);
                presenter.loadReceivedHistories("all", pageOffset, pageSize);
            } else {
                sentAdapter.setLoadMoreEnabled(true);
                presenter.loadSentHistories("all", pageOffset, pageSize);
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_red_packet_history;
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * This is only the initial title; refreshTabViews replaces it with the received or sent title.
     */
    @Override
    public String getToolbarTitle() {
        return getString(R.string.received_packet);
    }

    /**
     * Keeps the existing presenter and points its activity field at this instance; a new presenter
     * is built only if none exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (presenter == null) {
            presenter = new HistoryPresenter(this);
        } else {
            presenter.activity = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before initViews, because initViews reads
        // presenter.receivedScrollListener and sentScrollListener. Swapping these two lines would
        // throw a NullPointerException.
        presenter = new HistoryPresenter(this);
        initViews();
    }

    private void initViews() {
        currencySpinner = (Spinner) findViewById(R.id.spinner_currency);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        sentLayout = (LinearLayout) findViewById(R.id.linear_layout_sent);
        receivedLayout = (LinearLayout) findViewById(R.id.linear_layout_received);
        avatarView = (ImageView) findViewById(R.id.image_view_avatar);
        nameView = (TextView) findViewById(R.id.text_view_name);
        creditView = (TextView) findViewById(R.id.text_view_credit);
        totalNumberView = (TextView) findViewById(R.id.text_view_total_number);
        luckiestDrawView = (TextView) findViewById(R.id.text_view_luckiest_draw);
        totalSentView = (TextView) findViewById(R.id.text_view_total_number_sent);

        // initialize recycler views
        receivedRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_received);
        receivedRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Runs when a batch lands: it disables load-more and removes the loading row. It then
        // shows the empty layout for whichever tab is active, stops the spinner and advances
        // pageOffset by one.
        receivedAdapter = new ReceivedHistoryAdapter(activityContext, receivedHistories) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();
                receivedAdapter.setLoadMoreEnabled(false);
                receivedAdapter.removeLoadingItem();

                // Checks the list of the active tab, not only receivedHistories, so the empty
                // state always matches what is on screen.
                showNoDataLayout(showReceived ? receivedHistories.size() == 0 : sentHistories.size() == 0);
                stopRefreshing();
                pageOffset++;
            }
        };
        receivedAdapter.attachToRecyclerView(receivedRecyclerView);
        // Paging is triggered by the presenter's listener; the adapter only holds the reference.
        receivedAdapter.loadMoreListener = presenter.receivedScrollListener;
        receivedRecyclerView.setAdapter(receivedAdapter);
        // attachTo returns a helper whose onItemClickListener field receives the tap handler.
        ItemClickSupport.attachTo(receivedRecyclerView).onItemClickListener = receivedItemClickListener;

        sentRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_sent);
        sentRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        sentAdapter = new SentHistoryAdapter(activityContext, sentHistories) {
            @Override
            public void onItemsChanged() {
                super.onItemsChanged();

                sentAdapter.setLoadMoreEnabled(false);
                sentAdapter.removeLoadingItem();

                // Unlike the received adapter, this only checks sentHistories.
                showNoDataLayout(sentHistories.size() == 0);
                stopRefreshing();
                pageOffset++;
            }
        };
        sentAdapter.attachToRecyclerView(sentRecyclerView);
        sentAdapter.loadMoreListener = presenter.sentScrollListener;
        sentRecyclerView.setAdapter(sentAdapter);
        ItemClickSupport.attachTo(sentRecyclerView).onItemClickListener = sentItemClickListener;

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // Loaded once; when it is null, neither the avatar nor the name label is set.
        login = UserApi.loadLogin(this);

        if (login != null) {
            String initials = AppUtils.getInitials(AppUtils.getDisplayName(login));
            ContextCompat.getColor(activityContext, R.color.primary);
            // Passes the initials from the display name and the uid along with headsmall.
            ImageUtils.loadAvatar(activityContext, login.headsmall, avatarView, true,
                    initials,
                    login.uid);
        }

        // Views are switched first, then the first batch of the received tab is requested through
        // the same path as a pull.
        refreshTabViews();
        refreshListener.onRefresh();

        findViewById(R.id.loading_layout).setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows either the received pair of list and panel or the sent pair, never both, and sets the
     * matching toolbar title.
     */
    private void refreshTabViews() {
        receivedRecyclerView.setVisibility(showReceived ? View.VISIBLE : View.GONE);
        sentRecyclerView.setVisibility(!showReceived ? View.VISIBLE : View.GONE);

        receivedLayout.setVisibility(showReceived ? View.VISIBLE : View.GONE);
        sentLayout.setVisibility(showReceived ? View.GONE : View.VISIBLE);

        getSupportActionBar().setTitle(getString(showReceived ? R.string.received_packet :
                R.string.sent_packet));

        // set user name
        updateNameLabel();
    }

    /**
     * Uses name_received or name_sent depending on the tab, filled with the nickname and
     * currencyCode.
     */
    private void updateNameLabel() {
        if (login != null) {
            if (showReceived) {
                nameView.setText(String.format(getString(R.string.name_received),
                        login.nickname, currencyCode));
            } else {
                nameView.setText(String.format(getString(R.string.name_sent),
                        login.nickname, currencyCode));
            }
        }
    }

    /**
     * Posts to a Handler on the main looper, so callers on any thread can stop the spinner and the
     * view is still only changed on the main thread.
     */
    public final void stopRefreshing() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_multi_image, menu);

        // Gives the single overflow item a white vertical-dots icon sized for the action bar.
        menu.findItem(R.id.menu_image_options)
                .setIcon(new IconDrawable(this, MaterialCommunityIcons.mdi_dots_vertical)
                        .colorRes(android.R.color.white)
                        .actionBarSize());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds a new bottom sheet on each tap, offering exactly two choices: received and sent.
        if (item.getItemId() == R.id.menu_image_options) {
            // menu items
            List<String> menu = new ArrayList<>();
            menu.add(getString(R.string.received_packet));
            menu.add(getString(R.string.sent_packet));
            menuOptions = menu.toArray(new String[menu.size()]);

            // set adapter with context
            menuAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1,
                    menuOptions) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // simple_list_item_1 with text1 yields a TextView; its text is forced to
                    // black.
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    textView.setTextColor(getResources().getColor(android.R.color.black));
                    return textView;
                }
            };

            // inflate bottom sheet layout
            final View sheetView = getLayoutInflater().inflate(R.layout.partial_bottom_select_seat_type, null);

            // set items
            menuTitleView = (TextView) sheetView.findViewById(R.id.text_view_title);
            menuTitleView.setVisibility(View.GONE);

            menuListView = (ListView) sheetView.findViewById(R.id.list_view_seat_type_selection);
            menuListView.setAdapter(menuAdapter);
            menuListView.setOnItemClickListener(menuItemClickListener);

            // create bottom sheet dialog
            bottomSheet = new BottomSheetDialog(RedPacketHistoryActivity.this);
            bottomSheet.setContentView(sheetView);
            bottomSheet.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the tapped row's text with the received_packet string; any other text selects the
     * sent tab. Then the views are switched, the new tab is reloaded and the sheet is closed.
     */
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String selectedMenu = ((TextView) view).getText().toString();
                    showReceived = selectedMenu.equals(getString(R.string.received_packet));

                    refreshTabViews();
                    refreshListener.onRefresh();
                    bottomSheet.dismiss();
                }
            });
        }
    };

    /**
     * Populates currency spinner with the currencies handed
     */

    public final void populateCurrencySpinner(final List<Currency> currencies) {

        // After the adapter exists, later calls do nothing, so the spinner is filled only once. A
        // null or empty list is ignored and leaves a later call free to fill it.
        if (currencyAdapter != null) {
            return;
        }

        if (currencies == null) {
            return;
        }

        if(currencies.size() == 0) { return; }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Titles are added in list order, so spinner index i matches currencies.get(i).
                List<String> spinnerList = new ArrayList<>();

                // currencies
                for (int i = 0; i < currencies.size(); i++) {
                    spinnerList.add(currencies.get(i).getTitle());
                }

                // create spinner
                currencyAdapter = new ArrayAdapter<>(activityContext,
                        android.R.layout.simple_spinner_item, spinnerList);
                currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencyAdapter);
                // A Spinner reports its initial selection once the adapter is set, so the first
                // currency is applied and a refresh runs without any user input.
                currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // formatting spinner view
                        final TextView spinnerView = (TextView) adapterView.getChildAt(0);

                        if (spinnerView != null) {
                            spinnerView.setTextSize(12);
                            spinnerView.setPadding(8, 0, 8, 0);
                            spinnerView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // Example: picking the second title reads currencies.get(1).getCode().
                        currencyCode = currencies.get(i).getCode();
                        updateNameLabel();

                        // Reloads the active tab from its first batch under the new currency.
                        refreshListener.onRefresh();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Falls back to the first currency's code and updates the label, but does
                        // not trigger a reload.
                        currencyCode = currencies.get(0).getCode();

                        updateNameLabel();
                    }
                });
            }
        });
    }
}
