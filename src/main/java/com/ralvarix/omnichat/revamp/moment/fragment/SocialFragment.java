/*
 * Shows the moments feed with paging and pull-to-refresh, plus a sliding comment panel with an
 * emoji-capable reply box. onCreateView builds the views, a MomentActions presenter and a
 * FeedAdapter over the shared friendsLoopItems list, then starts the first load. Results come back
 * through public methods such as finishRefresh, onLikeItemLoaded, onActionItemLoaded and
 * onFavouriteResult. selectedPosition carries the id of the moment being acted on, from the click
 * that sets it to the dialog, send button or activity result that reads it. A broadcast receiver,
 * registered in onResume and unregistered in onPause, reacts to refresh, detail-change, login and
 * tip actions.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.customutils.ImageUtils;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.main.activity.MainActivity;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MomentDetailActivity;
import com.ralvarix.omnichat.revamp.moment.adapter.CommentAdapter;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentAdapter;
import com.ralvarix.omnichat.revamp.moment.api.MomentApi;
import com.ralvarix.omnichat.revamp.moment.presenter.ActionCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.LikeCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.presenter.ReportOptionsCallback;
import com.ralvarix.omnichat.revamp.moment.presenter.RepostCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoop;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.model.ReportOption;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;
import com.ralvarix.omnichat.utils.KeyboardUtils;
import com.ralvarix.omnichat.widgets.WrapContentLinearLayoutManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialFragment extends BaseFragment
	implements SwipeRefreshLayout.OnRefreshListener,
			   MomentAdapter.MomentActionListener {
	public static SocialFragment newInstance() {
		SocialFragment fragment = new SocialFragment();
		Bundle args = new Bundle();
		return fragment;
	}

	/**
	 * Created in onCreateView only when the host is a BaseActivity, because it needs that
	 * activity's picker.
	 */
	public MomentAdapter adapter;
	View rootView;
	private RecyclerView recyclerView;
	SwipeRefreshLayout swipeLayout;
	RecyclerView commentRecyclerView;
	CommentAdapter commentAdapter;
	private LinearLayoutManager commentLayoutManager;
	private LinearLayout commentBottomMenu;
	private RelativeLayout rightBtnLayout;
	private EmojiconEditText commentEditText;
	private ImageView emojiButton;
	private EmojIconActions emojiKeyboard;
	private boolean replyEnabled = true;

	public MomentActions presenter;

	public SlidingUpPanelLayout slidingPanel;

	/**
	 * The same instance is handed to FeedAdapter and to presenter.loadFriendsLoop. Every lookup
	 * here (findItemIndex, get) reads this list directly.
	 */
	ArrayList<FriendsLoopItem> friendsLoopItems = new ArrayList<>();
	/**
	 * Reset to null on each refresh. While it is null, onLoadMore always requests another page;
	 * otherwise it compares the current page with the total page.
	 */
	public FriendsLoop friendsLoop;
	/**
	 * Next page to request. It is reset to 1 on refresh and incremented in
	 * FeedAdapter.onItemsChanged after each finished load.
	 */
	public int page = 1;
	/**
	 * Holds a moment id, not a row index, despite its name, and -1 means none. It is set by
	 * deleteMoment, onCommentClick, onReport and the detail result. Every reader converts it with
	 * findItemIndex before touching the list.
	 */
	public int selectedPosition = -1;
	public AlertDialog optionsDialog;
	/**
	 * Mirrors whether the comment panel is expanded. Its value is passed to
	 * MainActivity.toggleTab.
	 */
	private boolean panelExpanded = false;
	private String tag = SocialFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_social, container, false);
		presenter = new MomentActions(this);
		// Opening the feed resets the found-new-tip flag and broadcasts the two hide actions, so
		// other screens drop their indicators.
		UserUtils.resetFoundNewTip(getActivity());
		Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_found_new_tip");
		intent.putExtra("found_type", 1);
		getActivity().sendBroadcast(intent);
		getActivity().sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_new_friends_loop"));

		// The picker lives on the activity so that onActivityResult can hand results to it. It is
		// created once, and its listener is repointed to this fragment each time the view is
		// built.
		if (getActivity() instanceof BaseActivity) {
			if (((BaseActivity) getActivity()).picker == null) {
				((BaseActivity) getActivity()).picker = new MediaPickerUtil(this);
			}
			((BaseActivity) getActivity()).picker.listener = this.pickerListener;
		}

		this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
		rightBtnLayout = (RelativeLayout) rootView.findViewById(R.id.right_btn_layout);
		rightBtnLayout.setOnClickListener(this.sendClickListener);
		commentBottomMenu = (LinearLayout) rootView.findViewById(R.id.comment_bottom_menu);
		commentEditText = (EmojiconEditText) rootView.findViewById(R.id.emojicon_edit_text);
		commentEditText.setOnFocusChangeListener(this.focusChangeListener);
		commentEditText.setOnClickListener(this.editClickListener);
		emojiButton = (ImageView) rootView.findViewById(R.id.image_view_emoji);

		// The library takes colours as '#' plus hex strings. Integer.toHexString of an ARGB int
		// keeps the alpha digits, so opaque white 0xFFFFFFFF becomes "#ffffffff".
		String dragButtonColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		String backgroundColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorSuperSuperLight));
		String onScreenKeyboardFillColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.white));
		emojiKeyboard = new EmojIconActions(
			getActivity(),
			rootView.findViewById(R.id.relative_layout_reply_box),
			commentEditText,
			emojiButton,
			dragButtonColor,
			backgroundColor,
			onScreenKeyboardFillColor, null,
			false,
			false,
			false
		);

		emojiKeyboard.ShowEmojIcon();
		commentEditText.setUseSystemDefault(true);
		emojiButton.setOnClickListener(this.emojiClickListener);

		if (getActivity() instanceof BaseActivity) {
			this.adapter = new FeedAdapter(this,
												 getActivity(),
												 friendsLoopItems,
												 ((BaseActivity) getActivity()).picker,
												 this);
		}
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		// The adapter is set on the RecyclerView before it attaches itself and receives the
		// load-more listener.
		this.adapter.attachToRecyclerView(this.recyclerView);
		this.adapter.loadMoreListener = this.loadMoreListener;

		swipeLayout.setOnRefreshListener(this);

		ItemClickSupport.attachTo(this.recyclerView).onItemClickListener = this.itemClickListener;
		slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		slidingPanel.addPanelSlideListener(this.panelStateListener);

		commentAdapter = new CommentAdapter(getActivity());
		commentRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewComment);
		commentRecyclerView.setAdapter(commentAdapter);

		commentLayoutManager = new LinearLayoutManager(getActivity());
		// Stacking from the end keeps the last comments at the bottom of the panel, next to the
		// reply box.
		commentLayoutManager.setStackFromEnd(true);
		commentRecyclerView.setLayoutManager(commentLayoutManager);

		// Starts the first page load with page reset to 1.
		onRefresh();

		return rootView;
	}

	/**
	 * Maps a moment id to its row index, or -1 when the id is absent. It builds a probe item that
	 * carries only the id, then uses contains and indexOf. A match is therefore whatever
	 * FriendsLoopItem.equals decides, and the first matching row wins.
	 */
	public int findItemIndex(int i) {
		FriendsLoopItem fl = new FriendsLoopItem();
		fl.id = i;

		if (friendsLoopItems.contains(fl)) {
			return friendsLoopItems.indexOf(fl);
		} else {
			return -1;
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Does the same reset as onRefresh, but without the swipe-spinner timeout.
			if (action.equals("research_refresh_friends_loop_action")) {
				friendsLoop = null;
				page = 1;
				loadData();
			} else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail")) {
				final int shareId = intent.getIntExtra("shareId", -1);
				// A missing shareId extra yields -1, and then nothing is reloaded.
				if (shareId != -1) {
					if (presenter != null) {
						presenter.loadMoment(-1, shareId, new MomentActions.ItemListener() {
							@Override
							public void onItemLoaded(FriendsLoopItem item) {
								if (item != null) {
									// Linear scan by id. Only the first matching row is replaced,
									// and none is replaced if the moment has left the list.
									for (int i = 0; i < friendsLoopItems.size(); i++) {
										if (friendsLoopItems.get(i).id == shareId) {
											// data has been loaded, force update
											adapter.setItemAt(i, item);
											break;
										}
									}
								}
							}
						});
					}
				}
			} else if (action.equals("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip")) {
				if (adapter != null) {
					adapter.updateHeader();
				}
			} else if (action.equals("com.ralvarix.omnichat.intent.action.research_login_action")) {
				int userId = intent.getIntExtra("id", 0);
				// A missing id extra defaults to 0, which skips the removal entirely.
				if (userId != 0) {
					for (int i = 0; i < friendsLoopItems.size(); i++) {
						// id is a boxed Integer, so null is checked first. equals is used because
						// == would compare references for values outside the small-integer cache.
						if (friendsLoopItems.get(i).id != null && friendsLoopItems.get(i).id.equals(userId)) {
							adapter.removeItemAt(i);
							break;
						}
					}
				}
			}
		}
	};

	private MediaPickerUtil.CustomPickerUtilListener pickerListener = new MediaPickerUtil.CustomPickerUtilListener() {
		@Override
		public void onImagesPicked(List<ChosenImage> images) {
			// Only the first picked image is cropped, and an empty list does nothing.
			if (!images.isEmpty()) {
				Uri photoUri = Uri.fromFile(new File(images.get(0).getOriginalPath()));
				ImageUtils.cropImage(getActivity(), photoUri, false, true);
			}
		}

		@Override
		public void onVideosPicked(List<ChosenVideo> videos) {

		}

		@Override
		public void onPickCancelled() {

		}
	};

	@Override
	public void onResume() {
		super.onResume();


		// Presenter callbacks reach the view through presenter.fragment, so an existing presenter
		// is repointed to this instance.
		if (this.presenter == null) {
			presenter = new MomentActions(SocialFragment.this);
		} else {
			this.presenter.fragment = this;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("research_refresh_friends_loop_action");
		filter.addAction("com.ralvarix.omnichat.intent.action.research_action_refresh_moving_detail");
		filter.addAction("com.ralvarix.omnichat.intent.action.research_login_action");
		filter.addAction("com.ralvarix.omnichat.intent.action.research_action_show_found_new_tip");

		// Must stay paired with the unregister in onPause. Unregistering a receiver that was never
		// registered throws, and registering twice would deliver each broadcast twice.
		getActivity().registerReceiver(this.refreshReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception is swallowed so teardown continues, for example an absent activity.
		try {
			UserUtils.resetFoundNewTip(getActivity());
			Intent intent = new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_found_new_tip");
			intent.putExtra("found_type", 1);
			getActivity().sendBroadcast(intent);
			getActivity().sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_hide_new_friends_loop"));
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	private void showFavouriteDialog(final int type,
									 final FriendsLoopItem item,
									 final int position) {
		if (item == null) {
			return;
		}
		String[] favouriteItems;
		// Only the label depends on favorite. Both labels lead to the same click handler below,
		// which calls favouriteMoment.
		if (item.favorite == 1) {
			favouriteItems = new String[]{ getString(R.string.friends_loop_remove_from_favourites) };
		} else {
			favouriteItems = new String[]{ getString(R.string.friends_loop_favourites) };
		}

		// A finishing or absent activity cannot host the dialog, so nothing is shown.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		optionsDialog = new AlertDialog.Builder(getActivity()).setItems(favouriteItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// type picks the payload. 1 sends the moment's text, and 2 sends the picture at
				// index position.
				switch (type) {
					case 1: {
						// message
						MovingContent movingContent = new MovingContent(item.content, "1");
						if (presenter != null) {
							presenter.favouriteMoment(type, item.uid, MovingContent.getInfo(movingContent));
						}
					}
					break;
					case 2: {
						// image
						if (position != -1) {
							if (item.listpic != null && item.listpic.size() > 0) {
								MovingPic movingPic = new MovingPic(item.listpic.get(position).originUrl,
																	item.listpic.get(position).smallUrl,
																	"2");
								if (presenter != null) {
									presenter.favouriteMoment(type, item.uid, MovingPic.getInfo(movingPic));
								}
							}
						}
					}
					break;
					default:
						break;
				}
				if (optionsDialog != null) {
					optionsDialog.dismiss();
				}
			}
		}).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops any unsent comment text when the fragment leaves the foreground.
		this.commentEditText.setText("");
		getActivity().unregisterReceiver(this.refreshReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_share) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AddMomentActivity.class);
			startActivity(intent);
			return true;
		} else if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadData() {
		if (this.presenter != null) {
			// The loading flag is set before the request. It is cleared in finishRefresh or
			// FeedAdapter.onItemsChanged.
			adapter.setLoadMoreEnabled(true);
			// page selects which page to request, and the results go into friendsLoopItems.
			this.presenter.loadFriendsLoop(this.rootView, this.friendsLoopItems, this.page);
		}
	}

	@Override
	public void onRefresh() {
		this.friendsLoop = null;
		this.page = 1;
		loadData();

		// Fallback so the swipe spinner stops after 2000 ms even if no load callback stops it
		// first.
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		}, 2000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getActivity() instanceof BaseActivity) {
			// A true return means the picker consumed this result, so no other handling follows.
			if (((BaseActivity) getActivity()).picker.onActivityResult(requestCode,
																	   resultCode,
																	   data)) {
				return;
			}
		}

		switch (requestCode) {
			// 98 is the request code used by the detail launches in this class, and 99 is handled
			// the same way.
			case 98:
			case 99: {
				if (resultCode == Activity.RESULT_OK) {
					// The "position" extra is read as a moment id, the same way selectedPosition
					// is used elsewhere.
					selectedPosition = data.getIntExtra("position", -1);
					try {
						if (selectedPosition != -1 && findItemIndex(selectedPosition) != -1) {
							boolean is_del = data.getBooleanExtra("del_pos", false);
							// del_pos true means the detail screen deleted the moment, so the row
							// is removed locally. Otherwise the moment is reloaded to pick up
							// edits.
							if (is_del) {
								adapter.removeItemAt(findItemIndex(selectedPosition));
							} else {
								if (presenter != null) {
									// The current row index is passed along and comes back to the
									// listener as appends.
									presenter.loadMoment(findItemIndex(selectedPosition),
														 friendsLoopItems.get(findItemIndex(
															 selectedPosition)).id,
														 new MomentActions.ItemListener() {
															 @Override
															 public void onItemLoadedAt(FriendsLoopItem fl,
																						int appends) {
																 super.onItemLoadedAt(fl, appends);
																 if (fl != null) {
																	 // size > appends skips the replace when the list has
																	 // shrunk in the meantime. For example, index 5 in a
																	 // list of 5 rows is ignored.
																	 if (friendsLoopItems != null && friendsLoopItems.size() > appends) {
																		 adapter.replaceItem(appends, fl);
																	 }
																 } else {
																	 if (getActivity() == null) {
																		 return;
																	 }
																	 Toast.makeText(getActivity(),
																					R.string.multi_usage_error,
																					Toast.LENGTH_LONG).show();
																 }
															 }
														 });
								}
							}
						}
					} catch (NullPointerException e) {
						e.fillInStackTrace();
					}
				}
			}
			break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCommentClick(int position) {
		// Stored before the checks so that the detail result and the comment send can find this
		// moment later.
		selectedPosition = friendsLoopItems.get(position).id;

		try {
			if (friendsLoopItems.get(position) != null) {
				// Rows with a null or -1 id open nothing.
				if (friendsLoopItems.get(position).id != null && friendsLoopItems.get(position).id != -1) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MomentDetailActivity.class);
					intent.putExtra("item", friendsLoopItems.get(position));
					startActivityForResult(intent, 98);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Override
	public void onLikeClick(int position) {
		// The adapter position is turned into the moment id that the like request needs.
		int momentId = friendsLoopItems.get(position).id;
		if (presenter != null) {
			MomentActions actions = presenter;
			if (actions.fragment != null && actions.fragment.getActivity() != null) {
				actions.fragment.showProgressDialog(actions.fragment.getString(R.string.multi_usage_sending_request));
				// When offline, the progress dialog is hidden again here because no callback will
				// arrive to hide it.
				if (!UserUtils.isNetworkAvailable(actions.fragment.getActivity())) {
					Toast.makeText(actions.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
					actions.fragment.hideProgressDialog();
					return;
				}
				MomentApi.sharePraise(actions.fragment.getActivity(), momentId, new LikeCallback(actions, momentId));
			}
		}
	}

	/**
	 * Both are filled after the report-options request. A dialog selection index is applied to
	 * reportReasons, so its order must match reportOptions.
	 */
	public ArrayList<ReportOption> reportOptions = new ArrayList<>();
	public ArrayList<String> reportReasons = new ArrayList<>();

	public void showReportDialog() {
		if (getActivity() == null) {
			return;
		}
		// runOnUiThread lets this be called from any thread while the dialog is built on the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showReportDialog(getActivity(), reportOptions, new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
						String reason = reportReasons.get(which);
						if (presenter != null) {
							MomentActions actions = presenter;
							// selectedPosition was set to the moment id by onReport.
							String uid = friendsLoopItems.get(findItemIndex(selectedPosition)).uid;
							String momentId = String.valueOf(friendsLoopItems.get(findItemIndex(selectedPosition)).id);
							if (actions.fragment != null && actions.fragment.getActivity() != null) {
								actions.fragment.showProgressDialog(actions.fragment.getString(R.string.multi_usage_sending_request));
								if (!UserUtils.isNetworkAvailable(actions.fragment.getActivity())) {
									Toast.makeText(actions.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
									actions.fragment.hideProgressDialog();
									return;
								}
								MomentApi.reportPost(actions.fragment.getActivity(), uid, momentId, reason,
													   new RepostCallback(actions));
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void onReport(int position) {
		selectedPosition = this.friendsLoopItems.get(position).id;
		// If the options are not loaded yet, they are fetched first and ReportOptionsCallback
		// handles the answer. Otherwise the cached dialog opens right away.
		if (reportOptions == null || reportReasons == null || reportOptions.size() == 0 || reportReasons.size() == 0) {
			if (presenter != null) {
				MomentActions actions = presenter;
				String uid = friendsLoopItems.get(findItemIndex(selectedPosition)).uid;
				if (actions.fragment != null && actions.fragment.getActivity() != null) {
					actions.fragment.showProgressDialog(actions.fragment.getString(R.string.loading));
					if (!UserUtils.isNetworkAvailable(actions.fragment.getActivity())) {
						Toast.makeText(actions.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
						actions.fragment.hideProgressDialog();
						return;
					}
					MomentApi.getReportOptions(actions.fragment.getActivity(), uid, new ReportOptionsCallback(actions));
				}
			}
		} else {
			showReportDialog();
		}
	}

	@Override
	public void onMomentSelected(FriendsLoopItem item) {
		// -1 because a text favourite has no picture index.
		showFavouriteDialog(1, item, -1);
	}

	@Override
	public void onImageLongPress(FriendsLoopItem item, int position) {
		showFavouriteDialog(2, item, position);
	}

	/** The like went through: the reloaded moment replaces its row. */
	public void onLikeItemLoaded(FriendsLoopItem item, ApiState state, int shareId) {
		new LikeReloadListener(this, state, shareId).onItemLoaded(item);
	}

	/** The comment went through: the reloaded moment replaces its row. */
	public void onActionItemLoaded(FriendsLoopItem item, int shareId) {
		new CommentReloadListener(this, shareId).onItemLoaded(item);
	}

	/** type is the favourite's kind (1 text, 2 picture); state is the server's answer. */
	public void onFavouriteResult(int type, ApiState state) {
		// Code 0 is success, and any other code shows the server's errorMsg. Both runnables run on
		// the calling thread and are not posted.
		if (state.code == 0) {
			new FavouriteToastRunnable(this, type).run();
		} else {
			new StateToastRunnable(this, state).run();
		}
	}

	/**
	 * Posted to the main looper so the views are touched on the main thread, whichever thread
	 * calls it. Unlike FeedAdapter.onItemsChanged, it does not advance page.
	 */
	public void finishRefresh() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adapter.setLoadMoreEnabled(false);
				swipeLayout.setRefreshing(false);
				adapter.removeLoadingItem();
			}
		});
	}

	/**
	 * Opens the detail screen like onCommentClick but leaves selectedPosition untouched. The
	 * result brings the id back in its "position" extra.
	 */
	private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
		@Override
		public void onItemClicked(RecyclerView recyclerView, int position, View v) {
			try {
				if (friendsLoopItems.get(position) != null) {
					if (friendsLoopItems.get(position).id != null && friendsLoopItems.get(position).id != -1) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MomentDetailActivity.class);
						intent.putExtra("item", friendsLoopItems.get(position));
						startActivityForResult(intent, 98);
					}
				}
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	};

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// The reply bar is made visible as the animation starts, so it slides in rather than
			// appearing afterwards.
			commentBottomMenu.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			commentBottomMenu.clearAnimation();
			commentEditText.setFocusable(true);
			commentEditText.setFocusableInTouchMode(true);
			// Focus is requested before showSoftInput because the keyboard only opens for a
			// focused view.
			commentEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEditText, 0);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};


	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty text is rejected, and so is a length of 100 or more, so at most 99 characters
			// are sent. For example, a 100-character comment gets the too-long toast.
			if (commentEditText.getText().toString().length() == 0) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), R.string.album_toast_empty_content, Toast.LENGTH_LONG).show();
				return;
			}

			if (commentEditText.getText().toString().length() >= 100) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), R.string.moment_comment_is_too_long, Toast.LENGTH_LONG).show();
				return;
			}

			KeyboardUtils.hideKeyboard(getActivity());

			String commentContent = commentEditText.getText().toString();
			int index = findItemIndex(selectedPosition);
			// With no target moment, nothing is sent and the typed text is kept.
			if (index == -1) {
				return;
			}
			int momentId = friendsLoopItems.get(index).id;
			String toUid = friendsLoopItems.get(index).uid;

			if (presenter != null) {
				MomentActions actions = presenter;
				if (actions.fragment != null && actions.fragment.getActivity() != null) {
					actions.fragment.showProgressDialog(actions.fragment.getString(R.string.multi_usage_sending_request));
					if (!UserUtils.isNetworkAvailable(actions.fragment.getActivity())) {
						Toast.makeText(actions.fragment.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
						actions.fragment.hideProgressDialog();
					} else {
						MomentApi.shareReply(actions.fragment.getActivity(), momentId, toUid, commentContent,
											 new ActionCallback(actions, momentId));
					}
				}
			}
			// The input is cleared whether the request went out or the network check failed.
			commentEditText.setText("");
		}
	};

	private View.OnClickListener emojiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// replyEnabled is set back to true after the repeated click, so the repeated click
			// itself does not run this branch again.
			if (replyEnabled) {
				emojiKeyboard.openEmojIcon();
				// The flag also ignores user taps on the button during the 360 ms window.
				replyEnabled = false;
				KeyboardUtils.hideKeyboard(getActivity());
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						emojiButton.callOnClick();
						replyEnabled = true;
					}
				}, 360);
			}
		}
	};

	private LoadMoreListener loadMoreListener = new LoadMoreListener() {
		@Override
		public void onLoadMore() {
			try {
				if (friendsLoop != null) {
					// Paging stops when the current page equals the total, for example page 3 of
					// 3. Any other values, or a null friendsLoop, add a spinner row and load the
					// next page.
					boolean noMore = (friendsLoop.pageInfo.currentPage == friendsLoop.pageInfo.totalPage);
					if (noMore) {
						return;
					}
				}
				// The spinner row is added before the request. It is removed in
				// FeedAdapter.onItemsChanged or finishRefresh.
				adapter.addItem();
				loadData();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v,
								  boolean hasFocus) {
			if (hasFocus) {
				// Closing the emoji panel on focus keeps it and the soft keyboard from being open
				// together.
				emojiKeyboard.closeEmojIcon();
			}
		}
	};

	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emojiKeyboard.closeEmojIcon();
		}
	};

	private SlidingUpPanelLayout.PanelSlideListener panelStateListener = new SlidingUpPanelLayout.PanelSlideListener() {

		@Override
		public void onPanelSlide(android.view.View panel, float slideOffset) {

		}

		@Override
		public void onPanelStateChanged(android.view.View panel, SlidingUpPanelLayout.PanelState oldState, SlidingUpPanelLayout.PanelState previousState) {
			// The third argument is the state the panel has moved to.
			if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				panelExpanded = false;
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggleTab(panelExpanded);
				}
				KeyboardUtils.hideKeyboard(getActivity());
			} else if (previousState == SlidingUpPanelLayout.PanelState.ANCHORED) {
				// An anchored panel is forced to collapse, so anchoring is never a resting state.
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				panelExpanded = false;
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggleTab(panelExpanded);
				}
				KeyboardUtils.hideKeyboard(getActivity());
			} else if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED) {
				// true is passed to MainActivity.toggleTab only while the panel is expanded.
				panelExpanded = true;
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggleTab(panelExpanded);
				}
			}
		}
	};

}
