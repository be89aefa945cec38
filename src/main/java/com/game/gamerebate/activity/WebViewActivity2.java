/*
 * After the parent screen is built, replaces its title with the "title" extra, so the starting
 * intent must carry extras.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;

/**
 * 网页：与WebViewActivity相同，标题取自extras的title
 */
public class WebViewActivity2 extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setColumnText(getIntent().getExtras().getString("title"));
	}
}
