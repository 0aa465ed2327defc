/*
 * Stand-in for the country picker dialog (com.e.a.d_2 obfuscated, com.country.picker renamed): a searchable list
 * of countries, "name (+code)" with the flag; the country tapped goes to the listener and the dialog closes.
 */
package com.country.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPickerDialog extends Dialog {
    private final CountryPickedListener listener;
    private final List<Country> countries;
    private final List<Country> shown = new ArrayList<>();
    private ArrayAdapter<Country> adapter;

    public CountryPickerDialog(Context context, CountryPickedListener listener) {
        super(context);
        this.listener = listener;
        countries = CountryUtils.sortCountries(CountryUtils.getCountries(context));
        shown.addAll(countries);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        EditText search = new EditText(context);
        search.setSingleLine(true);
        search.setHint("\uD83D\uDD0D");
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<Country>(context, android.R.layout.simple_list_item_1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Country country = getItem(position);
                row.setText(country.name + " (+" + country.dialCode + ")");
                row.setCompoundDrawablesWithIntrinsicBounds(country.getFlagResId(context), 0, 0, 0);
                row.setCompoundDrawablePadding(row.getPaddingLeft());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onCountryPicked(shown.get(position));
                dismiss();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                for (Country country : countries) {
                    if (country.name.toLowerCase(Locale.getDefault()).contains(query) || country.dialCode.startsWith(query.replace("+", ""))
                            || country.isoCode.equalsIgnoreCase(query)) {
                        shown.add(country);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
