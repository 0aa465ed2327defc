/*
 * Loads the signed-in user's member cards and feeds them to the activity's card gallery, acting as
 * the gallery's listener. loadCards requests the list, replaces the cards field on success and
 * resets the gallery adapter on the UI thread. The gallery then calls bindCard for each position
 * and onCardsReady once it is laid out. Every failure path posts a toast and shows a retry layout
 * whose callback calls loadCards again. The callbacks share the card list, the per-position colors
 * and the activity field, and each returns early once that field has been set to null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eicky.ViewPagerGalleryListener;
import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.giphy.util.MaterialColor;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CardDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MyCardsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Card;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MemberCardListResult;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCardsFetcher implements ViewPagerGalleryListener {
	private static final String TAG = MyCardsFetcher.class.getSimpleName();

	public MyCardsActivity activity;

	/**
	 * Replaced wholesale on each successful load. bindCard and the detail click read it by gallery
	 * position, so it must hold at least as many cards as the count given to setAdapter.
	 */
	private ArrayList<Card> cards = new ArrayList<>();

	/**
	 * Page restored by onCardsReady when no scroll to the end is pending.
	 */
	public int currentPage;
	/**
	 * One-shot flag: onCardsReady clears it after jumping to the last card, so later refreshes
	 * fall back to currentPage.
	 */
	public boolean pendingScrollToEnd;
	/**
	 * Holds this fetcher so the Runnable in loadCards can pass it to setAdapter, where a bare this
	 * would be the Runnable.
	 */
	public ViewPagerGalleryListener selfListener;

	public MyCardsFetcher(MyCardsActivity activity, boolean pendingScrollToEnd) {
		this.activity = activity;
		this.pendingScrollToEnd = pendingScrollToEnd;
		selfListener = this;
	}

	/**
	 * Does nothing when no user id is stored. The loading-layout flag is true only while no cards
	 * are held, so a reload over existing cards passes false.
	 */
	final public void loadCards() {
		if (activity == null) return;
		if (!TextUtils.isEmpty(UserUtils.getUserId(activity))) {
			activity.showLoadingLayout(cards.size() == 0);
			LoyaltyApi.getMemberCards(activity, UserUtils.getUserId(activity), new LoadCallback() {
				@Override
				public void onSuccess(String result) {
					if (activity == null) return;
					try {
						MemberCardListResult apiResult = new Gson().fromJson(result, MemberCardListResult.class);
						// Clearing comes before the data is read. If getData returns null, the
						// list is already empty and the catch passes true to showRetryLayout.
						cards.clear();
						cards.addAll(apiResult.getData().getCards());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The adapter receives only the count and this listener; card data
								// reaches the views later through bindCard.
								activity.gallery.setAdapter(cards.size(), activity, selfListener);
								activity.emptyLayout.setVisibility(cards.size() == 0 ? View.VISIBLE : View.GONE);
								activity.showNoDataLayout(cards.size() == 0);
							}
						});
					} catch (Exception e) {
						if (activity != null) {
							activity.showRetryLayout(cards.size() == 0, new MyCardsRetryCallback(MyCardsFetcher.this));
						}
					}
				}

				@Override
				public void onException(String message, Exception e, int code) {
					// The network, failure and message callbacks all end alike: they toast the
					// message, then offer a retry that reruns loadCards.
					ToastEvent toastEvent = new ToastEvent(message);
					EventBus.getDefault().post(toastEvent);
					if (activity != null) {
						activity.showRetryLayout(cards.size() == 0, new MyCardsRetryCallback(MyCardsFetcher.this));
					}
				}

				@Override
				public void onFailure(int code, String message) {
					ToastEvent toastEvent = new ToastEvent(message);
					EventBus.getDefault().post(toastEvent);
					if (activity != null) {
						activity.showRetryLayout(cards.size() == 0, new MyCardsRetryCallback(MyCardsFetcher.this));
					}
				}

				@Override
				public void onMessage(String message) {
					ToastEvent toastEvent = new ToastEvent(message);
					EventBus.getDefault().post(toastEvent);
					if (activity != null) {
						activity.showRetryLayout(cards.size() == 0, new MyCardsRetryCallback(MyCardsFetcher.this));
					}
				}
			});
		}
	}

	/**
	 * One color per position, appended up to that position the first time it is bound.
	 */
	ArrayList<Integer> cardColors = new ArrayList<>();

	@Override
	public void bindCard(final int position, final ImageView iconImg, final TextView nameLabel, final TextView desc1Label, final TextView desc2Label, final ImageView bgCover, final View bgClick) {
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Card card = cards.get(position);
				if (card.getMerchant() != null && card.getMerchant().getCompany() != null
						&& card.getMerchant().getCompany().getImages() != null
						&& card.getMerchant().getCompany().getImages().size() != 0) {
					ImageUtils.loadCircleImageOptional(activity, card.getMerchant().getCompany().getImages().get(0),
							iconImg, false,
							R.drawable.placeholder_merchant);
				} else {
					iconImg.setImageResource(R.drawable.placeholder_merchant);
				}

				nameLabel.setText(card.getMerchant() != null && card.getMerchant().getCompany() != null
						? card.getMerchant().getCompany().getName() : "");
				desc1Label.setText(card.getCard_token());
				desc2Label.setText(activity.getString(R.string.param_pts, card.getPoint_earned() + ""));
				// Each card keeps the random color it was first given
				int color;
				// Colors fill in order up to the position. Binding position 3 first on an empty
				// list adds four colors (0 to 3), and a later bind of position 1 reuses entry 1
				// instead of drawing a new one.
				if (cardColors.size() - 1 >= position) {
					color = cardColors.get(position);
				} else {
					while (cardColors.size() <= position) {
						cardColors.add(AppUtils.randomElement(MaterialColor.values()).getColor(activity));
					}
					color = cardColors.get(position);
				}
				bgCover.setBackgroundColor(color);
				bgCover.setAlpha(0.3f);
				bgClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, CardDetailsActivity.class);
						// The same stored color is sent to the detail screen, so it matches the
						// card's cover here.
						intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_CARD_OBJECT", (Serializable) cards.get(position));
						intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_COLOR", cardColors.get(position));
						activity.startActivity(intent);
					}
				});

			}
		});
	}

	@Override
	public void onCardsReady() {
		if (activity == null) return;
		// With three cards and the flag set, the gallery jumps to item 2 once; afterwards it
		// returns to currentPage.
		if (pendingScrollToEnd) {
			pendingScrollToEnd = false;
			activity.gallery.setCurrentItem(cards.size() - 1);
		} else {
			activity.gallery.setCurrentItem(currentPage);
		}
	}
}
