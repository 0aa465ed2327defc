/*
 * Shows the stops of a train in a dialog with a close action. newInstance stores the stop list and
 * the schedule in the fragment's arguments, and onCreate reads them back. onCreateDialog inflates
 * the layout, tints the divider, and binds a PassStationAdapter to the stop list with the
 * schedule. The static builder and context fields are set by newInstance, while the dialog itself
 * is built from the hosting activity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.PassStationAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassStation;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.TrainSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class StationStopDialog extends DialogFragment
{
    private static AlertDialog.Builder dialogBuilder;
    private static Context appContext;
    private TextView closeText;
    private RecyclerView stationList;
    private View rootView;
    private List<PassStation> stations = new ArrayList();
    private PassStationAdapter stationAdapter;
    private View dividerView;
    private TrainSchedule schedule;
    /**
     * The list is cast to Serializable to fit in the Bundle, so it must be a serializable list
     * implementation, such as ArrayList, or putting it in the Bundle fails.
     */
    public static StationStopDialog newInstance(Context context, List<PassStation> passStationList, TrainSchedule mTrainSchedule)
    {
        StationStopDialog stationStopDialog = new StationStopDialog();
        Bundle args = new Bundle();
        args.putSerializable("passStationList", (Serializable)passStationList);
        args.putSerializable("mTrainSchedule", mTrainSchedule);
        stationStopDialog.setArguments(args);
        StationStopDialog.dialogBuilder = new AlertDialog.Builder(context);
        StationStopDialog.appContext = context;
        return stationStopDialog;
    }

    public StationStopDialog()
    {
    }

    public void onStart()
    {
        super.onStart();
    }

    /**
     * Any argument that was not stored comes back as null, which onCreateDialog checks for the
     * station list.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.stations = (List)this.getArguments().getSerializable("passStationList");
            this.schedule = (TrainSchedule)this.getArguments().getSerializable("mTrainSchedule");
        }

    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.rootView = inflater.inflate(R.layout.dialog_train_station_stop, (ViewGroup)null, false);
        this.closeText = (TextView)this.rootView.findViewById(R.id.text_view_close);
        this.dividerView = this.rootView.findViewById(R.id.view_divider);
        this.stationList = (RecyclerView)this.rootView.findViewById(R.id.recycler_view);
        // Uses the hosting activity's context, which is also available after the fragment is recreated.
        this.dividerView.setBackgroundColor(this.getActivity().getResources().getColor(R.color.btn_omnimerchant_color_normal));
        // With no station list, the recycler view gets no adapter and the dialog shows only its
        // frame and the close text.
        if (this.stations != null)
        {
            this.stationAdapter = new PassStationAdapter(this.getActivity(), this.stations, this.schedule);
            this.stationList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            this.stationList.setAdapter(this.stationAdapter);
        }

        this.closeText.setOnClickListener(this.closeListener);
        // A local builder wraps the inflated view. The fragment uses the dialog it returns.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
        dialogBuilder.setView(this.rootView);
        return dialogBuilder.create();
    }

    /**
     * getDialog is only null before the dialog exists or after the fragment loses it, and neither
     * can happen while this text is visible.
     */
    private View.OnClickListener closeListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            StationStopDialog.this.getDialog().dismiss();
        }
    };
}
