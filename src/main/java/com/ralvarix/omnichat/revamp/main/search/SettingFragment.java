/*
 * Shows a swipe-refreshable list of setting entries built from a Login and opens the matching
 * screen when an entry is tapped. The Login comes from the fragment arguments, or otherwise from
 * UserApi's stored login. refreshSettings turns it into SettingItem rows and swaps them into the
 * adapter on the UI thread. A pull-to-refresh only asks MainActivity's intent handler to refresh
 * the login; the spinner is cleared only through refreshSettings calling stopRefreshing. The
 * lifecycle order matters: onCreateView must set rootView before onActivityCreated looks up views
 * and sets mainActivity, and refreshSettings does nothing until mainActivity is set.
 */
package com.ralvarix.omnichat.revamp.main.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.favourite.activity.MyFavouriteActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MyCardsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.AgentDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicoin.activity.OmniCoinTransactionHistoryActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnipayDashboard.activity.OmniPayDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.RedPacketHistoryActivity;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.main.adapter.SettingAdapter;
import com.ralvarix.omnichat.revamp.main.model.SettingItem;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.omnipoint.voucher.activity.MyVoucherActivity;
import com.ralvarix.omnichat.revamp.reminder.activity.ReminderActivity;
import com.ralvarix.omnichat.revamp.setting.activity.SettingActivity;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

/**
 * 설정 목록이 표시되는 프래그먼트
 */
public final class SettingFragment extends BaseFragment {
  /**
   * 메인화면(MainActivity)
   */
  public MainActivity mainActivity;
  /**
   * The login the list was last built from; it is set from the arguments, by refreshSettings, or
   * by LoginRefresher.
   */
  Login login;
  SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Package-private so LoginRefresher can update its login and redraw row 0.
   */
  SettingAdapter settingAdapter;
  private RecyclerView recyclerView;
  /**
   * The click listener indexes this list by position, so it must always be the same list the
   * adapter shows; refreshSettings replaces it instead of mutating it.
   */
  private ArrayList<SettingItem> settingItems = new ArrayList<>();
  private View rootView;


