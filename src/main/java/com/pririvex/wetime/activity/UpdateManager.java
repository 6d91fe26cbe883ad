/*
 * Takes the user through an app update in two dialogs. checkUpdateInfo shows a prompt that cannot
 * be cancelled, naming SettingActivity.latestVersionName. Declining sends message 1 to the
 * caller's handler. Accepting opens a progress dialog and starts a thread that copies
 * SettingActivity.app_update_url into wetime.apk on external storage. The thread reports each
 * chunk to downHandler, which updates the bar. When the copy ends, downHandler closes the dialog
 * and opens the package installer on that file.
 */
package com.pririvex.wetime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririvex.wetime.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示框、下载新版本、安装
 */
public class UpdateManager {

	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * A fixed path shared by the download thread and installApk; each update overwrites it.
	 */
	private File apkFile = new File(Environment.getExternalStorageDirectory(), "wetime.apk");

	// 下载进度与下载完成
	private Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg2 is the content length and arg1 the bytes read so far. For example, 8192 of
				// 20480 shows 40 %.
				mProgress.setMax(msg.arg2);
				mProgress.setProgress(msg.arg1);
				break;
			case 2:
				downloadDialog.dismiss();
				installApk();
				break;
			}
		};
	};

	public UpdateManager(Context context, Activity activity, Handler handler) {
		this.mContext = context;
		this.mActivity = activity;
		this.mHandler = handler;
	}

	/**
	 * 显示更新提示框
	 */
	public void checkUpdateInfo(int width) {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
		((TextView) layout.findViewById(R.id.message)).setText("发现新版本" + SettingActivity.latestVersionName + "，是否更新？");
		noticeDialog = new Dialog(mActivity, R.style.Dialog);
		noticeDialog.setContentView(layout);
		noticeDialog.setCancelable(false);
		layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noticeDialog.dismiss();
				showDownloadDialog();
			}
		});
		layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noticeDialog.dismiss();
				if (mHandler != null) {
					// Message 1 is the only signal this class sends to the caller's handler.
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		noticeDialog.show();
		// Makes the window 30 px narrower than the given width, so 1080 gives 1050, with the
		// height fitted to the content.
		noticeDialog.getWindow().setLayout(width - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showDownloadDialog() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) layout.findViewById(R.id.progress);
		downloadDialog = new Dialog(mActivity, R.style.Dialog);
		downloadDialog.setContentView(layout);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(SettingActivity.app_update_url).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// One message per chunk of at most 4096 bytes, each carrying the running
						// total and the total length.
						downHandler.obtainMessage(1, count, length).sendToTarget();
					}
					fos.close();
					is.close();
					// Sent only after both streams are closed, so the installer finds the whole
					// file.
					downHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					downloadDialog.dismiss();
				}
			}
		}.start();
	}

	/**
	 * 安装下载的apk
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required for starting an activity when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
