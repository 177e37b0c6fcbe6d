// Stand-in for AdMob's com.google.ads.AdView, which no reachable registry serves. The ad service is
// not rebuilt: this is a plain banner-sized view that layouts hold and code can hide.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
