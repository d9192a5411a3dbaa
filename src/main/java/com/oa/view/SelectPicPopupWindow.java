/*
 * Shows a bottom popup with three attachment-source icons, all wired to the caller's click
 * listener, plus a container of attached-file rows. The caller hands over its path list with
 * attachFile and then calls refreshFileList, which adds one row per path not yet shown, tagged
 * with that path. Tapping a row offers a delete choice. Deleting removes the path from the shared
 * list and the row from the container, then calls updateAnnexNum on the source activity chosen by
 * fromActivity. Any release above the panel's top edge closes the popup.
 */
package com.oa.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.oa.controller.act.email.EmailFileSelectorActivity;
import com.oa.controller.act.email.EmailWriteActivity;
import com.oa.controller.act.flow.FlowApplyActivity;
import com.oa.utils.FileUtils;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择弹出框
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private ImageView img_photo,img_photograph,img_file;
	/**
	 * Held by reference, so removals made here also change the caller's list.
	 */
	ArrayList<String> upLoadFiles = null;
	private LinearLayout ll;
	private Context ct;
	//fromActivity为44，说明来自EmailWriteActivity；
	//fromActivity为51，说明来自FlowApplyActivity
	private int fromActivity;
	/**
	 * For a delete to notify the source page, activity must be 44 or 51, and context must then be
	 * an instance of the matching activity class, because the delete handler casts ct to it; other
	 * values skip the notification.
	 */
	public SelectPicPopupWindow(Activity context,int activity, View.OnClickListener itemsOnClick) {
		super(context);
		ct=context;
		this.fromActivity=activity;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.email_select_accessory, null);
		img_photo=(ImageView) mMenuView.findViewById(R.id.img_accessory_photo);
		img_photograph=(ImageView)mMenuView.findViewById(R.id.img_accessory_photograph);
		img_file=(ImageView)mMenuView.findViewById(R.id.img_accessory_file);
		ll = (LinearLayout)mMenuView.findViewById(R.id.layout_accessory_content);
		// 选择相册
		img_photo.setOnClickListener(itemsOnClick);
		//打开相机拍照
		img_photograph.setOnClickListener(itemsOnClick);
		//选择文件
		img_file.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of layout_pop_accessory, in mMenuView coordinates, marks the panel edge;
				// a release above it counts as outside the panel.
				int height = mMenuView.findViewById(R.id.layout_pop_accessory)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches inside
				// the panel.
				return true;
			}
		});

	}
	
	/**
	 * Must be called before refreshFileList, whose loop reads this list; a null list makes that
	 * loop throw into its catch.
	 */
	public void attachFile(ArrayList<String> f){
		upLoadFiles=f;
	}
	
    /**
     * A row's tag is its full path, so this reports whether that path already has a row.
     */
    private boolean ViewIsExists(String tag){
    	View view=ll.findViewWithTag(tag);
    	System.out.println(view);
    	return view==null?false:true;
    }
	
	/**
	 * Adds rows only for paths that lack one, so it can be called again after each new attachment
	 * without duplicating rows; it never removes rows for paths gone from the list.
	 */
	public void refreshFileList(){
		try{
			for(int i=0;i<upLoadFiles.size();i++){
				if(!ViewIsExists(upLoadFiles.get(i))){
					LayoutInflater inflater=(LayoutInflater)ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.email_select_accessory_file, null);
					view.setTag(upLoadFiles.get(i));
					view.setOnClickListener(OnImageViewClick);
					view.setOnLongClickListener(OnImageViewLongClick);
					ll.addView(view);
					ImageView iv_icon = (ImageView)view.findViewById(R.id.img_accessory_contentitem); 
					TextView tv_name=(TextView)view.findViewById(R.id.txt_accessory_contentname);
					TextView tv_fileSize=(TextView)view.findViewById(R.id.txt_accessory_contentsize);
					// Keeps the text after the last "/", e.g. "/x/y/b.png" gives "b.png"; a path
					// with no slash is kept whole because lastIndexOf returns -1, giving start
					// index 0.
					String fileName=upLoadFiles.get(i).substring(upLoadFiles.get(i).lastIndexOf("/")+1, upLoadFiles.get(i).length());
					String end=FileUtils.getFileExtName(fileName);
					tv_name.setText(fileName);
					tv_fileSize.setText(EmailFileSelectorActivity.getFileSize(new File(upLoadFiles.get(i))));
					// Image extensions get a 90dp square, center-cropped thumbnail loaded from the
					// file; any other extension gets an icon resource chosen by FileUtils.
					if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")||end.equals("bmp")){
						Picasso.with(ct).load(new File(upLoadFiles.get(i))).resize(DensityUtil.dip2px(ct, 90), DensityUtil.dip2px(ct, 90)).centerCrop().into(iv_icon);
					}else{
						int rid=FileUtils.getResourceId(end);
						iv_icon.setImageResource(rid);
					}
				}
			}	
		}catch(Exception e){
			// An exception stops the loop, and rows added before it stay in ll.
			e.printStackTrace();
		}
	   
	}
	
    private View.OnLongClickListener OnImageViewLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View arg0) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
 
    private View.OnClickListener OnImageViewClick=new View.OnClickListener() {
    	String[] items = { "删除"};
    	private int index;
		@Override
		public void onClick(final View source) {
			// The index is kept in a field so the dialog callback can read it later;
			// getIndexDelete returns the first matching position, or -1 when no path matches.
			index=getIndexDelete((String)source.getTag());
			String tempname=upLoadFiles.get(index);
			String filename=tempname.substring(tempname.lastIndexOf("/")+1, tempname.length());
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(ct).setTitle(filename).setItems(items,
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
			int which) {
			   switch (which) {
			     case 0:
			     	// The list entry and the row are removed together, so later refreshFileList
			     	// calls and the visible rows stay in step.
			     	upLoadFiles.remove(index);
				    ll.removeView(source);
				    //更新来源页面的附件数量
				    if(fromActivity==44){
				      // The literals 44 and 51 equal Constants.ActivityId.EmailWriteActivity and
				      // FlowApplyActivity, but are not tied to those names, so renumbering there
				      // does not reach this check.
				      EmailWriteActivity ea=(EmailWriteActivity)ct;
				      ea.updateAnnexNum();
				    }else if(fromActivity == 51){
				    	FlowApplyActivity fa = (FlowApplyActivity)ct;
				    	fa.updateAnnexNum();
				    }
					break;
	             }
			   }
			});
			// The cancel button only closes the dialog.
			setNegativeButton(builder2).create().show();	
		}
	};
	
	private int getIndexDelete(String tag){
		for(int i=0;i<upLoadFiles.size();i++){
			if(upLoadFiles.get(i).equals(tag))
				return i;
		}
		return -1;
	}
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
	}
	
}
