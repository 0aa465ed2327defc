/*
 * Shows the members of one group whose nickname matches a typed query, and acts on taps in those
 * results. The hosting screen creates it with withArguments; onCreate reads the group, the user's
 * uid and the member list back from the arguments, and onCreateView sets up an initially empty
 * list. Each filterMembers call rebuilds filteredMembers from memberList and hands the adapter a
 * copy, so click positions index filteredMembers. A tap either returns the chosen member to the
 * caller or, when opened from chat details, asks to hand over ownership (type 1) or remove a
 * member (type 2) through the activity's presenter.
 */
package com.ralvarix.omnichat.revamp.groupMemberList.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.base.BaseFragment;
import com.ralvarix.omnichat.revamp.groupList.model.Room;
import com.ralvarix.omnichat.revamp.groupMemberList.activity.GroupMemberListActivity;
import com.ralvarix.omnichat.revamp.groupMemberList.adapter.GroupMemberAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.utils.DialogUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 멤버 검색을 위한 Fragment
 */
public final class MemberSearchFragment extends BaseFragment {
	/**
	 * Taken from groupDetail in onCreate, and stays null when no Room was passed.
	 */
	private String groupId;

	/**
	 * Every query is matched against this list, which onCreate replaces with the list from the
	 * arguments when arguments are present.
	 */
	public ArrayList<Login> memberList = new ArrayList<>();
	/**
	 * Current matches in memberList order; positions from the click listeners index into this
	 * list.
	 */
	private List<Login> filteredMembers = new ArrayList<>();
	private RecyclerView recyclerView;
	private GroupMemberAdapter adapter;

	private Room groupDetail;
	private String ownUid;
	/**
	 * Uid of the group's owner, read from the Room and compared with ownUid to decide whether the
	 * user may act on other members.
	 */
	private String ownerUid;

	private int chatDetailType = 0;
		// 1: 그룹장 변경
		// 2: 그룹 멤버 삭제

	private TextView noResultView;

	View rootView;

	/**
	 * Returns this so it can be chained onto the constructor; the member list and Room travel as
	 * Serializable extras, so Login and Room objects must be serializable.
	 */
	public MemberSearchFragment withArguments(int chatDetailType, Room groupRoom, String ownUid, ArrayList<Login> members) {
		Bundle args = new Bundle();
		args.putInt("chatDetailType", chatDetailType);
		args.putSerializable("memberList", members);
		args.putString("ownUid", ownUid);
		args.putSerializable("groupDetail", groupRoom);
		setArguments(args);
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			memberList = (ArrayList<Login>) getArguments().getSerializable("memberList");
			ownUid = getArguments().getString("ownUid");
			groupDetail = (Room) getArguments().getSerializable("groupDetail");
			// A missing key falls back to 0, which enables neither tap action.
			chatDetailType = getArguments().getInt("chatDetailType", 0);
		}

		if (groupDetail != null) {
			groupId = groupDetail.groupId;
			ownerUid = groupDetail.uid;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
		noResultView = rootView.findViewById(R.id.text_view_no_result);

		// Starts empty, so the list shows nothing until the first filterMembers call.
		filteredMembers = new ArrayList<>();

		recyclerView = rootView.findViewById(R.id.recycler_view);
		// The adapter gets a copy, so later clear and addAll calls on filteredMembers do not touch
		// its items; filterMembers pushes each new result through setItems.
		adapter = new GroupMemberAdapter(getActivity(), groupId, new ArrayList<>(filteredMembers));

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		ItemClickSupport.attachTo(recyclerView).setOnItemClickListener(itemClickListener);
		ItemClickSupport.attachTo(recyclerView).setOnItemLongClickListener(itemLongClickListener);

		return rootView;
	}

