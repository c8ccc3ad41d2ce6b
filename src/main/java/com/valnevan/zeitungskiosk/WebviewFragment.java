/*
 * Shows one newspaper's web page in a WebView, behind a start screen in a ViewFlipper that loads
 * on a tap or by itself depending on the load preference. newInstance packs the newspaper into
 * arguments. onViewCreated reads preferences, picks the home URL, configures the WebView and calls
 * loadUrl, and setMenuVisibility can start a deferred load once the tab becomes visible. The web
 * clients report progress and finished pages to the hosting mainActivity and record the finish
 * time read by getLastUpdateTime. Long presses on links open a menu to open, share or copy the
 * link.
 */
package com.valnevan.zeitungskiosk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import java.util.Date;

public class WebviewFragment extends Fragment{
	private static final String KEY_INDICATOR_COLOR = "indicator_color";
	private static final String KEY_DIVIDER_COLOR = "divider_color";
	private static final String KEY_TYPE = "type";
	private String TAG = "com.valnevan.zeitungskiosk";
	private long timestamp;
	private String lastUpdateTime;
	private WebView wv;
	private String homeurl;
	 private WebviewFragment fragContext;
	 private ViewFlipper flip;
	 EditText new_url_mobile;
	 private TextView text;
	 private Context mContext;
	 /**
	  * Load mode: 0 loads at once, 1 waits for a tap on the start screen, 2 loads when the tab
	  * becomes visible; 3 is turned in getPrefs into 0 on Wi-Fi and 2 otherwise.
	  */
	 private int load;
	 private int useragent;
	 private mainActivity mActivity;
	 private boolean mode;
	 private RelativeLayout ll;
	 private Animation slideTopOut;
	 /**
	  * Set once a visibility-driven load has happened, so setMenuVisibility does not reload each
	  * time the tab comes back into view.
	  */
	 private boolean loaded=false;
	 private boolean cache;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  return inflater.inflate(R.layout.pager_item_webview, container, false);
	}
	/**
	 * Arguments survive fragment recreation; onViewCreated reads name, url and url_long from them.
	 */
	public static WebviewFragment newInstance(Newsitem res,int indicatorColor,int dividerColor) {
		 Bundle bundle = new Bundle();
		 bundle.putString("name", res.name);
		 bundle.putString("url", res.url);
		 bundle.putString("url_long", res.url_long);
		 bundle.putInt(KEY_DIVIDER_COLOR, dividerColor);
         bundle.putInt(KEY_INDICATOR_COLOR, indicatorColor);
		 WebviewFragment fragment = new WebviewFragment();
		 fragment.setArguments(bundle);
		 return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		 mContext = getActivity().getApplicationContext();
		 fragContext = this;
		 getPrefs();
		 // Without arguments there is no WebView setup and no load.
		 if(args != null){
			 if(mode==true){  //lange URLS verwenden
				 homeurl = args.getString("url_long");
				 if(homeurl == null || homeurl.length() == 0){ //sonst kurze URL verwenden
					 homeurl = args.getString("url");
				 }
			 }else{
				 homeurl = args.getString("url");
			 }
			 slideTopOut = AnimationUtils.loadAnimation( mContext, R.anim.slide_top_out);
			 wv = (WebView) view.findViewById(R.id.webView1);
			 ll = (RelativeLayout)view.findViewById(R.id.start); //layout für startbutton
			 flip = (ViewFlipper) view.findViewById(R.id.flip);
			 flip.setOutAnimation(slideTopOut);
			 text = (TextView)view.findViewById(R.id.text);
			 text.setText("Zum Laden der Zeitung \""+args.getString("name")+"\" bitte klicken");
			 wv.setWebViewClient(new HelloWebViewClient());
			 wv.setWebChromeClient(chromeclient);
			 wv.getSettings().setJavaScriptEnabled(true);
			 wv.getSettings().setDomStorageEnabled(true);
			 wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			 wv.getSettings().setBuiltInZoomControls(true);
			 wv.getSettings().setSupportZoom(true);
			 wv.getSettings().setUseWideViewPort(true);
			 registerForContextMenu(wv);
			 // The app cache is enabled only when the cache preference is on; otherwise the cache
			 // mode also bypasses cached content.
			 String appCachePath = getActivity().getCacheDir().getAbsolutePath();
			 wv.getSettings().setAppCachePath( appCachePath );
			 wv.getSettings().setAllowFileAccess(true);
			 wv.getSettings().setAppCacheEnabled( cache );
			 wv.getSettings().setCacheMode( cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE );
			 switch(useragent){ //UserAgent bestimmen
			 // Null restores the WebView's default user agent, while cases 1 to 4 send fixed
			 // strings; any other value leaves the agent unchanged.
			 case 0: wv.getSettings().setUserAgentString(null);Log.d(TAG,"Useragent default gesetzt");break;
			 case 1: wv.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU OS 4_2_1 like Mac OS X) AppleWebKit/532.9 (KHTML, like Gecko) Version/5.0.3 Mobile/8B5097d Safari/6531.22.7");Log.d(TAG,"Useragent Iphone gesetzt");break;
			 case 2: wv.getSettings().setUserAgentString("Mozilla/5.0 (iPad; U; CPU OS 4_2_1 like Mac OS X) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/4.0.2 Mobile/8C148 Safari/6533.18.5");Log.d(TAG,"Useragent IPAD gesetzt");break;
			 case 3: wv.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0) Gecko/20100101 Firefox/8.0");Log.d(TAG,"Useragent Desktop gesetzt");break;
			 case 4: wv.getSettings().setUserAgentString("unknown");Log.d(TAG,"Useragent Unbekannt gesetzt");break; 
			 }		
			 loadUrl(homeurl,load==2 && isMenuVisible()); //sichtbarer Reiter lädt in Modus 2 sofort
		 }
	}
	
	private void getPrefs(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		cache = prefs.getBoolean("cache", true);
		load = prefs.getInt("load", 0);
		useragent = prefs.getInt("useragent", 0);
		mode = prefs.getBoolean("mode", false);
		
		// Mode 3 is turned into 0 or 2 here, so loadUrl and setMenuVisibility never see 3.
		if(load==3){ //Modus automatisch => Verbindung ermitteln
			Log.d(TAG,"Loadmode ermitteln");
			 ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			    if (mWifi.isConnected()) {
			    	Log.d(TAG,"WIFIMODE");
			    	load=0;
			    }else {
			    	Log.d(TAG,"Mobile Mode");
			    	load=2;
			    }
		}
	}
	public void goBack(){
		wv.goBack();
	}
	public boolean canGoBack(){
		return wv.canGoBack();
	}
	public void reload(){
		wv.reload();
	}
	public void pageUp(){
		wv.pageUp(false);
	}
	public void pageDown(){
		wv.pageDown(false);
	}
	/**
	 * Returns a new Newsitem holding the WebView's current URL, with the page title as its name.
	 */
	public Newsitem getCurrentURL(){
		Newsitem tmp = new Newsitem();
		tmp.url=wv.getUrl();
		tmp.name=wv.getTitle();
		return tmp;
	}
	
	 /**
	  * Child 1 of the flipper is the WebView, so this leaves the start screen before loading the
	  * home URL.
	  */
	 public void home() {
		 flip.setDisplayedChild(1);
		 wv.loadUrl(homeurl);
	 }
	 public void stopLoading() {
		 wv.stopLoading();
	 }
	 
		@Override
		public void onStart() {
            super.onStart();
		
		}
		@Override
		public void onStop() {
			 super.onStop();
			
		}
		
		@Override
		@SuppressLint("NewApi")
		public boolean onContextItemSelected(MenuItem item) {
			// Returning false passes the event on, since every pager fragment receives it.
			if(!getUserVisibleHint()) return false; //Nur der sichtbare Reiter bearbeitet das Kontextmenü
			Intent shareIntent;
			String link;
			Toast toast3;
			// For link hits the extra holds the link target; when it is null an error toast is
			// shown and the event is still consumed.
			HitTestResult result = wv.getHitTestResult();
			link = result.getExtra();
			if(link==null){
				Log.e(TAG,"Link ist null");
				 toast3 = Toast.makeText(getActivity(), "Fehler beim ermitteln des Links", Toast.LENGTH_LONG);
				 toast3.show();
			}else{
			Log.d(TAG,"Contextmenü für "+link);
			    switch (item.getItemId()) {
			        case R.id.open:
			        	Log.d(TAG,"Link öffnen ausgewählt");
			        	wv.loadUrl(link);
			            break;
			        case R.id.send:
			        	Log.d(TAG,"Link senden ausgewählt");
			        	shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("text/plain");
				        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Interessanter Link");
				        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
				        startActivity(Intent.createChooser(shareIntent, "Ziel auswählen:"));
			            break;
			        case R.id.copy:
			        	Log.d(TAG,"Link kopieren ausgewählt");
			        	 // ClipData and this ClipboardManager exist only from API 11, so on older
			        	 // devices copy does nothing.
			        	 if(Build.VERSION.SDK_INT > 10){
			        		 ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			        		 ClipData clip = ClipData.newPlainText("Copied",link);
							 clipboard.setPrimaryClip(clip);
			        	 }
			        	
			            break;
			    }
			   
			}
			return true;

		}
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    HitTestResult result = wv.getHitTestResult();
	    Log.d(TAG,"onCreateContextMenu");
	    if(result!=null){
		    // Only link hits get the menu; long presses elsewhere show none.
		    if( result.getType() == HitTestResult.SRC_ANCHOR_TYPE || result.getType() == HitTestResult.ANCHOR_TYPE ){
		    	menu.setHeaderTitle("Aktion für Link");
		    	getActivity().getMenuInflater().inflate(R.menu.context_menu_main, menu);
		    	Log.d(TAG,"Contextmenü erzeugt");
		    }else{
		    	Log.d(TAG,"Kein Link");
		        KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
		    }
	    }else{
	    	Log.d(TAG,"Fehler longclick result null");
	    }
	
		}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 // The host activity must be a mainActivity, or this cast throws ClassCastException.
		 mActivity = (mainActivity) activity;
	}
	
	   /**
	    * Null until a page has finished, because lastUpdateTime is set only in onPageFinished.
	    */
	   public Timestamp getLastUpdateTime() {
	     Timestamp timestamp = null;
		if(lastUpdateTime != null){
			timestamp= new Timestamp();
			timestamp.timestamp = this.timestamp;
			timestamp.timestring = lastUpdateTime;
		}
		return timestamp;
	}
	

	// WebChromeClient for progress display, video, console logging and JS dialogs
	    WebChromeClient chromeclient = new WebChromeClient(){
	    	 public void onProgressChanged(WebView view, int progress) {
	    		 // Only the tab the user sees drives the activity; e.g. progress 42 shows "42%" as
	    		 // the subtitle, and 100 stops the animation and clears it.
	    		 if(fragContext.getUserVisibleHint()==true && mActivity != null){
	    			 if(progress == 100){
		    		       mActivity.refreshAnimation(true);
		    		       mActivity.setSubtitle(null);
		                }else{
		                  mActivity.refreshAnimation(false);
				            mActivity.setSubtitle(progress+"%"); 
		                }
	    		 }
	           }
	    	 public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	    		    super.onShowCustomView(view, callback);
	    		    // If the full-screen view wraps a focused VideoView, that video is taken out
	    		    // of the frame and started.
	    		    if (view instanceof FrameLayout) {
	    		        FrameLayout frame = (FrameLayout) view;
	    		        if (frame.getFocusedChild() instanceof VideoView) {
	    		            VideoView video = (VideoView) frame.getFocusedChild();
	    		            frame.removeView(video);
	    		           video.start();
	    		        }
	    		    }
	    		}
	    	 
	    	 public void onConsoleMessage(String message, int lineNumber, String sourceID) {
	    				Log.d(TAG, message + " -- From line " +
	    			                         lineNumber + " of " +
	    			                         sourceID);
	           }
	    	 public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
	    		 Log.d(TAG,"onJSConfirm");
	    		 // False leaves the confirm dialog to the WebView's default handling.
	    		 return false;
	    	 };
	    	 public boolean onJsAlert(WebView view, String url, String message, JsResult result){
	    		 Log.d(TAG,"onJSAlert");
	    		 // The alert is confirmed at once and nothing is shown, so the page's script
	    		 // continues.
	    		 result.confirm();
	    		 return true;
	    	 };


	    };
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        if (wv != null) {
	            // Points the WebView at a bundled local page as the fragment is destroyed.
	            wv.loadUrl("file:///android_asset/start.html");
	        }
	    }
	    @Override
	    public void setMenuVisibility(boolean visible) {
	    super.setMenuVisibility(visible);
	    // load stays 0 until getPrefs runs, so calls before the view exists load nothing; e.g. in
	    // mode 2, a tab swiped into view that has not loaded yet loads its home URL.
	    if(visible == true && load ==2 && loaded == false){
	    	loadUrl(homeurl,true);
	    }
	    }
	    /**
	     * Makes the start screen load the home URL on a tap, then decides: in forces an immediate
	     * load; otherwise mode 0 loads now, mode 1 waits for the tap, and mode 2 keeps the start
	     * screen until a tap or setMenuVisibility.
	     */
	    private void loadUrl(String url,boolean in){
	    	 ll.setOnClickListener(new OnClickListener() {
	    		
	   			
	   			@Override
	   			public void onClick(View v) {
	   				 flip.setDisplayedChild(1);
	   				 wv.loadUrl(homeurl);
	   			}
	   		});
	    	if(in == true){
	    		Log.d(TAG,"in true");
	    		 flip.setDisplayedChild(1);
				 wv.loadUrl(url);
				 loaded=true;
	    	}else{
	    		Log.d(TAG,"Load"+load);
	    		switch(load){
	   			 case 0: flip.setDisplayedChild(1);
	   			 wv.loadUrl(url);
	   			  break; //Sofort Laden
	   			 case 1: ll.setOnClickListener(new OnClickListener() {
	   			
	   			@Override
	   			public void onClick(View v) {
	   				 flip.setDisplayedChild(1);
	   				 wv.loadUrl(homeurl);
	   			}
	   		});
	   			 break;	
	    		}
	   			
	    	}
	    }
	    /**
	     * Shows the flipper child at pos; 1 is the WebView, as used in home and loadUrl.
	     */
	    public void switchFlipper(int pos){
	    	flip.setDisplayedChild(pos);
	    }
	    private class HelloWebViewClient extends WebViewClient {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	Log.d(TAG,"ShouldOverride"+url);
	        	  // URLs containing .mp4, .3gp or .MP4 anywhere go to an outside viewer through
	        	  // ACTION_VIEW, and others load in this WebView; both branches return true, so
	        	  // the WebView never loads on its own.
	        	  if( (url.indexOf(".mp4")==-1) && (url.indexOf(".3gp")==-1) && (url.indexOf(".MP4")==-1)){
	        		  view.loadUrl(url);
	        	  }else{
	        		  Intent i = new Intent(Intent.ACTION_VIEW);
	        		  i.setData(Uri.parse(url));
	        		  startActivity(i);
	        	  }
	           
	            return true;
	        }
	        public void onLoadResource(WebView view, String url) {
	        	// Runs for every resource, so the update bar is hidden as soon as loading starts.
	        	mActivity.hideUpdateBar();
	        }
	        public void onPageFinished(WebView view, String url) {
	        	 Log.d(TAG,"onpagefinished");
	        	 mActivity.showAdPopup();
	        	 mActivity.refreshAd();
	        	 
	        	 // kk gives a 1 to 24 hour; both values are read by getLastUpdateTime.
	        	 lastUpdateTime = (String) DateFormat.format("dd.MM.yyyy kk:mm", new Date());
	        	 timestamp = System.currentTimeMillis();
	        }
	        
	    }
}
