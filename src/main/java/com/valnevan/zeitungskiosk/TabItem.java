/*
 * Describes one pager tab: its newspaper, its indicator and divider colors, and the
 * WebviewFragment last created for it, which the tabs fragment reaches to forward navigation
 * calls.
 */
package com.valnevan.zeitungskiosk;

import android.content.Context;
import android.support.v4.app.Fragment;

public class TabItem {
	private Newsitem mItem;
	private final int mIndicatorColor;
	private final int mDividerColor;
	/**
	 * Null until createFragment runs; replaced on every later call.
	 */
	private WebviewFragment fragment;
	private final Context mContext;
	

	   TabItem(Newsitem item, Context ctx, int indicatorColor, int dividerColor) {
           mItem = item;
           mIndicatorColor = indicatorColor;
           mDividerColor = dividerColor;
           mContext = ctx;
       }
	
	   CharSequence getTitle() {
           return mItem.name;
       }
	   WebviewFragment getFragment() {
		   return fragment;
	   }
	   /**
        * @return a new {@link android.support.v4.app.Fragment} to be displayed by a {@link android.support.v4.view.ViewPager}
        */
       Fragment createFragment() {
    	   fragment = WebviewFragment.newInstance(mItem, mIndicatorColor, mDividerColor);
    	   return fragment;
       }
       int getIndicatorColor() {
           return mIndicatorColor;
       }

       int getDividerColor() {
           return mDividerColor;
       }
}
