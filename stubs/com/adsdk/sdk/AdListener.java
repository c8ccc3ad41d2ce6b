// Stand-in for the MobFox ad SDK: serves no ads. Only the members mainActivity calls.
package com.adsdk.sdk;

public interface AdListener {
	void adLoadSucceeded(Ad ad);

	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
