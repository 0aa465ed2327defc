/*
 * Holds the state of the full-screen multi-picture viewer and the actions its
 * ShowMultiImageActivity triggers. The constructor reads the pictures, starting index, hide mode
 * and moment from the launching intent. The other methods slide the top and bottom bars in and out
 * of immersive mode and expand or collapse the moment text. They also start network actions
 * (reload, like, favourite, delete, forward) whose callbacks in this package report back through
 * the shared activity field. loadMoment replaces moment with a fresh copy and has the activity
 * rebind its views.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiImageController {

	static final String TAG = "a";

	/**
	 * Replaced by the intent's list in the constructor; addToFavourite and shareImage index it
	 * with position, so position must stay within its size.
	 */
	public List<Picture> pictures = new ArrayList<Picture>();

	public FriendsLoopItem moment;

	public int hideMode;

	/**
	 * Index in pictures of the picture on screen, starting at the "pos" extra or 0.
	 */
	public int position = 0;

	/**
	 * Shared with every callback in this package, and each of them checks it for null before
	 * touching the UI.
	 */
	public ShowMultiImageActivity activity;

	/**
	 * Scroll view height that expandDescription saves before growing it, so collapseDescription
	 * can animate back to it; 0 until the first expand.
	 */
	public int collapsedHeight = 0;

	public MultiImageController(ShowMultiImageActivity activity) {
		this.activity = activity;
		hideMode = activity.getIntent().getIntExtra("hide", 0);
		moment = (FriendsLoopItem) activity.getIntent().getSerializableExtra("share");
		// The cast is unchecked: the "urls" extra must be an ArrayList of Picture, and a missing
		// extra leaves pictures null.
		pictures = (ArrayList<Picture>) activity.getIntent().getSerializableExtra("urls");
		position = activity.getIntent().getIntExtra("pos", 0);
	}

	/**
	 * Fetches the moment again by id, then on the UI thread swaps in the parsed copy and has the
	 * activity rebind its post views. Does nothing without a moment or an activity.
	 */
	public final void loadMoment() {
		if (moment == null) return;
		if (activity == null) return;
		activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
		MomentApi.getFriendDetail(activity, moment.id, new LoadCallback() {
			@Override
			public void onSuccess(String result) {
				if (activity == null) return;
				try {
					FriendsLoopItem loopItem = new FriendsLoopItem(result);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loopItem != null) {
								moment = loopItem;
								activity.bindPostViews();
							}
						}
					});
				} catch (Exception ex) {
					// A parse failure leaves moment unchanged and shows the general error. The
					// dialog below is still dismissed.
					ex.fillInStackTrace();
					activity.showToast(activity.getString(R.string.multi_usage_error));
				}
				// Runs on the callback's thread right after the rebind is posted, on both the
				// parsed path and the failed path.
				activity.dismissProgressDialog();
			}

			@Override
			public void onException(String tag, Exception e, int e_code) {
				if (activity == null) return;
				activity.dismissProgressDialog();
				activity.showToast(tag);
			}

			@Override
			public void onFailure(int errcode, String errmsg) {
				if (activity == null) return;
				activity.dismissProgressDialog();
				activity.showToast(errmsg);
			}

			@Override
			public void onMessage(String errmsg) {
				if (activity == null) return;
				activity.dismissProgressDialog();
				activity.showToast(errmsg);
			}
		});
	}

	public final void hideTopBar() {
		// Skipped when the bar is already hidden, so repeated calls do not replay the slide.
		if (activity.topLayout.getVisibility() == View.INVISIBLE) return;

		TranslateAnimation trans;
		// Slides the bar up by its own height, from y 0 to -height, over 200 ms; its visibility
		// changes only when the slide ends.
		trans = new TranslateAnimation(0, 0, 0, -activity.topLayout.getHeight());
		trans.setDuration(200);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				activity.topLayout.setVisibility(View.INVISIBLE);
				// Full-screen and immersive flags are applied only on Lollipop and later; older
				// versions only hide the bar.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					activity.tintManager.setStatusBarTintEnabled(false);
					activity.tintManager.setNavigationBarTintEnabled(false);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					activity.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

					// With the system bars hidden, the bottom bar's bottom margin for the
					// navigation bar is cleared; showTopBar sets it again.
					if (AppUtils.hasNavigationBar(activity)) {
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) activity.bottomLayout.getLayoutParams();
						rp.setMargins(0, 0, 0, 0);
						activity.bottomLayout.setLayoutParams(rp);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		activity.topLayout.startAnimation(trans);

	}

	public final void showTopBar() {
		if (activity.topLayout.getVisibility() == View.VISIBLE) return;
		// The window flags are restored first, so the system bars come back before the top bar
		// slides in.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.tintManager.setStatusBarTintEnabled(true);
			activity.tintManager.setNavigationBarTintEnabled(true);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			// keep the bottom bar above the navigation bar
			if (AppUtils.hasNavigationBar(activity)) {
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) activity.bottomLayout.getLayoutParams();
				rp.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(activity));
				activity.bottomLayout.setLayoutParams(rp);
			}
		}
		// The slide back down starts 100 ms after the window flags change and makes the bar
		// visible as it begins.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				TranslateAnimation trans;
				trans = new TranslateAnimation(0, 0, -activity.topLayout.getHeight(), 0);
				trans.setDuration(200);
				trans.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						activity.topLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				activity.topLayout.startAnimation(trans);
			}
		}, 100);

	}

	public final void hideBottomBar() {
		TranslateAnimation trans;
		// Moves the bar a fixed 500 px down, not by its own height, and hides it when the 300 ms
		// slide ends.
		trans = new TranslateAnimation(0, 0, 0, 500);
		trans.setDuration(300);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				activity.bottomLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		activity.bottomLayout.startAnimation(trans);
	}

	public final void showBottomBar() {
		TranslateAnimation trans;
		// Mirrors hideBottomBar: the bar is made visible at the start and slides up from 500 px
		// below.
		trans = new TranslateAnimation(0, 0, 500, 0);
		trans.setDuration(300);
		trans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				activity.bottomLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		activity.bottomLayout.startAnimation(trans);
	}

	// consumes every touch so the collapsed description cannot be scrolled
	public final void blockTouch() {
		activity.scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Shows the view-more hint, then after the next layout pass animates the scroll view from its
	 * current height back to collapsedHeight. When that ends it clamps the text to two lines and
	 * clears expanded.
	 */
	public final void collapseDescription() {
		activity.tapToViewMore.setVisibility(View.VISIBLE);
		activity.tapToViewMore.post(new Runnable() {
			@Override
			public void run() {
				final int currentHeight = activity.scrollView.getLayoutParams().height;
				// Text of more than 8 lines gets 500 ms and shorter text gets 200 ms.
				final int duration = activity.contentView.getLineCount() > 8 ? 500 : 200;
				final ValueAnimator collapseValue = ValueAnimator.ofInt(currentHeight, collapsedHeight);
				collapseValue.setDuration(duration);
				collapseValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int value = (int) valueAnimator.getAnimatedValue();
						activity.scrollView.getLayoutParams().height = value;
						activity.scrollView.requestLayout();
					}
				});
				collapseValue.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						activity.contentView.setMaxLines(2);
						activity.tapToViewMore.setVisibility(View.VISIBLE);
						activity.expanded = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				// Touch stays blocked during and after the collapse; expandDescription removes the
				// listener again.
				blockTouch();
				AnimatorSet set = new AnimatorSet();
				set.play(collapseValue);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				set.start();
			}
		});


	}

	/**
	 * Needs at least two lines of text. Saves the current scroll view height as collapsedHeight
	 * and lifts the line limit. Once the text is laid out, it animates the scroll view up to the
	 * text's height.
	 */
	public final void expandDescription() {
		if (activity.contentView.getLineCount() < 2) return;
		collapsedHeight = activity.scrollView.getLayoutParams().height;
		final int screenHeight = AppUtils.getScreenSize(activity).y;
		activity.tapToViewMore.setVisibility(View.GONE);
		activity.contentView.setMaxLines(9999);
		// Compares the last character shown with a newline; if it differs, the text is reset to
		// the moment content plus two newlines, so later expands find a newline and leave the text
		// alone. Empty text cannot reach here, since the check above needs two lines.
		if (!TextUtils.equals(activity.contentView.getText().toString().substring(activity.contentView.getText().length() - 1, activity.contentView.getText().length()), "\n")) {
			activity.contentView.setText(moment.content + "\n\n");
		}
		activity.contentView.requestLayout();
		activity.contentView.post(new Runnable() {
			@Override
			public void run() {
				// Example: with a 1920 px screen and a 300 px social bar, text 1700 px tall
				// expands to 1920, while text 900 px tall expands to 900.
				int desiredHeight = activity.contentView.getHeight();
				// text taller than the space above the social bar expands to the screen height
				desiredHeight = desiredHeight >= screenHeight - activity.findViewById(R.id.relative_layout_social).getLayoutParams().height ? screenHeight : desiredHeight;
				final int duration = activity.contentView.getLineCount() > 8 ? 500 : 200;
				final ValueAnimator collapseValue = ValueAnimator.ofInt(collapsedHeight, desiredHeight);
				collapseValue.setDuration(duration);
				collapseValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int value = (int) valueAnimator.getAnimatedValue();
						activity.scrollView.getLayoutParams().height = value;
						activity.scrollView.requestLayout();
					}
				});
				collapseValue.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						activity.expanded = true;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				// Removes the blocking listener that blockTouch set, so the expanded text can
				// scroll.
				activity.scrollView.setOnTouchListener(null);
				AnimatorSet set = new AnimatorSet();
				set.play(collapseValue);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				set.start();
			}
		});
	}

	/** Asks before the moment is deleted; DeleteConfirmListener deletes it. */
	public final void finishAllActivityDialog() {
		DialogUtils.showSimpleDialog(activity, R.string.delete_a_post, R.string.ok, R.string.cancel, new DeleteConfirmListener(this));
	}

	/** Keeps the picture on screen among the user's favourites, as an image favourite of the moment. */
	public final void addToFavourite() {
		if (activity == null || moment == null) return;
		// position must be a valid index; an out-of-range value throws before any dialog is shown.
		Picture picture = pictures.get(position);
		activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
		// Builds the favourite payload by hand as a JSON string holding typefile 2 and both
		// picture URLs, the same type that ShareImageTask writes for a forwarded image.
		MomentApi.addFavorite(activity, moment.uid, String.valueOf(moment.id), "{\"typefile\":\"2\",\"urllarge\":\""
				+ picture.originUrl + "\",\"urlsmall\":\"" + picture.smallUrl + "\"}", new FavouriteCallback(this));
	}

	/** Forwards the picture on screen to a chat that the user picks. */
	public final void shareImage() {
		Picture picture = pictures.get(position);
		MessageInfo message = new MessageInfo();
		message.typefile = 2;
		// Each URL falls back to the other when it is empty, so a picture with only one URL still
		// fills both fields.
		message.imgUrlS = TextUtils.isEmpty(picture.smallUrl) ? picture.originUrl : picture.smallUrl;
		message.imgUrlL = TextUtils.isEmpty(picture.originUrl) ? picture.smallUrl : picture.originUrl;
		// The bitmap loads in the background so that its size can be added to the message before
		// the chat picker opens.
		new ShareImageTask(this, message).execute();
	}

	/** Likes (or unlikes) the moment; LikeCallback reloads it. */
	public final void sharePraise() {
		if (activity == null || moment == null) return;
		activity.showProgressDialog(activity.getString(R.string.multi_usage_sending_request));
		MomentApi.sharePraise(activity, moment.id, new LikeCallback(this));
	}

}
