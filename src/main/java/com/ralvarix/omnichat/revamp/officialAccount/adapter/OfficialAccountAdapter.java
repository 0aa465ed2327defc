/*
 * Binds OfficialAccount rows into ConversationHolder views for a paged RecyclerView list, with
 * progress rows created by the PagingRecyclerAdapter base. Two display modes shape each row:
 * last-message mode shows the latest message and its time, and search mode shows the account
 * description and highlights the keyword in the title. setSearching switches search mode and
 * redraws every row. searchKeyword is read at bind time, so callers set it before a redraw.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.officialAccount.e.ConversationHolder;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.sql.Date;
import java.util.ArrayList;

public class OfficialAccountAdapter extends PagingRecyclerAdapter {
    public Context context;
    /**
     * Set only by the three-argument constructor; it decides whether the second line shows the
     * last message or the description, and whether the time is shown.
     */
    private boolean showLastMessage = false;
    private boolean searching;
    public String searchKeyword;

    public OfficialAccountAdapter(Context context, ArrayList<OfficialAccount> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Calling this overload always turns on last-message mode, whatever byte is passed.
     */
    public OfficialAccountAdapter(Context context, ArrayList<OfficialAccount> items, byte showLastMessage){
        this.context = context;
        this.items = items;
        this.showLastMessage = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        }

        return new ConversationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationHolder conversationHolder = (ConversationHolder) holder;
        OfficialAccount account = (OfficialAccount) items.get(position);

        // The second text line is visible in either mode. For example, with searching on and
        // last-message mode off, it shows the account description.
        conversationHolder.message.setVisibility(this.showLastMessage || this.searching ? View.VISIBLE : View.GONE);
        conversationHolder.message.setText(this.showLastMessage ? account.getLastMessage() : account.getDescription());

        conversationHolder.datetime.setVisibility(this.showLastMessage ? View.VISIBLE : View.GONE);

        String timeValue = "";
        // Only a non-zero timestamp is formatted; zero leaves the time text empty, so a reused row
        // does not keep an earlier time.
        if(!TextUtils.isEmpty(String.valueOf(account.getLastMessageTimeStamp())) && account.getLastMessageTimeStamp() != 0)
            timeValue = AppUtils2.formatChatTime(context, new Date(account.getLastMessageTimeStamp()), account.getLastMessageTimeStamp());
        conversationHolder.datetime.setText(timeValue);

        // The title is highlighted only while searching with a non-empty keyword. The match
        // ignores case. For example, title "Omni News" with keyword "news" gives matchStart 5 and matchEnd 9,
        // coloring "News".
        if(!TextUtils.isEmpty(this.searchKeyword) && this.searching){
            TextView v = conversationHolder.username;
            String title = account.getTitle();
            v.setText(title);

            if (!TextUtils.isEmpty(this.searchKeyword) && !TextUtils.isEmpty(title)) {
                int matchStart = title.toLowerCase().indexOf(this.searchKeyword.toLowerCase());
                int matchEnd = matchStart + this.searchKeyword.length();

                // Without a match, the plain title set just above stays in place.
                if (matchStart != -1) {
                    Spannable sp = new SpannableString(title);
                    sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.colorAccent)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    v.setText(sp);
                }
            }
        }else{
            conversationHolder.username.setText(account.getTitle());
        }
        ImageUtils.loadImageWithFallback(context, account.getImage(), conversationHolder.header, true, R.drawable.placeholder_merchant);
        // The unread dot is set from the account's flag on every bind, so reused holders don't
        // carry over a previous account's state.
        conversationHolder.newMessageIndicator.setVisibility(account.isUnread() ? View.VISIBLE : View.GONE);
    }

    public final void setSearching(boolean searching){
        this.searching = searching;
        notifyDataSetChanged();
    }
}
