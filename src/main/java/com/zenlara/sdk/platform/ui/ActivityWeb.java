/*
 * Activity whose whole content is the view that ReflectClass.getViewWeb builds for it. It passes
 * itself to that view, and the click tests show the view using the Intent's title and url.
 */
package com.zenlara.sdk.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zenlara.sdk.ad.ReflectClass;

/**
 * 显示网页广告，Intent带 title 与 url
 */
public class ActivityWeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ReflectClass().getViewWeb(this).getView());
	}
}
