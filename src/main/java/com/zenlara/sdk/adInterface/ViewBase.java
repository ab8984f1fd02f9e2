/*
 * Lets an SDK component hand an activity a single Android View to show.
 */
package com.zenlara.sdk.adInterface;

import android.view.View;

/**
 * SDK提供给Activity显示的视图
 */
public interface ViewBase {

	View getView();
}
