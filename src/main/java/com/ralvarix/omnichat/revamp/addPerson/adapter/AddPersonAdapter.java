package com.ralvarix.omnichat.revamp.addPerson.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of people or groups to pick, each with its avatar, name and a check that shows whether it
 * is picked (Login.isShow). It shows allItems, or searchItems in search mode; the screen keeps the
 * picks in selectedItems. onDataChanged runs after every change of the shown rows.
 */
public class AddPersonAdapter extends RecyclerView.Adapter<AddPersonAdapter.PersonViewHolder> {
    private final Context context;
    public ArrayList<Login> allItems;
    public ArrayList<Login> searchItems = new ArrayList<>();
    public boolean searchMode;
    public ArrayList<Login> selectedItems = new ArrayList<>();
    /** ChooseUserNewActivity's names for the rows outside search mode and for the picks. */
    public ArrayList<Login> logins;
    public final ArrayList<Login> selectedLogins = selectedItems;

    public AddPersonAdapter(Context context, ArrayList<Login> items) {
        this.context = context;
        this.allItems = this.logins = items;
    }

    /** The rows shown now. */
    private List<Login> shown() {
        return searchMode ? searchItems : allItems;
    }

    /** Shows these rows in place of the current list. */
    public void setData(List<Login> items) {
        if (searchMode) {
            searchItems = new ArrayList<>(items);
        } else {
            allItems = logins = new ArrayList<>(items);
        }
        notifyDataSetChanged();
        onDataChanged();
    }

    public void updateItem(int position, Login login) {
        shown().set(position, login);
        notifyItemChanged(position);
        onDataChanged();
    }

    public void onDataChanged() {
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_person, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        Login login = shown().get(position);
        String name = AppUtils.getDisplayName(login);
        holder.nameView.setText(name);
        holder.checkBox.setChecked(login.isShow);
        ImageUtils.loadAvatar(context, login.headsmall, holder.avatarView, true, AppUtils.getInitials(name), login.uid);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final CheckBox checkBox;

        PersonViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.image_view_avatar);
            nameView = itemView.findViewById(R.id.text_view_name);
            checkBox = itemView.findViewById(R.id.check_box_selected);
        }
    }
}
