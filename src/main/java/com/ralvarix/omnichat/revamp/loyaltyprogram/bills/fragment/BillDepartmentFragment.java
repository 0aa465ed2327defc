/*
 * Lists the departments of one bill category that match a typed keyword, and opens the detail
 * screen for a tapped row. The category arrives through the fragment arguments. search() stores
 * each new keyword and restarts a 250 ms timer, and only when that timer runs out is the latest
 * keyword sent to BillApi with a DepartmentListCallback. That callback applies the results through
 * DepartmentCoverRunnable, which rewrites the departments list and the adapter. Both helpers read
 * the package-private fields here, and the keyword field lets them drop answers to outdated
 * searches.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.DepartmentDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.adapter.DepartmentAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.api.BillApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.JiaoFeiDepartment;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;

public final class BillDepartmentFragment extends BaseFragment {
    BillCategory billCategory;
    ArrayList<JiaoFeiDepartment> departments = new ArrayList<>();
    private ArrayList<JiaoFeiDepartment> displayedDepartments = new ArrayList<>();
    DepartmentAdapter adapter;
    private RecyclerView recyclerView;
    private CountDownTimer searchTimer;
    private TextView noResultView;
    String keyword = "";
    View rootView;

    /**
     * Stores the category in the argument bundle rather than in a field so that it is restored
     * when the system recreates the fragment. Call this before the fragment is added, as
     * setArguments requires.
     */
    public final BillDepartmentFragment withCategory(BillCategory billCategory) {
        Bundle args = new Bundle();
        args.putSerializable("billCategory", billCategory);
        this.setArguments(args);
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // Without arguments billCategory stays null, and a later search would throw when it
            // reads the category id.
            this.billCategory = (BillCategory) this.getArguments().getSerializable("billCategory");
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        noResultView = (TextView) rootView.findViewById(R.id.text_view_no_result);
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DepartmentAdapter(this.getActivity(), this.displayedDepartments);
        recyclerView.setAdapter(adapter);

        ItemClickSupport itemClickSupport = ItemClickSupport.attachTo(recyclerView);
        itemClickSupport.onItemClickListener = itemClickListener;

        return rootView;
    }

    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView recyclerView, int position, View v) {
            if (displayedDepartments.get(position) == null) {
                return;
            }
            JiaoFeiDepartment department = displayedDepartments.get(position);
            Intent intent = new Intent(getActivity(), DepartmentDetailActivity.class);
            intent.putExtra("INTENT_JIAO_FEI_DEPARTMENT", department);
            // Started on the host activity, not on the fragment, so the result for request code
            // 190 reaches the host's onActivityResult.
            getActivity().startActivityForResult(intent, 190);
        }
    };

    public final void search(String keyword) {
        this.keyword = keyword;
        // The timer is created once and reused, and each call cancels and restarts it. Typing "w",
        // "wa", "wat" 100 ms apart sends one query, for "wat", 250 ms after the last key. The 1000
        // ms interval is longer than the 250 ms duration, so onTick has nothing to do.
        if (searchTimer == null) {
            // Debounces searches: only the latest keyword is queried when the timer finishes
            searchTimer = new CountDownTimer(250, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    String currentKeyword = BillDepartmentFragment.this.keyword;
                    // An empty keyword hides the list, the loading view and the empty view, and
                    // sends no request.
                    recyclerView.setVisibility(TextUtils.isEmpty(currentKeyword) ? View.GONE : View.VISIBLE);
                    setLoadingVisible(rootView, !TextUtils.isEmpty(currentKeyword));
                    if (!TextUtils.isEmpty(currentKeyword)) {
                        DepartmentListCallback callback = new DepartmentListCallback(BillDepartmentFragment.this, currentKeyword);
                        BillApi.listDepartments(getActivity(), billCategory.getSaiheyiId(), currentKeyword, "", "", callback);
                    } else {
                        setEmptyVisible(rootView, false);
                    }
                }
            };
        }
        searchTimer.cancel();
        searchTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Stops a pending onFinish from touching recyclerView and rootView after the views are
        // gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroyView();
    }

}
