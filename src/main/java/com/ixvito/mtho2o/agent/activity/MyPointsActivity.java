/*
 * Loads the page named by the "url" extra into a WebView with JavaScript enabled; MainActivity
 * builds that extra from a "points" push.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvito.mtho2o.handheld.agent.R;

/**
 * The agent's points page, the web page given by the "url" extra.
 */
public class MyPointsActivity extends SecondActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_points);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getString(R.string.my_points_title));
		WebView wvContent = (WebView) findViewById(R.id.wv_content);
		wvContent.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wvContent.setWebViewClient(new WebViewClient());
		wvContent.loadUrl(getIntent().getStringExtra("url"));
	}
}
