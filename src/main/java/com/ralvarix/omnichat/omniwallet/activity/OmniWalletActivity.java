package com.ralvarix.omnichat.omniwallet.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.omniwallet.adapter.HistoryAdapter;
import com.ralvarix.omnichat.omniwallet.api.OmniWalletApi;
import com.ralvarix.omnichat.omniwallet.history.callback.CountCallback;
import com.ralvarix.omnichat.omniwallet.history.callback.HistoryCallback;
import com.ralvarix.omnichat.omniwallet.history.model.History;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

import java.util.List;

/**
 * Screen with the coin balance and a paged coin history list. It is its own refresh listener and
 * receives both the balance and the history callbacks.
 */
public class OmniWalletActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CountCallback, HistoryCallback {

    private static final String TAG = OmniWalletActivity.class.getSimpleName();

    private Drawable iconDrawable;
    private ImageView iconView;
    private HistoryAdapter historyAdapter;
    private EasyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView balanceView;

    /**
     * 코인 사용 내역이 추가 로딩하는 리스너를 정의한다.
     */
    private RecyclerArrayAdapter.OnLoadMoreListener loadMoreListener = new RecyclerArrayAdapter.OnLoadMoreListener() {
        @Override
        public final void onLoadMore() {
            // The next page is requested with historyAdapter.e() as the offset, read when the
            // listener fires.
            OmniWalletApi.loadCoinHistory(activityContext, historyAdapter.getCount(), OmniWalletActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.logScreenView(getClass().getSimpleName());
        iconView = (ImageView) this.findViewById(R.id.img);
        iconDrawable = ContextCompat.getDrawable(activityContext, R.drawable.omniwallet_icon);
        iconView.setImageDrawable(iconDrawable);
        iconView.setColorFilter(ContextCompat.getColor(this, R.color.color_omniwallet));
        recyclerView = (EasyRecyclerView) this.findViewById(R.id.recyclerView);
        balanceView = (TextView) this.findViewById(R.id.text_view_balance);
        // Shows "0 " plus the coin string until onCountReceived replaces it.
        balanceView.setText("0 " + OmniWalletActivity.this.getString(R.string.coin));
        historyAdapter = new HistoryAdapter(OmniWalletActivity.this);
        // The load-more listener is attached before setAdapter and before the first request.
        historyAdapter.setMore(loadMoreListener);
        layoutManager = new LinearLayoutManager(OmniWalletActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshListener(OmniWalletActivity.this);
        recyclerView.setAdapter(historyAdapter);
        // The first page starts at offset 0. The balance is not requested here because onResume
        // runs after onCreate and requests it.
        OmniWalletApi.loadCoinHistory(activityContext, 0, this);
    }

    /**
     * 액티비티 resume 시 잔여 코인 정보를 요청한다.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen requests the balance again.
        OmniWalletApi.loadCoinBalance(activityContext, OmniWalletActivity.this);
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.drawer_omniwallet);
    }

    /**
     * 레이아웃 리소스 ID를 반환하는 메서드
     *
     * @return 레이아웃 ID
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_omni_wallet;
    }

    @Override
    public final boolean isDisplayHomeAsUp() {
        return true;
    }

    /**
     * 잔여 코인 정보를 수신한 경우 콜백
     * @param count            잔여 코인 정보
     */
    @Override
    public final void onCountReceived(Integer count) {
        // count is an Integer, so a null count becomes the text "null" instead of throwing.
        final String countString = String.valueOf(count);
        // The callback arrives on the OkHttp background thread, so the view is only touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balanceView.setText(countString + " " + OmniWalletActivity.this.getString(R.string.coin));
            }
        });
    }

    /**
     * The balance request failed: the balance shown stays and the message is shown.
     */
    @Override
    public final void onCountFailed(String message) {
        showToast(message);
    }

    /**
     * The history request failed: the message is shown and a pull to refresh stops spinning, so
     * the user can pull again.
     */
    @Override
    public final void onHistoryFailed(String message) {
        showToast(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(false);
            }
        });
    }

    /**
     * 리스트가 정상 로드 된 경우 콜백
     *
     * @param history          코인 사용 내역 리스트
     */
    @Override
    public final void onHistoryLoaded(final List<History> history) {
        // Called off the UI thread. historyAdapter.e() and the swipe flag are read here, before
        // the posted work runs. If e() is 0 the list is added directly and a refresh ends. If the
        // flag is set, d() runs first. Otherwise the add waits 2000 ms.
        if (historyAdapter.getCount() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyAdapter.addAll(history);
                    recyclerView.setRefreshing(false);
                }
            });
        } else {
            if (recyclerView.getSwipeToRefresh().isRefreshing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // d() runs before the new list is added, and refreshing is switched off
                        // between the two.
                        historyAdapter.clear();
                        recyclerView.setRefreshing(false);
                        historyAdapter.addAll(history);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside the UI-thread runnable, so it posts to the
                        // main looper; the page is added 2000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                historyAdapter.addAll(history);
                            }
                        }, 2000);
                    }
                });

            }
        }
    }

    /**
     * 새로고침 콜백.
     */
    @Override
    public final void onRefresh() {
        // Both requests start together and their callbacks can arrive in either order. History
        // restarts at offset 0.
        OmniWalletApi.loadCoinBalance(activityContext, OmniWalletActivity.this);
        OmniWalletApi.loadCoinHistory(OmniWalletActivity.this, 0, OmniWalletActivity.this);
    }
}
