/*
 * Gson-mapped result of a product list call: the JSON "items" array fills the list alongside
 * whatever fields ApiResult carries, and toJson and fromJson convert the whole object to and from
 * text.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class ProductApiResult extends ApiResult {

    @SerializedName("items")
    private ArrayList<Product> productArrayList;

    public ArrayList<Product> getProductArrayList(){
        return productArrayList;
    }

    public void setProductArrayList(ArrayList<Product> productArrayList){
        this.productArrayList=productArrayList;
    }

    public ProductApiResult(ArrayList<Product> productArrayList){
        this.productArrayList = productArrayList;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    /**
     * Returns null both when parsing throws and when the input is empty, so callers must
     * null-check the result.
     */
    public static ProductApiResult fromJson(String json){
        try {
            return new Gson().fromJson(json, ProductApiResult.class);
        }catch (Exception ex){

        }
        return null;
    }
}
