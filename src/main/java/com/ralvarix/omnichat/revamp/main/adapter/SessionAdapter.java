/*
 * Fills a RecyclerView with chat sessions, choosing a holder for each session type and updating
 * the list through DiffUtil. getItemViewType maps each session.type code to one of the type
 * fields, onCreateViewHolder maps that view type to a holder class, and onBindViewHolder branches
 * on the holder class to fill it. The adapter keeps its own list of sessions, which updateSessions
 * replaces after computing a diff. It loads the signed-in Login once in the constructor for use
 * while binding.
 */
package com.ralvarix.omnichat.revamp.main.adapter;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.holder.ContactSessionViewHolder;
import com.ralvarix.omnichat.revamp.main.holder.GroupSessionViewHolder;
import com.ralvarix.omnichat.revamp.main.holder.NestedRecyclerViewHolder;
import com.ralvarix.omnichat.revamp.main.holder.SecretSessionViewHolder;
import com.ralvarix.omnichat.revamp.main.holder.SessionViewHolder;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.main.model.SessionDiffCallBack;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public Login login;
    private String tag = SessionAdapter.class.getSimpleName();
    private List<Session> sessions = new ArrayList<>();
    private SessionDiffCallBack diffCallback;
    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder, so the two
     * methods must agree on these values.
     */
    private int typeBanner = 0;
    private int typeDirect = 1;
    private int typeGroup = 2;
    private int typeAnnouncement = 3;
    private int typeOfficialAccount = 4;
    private int typeBroadcast = 5;
    private int typePaymentAssistant = 6;

    /**
     * The given items are copied into the adapter's own list, so later changes to sessionList are
     * not shown until updateSessions is called.
     */
    public SessionAdapter(Context context, List<Session> sessionList) {
        this.context = context;
        sessions.addAll(sessionList);
        login = UserApi.loadLogin(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View directView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatroom, parent, false);

        // Announcement types (any code not otherwise matched) get SecretSessionViewHolder, banner
        // (100) gets SessionViewHolder and direct (600) gets GroupSessionViewHolder. Group,
        // broadcast, official account and payment assistant get ContactSessionViewHolder, and all
        // of these share item_chatroom.
        if (typeAnnouncement == viewType) {
            return new SecretSessionViewHolder(directView);
        }

        if (typeBanner == viewType) {
            return new SessionViewHolder(directView);
        }

        if (typeGroup == viewType) {
            return new ContactSessionViewHolder(directView);
        }

        if (typeBroadcast == viewType) {
            return new ContactSessionViewHolder(directView);
        }

        if (typeOfficialAccount == viewType) {
            return new ContactSessionViewHolder(directView);
        }

        if (typeDirect == viewType) {
            return new GroupSessionViewHolder(directView);
        }

        if (typePaymentAssistant == viewType) {
            return new ContactSessionViewHolder(directView);
        }

        // Reached only for view types that match none of the fields; it uses the
        // item_top_three_session layout.
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_three_session, parent, false);
        return new NestedRecyclerViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding errors are caught here, so a bad session leaves its row partly filled instead of
        // stopping the list.
        try {
            final Session session = sessions.get(position);
            if (session.heading != null) {
                session.heading = session.heading.replace("jpghttp", "jpg,http");
            }
            if (viewHolder instanceof ContactSessionViewHolder) {
                ContactSessionViewHolder contactHolder = ((ContactSessionViewHolder) viewHolder);
                contactHolder.bindSession(session, context, login);
                // ContactSessionViewHolder serves several codes, so the code picks the icon and
                // title: 800 official account, 900 broadcast, 1000 payment assistant. Anything
                // else, such as group 700, gets the announcement icon with the app name.
                if (session.type == 800) {
                    contactHolder.headerImage.setImageResource(R.drawable.ic_chat_official_account);
                    contactHolder.usernameText.setText(context.getString(R.string.official_account));

                } else if (session.type == 900) {
                    contactHolder.headerImage.setImageResource(R.drawable.ic_chat_group);
                    contactHolder.usernameText.setText(context.getString(R.string.broadcast));

                } else if (session.type == 1000) {
                    contactHolder.headerImage.setImageResource(R.drawable.ic_chat_payment_assistant);
                    contactHolder.usernameText.setText(context.getString(R.string.payment_assistant));

                } else {
                    contactHolder.headerImage.setImageResource(R.drawable.ic_chat_announcement);
                    contactHolder.usernameText.setText(context.getString(R.string.app_name));

                }
                contactHolder.headerImage.setTag("no_click");
            } else if (viewHolder instanceof GroupSessionViewHolder) {
                GroupSessionViewHolder groupHolder = ((GroupSessionViewHolder) viewHolder);
                groupHolder.bindSession(session, context, login);

                // For direct sessions the avatar and name come from the signed-in login. Both are
                // skipped when no login was stored.
                if (login != null) {
                    ImageUtils.bindLoginAvatar(context, login, groupHolder.headerImage);
                    groupHolder.usernameText.setText(AppUtils.getDisplayName(login));
                }
            } else if (viewHolder instanceof SecretSessionViewHolder) {
                SecretSessionViewHolder chatWithINOServiceViewHolder = ((SecretSessionViewHolder) viewHolder);
                chatWithINOServiceViewHolder.bindSession(session, context, login);
                chatWithINOServiceViewHolder.headerImage.setImageResource(R.drawable.ic_chat_group);
                // Secret and contact rows both tag their header image no_click.
                chatWithINOServiceViewHolder.headerImage.setTag("no_click");

            } else if (viewHolder instanceof SessionViewHolder) {
                SessionViewHolder holder = ((SessionViewHolder) viewHolder);
                holder.bindSession(session, context, login);
                // Banner sessions take their avatar from the session itself.
                ImageUtils.bindSessionAvatar(context, session, ((SessionViewHolder) viewHolder).headerImage);
            }
        } catch (
                Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Session session = sessions.get(position);
        int type;
        // Codes 600, 700, 800, 900, 1000 and 100 each map to their own type. Every other code,
        // including 0, falls to the announcement type.
        switch (session.type) {
            case 600:
                type = typeDirect;
                break;
            case 700:
                type = typeGroup;
                break;
            case 800:
                type = typeOfficialAccount;
                break;

            case 900:
                type = typeBroadcast;
                break;

            case 1000:
                type = typePaymentAssistant;
                break;
            case 100:
                type = typeBanner;
                break;


            default:
                type = typeAnnouncement;

                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        if (sessions == null) {
            return 0;
        } else {
            return sessions.size();
        }
    }

    public final void updateSessions(List<Session> newSessions) {
        // The diff callback is created on the first call and reused afterwards, getting the old
        // and new lists through updateList.
        if (diffCallback == null) {
            diffCallback = new SessionDiffCallBack(context, sessions, newSessions);
        } else {
            diffCallback.updateList(sessions, newSessions);
        }
        // The diff is calculated before the list is cleared and refilled, so it compares the new
        // items against those still shown.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        sessions.clear();
        sessions.addAll(newSessions);
        try {
            // If dispatching throws, the error is printed and the list still holds the new items,
            // even though the view was not notified.
            diffResult.dispatchUpdatesTo(this);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

}
