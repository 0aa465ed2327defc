/*
 * Lists chat members for a BaseAdapter grid. Entries with mType 0 draw a member's avatar and name,
 * and types 1, 2 and 3 draw add, minus and close buttons. Unless the list is prefiltered, the
 * constructor and replaceItems pass the list through refreshItems. That method removes the button
 * entries, cuts the members to one page of 15 slots, and records the uid of the last member kept.
 * It then appends buttons according to the expanded state and, when hosted in ChatDetailActivity,
 * lists the members left out of the page. getView caches one view per position instead of reusing
 * convertView.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatDetailActivity;
import com.ralvarix.omnichat.revamp.chat.model.ChatDetailEntity;
import com.ralvarix.omnichat.revamp.chat.viewholder.MemberViewHolder;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChatMemberAdapter extends BaseAdapter {

	public List<ChatDetailEntity> chatDetails = new ArrayList<>();
	/**
	 * When true, getView shows delete icons, and refreshItems appends a close entry instead of add
	 * and minus entries.
	 */
	public boolean expanded = false;

	private final LayoutInflater inflater;
	private Activity activity;
	public Login currentUser;
	/**
	 * When true, refreshItems returns at once and the list is shown exactly as given.
	 */
	private boolean prefiltered = false;
	/**
	 * Set from the constructor's noExpand argument; it turns off the 15-slot trimming, the admin
	 * label on row 0 and the collapse of a single-member expanded list.
	 */
	private boolean noPaging = false;
	/**
	 * The uid of the last member kept on the page; refreshItems uses it to find where the hidden
	 * members start.
	 */
	public String lastUid = "";
	private boolean showNames = true;

	@Override
	public int getCount() {
		if (this.chatDetails == null) {
			return 0;
		}

		return this.chatDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if (position < this.chatDetails.size()) {
			return this.chatDetails.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Keyed by position; a cached view is rebound on each call, so its content follows the current
     * list.
     */
    HashMap<Integer, View> viewCache;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		// convertView is not used: each position is inflated once and then fetched from the cache.
		View view = viewCache.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_chat_person, null);
			holder = new MemberViewHolder(view);
			view.setTag(holder);
            viewCache.put(position, view);
		} else {
			holder = (MemberViewHolder) view.getTag();
        }

		// Visibilities are reset first because a cached view keeps whatever the previous bind left
		// on it.
		holder.deleteIcon.setVisibility(View.GONE);
		holder.adminLabel.setVisibility(View.GONE);
		if (!noPaging)
			holder.adminLabel.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		if (position < this.chatDetails.size()) {
			if (this.chatDetails.get(position).mType == 0) {
				holder.headerImage.setVisibility(View.VISIBLE);
				holder.username.setVisibility(View.VISIBLE);

				// Delete icons appear only in expanded mode and never on the current user's own
				// entry.
				if (this.expanded && this.chatDetails.get(position).mLogin != null && !this.chatDetails.get(position).mLogin.uid.equals(this.currentUser.uid)) {
					holder.deleteIcon.setVisibility(View.VISIBLE);
				}

				if (this.chatDetails.get(position).mLogin != null) {
					// Name priority: groupName, then remark, then nickname; with an empty
					// groupName and remark "Boss", "Boss" is shown above "(nickname)".
					String displayName = "";
					if (TextUtils.isEmpty(this.chatDetails.get(position).mLogin.groupName)) {
						if (TextUtils.isEmpty(this.chatDetails.get(position).mLogin.remark)) {
							displayName = this.chatDetails.get(position).mLogin.nickname;
						} else {
							displayName = this.chatDetails.get(position).mLogin.remark;
						}
					} else {
						displayName = this.chatDetails.get(position).mLogin.groupName;
					}
					String originalName = "(" + this.chatDetails.get(position).mLogin.nickname + ")";
					if (this.showNames) {
						holder.username.setVisibility(View.VISIBLE);
						holder.username.setText(displayName);

						// The bracketed nickname appears whenever a remark exists, even when
						// groupName was the name chosen.
						if (!TextUtils.isEmpty(this.chatDetails.get(position).mLogin.remark)) {
							holder.originalName.setVisibility(View.VISIBLE);
							holder.originalName.setText(originalName);
						} else {
							holder.originalName.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.username.setVisibility(View.INVISIBLE);
					}

					// This branch depends on the member's headsmall.
					if (this.chatDetails.get(position).mLogin.headsmall == null)
						holder.headerImage.setImageResource(R.drawable.contact_default_header);
					else {
                        ContextCompat.getColor(this.activity, R.color.primary);
                        ImageUtils.loadAvatarWithClick(this.activity,
                                this.chatDetails.get(position).mLogin.headsmall,
								holder.headerImage,
                                AppUtils.getInitials(displayName),
                                this.chatDetails.get(position).mLogin.uid,
								true);
                    }
				}
			} else {
				// Button entries hide both text views and pick an icon by type; other non-zero
				// types keep the image already on the cached view.
				holder.username.setVisibility(View.INVISIBLE);
				holder.originalName.setVisibility(View.INVISIBLE);
				if (this.chatDetails.get(position).mType == 1)
					holder.headerImage.setImageResource(R.drawable.add_round_btn);
				else if (this.chatDetails.get(position).mType == 2)
					holder.headerImage.setImageResource(R.drawable.minus_round_btn);
				else if (this.chatDetails.get(position).mType == 3)
					holder.headerImage.setImageResource(R.drawable.close_round_btn);
			}
		} else {
			// Positions past the list blank the cell without removing it.
			holder.headerImage.setVisibility(View.INVISIBLE);
			holder.username.setVisibility(View.INVISIBLE);
			holder.originalName.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * currentUser is loaded before refreshItems runs, because that method compares uids against
	 * it.
	 */
	public ChatMemberAdapter(Activity context, List<ChatDetailEntity> chatDetails, boolean prefiltered, boolean noExpand) {
		this.currentUser = UserApi.loadLogin(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = context;
		this.prefiltered = prefiltered;
		this.noPaging = noExpand;

		// Copying into this adapter's own list means refreshItems trims and extends it without
		// touching the caller's list.
		if (this.chatDetails != null && this.chatDetails.size() > 0)
			this.chatDetails.clear();

		if (chatDetails != null && chatDetails.size() > 0)
			this.chatDetails.addAll(chatDetails);

		if (!prefiltered)
			refreshItems();

        // Created after refreshItems, which does not use it; getView needs it before the first
        // bind.
        viewCache = new HashMap<>();
	}

	// Strips the add/remove/close buttons, limits the list to one page and appends the buttons again.
	private void refreshItems() {
		if (this.prefiltered)
			return;

		boolean addedFlag = false;
		boolean removedFlag = false;
		try {
			// After a removal, idx-- re-checks the element that moved into this slot, and the
			// flags record which button types were present.
			for(int idx = 0; idx < this.chatDetails.size(); idx++) {

				if (idx >= 0 && this.chatDetails.get(idx).mType == 2) {
					this.chatDetails.remove(idx);
					removedFlag = true;
					idx--;
				} else if (idx >= 0 && this.chatDetails.get(idx).mType == 1) {
					this.chatDetails.remove(idx);
					addedFlag = true;
					idx--;
				} else if (idx >= 0 && this.chatDetails.get(idx).mType == 3) {
					this.chatDetails.remove(idx);
					idx--;
				}
			}
		} catch(Exception ex) {
			ex.fillInStackTrace();
		}

		// A copy of the full member list, taken before trimming, used later to name the hidden
		// members.
		List<ChatDetailEntity> sourceEntities = new ArrayList<>();
		sourceEntities.addAll(this.chatDetails);
		if (this.chatDetails.size() > 0 && !noPaging) {
			// With 20 members and both flags, the list is cut to 15 and then to 13, so the two
			// buttons fill 15 slots; with one flag it keeps 14; 14 members with both flags drop to
			// 13.
			if (this.chatDetails.size() >= 15) {
				this.chatDetails = new ArrayList<>(this.chatDetails.subList(0, 15));
				if (addedFlag && removedFlag) {
					this.chatDetails.remove(this.chatDetails.size() - 1);
					this.chatDetails.remove(this.chatDetails.size() - 1);
				} else if (addedFlag || removedFlag) {
					this.chatDetails.remove(this.chatDetails.size() - 1);
				}
			} else if (this.chatDetails.size() == 14 && addedFlag && removedFlag){
				this.chatDetails.remove(this.chatDetails.size() - 1);
			}

			// The last kept entry must carry a non-null mLogin here.
			this.lastUid = this.chatDetails.get(this.chatDetails.size() - 1).mLogin.uid;
		}

		if (!this.expanded) {
			if (addedFlag)
				this.chatDetails.add(new ChatDetailEntity(null, 1));
			if (removedFlag) {
				this.chatDetails.add(new ChatDetailEntity(null, 2));

                // With add and minus present and only the current user listed (user, add, minus),
                // the minus entry is dropped because no other member could be removed.
                ChatDetailEntity entity1 = this.chatDetails.get(0);
                if (addedFlag) {
					if (this.chatDetails.size() == 3 && entity1.mType == 0) {
						if (entity1.mLogin != null && this.currentUser.uid.equals(entity1.mLogin.uid)) {
	        				this.chatDetails.remove(this.chatDetails.size() - 1);
	        			}
					}
				}
			}
        } else {
            // In expanded mode with paging, if the current user is the only member, the close
            // entry becomes an add entry and expanded is reset to false.
            this.chatDetails.add(new ChatDetailEntity(null, 3));

            ChatDetailEntity entity1 = this.chatDetails.get(0);
            if (this.chatDetails.size() == 2 && entity1.mType == 0 && !noPaging) {
                this.chatDetails.remove(this.chatDetails.size() - 1);
                this.expanded = false;
                this.chatDetails.add(new ChatDetailEntity(null, 1));
            }
        }


		if (this.activity instanceof ChatDetailActivity) {
			ChatDetailActivity activity = (ChatDetailActivity) this.activity;

			String missingPerson = "";

            int position = -1;
			// Searches backward for lastUid; members after it are off the page. With 20 in the
			// copy and lastUid at index 12, indexes 13 to 19 are joined with ", " and the last is
			// followed by a space.
			for(int i = sourceEntities.size() - 1; i >= 0; i--) {
                if (sourceEntities.get(i).mLogin.uid.equals(this.lastUid)) {
                    position = i;
                    break;
                }
			}

            // position + 1 being at most size - 1 means at least one member was left off the page.
            if (position != -1 && (position + 1) <= sourceEntities.size() - 1) {
				activity.linearLayoutMore.setVisibility(View.VISIBLE);

				for(int idx = position + 1; idx < sourceEntities.size(); idx++) {
					if (idx != sourceEntities.size() - 1) {
						missingPerson += AppUtils.getDisplayName(sourceEntities.get(idx).mLogin) + ", ";
					} else {
						missingPerson += AppUtils.getDisplayName(sourceEntities.get(idx).mLogin) + " ";
					}
				}

				activity.textViewMemberName.setText(missingPerson);
			} else {
				activity.linearLayoutMore.setVisibility(View.GONE);
			}

			if (sourceEntities.size() > 0)
				sourceEntities.clear();
		}
	}

	public void replaceItems(final List<ChatDetailEntity> chatDetails) {
        // The whole rebuild runs on the UI thread, so getView never sees a half-refreshed list
        // before notifyDataSetChanged.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				if (ChatMemberAdapter.this.chatDetails.size() > 0)
					ChatMemberAdapter.this.chatDetails.clear();

				ChatMemberAdapter.this.chatDetails.addAll(chatDetails);

				refreshItems();
				notifyDataSetChanged();
            }
        });
	}
}
