/*
 * Runs a self-update in three steps on the UI thread: a notice dialog with the release text, then
 * a cancelable progress dialog while a background thread streams the apk to local storage, then
 * the system installer. The worker thread never touches views. It writes the shared progress and
 * apkFile fields and posts DOWN_UPDATE, DOWN_OVER or DOWN_ERROR to a main-looper Handler, which
 * moves the bar, dismisses the dialog, and then either installs or shows a toast. checkUpdateInfo
 * is the entry point and runs on the UI thread with a context that can show dialogs.
 */
package com.oa.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qx.oa.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks whether to update (the new version's description), downloads the apk at updateUrl with a
 * progress dialog into localPath/temp/ and hands it to the installer.
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String updateUrl;
	private String updateDes;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private File apkFile;
	private int progress;
	/**
	 * The Cancel button sets it on the UI thread and the download thread reads it before each
	 * read, hence volatile.
	 */
	private volatile boolean interceptFlag = false;

	/**
	 * The handler is bound to the main looper explicitly, so messages sent from the download
	 * thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The download thread writes progress just before it sends this message; the bar's
				// max is 100, so the value is a percentage.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, String updateUrl, String updateDes) {
		this.mContext = context;
		this.updateUrl = updateUrl;
		this.updateDes = updateDes;
	}

	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(updateDes)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(mProgress)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				File dir = new File(Constants.url.localPath + Constants.url.tempPath);
				dir.mkdirs();
				// The saved file is named after the URL's last path segment: .../files/oa.apk is
				// saved as oa.apk in the temp directory.
				apkFile = new File(dir, Uri.parse(updateUrl).getLastPathSegment());
				HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
				// getResponseCode sends the request; any status other than 200 posts DOWN_ERROR
				// and no file is written.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_ERROR);
					return;
				}
				// This is -1 when the server sends no Content-Length; the bar then stays at 0 and
				// only completion is reported.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[4096];
				int numread;
				// The flag is checked before each read, so a cancel stops the download within one
				// 4096-byte chunk; read returns -1 at end of stream.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					count += numread;
					fos.write(buf, 0, numread);
					if (length > 0) {
						// Float division keeps the fraction from truncating to 0: 2,048,000 of
						// 4,096,000 bytes gives 0.5 × 100 = 50.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel no message is sent: the Cancel button has already dismissed the
				// dialog, and the partial file is not installed.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
