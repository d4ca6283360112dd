package com.prilanex.meigua.activity;

import android.content.Intent;
import android.net.Uri;

import com.prilanex.meigua.prefs.StoragePaths;

import java.io.File;

/**
 * Dismisses the download progress dialog, then opens the package installer on the stored APK, but
 * only when the activity's apkDownloaded flag is set.
 */
class ApkInstallRunnable  implements Runnable
{
	
	final ApkDownloadThread owner;
	ApkInstallRunnable(ApkDownloadThread apkDownloadThread)
	{
		owner = apkDownloadThread;
	}

	@Override
	public void run() 
	{
		owner.activity.transferDialog.dismiss();
		if (owner.activity.apkDownloaded)
		{
		   Intent intent = new Intent(Intent.ACTION_VIEW);
		   intent.setDataAndType(Uri.fromFile(new File(StoragePaths.getApkPath())), "application/vnd.android.package-archive");
		   // NEW_TASK starts the installer in its own task.
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   owner.activity.startActivity(intent);
		} 
	}

}
