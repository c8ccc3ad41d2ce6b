/*
 * Hosts a swipeable pager with one web page tab per active newspaper from DatenbankHandler, with a
 * tab strip above it. onCreate builds a TabItem for each newspaper. The pager adapter asks each
 * TabItem to create its WebviewFragment, and the public navigation methods forward to the fragment
 * of the selected page. Preferences decide whether the strip is hidden and which page to reopen.
 * The strip can be moved out of its layout into an outside FrameLayout and back again, with parent
 * remembering where it came from.
 */
package com.valnevan.zeitungskiosk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnevan.tools.tabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabsWebviewFragment extends Fragment {
	private Context mContext;
	/**
	 * One entry per active newspaper, built in setTabs; the adapter, the colorizer and every
	 * forwarding method index into it by pager position.
	 */
	private  List<TabItem> mTabs = new ArrayList<TabItem>();
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private String TAG = "com.valnevan.zeitungskiosk";
	/**
	 * Outside container for the tab strip; when it is set before onViewCreated, the strip is moved
	 * into it there.
	 */
	private FrameLayout tabcontainer = null;
	private DatenbankHandler dbHandler;
	private ArrayList<Newsitem> results;
	/**
	 * Original layout parent of the tab strip, kept so resetTabContainer can put the strip back at
	 * index 0.
	 */
	private ViewGroup parent;
	private int restore_id;
	private boolean  isRestore;
	private boolean titleDisabled;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Tabs are built before any view exists, so the adapter set in onViewCreated already has
        // its pages.
        setTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	getPrefs();
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Reads the newspapers again so results is current for the strip count and the restore
        // bounds check.
        readData();
        mSlidingTabLayout.setCount(results.size());
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.myPrimary));
        parent = (ViewGroup) mSlidingTabLayout.getParent();
        if(titleDisabled==true){
        	mSlidingTabLayout.setVisibility(View.GONE);
        }
        // The strip is detached from its layout parent and fills the outside container; parent is
        // captured first so the move can be undone.
        if(  tabcontainer!=null  ){
        	Log.d(TAG,"SlidingTabsMEnuFragment Container setzen");
        	if(parent != null){
        		parent.removeView(mSlidingTabLayout);
    			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	    	 mSlidingTabLayout.setLayoutParams(layoutParams);
    	    	 tabcontainer.addView( mSlidingTabLayout);
    		}
        }

        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return mTabs.get(position).getIndicatorColor();
            }

            @Override
            public int getDividerColor(int position) {
                return mTabs.get(position).getDividerColor();
            }

        });
        // A stored position is used only if it lies inside the list; e.g. restore_id 5 with 3
        // newspapers is ignored and the pager stays on page 0.
        if(isRestore==true){
       	 Log.d(TAG,"Restore "+restore_id + "  "+results.size());
       	 if(restore_id < results.size()){
       		Log.d(TAG,"Restore set");
       		 mViewPager.setCurrentItem(restore_id);
       	 }
        }
    }



	class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

		SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each call makes a new fragment and stores it in the TabItem, which is where the
            // forwarding methods later find it through getFragment.
            return mTabs.get(i).createFragment();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

	  /**
	   * Rebuilds mTabs from the database, each tab with a red indicator and a gray divider.
	   */
	  private void setTabs(){
	        this.mTabs.clear();
	        readData();
	        Log.d(TAG,"Tabs anlegen " + results.size());
	        for(int i=0;i<results.size();i++){
	        	 this.mTabs.add(new TabItem(results.get(i), mContext,Color.RED,Color.GRAY));
	        }
	  }
	  /**
	   * Only stores the container; the move itself happens in onViewCreated, so once the view
	   * exists use setTabContainerLate.
	   */
	  public void setTabContainer(FrameLayout input){
		  tabcontainer =input;
	  }
	  private void readData(){
		  dbHandler = new DatenbankHandler(mContext);
			results = dbHandler.getActiveNewspapers(); 
	  }
	  
	  /**
	   * Acts on the fragment of the selected page, which is known only after the adapter has
	   * created it through its TabItem.
	   */
	  public boolean canGoBack(){
		  return mTabs.get(mViewPager.getCurrentItem()).getFragment().canGoBack();
	  }
	  
	  public void goBack(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().goBack() ;
	  }
	  public void reload(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().reload() ;
	  }
	  public void pageDown(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().pageDown() ;

	  }

	  
	  public void pageUp(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().pageUp() ;
	  }
	  public void home(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().home() ;
	  }
	  
	  public void stopLoading(){
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().stopLoading() ;
	  }
	  /**
	   * Selects the page, then loads that page's home URL again.
	   */
	  public void goTo(int in){
		  mViewPager.setCurrentItem(in);
		  mTabs.get(mViewPager.getCurrentItem()).getFragment().home() ;
	  }
	  
	  public int getCurrentPos(){
		  return mViewPager.getCurrentItem();
	  }
	  /**
	   * Keys restore_id, restore and titleDisabled default to 0, false and false.
	   */
	  private void getPrefs(){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			restore_id = prefs.getInt("restore_id", 0);
			isRestore = prefs.getBoolean("restore", false);
			titleDisabled = prefs.getBoolean("titleDisabled", false);
		}
	  
	  public Newsitem getCurrentURL(){ 
		  return mTabs.get(mViewPager.getCurrentItem()).getFragment().getCurrentURL() ;
	  }
	  
	  /**
	   * Returns null when the selected tab has no fragment yet, or when its fragment has not
	   * finished a page.
	   */
	  public Timestamp getTimestamp(){
		  if(mTabs.get(mViewPager.getCurrentItem()).getFragment()!=null )
			  return mTabs.get(mViewPager.getCurrentItem()).getFragment().getLastUpdateTime() ;
		  else 
			  return null;
	  }
	  /**
	   * Wraps around: with 4 tabs, position 3 goes to 0 and position 1 goes to 2.
	   */
	  public void goNext() {
		  int tmp = mViewPager.getCurrentItem();
		  if(tmp < mTabs.size()-1){
			  mViewPager.setCurrentItem(tmp+1);
		  }else{
			  mViewPager.setCurrentItem(0);
		  }
	  }
	  public SlidingTabLayout getTab() {
		 return mSlidingTabLayout;
	  }
	  /**
	   * Undoes a move into the outside container: the strip gets back a content-wrapping height
	   * and goes to the top of its original parent, if one was recorded.
	   */
	  public void resetTabContainer() {
		  if( tabcontainer != null){
		   tabcontainer.removeAllViews();
		  }
		   LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		   mSlidingTabLayout.setLayoutParams(layoutParams);
		   if(parent != null)
			   parent.addView( mSlidingTabLayout,0);
	  }
	  
	/**
	 * For use after the view exists: records the strip's current parent if none is known, then
	 * moves the strip into the new container; with a null container or parent it only logs.
	 */
	public void setTabContainerLate(FrameLayout input) {
		tabcontainer = input;
		if(parent == null){
			parent = (ViewGroup) mSlidingTabLayout.getParent();
		}
		  if( parent != null && input != null){
			 parent.removeView(mSlidingTabLayout);
			 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	 mSlidingTabLayout.setLayoutParams(layoutParams);
	    	 tabcontainer.addView( mSlidingTabLayout);
		 }else{
			 Log.d(TAG,"setContainerLate null bei" + parent);
		 }
		
	}
	  
	 
	 
}
