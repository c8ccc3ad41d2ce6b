// Stand-in for the Smart AdServer SDK: serves no ads. Only the members mainActivity calls.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;

public class SASRotatingImageLoader extends View {
	public SASRotatingImageLoader(Context context) {
		super(context);
	}
}
