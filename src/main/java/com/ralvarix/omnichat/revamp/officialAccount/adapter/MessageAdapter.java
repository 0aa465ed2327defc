/*
 * Feeds a chat room's message list to a RecyclerView, choosing one of four row layouts for each
 * message. Binding fills in text, images, clickable links, nested product lists and a resend
 * control. The public list is shared with the runnables in this package and with addMessage and
 * replaceMessage, which change it and then notify the view. scrollListener and apiClient are
 * assigned from outside and are read by setLoadingEnabled and MessageChatScrollListener.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadMoreListener;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.e.ImageBubbleHolder;
import com.ralvarix.omnichat.revamp.officialAccount.e.MessageViewHolder;
import com.ralvarix.omnichat.revamp.officialAccount.e.RecyclerMessageHolder;
import com.ralvarix.omnichat.revamp.officialAccount.e.TextMessageHolder;
import com.ralvarix.omnichat.revamp.officialAccount.f.ChatScrollListener;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.ResendOfficialHistoryModel;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder tests 0 to 2 explicitly and
     * sends 3, or any other value, to the nested-list layout.
     */
    private int TYPE_TEXT_LEFT = 0;
    private int TYPE_IMAGE_CONTENT = 1;
    private int TYPE_TEXT_RIGHT = 2;
    private int TYPE_IMAGE_LIST = 3;

    public ArrayList<Message> messages = new ArrayList<>();
    public ChatScrollListener scrollListener;
    public RecyclerView recyclerView;
    public LoadMoreListener apiClient;

    private OfficialAccountChatRoomActivity activity;

    public interface UpdateCallback {
        void onComplete();
    }

    /**
     * The field initializer is replaced by the caller's list object, so outside changes to that
     * list are seen here. A null list makes getItemCount report 0.
     */
    public MessageAdapter(ArrayList<Message> messages, OfficialAccountChatRoomActivity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT_LEFT) {
            return new TextMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_chat_room_content_left, parent, false));
        } else if (viewType == TYPE_IMAGE_CONTENT) {
            return new ImageBubbleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_chat_room_image_with_content, parent, false));
        } else if (viewType == TYPE_TEXT_RIGHT) {
            return new TextMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_chat_room_content_right, parent, false));
        } else {
            return new RecyclerMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_official_account_chat_room_image_with_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        message.setHolder((MessageViewHolder) holder);

        if (holder instanceof TextMessageHolder) {
            TextMessageHolder textMessageHolderRight = (TextMessageHolder) holder;
            textMessageHolderRight.bind(message, activity);
            textMessageHolderRight.messageText.setText(message.getDescription());
            // The resend icon is handled only when the inflated layout has one and the message is
            // the owner's. For other messages its visibility is left as it was.
            if (textMessageHolderRight.resendIcon != null) {
                if (message.isOwner()) {
                    // Status 3 shows the icon and every other status hides it. The else branch
                    // matters because a recycled row could still show the icon from an earlier
                    // message.
                    if (message.getSendStatus() == 3) {
                        textMessageHolderRight.resendIcon.setVisibility(View.VISIBLE);
                    } else {
                        textMessageHolderRight.resendIcon.setVisibility(View.GONE);
                    }
                }
            }

            if (textMessageHolderRight.resendIcon != null) {
                if (message.isOwner()) {
                    textMessageHolderRight.resendIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity == null) {
                                return;
                            }
                            if (activity.messageLoader == null) {
                                return;
                            }
                            if (activity.messageLoader.sendingMessages == null) {
                                return;
                            }
                            if (activity.messageLoader.resendQueue == null) {
                                return;
                            }
                            // The contains check keeps a second tap from queuing the same message
                            // again while it is still in sendingMessages. The steps run in order:
                            // mark the message as sending, queue a model built from the account
                            // id, then pass that same model to resendMessage.
                            if (!activity.messageLoader.sendingMessages.contains(message)) {
                                activity.messageLoader.sendingMessages.add(message);
                                ResendOfficialHistoryModel rhm = new ResendOfficialHistoryModel((int) activity.account.getId(), message);
                                activity.messageLoader.resendQueue.add(rhm);
                                activity.messageLoader.resendMessage((int) activity.account.getId(), message, rhm);
                            }
                        }
                    });
                }
            }

            try {
                // Linkify.ALL turns web, email, phone and map text into links. The listener opens
                // a web view only for a non-empty URL that passes AppUtils.isUrl, and otherwise
                // returns false, so the click is not reported as handled.
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, textMessageHolderRight.messageText).setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String url) {
                        if (!TextUtils.isEmpty(url) && AppUtils.isUrl(url)) {
                            AppUtils.openWebView(AppUtils.extractUrl(url), textView.getContext());
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } catch (Exception ex) {
                // Any exception from linkifying is swallowed so that the rest of the bind still
                // runs.
                ex.fillInStackTrace();
            }

        } else if (holder instanceof ImageBubbleHolder) {
            ImageBubbleHolder imageBubbleHolderRight = (ImageBubbleHolder) holder;
            Message message2 = messages.get(position);
            imageBubbleHolderRight.bind(messages.get(position), activity);
            imageBubbleHolderRight.title.setText(message.getTitle());
            imageBubbleHolderRight.description.setText(message.getDescription());
            try {
                // This is the same link handling as on text rows, applied to the description only,
                // not the title.
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, imageBubbleHolderRight.description).setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String url) {
                        if (!TextUtils.isEmpty(url) && AppUtils.isUrl(url)) {
                            AppUtils.openWebView(AppUtils.extractUrl(url), textView.getContext());
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            ImageUtils.loadImageWithTransform(activity, message2.getImage(), imageBubbleHolderRight.image, R.drawable.placeholder, true);

        } else if (holder instanceof RecyclerMessageHolder) {
            RecyclerMessageHolder recyclerMessageHolderRight = (RecyclerMessageHolder) holder;
            // A new InnerContentAdapter is created on every bind, so the nested list always shows
            // the entries of the message now bound to this row.
            recyclerMessageHolderRight.recyclerView.setAdapter(new InnerContentAdapter(message, activity));
            recyclerMessageHolderRight.recyclerView.setLayoutManager(new LinearLayoutManager(recyclerMessageHolderRight.recyclerView.getContext()));
            recyclerMessageHolderRight.bind(messages.get(position), activity);
            ImageUtils.loadImageWithTransform(activity, message.getImage(), recyclerMessageHolderRight.image, R.drawable.placeholder, true);
            // The tag carries the message to the shared itemClickListener, which receives only the
            // RecyclerView and a position.
            recyclerMessageHolderRight.recyclerView.setTag(message);
            ItemClickSupport.attachTo(recyclerMessageHolderRight.recyclerView).onItemClickListener = itemClickListener;
        }

    }

    @Override
    public int getItemCount() {
        if (messages == null)
            return 0;
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // Ownership comes before the content flags: an owner's message is always TYPE_TEXT_RIGHT.
        // For other messages the flags are tested in order, so one with both the content flag and
        // the image flag set gets TYPE_TEXT_LEFT. A message with no flag set also falls back to
        // TYPE_TEXT_LEFT.
        if (message.isOwner()) {
            return TYPE_TEXT_RIGHT;
        } else {
            if (message.isShowContent()) {
                return TYPE_TEXT_LEFT;
            } else if (message.isShowImageAndTitleAndContent()) {
                return TYPE_IMAGE_CONTENT;
            } else if (message.isShowImageAndTitleAndContentAndList()) {
                return TYPE_IMAGE_LIST;
            }
        }

        return TYPE_TEXT_LEFT;
    }

    /**
     * This does nothing here and is not final, so a subclass can override it. addMessage,
     * MessageAddRunnable, ReplaceMessageRunnable and SetMessagesRunnable call it; replaceMessage
     * does not.
     */
    public void onMessagesChanged() {
        // called after the message list has been updated
    }

    /**
     * This is empty and can be overridden; only PrependItemsRunnable calls it.
     */
    public void onHistoryPrepended() {
        // called after older messages have been inserted at the top
    }

    /**
     * Returns early unless the tag holds a Message with a non-empty list. It then opens the tapped
     * entry's URL, passed through AppUtils.extractUrl, only when that URL is non-empty.
     */
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (recyclerView.getTag() == null) return;
            if (!(recyclerView.getTag() instanceof Message)) return;
            Message myMessage = (Message) recyclerView.getTag();
            if (myMessage.getLists().isEmpty()) return;
            if (!TextUtils.isEmpty(myMessage.getLists().get(position).getUrl())) {
                AppUtils.openWebView(AppUtils.extractUrl(myMessage.getLists().get(position).getUrl()), activity);
            }
        }
    };

    /**
     * Writes the scroll listener's flag directly, so scrollListener must be assigned first or this
     * throws a NullPointerException.
     */
    public final void setLoadingEnabled(boolean enabled) {
        scrollListener.loadRequested = enabled;
    }

    /**
     * The add is posted to the main looper, so it happens later on the UI thread, not before this
     * method returns. The insert is announced at the new last index: a list of 4 becomes 5 and row
     * 4 is reported.
     */
    public final void addMessage(final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                notifyItemInserted(messages.size() - 1);
                onMessagesChanged();
            }
        });
    }

    /**
     * This is also posted, so position is checked only when the post runs. It must still be a
     * valid index at that point, or set throws.
     */
    public final void replaceMessage(final int position, final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.set(position, message);
                notifyItemChanged(position);
            }
        });
    }
}
