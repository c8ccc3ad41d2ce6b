// Stand-in for the Smart AdServer SDK: serves no ads. Only the members mainActivity calls.
// Every loadAd reports failure to its handler.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception e);
	}

	public SASAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			AdResponseHandler handler) {
		handler.adLoadingFailed(new Exception("Keine Werbung (Stand-in)"));
	}

	public void executeOnUIThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
		return false;
	}

	public void reset() {
	}

	public void onDestroy() {
	}
}
