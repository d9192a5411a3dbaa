/*
 * Shows a chosen photo in a crop layout and, on submit, saves the cropped area as the user's
 * avatar file and returns a result. onCreate scales the image named by the "fileName" extra down
 * to fit the screen before showing it. OnClickNavigationBtn writes the crop to localPath +
 * "user/<user id>.jpg", the path the caller reads back for request 131. It then returns RESULT_OK,
 * or RESULT_CANCELED if writing fails.
 */
package com.oa.controller.act.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.utils.BitmapUtil;
import com.qx.oa.Constants;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.zhy.view.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;

public class Profile_MyInfo_ClipAvatarActivity extends ProfileBaseActivity {
	private ClipImageLayout mClipImageLayout;
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_avatar);
		
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("裁剪");
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.btn_navigatiobar_submit)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.btn_navigatiobar_submit)).setText("提交");
		
		String fileName = this.getIntent().getStringExtra("fileName");
		ImageView imageView = (ImageView)findViewById(R.id.id_clipImageLayout_image_view_id);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);//获取相对应的屏幕宽和高

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		Bitmap sourceBm = BitmapFactory.decodeFile(fileName);
		int bW = sourceBm.getWidth();
		int bH = sourceBm.getHeight();
		
		// scale is the largest of 1, the height ratio and the width ratio, so images are only
		// shrunk, never enlarged. E.g. a 3000x4000 bitmap on a 1080x1920 screen gives width ratio
		// 2.78 and height ratio 2.08, so scale is 2.78 and the result is 1080x1440, which fits
		// both dimensions.
		double scale = 1.0;
		double scale_h = bH*1.0/screenHeight;
		double scale_w = bW*1.0/screenWidth;
		if(scale_h>scale) scale = scale_h;
		if(scale_w>scale) scale = scale_w;
		
		// scale stays exactly 1 only when neither ratio exceeds 1, so the bitmap already fits and
		// is shown as decoded.
		if(scale==1){
			Log.e("dddddddddddddddddddd", "scale = "+scale);
			Log.e("dddddddddddddddddddd", "scale_h = "+scale_h);
			Log.e("dddddddddddddddddddd", "scale_w = "+scale_w);
			imageView.setImageBitmap(sourceBm);
		}else{
			int bH_ = (int)(bH*1.0/scale);
			int bW_ = (int)(bW*1.0/scale);
						
			Log.e("dddddddddddddddddddd", "scale = "+scale);
			Log.e("dddddddddddddddddddd", "scale_h = "+scale_h);
			Log.e("dddddddddddddddddddd", "scale_w = "+scale_w);
			Log.e("dddddddddddddddddddd", "height = "+bH_);
			Log.e("dddddddddddddddddddd", "width = "+bW_);
			Log.e("dddddddddddddddddddd", "screenHeight = "+screenHeight);
			Log.e("dddddddddddddddddddd", "screenWidth = "+screenWidth);
			Log.e("dddddddddddddddddddd", "bH = "+bH);
			Log.e("dddddddddddddddddddd", "bW = "+bW);

			Bitmap bm = BitmapUtil.zoomImage(sourceBm, bW_, bH_);

			// Only the resized bitmap is displayed, so the full-size source is recycled.
			sourceBm.recycle();
			imageView.setImageBitmap(bm);
		}
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		// Cancel leaves the result unset, which the caller receives as RESULT_CANCELED.
		case R.id.framelayout_navigatiobar_cancel:
			finish();
			break;
		case R.id.framelayout_navigatiobar_submit:
             //得到图片裁剪后的bitmap. .  
            Bitmap bitmap = mClipImageLayout.clip(); 
            // The same path the caller's request 131 branch decodes and uploads.
            String fileName = Constants.url.localPath+"user/"+ OfficeApplication.getInstance().getUserExt().getUser().getId()+".jpg";
			File file = new File(fileName);
            try {  
                FileOutputStream out = new FileOutputStream(file);  
                // PNG ignores the quality argument, so the file holds lossless PNG data despite
                // its .jpg name.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
                out.flush();  
                out.close();  
            } catch (Exception e) {  
                e.printStackTrace();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The user's head portrait is set to ".jpg" until the upload reply replaces it in
            // OnFileUploadFinish.
            OfficeApplication.getInstance().getUserExt().getUser().setHeadPortrait(".jpg");
            setResult(RESULT_OK);
            finish();
			break;
		default:
			break;
		}
	}
}
