/*
 * Reads the phone's contacts once in onCreate into contactsList, then shows that list through
 * MyBaseAdapter, which holds the same list object. A tap sends back the tapped row's name and
 * number together with the Index it was given, so the caller knows which row of its form to fill.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录: lists the phone's contacts with their numbers. Tapping one returns it to the contact
 * row Index of the customer form as contactsUserName and contactsUserNumber.
 */
public class CustomerContactsActivity extends BaseActivity {
	/**
	 * Read from the start extras and returned unchanged; it stays 0 when there are no extras.
	 */
	private int Index = 0;//联系人行的位置
	private ListView lv_contacts;
	private List<String[]> contactsList = new ArrayList<String[]>();//姓名、号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_contacts);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Index = bundle.getInt("Index");
		}
		init();
		// Filled before the adapter is set, so the first draw already has every row; the adapter
		// is never notified of later changes.
		listContacts();
		// The empty view shows when the query finds no numbers or returns a null cursor.
		lv_contacts.setEmptyView(findViewById(R.id.tv_customer_contacts_empty));
		lv_contacts.setAdapter(new MyBaseAdapter());
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("通讯录");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		lv_contacts = (ListView) findViewById(R.id.lv_customer_contacts);
	}

	@Override
	protected void initListener() {
		lv_contacts.setOnItemClickListener(ContactsItemClick);
	}

	//读取手机通讯录中的电话号码
	private void listContacts() {
		// Querying phone rows gives one entry per number, so a contact with two numbers appears
		// twice; rows come sorted by display name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the name and column 1 the number, following the projection's order.
				contactsList.add(new String[] { cursor.getString(0), cursor.getString(1) });
			}
			cursor.close();
		}
	}

	AdapterView.OnItemClickListener ContactsItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The starting intent is reused as the result, so its own extras go back alongside the
			// new ones.
			Intent intent = getIntent();
			intent.putExtra("Index", Index);
			intent.putExtra("contactsUserName", contactsList.get(position)[0]);
			intent.putExtra("contactsUserNumber", contactsList.get(position)[1]);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private class MyBaseAdapter extends ListViewAdapter<String[]> {
		MyBaseAdapter() {
			super(contactsList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when there is no recycled view; the texts are set on
				// every call.
				convertView = getLayoutInflater().inflate(R.layout.customer_contacts_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_customer_contacts_item_name)).setText(contactsList.get(position)[0]);
			((TextView) convertView.findViewById(R.id.tv_customer_contacts_item_number)).setText(contactsList.get(position)[1]);
			return convertView;
		}
	}
}
