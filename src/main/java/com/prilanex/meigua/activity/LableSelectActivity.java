/*
 * Lets the user pick interest tags from a server-supplied grid, in one of two modes chosen by the
 * launch intent's type extra: editing existing tags, or finishing registration by gender. Requests
 * go through the shared ServerHelper, whose single callback is pointed at this activity before
 * each call. pendingOperation records which request is outstanding so onResult knows how to read
 * the reply, and the adapter reports selection changes through onSelectionChanged, which gates the
 * submit button.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.LableSelectAdapter;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;

import java.util.List;

/**
 * 选择喜好
 */
public class LableSelectActivity extends BaseActivity implements View.OnClickListener, LableSelectAdapter.SelectionListener {
	private View titleBackButton;
	private TextView titleText;
	private TextView firstTitleText;
	private TextView secondTitleText;
	private Button submitButton;
	private GridView tagGrid;

	private LableSelectAdapter tagAdapter;
	private List<LableInfo> tagList;
	private Intent launchIntent;
	/**
	 * Set before each request is issued; onResult switches on it, so a reply is always read as
	 * whichever operation was started last.
	 */
	private ServerHelper.Operation pendingOperation;
	private int gender;

	private String requestType;
	private TextView hintText;

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {

		case R.id.btn_include_title:
			LableSelectActivity.this.finish();
			break;

		case R.id.btn_lableselect_submit:// 完成
			// Submits only once tags have loaded and the adapter reports a size of at least one.
			if (tagAdapter != null && tagAdapter.getSize() >= 1) {
				String lableId = tagAdapter.getSelectTag();
				submitTags(lableId);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_lableselect);

		// Joins the login stack so finishLoginStack can close this screen together with the others
		// once registration completes.
		ActivityHelper.addToLoginStack(this);

		titleBackButton = findViewById(R.id.btn_include_title);
		titleBackButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_include_title);
		titleText.setText(getString(R.string.lableselect_title));

		firstTitleText = (TextView) findViewById(R.id.tv_lableselect_first);
		secondTitleText = (TextView) findViewById(R.id.tv_lableselect_second);
		tagGrid = (GridView) findViewById(R.id.gv_lableselect);
		submitButton = (Button) findViewById(R.id.btn_lableselect_submit);
		submitButton.setOnClickListener(this);

		launchIntent = getIntent();
		requestType = launchIntent.getStringExtra("type");

		// Edit mode relabels the button and hides the second title. Otherwise gender 1 gets the
		// man title and a relabeled button, while any other value shows the woman title and keeps
		// the layout's button text.
		if (EDIT_ACTIVITY.equals(requestType)) {
			submitButton.setText("确定");
			findViewById(R.id.ll_lableselect_secondtitle).setVisibility(View.GONE);
		} else {

			gender = launchIntent.getIntExtra("gender", 1);

			if (gender == 1) {
				firstTitleText.setText(getString(R.string.lable_man));
				submitButton.setText("完成");
			} else {
				firstTitleText.setText(getString(R.string.lable_woman));
			}

			secondTitleText.setText(getString(R.string.lable_content));
		}

		loadTags();
	}

	@Override
	public void onResult(boolean success, String data) {
		hideProgress();

		if (!success) {
			Toast.makeText(LableSelectActivity.this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
		}else {
			switch (pendingOperation) {
			case OP_GET_LABLE:
				tagList = JSONHelper.getLableInfo(data);
				// A null or empty list leaves the grid without an adapter, so tagAdapter stays
				// null and the submit click does nothing.
				if (tagList == null || tagList.size() < 1) {
					Toast.makeText(LableSelectActivity.this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
				} else {
					tagAdapter = new LableSelectAdapter(tagList, this);
					tagGrid.setAdapter(tagAdapter);
				}
				break;

			case OP_PUT_LABLE:

				if (JSONHelper.getStatus(data)) {
					
					// In edit mode the selected content goes back in the data extra. During
					// registration, gender 1 opens the main screen and closes the login stack,
					// while other genders move on to recommendations with the selected tag ids, or
					// an empty string if no adapter exists.
					if (EDIT_ACTIVITY.equals(requestType)) {
						if (tagAdapter != null) {
							
							Intent intent = new Intent();
							intent.putExtra("data", tagAdapter.getSelectContent());
							setResult(RESULT_OK, intent);
							LableSelectActivity.this.finish();
						}

					} else {
						if (gender == 1) {
							ActivityUtils.startActivity(this, MainActivity.class);
							// 关闭所有Activity
							ActivityHelper.finishLoginStack();
						} else {

							String tagStr = "";
							if (tagAdapter != null) {
								tagStr = tagAdapter.getSelectTag();
							}

							ActivityUtils.startActivityWithExtra(this, RecommendActivity.class, "tagids", tagStr);
						}
					}
				} else {
					Toast.makeText(LableSelectActivity.this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void onSelectionChanged(int selectCount) {
		// Example: unchecking the last tag gives 0, which greys the button and makes it
		// unclickable until a tag is picked again.
		if (selectCount > 0) {
			submitButton.setBackgroundResource(R.drawable.register_bg);
			submitButton.setClickable(true);
		} else {
			submitButton.setBackgroundResource(R.drawable.wait_btn_sel);
			submitButton.setClickable(false);
		}
	}

	private void submitTags(String lableId) {

		showProgress();
		ServerHelper.getInstance().callback = LableSelectActivity.this;
		pendingOperation = ServerHelper.Operation.OP_PUT_LABLE;
		ServerHelper.getInstance().saveUserTag(GlobalState.userId, lableId);
	}

	private void loadTags() {
		showProgress();
		ServerHelper.getInstance().callback = LableSelectActivity.this;
		pendingOperation = ServerHelper.Operation.OP_GET_LABLE;
		ServerHelper.getInstance().getTagList(GlobalState.userId);
	}

	private static final String EDIT_ACTIVITY = "EditActivity";
}
