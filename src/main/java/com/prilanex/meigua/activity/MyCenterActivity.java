/*
 * Shows a user's profile, picked by the "uid" extra, in read-only text views. onCreate binds the
 * views and calls loadUserInfo, which shows progress, sets this activity as the ServerHelper
 * user-info callback and requests the profile. onResult parses the reply with JSONHelper and
 * passes the user to showUserInfo, which fills each view and turns missing or malformed fields
 * into empty or unchanged text.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.data.pojo.MyUserInfo;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.ProfileOptions;
import com.prilanex.meigua.ui.RoundImageView;
import com.prilanex.meigua.util.ZodiacCalculator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyCenterActivity extends BaseActivity implements OnClickListener {
	private View titleBackView;
	private TextView titleText;
	private Intent intent;
	private String uid;
	private RoundImageView avatarView;
	private TextView nickView;
	private TextView sexView;
	private TextView birthdayView;
	private TextView cityView;
	private TextView introView;
	private TextView affectiveView;
	private TextView interestView;
	private TextView careerView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_include_title:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		uid = intent.getStringExtra("uid");
		// An empty or missing uid stops setup here: no layout is set, no views are bound and no
		// request is sent.
		if (TextUtils.isEmpty(uid)) {
			Toast.makeText(getApplicationContext(), "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycenter);
		titleBackView = findViewById(R.id.btn_include_title);
		titleText = (TextView) findViewById(R.id.tv_include_title);
		titleText.setText("\u4e2a\u4eba\u4fe1\u606f");
		titleBackView.setOnClickListener(this);
		avatarView = (RoundImageView) findViewById(R.id.riv_mycenter);
		nickView = (TextView) findViewById(R.id.tv_mycenter_nick);
		sexView = (TextView) findViewById(R.id.tv_mycenter_sex);
		birthdayView = (TextView) findViewById(R.id.tv_mycenter_birthday);
		cityView = (TextView) findViewById(R.id.tv_mycenter_city);
		introView = (TextView) findViewById(R.id.tv_mycenter_introduction);
		affectiveView = (TextView) findViewById(R.id.tv_mycenter_affective);
		interestView = (TextView) findViewById(R.id.tv_mycenter_interest);
		careerView = (TextView) findViewById(R.id.tv_mycenter_career);
		loadUserInfo(uid);
		ActivityHelper.addToLoginStack(this);
	}

	@Override
	public void onResult(boolean success, String data) {
		// The progress shown in loadUserInfo is hidden on every reply, and a failed request and an
		// unparsable body end in the same toast.
		hideProgress();
		if (!success) {
			Toast.makeText(this, R.string.tip_update_info_error,
					Toast.LENGTH_SHORT).show();
		} else {
			MyUserInfo user = JSONHelper.getUserInfo(data);
			if (user == null) {
				Toast.makeText(this, R.string.tip_update_info_error,
						Toast.LENGTH_SHORT).show();
			} else {
				showUserInfo(user);
			}
		}
	}

	private void loadUserInfo(String uid) {
		showProgress();
		ServerHelper.getInstance().userInfoCallback = this;
		ServerHelper.getInstance().getUserInfo(uid);
	}

	private void showUserInfo(MyUserInfo user) {
		String headimage = user.getHead();
		ImageLoader.getInstance().displayImage(headimage, avatarView,
				GlobalState.headImageOptions);
		String nick = user.getNick();
		nickView.setText(nick == null ? "" : nick);
		String sex = user.getGender();
		// Gender "1" and "0" map to two labels; any other value, null included, leaves the view's
		// layout text unchanged.
		if ("1".equals(sex)) {
			sexView.setText("\u7537");
		} else if ("0".equals(sex)) {
			sexView.setText("\u5973");
		}
		String birthday = user.getBirthday();
		// The birthday is shown as a zodiac sign built from month and day, not as a date; text
		// that does not match the pattern throws into the empty catch, and the view keeps its
		// layout text.
		if (!TextUtils.isEmpty(birthday)) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = simpleDateFormat.parse(birthday);
				// Date.getMonth() is zero-based; ZodiacCalculator wants 1-12.
				String zodiac = ZodiacCalculator.getZodiacSign(
						String.valueOf(date.getMonth() + 1),
						String.valueOf(date.getDate()));
				birthdayView.setText(zodiac == null ? "" : zodiac);
			} catch (Exception e) {
			}
		}
		String city = user.getSeat();
		cityView.setText(city == null ? "" : city);
		String intro = user.getIntro();
		introView.setText(intro == null ? "" : intro);
		String love = user.getLove();
		// The love field is what fills the interest view.
		interestView.setText(love == null ? "" : love);
		try {
			// The profession code indexes ProfileOptions.careers: "2" shows careers[2], while
			// null, non-numeric text or an index outside the array all reach the catch and clear
			// the view.
			int career = Integer.valueOf(user.getProfession());
			careerView.setText(ProfileOptions.careers[career]);
		} catch (Exception e) {
			careerView.setText("");
		}
		try {
			// The emotion status is read the same way, as an index into
			// ProfileOptions.emotionStatuses, with the same clearing on bad input.
			int affective = Integer.valueOf(user.getEmotionstatus());
			affectiveView.setText(ProfileOptions.emotionStatuses[affective]);
		} catch (Exception e) {
			affectiveView.setText("");
		}
		List<LableInfo> tags = user.getTag();
		if (tags != null && tags.size() > 0) {
			// At most three tags are shown: with five tags, subList(0, 3) keeps the first three
			// for textview1 and the next two ids, and tag views past the count keep their layout
			// visibility.
			if (tags.size() > 3) {
				tags = tags.subList(0, 3);
			}
			// tag views have consecutive ids starting at textview1
			int tagViewId = R.id.textview1;
			int tagViewIdIndex = 0;
			for (LableInfo tag : tags) {
				TextView tagView = (TextView) findViewById(tagViewId
						+ tagViewIdIndex);
				tagView.setVisibility(View.VISIBLE);
				String tagName = tag.getName();
				tagView.setText(tagName == null ? "" : tagName);
				tagViewIdIndex++;
			}
		}
	}
}
