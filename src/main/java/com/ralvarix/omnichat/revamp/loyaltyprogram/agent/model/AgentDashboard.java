/*
 * Builds the agent dashboard menu from two parallel resource arrays, pairing the i-th drawable id
 * with the i-th title. Equality and hashing use only the title, so two items with the same
 * non-empty title count as equal whatever their images.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.ralvarix.omnichat.R;

import java.util.ArrayList;

public class AgentDashboard {


    private String title;
    private int img;


    public AgentDashboard() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }





    /**
     * Iterates over the image array's length, so the title array needs at least as many entries or
     * titles[i] throws ArrayIndexOutOfBoundsException; extra titles are ignored. The TypedArray is
     * recycled once all ids are read.
     */
    public static ArrayList<AgentDashboard> getAgentDashboard(Context context) {

        ArrayList<AgentDashboard> list = new ArrayList<>();

        TypedArray images = context.getResources().obtainTypedArray(R.array.agent_dashboard_images);
        String[] titles = context.getResources().getStringArray(R.array.agent_dashboard_items);


        for (int i = 0; i < images.length(); i++) {
            list.add(getAgentDashboard(i, titles, images));
        }
        images.recycle();

        return list;

    }

    private static AgentDashboard getAgentDashboard(int i, String[] titles, TypedArray images) {

        AgentDashboard dashboard = new AgentDashboard();
        // Stores -1 when the entry at i holds no resource id.
        dashboard.setImg(images.getResourceId(i, -1));
        dashboard.setTitle(titles[i]);

        return dashboard;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AgentDashboard that = (AgentDashboard) o;


        // A null or empty title never equals anything but the same instance, not even another item
        // with an empty title.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(that.title) && title.equals(that.title);
    }

    @Override
    public int hashCode() {

        return title != null ? title.hashCode() : 0;
    }
}
