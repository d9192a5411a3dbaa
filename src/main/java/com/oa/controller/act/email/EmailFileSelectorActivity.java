/*
 * Lets the user browse folders starting at a fixed storage root and returns the chosen file's path
 * to the caller as the "selectedFile" extra with RESULT_OK. currentParent holds the folder being
 * shown, and inflateListView rebuilds fileList from it. Below the root, index 0 of fileList is
 * currentParent itself, standing for "go up"; the click handler and the adapter both treat that
 * row specially by checking position 0 together with isShouldBack. If the root does not exist, no
 * adapter is attached and the list stays empty.
 */
package com.oa.controller.act.email;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.utils.FileUtils;
import com.qx.oa.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择器Activity
 */
public class EmailFileSelectorActivity extends Activity  {
	private ListView fileListView;//列表列
	private TextView tv_title;//标题
	/**
	 * Replaced with a new list on every refresh; the adapter's getView reads this field.
	 */
	private List<File> fileList = new ArrayList<File>();;
	private MyBaseAdapter adapter;
	private File currentParent;//当前文件目录
	// 用于保存SD卡的根目录
	private final File root = new File("/mnt/sdcard/");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_select_accessory_filelist);

		fileListView = (ListView)findViewById(R.id.listView_accessory_filelist);
		tv_title = (TextView) findViewById(R.id.txt_filelist_title_name);
		if (root.exists()) {
			currentParent = root;
			adapter = new MyBaseAdapter();
			fileListView.setAdapter(adapter);
			inflateListView();
		}
		// 为ListView的列表项的单击事件绑定事件监听器
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// At the root there is no "up" row, so position 0 is an ordinary folder and is
				// opened like any other.
				if(fileList.get(position).isFile())
				{//如果用户单击了文件，就选择
					Submit(fileList.get(position).getName());
				}
				else if (position == 0)
				{//如果点击的是第一项,即  "../"或者上一层文件目录
					if (isShouldBack()) // 不是根目录时，返回上一级
					{
						
						currentParent = currentParent.getParentFile();
						inflateListView();
					}
					else
					{//是根目录时，第一项是普通目录
						currentParent = fileList.get(position);
						inflateListView();
					}
					
				}
				else
				{//如果用户单击了列表项，就更新currentParent，再次刷新列表
					currentParent = fileList.get(position);
					inflateListView();
				}
			}
	   });
		//取消按钮事件
		findViewById(R.id.img_filelist_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();//取消选择文件，直接退出
			}
	     });
	
	
	
	
	}
	private void Submit(String fileName)
	{
		try {
			// The path is the canonical folder plus "/" plus the name; if resolving fails, the
			// error is only logged and the screen stays open.
			Toast.makeText(this, currentParent.getCanonicalPath()+"/"+fileName, Toast.LENGTH_SHORT).show();
			//传递用户所选择的文件的绝对路径返回到主页面
			Bundle bundle = new Bundle();
            bundle.putString("selectedFile", currentParent.getCanonicalPath()+"/"+fileName);
            Intent intent = this.getIntent();
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 判断当前目录是否不是根目录（即可返回上一级）
	private boolean isShouldBack()
	{
		try {
			// Canonical paths are compared, so "/mnt/sdcard/" and a resolved form of the same
			// folder count as equal; an I/O error returns false and the folder is treated as the
			// root.
			if (!currentParent.getCanonicalPath().equals(root.getCanonicalPath())) 
			{
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void inflateListView(){
		try {
			//显示当前目录的路径
			tv_title.setText(currentParent.getCanonicalPath());
			//获取当前目录下所有文件
			fileList = new ArrayList<File>();
			if(!currentParent.getCanonicalPath().equals(root.getCanonicalPath()))
			{
				// currentParent itself is added as the first entry; the list and click handler
				// show and treat it as the "go up" row.
				fileList.add(currentParent);//加一个返回上一级的选项
			}
			// listFiles returns null for an unreadable folder; then only the toast appears, and
			// below the root the "up" row is still listed so the user can leave.
			File[] currentFiles = currentParent.listFiles();
			if (currentFiles == null||currentFiles.length == 0) 
			{
				Toast.makeText(this, "当前路径不可访问或该路径下没有文件", Toast.LENGTH_SHORT).show();
			}
			else
			{
				for(File f : currentFiles)
				{
					fileList.add(f);
				}
			}
			// The new list is handed to the adapter; the order of entries is whatever listFiles
			// returns.
			adapter.notifyDataSetChangedEx(fileList);
		}  catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private class MyBaseAdapter extends ListViewAdapter {
		public MyBaseAdapter()
		{
			super(fileList);
		}	
		
		@SuppressLint({ "InflateParams", "DefaultLocale" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.email_select_accessory_filelist_item, null);
				holder = new ViewHolder();
				holder.iv_fileIcon = (ImageView)convertView.findViewById(R.id.img_accessory_filetype);
				holder.tv_filePathName = (TextView) convertView.findViewById(R.id.txt_accessory_filename);
				holder.tv_fileName =(TextView) convertView.findViewById(R.id.txt_accessory_fileitemname);
				holder.tv_filesize =(TextView) convertView.findViewById(R.id.txt_accessory_filesize);
				holder.v_path = convertView.findViewById(R.id.relativelayout_accessory_file);
				holder.v_file = convertView.findViewById(R.id.relativelayout_accessory_fileitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Folders use the path row and hide the file row; files do the reverse, because
			// recycled views may carry either state.
			if(fileList.get(position).isDirectory())
			{
				holder.v_path.setVisibility(View.VISIBLE);
				holder.v_file.setVisibility(View.GONE);
				holder.iv_fileIcon.setImageResource(R.drawable.icon_file_file);
				holder.tv_filePathName.setText(fileList.get(position).getName());
				// Index 0 below the root is the current folder, so it is relabelled as the "go up"
				// row.
				if(position == 0 && isShouldBack())
				{
				  holder.tv_filePathName.setText("返回上一级");
				  holder.iv_fileIcon.setImageResource(R.drawable.icon_file_back);
				}
			}
			else
			{
				String filename = fileList.get(position).getName();//获取文件名
				holder.v_path.setVisibility(View.GONE);
				holder.v_file.setVisibility(View.VISIBLE);
				String end = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase(); 
				holder.iv_fileIcon.setImageResource(FileUtils.getResourceId(end));
				
				holder.tv_fileName.setText(filename);
				holder.tv_filesize.setText(getFileSize(fileList.get(position)));
		    }
			
			return convertView;
		}

		public final class ViewHolder {
			public View v_path;
			public View v_file;
			public ImageView iv_fileIcon;
			public TextView tv_filePathName;
			public TextView tv_fileName;
			public TextView tv_filesize;
		}
	}
	
	/**
	 * 获取文件大小
	 */
	public static String getFileSize(File f) {
		// Sizes of 1 MB or more are shown in MB, 1 KB or more in KB, else in bytes. The digit
		// after the point counts whole eighths of the unit: 1572864 bytes gives 1 plus remainder
		// 524288, and 524288/131072 = 4, so "1.4MB". A remainder under one eighth still adds ".0",
		// e.g. 1025 bytes gives "1.0KB".
		String strResult="";
		String strKB="";
		long size = f.length();//文件大小
		if(size/(1024*1024)!=0)
		{
			strKB = size/(1024*1024)+"";//得到整数部分
			if(size%(1024*1024)!=0)
			{
				strKB +="."+size%(1024*1024)/(128*1024);//得到小数部分
			}
			strResult = strKB+"MB";
		}
		else if(size/(1024)!=0)
		{
			strKB = size/(1024)+"";//得到整数部分
			if(size%(1024)!=0)
			{
				strKB +="."+size%(1024)/128;//得到小数部分
			}
			strResult = strKB+"KB";
		}
		else
		{
			strKB = size/(1)+"";//得到整数部分
			strResult = strKB+"B";
		}
        return strResult;
    }
}
