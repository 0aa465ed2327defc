/*
 * Screen where the user types feedback and sends it from a toolbar action. onCreate creates a
 * FeedBackPresenter and finds the text field. The send item trims the text and shows a toast if
 * nothing is left. Otherwise it opens a loading dialog and hands the text to the presenter, whose
 * callbacks dismiss that dialog and report the result. onResume re-points an existing presenter's
 * activity field at this instance, so callbacks reach the current screen.
 */
package com.ralvarix.omnichat.revamp.feedback.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.BaseActivity;
import com.ralvarix.omnichat.revamp.feedback.presenter.FeedBackPresenter;
import com.ralvarix.omnichat.utils.AnalyticsUtils;

public class FeedBackActivity extends BaseActivity {

	@Override
	public final boolean isDisplayHomeAsUp() {
		return true;
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_feedback;
	}

	private FeedBackPresenter presenter;

	@Override
		public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new FeedBackPresenter(this);

		// 编辑文本,获取反馈内容
		contentEditText = (EditText) findViewById(R.id.edit_text_content);
		AnalyticsUtils.logScreenView("FeedBackActivity");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Covers a presenter that is still null; otherwise only the back-reference is refreshed.
		if (presenter == null) {
			presenter = new FeedBackPresenter(this);
		} else {
			presenter.activity = this;
		}
	}

	@Override
	public final String getToolbarTitle() {
		return getString(R.string.feedback);
	}

	private EditText contentEditText;

	@Override
		public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_send, menu);
		// Runs after inflate, because the send item must already exist to receive the icon.
		setMenuItemIcon(R.id.menu_send, new IconDrawable(activityContext, MaterialCommunityIcons.mdi_send).colorRes(android.R.color.white).actionBarSize());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home arrow appears because isDisplayHomeAsUp returns true.
				onBackPressed();
				break;
			case R.id.menu_send: {
			// 点击发送按钮(去除空格)
				String content = contentEditText.getText().toString().trim();
				// The text is trimmed, so input made only of whitespace also counts as empty.
				if (content.equals("")) {
				// Toast提示输入反馈内容
					showToast(getString(R.string.feedback_toast_input_feedback_content));
				} else {
					//输出 加载中 对话框
					showProgressDialog(getString(R.string.loading));
					presenter.feedBack(content);
				}
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
		// Returning true marks the home and send items as handled.
		return true;
	}
}
