/*
 * Loads a page in a WebView with JavaScript on and exposes a RegResult object to its scripts under
 * the name android. The back key walks back through the page history before it closes the screen.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oa.model.data.vo.digest.RegResultDigest;
import com.qx.oa.R;

/**
 * 网页: shows extra realPath under the title extra. A page that registers an account hands its
 * login back through window.android.regResult(loginName, loginPass).
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// Registered before loadUrl, so the page's scripts can find it from the first load.
		webView.addJavascriptInterface(new RegResult(), "android");
		webView.loadUrl(getIntent().getStringExtra("realPath"));
	}

	@Override
	protected void initNavigatiobar() {
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void bindView() {
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private class RegResult {
		@JavascriptInterface
		public void regResult(String loginName, String loginPass) {
			RegResultDigest regResultDigest = new RegResultDigest();
			regResultDigest.setLoginName(loginName);
			regResultDigest.setLoginPass(loginPass);
			// The page calls this on a WebView background thread; it only sets the result and
			// finishes, returning the login in a RegResultDigest under regResultDigest.
			setResult(RESULT_OK, new Intent().putExtra("regResultDigest", regResultDigest));
			finish();
		}
	}
}
