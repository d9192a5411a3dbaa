/*
 * Shows the general settings screen: a header, a toggle backed by PreferenceUtil's OpenReceiver
 * flag, an explanatory header and two navigation text rows. onCreate sets the title, builds
 * NavigationList, attaches TongyongAdapter and registers the activity itself as the item-click
 * handler. The adapter reuses one container holding header, navigation and toggle layouts and
 * shows the one that matches each item type. Clicks are dispatched by list position, so the order
 * set up in initData decides which row triggers an action.
 */
package com.oa.controller.act.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oa.model.data.DataCleanManager;
import com.oa.model.data.NavigationBean;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

public class Profile_Setting_CommonActivity extends ProfileBaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Rows in display order; positions 0 to 4 are header, toggle, explanatory header, image-cache
	 * row, chat-record row.
	 */
	List<NavigationBean> NavigationList =new ArrayList<>();
	private ListView lv;
	private TongyongAdapter adapter=new TongyongAdapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mysetting);		
		initNavigatiobar();
		initData();
		lv = (ListView)findViewById(R.id.lv_profile_main);	
		lv.setAdapter(adapter);
		// The activity handles list clicks itself through onItemClick below.
		lv.setOnItemClickListener(this);
	}

	protected void initNavigatiobar() 
	{
		TextView tv_title=(TextView) findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("通用");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}
	
	// item types: 1 = header, 3 = navigation text, 4 = toggle
	private void initData() {		
		
		
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "听筒设置", "", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "开启后，将使用听筒播放语音消息", "", null, 0, false));
		// Position 3, the row that onItemClick treats as the cache-clearing action.
		NavigationList.add(new NavigationBean(3, 0, true, "清除图片缓存", "", null, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "清空聊天记录", "", null, 0, false));
	}
	
	
	public  class TongyongAdapter extends BaseAdapter{

		@Override
		public int getCount() {		
			return NavigationList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When no view is passed in, the four layouts are inflated and nested once; recycled
			// views take their holder from the tag instead.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout l1 = (LinearLayout) inflater.inflate(R.layout.common_listview_item, null);
				LinearLayout l2 = (LinearLayout) inflater.inflate(R.layout.common_listview_item_header, null);
				LinearLayout l3 = (LinearLayout) inflater.inflate(R.layout.common_listview_nav_tv, null);
				LinearLayout l4 = (LinearLayout) inflater.inflate(R.layout.common_listview_nav_toggle, null);
				
				l1.addView(l2);
				l1.addView(l3);
				l1.addView(l4);
				convertView = l1;
				
				holder = new ViewHolder();

				holder.tv_nav_hui = (TextView) l2.findViewById(R.id.tv_commonlist_item_header);
				holder.tv_nav = (TextView) l3.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav =(ImageView) l3.findViewById(R.id.img_commonlist_item_arrowright);
				holder.view_line =  l3.findViewById(R.id.view_commonlist_item_nav_tv);
				
				holder.tv_nav_toggle = (TextView) l4.findViewById(R.id.tv_commonlist_item_navname);
				
				holder.l_head = l2;
				holder.l_nav = l3;
				holder.l_nav_toggle = l4;
				holder.mTogBtn=(ToggleButton) l4.findViewById(R.id.img_commonlist_item_toggle);
				// This listener uses the final position parameter of the getView call that created
				// the view; case 1 writes the OpenReceiver preference.
				holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						switch (position) {
						case 1:
							PreferenceUtil.setOpenReceiver(isChecked);
							break;
						default:
							break;
						}
						
					}
				});
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			NavigationBean navBean =(NavigationBean) NavigationList.get(position);
			
			switch (navBean.getItemType()) {

			case 	1:
				holder.l_head.setVisibility(View.VISIBLE);				
				holder.l_nav.setVisibility(View.GONE);				
				holder.l_nav_toggle.setVisibility(View.GONE);
				holder.tv_nav_hui.setText(navBean.getStrTheme()); 					
				break;
				
			case 	 3:						
				// The divider under a navigation row follows that row's showLine flag.
				if (!navBean.isShowLine()) {				
					holder.view_line.setVisibility(View.GONE);
				}else {
					holder.view_line.setVisibility(View.VISIBLE);
				}					
				holder.tv_nav.setText(navBean.getStrTheme()); 					
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.VISIBLE);
				holder.l_nav_toggle.setVisibility(View.GONE);
							
				break;
				
			case  4:
				holder.tv_nav_toggle.setText(navBean.getStrTheme()); 
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.GONE);
				holder.l_nav_toggle.setVisibility(View.VISIBLE);
				
				// Only position 1 has a saved state, read back from PreferenceUtil so the toggle
				// matches the stored value on every bind.
				switch (position) {
					case 1:					
						holder.mTogBtn.setChecked(PreferenceUtil.isOpenReceiver());
						break;
	
					default:
						break;
				}
				break;

			default:
				break;
			}
			
			return convertView;
		}

	
		
		/**
		 * Holds the child views looked up when a row is first inflated.
		 */
		public final class ViewHolder {
			public View l_head;
			public View l_nav;
			public View l_nav_toggle; 
			public View view_line; 
			
			public TextView tv_nav_hui;
			public TextView tv_nav; 
			public TextView tv_nav_toggle; 
			public ToggleButton mTogBtn;
			public ImageView img_nav;
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 3 clears both the internal and the external cache through DataCleanManager;
		// every other position falls through to default.
		switch (position) {
		case 3:			
			DataCleanManager.cleanInternalCache(context);
			DataCleanManager.cleanExternalCache(context);
			break;
		default:
			break;
		}
	}
	
}
