/*
 * Binds a list of Login cashiers to rows that show an avatar built from each login's initials and
 * uid, the nickname, and a remove control. Tapping remove calls onLoginClick, an empty hook that
 * subclasses override; CashierListActivity overrides it to confirm and request removal. setData
 * replaces the list and notifies at once. updateLogins instead posts the swap to the main looper
 * and also writes the new list into the owning CashierListActivity's cashiers field.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.adapter2.CashierViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;

public class CashierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Login> logins = new ArrayList<>();
    private Context context;

    public CashierAdapter(Context context, ArrayList<Login> logins){
        this.context = context;
        this.logins = logins;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CashierViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        // Rows with any other holder type are left unbound.
        if (!(_holder instanceof CashierViewHolder)) return;
        CashierViewHolder holder = (CashierViewHolder) _holder;

        final Login login = logins.get(position);

        // Result is not used
        ContextCompat.getColor(context, R.color.primary_light);
        // No image URL is passed, so the avatar comes from the initials of the login's display
        // name, with the uid also supplied.
        ImageUtils.loadAvatar(context,
                "",
                holder.avatar,
                true,
                AppUtils.getInitials(AppUtils.getDisplayName(login)),
                login.uid);
        holder.name.setText(login.nickname);

        // Each bind sets a new listener that captures this row's login, so a recycled row acts on
        // its new login.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onLoginClick(login);
            }
        });
    }

    /**
     * Shows the given cashiers in place of the current ones.
     */
    public void setData(ArrayList<Login> logins) {
        this.logins = logins;
        notifyDataSetChanged();
    }

    /**
     * Empty by default; override to react to a row's remove tap.
     */
    public void onLoginClick(Login login) {

    }

    @Override
    public int getItemCount() {
        // A null list, for example after setData(null), shows no rows.
        if(logins == null) return 0;
        return logins.size();
    }

    /**
     * The context given to the constructor must be a CashierListActivity because the posted code
     * casts it; a wrong type fails only when the post runs, not at call time.
     */
    public final void updateLogins(final ArrayList<Login> logins) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                CashierAdapter.this.logins = logins;
                ((CashierListActivity) context).cashiers = logins;
                notifyDataSetChanged();
            }
        });
    }
}
