/*
 * Shows a bottom sheet that lists the logged-in user's merchants and reports a tapped merchant to
 * a listener. setupDialog loads the saved Login and, when no KEY_MERCHANT_ID is stored, seeds it
 * with the login's own merchant id. It then copies login.merchants into an array and ticks the row
 * whose id equals the stored id. The listener is a static field set by newInstance; a tap only
 * calls it and never writes KEY_MERCHANT_ID itself. An empty merchant list dismisses the sheet,
 * and after the first layout the peek height is set to the measured content height.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class MerchantPickerDialog extends BottomSheetDialogFragment {


    /**
     * Static, so all instances share one listener and the latest newInstance call wins.
     */
    private static OnMerchantSelectedListener selectedListener;
    /**
     * Filled in setupDialog; the adapter and the click listener index into it by row position.
     */
    Merchant[] merchants;
    View contentView;
    private ListView listView;
    private int topOffset;
    private TextView titleView;

    public MerchantPickerDialog() {
    }

    public static MerchantPickerDialog newInstance(OnMerchantSelectedListener listener) {
        MerchantPickerDialog fragment = new MerchantPickerDialog();
        selectedListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.dialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_omnipay_dashboard, null);
        dialog.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.listView);
        // The layout is shared with the currency picker, so its title is replaced with the
        // merchant prompt.
        titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(R.string.select_merchant);


        Login login = UserApi.loadLogin(getContext());


        // -1 marks "nothing stored"; on first open the login's own merchant becomes the stored
        // selection, giving the tick an id to match.
        if (PrefsUtil.getLong(getContext(), "KEY_MERCHANT_ID", -1L) == -1L) {
            PrefsUtil.putLong(getContext(), "KEY_MERCHANT_ID", login.merchant.getId());
        }

        // A presized array makes toArray copy into it in list order; for example, three merchants
        // fill a three-slot array.
        merchants = new Merchant[login.merchants.size()];
        merchants = login.merchants.toArray(merchants);

        // Continues only when there is at least one merchant; otherwise the sheet dismisses.
        if (merchants != null && (merchants == null || merchants.length != 0)) {
            ArrayAdapter<Merchant> currencyArrayAdapter = new ArrayAdapter<Merchant>(getActivity(), R.layout.list_item_currency_filter, merchants) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewHolder holder;
                    // New rows inflate the item layout and cache their child views in the tag;
                    // recycled rows reuse them.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.list_item_currency_filter, null);
                        holder = new ViewHolder();
                        holder.titleView = ((TextView) convertView.findViewById(R.id.text_view_currency));
                        holder.tickView = ((ImageView) convertView.findViewById(R.id.image_view_tick));
                        convertView.setTag(holder);
                    } else holder = (ViewHolder) convertView.getTag();

                    // Each row is labelled with the merchant's company name.
                    holder.titleView.setText(merchants[position].getCompany().getName());
                    if (getActivity() != null) {
                        // The stored id is re-read on every bind, and the -1 default matches no
                        // row unless a merchant's id is -1.
                        holder.tickView.setVisibility(merchants[position].getId() == PrefsUtil.getLong(getContext(), "KEY_MERCHANT_ID", -1L) ? View.VISIBLE : View.GONE);
                    }

                    return convertView;
                }

                final class ViewHolder {
                    TextView titleView;
                    ImageView tickView;
                }
            };
            listView.setAdapter(currencyArrayAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the listener is told; neither the preference nor the sheet is changed
                    // here.
                    if (selectedListener != null)
                        selectedListener.onMerchantSelected(merchants[position]);
                }
            });
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs once so that later layout changes keep the first measured peek height.
                    setBehaviour(v.getMeasuredHeight());
                    v.removeOnLayoutChangeListener(this);
                    topOffset = AppUtils.getScreenSize(getActivity()).y - topOffset;
                }
            });
        } else {
            dismiss();
        }
    }

    // Sets the bottom sheet's peek height to the measured content height
    private void setBehaviour(int peekHeight) {
        // The parent is the sheet container, and its CoordinatorLayout params hold the behavior;
        // with a null behavior nothing changes.
        View view = ((View) contentView.getParent());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        BottomSheetBehavior bsb = (BottomSheetBehavior) params.getBehavior();
        if (bsb != null) {
            bsb.setPeekHeight(peekHeight);
        }
    }

    /**
     * Receives the tapped Merchant taken from the login's merchant list.
     */
    public interface OnMerchantSelectedListener {
        void onMerchantSelected(Merchant merchant);
    }
}
