/*
 * Static wrappers that send the two bill-listing requests to the omnipoint base URL as GET calls
 * with a JSON content type, handing the raw response to the caller's LoadCallback. The category
 * list takes no parameters, and the department list always sends the category id and adds the
 * other fields only when present.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;

public final class BillApi {
    public static void listCategories(Context context, LoadCallback callback) {
        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .path("/jiaofei/listCategory")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback)
                .request);
    }

    /**
     * An empty or null keyword, page or pagelength is left out of the request rather than sent
     * blank; the search fragment passes "" for both paging values, so those two are omitted. The
     * page length goes out under the key pageLength.
     */
    public static void listDepartments(Context context, String category_id, String keyword, String page, String pagelength, LoadCallback callback) {
        Parameter params = new Parameter();
        params.add("category_id", category_id);
        if (!TextUtils.isEmpty(keyword)) {
            params.add("keyword", keyword);
        }
        if (!TextUtils.isEmpty(page)) {
            params.add("page", page);
        }
        if (!TextUtils.isEmpty(pagelength)) {
            params.add("pageLength", pagelength);
        }

        ApiRequest.execute(new ApiRequest.Builder(context, ApiRequest.omnipointUrl)
                .params(params)
                .path("/jiaofei/listDepartment")
                .contentType(ApiRequest.BodyType.JSON)
                .method(ApiRequest.RequestMethod.GET)
                .callback(callback)
                .request);
    }

}