  public SettingFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both checks are needed because a fragment created without arguments gets null from
    // getArguments.
    if (null != getArguments() && null != getArguments().getSerializable("login")) {
      login = (Login) getArguments().getSerializable("login");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Throws ClassCastException if the fragment is hosted by any other activity type.
    mainActivity = (MainActivity) getActivity();

    /**
     * 레이아웃 설정
     */
    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

    // The adapter starts on the still-empty settingItems list; rows appear only after
    // refreshSettings succeeds.
    settingAdapter = new SettingAdapter(getActivity(), settingItems);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(settingAdapter);
    recyclerView.setNestedScrollingEnabled(false);

    // 설정 아이템들을 클릭할 때의 리스너를 설정한다
    ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;

    swipeRefreshLayout.setOnRefreshListener(refreshListener);

    // This call works only because mainActivity was assigned above; refreshSettings returns early
    // while it is null.
    if (login != null) {
      refreshSettings(login);
    } else {
      // 인자로 Login이 전달되지 않은 경우 저장된 로그인 정보를 불러온다
      // 사용할 Context: MainActivity, 현재 Activity, Application 순
      Context context;
      if (null != mainActivity) {
        context = mainActivity;
      } else if (null != getActivity()) {
        context = getActivity();
      } else {
        context = MyApplication.getInstance();
      }

      // This local shadows the field; refreshSettings copies it into the field only when it is
      // non-null. A null result leaves the list empty.
      Login login = UserApi.loadLogin(context);
      refreshSettings(login);
    }

    // The login refresh is requested on every creation, whichever source supplied the login shown.
    if (null != mainActivity && null != mainActivity.mIntentHandler) {
      mainActivity.mIntentHandler.refreshLogin();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    rootView = inflater.inflate(R.layout.fragment_setting, container, false);
    return rootView;
  }

  /**
   * Login 정보로 설정 리스트를 갱신한다
   */
  public void refreshSettings(Login login) {
    // Before onActivityCreated both checks can fail silently, and the login passed in is then not
    // stored.
    if (null == mainActivity) return;

    if (null == login) return;

    this.login = login;
    // Items are built on the calling thread; only the adapter swap is moved to the UI thread.
    final ArrayList<SettingItem> newItems = SettingItem.initSettingItem(getActivity(), this.login);
    mainActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // stopRefreshing posts to the main looper, so the spinner clears after this runnable
        // finishes, not during it.
        stopRefreshing();
        if (null == settingAdapter) return;
        // Runnables run in posting order, so a newer refresh queued meanwhile shows its own list
        // last.
        ArrayList<SettingItem> items = newItems;
        if (null != items) {
          // Both references get the same list, so a tap at position 3 reads the same item the
          // adapter drew at row 3.
          settingItems = items;
          settingAdapter.items = items;
          settingAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  public void stopRefreshing() {
    // Posting to the main looper lets this be called from any thread, since SwipeRefreshLayout
    // must be touched on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The layout is null until onActivityCreated has looked it up.
        if (null == swipeRefreshLayout) {
          return;
        }
        swipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      if (null != mainActivity && null != mainActivity.mIntentHandler) {
        mainActivity.mIntentHandler.refreshLogin();
      }
    }
  };

  private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
      Intent intent;
      // The position comes from the RecyclerView and is looked up in settingItems, which mirrors
      // the adapter's list.
      String itemSettingName = settingItems.get(position).settingName;

      // Entries with a null or empty name do nothing when tapped.
      if (TextUtils.isEmpty(itemSettingName)) return;

      // Names are matched case-insensitively against localized string resources, and the first
      // match wins; for example, a name "PROFILE SETTINGS" matches a resource "Profile Settings".
      // Without a login, the profile entry falls through to the later comparisons.
      if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_profile_settings)) && null != login) {
        // 프로필 설정
        intent = new Intent(mainActivity, SettingActivity.class);
        intent.putExtra("login", login);
        // Started for a result with request code 6544, so the result is delivered to mainActivity
        // rather than to this fragment.
        mainActivity.startActivityForResult(intent, 6544);
      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_my_moments))) {
        // 내 모멘트
        intent = new Intent();
        intent.setClass(mainActivity, MyMomentActivity.class);
        mainActivity.startActivity(intent);
      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_my_favourites))) {
        // 즐겨찾기
        intent = new Intent();
        intent.setClass(mainActivity, MyFavouriteActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_my_reminders))) {
        // 리마인더
        intent = new Intent(mainActivity, ReminderActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_red_packet_history))) {
        // My Red Packet 내역
        intent = new Intent(mainActivity, RedPacketHistoryActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_my_vouchers))) {
        //My Vouchers
        intent = new Intent(mainActivity, MyVoucherActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_my_cards))) {
        // My 카드
        intent = new Intent(mainActivity, MyCardsActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_merchant_access))) {
        // Merchant Access
        intent = new Intent(mainActivity, MerchantDashboardActivity.class);
        mainActivity.startActivity(intent);

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_omnipay))) {
        // OmniPay Access
        mainActivity.startActivity(new Intent(mainActivity, OmniPayDashboardActivity.class));

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_cashier_access))) {
        // Cashier Access
        intent = new Intent(mainActivity, MerchantTransactionHistoryActivity.class);
        // The cashier flag and the merchant extra tell the history screen to open in cashier mode
        // for that merchant.
        intent.putExtra("isCashier", true);
        // This branch expects login to be set and cashier_merchants to have at least one entry;
        // only the first merchant is passed on.
        intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_MERCHANT_OBJECT", login.cashier_merchants.get(0));
        mainActivity.startActivity(intent);
      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_omnicoin))) {
        // OmniCoin Access
        mainActivity.startActivity(new Intent(mainActivity, OmniCoinTransactionHistoryActivity.class));

      } else if (itemSettingName.equalsIgnoreCase(mainActivity.getString(R.string.drawer_agent_access))) {
        // Agent Dashboard
        mainActivity.startActivity(new Intent(mainActivity, AgentDashboardActivity.class));
      }
    }
  };


}
