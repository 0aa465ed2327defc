/*
 * Turns a contact list, already ordered by its sort key, into flat rows for a RecyclerView: the
 * own-user row at index 0, then fixed rows and contacts, with a letter header before each new
 * lettered section. setData rebuilds rows, sections and sectionPositions together on the main
 * thread. Each row's view type comes from its class, and the section lists serve both the index
 * bar and the pinned header. A tap opens the user's own chat, a fixed row's screen (found by its
 * title), or a contact's profile by uid.
 */
package com.ralvarix.omnichat.revamp.contactList.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.contactList.viewholder.ContactViewHolder;
import com.ralvarix.omnichat.revamp.contactList.viewholder.HeaderViewHolder;
import com.ralvarix.omnichat.revamp.groupList.activity.MyGroupListActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.newfriends.activity.NewFriendsActivity;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.stickyheaders.adapter.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab's list: the user's own row (chat with myself) first, then the fixed rows the list
 * model puts in front (sort "↑": friend requests, group chats, official accounts, broadcast), then
 * the contacts under a letter header per section. The letter of the section in view stays pinned,
 * and the index bar jumps to the sections.
 */
public class ContactAdapter extends StickyHeaderAdapter<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * This is the sort key of the fixed rows; their section is recorded for the index bar but gets
     * no letter header row.
     */
    private static final String FIXED_SECTION = "↑";
    private static final int TYPE_OWN = 0;
    private static final int TYPE_LETTER = 1;
    private static final int TYPE_CONTACT = 2;
    private final Context context;
    /** null for the own row, a String for a letter header, a Login for a contact or fixed row. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * sections and sectionPositions run in parallel: entry i holds a section's key and the row
     * index where that section starts.
     */
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();
    /** Unread official account messages, shown on the official accounts row. */
    public int unreadCount;
    /** The official accounts row, or -1 when the list has none. */
    public int unreadItemPosition = -1;
    /**
     * officialAccountPosition is copied from unreadItemPosition at the end of every setData.
     */
    public int officialAccountPosition = -1;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lets the click listeners in this package reach the adapter's context.
     */
    static Context contextOf(ContactAdapter adapter) {
        return adapter.context;
    }

    /**
     * Called once the rows of a new contact list are in place.
     */
    public void onContactsLoaded() {
    }

    /**
     * The list arrives on the network thread too, so the rows are rebuilt on the main thread.
     */
    public final void setData(final ArrayList<Login> contacts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // All lists and the official accounts position are reset first, so the previous
                // list leaves nothing behind.
                rows.clear();
                sections.clear();
                sectionPositions.clear();
                unreadItemPosition = -1;
                rows.add(null);
                String officialAccounts = context.getString(R.string.contacts_menu_official_account_new);
                // A new section starts whenever a contact's key differs from the previous one, so
                // contacts must arrive grouped by sort; a key that comes back later opens a second
                // section with the same letter. An empty sort falls into "#". Example: four fixed
                // rows with official accounts third, then Ann and Al under A and Bob under B, give
                // rows [own, 4 fixed, "A", Ann, Al, "B", Bob], sections [↑, A, B] and positions
                // [1, 5, 8].
                String section = null;
                for (Login contact : contacts) {
                    String key = TextUtils.isEmpty(contact.sort) ? "#" : contact.sort;
                    if (!key.equals(section)) {
                        section = key;
                        sections.add(key);
                        sectionPositions.add(rows.size());
                        if (!FIXED_SECTION.equals(key)) {
                            rows.add(key);
                        }
                    }
                    // rows.size() is read before the add, so it is the index the official accounts
                    // row is about to take: 3 in the example above.
                    if (FIXED_SECTION.equals(key) && officialAccounts.equals(contact.nickname)) {
                        unreadItemPosition = rows.size();
                    }
                    rows.add(contact);
                }
                officialAccountPosition = unreadItemPosition;
                notifyDataSetChanged();
                // The hook runs after the notify, on the main thread.
                onContactsLoaded();
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Only the own row is null and only headers are Strings, so every other row is cast to
        // Login.
        return row == null ? TYPE_OWN : row instanceof String ? TYPE_LETTER : TYPE_CONTACT;
    }

    @Override
    public boolean isHeaderType(int viewType) {
        return viewType == TYPE_LETTER;
    }

    @Override
    public View createHeaderView(RecyclerView parent, int position) {
        // The pinned header is a new view, styled like the list's header rows and showing that
        // position's letter.
        TextView letter = letterView(parent.getContext());
        letter.setText((String) rows.get(position));
        return letter;
    }

    private TextView letterView(Context context) {
        TextView letter = new TextView(context);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.half_activity_margin);
        // With a margin of 8 px, the padding is 16 px at the sides and 4 px above and below.
        letter.setPadding(2 * margin, margin / 2, 2 * margin, margin / 2);
        letter.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color));
        letter.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        letter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return letter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_OWN) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friend, parent, false));
        }
        if (viewType == TYPE_LETTER) {
            // RecyclerView.ViewHolder is abstract, so the letter rows use an empty anonymous
            // subclass.
            return new RecyclerView.ViewHolder(letterView(parent.getContext())) {
            };
        }
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder own = (HeaderViewHolder) holder;
            // Friend requests have a fixed row of their own, and the QR code is on the "Me" tab.
            own.friendRequestLayout.setVisibility(View.GONE);
            own.divider.setVisibility(View.GONE);
            own.qrCodeLayout.setVisibility(View.GONE);
            Login login = UserApi.loadLogin(context);
            // The own row shows only when a login is saved and the is_chat_with_yourself_enable
            // flag is true; otherwise its chat layout is hidden, though the click listener is
            // still attached.
            boolean shown = login != null && context.getResources().getBoolean(R.bool.is_chat_with_yourself_enable);
            own.chatWithMyselfLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                own.myNameText.setText(AppUtils.getDisplayName(login));
                own.phoneNoText.setText(login.phone);
                ImageUtils.loadAvatarWithClick(context, login.headsmall, own.profileImage, AppUtils.getInitials(AppUtils.getDisplayName(login)), login.uid, false);
            }
            own.chatWithMyselfLayout.setOnClickListener(new ChatWithMyselfListener(this));
        } else if (holder instanceof ContactViewHolder) {
            ContactViewHolder row = (ContactViewHolder) holder;
            final Login contact = (Login) rows.get(position);
            boolean fixed = FIXED_SECTION.equals(contact.sort);
            String name = fixed ? contact.nickname : AppUtils.getDisplayName(contact);
            row.nameText.setText(name);
            // Only the official accounts row shows unreadCount; other fixed rows show their
            // newFriends count, and the badge appears only on fixed rows whose count is above 0.
            int count = position == unreadItemPosition ? unreadCount : contact.newFriends;
            row.signText.setVisibility(fixed && count > 0 ? View.VISIBLE : View.GONE);
            row.signText.setText(String.valueOf(count));
            if (fixed) {
                row.profileImage.setImageResource(position == unreadItemPosition ? R.drawable.ic_chat_official_account
                        : contact.newFriends > 0 || name.equals(context.getString(R.string.contacts_menu_friend_requests_new)) ? R.drawable.contact_default_header : R.drawable.ic_chat_group);
                // The tag is cleared so a recycled view keeps no uid from a contact row it showed
                // before.
                row.contactLayout.setTag(null);
                row.contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFixedRow(contact.nickname);
                    }
                });
            } else {
                ImageUtils.loadAvatarWithClick(context, contact.headsmall, row.profileImage, AppUtils.getInitials(name), contact.uid, false);
                row.contactLayout.setTag(contact.uid);
                row.contactLayout.setOnClickListener(new ContactClickListener(this));
            }
            // The divider is hidden on the last row and on any row followed by a header, so no
            // section's last row has one.
            boolean lastOfSection = position + 1 >= rows.size() || !(rows.get(position + 1) instanceof Login);
            row.divider.setVisibility(lastOfSection ? View.GONE : View.VISIBLE);
        } else {
            ((TextView) holder.itemView).setText((String) rows.get(position));
        }
    }

    /**
     * Opens the screen of a fixed row, told by its title.
     */
    private void openFixedRow(String title) {
        Class<?> screen = null;
        // Titles are matched against the localized strings; a title that matches none of them
        // opens nothing.
        if (title.equals(context.getString(R.string.contacts_menu_friend_requests_new))) {
            screen = NewFriendsActivity.class;
        } else if (title.equals(context.getString(R.string.contacts_menu_group_chat_new))) {
            screen = MyGroupListActivity.class;
        } else if (title.equals(context.getString(R.string.contacts_menu_official_account_new))) {
            screen = OfficialAccountActivity.class;
        } else if (title.equals(context.getString(R.string.contacts_menu_broadcast_new))) {
            screen = BroadcastActivity.class;
        }
        if (screen != null) {
            context.startActivity(new Intent(context, screen));
        }
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections the index bar gets 0. Otherwise the index is clamped, so with positions
        // [1, 5, 8] index 7 gives 8 and index -1 gives 1.
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        return sectionPositions.get(Math.max(0, Math.min(sectionIndex, sectionPositions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Returns the last section that starts at or before the position: with positions [1, 5,
        // 8], position 6 gives section 1, and position 0, the own row, gives 0.
        for (int i = 0; i < sectionPositions.size() && sectionPositions.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }
}
