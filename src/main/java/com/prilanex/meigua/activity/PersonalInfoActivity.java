/*
 * Collects a user's profile (nickname, sex, birthday, constellation, domicile, description and
 * avatar) and sends it to the server. onCreate binds the views and chooses one temporary avatar
 * file. The camera, the gallery copy and the crop screen all pass through that file before the
 * upload thread starts. Server replies reach onResult, which branches on the shared operation
 * field. An OP_UpdateHead reply redisplays the avatar from GlobalState.headUrl. A successful
 * profile update sets GlobalState.infoComplete and opens LableSelectActivity with the chosen
 * gender. submitInfo registers this activity as the ServerHelper singleton's callback before
 * sending, so the reply comes back here.
 */
package com.prilanex.meigua.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.prilanex.meigua.InternalStorageContentProvider;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityHelper;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.server.ServerHelper.Operation;
import com.prilanex.meigua.ui.AvatarMenuDialog;
import com.prilanex.meigua.ui.CropImage;
import com.prilanex.meigua.ui.RoundImageView;
import com.prilanex.meigua.ui.picker.CityPickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * 完善用户信息｛包括性别,昵称，生日，居住地，头像等｝
 */
public class PersonalInfoActivity
    extends BaseActivity
    implements View.OnClickListener
{
    private TextView titleView;
    private RoundImageView avatarView;
    private TextView nickView;
    private RadioGroup sexGroup;
    TextView domicileView;
    String cityName;
    private Button submitButton;
    /**
     * The trimmed text shown in the birthday and constellation views is what submitInfo sends as
     * those two fields.
     */
    TextView birthdayView;
    TextView constellationView;
    private EditText describeEdit;
    /**
     * 个人资料图片尺寸
     */
    private int avatarSize = 540;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personalinfo);
        
        // The stored location string is later handed to the city picker builder in
        // showDomicileList.
        location = PreferenceManager.getInstance().getString("Key_SetLocation");
        
        titleView = (TextView)findViewById(R.id.tv_include_title);
        (findViewById(R.id.btn_include_title)).setVisibility(View.GONE);
        titleView.setText(getString(R.string.details_info));
        
        avatarView = (RoundImageView)findViewById(R.id.riv_personalinfo);
        nickView = (TextView)findViewById(R.id.tv_personalinfo_nick);
        sexGroup = (RadioGroup)findViewById(R.id.rg_personalinfo);
        domicileView = (TextView)findViewById(R.id.tv_personalinfo_domicile);
        submitButton = (Button)findViewById(R.id.btn_personalinfo_submit);
        birthdayView = (TextView)findViewById(R.id.tv_personalinfo_time);
        constellationView = (TextView)findViewById(R.id.tv_personalinfo_constellation);
        describeEdit = (EditText)findViewById(R.id.et_personalinfo_describe);
        
        (findViewById(R.id.rl_personalinfo_birthday)).setOnClickListener(this);
        domicileView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // Multi-line input, no single-line mode and no horizontal scrolling together let a long
        // description wrap onto new lines instead of scrolling sideways.
        describeEdit.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        describeEdit.setSingleLine(false);
        describeEdit.setHorizontallyScrolling(false);
        describeEdit.setOnTouchListener(new DescribeTouchListener(this));
        
        // Both this and a successful avatar upload load the image from
        // GlobalState.headUrl.
        ImageLoader.getInstance().displayImage(GlobalState.headUrl, avatarView, GlobalState.headImageOptions);
        // A null nickname shows as empty text, and validateInput then blocks submission until the
        // user enters one.
        nickView.setText(GlobalState.nick == null ? "" : GlobalState.nick);
        
        // 判断SD是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            tempAvatarFile =
                new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(AVATAR_DIR)),
                    "mgtemp.jpg");
            File dir =
                new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(AVATAR_DIR)));
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        }
        
        // 判断SD是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // When shared storage is mounted, the temporary avatar is SmallAvatar/mgtemp.jpg under
            // its root, and the directory is created if missing.
            tempAvatarFile =
                new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(AVATAR_DIR)),
                    "mgtemp.jpg");
            File dir =
                new File(Environment.getExternalStorageDirectory().toString().concat(File.separator.concat(AVATAR_DIR)));
            if (!dir.exists())
            {
                dir.mkdirs();
            }
        }
        else
        {
            // Without mounted storage the file lives in the app's private files directory, and
            // startCamera then points the camera at InternalStorageContentProvider's URI instead
            // of a file URI.
            tempAvatarFile = new File(getFilesDir().toString(), "mgtemp.jpg");
        }
        // This joins the login stack that RecommendActivity and ResetPwdActivity later pass to
        // finishLoginStack.
        ActivityHelper.addToLoginStack(this);
    }
    
    /**
     * Checks run in order and only the first failure shows a toast. With an empty nickname and no
     * sex chosen, only the nickname error appears. Birthday, domicile and description are not
     * checked.
     */
    private boolean validateInput()
    {
        boolean valid = false;
        String nickText = nickView.getText().toString();
        if (TextUtils.isEmpty(nickText))
        {
            showToast(getString(R.string.personalinfo_error_nick));
            valid = false;
        }
        else if (sexGroup.getCheckedRadioButtonId() == -1)
        {
            showToast(getString(R.string.personalinfo_error_sex));
            valid = false;
        }
        else
        {
            valid = true;
        }
        return valid;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_personalinfo_submit:
                if (validateInput())
                {
                    submitInfo();
                }
                break;
            case R.id.rl_personalinfo_birthday:
                // The picker opens on today's date, and the chosen date goes to DateSetListener.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dlg =
                    new DatePickerDialog(this, new DateSetListener(this), now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dlg.show();
                break;
            case R.id.tv_personalinfo_domicile:
                showDomicileList();
                break;
            case R.id.riv_personalinfo:
                AvatarMenuDialog dialog =
                    new AvatarMenuDialog(this,
                        R.style.CustomPopupDialog,
                        R.layout.ui_avatar_edit_menu,
                        getResources().getString(R.string.set_avatar_camera));
                dialog.setConfirmListener(new PersonalInfoAvatarMenuListener(this, dialog));
                dialog.setCancelListener(new MenuDismissListener(this, dialog));
                dialog.show();
                break;
        }
    }
    
    /**
     * These codes let onActivityResult tell gallery, camera and crop results apart.
     */
    public static final int REQUEST_PICK_IMAGE = 4;
    public static final int REQUEST_CAPTURE = 5;
    public static final int REQUEST_CROP = 6;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is dropped, so backing out of the camera or the crop screen
        // starts no upload.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        
        switch (requestCode)
        {
            case REQUEST_PICK_IMAGE:
                try
                {
                    // The picked content URI is copied into the temporary file so the crop screen
                    // can work from a plain path. Any exception, including missing result data, is
                    // printed and no crop starts.
                    InputStream inputStream = getContentResolver().openInputStream((data.getData()));
                    FileOutputStream fileOutputStream = new FileOutputStream(tempAvatarFile);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCrop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CAPTURE:
                // The camera was told to write straight into the temporary file or provider URI,
                // so cropping can start at once.
                startCrop();
                break;
            case REQUEST_CROP:
                // The progress dialog is kept in a field so onResult can dismiss it when the
                // operation is OP_UpdateHead.
                headUploadDialog = ProgressDialog.show(this, null, getString(R.string.tip_update_head));
                HeadUploadThread headUploadThread = new HeadUploadThread(this);
                headUploadThread.start();
                break;
        }
    }
    
    private String location;
    
    private void showDomicileList()
    {
        // The popup is kept in domicilePopup and shown at the bottom centre of the window that
        // nickView belongs to.
        domicilePopup = CityPickerBuilder.getInstance().build(location, this, new PickerConfirmListener(this));
        domicilePopup.showAtLocation(nickView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    PopupWindow domicilePopup;
    private long lastBackTime;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // lastBackTime starts at 0, so the first press always only shows the toast. Presses at
            // 0 ms and 1500 ms exit the app; presses at 0 ms and 2500 ms just show the toast
            // again.
            long time = System.currentTimeMillis() - lastBackTime;
            if (time > 2000)
            {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(PersonalInfoActivity.this, R.string.main_exit, Toast.LENGTH_SHORT).show();
            }
            else
            {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void submitInfo()
    {
        String tag = null;
        String sex;
        // Any checked button other than the male one counts as female ("0"). validateInput has
        // already ensured that one is checked.
        if (sexGroup.getCheckedRadioButtonId() == R.id.rbn_personalinfo_male)
        {
            sex = "1";
            tag = "male";
        }
        else
        {
            sex = "0";
            tag = "female";
        }
        PushAgent mPushAgent = PushAgent.getInstance(this);
        try
        {
            // A failure while adding the push tag is only printed and does not stop the profile
            // submission.
            mPushAgent.getTagManager().add(tag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        showProgress();
        
        // The callback and operation are set before the request, so onResult treats the reply as a
        // profile update.
        ServerHelper.getInstance().callback = this;
        operation = Operation.OP_USER_INFO;
        
        String describe = describeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(describe))
        {
            // An empty description is replaced by the default resume text from resources.
            describe = getString(R.string.individual_resume);
        }
        ServerHelper.getInstance().updateExpandInfo(GlobalState.userId,
            birthdayView.getText().toString().trim(),
            nickView.getText().toString().trim(),
            constellationView.getText().toString().trim(),
            sex,
            domicileView.getText().toString().trim(),
            describe,
            GlobalState.headUrl);
    }
    
    @Override
    public void onResult(boolean success, String response)
    {
        // The general progress indicator is hidden for every reply. An avatar upload also has its
        // own dialog, which is dismissed below.
        hideProgress();
        if (!success)
        {
            if (operation == Operation.OP_UpdateHead)
            {
                headUploadDialog.dismiss();
            }
            Toast.makeText(this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (operation == Operation.OP_UpdateHead)
            {
                headUploadDialog.dismiss();
                // An upload reply counts as successful only if its JSON status says so. On failure
                // avatarUrl is cleared and the old image stays.
                boolean uploadSuc = JSONHelper.getStatus(response);
                if (uploadSuc)
                {
                    ImageLoader.getInstance()
                        .displayImage(GlobalState.headUrl, avatarView, GlobalState.headImageOptions);
                }
                else
                {
                    Toast.makeText(this, R.string.tip_update_head_error, Toast.LENGTH_SHORT).show();
                    avatarUrl = null;
                }
                // Returning here keeps an upload reply from being treated as a profile update.
                return;
            }
            
            boolean succ = JSONHelper.getStatus(response);
            if (succ)
            {
                GlobalState.infoComplete = true;
                int gender;
                // Gender uses the same male=1, otherwise 0 mapping as submitInfo and goes to
                // LableSelectActivity as the "gender" int extra.
                if (sexGroup.getCheckedRadioButtonId() == R.id.rbn_personalinfo_male)
                {
                    gender = 1;
                }
                else
                {
                    gender = 0;
                }
                ActivityUtils.startActivityWithIntExtra(this, LableSelectActivity.class, "gender", gender);
            }
            else
            {
                Toast.makeText(this, R.string.tip_update_info_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    ProgressDialog headUploadDialog;
    
    /**
     * This is the directory name under the shared-storage root that holds the temporary avatar.
     */
    private static final String AVATAR_DIR = "SmallAvatar";
    
    private void startCamera()
    {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try
        {
            // The target depends on the storage state at the moment of the call, matching the file
            // chosen in onCreate.
            i.putExtra(MediaStore.EXTRA_OUTPUT,
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(tempAvatarFile)
                    : InternalStorageContentProvider.CONTENT_URI);
            i.putExtra("return-data", true);
            // If no camera app can handle the intent, the exception is swallowed and nothing
            // happens.
            startActivityForResult(i, REQUEST_CAPTURE);
        }
        catch (ActivityNotFoundException e)
        {
        }
    }
    
    final void pickImage()
    {
        // A gallery or picker app returns a content URI, which onActivityResult copies into the
        // temporary file.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_PICK_IMAGE);
    }
    
    File tempAvatarFile;
    
    private void startCrop()
    {
        // The crop screen gets a 1:1 aspect ratio and a square output of avatarSize pixels (540 by
        // 540). It reads and writes the same temporary path and reports back under REQUEST_CROP.
        Intent i = new Intent(this, CropImage.class);
        i.putExtra("image-path", tempAvatarFile.getPath());
        i.putExtra("scale", true);
        i.putExtra("scale", true);
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", this.avatarSize);
        i.putExtra("outputY", this.avatarSize);
        startActivityForResult(i, REQUEST_CROP);
    }
    
    public static void copyStream(InputStream input, OutputStream output)
        throws IOException
    {
        // The stream is copied in 1024-byte chunks until read returns -1. Empty input writes
        // nothing, and neither stream is closed here, so callers close both.
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * The handler is created when the activity is constructed, so it posts to the main thread.
     */
    final Handler handler = new Handler();
    
    String avatarUrl = null;
    /**
     * The operation starts as OP_None, and onResult uses it to tell avatar-upload replies from
     * profile-update replies.
     */
    ServerHelper.Operation operation = Operation.OP_None;
    Runnable refreshTask = new UpdateHeadRunnable(this);
}
