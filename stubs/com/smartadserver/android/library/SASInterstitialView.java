// Stand-in for the Smart AdServer SDK: serves no ads. Only the members mainActivity calls.
package com.smartadserver.android.library;

import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {
	public SASInterstitialView(Context context) {
		super(context, null);
	}

	public void setLoaderView(View loader) {
	}
}
