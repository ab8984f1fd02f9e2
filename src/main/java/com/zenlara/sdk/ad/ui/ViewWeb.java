/*
 * Builds a full-page web ad screen: a white title bar with a back image and the title, and a
 * WebView under it that loads the page. The title and page address come from the "title" and "url"
 * extras of the Activity's launching Intent. The layout is built once in the constructor, and
 * getView returns that same layout.
 */
package com.zenlara.sdk.ad.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlara.sdk.ad.AdConfigConst;
import com.zenlara.sdk.ad.utils.DimenUtil;
import com.zenlara.sdk.ad.utils.ImageUtil;
import com.zenlara.sdk.adInterface.ViewBase;

/**
 * 网页广告：标题栏(返回图片、标题)下是加载广告地址的WebView；标题与地址取自Activity的Intent
 */
public class ViewWeb implements ViewBase {

	private LinearLayout mainLayout;

	public ViewWeb(final Activity activity) {
		String title = activity.getIntent().getStringExtra("title");
		String url = activity.getIntent().getStringExtra("url");
		// The 48 dp bar height is converted to pixels once and also used as the side of the square
		// back image.
		int barHeight = DimenUtil.dp2px(activity, 48);

		LinearLayout titleBar = new LinearLayout(activity);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.WHITE);
		ImageView backImg = new ImageView(activity);
		// Gives null if the asset cannot be read; the image is then blank but still closes the
		// activity when tapped.
		backImg.setImageDrawable(ImageUtil.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_BACK_IMG));
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping back finishes the hosting activity instead of going back in the
				// WebView's history.
				activity.finish();
			}
		});
		titleBar.addView(backImg, new LinearLayout.LayoutParams(barHeight, barHeight));
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		titleBar.addView(titleView);

		WebView webView = new WebView(activity);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing the URL to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		// Height 0 with weight 1 makes the WebView fill all the space below the fixed-height bar.
		mainLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override
	public View getView() {
		return mainLayout;
	}
}
