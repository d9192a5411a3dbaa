/*
 * Implements a plus/minus day counter as a LinearLayout that inflates its own child layout once
 * XML inflation finishes. The text view holds the count as a decimal string that starts at "1".
 * The plus icon adds one to it, and the minus icon subtracts one but stops at 0. A text watcher
 * turns the minus icon gray whenever the text reads "0" and black otherwise.
 */
package com.oa.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qx.oa.R;

/**
 * 天数的增减控件自定义类
 */
public class AddFlow2_num extends LinearLayout {
	private TextView mText;
	private ImageView bAdd, bReduce;

	/**
	 * Only the XML constructor exists, so the children are added in onFinishInflate, which runs
	 * only when this view is built from a layout file.
	 */
	public AddFlow2_num(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 将layout布局加入当前类中
		LayoutInflater.from(this.getContext()).inflate(
				R.layout.listview_widget_plusminus_linearlayout, this);
		// 控件布局的初始化
		init_widget();
		// Must come after init_widget, because the listeners use the three fields that it assigns.
		addListener();
	}

	public void init_widget() {
		mText = (TextView) findViewById(R.id.formwork_detail_right);
		bAdd = (ImageView) findViewById(R.id.predict_days_plus);
		bReduce = (ImageView) findViewById(R.id.predict_days_minus);

		mText.setText("1");
	}

	public void addListener() {
		bAdd.setOnClickListener(new View.OnClickListener() {// 数字加一
					@Override
					public void onClick(View v) {
						bAdd.setImageResource(R.drawable.icon_plusminus_add_black);
						// The count is parsed back from the text on every click; text that is not
						// a plain integer makes Integer.valueOf throw.
						int i = Integer
								.valueOf(mText.getText().toString());
						i++;
						mText.setText(Integer.toString(i));
					}
				});

		bReduce.setOnClickListener(new View.OnClickListener() {// 数字减一

					@Override
					public void onClick(View v) {
						int i = Integer
								.valueOf(mText.getText().toString());
						i--;
						// The check reads the text before the change. At "1" it still writes "0",
						// and the watcher then turns the icon gray. At "0" the text stays as it
						// is, so the count never goes below zero through these buttons.
						if (!mText.getText().toString().equals("0")) {
							bReduce.setImageResource(R.drawable.icon_plusminus_reduce_black);
							mText.setText(Integer.toString(i));
						} else {
							bReduce.setImageResource(R.drawable.icon_plusminus_reduce_gray);
						}
					}
				});

		mText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each setText made once the listeners are attached, so the minus
				// icon's color follows the text whichever button changed it.
				if (!mText.getText().toString().equals("0")) {
					bReduce.setImageResource(R.drawable.icon_plusminus_reduce_black);
				} else {
					bReduce.setImageResource(R.drawable.icon_plusminus_reduce_gray);
				}
			}
		});
	}
}
