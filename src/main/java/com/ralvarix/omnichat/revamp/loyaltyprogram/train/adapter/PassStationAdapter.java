/*
 * Lists the stops of a train route in order and colours each one by where it falls relative to the
 * journey in the TrainSchedule. On every bind it looks up the departure and arrival stops by
 * station code and highlights those two. Stops between them are shown in black, and stops before
 * departure or after arrival are dimmed. departIndex and arriveIndex are recomputed on each bind,
 * so they only hold the result of the latest lookup.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.viewholder.StopViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class PassStationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PassStation> stations = new ArrayList<>();
    private TrainSchedule schedule;
    private int departIndex;
    private int arriveIndex;
    public PassStationAdapter(Context context, List<PassStation> stations, TrainSchedule schedule){
        this.context = context;
        this.stations = stations;
        this.schedule = schedule;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_train_station_stop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StopViewHolder myHolder = (StopViewHolder) holder;
        PassStation station = stations.get(position);
        // Numbering is 1-based, so position 0 shows "1.".
        myHolder.text_view_count.setText(position + 1 + ".");
        myHolder.text_view_stop_name.setText(station.getStationName());
        myHolder.text_view_arrival_time.setText(station.getArrivalTime());
        myHolder.text_view_depart_time.setText(station.getDepartureTime());
        myHolder.text_view_stop_time.setText(station.getStayDuration());
        // The departure-time and name views both carry the PassStation as their tag, so a handler
        // attached to either view can get the row's data from it.
        myHolder.text_view_depart_time.setTag(station);
        myHolder.text_view_stop_name.setTag(station);

        // highlight the depart and arrival station
        PassStation tempDepart = new PassStation();
        // Each lookup uses a probe PassStation that holds only the station code. List.indexOf
        // compares with equals, so the stop is found only if PassStation.equals matches on the
        // code; a code that is not found gives -1.
        tempDepart.setStationCode(schedule.getDepartureStation().getCode());
        departIndex = stations.indexOf(tempDepart);

        PassStation tempArrive = new PassStation();
        tempArrive.setStationCode(schedule.getArrivalStation().getCode());
        arriveIndex = stations.indexOf(tempArrive);

        // Branch order matters: the depart and arrive checks come first so those rows are never
        // dimmed. With depart at 2 and arrive at 5, rows 0–1 and 6 onward are dimmed and rows 3–4
        // are black. Rows 2 and 5 get a blue name, plus a blue departure or arrival time
        // respectively. If arriveIndex is -1, every row except the departure row meets position >
        // arriveIndex and is dimmed.
        if(departIndex == position) {
            myHolder.text_view_count.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_stop_name.setTextColor(context.getResources().getColor(R.color.blue_krayola));
            myHolder.text_view_depart_time.setTextColor(context.getResources().getColor(R.color.blue_krayola));
            myHolder.text_view_arrival_time.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_stop_time.setTextColor(context.getResources().getColor(R.color.black));
        } else if(arriveIndex == position) {
            myHolder.text_view_count.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_stop_name.setTextColor(context.getResources().getColor(R.color.blue_krayola));
            myHolder.text_view_arrival_time.setTextColor(context.getResources().getColor(R.color.blue_krayola));
            myHolder.text_view_stop_time.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_depart_time.setTextColor(context.getResources().getColor(R.color.black));
        } else if (position > arriveIndex){
            applyDimmedColors(myHolder);
        } else if (position < departIndex){
            applyDimmedColors(myHolder);
        } else {
            myHolder.text_view_count.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_stop_name.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_arrival_time.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_depart_time.setTextColor(context.getResources().getColor(R.color.black));
            myHolder.text_view_stop_time.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    /**
     * Greys out all five text views with the divider colour. Every branch of the bind sets all
     * five colours, so recycled rows keep no stale colouring.
     */
    private void applyDimmedColors(final StopViewHolder myHolder) {
        myHolder.text_view_count.setTextColor(context.getResources().getColor(R.color.divider));
        myHolder.text_view_stop_name.setTextColor(context.getResources().getColor(R.color.divider));
        myHolder.text_view_arrival_time.setTextColor(context.getResources().getColor(R.color.divider));
        myHolder.text_view_depart_time.setTextColor(context.getResources().getColor(R.color.divider));
        myHolder.text_view_stop_time.setTextColor(context.getResources().getColor(R.color.divider));
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }
}
