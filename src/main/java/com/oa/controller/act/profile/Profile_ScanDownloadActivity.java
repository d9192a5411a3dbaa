/*
 * Screen with the navigation title and cancel button that loads a fixed QR code image into its
 * view through Picasso.
 */
package com.oa.controller.act.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx.oa.R;
import com.squareup.picasso.Picasso;

/**
 * 扫描下载: the platform's QR code picture of the app's download page, for a friend to scan.
 */
public class Profile_ScanDownloadActivity extends ProfileBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_download);
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("扫描下载");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		// A 1x1 white placeholder fills the view until Picasso delivers the picture.
		Picasso.with(this).load("http://api.oa.example/oaPlat/p/download_qrcode.png")
				.placeholder(R.drawable.white_1x1).into((ImageView) findViewById(R.id.img_scan_download));
	}
}
