/*
 * Shows a bottom sheet that lists the currencies stored as JSON in preferences under
 * KEY_CURRENCIES_LIST and reports a tapped currency to a listener. newInstance stores the listener
 * in a static field before the dialog is shown. setupDialog then parses the stored list and binds
 * it to the ListView, ticking the row whose code equals the selected code from CurrencyPrefs. If
 * the list is missing or empty, the sheet dismisses itself. After the first layout pass, the peek
 * height is set to the measured content height, so the collapsed sheet shows all of its content.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.merchantreport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.CurrencyPrefs;
import com.ralvarix.omnichat.utils.PrefsUtil;

public class CurrencyPickerDialog extends BottomSheetDialogFragment {

    /**
     * Static, so every instance shares one listener and each newInstance call replaces it; it is
     * not carried in the fragment's arguments.
     */
    private static OnCurrencySelectedListener selectedListener;
    View contentView;
    private ListView listView;
    private int topOffset;

    public CurrencyPickerDialog() {
    }

    /**
     * No arguments bundle is set here; the only state passed in is the static listener.
     */
    public static CurrencyPickerDialog newInstance(OnCurrencySelectedListener listener) {
        CurrencyPickerDialog fragment = new CurrencyPickerDialog();
        selectedListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in setupDialog.
        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.dialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // A transparent decor lets the inflated layout's own background show as the sheet's
        // visible surface.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // The view is inflated without a parent because it is handed straight to the dialog; the
        // merchant picker inflates the same layout.
        contentView = View.inflate(getContext(), R.layout.fragment_bottom_omnipay_dashboard, null);
        dialog.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.listView);

        Currency[] currencies = getCurrencies();

        // Continues only when the parsed array is non-null and holds at least one currency;
        // otherwise the empty sheet is dismissed.
        if (currencies != null && (currencies == null || currencies.length != 0)) {

            // A final copy lets the anonymous adapter and the click listener capture the array.
            final Currency[] finalCurrencies = currencies;
            ArrayAdapter<Currency> currencyArrayAdapter = new ArrayAdapter<Currency>(getActivity(), R.layout.list_item_currency_filter, finalCurrencies) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewHolder holder;
                    // New rows inflate the item layout and cache their two child views in the tag;
                    // recycled rows reuse the cached views instead of looking them up again.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.list_item_currency_filter, null);
                        holder = new ViewHolder();
                        holder.titleView = ((TextView) convertView.findViewById(R.id.text_view_currency));
                        holder.tickView = ((ImageView) convertView.findViewById(R.id.image_view_tick));
                        convertView.setTag(holder);
                    } else holder = (ViewHolder) convertView.getTag();

                    holder.titleView.setText(finalCurrencies[position].getTitle());
                    if (getActivity() != null) {
                        // The selected code is read from CurrencyPrefs each time a row is bound,
                        // so a changed selection appears once the list redraws; a detached
                        // fragment skips the tick update.
                        holder.tickView.setVisibility(CurrencyPrefs.getSelectedCurrency(getActivity()).equals(finalCurrencies[position].getCode()) ? View.VISIBLE : View.GONE);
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
                    // The tapped entry is passed as is; the dialog neither dismisses itself nor
                    // stores the choice here.
                    if (selectedListener != null)
                        selectedListener.onCurrencySelected(finalCurrencies[position]);
                }
            });
            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs once: the first measured height becomes the peek height, and the
                    // listener is then removed so later layout changes do not reset it.
                    setBehaviour(v.getMeasuredHeight());
                    v.removeOnLayoutChangeListener(this);
                    topOffset = AppUtils.getScreenSize(getActivity()).y - topOffset;
                }
            });
        } else {
            // Reached when no currencies were stored or the array is empty.
            dismiss();
        }
    }

    /**
     * The content view's parent is the sheet container inside a CoordinatorLayout, and its layout
     * params carry the BottomSheetBehavior; if there is no behavior, the peek height is left
     * unchanged.
     */
    private void setBehaviour(int peekHeight) {
        View view = ((View) contentView.getParent());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        BottomSheetBehavior bsb = (BottomSheetBehavior) params.getBehavior();
        if (bsb != null) {
            bsb.setPeekHeight(peekHeight);
        }
    }

    @Nullable
    private Currency[] getCurrencies() {
        // Returns null when the fragment has no activity or the stored string is empty; Gson
        // throws JsonSyntaxException if the string is not valid JSON.
        Currency[] currencies = null;
        if (getActivity() != null) {
            String jsonString = PrefsUtil.getString(getActivity(), "KEY_CURRENCIES_LIST");
            if (!TextUtils.isEmpty(jsonString)) {
                currencies = new Gson().fromJson(jsonString, Currency[].class);
            }
        }
        return currencies;
    }

    /**
     * Receives the tapped Currency object from the parsed array.
     */
    public interface OnCurrencySelectedListener {
        void onCurrencySelected(Currency currency);
    }
}
