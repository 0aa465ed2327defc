/*
 * Shows attachment options as square grid cells sized from the screen width, with each icon scaled
 * to three fifths of its cell.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.model.Attachment;
import com.ralvarix.omnichat.revamp.chat.viewholder.ContactViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class AttachmentAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	public AttachmentAdapter(Context context, ArrayList<Attachment> att) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.attachments = att;

		boolean hasGiphy = context.getResources().getBoolean(R.bool.is_giphy_enable);
		boolean hasRedPacket = context.getResources().getBoolean(R.bool.is_red_packet_enable);
		// The grid uses five columns when the giphy or red-packet resource flag is true, and four
		// otherwise.
		int numColumns;
		if ("omnichat".contains("emchat") || hasGiphy || hasRedPacket)
			numColumns = 5;
		else
			numColumns = 4;

        // Integer division of the screen width: 1080 px over 5 columns gives 216 px per cell.
        int deviceWidth = AppUtils.getScreenSize(this.context).x / numColumns;
		itemWidth = deviceWidth;
	}

	/**
	 * Field initializers run before the constructor body whatever their position in the source, so
	 * the 0 here is overwritten by the value computed above.
	 */
	private int itemWidth = 0;
	private int extraSpacing = 0;

	@Override
	public int getItemCount() {
		if (this.attachments == null)
			return 0;

		return this.attachments.size();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_attachment, parent, false);
		return new ContactViewHolder(view);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
		Attachment attachment = this.attachments.get(position);
		contactViewHolder.name.setText(attachment.getName());
		contactViewHolder.image.setImageResource(attachment.getImage());

		// The shared layout params are changed in place on every bind, making each cell a square.
		contactViewHolder.layout.getLayoutParams().height = itemWidth;
		contactViewHolder.layout.getLayoutParams().width = itemWidth;

		// Division happens before multiplication: 216 / 5 = 43, and 43 * 3 = 129 px per side.
		contactViewHolder.image.getLayoutParams().height = (itemWidth / 5 * 3);
		contactViewHolder.image.getLayoutParams().width = (itemWidth / 5 * 3);
	}
}
