/*
 * Background service that does one of two jobs, chosen by the integer "SERVICE_KEY" extra of each
 * start intent. Key 99 loads the AreaInfo singleton on a new thread. Key 100 downloads an APK to
 * external storage with FileDownloader. While the download runs, it keeps an ongoing progress
 * notification up to date and posts MessageEvent progress to EventBus. When the download finishes,
 * the file is checked against this app's own package name and signatures, and it is handed to
 * PackageUtils for installation only if that check passes. One shared NotificationCompat.Builder,
 * created in onCreate, is reused by every download callback.
 */
package com.obleto.jingxiang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.obleto.jingxiang.entity.MessageEvent;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PackageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class NnhMainService extends Service{

	private Context context;   
	private NotificationManager mNotificationManager; 
	private NotificationCompat.Builder mBuilder; 
	/**
	 * Fixed notification id, so every progress update replaces the same notification and cancel
	 * removes it.
	 */
	private final int UPDATA_PROGRESS = 4097;
	@Override
	public void onCreate() {
		
		super.onCreate();
		this.context = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
	}

	@Override
	public void onDestroy() {
		

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra gives -1, which matches neither case, so the service does nothing for
		// that start.
		final int slot_key = intent.getIntExtra("SERVICE_KEY", -1);
		switch (slot_key) {
			case 99:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the main thread so the singleton's first creation does not
						// block the service callback.
						AreaInfo.getInstance(context);
					}
				}).start();
				break;
			case 100:
				String versionName = intent.getStringExtra("versionName");
				String downloadUrl = intent.getStringExtra("downloadurl");
				// The target is always the same file in the external storage root, named after
				// this package; a leftover copy is removed before downloading again.
				File targetFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".apk");
				File target = targetFile;
				if (target.exists()) {
					targetFile.delete();
				}
				downLoad(downloadUrl, versionName, targetFile);
				break;
		}
		// If the process is killed, the system restarts the service with this same intent, so the
		// pending job is tried again.
		return START_REDELIVER_INTENT;
	}
	public void downLoad(String downloadUrl, final String versionName, final File targetFile) {
		// The downloader must be set up before getImpl is used.
		FileDownloader.setup(this);//this为Activity或Service的实例
		// Forced re-download ignores any earlier partial or finished task for this URL and path.
		FileDownloader.getImpl().create(downloadUrl)
				.setPath(targetFile.getAbsolutePath())
				.setForceReDownload(true)
				.setListener(new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						LogUtils.showLog("等待下载");
						// This only prepares the builder with a zero-progress bar; the
						// notification is first shown by the progress callback.
						mBuilder.setContentTitle("更新版本 " + versionName)
								.setContentText("")
								.setTicker("更新版本")
								.setWhen(System.currentTimeMillis())//设置创建时间
								.setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
								.setAutoCancel(false)
								.setOngoing(true)//设置为一个正在进行的通知
								.setDefaults(Notification.DEFAULT_LIGHTS)
								.setSmallIcon(R.drawable.ic_launcher)
								.setProgress(100, 0, false);
					}
					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						// Multiplying as a long keeps large files from overflowing int; for
						// example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000
						// = 50.
						int percentum = (int) (soFarBytes * 100L / totalBytes);
						mBuilder.setProgress(100, percentum, false);
						mBuilder.setContentText("已下载 " + percentum + "%");
						mNotificationManager.notify(UPDATA_PROGRESS, mBuilder.build());
						MessageEvent messageEvent = new MessageEvent();
						// Listeners on the default EventBus receive each percentage as a
						// MessageEvent.
						messageEvent.setDownLoadPro(percentum);
						EventBus.getDefault().post(messageEvent);
					}
					@Override
					protected void completed(BaseDownloadTask task) {
						LogUtils.showLog("下载完成了");
						// A file that fails the package or signature match is deleted and never
						// installed, and no end event is posted.
						if (!isSignedLikeThisApp(targetFile)) {
							LogUtils.showLog("下载出错了");
							targetFile.delete();
							mNotificationManager.cancel(UPDATA_PROGRESS);
							return;
						}
						PackageUtils.installNormal(context, targetFile.getAbsolutePath());
						mNotificationManager.cancel(UPDATA_PROGRESS);
						MessageEvent messageEvent = new MessageEvent();
						messageEvent.setDownLoadPro(100);
						// The end event carries 100 and the end flag, and it is sent only after a
						// verified file has been passed to install.
						messageEvent.setDownLoadEnd(true);
						EventBus.getDefault().post(messageEvent);
					}
					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						LogUtils.showLog("下载暂停了");
					}
					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						LogUtils.showLog("下载出错了");
						// Error and warn only remove the notification; no MessageEvent is posted,
						// so subscribers see no end.
						mNotificationManager.cancel(UPDATA_PROGRESS);
					}
					@Override
					protected void warn(BaseDownloadTask task) {
						LogUtils.showLog("已存在相同下载");
						mNotificationManager.cancel(UPDATA_PROGRESS);
					}
				}).start();
	}

	/**
	 * Returns true only if the archive parses, declares this app's package name, and has exactly
	 * the same signature set as the installed app; any exception counts as a mismatch.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Set equality ignores the order in which the signatures are listed.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service can only be started, not bound.
		return null;
	}

	
}
