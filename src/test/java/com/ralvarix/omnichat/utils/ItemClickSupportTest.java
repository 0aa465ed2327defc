/*
 * Checks that ItemClickSupport delivers plain clicks, long clicks and repeated clicks on a
 * RecyclerView's rows to their listeners. listOfThree hosts a three-row list in a plain Activity
 * and lays it out by hand, so the rows exist as children before any click. The test attaches the
 * support, sets all three listeners and compares the events recorded in order.
 */
package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Row clicks of a RecyclerView reach the listener whichever of its names the screen implements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemClickSupportTest {

    /**
     * Builds a list of three rows, each row a TextView reading "row N".
     */
    private RecyclerView listOfThree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(recyclerView);
        // Measuring and laying out at 480×800 makes the RecyclerView create its rows; without
        // this, getChildAt would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        return recyclerView;
    }

    @Test
    public void clicksLongClicksAndDoubleTapsReachTheListeners() {
        RecyclerView recyclerView = listOfThree();
        final List<String> events = new ArrayList<>();
        ItemClickSupport support = ItemClickSupport.attachTo(recyclerView);
        // Attaching a second time gives back the same instance, so listeners set on either apply
        // to one list.
        assertSame(support, ItemClickSupport.attachTo(recyclerView));

        // The click and position-action listeners are set as fields, and the long-click listener
        // through its setter.
        support.onItemClickListener = new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                events.add("click " + position);
            }
        };
        support.setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClicked(int position, View v) {
                events.add("long " + position);
                // Returning true marks the long click as handled, which the performLongClick
                // assertion below relies on.
                return true;
            }
        });
        support.onPositionActionListener = new ItemClickSupport.OnPositionActionListener() {
            @Override
            public void onPositionAction(int position) {
                events.add("double " + position);
            }
        };

        // A single click on the middle row records "click 1".
        recyclerView.getChildAt(1).performClick();
        assertTrue(recyclerView.getChildAt(2).performLongClick());
        // Two clicks on row 0 in a row: the first records "click 0", the second records only
        // "double 0" and no second click.
        recyclerView.getChildAt(0).performClick();
        recyclerView.getChildAt(0).performClick();

        List<String> expected = new ArrayList<>();
        expected.add("click 1");
        expected.add("long 2");
        expected.add("click 0");
        expected.add("double 0");
        assertEquals(expected, events);
    }
}
