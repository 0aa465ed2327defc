/*
 * MomentAdapter subclass tied to SocialFragment that routes the adapter's hooks back into the
 * fragment's fields. A delete stores the target id and opens a confirm dialog, which
 * DeleteConfirmCallback answers. A data change refreshes the comment panel for the selected
 * moment. A finished items change winds down a page load and advances the page counter.
 */
package com.ralvarix.omnichat.revamp.moment.fragment;

import android.content.Context;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.revamp.moment.adapter.MomentAdapter;
import com.ralvarix.omnichat.utils.DialogUtils;

import java.util.ArrayList;

final class FeedAdapter extends MomentAdapter {
	final SocialFragment socialFragment;

	FeedAdapter(SocialFragment socialFragment,
					  Context context,
					  ArrayList arraylist,
					  MediaPickerUtil mediapickerutil,
					  MomentActionListener momentactionlistener) {
		super(context, arraylist, mediapickerutil, momentactionlistener);
		this.socialFragment = socialFragment;
	}

	@Override
	public final void deleteMoment(int postId) {
		// The id is kept so that DeleteConfirmCallback knows which moment to delete once the user
		// confirms.
		socialFragment.selectedPosition = postId;
		DialogUtils.showTwoButtonDialog(
			this.socialFragment.getActivity(),
			R.string.social_dialog_confirm_delete_social_post_title,
			R.string.social_dialog_confirm_delete_social_post,
			R.string.confirm,
			R.string.cancel,
			new DeleteConfirmCallback(socialFragment),
			null);
	}

	@Override
	public final void onDataChanged() {
		try {
			// The replies are wrapped in a new ArrayList, so the comment adapter gets its own list
			// rather than the moment's replylist.
			if (socialFragment.friendsLoopItems.get(this.socialFragment
														.findItemIndex(socialFragment.selectedPosition)).replylist != null) {
				(socialFragment.commentAdapter).setComments(new ArrayList(socialFragment.friendsLoopItems.get(
					socialFragment.findItemIndex(socialFragment.selectedPosition)).replylist));
				// Scrolls to the last comment, which is the newest one at the bottom of the
				// stacked-from-end panel.
				socialFragment.commentRecyclerView.smoothScrollToPosition(socialFragment.commentAdapter
																			  .getItemCount() - 1);
			} else {
				socialFragment.commentAdapter.setComments(null);
			}
			return;
		} catch (Exception exception) {
			exception.fillInStackTrace();
		}
	}

	@Override
	public final void onItemsChanged() {
		// A page has arrived. This clears the loading flag set in loadData, drops the spinner row
		// and advances page so that the next loadData asks for the following page. For example,
		// after the first page arrives, page goes from 1 to 2.
		socialFragment.adapter.setLoadMoreEnabled(false);
		socialFragment.adapter.removeLoadingItem();
		socialFragment.page++;
		socialFragment.swipeLayout.setRefreshing(false);
		// The empty view is shown only when the adapter has zero items.
		socialFragment.setEmptyVisible(socialFragment.rootView, this.socialFragment.adapter.getItemCount() == 0);
		socialFragment.adapter.updateHeader();
	}
}
