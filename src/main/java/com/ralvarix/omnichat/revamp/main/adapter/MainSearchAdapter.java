/*
 * Adapts search results to a header and footer recycler list, grouping rows into sections by
 * sortKey and drawing one to four avatar images per row. The constructor records the first index
 * of each distinct sortKey in positions; SearchViewHolder.bind checks the bound index against it
 * to decide where a section title appears, with the title text picked by olwerModle. Holder
 * subclasses add avatar views and load them from the comma-separated headSmall, falling back to
 * the signed-in user's image held in login. Clicks go back through the abstract onItemClick with
 * the bound index.
 */
package com.ralvarix.omnichat.revamp.main.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.MainSearchEntity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MainSearchAdapter extends com.headerfooter.adapter.HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder, String, MainSearchEntity, String> {
    private final String TAG = MainSearchAdapter.class.getName();
    private Context context;
    /**
     * Start index of each section, parallel to sortKeys: positions.get(k) is where sortKeys.get(k)
     * first occurs in the list given to the constructor.
     */
    public List<Integer> positions = new ArrayList<>();
    public List<String> sortKeys = new ArrayList<>();
    Login login;

    public MainSearchAdapter(Context context, List<MainSearchEntity> dataArr) {
        this.context = context;
        // Signed-in user, used as the image source when a group row has no headSmall.
        login = UserUtils.getLogin(context);
        // Example: sort keys A, A, B, A, C give positions 0, 2, 4 and sortKeys A, B, C; the A at
        // index 3 gets no title because only a key's first occurrence counts. A null or empty key
        // still takes a slot, but bind shows no title for it.
        positions.clear();
        sortKeys.clear();
        for (int i = 0; i < dataArr.size(); i++) {
            if (!sortKeys.contains(dataArr.get(i).sortKey)) {
                positions.add(i);
                sortKeys.add(dataArr.get(i).sortKey);
            }
        }
    }

    public int getItemViewType(int index) {
        return 0;
    }

    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_search_type1, null);
        return new SingleHeaderViewHolder(view);
    }

    /**
     * The int selects the layout: 1, 2 and 3 inflate layouts paired with holders that look up two,
     * three and four avatar views; any other value, including 0, inflates the single-avatar
     * layout.
     */
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int index) { //create view
        switch (index) {
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_search_type2, null);
                return new TwoHeaderViewHolder(view);
            }
            case 2: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_search_type3, null);
                return new ThreeHeaderViewHolder(view);
            }
            case 3: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_search_type4, null);
                return new FourHeaderViewHolder(view);
            }
            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_search_type1, null);
                return new SingleHeaderViewHolder(view);
            }
        }
    }

    /**
     * The footer wraps the load-more layout in the same single-avatar holder type.
     */
    public final RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loadmore, null);
        return new SingleHeaderViewHolder(view);
    }

    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int arg) {
        // The arg index is also matched against positions in bind, so it must index the same list
        // order the constructor scanned; dispatch goes to the created subclass, whose bind runs
        // the shared SearchViewHolder.bind first.
        MainSearchEntity entity = this.getItem(arg);
        if (holder instanceof SingleHeaderViewHolder) {
            ((SingleHeaderViewHolder)holder).bind(entity, arg);
        } else if (holder instanceof TwoHeaderViewHolder) {
            ((TwoHeaderViewHolder)holder).bind(entity, arg);
        } else if (holder instanceof ThreeHeaderViewHolder) {
            ((ThreeHeaderViewHolder)holder).bind(entity, arg);
        } else if (holder instanceof FourHeaderViewHolder) {
            ((FourHeaderViewHolder)holder).bind(entity, arg);
        }
    }

    public abstract void onItemClick(int position);

    /**
     * Shared row holder: finds the common views and binds section title, name, prompt text and
     * click handling; subclasses add their avatar views.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView sortKeyText;
        public RelativeLayout groupLayout;
        public int position;
        public View splitLine;
        public TextView promptText;
        public TextView newNotifyText;
        public LinearLayout groupHeader;
        public View itemView;

        public SearchViewHolder(View view) {
            super(view);
            try {
                this.itemView = view;
                nameText = view.findViewById(R.id.username);
                sortKeyText = view.findViewById(R.id.sortKey);
                groupLayout = view.findViewById(R.id.grouplayout);
                splitLine = view.findViewById(R.id.content_splite);
                promptText = view.findViewById(R.id.prompt);
                newNotifyText = view.findViewById(R.id.new_notify);
                groupHeader = view.findViewById(R.id.group_header);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void bind(MainSearchEntity entity, final int position) {
            // Any exception while binding is printed and the rest of the binding is skipped,
            // leaving later views as the recycled row last had them.
            try {
                this.position = position;
                // show the section title on the first item of each group, else hide it
                if (positions.contains(position) && !TextUtils.isEmpty(entity.sortKey)) {
                    groupLayout.setVisibility(View.VISIBLE);
                    sortKeyText.setVisibility(View.VISIBLE);
                    // Title text follows olwerModle: 1 and 3 both use the contacts title, 2 the
                    // moment messages title, 4 the group chat title; other values leave the text
                    // the view already held.
                    switch (entity.olwerModle) {
                        case 1:
                            sortKeyText.setText(context.getString(R.string.contacts_fragment_title));
                            break;
                        case 2:
                            sortKeyText.setText(context.getString(R.string.menu_moment_messages));
                            break;
                        case 3:
                            sortKeyText.setText(context.getString(R.string.contacts_fragment_title));
                            break;
                        case 4:
                            sortKeyText.setText(context.getString(R.string.group_list_group_chat));
                            break;
                    }
                } else {
                    // Both views are hidden explicitly because a recycled row may have shown a
                    // title for another index.
                    groupLayout.setVisibility(View.GONE);
                    sortKeyText.setVisibility(View.GONE);
                }

                // Mode 2 rows name the person by remark name, else nickname, and show the matched
                // content beneath, using mTrendNameSpan when set and plain content otherwise; the
                // prompt stays hidden when content is empty.
                if (entity.olwerModle == 2) {
                    this.nameText.setText(TextUtils.isEmpty(entity.remarkname) ? entity.nickname : entity.remarkname);
                    this.promptText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(entity.content)) {
                        this.promptText.setVisibility(View.VISIBLE);
                        if (entity.mTrendNameSpan != null) {
                            this.promptText.setText(entity.mTrendNameSpan);
                        } else {
                            this.promptText.setText(entity.content);
                        }
                    }
                } else {
                    // Other modes never show the prompt; the name comes from mTrendNameSpan or
                    // resultName, and when resultName is null or empty the name view keeps its
                    // previous text, span or not.
                    this.promptText.setVisibility(View.GONE);
                    if (entity.resultName != null && !entity.resultName.equals("")) {
                        if (entity.mTrendNameSpan != null) {
                            this.nameText.setText(entity.mTrendNameSpan);
                        } else {
                            this.nameText.setText(entity.resultName);
                        }
                    }
                }
                // A fresh listener replaces the old one on each bind, so a recycled row reports
                // its current index to onItemClick.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MainSearchAdapter.this.onItemClick(position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-avatar row, also used for the header and the footer.
     */
    public final class SingleHeaderViewHolder extends SearchViewHolder {
        public ImageView headerImage;

        public SingleHeaderViewHolder(View view) {
            super(view);
            try {
                this.headerImage = view.findViewById(R.id.headerimage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bind(MainSearchEntity entity, int position) {
            try {
                super.bind(entity, position);
                this.headerImage.setVisibility(View.VISIBLE);
                // The group-header strip is hidden here, while the two- to four-avatar holders
                // show it.
                groupHeader.setVisibility(View.GONE);
                switch (entity.olwerModle) {
                    case 1:
                    case 3: {
                        this.headerImage.setVisibility(View.VISIBLE);
                        // Modes 1 and 3 load the person's avatar from headSmall, with initials
                        // taken from the remark name or nickname.
                        String initials = AppUtils.getInitials(TextUtils.isEmpty(entity.remarkname) ? entity.nickname : entity.remarkname);
                        ContextCompat.getColor(context, R.color.primary);
                        ImageUtils.loadAvatar(context, entity.headSmall, headerImage, true, initials, entity.uid);
                        break;
                    }
                    case 2:
                    case 4: {
                        String[] images;
                        if (entity.headSmall != null && !entity.headSmall.equals("")) {
                            // Empty slots are filled so split keeps their places: "a,,b," becomes
                            // "a,Empty,b," and then "a,Empty,b,Empty", which splits into four
                            // entries; without the trailing fix split would drop the last empty
                            // entry. The filled string is written back to the entity, so later
                            // binds start from it.
                            if (entity.headSmall.contains(",,")) {
                                entity.headSmall = entity.headSmall.replace(",,", ",Empty,");
                            }
                            if (entity.headSmall.endsWith(",")) {
                                entity.headSmall = entity.headSmall + "Empty";
                            }
                            images = entity.headSmall.split(",");
                        } else {
                            // No headSmall falls back to the signed-in user's small head image as
                            // a single entry, which then takes the one-entry avatar path below.
                            images = new String[]{login.headsmall};
                        }
                        if (images != null && images.length != 0) {
                            // Exactly one entry loads an avatar with initials from images[0].
                            // Two or more entries show the fixed group icon.
                            if (images.length == 1) {
                                String initials = AppUtils.getInitials(TextUtils.isEmpty(entity.remarkname) ? entity.nickname : entity.remarkname);
                                ContextCompat.getColor(context, R.color.primary);
                                ImageUtils.loadAvatar(context, images[0], headerImage, true, initials, entity.uid);
                            } else {
                                this.headerImage.setImageResource(R.drawable.ic_chat_group);
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-avatar row: modes 2 and 4 load the first two headSmall entries, each falling back to the
     * default header drawable; modes 1 and 3 load nothing.
     */
    public final class TwoHeaderViewHolder extends SearchViewHolder {
        public ImageView headerImage;
        public ImageView headerImage2;

        public TwoHeaderViewHolder(View view) {
            super(view);
            try {
                this.headerImage = view.findViewById(R.id.headerimage);
                this.headerImage2 = view.findViewById(R.id.headerimage2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bind(MainSearchEntity entity, int position) {
            try {
                super.bind(entity, position);
                groupHeader.setVisibility(View.VISIBLE);
                switch (entity.olwerModle) {
                    case 1:
                    case 3: {
                        break;
                    }
                    case 2:
                    case 4: {
                        String[] images;
                        if (entity.headSmall != null && !entity.headSmall.equals("")) {
                            if (entity.headSmall.contains(",,")) {
                                entity.headSmall = entity.headSmall.replace(",,", ",Empty,");
                            }
                            if (entity.headSmall.endsWith(",")) {
                                entity.headSmall = entity.headSmall + "Empty";
                            }
                            images = entity.headSmall.split(",");
                        } else {
                            images = new String[]{login.headsmall};
                        }
                        if (images != null && images.length != 0) {
                            // Indexes 0 and 1 are read directly, so this holder expects at least
                            // two entries; with fewer, as when the login image stood in, images[1]
                            // throws, the catch prints it and the second slot keeps its previous
                            // image.
                            ImageUtils.loadImageWithFallback(context, images[0], headerImage, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, images[1], headerImage2, true, R.drawable.contact_default_header);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Three-avatar row following the two-avatar scheme, with a third slot.
     */
    public final class ThreeHeaderViewHolder extends SearchViewHolder {
        public ImageView headerImage;
        public ImageView headerImage2;
        public ImageView headerImage3;

        public ThreeHeaderViewHolder(View view) {
            super(view);
            try {
                this.headerImage = view.findViewById(R.id.headerimage);
                this.headerImage2 = view.findViewById(R.id.headerimage2);
                this.headerImage3 = view.findViewById(R.id.headerimage3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bind(MainSearchEntity entity, int position) {
            try {
                super.bind(entity, position);
                groupHeader.setVisibility(View.VISIBLE);
                switch (entity.olwerModle) {
                    case 1:
                    case 3: {
                        break;
                    }
                    case 2:
                    case 4: {
                        String[] urlArr;
                        if (entity.headSmall != null && !entity.headSmall.equals("")) {
                            if (entity.headSmall.contains(",,")) {
                                entity.headSmall = entity.headSmall.replace(",,", ",Empty,");
                            }
                            if (entity.headSmall.endsWith(",")) {
                                entity.headSmall = entity.headSmall + "Empty";
                            }
                            urlArr = entity.headSmall.split(",");
                        } else {
                            urlArr = new String[]{login.headsmall};
                        }
                        if (urlArr != null && urlArr.length != 0) {
                            // Entries 0 to 2 are read directly; with fewer than three, the first
                            // out-of-range index throws into the catch and the remaining slots are
                            // left unchanged.
                            ImageUtils.loadImageWithFallback(context, urlArr[0], headerImage, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, urlArr[1], headerImage2, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, urlArr[2], headerImage3, true, R.drawable.contact_default_header);
                            break;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Four-avatar row following the same scheme, with four slots.
     */
    public final class FourHeaderViewHolder extends SearchViewHolder {
        public ImageView headerImage;
        public ImageView headerImage2;
        public ImageView headerImage3;
        public ImageView headerImage4;

        public FourHeaderViewHolder(View view) {
            super(view);
            try {
                this.headerImage = view.findViewById(R.id.headerimage);
                this.headerImage2 = view.findViewById(R.id.headerimage2);
                this.headerImage3 = view.findViewById(R.id.headerimage3);
                this.headerImage4 = view.findViewById(R.id.headerimage4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bind(MainSearchEntity entity, int position) {
            try {
                super.bind(entity, position);
                groupHeader.setVisibility(View.VISIBLE);
                switch (entity.olwerModle) {
                    case 1:
                    case 3: {
                        break;
                    }
                    case 2:
                    case 4: {
                        String[] images;
                        if (entity.headSmall != null && !entity.headSmall.equals("")) {
                            if (entity.headSmall.contains(",,")) {
                                entity.headSmall = entity.headSmall.replace(",,", ",Empty,");
                            }
                            if (entity.headSmall.endsWith(",")) {
                                entity.headSmall = entity.headSmall + "Empty";
                            }
                            images = entity.headSmall.split(",");
                        } else {
                            images = new String[]{login.headsmall};
                        }
                        if (images != null && images.length != 0) {
                            // Entries 0 to 3 are read directly; with fewer than four, the first
                            // out-of-range index throws into the catch and later slots are left
                            // unchanged.
                            ImageUtils.loadImageWithFallback(context, images[0], headerImage, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, images[1], headerImage2, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, images[2], headerImage3, true, R.drawable.contact_default_header);
                            ImageUtils.loadImageWithFallback(context, images[3], headerImage4, true, R.drawable.contact_default_header);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
