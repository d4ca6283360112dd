/*
 * Lets the signed-in user edit their profile: it fills the form from a MyUserInfo passed as the
 * "data" extra and from saved preferences, and sends the whole form through
 * ServerHelper.updateFullProfile when save is pressed. A new avatar goes through pick or capture,
 * then crop, then upload: picked content or the camera output lands in tempFile, CropImage is
 * started on that path, and a successful crop starts QiniuTokenThread under a progress dialog.
 * Server answers come back through onResult, which relies on pendingOperation being set before
 * each request to tell which request finished. Label choices come back from LableSelectActivity as
 * a comma-separated string.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.InternalStorageContentProvider;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.data.pojo.MyUserInfo;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;
import com.prilanex.meigua.ui.CropImage;
import com.prilanex.meigua.ui.ProfileOptions;
import com.prilanex.meigua.ui.RoundImageView;
import com.prilanex.meigua.ui.picker.CityPickerBuilder;
import com.prilanex.meigua.ui.picker.ListPicker;
import com.prilanex.meigua.util.ZodiacCalculator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them and
	 * handles only RESULT_OK results.
	 */
	public static final int REQUEST_PICK_IMAGE = 1;
	public static final int REQUEST_CAPTURE_IMAGE = 2;
	public static final int REQUEST_CROP_IMAGE = 3;
	public static final String NICK_TAG = "Nick_Tag";
	public static final String INTRO_TAG = "Intro_Tag";
	public static final String INTEREST_TAG = "interest";
	public static final int REQUEST_LABEL_SELECT = 270;

	public static final int AVATAR_SIZE = 230;
	/**
	 * Folder under external storage that holds the shared temporary image mgtemp.jpg.
	 */
	private static final String SMALL_AVATAR_DIR = "SmallAvatar";

	private RoundImageView avatarView;
	private EditText nickEdit;
	private EditText introEdit;
	private EditText interestEdit;
	TextView cityText;
	TextView birthdayText;
	private TextView labelTitleText;
	TextView constellationText;
	private Intent labelIntent;
	private RelativeLayout hostSetLayout;
	private View labelLayout;
	/**
	 * Display height in pixels, read once in onCreate and used as the vertical offset when the
	 * city popup is shown.
	 */
	private int screenHeight;
	private TextView saveText;
	/**
	 * Location code read from preferences under Key_SetLocation and passed to
	 * CityPickerBuilder.build.
	 */
	private String locationCode;
	private MyUserInfo myUserInfo;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fillUserInfo dereferences this object, so the launching intent must put a MyUserInfo
		// under "data".
		MyUserInfo userInfo = (MyUserInfo) getIntent().getSerializableExtra("data");

		setContentView(R.layout.frm_set_edit);

		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		screenHeight = point.y;

		avatarView = (RoundImageView) findViewById(R.id.riv_edit);
		EditClickListener listener = new EditClickListener();
		avatarView.setOnClickListener(listener);

		hostSetLayout = (RelativeLayout) findViewById(R.id.item_host_set);

		saveText = (TextView) findViewById(R.id.tv_edit_save);
		saveText.setOnClickListener(listener);

		nickEdit = (EditText) findViewById(R.id.et_edit_nick);

		introEdit = (EditText) findViewById(R.id.et_edit_intro);
		introEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		introEdit.setSingleLine(false);
		introEdit.setHorizontallyScrolling(false);

		introEdit.setOnTouchListener(new IntroTouchListener(this));

		interestEdit = (EditText) findViewById(R.id.et_edit_interest);

		RelativeLayout chooseCityLayout = (RelativeLayout) findViewById(R.id.item_host_city);
		chooseCityLayout.setOnClickListener(listener);

		View chooseSexLayout = findViewById(R.id.item_host_sex);
		chooseSexLayout.setOnClickListener(listener);

		View chooseCareerLayout = findViewById(R.id.item_host_career);
		chooseCareerLayout.setOnClickListener(listener);

		birthdayText = (TextView) findViewById(R.id.tv_edit_time);
		constellationText = (TextView) findViewById(R.id.tv_edit_constellation);
		View timeLayout = this.findViewById(R.id.rl_personalinfo_birthday);
		timeLayout.setOnClickListener(listener);

		labelTitleText = (TextView) findViewById(R.id.tv_edit_lable_title);
		labelLayout = findViewById(R.id.rl_edit_lable);
		labelLayout.setOnClickListener(listener);

		RelativeLayout testLayout = (RelativeLayout) findViewById(R.id.item_host_debug);
		// The debug row only gets a click listener and only becomes visible while
		// GlobalState.isTestUser is set.
		if (GlobalState.isTestUser) {
			testLayout.setOnClickListener(listener);
			testLayout.setVisibility(View.VISIBLE);
		}
		else {
			testLayout.setVisibility(View.GONE);
		}

		cityText = (TextView) findViewById(R.id.item_city_txt);
		locationCode = PreferenceManager.getInstance().getString("Key_SetLocation");

		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new EditBackListener(this));

		// 截图先存SD卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// tempFile is the file every avatar step shares: picked images are copied into it, the
			// camera writes to it when external storage is mounted, and CropImage reads it. The
			// SmallAvatar folder is created if absent. Without external storage the file lives in
			// the app's private files directory.
			tempFile = new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(SMALL_AVATAR_DIR)), "mgtemp.jpg");
			File f = new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(SMALL_AVATAR_DIR)));
			if (!f.exists())
				f.mkdirs();
		}
		else {
			tempFile = new File(getFilesDir().toString(), "mgtemp.jpg");
		}

		introEdit.clearFocus();
		nickEdit.clearFocus();
		interestEdit.clearFocus();

		// Runs last, after every view it writes to has been looked up.
		fillUserInfo(userInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Canceled or failed results return here without reaching super.onActivityResult.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case REQUEST_PICK_IMAGE: {
				try {
					// Copies the picked content into tempFile so the crop step can open it by
					// path. Any failure is only logged, and no crop starts.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					cropImage();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case REQUEST_CAPTURE_IMAGE: {
				// No copy is needed here, because startCamera pointed the camera output at
				// tempFile when external storage is mounted.
				cropImage();
				break;
			}

			case REQUEST_CROP_IMAGE: {

				// The dialog is kept in transferDialog; onResult dismisses it for the
				// OP_UpdateHead outcome.
				transferDialog = ProgressDialog.show(this, null, getString(R.string.tip_update_head));

				QiniuTokenThread tokenThread = new QiniuTokenThread(this);
				tokenThread.start();

				break;
			}
			case REQUEST_LABEL_SELECT: {

				// Up to three names are shown. The views are reached as tv_edit_label_0 plus an
				// offset, so the three ids must be consecutive. A name index past the split array
				// throws, and that view is hidden: for "a,b", labels 0 and 1 show a and b and
				// label 2 is hidden. An empty or missing result leaves the labels as they were.
				String labelResult = data.getStringExtra("data");
				if (!TextUtils.isEmpty(labelResult)) {
					String[] labelNames = labelResult.split(",");
					TextView nameText;
					for (int i = 0; i < 3; i++) {
						nameText = (TextView) findViewById(R.id.tv_edit_label_0 + i);
						try {
							nameText.setText(labelNames[i]);
							nameText.setVisibility(View.VISIBLE);

						}
						catch (Exception e) {
							nameText.setVisibility(View.GONE);
						}
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void downloadApk(final String apkUrl) {
		// The dialog goes into transferDialog, the same field the avatar upload uses.
		transferDialog = ProgressDialog.show(this, null, getString(R.string.set_version_download));
		ApkDownloadThread downloadThread = new ApkDownloadThread(this, apkUrl);
		downloadThread.start();
	}

	@Override
	public void onResult(boolean success, String msg) {
		if (!success) {
			// FAIL
			if (pendingOperation == ServerHelper.Operation.OP_UpdateHead) {
				transferDialog.dismiss();
				Toast.makeText(this, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
				pendingAvatarUrl = null;
				return;
			}
			else if (pendingOperation == ServerHelper.Operation.OP_SETTING) {
				hideProgress();
				showToast("修改失败");
			}

			pendingOperation = ServerHelper.Operation.OP_None;
		}
		else {
			// SUCCESS
			if (pendingOperation == ServerHelper.Operation.OP_UpdateHead) {
				transferDialog.dismiss();
				// An empty body or a false status counts as failure even though the request itself
				// succeeded.
				if (TextUtils.isEmpty(msg) || !JSONHelper.getStatus(msg)) {
					showToast("提交失败");
					return;
				}
				showToast("修改成功");
				ImageLoader.getInstance().displayImage(GlobalState.headUrl, avatarView, GlobalState.headImageOptions);
				return;
			}
			else if (pendingOperation == ServerHelper.Operation.OP_SETTING) {
				// The nick is re-read from the field when the answer arrives, so the text present
				// at that moment is what gets stored.
				String nick = nickEdit.getText().toString().trim();
				PreferenceManager.getInstance().putString("Key_SetNick", nick);
				GlobalState.nick = nick;
				hideProgress();
				showToast("修改成功");
				return;
			}
		}

		pendingOperation = ServerHelper.Operation.OP_None;
		Toast.makeText(this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
	}

	String selectedCity;

	private boolean validateNick() {
		// 是否空
		if (TextUtils.isEmpty(nickEdit.getText().toString())) {
			showToast(getString(R.string.personalinfo_error_nick));
			return false;
		}
		return true;
	}

	private void saveProfile() {
		showProgress();

		String intro = introEdit.getText().toString().trim();
		if (TextUtils.isEmpty(intro))
			intro = getString(R.string.individual_resume);

		// callback and pendingOperation are both set before the request so that onResult can tell
		// this answer from an avatar upload. All text fields are sent trimmed, and the two indexes
		// go as decimal strings: a professionIndex of 20 is sent as "20".
		ServerHelper.getInstance().callback = this;
		pendingOperation = ServerHelper.Operation.OP_SETTING;
		ServerHelper.getInstance().updateFullProfile(GlobalState.userId, birthdayText.getText().toString().trim(), nickEdit.getText().toString().trim(), constellationText
				.getText().toString().trim(), cityText.getText().toString().trim(), intro, GlobalState.headUrl, interestEdit.getText().toString().trim(),
				String.valueOf(professionIndex), String.valueOf(sexIndex));
	}

	/**
	 * professionIndex indexes ProfileOptions.careers and starts at 20; sexIndex indexes
	 * ProfileOptions.emotionStatuses and starts at 0. fillUserInfo overwrites each one only when
	 * the stored value parses and is in range.
	 */
	int professionIndex = 20;
	int sexIndex = 0;

	/**
	 * Each field is filled on its own, so a bad value in one leaves only that field blank or at
	 * its default. The nick comes from preferences under Key_SetNick, not from userInfo.
	 */
	private void fillUserInfo(MyUserInfo userInfo) {

		// Only gender "0" switches the label title; any other value keeps the layout's text.
		if ("0".equals(userInfo.getGender())) {
			labelTitleText.setText(getString(R.string.edit_lable_woman));
		}

		String avatarUrl = userInfo.getHead();
		ImageLoader.getInstance().displayImage(avatarUrl, avatarView, GlobalState.headImageOptions);

		String nick = PreferenceManager.getInstance().getString("Key_SetNick");
		if (!TextUtils.isEmpty(nick)) {
			nickEdit.setText(nick);
		}

		// The birthday must match yyyy-MM-dd HH:mm:ss. For "1990-03-25 08:00:00" the zero-based
		// month 2 plus one gives "3", the day gives "25", and the first ten characters
		// "1990-03-25" are shown. A parse failure leaves both the birthday and the sign empty.
		String birthdayDate = userInfo.getBirthday();
		if (!TextUtils.isEmpty(birthdayDate)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(birthdayDate);
				String sign = ZodiacCalculator.getZodiacSign(String.valueOf(date.getMonth() + 1), String.valueOf(date.getDate()));
				constellationText.setText(sign == null ? "" : sign);
				birthdayText.setText(birthdayDate.substring(0, 10));
			}
			catch (Exception e) {

			}
		}

		String city = userInfo.getSeat();
		// The stored placeholder "未添加" is shown as an empty city.
		if ("未添加".equals(city))
			city = "";
		cityText.setText(TextUtils.isEmpty(city) ? "" : city.trim());

		String signature = userInfo.getIntro();
		introEdit.setText(TextUtils.isEmpty(signature) ? "" : signature.trim());

		try {
			// A missing or non-numeric value, or an index outside emotionStatuses, throws. The text and
			// sexIndex then keep their defaults.
			int sex = Integer.valueOf(userInfo.getEmotionstatus());
			TextView sexText = (TextView) findViewById(R.id.item_sex_txt);
			sexText.setText(ProfileOptions.emotionStatuses[sex]);
			sexIndex = sex;
		}
		catch (Exception e) {

		}

		// Same pattern as the emotion status: an unparsable or out-of-range profession keeps
		// professionIndex at 20 and the career text unchanged.
		try {
			int profession = Integer.valueOf(userInfo.getProfession());
			TextView careerText = (TextView) findViewById(R.id.item_career_txt);
			careerText.setText(ProfileOptions.careers[profession]);
			professionIndex = profession;
		}
		catch (Exception e) {

		}

		String interest = userInfo.getLove();
		interestEdit.setText(TextUtils.isEmpty(interest) ? "" : interest.trim());

		// Only the first three tags are shown, in the same offset views the label result uses.
		// Views without a tag keep their layout visibility, and null entries are skipped.
		List<LableInfo> infos = userInfo.getTag();
		if (infos != null && infos.size() > 0) {
			if (infos.size() > 3) {
				infos = infos.subList(0, 3);
			}
			TextView nameText;
			for (int i = 0, size = infos.size(); i < size; i++) {

				nameText = (TextView) findViewById(R.id.tv_edit_label_0 + i);
				LableInfo lableInfo = infos.get(i);
				if (lableInfo != null) {
					String name = lableInfo.getName();
					if (name == null)
						name = "";
					nameText.setText(name);
					nameText.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	private void startCamera() {
		// With external storage mounted the camera writes to tempFile; otherwise it gets
		// InternalStorageContentProvider.CONTENT_URI. If no camera app exists, the exception is
		// swallowed and nothing happens.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(tempFile)
					: InternalStorageContentProvider.CONTENT_URI);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		}
		catch (ActivityNotFoundException e) {
		}
	}

	final void pickImage() {
		// Accepts any image type; the returned URI is copied into tempFile in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private void cropImage() {
		// Asks CropImage for a 1:1 crop of tempFile scaled to cropSize by cropSize, which is 540
		// by 540. The result arrives as REQUEST_CROP_IMAGE.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", tempFile.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", cropSize);
		intent.putExtra("outputY", cropSize);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	/**
	 * One instance serves the avatar, save, city, sex, career, birthday, label and debug rows,
	 * dispatching on the clicked view's id.
	 */
	class EditClickListener implements View.OnClickListener {
		final EditActivity activity = EditActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.riv_edit: {

					AvatarMenuDialog avatarEditMenuDialog = new AvatarMenuDialog(EditActivity.this, R.style.CustomPopupDialog, R.layout.ui_avatar_edit_menu, getResources().getString(
							R.string.set_avatar_camera));

					avatarEditMenuDialog.setConfirmListener(new PhotoMenuClickListener(this, avatarEditMenuDialog));
					avatarEditMenuDialog.setCancelListener(new DismissClickListener(this, avatarEditMenuDialog));
					avatarEditMenuDialog.show();

					break;
				}

				// Reachable only for test users, since onCreate attaches this listener to the
				// debug row only in that case.
				case R.id.item_host_debug: {
					downloadApk("http://files.example/test/app.apk");
					break;
				}

				case R.id.item_host_city: {
					cityPopup = CityPickerBuilder.create().build(locationCode, EditActivity.this, new ConfirmPickerClickListener(this));
					int[] array = new int[2];
					hostSetLayout.getLocationOnScreen(array);
					// Anchored at the bottom, centred horizontally, and shifted by minus the
					// screen height.
					cityPopup.showAtLocation(hostSetLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -screenHeight);
					break;
				}

				case R.id.item_host_sex: {
					// 性别
					ListPicker popup = new ListPicker(EditActivity.this, getString(R.string.main_info), new SexPickerListener(this));
					popup.show();
					// SexListRunnable supplies the list contents 100 ms after the picker is shown.
					new Handler().postDelayed(new SexListRunnable(this, popup), 100L);
					break;
				}

				case R.id.item_host_career: {
					// 职业
					ListPicker popup = new ListPicker(EditActivity.this, getString(R.string.main_info), new CareerPickerListener(this));
					popup.show();
					// Same delayed fill as the sex picker, using CareerListRunnable.
					new Handler().postDelayed(new CareerListRunnable(this, popup), 100L);
					break;
				}
				case R.id.rl_edit_lable: {

					labelIntent = new Intent(EditActivity.this, LableSelectActivity.class);
					labelIntent.putExtra("type", "EditActivity");
					startActivityForResult(labelIntent, REQUEST_LABEL_SELECT);
					overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
					break;
				}

				case R.id.rl_personalinfo_birthday: {

					// The picker opens on today's date, not on the stored birthday;
					// BirthdayDateSetListener receives the choice.
					Calendar now = Calendar.getInstance();
					DatePickerDialog dpd = new DatePickerDialog(EditActivity.this, new BirthdayDateSetListener(this), now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH));

					dpd.show();

					break;
				}

				case R.id.tv_edit_save: {
					// Nothing is sent unless the nick field is non-empty.
					if (validateNick())
						saveProfile();
					break;
				}

				default: {
					break;
				}
			}
		}

	}

	File tempFile;
	public final int widthLimit = 200;
	public final int heightLimit = 202;
	/**
	 * Side length in pixels of the square crop output requested from CropImage.
	 */
	private int cropSize = 540;
	String pendingAvatarUrl = null;
	boolean apkDownloaded = false;

	PopupWindow cityPopup = null;
	ProgressDialog transferDialog = null;
	/**
	 * Which request onResult is answering; OP_None when no request is being tracked.
	 */
	ServerHelper.Operation pendingOperation = ServerHelper.Operation.OP_None;
	final Handler handler = new Handler();

	Runnable headUpdateTask = new HeadUploadRunnable(this);

	/**
	 * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so callers close
	 * both.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
