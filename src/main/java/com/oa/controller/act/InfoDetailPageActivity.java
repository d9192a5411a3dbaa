/*
 * Loads one article by the id in its start intent and shows it. The request is sent right after
 * init, and onResponse fills the title, date and web view from the returned JSON object.
 */
package com.oa.controller.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情: the article of extra ArticleId (request 33 getArticleContentByArticleId), its title, date and
 * HTML content.
 */
public class InfoDetailPageActivity extends BaseActivity {
	private TextView tv_title;
	private TextView tv_date;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infodetail);
		// init binds the views that onResponse later writes to.
		init();
		getArticleContent();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("资讯详情");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		tv_title = (TextView) findViewById(R.id.txt_infodetail_title);
		tv_date = (TextView) findViewById(R.id.txt_infodetail_date);
		webView = (WebView) findViewById(R.id.webview_infodetail);
	}

	private void getArticleContent() {
		Map<String, String> map = new HashMap<String, String>();
		// A missing ArticleId extra sends 0 as the id.
		map.put("param.refId", "" + getIntent().getIntExtra("ArticleId", 0));
		callService(33, map);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Any negative code shows the server's description and stops; zero and positive codes fall
		// through to the request switch.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 33:
			JSONObject article = (JSONObject) response.getData();
			tv_title.setText(article.getString("name"));
			tv_date.setText(article.getString("date"));
			// The base URL lets relative links and images in the HTML resolve against the server;
			// the content is rendered as UTF-8 HTML.
			webView.loadDataWithBaseURL("http://api.oa.example/oaPlat/", article.getString("content"), "text/html", "utf-8", null);
			break;
		}
	}
}
