// Stand-in for the Smart AdServer SDK: serves no ads. Only the members mainActivity calls.
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {
	public SASBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
