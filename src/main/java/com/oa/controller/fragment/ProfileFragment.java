/*
 * Shows the signed-in user's profile menu as a list of spacer and navigation rows, and each
 * navigation row opens another activity for a result. refresh reads the current user from
 * OfficeApplication. When no user is there, it logs in again with the saved credentials and
 * rebuilds the rows in onResponse; otherwise it rebuilds them at once. initData fills
 * NavigationList, which MyAdapter reads on each notifyDataSetChanged. onItemClick, getView and
 * onActivityResult rely on fixed list positions and request codes.
 */
package com.oa.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.controller.act.KScoreActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.profile.Profile_EnterpriseActivity;
import com.oa.controller.act.profile.Profile_MyInfoActivity;
import com.oa.controller.act.profile.Profile_RecommendActivity;
import com.oa.controller.act.profile.Profile_Setting_Activity;
import com.oa.http.FileDownLoadAsyncTask;
import com.oa.model.data.NavigationBean;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.UserDigest;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends BaseFragment implements FileDownLoadAsyncTask.FileDownLoadListener,AdapterView.OnItemClickListener 
{
	ListView mListView;
	/**
	 * Shared by initData, the adapter and onItemClick. Indexes here are list positions, so
	 * reordering rows changes what the position 1 and 7 checks in onItemClick and getView point
	 * at.
	 */
	List<NavigationBean> NavigationList = new ArrayList<NavigationBean>();
	MyAdapter adapter = new MyAdapter();
	private boolean hidden;
	
	/**
	 * Set by refresh or by a login response. initData reads its name without a null check, so
	 * initData is only called once this is non-null.
	 */
	private UserBean localuser;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_mysetting, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(TAG,"onActivityCreated = "+savedInstanceState);
        ((TextView)getView().findViewById(R.id.txt_navigatiobar_title)).setText("我");
		mListView =(ListView)getView().findViewById(R.id.lv_profile_main);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}
	
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
		// Rebuilds the rows each time the fragment is shown, so changes to the user made elsewhere
		// appear.
		if(!hidden)
		{
			refresh();
		}
	}
	
	private void initData()
	{
		// Cleared first so that repeated refreshes do not append a second copy of every row.
		NavigationList.clear();
		NavigationList.add(new NavigationBean(1,0,true,"","",null,0,false));
		// Position 1 is the user row. getView draws the avatar and localuser's name for it instead
		// of the bean's icon and text.
		NavigationList.add(new NavigationBean(2,0,true,localuser.getRealName(),"",Profile_MyInfoActivity.class,132,false));
		NavigationList.add(new NavigationBean(1,0,true,"","",null,0,false));
		
		NavigationList.add(new NavigationBean(2,R.drawable.icon_profile_company,false,"公司","",Profile_EnterpriseActivity.class,130,true));
		NavigationList.add(new NavigationBean(2,R.drawable.icon_profile_kscore,true,"K积分","",KScoreActivity.class,0,false));
		
		NavigationList.add(new NavigationBean(1,0,true,"","",null,0,false));
		
		
		NavigationList.add(new NavigationBean(2,R.drawable.icon_profile_setting,true,"设置","",Profile_Setting_Activity.class,134,true));
		// Position 7. onItemClick opens this chat with a fixed userId extra instead of using the
		// row's own intent.
		NavigationList.add(new NavigationBean(2,R.drawable.icon_profile_help,true,"在线客服","",ChatActivity.class,301,true));
		NavigationList.add(new NavigationBean(1,0,false,"","",null,0,false));
		
        NavigationList.add(new NavigationBean(2,R.drawable.icon_profile_recommend,true,"推荐给好友","",Profile_RecommendActivity.class,133,true));
        
        NavigationList.add(new NavigationBean(1,0,false,"","",null,0,false));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		NavigationBean navigation=NavigationList.get(position);
		// Rows built with a null class, as the spacers are here, ignore clicks.
		if (navigation!=null&&navigation.getCls()!=null) 
		{
			Intent targetIntent = new Intent(getActivity(),navigation.getCls());
			// The user row passes a UserDigest built from localuser under "UserDetail". Fields it
			// has no value for are filled with empty strings and 0.
			if(position==1)
			{
				UserDigest user=new UserDigest(localuser.getId(),localuser.getRealName(),
						"","","",localuser.getPhone(),localuser.getHeadPortrait(),0,"");
				Bundle bundle = new Bundle();
				bundle.putSerializable("UserDetail", user);
				bundle.putString("DepName", "详情");
				targetIntent.putExtras(bundle);
				// The request code is the row's activity id, for example 132 for this row.
				// onActivityResult acts only on 134 and 301.
				startActivityForResult(targetIntent, navigation.getActivity_id());
			}
			else if(position==7)
			{
				// Chat always uses request code 301, so returning from it switches MainActivity to
				// its message fragment.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId","1");
				startActivityForResult(intent,301);
			}
			else
			startActivityForResult(targetIntent, navigation.getActivity_id());
		}
	}
	
	
	public class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return NavigationList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return NavigationList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0; onItemClick looks rows up by position, not by id.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder=null;
			NavigationBean navigation;
			// Each new row view holds both layouts, navigation at index 0 and header at index 1.
			// Visibility is then toggled per row type, so one recycled view can serve either type.
			if(convertView==null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView=inflater.inflate(R.layout.common_listview_item, null);
				
				holder= new ViewHolder();
				holder.view_nav=inflater.inflate(R.layout.common_listview_nav,null);
				holder.view_header=inflater.inflate(R.layout.common_listview_item_header,null);
				((LinearLayout)convertView).addView(holder.view_nav,0);
				((LinearLayout)convertView).addView(holder.view_header,1);
				holder.ll_header_text=(View)convertView.findViewById(R.id.ll_commonlist_item_header);
				holder.tv_nav=(TextView)convertView.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav=(ImageView)convertView.findViewById(R.id.img_commonlist_item_logo);
				holder.view_line=(View)convertView.findViewById(R.id.view_commonlist_item);
				convertView.setTag(holder);
			}
			else
			{
				holder= (ViewHolder) convertView.getTag();
			}
			
			navigation=NavigationList.get(position);
			// Type 1 is a spacer: a header block with its text hidden, or nothing when shouldShow
			// is false. Type 2 is a navigation row. Any other type leaves the recycled view as it
			// was.
			switch (navigation.getItemType()) 
			{
			case 1:
				holder.view_nav.setVisibility(View.GONE);
				if(!navigation.isShouldShow())
				{
					holder.view_header.setVisibility(View.GONE);
				}
				else
				{
					holder.view_header.setVisibility(View.VISIBLE);
					holder.ll_header_text.setVisibility(View.GONE);
				}
				break;
			case 2:
				holder.view_header.setVisibility(View.GONE);
				holder.view_nav.setVisibility(View.VISIBLE);
				// The user row loads the avatar through Picasso, showing default_avatar until it
				// arrives, and hides its divider line.
				if(position==1)
				{
					Log.e(TAG, "更新图片");
					Picasso.with(context)
					.load(OfficeApplication.getInstance().getMyAvatar())
					.placeholder(R.drawable.default_avatar)
					.into(holder.img_nav);
					holder.tv_nav.setText(localuser.getRealName());
					holder.view_line.setVisibility(View.GONE);
				}
				else
				{
					holder.img_nav.setImageResource(navigation.getImgId());
					holder.tv_nav.setText(navigation.getStrTheme());
					// The line is set both ways because a recycled view may still carry another
					// row's state.
					if(!navigation.isShowLine())
					holder.view_line.setVisibility(View.GONE);
					else
						holder.view_line.setVisibility(View.VISIBLE);
				}
				// Checked after the row is filled, so a type 2 row with shouldShow false still
				// collapses.
				if(!navigation.isShouldShow())
				{
					holder.view_nav.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			
			return convertView;
		}
		public final class ViewHolder
		{
			public View view_header;
			public View ll_header_text;
			public ImageView img_nav;
			public TextView tv_nav;
			public View view_nav;
			public View view_line;
		}
	}

	@Override
	public void refresh() 
	
	{
		try 
		{
			// Any exception here, such as getUserExt returning null, is caught and printed, and
			// the list is left unchanged.
			localuser=OfficeApplication.getInstance().getUserExt().getUser();
			System.out.println("........................."+localuser);
			if(localuser == null){
				// With no user in the application, it logs in again. The rows are rebuilt in
				// onResponse when request 5 succeeds.
				autoLogin();
			}else{
				initData();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		// When Settings returns RESULT_OK, the user is logged out through MainActivity; other
		// results do nothing.
		case 134:
			if (resultCode == Activity.RESULT_OK) 
			{
				((MainActivity)getActivity()).onLogout(null);
			}
			break;
			
		case 301:
				MainActivity ma=(MainActivity) getActivity();
				ma.showMsgFragment();
			break;

		default:
			break;
		}
		// Redraws after every result so that a changed avatar or name shows.
		adapter.notifyDataSetChanged();
	}

	
	
	
	
	/**
	 * 基于账号密码的自动重新登录
	 */

	private void autoLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.user.loginName",PreferenceUtil.getLoginUserName());
		params.put("param.user.loginPassword",PreferenceUtil.getLoginPassword());
		
		// Request id 5 ties the answer to the case 5 branch in onResponse.
		Login(5, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		
		// A negative code means failure. Its description is shown as a toast and no state changes.
		if(response.getCode()<0)
		{
			Toast.makeText(context, response.getDesc(),Toast.LENGTH_SHORT).show();
		}
		else 
		{
			switch (requestId) 
			{
			
			case 5:
				UserExtend user = (UserExtend) response.getData();
				localuser=user.getUser();
				// Stores the user extension in the application so later refresh calls find it
				// without logging in again.
				OfficeApplication.getInstance().setUserExt(user);
				initData();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}	
		
	}
	
	@Override
	public void OnFileDownloadFinish(String TipMessage) {
		// A message that does not contain "error" is treated as the downloaded file's path.
		if (TipMessage.indexOf("error") < 0 ) {
			BitmapFactory.decodeFile(TipMessage);
		}else{
			Toast.makeText(getActivity().getApplicationContext(),"头像下载失败 "+ TipMessage,  Toast.LENGTH_SHORT).show();
		}
		
		
	}
}
