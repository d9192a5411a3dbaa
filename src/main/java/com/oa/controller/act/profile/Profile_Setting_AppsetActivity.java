/*
 * Builds a settings list with three toggle rows, for automatic check-in and for check-in and
 * check-out reminders, where each reminder toggle is followed by a reminder-time row. onCreate
 * sets up the title bar, fills NavigationList through initData, then attaches MyAdapter. getView
 * renders every row from one recycled container by showing the header, tip or toggle layout that
 * matches the item type. Toggles save their state through PreferenceUtil. The two reminder toggles
 * also show or hide the row below them by changing the shared list and calling
 * notifyDataSetChanged. Rows are identified by list position, so the listener and the binding code
 * both depend on the order built in initData.
 */
package com.oa.controller.act.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oa.model.data.NavigationBean;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

public class Profile_Setting_AppsetActivity extends ProfileBaseActivity{
	/**
	 * Rows in display order, shared by initData, the adapter and the toggle listener; their
	 * indexes are the positions switched on in getView and onCheckedChanged.
	 */
	List<NavigationBean> NavigationList =new ArrayList<>();
	private ListView lv;
	private MyAdapter adapter=new MyAdapter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mysetting);		
		initNavigatiobar();
		// initData runs before setAdapter, so the first layout pass already sees all eight rows
		// without a notifyDataSetChanged call.
		initData();
		lv = (ListView)findViewById(R.id.lv_profile_main);	
		lv.setAdapter(adapter);
		
	}

	/**
	 * Sets the title text and makes both the cancel frame and its image button visible.
	 */
	protected void initNavigatiobar() 
	{
		TextView tv_title=(TextView) findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("应用设置");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}
	
	// item types: 1 = header, 4 = toggle, 5 = tip
	private void initData() {		
		
		
		// Resulting positions: 0 header, 1 auto check-in toggle, 2 explanatory header, 3 check-in
		// reminder toggle, 4 its reminder-time row, 5 header, 6 check-out reminder toggle, 7 its
		// reminder-time row; cases 1, 3 and 6 in the adapter assume exactly this order.
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "自动签到", "", null, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "上班前1小时~上班后1小时，如果在签到范围内，无需进入云签，将自动上班签到", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "上班提醒", "", null, 0, false));
		// The branches differ only in the third constructor argument, which follows the saved
		// check-in reminder flag, so row 4 starts in step with the toggle at position 3.
		if (PreferenceUtil.isAlertCheckin()) {		
		NavigationList.add(new NavigationBean(5, 0, true, "提醒时间", "上班前15分钟", null, 0, false));
		}else {
			NavigationList.add(new NavigationBean(5, 0,false, "提醒时间", "上班前15分钟", null, 0, false));
		}
		
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0, false));
		NavigationList.add(new NavigationBean(4, 0, true, "下班提醒", "", null, 0, false));
		// Same pattern for the check-out reminder: row 7 starts in step with the saved flag behind
		// the toggle at position 6.
		if (PreferenceUtil.isAlertCheckout()) {
			NavigationList.add(new NavigationBean(5, 0, true, "提醒时间", "下班后5分钟", null, 0, false));
		}else {
			NavigationList.add(new NavigationBean(5, 0,false, "提醒时间", "下班后5分钟", null, 0, false));
		}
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
			// A new row inflates the outer container plus all three child layouts once; later
			// calls reuse it through the ViewHolder kept in its tag.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout l1 = (LinearLayout) inflater.inflate(R.layout.common_listview_item, null);
				LinearLayout l2 = (LinearLayout) inflater.inflate(R.layout.common_listview_item_header, null);
				LinearLayout l3 = (LinearLayout) inflater.inflate(R.layout.common_listview_tip, null);
				LinearLayout l4 = (LinearLayout) inflater.inflate(R.layout.common_listview_nav_toggle, null);
				
				// All three layouts live in one container, so any recycled view can render any
				// item type just by switching child visibility.
				l1.addView(l2);
				l1.addView(l3);
				l1.addView(l4);
				convertView = l1;
				
				holder = new ViewHolder();

				holder.tv_nav = (TextView) l3.findViewById(R.id.tv_commonlist_item_tipname);
				holder.tv_nav_toggle = (TextView) l4.findViewById(R.id.tv_commonlist_item_navname);
				holder.tv_nav_rightTip =(TextView) l3.findViewById(R.id.tv_commonlist_item_tipcontent);
				holder.tv_nav_hui = (TextView) l2.findViewById(R.id.tv_commonlist_item_header);
				holder.view_line_tip = l3.findViewById(R.id.view_commonlist_item_tip);
				holder.view_line_toggle = l4.findViewById(R.id.view_commonlist_item_toggle);
				
				holder.l_head = l2;
				holder.l_nav = l3;
				holder.l_nav_toggle = l4;
				holder.mTogBtn=(ToggleButton) l4.findViewById(R.id.img_commonlist_item_toggle);
				// The listener is attached once per inflated view and cannot rely on the position
				// of that first call, so it reads the tag, which getView refreshes on every bind.
				holder.mTogBtn.setTag(position);
				holder.mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int position = (Integer) buttonView.getTag();
						switch (position) {
						case 1:
							PreferenceUtil.setAutoCheckin(isChecked);
							break;
						case 3:
							// Example: checking the toggle at position 3 sets shouldShow on row 4
							// and showLine on row 3, so the reminder-time row and the divider
							// above it appear after the refresh; unchecking hides both.
							NavigationList.get(position+1).setShouldShow(isChecked);
							if (isChecked) {
								NavigationList.get(position).setShowLine(true);
								}else {
									
									NavigationList.get(position).setShowLine(false);
								}
							adapter.notifyDataSetChanged();
							PreferenceUtil.setAlertCheckin(isChecked);
							break;
						
						case 6:
							NavigationList.get(position+1).setShouldShow(isChecked);
							if (isChecked) {
								NavigationList.get(position).setShowLine(true);
								}else {
									
									NavigationList.get(position).setShowLine(false);
								}
							adapter.notifyDataSetChanged();
							PreferenceUtil.setAlertCheckout(isChecked);
							break;

						default:
							break;
						}
						
						
					}
				});
				
				// Stores the holder so the else branch can recover the cached child views without
				// calling findViewById again.
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			NavigationBean navBean =(NavigationBean)NavigationList.get(position);
			
			 switch (navBean.getItemType()) {

			case  1:						
								
				holder.l_head.setVisibility(View.VISIBLE);				
				holder.l_nav.setVisibility(View.GONE);				
				holder.l_nav_toggle.setVisibility(View.GONE);
				holder.tv_nav_hui.setText(navBean.getStrTheme()); 
				
				break;
				
			case  5: 
				
				// The divider under a tip row follows that row's showLine flag.
				if (!navBean.isShowLine()) {
				
					holder.view_line_tip.setVisibility(View.GONE);
				}else {
					holder.view_line_tip.setVisibility(View.VISIBLE);
				}
				
				holder.tv_nav.setText(navBean.getStrTheme()); 
				holder.tv_nav_rightTip.setText(navBean.getStrMemo());
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.VISIBLE);
				holder.l_nav_toggle.setVisibility(View.GONE);
				
				// A row whose shouldShow is false also loses its tip layout, leaving its container
				// with no visible child.
				if (!navBean.isShouldShow()) {
					holder.l_nav.setVisibility(View.GONE);
				}
				
							
				break;
				
			case  4:
				
				if (!navBean.isShowLine()) {
					
					holder.view_line_toggle.setVisibility(View.GONE);
				}else {
					holder.view_line_toggle.setVisibility(View.VISIBLE);
				}
				holder.tv_nav_toggle.setText(navBean.getStrTheme()); 
				
				holder.l_head.setVisibility(View.GONE);				
				holder.l_nav.setVisibility(View.GONE);
				holder.l_nav_toggle.setVisibility(View.VISIBLE);
				
				// The tag must be updated before setChecked, because setChecked fires
				// onCheckedChanged when the state changes, and the listener picks the preference
				// to write from this tag.
				holder.mTogBtn.setTag(position);
				switch (position) {
				case 1:					
					holder.mTogBtn.setChecked(PreferenceUtil.isAutoCheckin());
					break;
				case 3:					
					holder.mTogBtn.setChecked(PreferenceUtil.isAlertCheckin());
					break;
				case 6:					
					holder.mTogBtn.setChecked(PreferenceUtil.isAlertCheckout());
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
		 * Caches the child views found when a row is inflated, so rebinding only sets text and
		 * visibility.
		 */
		public final class ViewHolder {
			public View l_head;
			public View l_nav;
			public View l_nav_toggle; 
			public View view_line_tip; 
			public View view_line_toggle; 
			
			public TextView tv_nav_hui;
			public TextView tv_nav; 
			public TextView tv_nav_rightTip; 
			
			public TextView tv_nav_toggle; 
			public ToggleButton mTogBtn;
			
		}
	}
	
	
	
	
}
