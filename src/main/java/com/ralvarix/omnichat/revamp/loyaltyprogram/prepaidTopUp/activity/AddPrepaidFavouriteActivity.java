/*
 * Lets the user pick a prepaid product and enter an account or phone number, then posts the pair
 * as a favourite payee. Products come from an intent extra; when that is missing or empty,
 * `PrepaidRequests.listProducts` fetches them, and `ProductsLoadCallback` stores them and rebuilds
 * the spinner on the UI thread. Choosing an item in the spinner sets `selectedProduct` and
 * reconfigures the input. `AccountTextWatcher` then uses both to toggle OK. Pressing OK sends a
 * POST whose outcome `FavouriteAddCallback` handles. Several fields are package-private so these
 * helper classes can reach them.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.request.PrepaidRequests;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.KeyboardUtils;

import java.util.ArrayList;

/**
 * Add a prepaid bill payee to my favourite list
 *
 */
public class AddPrepaidFavouriteActivity
        extends BaseActivity
{
    /**
     * Stays null until the spinner reports a selection. The watcher and the OK handler both treat
     * null as "not ready".
     */
    PrepaidTopUpProduct selectedProduct;
    private Spinner productSpinner;
    /**
     * Replaced as a whole by `ProductsLoadCallback` after a fetch. Spinner positions index
     * directly into this list.
     */
    ArrayList<PrepaidTopUpProduct> products = new ArrayList<>();
    private TextView accountLabelView;
    EditText accountInput;
    /**
     * Read from the "type" extra and sent both to the product listing and to the favourite POST.
     */
    private String type;


    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_add_prepaid_favourite;
    }
    @Override
    public final boolean isDisplayHomeAsUp()
    {
        return true;
    }

    @Override
    public final String getToolbarTitle()
    {
        return getString(R.string.add_my_favourites);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        type = getIntent().getStringExtra("type");
        products =  (ArrayList<PrepaidTopUpProduct>) getIntent().getSerializableExtra("com.ralvarix.omnichat.intent.action.INTENT_PREPAID_TOPUP_PRODUCT");
        if(products == null || products.isEmpty()){
            // The progress dialog opened here is dismissed by whichever `ProductsLoadCallback`
            // method fires.
            showProgressDialog(getString(R.string.loading));
            PrepaidRequests.listProducts(this, "", type, new ProductsLoadCallback(this));
        }

        accountLabelView = (TextView)findViewById(R.id.text_view_account_or_phone_no_title);
        productSpinner = (Spinner)findViewById(R.id.spinner);
        accountInput = (EditText)findViewById(R.id.edit_text_account);
        // The watcher must be attached before any product is applied. `updateAccountInput` clears
        // the text, which fires the watcher and re-checks OK against the new product's length.
        accountInput.addTextChangedListener(new AccountTextWatcher(this));

        populateProductSpinner();
        // `selectedProduct` is only set by the spinner listener, so at this point it is still null
        // and this call returns without changes.
        updateAccountInput();
    }

    /**
     * When `getIs_Mobile()` is "1`, the phone label and a numeric keyboard are used; any other
     * value gives the account label and plain text input. The hint fills
     * `postpaid_input_value_placeholder` with that label and the accepted-length string.
     */
    private void updateAccountInput(){
        if(selectedProduct == null){
            return;
        }

        // Clearing first stops text typed for the previous product from being judged against the
        // new product's length rule.
        accountInput.setText("");
        accountLabelView.setText(getString(selectedProduct.getIs_Mobile().equals("1") ? R.string.phone_number : R.string.account));
        accountInput.setHint(getString(R.string.postpaid_input_value_placeholder, getString(selectedProduct.getIs_Mobile().equals("1") ? R.string.phone_number : R.string.account), selectedProduct.getAcceptValueLength()));
        accountInput.setInputType(selectedProduct.getIs_Mobile().equals("1") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }


    /**
     * Does nothing when there are no products. Names are added in list order, so spinner position
     * i maps to `products.get(i)`. Called from `onCreate` and from `PopulateSpinnerTask`.
     */
    final void populateProductSpinner(){
        if(products == null || products.isEmpty()){
            return;
        }

        ArrayList<String> values = new ArrayList<>();
        for(int i = 0; i< products.size(); i++){
            values.add(products.get(i).getName());
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(
                        activityContext, android.R.layout.simple_spinner_item,
                        values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        productSpinner.setAdapter(adapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Child 0 is the closed spinner's visible row. Its text is shrunk to 12sp when it
                // exists.
                TextView dropdownTextView = (TextView) parent.getChildAt(0);
                if(dropdownTextView != null){
                    dropdownTextView.setTextSize(12);
                }
                selectedProduct = products.get(position);
                updateAccountInput();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // With nothing selected, the code falls back to the first product.
                selectedProduct = products.get(0);
                updateAccountInput();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_ok, menu);
        // OK starts disabled whenever the menu is created, and the watcher enables it later.
        AppUtils.setToolbarOkEnabled(activityContext, toolbar, R.color.color_task, false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        if(i == R.id.menu_ok){
            KeyboardUtils.hideKeyboard(this);

            // This emptiness check is separate from the length rule. When `selectedProduct` is
            // null, nothing is sent but the click is still consumed.
            if(TextUtils.isEmpty(accountInput.getText().toString())){
                showToast(getString(R.string.account_phone_empty));
                return true;
            }

            if(selectedProduct != null){
                showProgressDialogNotCancelable(getString(R.string.loading));

                // These values form the body of a POST to `/touchpay/favPayee` on `omnipointUrl`.
                // The user id comes from `UserApi`.
                Parameter parameter = new Parameter();
                parameter.add("userId", UserApi.getUid(activityContext));
                parameter.add("itemId", selectedProduct.getItemId());
                parameter.add("itemName", selectedProduct.getName());
                parameter.add("account_no", accountInput.getText().toString());
                parameter.add("type", type);
                ApiRequest.execute(new ApiRequest.Builder(activityContext, ApiRequest.omnipointUrl)
                        .params(parameter)
                        .path("/touchpay/favPayee")
                        .method(ApiRequest.RequestMethod.POST)
                        .contentType(ApiRequest.BodyType.FORM)
                        .callback(new FavouriteAddCallback(this))
                        .request);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
