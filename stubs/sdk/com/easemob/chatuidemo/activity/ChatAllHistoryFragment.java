/*
 * Stand-in for the Easemob demo's activity.ChatAllHistoryFragment: the messages tab, built in
 * code. It lists the logged-in user's conversations of the EMChatManager stand-in that hold
 * messages, newest first, each row the user's nick or group name and the last message; a row opens
 * ChatActivity for that conversation. refresh() reloads the list; it also reloads when the
 * fragment is shown again or resumed. Views carry tags: chat_history_list, chat_history_empty.
 */
package com.easemob.chatuidemo.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAllHistoryFragment extends Fragment {
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(context);
		title.setText("消息");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(0xFF2D6CB5);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		listView.setTag("chat_history_list");
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView empty = new TextView(context);
		empty.setTag("chat_history_empty");
		empty.setText("暂无会话");
		empty.setTextColor(0xFF888888);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		listView.setEmptyView(empty);

		adapter = new ConversationAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (conversation.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
		refresh();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/** Reloads the conversations from the chat stand-in. */
	public void refresh() {
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ConversationAdapter extends BaseAdapter {
		private final Context context;
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

		ConversationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows only the name and the last message with its time, while the Easemob
		 * demo's list rows also show an avatar and an unread count.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				TextView name = new TextView(context);
				name.setTextColor(Color.BLACK);
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				name.setTypeface(Typeface.DEFAULT_BOLD);
				row.addView(name);
				TextView last = new TextView(context);
				last.setTextColor(0xFF666666);
				last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				last.setSingleLine(true);
				row.addView(last);
			}
			EMConversation conversation = getItem(position);
			EMMessage message = conversation.getLastMessage();
			((TextView) row.getChildAt(0)).setText(ChatActivity.chatTitle(conversation.isGroup(),
					conversation.getUserName()));
			((TextView) row.getChildAt(1)).setText(message == null ? ""
					: message.getText() + "  " + timeFormat.format(new Date(message.getMsgTime())));
			return row;
		}
	}
}
