/*
 * Lets a screen set a new avatar by choosing or taking an image, cropping it square and uploading
 * it. showAvatarMenu opens a menu dialog whose confirm and cancel listeners receive this activity
 * and the dialog. A camera or gallery result reaches onActivityResult, which starts the system
 * crop action writing a JPEG to avatarPath. The crop result shows uploadDialog and starts
 * AvatarUploadThread. Subclasses pass server replies to onHeadUpdateResult, which uses the shared
 * operation, pendingHeadUrl and uploadDialog fields to finish the update.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.AvatarMenuDialog;

public class BaseAvatarActivity extends BaseActivity {
	/**
	 * The three request codes are distinct, so onActivityResult can tell a pick result from a crop
	 * result.
	 */
	public final int REQUEST_GALLERY = 111;
	public final int REQUEST_CAMERA = 110;
	public final int REQUEST_CROP = 201;
	private static final String AVATAR_FILE_NAME = "SmallAvatar";

	/**
	 * Crop output is avatarSize by avatarSize pixels, 540x540 with aspectX = aspectY = 1.
	 */
	private int avatarSize = 540;

	String avatarPath;
	final Handler handler = new Handler();
	String pendingHeadUrl = null;
	ProgressDialog uploadDialog = null;
	ServerHelper.Operation operation = ServerHelper.Operation.OP_None;
	Runnable avatarTask = new UploadHeadRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick or crop, skip straight to super;
		// data is read only on success.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
				// 去裁剪头像
				Uri mImageCaptureUri = data.getData();

				// The fixed name gives one avatar file, <avatar dir>/SmallAvatar.jpg, which each
				// new crop overwrites.
				avatarPath = StoragePaths.getAvatarDir() + "/"
						+ AVATAR_FILE_NAME + ".jpg";

				Uri output = Uri.parse("file://" + avatarPath);
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(mImageCaptureUri, "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("scaleUpIfNeeded", true);
				cropIntent.putExtra("outputX", avatarSize);
				cropIntent.putExtra("outputY", avatarSize);
				cropIntent.putExtra("output", output);
				cropIntent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				cropIntent.putExtra("noFaceDetection", true);
				startActivityForResult(cropIntent, REQUEST_CROP);
				overridePendingTransition(R.anim.activity_in_from_right,
						R.anim.activity_out_to_left);
			} else if (requestCode == REQUEST_CROP) {
				// uploadDialog must exist before the upload thread starts, because
				// onHeadUpdateResult dismisses it when the reply arrives.
				uploadDialog = ProgressDialog.show(this, null,
						getString(R.string.tip_update_head));
				new AvatarUploadThread(this).start();
			}
		}
		// super runs for every request and result code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showAvatarMenu() {
		AvatarMenuDialog menuWindow = new AvatarMenuDialog(this,
				R.style.CustomPopupDialog, R.layout.ui_avatar_edit_menu,
				getResources().getString(R.string.set_avatar_camera));
		menuWindow.setConfirmListener(new AvatarMenuClickListener(this, menuWindow));
		menuWindow.setCancelListener(new AvatarMenuDismissListener(this, menuWindow));
		menuWindow.show();
	}

	/**
	 * Returns true when the reply belongs to a head update, false so the caller can handle other
	 * operations. Only code 200 commits pendingHeadUrl to GlobalState.headUrl, and every
	 * outcome resets operation to OP_None.
	 */
	protected boolean onHeadUpdateResult(boolean result, String data) {
		// The guard makes replies to other operations return false untouched, so the subclass can
		// handle them itself.
		if (operation == ServerHelper.Operation.OP_UpdateHead) {
			// Dismissed before the result is examined, so the dialog closes on both failure and
			// success.
			uploadDialog.dismiss();
			if (!result) {
				Toast.makeText(this, R.string.tip_update_head_error,
						Toast.LENGTH_SHORT).show();
				pendingHeadUrl = null;
				operation = ServerHelper.Operation.OP_None;
			} else {
				int errorCode = JSONHelper.getSuccessError(data);
				if (errorCode == JSONHelper.CODE_SUCCESS) {
					GlobalState.headUrl = pendingHeadUrl;
					pendingHeadUrl = null;
					operation = ServerHelper.Operation.OP_None;
				} else {
					operation = ServerHelper.Operation.OP_None;
					Toast.makeText(this, R.string.tip_update_head_error,
							Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}

		return false;
	}
}
