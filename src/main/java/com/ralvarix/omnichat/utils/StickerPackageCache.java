/*
 * Keeps the current user's sticker packages in preferences as two records tied to the user id. One
 * is a map from package id to the package's JSON, stored through PrefsUtil as an encoded string
 * map. The other is a StickerPackageIdCover holding the ordered list of package ids, stored as
 * JSON under a sort key. Every operation first reads the user id and does nothing, or returns null
 * or false, when the id is empty or "0". Saving adds to both records and deleting removes from
 * both, while updateStickerPackage rewrites only the map entry. Each call reads the whole stored
 * record, changes it and writes it back.
 */
package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.model.StickerPackageIdCover;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;

import java.util.HashMap;

public final class StickerPackageCache {
    /**
     * For user id 42 this gives KEY_STICKER_PACKAGE_42.
     */
    private static String stickerPackageKey(String uid) {
        StringBuilder stringBuilder = new StringBuilder("KEY_STICKER_PACKAGE_");
        stringBuilder.append(uid);
        return stringBuilder.toString();
    }

    /**
     * Returns null for null or empty input. Anything else is parsed by Gson.
     */
    public static StickerPackage parseStickerPackage(String json) {
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, StickerPackage.class);
        }
        return null;
    }

    public static void saveStickerPackage(Context context, StickerPackage stickerPackage) {
        String uid = UserUtils.getUserId(context);
        // Only a non-empty id other than "0" passes. Once the first test holds, the second reduces
        // to !uid.equals("0").
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String key = stickerPackageKey(uid);
            HashMap<String, String> map = PrefsUtil.getStringMap(context, key);
            StickerPackage pack=null;
            String packageId=String.valueOf(stickerPackage.id);
            // An id already present keeps its stored JSON, so saving never overwrites an existing
            // package. Only a new id stores the package passed in.
            String packageJsonStr=map.get(packageId);
            if(!TextUtils.isEmpty(packageJsonStr)){
                pack=new Gson().fromJson(packageJsonStr, StickerPackage.class);
            }else{
                pack=stickerPackage;
            }
            map.put(String.valueOf(stickerPackage.id), new Gson().toJson(pack));
            PrefsUtil.putStringMap(context,key,map);
            // The sort list is updated even when the package was already stored.
            addToSortCover(context,stickerPackage);
        }
    }

    public static void updateStickerPackage(Context context, StickerPackage stickerPackage){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String key = stickerPackageKey(uid);
            HashMap<String, String> map = PrefsUtil.getStringMap(context, key);
            // Unlike saving, this overwrites any stored entry and leaves the sort list alone.
            map.put(String.valueOf(stickerPackage.id), new Gson().toJson(stickerPackage));
            PrefsUtil.putStringMap(context,key,map);
        }
    }

    public static StickerPackageIdCover getStickerSortCover(Context context){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            // Returns null when there is no user or no stored sort string.
            String coverString = PrefsUtil.getString(context, "KEY_STICKER_SORT_"+uid);
            if(!TextUtils.isEmpty(coverString)){
                StickerPackageIdCover cover=new Gson().fromJson(coverString, StickerPackageIdCover.class);
                return cover;
            }
        }
        return null;
    }

    private static void addToSortCover(Context context, StickerPackage stickerPackage){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String coverString = PrefsUtil.getString(context, "KEY_STICKER_SORT_"+uid);
            // A stored sort is extended, or else a fresh cover is started. Either way the id is
            // appended only if absent, so the list keeps first-saved order.
            if(!TextUtils.isEmpty(coverString)){
                StickerPackageIdCover cover=new Gson().fromJson(coverString, StickerPackageIdCover.class);
                if(cover==null){
                    cover=new StickerPackageIdCover();
                }
                if(!cover.stickerPackageIdArrayList.contains(stickerPackage.id)) {
                    cover.stickerPackageIdArrayList.add(stickerPackage.id);
                }
                PrefsUtil.putString(context,"KEY_STICKER_SORT_"+uid,new Gson().toJson(cover,StickerPackageIdCover.class));
            }else{
                StickerPackageIdCover cover=new StickerPackageIdCover();
                if(!cover.stickerPackageIdArrayList.contains(stickerPackage.id)) {
                    cover.stickerPackageIdArrayList.add(stickerPackage.id);
                }
                PrefsUtil.putString(context,"KEY_STICKER_SORT_"+uid,new Gson().toJson(cover,StickerPackageIdCover.class));
            }
        }
    }

    private static void removeFromSortCover(Context context, StickerPackage stickerPackage){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String coverString = PrefsUtil.getString(context, "KEY_STICKER_SORT_"+uid);
            if(!TextUtils.isEmpty(coverString)){
                StickerPackageIdCover cover=new Gson().fromJson(coverString, StickerPackageIdCover.class);
                if(cover==null){
                    cover=new StickerPackageIdCover();
                }
                // Integer.valueOf makes remove drop the element equal to the id rather than the
                // element at that index.
                cover.stickerPackageIdArrayList.remove(Integer.valueOf(stickerPackage.id));
                PrefsUtil.putString(context,"KEY_STICKER_SORT_"+uid,new Gson().toJson(cover,StickerPackageIdCover.class));
            }else{
                // With no stored sort, an empty cover is written under the sort key.
                StickerPackageIdCover cover=new StickerPackageIdCover();
                cover.stickerPackageIdArrayList.remove(Integer.valueOf(stickerPackage.id));
                PrefsUtil.putString(context,"KEY_STICKER_SORT_"+uid,new Gson().toJson(cover,StickerPackageIdCover.class));
            }
        }
    }

    public static boolean isStickerPackageSaved(Context context, StickerPackage stickerPackage) {
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid) && (TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String key = stickerPackageKey(uid);
            HashMap<String, String> map = PrefsUtil.getStringMap(context, key);
            String packageId=String.valueOf(stickerPackage.id);
            String packageJsonStr=map.get(packageId);
            // True only when a non-empty entry exists for the id and parses to a non-null package.
            if(!TextUtils.isEmpty(packageJsonStr)){
                StickerPackage pack=new Gson().fromJson(packageJsonStr, StickerPackage.class);
                if(pack!=null){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    public static HashMap<String, String> getStickerPackageMap(Context context){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)&&(TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            // The map may be empty. It is null only when there is no valid user.
            HashMap<String, String> map = PrefsUtil.getStringMap(context, stickerPackageKey(uid));
            return map;
        }
        return null;
    }

    public static void deleteStickerPackage(Context context,StickerPackage stickerPackage){
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid) && (TextUtils.isEmpty(uid) || !uid.equals("0"))) {
            String key = stickerPackageKey(uid);
            HashMap<String, String> map = PrefsUtil.getStringMap(context, key);
            String packageId=String.valueOf(stickerPackage.id);
            String packageJsonStr=map.get(packageId);
            // Deletes only when a stored entry parses, and removes it under the parsed package's
            // id.
            if(!TextUtils.isEmpty(packageJsonStr)){
                StickerPackage pack=new Gson().fromJson(packageJsonStr, StickerPackage.class);
                if(pack!=null){
                    map.remove(String.valueOf(pack.id));
                    PrefsUtil.putStringMap(context,key,map);
                    removeFromSortCover(context,stickerPackage);
                }
            }
        }
    }

}
