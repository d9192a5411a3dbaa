/*
 * Shows the message-notification settings list: twelve rows of headers, toggles and two time rows
 * that sit under the do-not-disturb toggle. onCreate finds the ListView, fills NavigationList,
 * attaches MyAdapter and sets the title text. getView renders each row from one recycled container
 * by showing the layout for its item type. Toggling shows the new state in a Toast. Only the
 * toggle at position 3 changes other rows: it flips shouldShow on the start and end time rows and
 * refreshes the list. No toggle state is saved here.
 */
package com.oa.controller.act.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.oa.model.data.NavigationBean;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

public class Profile_Setting_MsgInformActivity extends ProfileBaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Rows in display order; the listener reaches rows 4 and 5 by index, so the order in initData
	 * must keep both time rows directly after the toggle at position 3.
	 */
	List<NavigationBean> NavigationList =new ArrayList<>();
	private ListView lv;
	private MyAdapter adapter=new MyAdapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mysetting);
		lv = (ListView)findViewById(R.id.lv_profile_main);
		// The list is filled before the adapter is attached, so the first layout pass sees all
		// twelve rows.
		initData();
		lv.setAdapter(adapter);
		
		TextView tv_title=(TextView) findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("应用设置");
	}
	
	// item types: 1 = header, 4 = toggle, 5 = tip
	private void initData() {		
		
		
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "接收通知", "", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "免扰时段", "", null, 0, false));
		// The start and end time rows are built with a false third argument, unlike every other
		// row.
		NavigationList.add(new NavigationBean(5, 0, false, "开始时间：", "22：00", null, 0, false));
		NavigationList.add(new NavigationBean(5, 0, false, "结束时间：", "08：00", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "开始后，手机在这个时间段内收到消息时，将不会有任何声音和震动", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "显示详情", "", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "开启后，通知将显示内容详情", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "震动", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "声音", "", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "当云签运行时，接收到新消息后的提示方式", "", null, 0, false));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	public  class MyAdapter extends BaseAdapter{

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
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout l1 = (LinearLayout) inflater.inflate(R.layout.common_listview_item, null);
				LinearLayout l2 = (LinearLayout) inflater.inflate(R.layout.common_listview_item_header, null);
				LinearLayout l3 = (LinearLayout) inflater.inflate(R.layout.common_listview_tip, null);
				LinearLayout l4 = (LinearLayout) inflater.inflate(R.layout.common_listview_nav_toggle, null);
				
				l1.addView(l2);
				l1.addView(l3);
				l1.addView(l4);
				convertView = l1;
				
				holder = new ViewHolder();

				holder.tv_nav = (TextView) l3.findViewById(R.id.tv_commonlist_item_tipname);
				holder.tv_nav_toggle = (TextView) l4.findViewById(R.id.tv_commonlist_item_navname);
				holder.tv_nav_rightTip =(TextView) l3.findViewById(R.id.tv_commonlist_item_tipcontent);
				holder.tv_nav_hui = (TextView) l2.findViewById(R.id.tv_commonlist_item_header);
				
				holder.l_head = l2;
				holder.l_nav = l3;
				holder.l_nav_toggle = l4;
				holder.mTogBtn=(ToggleButton) l4.findViewById(R.id.img_commonlist_item_toggle);
				// The tag carries the row position to the listener and is refreshed at each type 4
				// bind, because this listener is created only once for each inflated view.
				holder.mTogBtn.setTag(position);
				holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Displays the new checked state as the text "true" or "false".
						Toast.makeText(getApplicationContext(), isChecked+"", Toast.LENGTH_SHORT).show();
						
						// Example: checking the toggle at position 3 sets shouldShow on rows 4 and
						// 5, and notifyDataSetChanged reruns getView, so the start and end time
						// rows stop being hidden.
						if ((Integer) buttonView.getTag()==3) {
							
							NavigationList.get(4).setShouldShow(isChecked);
							NavigationList.get(5).setShouldShow(isChecked);
							adapter.notifyDataSetChanged();
						}
					}
				});
				
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();// 获取控件
			}
			//加载视图数据
			NavigationBean navBean =(NavigationBean)NavigationList.get(position);
			
			 switch (navBean.getItemType()) {

			case  1:						
								
				holder.l_head.setVisibility(View.VISIBLE);				
				holder.l_nav.setVisibility(View.GONE);				
				holder.l_nav_toggle.setVisibility(View.GONE);
				holder.tv_nav_hui.setText(navBean.getStrTheme()); 
				
				break;
				
			case  5: 
								
				holder.tv_nav.setText(navBean.getStrTheme()); 
				holder.tv_nav_rightTip.setText(navBean.getStrMemo());
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.VISIBLE);
				holder.l_nav_toggle.setVisibility(View.GONE);
				
				// A type 5 row with shouldShow false hides its tip layout again right after it was
				// made visible, leaving the row with no visible child.
				if (!navBean.isShouldShow()) {
					holder.l_nav.setVisibility(View.GONE);
				}
							
				break;
				
			case  4: 
 
				holder.tv_nav_toggle.setText(navBean.getStrTheme()); 
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.GONE);
				holder.l_nav_toggle.setVisibility(View.VISIBLE);
				// Refreshes the tag so a recycled toggle reports the position it is now bound to.
				holder.mTogBtn.setTag(position);
				 
				break;

			default:
				break;
			}
			
			return convertView;
		}

	
		
		/**
		 * Holds the child views found when a row is inflated, so rebinding skips findViewById.
		 */
		public final class ViewHolder {
			public View l_head;
			public View l_nav;
			public View l_nav_toggle;  
			public TextView tv_nav_hui;
			public TextView tv_nav; 
			public TextView tv_nav_rightTip; 
			
			public TextView tv_nav_toggle; 
			public ToggleButton mTogBtn;
			
		}
	}
	
	
	
	
}
