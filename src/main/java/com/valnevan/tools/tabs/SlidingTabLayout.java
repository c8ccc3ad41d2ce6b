/*
 * Shows one text tab per ViewPager page in a horizontal scrolling row, marks the current page's
 * tab and scrolls it to the center. setViewPager must come before setCount, which reads the
 * pager's adapter and current item. Page changes reach selectTab through the pager listener, and
 * tab clicks set the pager's page, so both stay in step.
 */
package com.valnevan.tools.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * Reiterleiste über dem ViewPager: ein Reiter je Seite, der gewählte Reiter
 * wird markiert und in den sichtbaren Bereich geschoben.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Supplies colors by tab position: onDraw asks for one divider color per gap and one indicator
	 * color for the current tab.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private TabColorizer mColorizer;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		mColorizer = colorizer;
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Only selection is followed, so scroll offsets during a swipe do not move the indicator.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	// Legt count Reiter mit den Seitentiteln des Adapters an
	public void setCount(int count) {
		// Old tabs are removed first, so a second call rebuilds the row instead of adding to it.
		mTabStrip.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int padding = dp(12);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(Color.WHITE);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab);
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		// getChildAt returns null for a position with no tab, so no scroll is tried then.
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Centers the tab: with a view 400 wide and a tab at left 500 and 100 wide, the target
			// is 500 - 150 = 350, which puts the tab at 150..250 on screen.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		mTabStrip.invalidate();
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	// Zeichnet Trennlinien zwischen den Reitern und den Balken unter dem gewählten Reiter
	private class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();

		TabStrip(Context context) {
			super(context);
			// ViewGroups skip onDraw by default, and without this line the bar and dividers would
			// never be drawn.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Nothing is drawn until a colorizer is set.
			if (mColorizer == null) {
				return;
			}
			int height = getHeight();
			// The bar follows the pager's current item, not the children's selected state, and
			// uses 0 when no pager is set.
			int selected = mViewPager == null ? 0 : mViewPager.getCurrentItem();
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				if (i < getChildCount() - 1) {
					mPaint.setColor(mColorizer.getDividerColor(i));
					// A 1dp line at each tab's right edge except the last, over the middle half of
					// the height: a height of 48 gives 12 to 36.
					canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + dp(1), height * 3 / 4, mPaint);
				}
				if (i == selected) {
					mPaint.setColor(mColorizer.getIndicatorColor(i));
					canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, mPaint);
				}
			}
		}
	}
}
