/*
 * Models a sticker API response: getSticker parses JSON with Gson, then fills id, url, created_on
 * and fav_stickers from the nested data object of the base result, and getList flattens a
 * favourite-sticker list into its image URLs.
 */
package com.ralvarix.omnichat.revamp.sticker.addSticker.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.BaseApiResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A POJO class for sticker list
 */
public class Sticker extends BaseApiResult{

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    @SerializedName("fav_stickers")
    @Expose
    private List<FavSticker> favStickers = null;
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * Ignores the receiver and returns a new Sticker. Each field is copied only when its key is
     * present in the data object, so an absent key leaves whatever Gson parsed. Any exception
     * during parsing or copying is printed and null is returned, so callers must null-check.
     */
    public Sticker getSticker(String jsonData){
        try{
            Gson gson = new Gson();
            Sticker sticker = gson.fromJson(jsonData, Sticker.class);

            if(sticker.getData().has("id")){
                sticker.id = sticker.getData().get("id").getAsInt();
            }

            if(sticker.getData().has("url")){
                sticker.url = sticker.getData().get("url").getAsString();
            }

            if(sticker.getData().has("created_on")){
                sticker.createdOn = sticker.getData().get("created_on").getAsString();
            }

            // The array is turned back into JSON text and parsed as FavSticker[]; Arrays.asList
            // gives a fixed-size list, so add or remove on it throws.
            if(sticker.getData().has("fav_stickers")){
                sticker.favStickers = Arrays.asList(
                        gson.fromJson(sticker.getData().get("fav_stickers").toString(), FavSticker[].class));
            }

            return  sticker;
        }catch (Exception e){
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Never returns null: a null or empty input yields a new empty list, otherwise the URLs in
     * list order, e.g. three favourites give three URLs.
     */
    public static ArrayList<String> getList(List<FavSticker> favStickerList){
        if(favStickerList != null && favStickerList.size() > 0){
            ArrayList<String> stickerList = new ArrayList<>();
            for(int i=0; i < favStickerList.size(); i++){
                stickerList.add(favStickerList.get(i).getUrl());
            }
            return  stickerList;
        }
        return  new ArrayList<>();
    }

    public void setFavStickers(List<FavSticker> favStickers) {
        this.favStickers = favStickers;
    }

    public List<FavSticker> getFavStickers() {
        return favStickers;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
}