	/**
	 * Filter members based on the given query
	 */
	public void filterMembers(final String query) {
		if (recyclerView != null) {
			// An empty query hides the list entirely rather than showing every member.
			recyclerView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
		}

		// Check if a query is present or not.
		// Based on the query presence the UI is updated.
		if (TextUtils.isEmpty(query)) {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			return;
		}

		List<Login> tempResults = new ArrayList<>();

		// Filter matched members
		if (!TextUtils.isEmpty(query)) {
			for (Login member : memberList) {
				if (member == null) {
					continue;
				}

				// Case-insensitive substring test: the query "Ki" matches the nickname "kim"
				// because both sides are lowercased.
				if (member.nickname.toLowerCase().contains(query.toLowerCase())) {
					tempResults.add(member);
				}
			}
		}

		if (noResultView != null) {
			// The no-result text appears only for a non-empty query with zero matches.
			noResultView.setVisibility(tempResults.size() == 0 ? View.VISIBLE : View.GONE);
		}

		// Update the filtered members using clear and addAll
		filteredMembers.clear();
		filteredMembers.addAll(tempResults);

		if (adapter != null) {
			// Handed a copy in the same order as filteredMembers, which the click listeners index
			// by position.
			adapter.setItems(new ArrayList<>(filteredMembers));
		}
	}

	/**
	 * Handles taps in the result list; the host context is cast to GroupMemberListActivity to read
	 * fromChatDetail and reach its presenter, so the fragment works only inside that activity.
	 */
	private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
	@Override
	public void onItemClick(RecyclerView recyclerView, final int position, View view) {
		if (filteredMembers.get(position) == null) {
			return;
		}

		Login clickedMember = filteredMembers.get(position);

		// Outside chat details the tap picks a member: it is returned as an extra in the result
		// Intent with RESULT_OK, and the activity closes.
		if (!((GroupMemberListActivity) getContext()).fromChatDetail) { // 선택한 멤버를 결과로 반환
			Intent intent = new Intent();
			intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_TAG_SELECTED_MEMBER", clickedMember);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else { // 채팅 상세에서의 그룹 멤버 리스트
			// 그룹장 변경
			if (chatDetailType == 1 && clickedMember.uid.equals(ownerUid) == false && ownerUid.equals(ownUid) == true) {
				// 현재 사용자가 그룹장인 경우에만 그룹장 인계 가능
				// 그룹장이 자기 자신을 인계하지 않도록 함
				DialogUtils.showSimpleDialog(getActivity(),
						String.format(getString(R.string.dialog_title),
								clickedMember.nickname),
						R.string.yes,
						R.string.no,
						(dialog, which) -> ((GroupMemberListActivity) getContext()).presenter.transferOwnership(groupId, clickedMember.uid));
			}
		}
	}
	};

	/**
	 * Type 2 only: an owner may remove any member but themselves. The position passed on is the
	 * member's index in the screen's full member list.
	 */
	private ItemClickSupport.OnItemLongClickListener itemLongClickListener = new ItemClickSupport.OnItemLongClickListener() {
	@Override
	public boolean onItemLongClick(final int position, View view) {
		if (filteredMembers.get(position) == null) {
			return false;
		}

		Login clickedMember = filteredMembers.get(position);

		if (chatDetailType == 2 &&
				clickedMember.uid.equals(ownerUid) == false &&
				ownerUid.equals(ownUid) == true) { // 그룹장만 다른 멤버 삭제 가능
			// Confirming calls the presenter with the member's position in the activity's members
			// list, because a position in these filtered results would point at a different row
			// there.
			DialogUtils.showSimpleDialog(getActivity(),
					String.format(getString(R.string.chat_detail_toast_remove_group_member_success),
							clickedMember.nickname),
					R.string.yes,
					R.string.no,
					(dialog, which) -> ((GroupMemberListActivity) getContext()).presenter.removeMember(((GroupMemberListActivity) getContext()).members.indexOf(clickedMember), groupId, clickedMember.uid));
		}

		// Returns false in every case, including after the dialog is shown.
		return false;
	}
	};
}
