/*
 * Shows a bottom sheet with a train seat map. It lets the user pick seats for the given number of
 * passengers and hands the picks back through a static listener. buildSeatRows makes one row per
 * requested row number, with cells chosen by the class flags, and re-marks seats picked in an
 * earlier session. A SeatParentAdapter subclass shows the rows and refreshes the confirm button
 * whenever the selection changes. On confirm, the selected, visible seats are regrouped by row and
 * passed to the listener before the sheet closes. A one-time layout listener sets the sheet's peek
 * height to the content height and then runs a reveal animation.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.SeatParentView;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter.SeatParentAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.SeatView;
import com.ralvarix.omnichat.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SeatPickerDialog extends BottomSheetDialogFragment
{
    private RecyclerView seatList;
    private SeatParentAdapter seatAdapter;
    private TextView titleText;
    private TextView confirmText;
    private TextView cancelText;
    LinearLayout rootLayout;
    /**
     * Set from the "row" argument and used as the number of rows built. Row numbers run from 0 to
     * rowCount - 1.
     */
    private int rowCount;
    private boolean isSpecialFirstClass;
    private boolean isBusinessClass;
    private boolean isFirstClass;
    /**
     * Seats picked in an earlier session, used only to pre-select cells. It is null when the
     * argument was absent, and buildSeatRows checks for that.
     */
    private ArrayList<SeatParentView> selectedSeats = new ArrayList();
    private static SeatSelectListener listener;
    /**
     * The two offsets passed to AppUtils.revealView once the first layout is done.
     */
    private int offsetTop;
    private int offsetBottom;
    /**
     * Shown in the title and passed to the adapter with the listener.
     */
    private int passengerCount = 0;
    View rootView;

    public SeatPickerDialog()
    {
    }

    /**
     * rowCount is the number of rows. The three flags pick the row layout. The listener is static, so it
     * is shared by all instances and the last call wins. selected is stored only when non-empty,
     * so onCreate reads null otherwise.
     */
    public static SeatPickerDialog newInstance(int rowCount, int passengerCount, boolean isTeDengZhuo, boolean isShangWuZhuo, boolean isYiDengZhuo, SeatPickerDialog.SeatSelectListener seatListenerParm, List<SeatParentView> selected)
    {
        SeatPickerDialog fragment = new SeatPickerDialog();
        Bundle args = new Bundle();
        args.putInt("row", rowCount);
        args.putBoolean("isTeDengZhuo", isTeDengZhuo);
        args.putBoolean("isShangWuZhuo", isShangWuZhuo);
        args.putInt("noPassenger", passengerCount);
        args.putBoolean("isYiDengZhuo", isYiDengZhuo);
        if (selected != null && selected.size() > 0)
        {
            args.putSerializable("selectedSeat", (Serializable)selected);
        }

        listener = seatListenerParm;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the values that newInstance stored under the Chinese-named keys.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null)
        {
            this.rowCount = this.getArguments().getInt("row");
            this.isSpecialFirstClass = this.getArguments().getBoolean("isTeDengZhuo", false);
            this.isBusinessClass = this.getArguments().getBoolean("isShangWuZhuo", false);
            this.passengerCount = this.getArguments().getInt("noPassenger", 0);
            this.isFirstClass = this.getArguments().getBoolean("isYiDengZhuo", false);
            this.isFirstClass = this.getArguments().getBoolean("isYiDengZhuo", false);
            this.selectedSeats = (ArrayList)this.getArguments().getSerializable("selectedSeat");
        }

        // setStyle has to run before the dialog is created, so it is called here and not in
        // setupDialog.
        this.setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.dialogFragment);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the whole sheet here instead of in onCreateView: it inflates the layout, wires the
     * buttons and the list, then sets the confirm button's first state.
     */
    public final void setupDialog(Dialog dialog, int style)
    {
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().getDecorView().setBackgroundColor(0);
        this.rootView = View.inflate(this.getContext(), R.layout.fragment_bottom_choose_seat, (ViewGroup)null);
        dialog.setContentView(this.rootView);
        this.titleText = (TextView)this.rootView.findViewById(R.id.text_view_title);
        this.confirmText = (TextView)this.rootView.findViewById(R.id.text_view_confirm);
        this.cancelText = (TextView)this.rootView.findViewById(R.id.text_view_cancel);
        this.confirmText.setOnClickListener(this.confirmListener);
        this.cancelText.setOnClickListener(this.cancelListener);
        // The select_seat format string takes the passenger count as text, for example "2".
        this.titleText.setText(String.format(this.getString(R.string.select_seat), this.passengerCount + ""));
        // The anonymous subclass keeps the adapter's own onSelectionChanged behaviour and adds a
        // refresh of the confirm button after each change.
        this.seatAdapter = new SeatParentAdapter(this.buildSeatRows(this.rowCount), this.getActivity(), listener, this.passengerCount) {
            @Override
            public final void onSelectionChanged()
            {
                super.onSelectionChanged();
                SeatPickerDialog.this.updateConfirmButton();
            }
        };
        this.seatList = (RecyclerView)this.rootView.findViewById(R.id.recycler_view);
        this.seatList.setAdapter(this.seatAdapter);
        this.seatList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.rootLayout = (LinearLayout)this.rootView.findViewById(R.id.root_view);
        // Waits for the first layout pass, because the measured height is not known before then.
        this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                int height = v.getMeasuredHeight();
                View parent = (View)SeatPickerDialog.this.rootView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)behavior;
                if (bottomSheetBehavior != null)
                {
                    // A peek height equal to the content height makes the sheet open fully
                    // expanded instead of half-way.
                    bottomSheetBehavior.setPeekHeight(height);
                }

                // Removing the listener inside its own callback makes the setup run only once,
                // even though later layout passes happen.
                v.removeOnLayoutChangeListener(this);
                // Turns offsetBottom into the screen height minus its current value before the
                // reveal.
                SeatPickerDialog.this.offsetBottom = AppUtils.getScreenSize(SeatPickerDialog.this.getActivity()).y - SeatPickerDialog.this.offsetBottom;
                AppUtils.revealView(SeatPickerDialog.this.rootLayout, SeatPickerDialog.this.offsetTop, SeatPickerDialog.this.offsetBottom);
            }
        });
        // Sets the button's first state from the pre-selected seats already marked by
        // buildSeatRows.
        this.updateConfirmButton();
    }

    private void updateConfirmButton()
    {
        // Confirm stays grey and disabled until the adapter's selectedCount reaches maxSelectable.
        // For example, with maxSelectable 2 and one seat chosen, 1 < 2 keeps it disabled. A second
        // pick makes it black and enabled.
        if (this.seatAdapter.selectedCount < this.seatAdapter.maxSelectable)
        {
            this.confirmText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.divider));
            this.confirmText.setEnabled(false);
        }
        else
        {
            this.confirmText.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), android.R.color.black));
            this.confirmText.setEnabled(true);
        }

    }

    private View.OnClickListener cancelListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            SeatPickerDialog.this.dismiss();
        }
    };
    /**
     * Copies only the cells that are both shown and selected. Each copy goes into a fresh
     * SeatParentView that keeps the source row number, so the listener gets just the chosen seats
     * grouped by row.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener()
    {
        public final void onClick(View v)
        {
            ArrayList<SeatParentView> seats = new ArrayList();

            for (int i = 0; i < SeatPickerDialog.this.seatAdapter.parentViews.size(); ++i)
            {
                SeatParentView row = SeatPickerDialog.this.seatAdapter.parentViews.get(i);

                for (int j = 0; j < row.getSeatViews().size(); ++j)
                {
                    SeatView item = (SeatView)row.getSeatViews().get(j);
                    if (item.isSeatShow() && item.isSelected())
                    {
                        // Whether a seat joins an existing group depends on how SeatParentView's
                        // equals compares the source row with the copies already in the list.
                        if (seats.contains(row))
                        {
                            seats.get(seats.indexOf(row)).getSeatViews().add(item);
                        }
                        else
                        {
                            SeatParentView selectedRow = new SeatParentView(new ArrayList(), row.getRow());
                            selectedRow.getSeatViews().add(item);
                            seats.add(selectedRow);
                        }
                    }
                }
            }

            // The listener is static, so the result goes to whoever called newInstance last.
            SeatPickerDialog.listener.onSeatsSelected(seats);
            SeatPickerDialog.this.dismiss();
        }
    };

    /**
     * Builds rowCount rows. Each row is a list of cells: a window marker, seat letters, an aisle
     * marker and a closing window marker. The two window markers and the aisle marker differ in
     * which boolean flag they pass.
     */
    private ArrayList<SeatParentView> buildSeatRows(int rowCount)
    {
        ArrayList seatRows = new ArrayList();

        for (int i = 0; i < rowCount; ++i)
        {
            // Business and special first class both use the six-cell row at the bottom of this
            // method. Only when neither is set are the first-class and default layouts chosen
            // between.
            if (!this.isBusinessClass && !this.isSpecialFirstClass)
            {
                if (this.isFirstClass)
                {
                    ArrayList rowSeats = new ArrayList();

                    // First class gives seven cells: window, A, C, aisle, D, F, window.
                    for (int j = 0; j < 7; ++j)
                    {
                        SeatView seatView = null;
                        if (j == 0)
                        {
                            seatView = new SeatView(this.getString(R.string.window), false, true, false, false);
                        }
                        else if (j == 1)
                        {
                            seatView = new SeatView("A", true);
                        }
                        else if (j == 2)
                        {
                            seatView = new SeatView("C", true);
                        }
                        else if (j == 3)
                        {
                            seatView = new SeatView(this.getString(R.string.pedestrian), false, false, true, false);
                        }
                        else if (j == 4)
                        {
                            seatView = new SeatView("D", true);
                        }
                        else if (j == 5)
                        {
                            seatView = new SeatView("F", true);
                        }
                        else if (j == 6)
                        {
                            seatView = new SeatView(this.getString(R.string.window), false, false, false, true);
                        }

                        rowSeats.add(seatView);
                    }

                    SeatParentView row = new SeatParentView(rowSeats, i);
                    seatRows.add(row);
                }
                else
                {
                    ArrayList rowSeats = new ArrayList();

                    // The default layout gives eight cells: window, A, B, C, aisle, D, F, window.
                    for (int j = 0; j < 8; ++j)
                    {
                        SeatView seatView = null;
                        if (j == 0)
                        {
                            seatView = new SeatView(this.getString(R.string.window), false, true, false, false);
                        }
                        else if (j == 1)
                        {
                            seatView = new SeatView("A", true);
                        }
                        else if (j == 2)
                        {
                            seatView = new SeatView("B", true);
                        }
                        else if (j == 3)
                        {
                            seatView = new SeatView("C", true);
                        }
                        else if (j == 4)
                        {
                            seatView = new SeatView(this.getString(R.string.pedestrian), false, false, true, false);
                        }
                        else if (j == 5)
                        {
                            seatView = new SeatView("D", true);
                        }
                        else if (j == 6)
                        {
                            seatView = new SeatView("F", true);
                        }
                        else if (j == 7)
                        {
                            seatView = new SeatView(this.getString(R.string.window), false, false, false, true);
                        }

                        rowSeats.add(seatView);
                    }

                    SeatParentView row = new SeatParentView(rowSeats, i);
                    seatRows.add(row);
                }
            }
            else
            {
                ArrayList rowSeats = new ArrayList();

                // Six cells: window, A, C, aisle, F, window.
                for (int j = 0; j < 6; ++j)
                {
                    SeatView seatView = null;
                    if (j == 0)
                    {
                        seatView = new SeatView(this.getString(R.string.window), false, true, false, false);
                    }
                    else if (j == 1)
                    {
                        seatView = new SeatView("A", true);
                    }
                    else if (j == 2)
                    {
                        seatView = new SeatView("C", true);
                    }
                    else if (j == 3)
                    {
                        seatView = new SeatView(this.getString(R.string.pedestrian), false, false, true, false);
                    }
                    else if (j == 4)
                    {
                        seatView = new SeatView("F", true);
                    }
                    else if (j == 5)
                    {
                        seatView = new SeatView(this.getString(R.string.window), false, false, false, true);
                    }

                    rowSeats.add(seatView);
                }

                SeatParentView row = new SeatParentView(rowSeats, i);
                seatRows.add(row);
            }
        }

        SeatView seat;
        // Restores earlier picks by row number and seat label. For example, a saved row 3
        // containing "C" marks the "C" cell of the built row whose getRow() is 3.
        if (this.selectedSeats != null && this.selectedSeats.size() > 0)
        {
            for (int k = 0; k < this.selectedSeats.size(); ++k)
            {
                SeatParentView selectedRow = (SeatParentView)this.selectedSeats.get(k);

                for (int l = 0; l < selectedRow.getSeatViews().size(); ++l)
                {
                    seat = (SeatView)selectedRow.getSeatViews().get(l);

                    for (int m = 0; m < seatRows.size(); ++m)
                    {
                        SeatParentView row = (SeatParentView)seatRows.get(m);
                        // Saved rows are matched by number, not by position, so saved rows may
                        // come in any order. A row number beyond rowCount matches nothing and is
                        // dropped.
                        if (row.getRow() == selectedRow.getRow())
                        {
                            for (int n = 0; n < row.getSeatViews().size(); ++n)
                            {
                                SeatView item = (SeatView)row.getSeatViews().get(n);
                                // Both cells must be shown ones, so window and aisle markers are
                                // never marked as selected.
                                if (item.isSeatShow() && seat.isSeatShow() && item.getSeat().equals(seat.getSeat()))
                                {
                                    item.setSelected(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        return seatRows;
    }

    /**
     * Receives the selected seats, grouped by row, once the user confirms.
     */
    public interface SeatSelectListener
    {
        void onSeatsSelected(ArrayList<SeatParentView> seats);
    }
}
