/*
 * Binds a paged list of moment posts to a RecyclerView, together with an optional activity-log
 * header row and a null entry that shows a progress row. getItemViewType sorts each entry by its
 * content: null becomes the progress row, an item whose id is null or -1 the header, and any other
 * item a post card. onBindViewHolder fills post cards and wires taps either to other screens or to
 * the MomentActionListener, which receives positions looked up from the tapped item at click time.
 * updateHeader, replaceItem and setItems2 change the shared items list and then notify the
 * RecyclerView; the last two post their work to the main thread. Subclasses supply deleteMoment
 * and may override onDataChanged.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageSourceDialog;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MomentActivityLogActivity;
import com.ralvarix.omnichat.revamp.moment.activity.MyMomentActivity;
import com.ralvarix.omnichat.revamp.moment.presenter.MomentActions;
import com.ralvarix.omnichat.revamp.moment.model.CommentUser;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.model.PopItem;
import com.ralvarix.omnichat.revamp.moment.viewholder.ActivityLogViewHolder;
import com.ralvarix.omnichat.revamp.moment.viewholder.MomentPostViewHolder;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public abstract class MomentAdapter extends PagingRecyclerAdapter
{
	/**
	 * View-type codes returned by getItemViewType; onCreateViewHolder maps 2 to the header layout,
	 * 1 to the post layout and any other value to the paging progress holder.
	 */
	private static final int TYPE_PLACEHOLDER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_HEADER = 2;
	MomentActionListener actionListener;
	Context context;
	/**
	 * Unread count fetched by updateHeader and shown by the header row on bind; it keeps its old
	 * value until updateHeader runs again.
	 */
	private int newMessageCount;
	/**
	 * Holds a like entry (id 1) and a comment entry (id 2), built in the constructor from string
	 * resources.
	 */
	private List<PopItem> popItems = new ArrayList<>();
	/**
	 * Handed to the image source dialog when the cover picture is tapped.
	 */
	private MediaPickerUtil actionHelper;

	private View.OnClickListener myMomentsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Opens the moments screen for the signed-in user's own id.
			Intent intent = new Intent(context, MyMomentActivity.class);
			intent.putExtra("toUserID", UserUtils.getUserId(context));
			context.startActivity(intent);
		}
	};

	private View.OnClickListener coverPictureClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			ImageSourceDialog.showImageSourceDialog(context, R.string.social_header_cover_picture, actionHelper);
		}
	};

	private View.OnClickListener locationClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The clicked view must contain a location_addr text view tagged with its
			// FriendsLoopItem; onBindViewHolder sets that tag on locationText.
			FriendsLoopItem tag = (FriendsLoopItem) ((TextView) view.findViewById(R.id.location_addr)).getTag();
			String countryCode = LocaleUtils.getCountryCode(context);
			Intent intent;
			// A country code of CN, in any letter case, opens the Baidu map screen, and any other
			// non-empty code opens the general location screen.
			if (!TextUtils.isEmpty(countryCode))
			{
				if (countryCode.toUpperCase().equals("CN"))
				{
					intent = new Intent(context, BaiduMapLocationActivity.class);
				}
				else
				{
					intent = new Intent(context, LocationActivity.class);
				}
			}
			else if ("international".compareToIgnoreCase("china") == 0)
			{
				intent = new Intent(context, BaiduMapLocationActivity.class);
			}
			else
			{
				intent = new Intent(context, LocationActivity.class);
			}
			// Passes show as true along with the moment's coordinates, address and owner uid, so
			// the opened screen displays that place.
			intent.putExtra("show", true);
			intent.putExtra("lat", tag.lat);
			intent.putExtra("lng", tag.lng);
			intent.putExtra("addr", tag.address);
			intent.putExtra("fuid", tag.uid);
			context.startActivity(intent);
		}
	};

	private View.OnClickListener nicknameClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The nickname view carries the poster's uid as its tag, set on bind, and that uid
			// selects whose moments open.
			String tag = (String) ((TextView) view.findViewById(R.id.text_view_nickname)).getTag();
			Intent intent = new Intent();
			intent.setClass(context, MyMomentActivity.class);
			intent.putExtra("toUserID", tag);
			context.startActivity(intent);
		}
	};

	private View.OnClickListener profileImageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			String tag = (String) ((ImageView) view.findViewById(R.id.image_view_social_profile)).getTag();
			Intent intent = new Intent();
			intent.setClass(context, MyMomentActivity.class);
			intent.putExtra("toUserID", tag);
			context.startActivity(intent);
		}
	};

	private View.OnClickListener likeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The tag is the bound FriendsLoopItem, and its index is looked up at click time. The
			// listener therefore gets the current position even after a header row was inserted or
			// removed above it, and a tap on an item no longer in the list is ignored.
			if (view.getTag() != null && items.contains(view.getTag()))
			{
				actionListener.onLikeClick(items.indexOf(view.getTag()));
			}
		}
	};

	private View.OnClickListener commentClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (view.getTag() != null && items.contains(view.getTag()))
			{
				actionListener.onCommentClick(items.indexOf(view.getTag()));
			}
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Passes the view's tag straight through as the selected moment, without the null or
			// membership check that the long-click listener makes.
			FriendsLoopItem tag = (FriendsLoopItem) view.getTag();
			actionListener.onMomentSelected(tag);
		}
	};

	private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View view)
		{
			FriendsLoopItem tag = (FriendsLoopItem) view.getTag();
			if (tag != null && items.contains(tag))
			{
				actionListener.onMomentSelected(tag);
			}
			// Returns true in every case, so the long press is consumed.
			return true;
		}
	};

	public MomentAdapter(Context context, ArrayList<FriendsLoopItem> list, MediaPickerUtil mediaButtonHandler,
					MomentActionListener actionListener)
	{
		this.context = context;
		// The caller's list becomes items itself, so a change made through either reference is
		// seen through both.
		this.items = list;
		this.popItems.add(new PopItem(1, this.context.getString(R.string.friends_loop_like)));
		this.popItems.add(new PopItem(2, this.context.getString(R.string.friends_loop_comment)));
		this.actionHelper = mediaButtonHandler;
		this.actionListener = actionListener;
	}

	/**
	 * Hook called after replaceItem, setItems2 and AppendItemsRunnable change the list; it is
	 * empty here for subclasses to override.
	 */
	public void onDataChanged()
	{
	}

	// Inserts or removes the activity-log header row depending on the unread count.
	public final void updateHeader()
	{
		// Nothing happens for a missing or empty list, or when the first entry is the null
		// progress row.
		if (this.items == null)
		{
			return;
		}
		if (this.items.size() == 0)
		{
			return;
		}
		if (this.items.get(0) == null)
		{
			return;
		}
		FriendsLoopItem header = (FriendsLoopItem) this.items.get(0);
		this.newMessageCount = MomentActions.getNewMessageCount(this.context);
		// With unread messages, a first entry whose id is null or -1 is already a header and is
		// handed back to setItemAt at 0. Otherwise a header with id -1 is inserted at 0, which
		// shifts every post down by one.
		if (this.newMessageCount > 0)
		{
			if ((header.id == null) || (header.id == -1))
			{
				setItemAt(0, header);
				return;
			}
			FriendsLoopItem headerModel = new FriendsLoopItem();
			headerModel.id = -1;
			this.items.add(0, headerModel);
			notifyDataSetChanged();
		}
		else
		{
			try
			{
				// With no unread messages, the first entry is removed only when its id is null or
				// -1, which is how getItemViewType recognises the header.
				if ((header.id != null) && ((header.id == null) || (header.id != -1)))
				{
					return;
				}
				this.items.remove(0);

				notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.fillInStackTrace();
			}
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		if (viewType == TYPE_HEADER)
		{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_moment_header, viewGroup, false);
			return new ActivityLogViewHolder(view);
		}
		if (viewType == TYPE_ITEM)
		{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_moment, viewGroup, false);
			return new MomentPostViewHolder(view);
		}
		// Any other type, including the placeholder for a null entry, gets the progress holder
		// from the paging base class.
		return createProgressViewHolder(viewGroup);
	}

	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{

		if (viewHolder instanceof ActivityLogViewHolder)
		{
			ActivityLogViewHolder headerViewHolder = (ActivityLogViewHolder) viewHolder;
			// Shows the count stored by the last updateHeader call.
			headerViewHolder.activityLogButton.setText(this.context.getString(R.string.param_new_message, "" + this.newMessageCount));
			headerViewHolder.activityLogButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent(context, MomentActivityLogActivity.class);
					context.startActivity(intent);
				}
			});
		}
		else if (viewHolder instanceof MomentPostViewHolder)
		{
			final MomentPostViewHolder holder = (MomentPostViewHolder) viewHolder;

			final FriendsLoopItem item = (FriendsLoopItem) this.items.get(position);
			holder.deleteIcon.setTag(position);
			// Only the poster sees the delete icon and only other users see the more icon; both
			// are decided by comparing item.uid with the signed-in user id.
			holder.deleteIcon.setVisibility(item.uid.equals(UserUtils.getUserId(this.context)) ? View.VISIBLE : View.GONE);
			holder.deleteIcon.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Deletion goes by the moment id captured at bind, not by the position stored
					// in the tag.
					deleteMoment(item.id);
				}
			});

			holder.moreIcon.setTag(item);
			holder.moreIcon.setVisibility(item.uid.equals(UserUtils.getUserId(this.context)) ? View.GONE : View.VISIBLE);
			holder.moreIcon.setOnClickListener(new MoreMenuClickListener(item,holder));

			holder.locationText.setTag(item);
			// The address is URL-decoded and prefixed with a map-marker icon token; a null or
			// empty address hides the view.
			holder.locationText.setText(item.address != null && !item.address.equals("") ? "{mdi-map-marker} " + AppUtils.decodeUrl(item.address) : "");
			holder.locationText.setVisibility(item.address == null || item.address.equals("") ? View.GONE : View.VISIBLE);
			holder.locationText.setOnClickListener(this.locationClickListener);

			holder.nicknameText.setText(item.nickname);
			holder.nicknameText.setTag(item.uid);
			holder.nicknameText.setOnClickListener(this.nicknameClickListener);

			// Content that is null, empty or the literal string null is hidden.
			holder.contentText.setVisibility(item.content == null || item.content.equals("") || item.content.equals("null") ? View.GONE : View.VISIBLE);
			holder.contentText.setText(item.content == null ? "" : item.content.trim());
			try
			{
				// Links of every Linkify kind in the content become clickable. Only links that
				// AppUtils.isUrl accepts are opened in the web view here; returning false leaves
				// any other link unhandled by this listener.
				BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, holder.contentText).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
					@Override
					public boolean onClick(TextView tv, String link) {
						if (!TextUtils.isEmpty(link) && AppUtils.isUrl(link))
						{
							AppUtils.openWebView(link, tv.getContext());
							return true;
						}
						return false;
					}
				});
			}
			catch (Exception e)
			{
				e.fillInStackTrace();
			}

			// Holders are recycled, so the view is reset to six lines with an ellipsis. The hint
			// is decided in the posted runnable, after layout, when getLineCount reflects the
			// laid-out text, and it shows at six lines or more.
			holder.tapToViewMoreText.setVisibility(View.GONE);
			holder.contentText.setMaxLines(6);
			holder.contentText.setEllipsize(TextUtils.TruncateAt.END);
			holder.contentText.post(new Runnable()
			{
				@Override
				public void run()
				{
					holder.tapToViewMoreText.setVisibility((holder.contentText.getLineCount() >= 6) ? View.VISIBLE : View.GONE);
				}
			});


			String initials = AppUtils.getInitials(item.nickname);
			ContextCompat.getColor(this.context, R.color.primary);
			ImageUtils.loadAvatar(this.context, item.headsmall, holder.socialProfileImage, true, initials, item.uid);
			holder.socialProfileImage.setTag(item.uid);

			// createtime is multiplied by 1000 because Date takes milliseconds, so createtime is
			// read as seconds; for example, 1000 seconds becomes 1,000,000 ms.
			holder.datetimeText.setText(AppUtils2.formatChatTime(this.context, new Date(item.createtime * 1000), item.createtime * 1000));

			if (item.listpic != null && item.listpic.size() > 0)
			{
				// One adapter serves both grid views, and its click and long-press callbacks
				// capture this bind's item.
				NineGridImageViewAdapter adapter = new NineGridImageViewAdapter()
				{
					// A long press on grid image n reports the moment and n to the listener and
					// consumes the event.
					public boolean onItemImageLongClick(int position)
					{
						//item would be the current @FriendsLoopItem item
						actionListener.onImageLongPress(item, position);
						return true;
					}

					@Override
					public void onItemImageClick(ImageView imageView, int position)
					{
						// A click on a moment no longer in the list, or on one without pictures,
						// does nothing.
						if (!items.contains(item))
						{
							return;
						}
						items.indexOf(item);

						if (item == null)
						{
							return;
						}
						if (item.listpic == null || (item.listpic != null && item.listpic.size() == 0))
						{
							return;
						}
						// Opens the full-screen viewer for a result with request code 99, passing
						// a copy of the picture list, the tapped index and the moment. The context
						// must be an Activity for the casts to succeed.
						Intent intent = new Intent(context, FullScreenActivity.class);
						intent.putExtra("hide", 0);
						intent.putExtra("urls", new ArrayList<>(item.listpic));
						intent.putExtra("pos", position);
						intent.putExtra("share", item);

						// From Lollipop on, the tapped image view is the shared element named
						// moment_image, so the viewer animates from it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						{
							android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, "moment_image");
							((Activity) context).startActivityForResult(intent, 99, options.toBundle());
						}
						else
						{
							((Activity) context).startActivityForResult(intent, 99);
						}

					}

					@Override
					public ImageView generateImageView(Context context)
					{
						return super.generateImageView(context);
					}

					@Override
					public void onDisplayImage(ImageView imageView, Object o)
					{
						// Grid data are the item's listpic entries, each a Picture whose small URL
						// is loaded.
						Picture url = (Picture)o;
						ImageUtils.loadImageWithPlaceholder(context, url.smallUrl, imageView, R.drawable.placeholder);
					}
				};
				// One picture uses the single image view, two to four use the filling grid (style
				// 1), and five or more use the plain grid (style 0), which shows up to nine.
				if (item.listpic.size() == 1)
				{
					holder.gridImageView.setVisibility(View.GONE);
					holder.fillGridImageView.setVisibility(View.GONE);
					holder.singleImage.setVisibility(View.VISIBLE);
					ImageUtils.loadImageWithPlaceholder(this.context, item.listpic.get(0).smallUrl, holder.singleImage, R.drawable.placeholder);
					// Follows the same rules as a grid click, always with index 0.
					holder.singleImage.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{

							if (!items.contains(item))
							{
								return;
							}
							items.indexOf(item);

							if (item == null)
							{
								return;
							}
							if (item.listpic == null || (item.listpic != null && item.listpic.size() == 0))
							{
								return;
							}
							Intent intent = new Intent(context, FullScreenActivity.class);
							intent.putExtra("hide", 0);
							intent.putExtra("urls", new ArrayList<>(item.listpic));
							intent.putExtra("pos", 0);
							intent.putExtra("share", item);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
							{
								android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,  v, "moment_image");
								((Activity) context).startActivityForResult(intent, 99, options.toBundle());
							}
							else
							{
								((Activity) context).startActivityForResult(intent, 99);
							}
						}
					});
					holder.singleImage.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v)
						{
							actionListener.onImageLongPress(item, 0);
							return true;
						}
					});
				}
				else if (item.listpic.size() == 2 || item.listpic.size() == 3 || item.listpic.size() == 4)
				{
					holder.gridImageView.setVisibility(View.GONE);
					holder.fillGridImageView.setVisibility(View.VISIBLE);
					holder.singleImage.setVisibility(View.GONE);
					holder.fillGridImageView.setAdapter(adapter);
					holder.fillGridImageView.setImagesData(item.listpic);
					holder.fillGridImageView.setShowStyle(1);
				}
				else if (item.listpic.size() >= 5)
				{
					holder.gridImageView.setVisibility(View.VISIBLE);
					holder.fillGridImageView.setVisibility(View.GONE);
					holder.singleImage.setVisibility(View.GONE);
					holder.gridImageView.setAdapter(adapter);
					holder.gridImageView.setImagesData(item.listpic);
					holder.gridImageView.setShowStyle(0);
				}
			}
			else
			{
				// Without pictures, all three image views are hidden, which clears whatever a
				// recycled holder showed before.
				holder.fillGridImageView.setVisibility(View.GONE);
				holder.gridImageView.setVisibility(View.GONE);
				holder.singleImage.setVisibility(View.GONE);
			}

			// An ispraise of 1 shows the unlike label and activates the button, and 0 shows the
			// like label; any other value leaves the button as it was.
			if (item.ispraise == 1)
			{
				holder.likeButton.setText("{mdi-thumb-up @color/colorAccent} " + this.context.getResources().getString(R.string.friends_loop_unlike));
				holder.likeButton.setActivated(true);
			}
			else if (item.ispraise == 0)
			{
				holder.likeButton.setText("{mdi-thumb-up-outline @color/colorAccent} " + this.context.getResources().getString(R.string.friends_loop_like));
				holder.likeButton.setActivated(false);
			}
			holder.likeButton.setBackgroundResource(R.drawable.bg_rounded_like_selected);
			holder.likeButton.setTextColor(ContextCompat.getColor(this.context, R.color.colorAccent));

			holder.commentButton.setBackgroundResource(R.drawable.bg_rounded_like_selected);
			holder.commentButton.setTextColor(ContextCompat.getColor(this.context, R.color.colorAccent));

			// Both buttons get a fixed 40dp height and 8dp margins converted to pixels; the like
			// button has no left margin, while the comment button has 8dp on every side.
			LinearLayout.LayoutParams likeParams = (LinearLayout.LayoutParams) holder.likeButton.getLayoutParams();
			likeParams.height = AppUtils.dpToPx(this.context, 40);
			likeParams.setMargins(0, AppUtils.dpToPx(this.context, 8), AppUtils.dpToPx(this.context, 8), AppUtils.dpToPx(this.context, 8));
			holder.likeButton.setLayoutParams(likeParams);

			LinearLayout.LayoutParams commentParams = (LinearLayout.LayoutParams) holder.commentButton.getLayoutParams();
			commentParams.height = AppUtils.dpToPx(this.context, 40);
			commentParams.setMargins(AppUtils.dpToPx(this.context, 8), AppUtils.dpToPx(this.context, 8), AppUtils.dpToPx(this.context, 8), AppUtils.dpToPx(this.context, 8));
			holder.commentButton.setLayoutParams(commentParams);


			// Both buttons are tagged with the item so that their shared listeners can find its
			// current index.
			holder.likeButton.setTag(item);
			holder.likeButton.setOnClickListener(this.likeClickListener);

			holder.commentButton.setTag(item);
			holder.commentButton.setText("{mdi-message-processing @color/colorAccent} " + this.context.getString(R.string.friends_loop_comment));
			holder.commentButton.setOnClickListener(this.commentClickListener);

			holder.favoriteButton.setVisibility(View.GONE);

			holder.contentText.setTag(item);
			holder.contentText.setOnLongClickListener(this.itemLongClickListener);

			// The comment area shows only when replylist has entries.
			holder.otherLayout.setVisibility(item.replylist == null || (item.replylist != null && item.replylist.size() <= 0) ? View.GONE : View.VISIBLE);
			bindComments(item, holder);

			holder.likeCountText.setVisibility(item.praiselist == null || (item.praiselist != null && item.praiselist.size() <= 0) ? View.GONE : View.VISIBLE);
			String like = this.context.getString(R.string.friends_loop_like);
			String comment = this.context.getString(R.string.friends_loop_comment);
			// For English, a count above one adds s to the label: a count of 1 keeps the label as
			// it is, and a count of 3 gets the s.
			if (LanguageData.getLanguageCode(this.context).equals("en"))
			{
				if (item.praiselist != null && item.praiselist.size() > 1)
				{
					like = like + "s";
				}

				if (item.replylist != null && item.replylist.size() > 1)
				{
					comment = comment + "s";
				}
			}
			// Counts come from the list sizes; for example, three praises give "3" followed by the
			// label.
			holder.likeCountText.setText(item.praiselist != null && item.praiselist.size() > 0 ? String.valueOf(item.praiselist.size()) + " " + like : "");
			holder.commentCountText.setVisibility(item.replylist == null || (item.replylist != null && item.replylist.size() <= 0) ? View.GONE : View.VISIBLE);
			holder.commentCountText.setText(item.replylist != null && item.replylist.size() > 0 ? String.valueOf(item.replylist.size()) + " " + comment : "");
		}
	}

	/**
	 * Rebuilds the comment area under a post from scratch, since a recycled holder may still hold
	 * another post's rows. At most the last two replies are shown: with five replies, subList(3,
	 * 5) takes indices 3 and 4, and with one reply only index 0 is taken.
	 */
	private void bindComments(final FriendsLoopItem item, final MomentPostViewHolder holder)
	{
		if ((holder.commentLayout != null) && (holder.commentLayout.getChildCount() > 0))
		{
			holder.commentLayout.removeAllViews();
		}
		holder.commentLayout.setTag(item.id);
		if ((item.replylist != null))
		{
			List<CommentUser>  replies = item.replylist;
			if((replies.size() > 0))
			{
				ArrayList<CommentUser> commentValues = new ArrayList<>();
				if (replies.size() >= 2)
				{
					commentValues.addAll(replies.subList(replies.size() - 2, replies.size()));
				}
				else
				{
					commentValues.addAll(replies.subList(replies.size() - 1, replies.size()));
				}
				for (int i = 0; i < commentValues.size(); i++)
				{
					try
					{
						// Each row is inflated without a parent and appended at the end; an
						// exception while building one row skips only that row.
						View commentView = LayoutInflater.from(this.context).inflate(R.layout.partail_moment_comment, null);
						ImageView imageViewUserIcon = (ImageView) commentView.findViewById(R.id.user_icon);
						// The avatar view is hidden, though an avatar is still loaded into it
						// using the post author's initials.
						imageViewUserIcon.setVisibility(View.GONE);
						TextView textViewUserName = (TextView) commentView.findViewById(R.id.user_name);
						textViewUserName.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));

						TextView textViewCommentPostTime = (TextView) commentView.findViewById(R.id.time);
						String initials = AppUtils.getInitials(item.nickname);
						ContextCompat.getColor(this.context, R.color.primary);
						ImageUtils.loadAvatar(this.context, commentValues.get(i).headsmall,imageViewUserIcon, true, initials, commentValues.get(i).uid);
						final CommentUser commentUser = commentValues.get(i);
						// Tapping a commenter's name opens that commenter's moments by the reply's
						// uid.
						textViewUserName.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								Intent intent = new Intent();
								intent.setClass(context, MyMomentActivity.class);
								intent.putExtra("toUserID", commentUser.uid);
								context.startActivity(intent);
							}
						});
						textViewUserName.setText(commentValues.get(i).nickname);
						// Multiplying by 1000L makes the product a long before it is used as
						// milliseconds.
						textViewCommentPostTime.setText(AppUtils2.formatChatTime(this.context, new java.util.Date(commentValues.get(i).createtime * 1000L), commentValues.get(i).createtime * 1000L));
						// A null or empty reply text leaves the row's content view as it was
						// inflated.
						if ((commentValues.get(i).content != null) && (!commentValues.get(i).content.equals("")))
						{
							TextView content = (TextView) commentView.findViewById(R.id.content);
							content.setTextColor(ContextCompat.getColor(this.context, R.color.text_primary));
							content.setText(commentValues.get(i).content);
							try
							{
								BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, content).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
									@Override
									public boolean onClick(TextView tv, String link) {
										if (!TextUtils.isEmpty(link) && AppUtils.isUrl(link))
										{
											AppUtils.openWebView(link, tv.getContext());
											return true;
										}
										return false;
									}
								});
							}
							catch (Exception e)
							{
								e.fillInStackTrace();
							}
						}
						holder.commentLayout.addView(commentView);
					}
					catch (Exception e)
					{
						e.fillInStackTrace();
					}
				}
			}
		}
	}

	public abstract void deleteMoment(int id);

	/**
	 * Replaces the entry at position and redraws that row on the main thread, so it may be called
	 * from any thread. The position must be in range when the runnable runs, not when it is
	 * posted.
	 */
	public final void replaceItem(final int position, final Object object)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				MomentAdapter.this.items.set(position, object);
				notifyItemChanged(position);
				onDataChanged();
			}
		});
	}

	/**
	 * Swaps the whole list contents for the given list on the main thread and redraws every row;
	 * an empty argument leaves the adapter empty.
	 */
	public final void setItems2(final ArrayList arrayList)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (items.size() > 0)
				{
					items.size();
					items.clear();
				}
				items.addAll(arrayList);
				notifyDataSetChanged();
				onItemsChanged();
				onDataChanged();
			}
		});
	}
	public int getItemCount()
	{
		// A null list counts as zero rows.
		return this.items == null ? 0 : this.items.size();
	}

	public int getItemViewType(int position)
	{
		int viewType;
		// A null entry is the progress row, and an item with an id other than -1 is a post. An id
		// of null or -1 marks the header that updateHeader inserts.
		if (this.items.get(position) != null)
		{
			FriendsLoopItem item = (FriendsLoopItem) this.items.get(position);
			if ((item.id != null) && (item.id != -1))
			{
				viewType = TYPE_ITEM;
			}
			else
			{
				viewType = TYPE_HEADER;
			}
		}
		else
		{
			viewType = TYPE_PLACEHOLDER;
		}
		return viewType;
	}

	/**
	 * Callbacks the host receives; the int arguments are indices into items as they stand at the
	 * moment of the tap.
	 */
	public interface MomentActionListener
	{
		void onCommentClick(int position);

		void onMomentSelected(FriendsLoopItem item);

		void onImageLongPress(FriendsLoopItem item, int position);

		void onLikeClick(int position);

		void onReport(int position);
	}

	/**
	 * Click handler for a post's more icon, holding the item and holder from the bind that created
	 * it.
	 */
	final class MoreMenuClickListener implements View.OnClickListener
	{
		FriendsLoopItem item;
		MomentPostViewHolder holder;

		MoreMenuClickListener(FriendsLoopItem item, MomentPostViewHolder holder)
		{
			this.item = item;
			this.holder = holder;
		}

		@Override
		public final void onClick(final View view)
		{
			// Reacts only when the clicked view has the ibMore id; the popup is anchored to the
			// holder's more icon.
			if (view.getId() == R.id.ibMore)
			{
				PopupMenu popupMenu = new PopupMenu(context, holder.moreIcon);
				Menu menu = popupMenu.getMenu();
				popupMenu.getMenuInflater().inflate(R.menu.menu_report, menu);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem menuItem)
					{
						// Report looks up the index of the clicked view's tag at menu-click time
						// and skips items that are gone from the list; every menu click returns
						// true.
						if (menuItem.getItemId() == R.id.mReport && view.getTag() != null && items.contains(view.getTag()))
						{
							actionListener.onReport(items.indexOf(view.getTag()));
						}
						return true;
					}
				});
				popupMenu.show();
			}
		}
	}

}
