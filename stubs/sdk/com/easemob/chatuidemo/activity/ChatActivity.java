/*
 * Stand-in for the Easemob demo's activity.ChatActivity: the chat screen, built in code. Extras:
 * "userId" (String) for a one-to-one chat, or "chatType" (int, 2 = group) with "groupId" (String).
 * The title shows the user's nick (from the employee list) or the group's name, falling back to
 * the id; the text typed into the input is sent with "发送" into that conversation of the
 * EMChatManager stand-in, and the conversation's messages are listed above the input. Views carry
 * tags for lookup: chat_title, chat_list, chat_input, chat_send.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opens a chat with the user or group named by the intent extras, builds its screen in code, and
 * lists that conversation's messages from the chat manager, reloading them on each resume and
 * after each send. Unlike the demo's chat screen, which inflates a layout and handles voice, image
 * and other message kinds, this one only sends and shows text messages.
 */
public class ChatActivity extends Activity {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	private String toChatId;
	private TextView titleView;
	private ListView listView;
	private EditText inputView;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		toChatId = chatType == CHATTYPE_GROUP ? getIntent().getStringExtra("groupId")
				: getIntent().getStringExtra("userId");
		if (toChatId == null || toChatId.length() == 0) {
			Toast.makeText(this, "没有聊天对象", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(buildView());
		titleView.setText(chatTitle(chatType == CHATTYPE_GROUP, toChatId));
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			refresh();
		}
	}

	/** The name shown for a conversation: the user's nick or the group's name, else the id. */
	static String chatTitle(boolean group, String id) {
		if (group) {
			EMGroup found = EMGroupManager.getInstance().getGroup(id);
			if (found == null) {
				try {
					found = EMGroupManager.getInstance().getGroupFromServer(id);
				} catch (EaseMobException e) {
					found = null;
				}
			}
			return found != null && found.getGroupName() != null && found.getGroupName().length() > 0
					? found.getGroupName() : id;
		}
		User user = UserUtils.getUserInfo(id);
		return user != null && user.getNick() != null && user.getNick().length() > 0 ? user.getNick() : id;
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF2D6CB5);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView = new TextView(this);
		titleView.setTag("chat_title");
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(this);
		listView.setTag("chat_list");
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setDividerHeight(0);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(this);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		inputBar.setGravity(Gravity.CENTER_VERTICAL);
		inputBar.setBackgroundColor(0xFFEEEEEE);
		inputView = new EditText(this);
		inputView.setTag("chat_input");
		inputView.setHint("输入消息");
		inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setTag("chat_send");
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		inputBar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	private void sendText() {
		String text = inputView.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			EMChatManager.getInstance().sendMessage(
					EMMessage.createTxtSendMessage(text, toChatId, chatType == CHATTYPE_GROUP));
		} catch (EaseMobException e) {
			Toast.makeText(this, "发送失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		inputView.setText("");
		refresh();
		listView.setSelection(adapter.getCount() - 1);
	}

	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatId, chatType == CHATTYPE_GROUP);
		adapter.setMessages(conversation.getAllMessages());
	}

	private static class MessageAdapter extends BaseAdapter {
		private final Context context;
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		private List<EMMessage> messages = new ArrayList<EMMessage>();

		MessageAdapter(Context context) {
			this.context = context;
		}

		void setMessages(List<EMMessage> messages) {
			this.messages = messages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad / 2, pad, pad / 2);
				TextView sender = new TextView(context);
				sender.setTextColor(0xFF888888);
				sender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				row.addView(sender);
				TextView body = new TextView(context);
				body.setTextColor(Color.BLACK);
				body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				body.setTypeface(Typeface.DEFAULT);
				row.addView(body);
			}
			EMMessage message = getItem(position);
			boolean mine = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView sender = (TextView) row.getChildAt(0);
			TextView body = (TextView) row.getChildAt(1);
			String name = mine ? "我" : chatTitle(false, message.getFrom());
			sender.setText(name + "  " + timeFormat.format(new Date(message.getMsgTime())));
			body.setText(message.getText());
			body.setBackgroundColor(mine ? 0xFFCDE8C2 : 0xFFE8E8E8);
			return row;
		}
	}
}
