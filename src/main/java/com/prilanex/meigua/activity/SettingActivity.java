/*
 * Builds the settings screen. Every row and button shares one SettingClickListener, which opens
 * other screens, toggles push notifications, clears the avatar cache, checks for updates or logs
 * out. Server requests go through the ServerHelper singleton with this activity as callback.
 * pendingOperation records which request is outstanding, so onResult can tell the answers apart,
 * and it is reset to OP_None after each answer. The cache size is computed from the avatar
 * directory, shown as text, and read back from that text when the cache row is clicked.
 */
package com.prilanex.meigua.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.MyUserInfo;
import com.prilanex.meigua.hxim.activity.BlacklistActivity;
import com.prilanex.meigua.hxim.activity.ChatSettingsActivity;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.server.ServerHelper.Operation;
import com.prilanex.meigua.ui.ConfirmDialog;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	private View.OnClickListener clickListener;
	private TextView versionText;
	private TextView bindMobileText;
	/**
	 * Set when a request is sent and read by onResult to choose how to parse the answer; only one
	 * request kind is tracked at a time.
	 */
	private ServerHelper.Operation pendingOperation = ServerHelper.Operation.OP_None;
	/**
	 * Assumed on until the status fetched in onCreate says otherwise. It is flipped only after the
	 * server answers a set request with code 200.
	 */
	private boolean notifyEnabled = true;
	/**
	 * Exactly one of the two switch icons is visible, and which one follows notifyEnabled.
	 */
	private ImageView notifyOffIcon;
	private ImageView notifyOnIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frm_set);

		// Must exist before the bind calls below, which hand this same listener to every row and
		// button.
		clickListener = new SettingClickListener();
		
		// 绑定点击事件 
		bindRowClick(R.id.item_host_edit);// 编辑信息
		bindRowClick(R.id.item_host_feedback);// 意见反馈
		bindRowClick(R.id.item_host_version);// 版本检测
		bindRowClick(R.id.item_host_cache);// 缓存清理
		bindRowClick(R.id.item_host_chat);// 聊天设置
		bindRowClick(R.id.item_host_blacklist);// 黑名单
		bindRowClick(R.id.item_host_about);// 关于
		bindRowClick(R.id.item_host_bind_mobile);// 绑定手机
		bindRowClick(R.id.item_host_modify_pwd);// 修改密码
		bindRowClick(R.id.item_host_notify);// 打开或关闭消息推送
		bindButtonClick(R.id.btn_back_do);// 返回按钮
		bindButtonClick(R.id.btn_logoff);// 注销按钮
		notifyOffIcon = (ImageView) findViewById(R.id.switch_nor);
		notifyOnIcon = (ImageView) findViewById(R.id.switch_sel);
		
		// 如果是第三方登录则不显示修改密码
		String thirdPartyUid = PreferenceManager.getInstance().getString("KEY_ThirdPartyUID");
		// A stored third-party UID marks a third-party login, so the change-password row is
		// hidden. An empty or missing value shows the row.
		if (!TextUtils.isEmpty(thirdPartyUid)) {
			findViewById(R.id.item_host_modify_pwd).setVisibility(View.GONE);
		} else {
			findViewById(R.id.item_host_modify_pwd).setVisibility(View.VISIBLE);
		}
		
		// 更新缓存计数
		ServerHelper.getInstance().callback = this;
		updateCacheSize();
		// 消息通知开关
		ServerHelper.getInstance().callback = this;
		// Asks for the push-notification status; onResult reads the answer as OP_GetNotify.
		ServerHelper.getInstance().getMessageStatus(GlobalState.userId);
		pendingOperation = Operation.OP_GetNotify;
		
		// 版本号显示
		versionText = (TextView) findViewById(R.id.item_version);
		// If the package lookup throws, the version label is left empty and the screen still
		// opens.
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			versionText.setText(getString(R.string.set_version,
					packInfo.versionName));
		} catch (Exception e) {
			versionText.setText("");
		}
		
		// 绑定手机显示
		bindMobileText = (TextView) findViewById(R.id.item_bind_mobile);
		// Eleven characters counts as a bound mobile number. The click handler uses the same test
		// to pick the target screen, so the label and the target stay in step.
		if (GlobalState.mobile != null
				&& GlobalState.mobile.length() == 11) {
			bindMobileText.setText(getString(R.string.set_view_modify_mobile));
		} else {
			bindMobileText.setText(getString(R.string.set_view_mobile));
		}

		ActivityHelper.addToSettingsStack(this);
	}
	
	/**
	 *  更新缓存计数
	 */
	final void updateCacheSize() {
		String path = StoragePaths.getAvatarDir();
		File pathFile = new File(path);
		// Sums file sizes in bytes and converts them to megabytes. For example, 524288 bytes gives
		// 0.5, shown as "0.50 M" because the pattern always keeps two decimals.
		float total = calculateDirSize(pathFile);
		float displayTotal = total / (1024 * 1024);
		// A dot separator in every locale, as the cache click parses it with Float.parseFloat.
		DecimalFormat dm = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
		String formatDisplayTotal = dm.format(displayTotal);

		TextView cacheText = (TextView) findViewById(R.id.item_cache_size);
		// The space and " M" suffix are what the cache click splits off before parsing, so
		// changing this format means changing that parse.
		cacheText.setText(formatDisplayTotal + " M");
	}
	
	
	/**
	 * Dispatches every row and button of this screen by view id; an id it does not know falls to
	 * default and is ignored.
	 */
	class SettingClickListener implements View.OnClickListener {
		/**
		 * Gives code that receives this listener a reference to the outer activity.
		 */
		final SettingActivity activity = SettingActivity.this;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// 关闭
			case R.id.btn_back_do: {
				finish();
			}
				break;
				
			// 编辑信息
			case R.id.item_host_edit: {
				// The edit screen opens only after the profile arrives: onResult handles
				// OP_USER_INFO and starts EditActivity with it.
				requestUserInfo(GlobalState.userId);
			}
				break;
				
			// 绑定手机
			case R.id.item_host_bind_mobile: {
				if (GlobalState.mobile != null
						&& GlobalState.mobile.length() == 11) {
					ActivityUtils.startActivity(SettingActivity.this,
							BindViewMobileActivity.class);
				} else {
					ActivityUtils.startActivity(SettingActivity.this,
							BindMobileActivity.class);
				}
			}
				break;
				
			// 修改密码
			case R.id.item_host_modify_pwd: {
				ActivityUtils.startActivity(SettingActivity.this, ModifyPwdActivity.class);
			}
				break;
				
			// 聊天设置
			case R.id.item_host_chat: {
				ActivityUtils.startActivity(SettingActivity.this, ChatSettingsActivity.class);
			}
				break;
			
			// 消息推送开关
			case R.id.item_host_notify: {
				// The request sent depends on the current state. notifyEnabled changes only in
				// onResult after a 200 answer, so a failed request leaves the switch as it was.
				pendingOperation = Operation.OP_SetNotify;
				if (notifyEnabled) {
					ServerHelper.getInstance().closeSystemMessage(GlobalState.userId);
				} else {
					ServerHelper.getInstance().openSystemMessage(GlobalState.userId);
				}
			}
				break;	
				
			// 黑名单
			case R.id.item_host_blacklist:{
				ActivityUtils.startActivity(SettingActivity.this, BlacklistActivity.class);
			}
			break;
			
			// 意见反馈
			case R.id.item_host_feedback: {
				ActivityUtils.startActivity(SettingActivity.this, FBCustomActivity.class);
			}
				break;
				
			// 缓存清理
			case R.id.item_host_cache: {
				TextView cacheSize = (TextView) findViewById(R.id.item_cache_size);
				// Reads the size back from the label: "0.50 M" splits to "0.50" and parses to 0.5.
				float fSize = Float.parseFloat(cacheSize.getText().toString()
						.split(" ")[0]);
				// Anything under 0.05 MB (52428.8 bytes) counts as empty and only shows a toast;
				// for example, "0.04 M" stops here without a dialog.
				if (fSize < 0.05) {
					Toast.makeText(SettingActivity.this,
							R.string.set_cache_empty, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 弹出提示框
				final ConfirmDialog dialog = new ConfirmDialog(
						SettingActivity.this, R.style.CustomPopupDialog, false);
				// This branch deletes nothing itself. It only shows the dialog, whose confirm and
				// cancel listeners receive this listener and the dialog.
				dialog.setTitle(getString(R.string.main_info));
				dialog.setMessage(getString(R.string.set_clearcache_tip));
				dialog.setConfirmListener(new ClearCacheConfirmListener(this, dialog));
				dialog.setCancelListener(new CancelDialogListener(this, dialog));
				dialog.show();
			}
				break;
				
			// 版本检测
			case R.id.item_host_version: {
				// The progress dialog is handed to the update-check thread along with this
				// listener.
				final ProgressDialog dialog = ProgressDialog.show(
						SettingActivity.this, null,
						getString(R.string.set_version_detecting));
				new UpdateCheckThread(this, dialog).start();
			}
				break;
				
			// 打开关于页面
			case R.id.item_host_about: {
				ActivityUtils.startActivity(SettingActivity.this, AboutActivity.class);
			}
				break;
				
			// 退出
			case R.id.btn_logoff: {
				// The app-level logout and the stored login data are cleared before this screen
				// closes and the login screen opens.
				LikesApp.getInstance().logout(null);
				ActivityUtils.clearLoginData();
				finish();
				ActivityUtils.startActivity(SettingActivity.this, LoginActivity.class);
			}
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 绑定按钮点击事件
	 * 
	 * @param buttonId
	 *            按钮id
	 */
	private void bindButtonClick(int buttonId) {
		// The cast requires the view with this id to be a Button; any other view type throws
		// ClassCastException.
		Button btn = (Button) findViewById(buttonId);
		btn.setOnClickListener(clickListener);
	}

	/**
	 * 绑定行点击事件
	 * 
	 * @param buttonId
	 *            按钮id
	 */
	private void bindRowClick(int buttonId) {
		// The cast requires the view with this id to be a RelativeLayout; any other view type
		// throws ClassCastException.
		RelativeLayout item = (RelativeLayout) findViewById(buttonId);
		item.setOnClickListener(clickListener);
	}
	
	/**
	 * 计算文件夹( 缓存) 的大小
	 */
	private float calculateDirSize(File dir) {
		// Walks the tree depth-first, adding file lengths and recursing into subdirectories, so a
		// directory entry itself adds nothing.
		float total = 0;
		File flist[] = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				total = total + calculateDirSize(flist[i]);
			} else {
				total = total + flist[i].length();
			}
		}
		return total;
	}
	
	/**
	 * 递归删除文件夹( 缓存)
	 */
	public void deleteFile(String path, boolean del) {
		// Children are deleted first with del set to true, so each subdirectory is emptied before
		// its own delete is tried. The flag only governs the top path, so deleteFile(dir, false)
		// empties dir but keeps it.
		if (TextUtils.isEmpty(path))
			return;
		File f = new File(path);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i].getAbsolutePath(), true);
			}
		}
		if (del) {
			if (!f.isDirectory()) {
				f.delete();
			} else {
				// A directory is removed only when nothing is left in it, so a child that failed
				// to delete keeps its parents in place.
				int count = f.listFiles().length;
				if (count == 0) {
					f.delete();
				}
			}
		}
	}
	
	@Override
	public void onResult(boolean success, String resp) {
		if (success) {
			// A user-info answer is handled on its own. All other kinds are judged by the
			// success/error code below.
			if (pendingOperation == Operation.OP_USER_INFO) {
				hideProgress();
				if (success) {
					// A parse that yields null is treated like a failed request: a toast appears
					// and this screen closes.
					MyUserInfo userInfo = JSONHelper.getUserInfo(resp);
					if (userInfo != null) {
						pendingOperation = Operation.OP_None;
						// 如果用户有昵称，则更新显示，替换默认 nick
						if (!TextUtils.isEmpty(userInfo.getNick())) {
							// A non-empty nick is trimmed and saved both to preferences and to
							// GlobalState, so later screens see the fetched value.
							PreferenceManager.getInstance().putString(
									"Key_SetNick",
									userInfo.getNick().trim());
							GlobalState.nick = userInfo.getNick().trim();
						}
						// 如果用户有头像，则更新显示
						if (!TextUtils.isEmpty(userInfo.getHead())) {
							GlobalState.headUrl = userInfo.getHead().trim();
						}
						
						// The whole user info object travels to EditActivity under the "data"
						// extra.
						Intent intent = new Intent(SettingActivity.this,
								EditActivity.class);
						intent.putExtra("data", userInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in_from_right,
								R.anim.activity_out_to_left);
						
					} else {
						showToast("信息获取失败");
						finish();
						return;
					}
				} else {
					showToast("信息获取失败");
					finish();
					return;
				}
			} else {
				// Both notification answers are judged by this code, and only 200 counts as
				// success.
				int err = JSONHelper.getSuccessError(resp);
				
				if (pendingOperation == Operation.OP_GetNotify) {
					if (err == 200) {
						JSONObject resJson = null;
						try {
							resJson = new JSONObject(resp);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// message_status 0/1  关闭/打开
						String statusString = resJson.optString("message_status");
						// Only "1" means on and any other non-empty value means off. An empty
						// value leaves the switch unchanged.
						if (statusString != null && statusString.length() > 0) {
							if (statusString.contentEquals("1")) {
								notifyEnabled = true;
								notifyOffIcon.setVisibility(View.GONE);
								notifyOnIcon.setVisibility(View.VISIBLE);
							} else {
								notifyEnabled = false;
								notifyOffIcon.setVisibility(View.VISIBLE);
								notifyOnIcon.setVisibility(View.GONE);
							}
						}
					}
				} else if (pendingOperation == Operation.OP_SetNotify) {
					if (err == 200) {
						// The server accepted the request for the opposite state, so the local
						// flag is inverted to match it.
						notifyEnabled = !notifyEnabled;
						if (notifyEnabled) {
							notifyOffIcon.setVisibility(View.GONE);
							notifyOnIcon.setVisibility(View.VISIBLE);
						} else {
							notifyOffIcon.setVisibility(View.VISIBLE);
							notifyOnIcon.setVisibility(View.GONE);
						}
					} else {
						// On any non-200 answer the switch stays as it was and a toast reports the
						// error.
						Toast.makeText(SettingActivity.this, 
								R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			// A failed notification request is dropped without feedback; only a failed user-info
			// fetch closes the screen.
			if (pendingOperation == Operation.OP_USER_INFO) {
				hideProgress();
				showToast("信息获取失败");
				finish();
			}
		}
		// Resets the tracker so the next answer is matched against the next request.
		pendingOperation = Operation.OP_None;
	}
	
	/**
	 * 获取用户信息
	 */
	private void requestUserInfo(String userId) {
		// onResult hides this progress on both the success and failure paths of OP_USER_INFO.
		showProgress();
		pendingOperation = Operation.OP_USER_INFO;
		ServerHelper.getInstance().callback = this;
		ServerHelper.getInstance().getUserInfo(userId);
	}
}
