/*
 * Bottom sheet that lists currencies and ticks the selected one. newInstance stores the list in a
 * static field and the listener on the new sheet. setupDialog inflates the layout and dismisses at
 * once when the list is null or empty. Otherwise it preselects the first currency, fills the list
 * from an array copy and wires item clicks to update the selection, redraw and notify the
 * listener. A one-shot layout listener sets the sheet's peek height to the content height.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public class CurrencyBottomSheet extends BottomSheetDialogFragment {

    /**
     * Compared by code in getView to decide which row shows the tick.
     */
    private Currency selectedCurrency;
    /**
     * The list is static, so each newInstance call replaces the list used by every sheet. The
     * listener belongs to the sheet it was given to.
     */
    private static ArrayList<Currency> currencies = new ArrayList<>();
    /**
     * While null, item clicks are ignored and the selection does not change.
     */
    private OnCurrencySelectedListener listener;

    View contentView;
    private int bottomOffset;
    private ListView listView;

    public static CurrencyBottomSheet newInstance(ArrayList<Currency> currencies, OnCurrencySelectedListener listener) {
        CurrencyBottomSheet dialog = new CurrencyBottomSheet();
        CurrencyBottomSheet.currencies = currencies;
        dialog.listener = listener;
        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.dialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        //noinspection ConstantConditions
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        contentView = View.inflate(getContext(), R.layout.fragment_bottom_omnipay_dashboard, null);
        dialog.setContentView(contentView);

        listView = (ListView) contentView.findViewById(R.id.listView);

        if (currencies == null || currencies.size() == 0) {
            dismiss();
        } else {
            // setupDialog always starts with the first currency selected.
            selectedCurrency = currencies.get(0);
            // The array copy fixes the rows shown, so replacing the static list afterwards does
            // not change this adapter.
            final Currency[] currencyArray = currencies.toArray(new Currency[currencies.size()]);

            final ArrayAdapter<Currency> arrayAdapter = new ArrayAdapter<Currency>(
                    getActivity(),
                    R.layout.list_item_currency_filter,
                    currencyArray) {

                final class CurrencyViewHolder {
                    TextView titleView;
                    ImageView tickView;
                }
                // A single holder field is reassigned on every getView call; each row keeps its
                // own holder in its tag.
                CurrencyViewHolder holder;

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View row = convertView;
                    // A new row is inflated only when there is no recycled view to reuse.
                    if(row == null)
                    {
                        row = inflater.inflate(R.layout.list_item_currency_filter, null);
                        holder = new CurrencyViewHolder();
                        holder.titleView = (TextView) row.findViewById(R.id.text_view_currency);
                        holder.tickView = (ImageView) row.findViewById(R.id.image_view_tick);
                        row.setTag(holder);
                    }
                    else
                    {
                        holder = (CurrencyViewHolder) row.getTag();
                    }

                    holder.titleView.setText(currencyArray[position].getTitle());
                    // The tick is updated only while the fragment is attached; matching uses
                    // equals on the currency code strings.
                    if (getActivity() != null)
                        holder.tickView.setVisibility(selectedCurrency.getCode().equals(currencyArray[position].getCode()) ? View.VISIBLE : View.GONE);
                    return row;
                }
            };

            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The selection changes before notifyDataSetChanged so the redraw moves
                        // the tick. The listener is called afterwards, and the sheet stays open.
                        selectedCurrency = currencyArray[position];
                        arrayAdapter.notifyDataSetChanged();
                        listener.onCurrencySelected(currencyArray[position]);
                    }
                }
            });

            contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int height = v.getMeasuredHeight();
                    // The content's parent sits in a CoordinatorLayout, and its layout params
                    // carry the BottomSheetBehavior.
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
                    BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();

                    if (behavior != null) {
                        // A peek height equal to the measured content height makes the collapsed
                        // sheet show all of its content.
                        behavior.setPeekHeight(height);
                    }

                    // Removing the listener after the first layout pass means the peek height is
                    // set only once.
                    v.removeOnLayoutChangeListener(this);

                    bottomOffset = AppUtils.getScreenSize(getActivity()).y - bottomOffset;
                }
            });
        }
    }

    /**
     * Receives the currency the user tapped.
     */
    public interface OnCurrencySelectedListener {
        void onCurrencySelected(Currency currency);
    }
}
