/*
 * Hosts a newspaper reader built from a web-view tab fragment, a navigation drawer listing the
 * active newspapers from the database, and two banner ad views. The static field fragment is the
 * shared target: drawer clicks, volume keys, shake events, back presses and menu items all forward
 * to it, so setGUI must have created it before any of those handlers run. onCreate reads
 * preferences first, so that release notes and shake sensitivity can use them, then builds the
 * toolbar, drawer list, drawer toggle and fragment in that order. The smart-ad banner is requested
 * first; if it fails, the adsdk view is shown in its place, and reloads are limited to one per
 * minute.
 */
package com.valnevan.zeitungskiosk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdRequest;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class mainActivity extends AppCompatActivity {
    /**
     * Inside the anonymous listeners below, this means the listener, so this field gives them the
     * activity itself.
     */
    final Activity MyActivity = this;
    private SASBannerView mBannerView;
    private SASInterstitialView mInterstitialView;
    private com.adsdk.sdk.banner.AdView adView;
    AdRequest adRequest;
    private String TAG = "com.valnevan.zeitungskiosk";
    boolean startup = true;
    private boolean isVolumescroll;
    private boolean isShaking;
    private String empfindlichkeit;
    /**
     * Starting at -1 makes the first sensor event pass the 100 ms check with a huge diffTime, so
     * its speed is near zero; that event only seeds last_x and last_y.
     */
    private long lastUpdate = -1;
    /**
     * Time of the last shake that turned a page; used to allow at most one page turn every 2
     * seconds.
     */
    private long lastUpdate2 = -1;
    private float x, y;
    private float last_x, last_y;
    /**
     * Placeholder value; onCreate replaces it with 250, 450 or 800 when shaking is enabled.
     */
    private int SHAKE_THRESHOLD = 200;
    Sensor mySensor;
    private ListView leftDrawerList;
    SensorManager mySensorManager;
    /**
     * Counts showAdPopup calls since the last interstitial request; it must pass 10 before another
     * one can be loaded.
     */
    private int adcounter2 = 0;
    private static final int SITEID = 62549;
    private static final String PAGEIDID_BANNER = "487584";
    private static final int FORMATID_BANNER = 12290;
    private static final String PAGEIDID_INTERSTITIAL = "487585";
    private static final int FORMATID_INTERSTITIAL = 18777;
    private int current_number = 0;
    LinearLayout root;
    private int releaseversion;
    private static final int SITEID_TAB = 69971;
    private static final String PAGEIDID_TAB_BANNER = "532835";
    private static final int FORMATID_LEADERBOARD = 26097;
    private static final String PAGEIDID_TAB_INTERSTITIAL = "532836";
    static SlidingTabsWebviewFragment fragment;
    private boolean isTablet;
    /**
     * Screen width in dp. It stays 0 below API 13, which selects the phone ad sizes and keeps the
     * tab strip hidden.
     */
    private int screenwidth = 0;
    private TextView update;
    /**
     * Random draw from 0 to 12 made at the end of each showAdPopup call; the next call loads an
     * interstitial only when it equals 1.
     */
    private int adcounter = 0;
    /**
     * Time of the last banner request, compared in refreshAd to limit reloads to one per 60
     * seconds.
     */
    private long AdLoadingTime;
    /**
     * Shared across instances of the activity because it is static.
     */
    static Cursor c;
    ArrayList<String> links;
    ArrayList<String> current_links;
    int active_wv;
    static ArrayList<String> results;
    ArrayList<Newsitem> names;
    private DrawerLayout drawerLayout;
    private ArrayAdapter<String> navigationDrawerAdapter;
    private DatenbankHandler myDbHelper;
    private ActionBarDrawerToggle drawerToggle;
    static FloatingActionView fabButton;
    private FrameLayout tabcontainer;
    Toolbar toolbar;
    private MenuItem refreshItem;
    private ActionBar actionBar;
    SASAdView.AdResponseHandler bannerResponseHandler;
    Button btn;

    SASAdView.AdResponseHandler popupResponseHandler;
    Dialog jumpdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before showReleasenotes, which compares the app version with releaseversion
        // loaded here.
        getPrefs();


        setContentView(R.layout.main);

        // Needs setContentView done, because it inflates a dialog with this activity as context.
        showReleasenotes();

        // Toolbar initialisieren
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // initView assigns drawerLayout, which initDrawer passes to the toggle, so these two calls
        // cannot be swapped.
        initView();
        initDrawer();
        // Creates the fragment and the ad views that the key, sensor and lifecycle handlers depend
        // on.
        setGUI();

        if (isShaking == true) {
            Log.d(TAG, "Shaking aktiviert");


            // Sensitivity "0" (high) gives the lowest threshold, 250, so weaker shakes turn pages;
            // "2" (low) needs 800; any other value, including the default "1", uses 450.
            if (empfindlichkeit.equals("0")) {

                Log.d(TAG, "Hohe Empfindlichkeit gesetzt");
                SHAKE_THRESHOLD = 250;
            } else if (empfindlichkeit.equals("2")) {

                Log.d(TAG, "Niedrige Empfindlichkeit gesetzt");
                SHAKE_THRESHOLD = 800;
            } else {
                Log.d(TAG, "Mittlere Empfindlichkeit gesetzt");
                SHAKE_THRESHOLD = 450;
            }


            // The sensor manager is only created when shaking is enabled; onResume, onPause and
            // onStop test it for null, so with shaking off the listener is never registered.
            mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // registerListener returns false when the accelerometer cannot be enabled; that result
            // is only logged.
            boolean isSupported = mySensorManager.registerListener(mySensorEventListener, mySensor, SensorManager.SENSOR_DELAY_NORMAL);

            if (isSupported) {

                Log.d(TAG, "OK - Beschleunigungssensor vorhanden");

            } else {
                Log.d(TAG, "Kein Beschleunigungssensor vorhanden");
            }

        } else {
            Log.d(TAG, "Shaking deaktiviert");
        }


    }

    /// Sensorlistener für Beschleunigungssensor

    SensorEventListener mySensorEventListener
            = new SensorEventListener() {


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }


        @Override
        public void onSensorChanged(SensorEvent event) {
            // Checks the registered sensor's type rather than the event's, which works because
            // this listener is only registered for the accelerometer.
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();

                // Samples are processed at most every 100 ms; events in between are dropped
                // without updating last_x and last_y.
                if ((curTime - lastUpdate) > 100) {
                    long diffTime = (curTime - lastUpdate);

                    lastUpdate = curTime;

                    x = event.values[0];
                    y = event.values[1];

                    // Only the change in x plus y counts, scaled to units per 10 seconds. Example:
                    // x+y moving from 1.0 to 7.0 within 120 ms gives 6 / 120 * 10000 = 500, which
                    // beats the medium threshold 450 but not the low-sensitivity 800. Movements
                    // where x and y change by opposite amounts cancel out, and z is ignored.
                    float speed = Math.abs(x + y - last_x - last_y) / diffTime * 10000;

                    if (speed > SHAKE_THRESHOLD) {

                        // Höchstens alle 2 Sekunden weiterblättern
                        long curTime2 = System.currentTimeMillis();

                        // Debounce: a strong shake produces several fast samples in a row, and
                        // this keeps them from turning several pages.
                        if ((curTime2 - lastUpdate2) > 2000) {
                            Log.d(TAG, "Shake x " + x + " last_x " + last_x
                                    + " y " + y + " last_y" + last_y);

                            lastUpdate2 = curTime;
                            Log.d(TAG, "Shake - weiterblättern");


                            // Needs the fragment created in setGUI.
                            fragment.goNext();
                        }
                    }

                    // Stored after every sampled event, shake or not, so the next speed is always
                    // measured against the previous sample.
                    last_x = x;
                    last_y = y;

                } // END: Beschränkung

            }
        }

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // true means the key is consumed; only keys that reach super below can get a different
        // value.
        boolean result = true;

        Log.d(TAG, event.toString());


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking the back key lets the system report a long press to onKeyLongPress; the
            // actual back action happens in onKeyUp.
            event.startTracking();
        } else {

            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                Log.d(TAG, "Suchentaste gedrückt");
            }

            // Preferences are reread on each non-back key press, so a changed volume-scroll
            // setting takes effect without a restart.
            getPrefs();

            if (isVolumescroll) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    Log.d(TAG, "Volume down");

                    // Returning true consumes the volume key, so the system volume is not changed
                    // while it scrolls the page.
                    fragment.pageDown();

                    // Ends here, so super.onKeyDown is skipped for handled volume keys.
                    return result;

                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    Log.d(TAG, "Volume up");

                    fragment.pageUp();
                    return result;
                }

            } else {
                Log.d(TAG, "Volumescroll deaktiviert");

            }


            result = super.onKeyDown(keyCode, event);

        }

        return result;

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "Longpress Back");

            // A long back press leaves fullscreen mode: it swaps the window flags back and toggles
            // the toolbar, reversing what the fullscreen menu item does.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            toggleActionbar();
            final View contentView = MyActivity.findViewById(android.R.id.content);
            contentView.requestLayout();
        } else {
            result = super.onKeyLongPress(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The banner sees every key release before this activity handles it.
        mBannerView.handleKeyUpEvent(keyCode, event);

        boolean result = true;

        // Back first steps back through the fragment's page history; only when there is nothing
        // left does it ask whether to quit the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.canGoBack()) {
            fragment.goBack();
            event.startTracking();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                new AlertDialog.Builder(this)
                        .setMessage("Möchten Sie die App beenden?")
                        .setPositiveButton("Ja", dialogClickListener)
                        .setNegativeButton("Nein", dialogClickListener).setIcon(R.drawable.logo)
                        .setTitle("Anwendung beenden").show();

            } catch (Exception e) {
                // If the dialog cannot be shown, the back press is reported as not handled.
                result = false;
                e.printStackTrace();
            }

        } else if (isVolumescroll
                && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event
                .getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            Log.d(TAG, "Volumetaste losgelassen");
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;

    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the positive button is handled: it deletes the web view cache database and
                // ends the activity. Any other button just lets the dialog close.
                case DialogInterface.BUTTON_POSITIVE:
                    MyActivity.deleteDatabase("webviewCache.db");
                    finish();
                    break;

            }
        }
    };

    /**
     * For reloading after changing preferences
     */
    DialogInterface.OnClickListener restartListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Clear restore
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Runs before the button check, so the saved restore position is reset to 0 whichever
            // button was pressed; commit writes synchronously.
            prefs.edit().putInt("restore_id", 0).commit();

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Restarts by launching the app's launcher intent with CLEAR_TOP.
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;

            }
        }
    };

    /**
     * Defaults: volume scrolling on, shaking off, sensitivity "1" (medium) and release version 0,
     * which makes the release notes appear on first launch.
     */
    private void getPrefs() {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        isVolumescroll = prefs.getBoolean("volumescroll", true);
        isShaking = prefs.getBoolean("shaking", false);
        empfindlichkeit = prefs.getString("empfindlichkeit", "1");
        releaseversion = prefs.getInt("releaseversion", 0);

    }

    /* Initiate Options Menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    /* Handles item selections */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.send:

                // Title and link both come from the fragment's current news item.
                String link = getCurrentURL().url;
                String title = getCurrentURL().name;
                Log.d(TAG, "Link senden ausgewählt");

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(shareIntent, "Ziel auswählen"));


                break;
            case R.id.pro:
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("market://details?id=com.valnevan.zeitungskiosk_pro"));
                startActivity(goToMarket);
                Log.d(TAG, "Pro");
                break;

            case R.id.settings:
                Intent settingsActivity = new Intent(getBaseContext(), einstellungen.class);
                // Request code 1 is handled in onActivityResult.
                startActivityForResult(settingsActivity, 1);
                break;

            case R.id.quit:
                MyActivity.deleteDatabase("webviewCache.db");

                finish();

                break;

            case R.id.fullscreen:


                // Entering fullscreen: the force-not-fullscreen flag is cleared before
                // FLAG_FULLSCREEN is set, then the toolbar is toggled (hidden, when it was
                // visible). A long back press in onKeyLongPress undoes both steps.
                final View contentView = MyActivity.findViewById(android.R.id.content);
                contentView.requestLayout();

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Einblenden / ausblenden der Aktionsleiste
                toggleActionbar();
                contentView.requestLayout();

                Toast toast2 = Toast.makeText(getApplicationContext(),
                        "Vollbildmodus - Beenden durch langes drücken auf zurück",
                        Toast.LENGTH_LONG);
                toast2.show();
                break;

            case R.id.action_refresh:
                fragment.reload();
                break;

            case R.id.action_home:
                fragment.home();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the refresh menu item for refreshAnimation; it stays null until the menu has been
        // prepared, which refreshAnimation checks.
        refreshItem = menu.findItem(R.id.action_refresh);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Called on every returning activity; refreshAd itself skips the request if the last one
        // was under a minute ago.
        refreshAd();

        switch (requestCode) {
            case (1):
                // The settings result picks the reaction: 1 forces a restart through
                // restartListener, 2 rebuilds the fragment, ads and drawer list in place, and
                // anything else only rereads the preferences.
                if (resultCode == 1) {
                    Log.d(TAG, Integer.toString(resultCode));

                    new AlertDialog.Builder(this)
                            .setMessage(
                                    "Die veränderten Einstellungen werden erst nach einem Neustart der App wirksam. Die App wird jetzt neu gestartet")
                            .setTitle("Neustart erforderlich").setIcon(R.drawable.logo).setCancelable(false)
                            .setPositiveButton("Ok", restartListener).show();
                } else if (resultCode == 2) {
                    // setGUI creates a new fragment and requests a new banner, then initView
                    // reloads the drawer list from the database.
                    setGUI();

                    initView();

                } else {
                    getPrefs();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the newspaper at the given drawer position, then returns that tab to its home page
     * when its page is old.
     */
    private void jumpTo(int position) {
        Log.d(TAG, "jumpTo Methode");

        fragment.goTo(position);

        Timestamp tmp_time = fragment.getTimestamp();
        if (tmp_time != null) {
            // 2000 * 1000 ms is 2,000,000 ms, about 33 minutes 20 seconds; a page older than that
            // is reloaded from its home address.
            if ((System.currentTimeMillis() - tmp_time.timestamp) > 2000 * 1000) {
                fragment.home();


            }
        }
    }

    @Override
    protected void onResume() {

        Log.d(TAG, "onResume");

        super.onResume();

        // Must be paired with the adView.pause() in onPause.
        adView.resume();

        refreshAd();
        // Re-registers the shake listener removed in onPause; a null manager means shaking was off
        // when the activity was created.
        if (mySensorManager != null) {
            mySensorManager.registerListener(mySensorEventListener, mySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        Timestamp tmp_time = fragment.getTimestamp();
        if (tmp_time != null) {
            // Same age limit as jumpTo: when the current page is over 2,000,000 ms old, the bar
            // shows when it was loaded instead of reloading it.
            if ((System.currentTimeMillis() - tmp_time.timestamp) > 2000 * 1000) {
                Log.d(TAG, "Titel setzen");
                if (update != null) {
                    update.setVisibility(View.VISIBLE);
                    update.setText("Seite geladen am: " + tmp_time.timestring);
                }
            }
        }


    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        // Both onPause and onStop unregister the listener, and onResume registers it again.
        if (mySensorManager != null) {
            mySensorManager.unregisterListener(mySensorEventListener);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        adView.pause();

        // Resets the banner while the activity is paused; onResume then requests a new one through
        // refreshAd, subject to the one-minute limit.
        mBannerView.reset();


        if (mySensorManager != null) {
            mySensorManager.unregisterListener(mySensorEventListener);
        }
    }


    @Override
    protected void onDestroy() {
        // Aktuelle Position merken
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Saves the fragment's current position under restore_id before the fragment goes away;
        // restartListener sets the same key to 0.
        prefs.edit().putInt("restore_id", fragment.getCurrentPos()).commit();

        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mBannerView.onDestroy();

        try {
            // Removes the web view databases when the activity is destroyed; failures are only
            // printed.
            MyActivity.deleteDatabase("webviewCache.db");
            MyActivity.deleteDatabase("webview.db");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the release notes once for each new version code; pressing OK stores that version so
     * the dialog stays hidden until the version code grows.
     */
    private void showReleasenotes() {

        PackageManager manager = this.getPackageManager();
        PackageInfo info;

        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);

            current_number = info.versionCode;

        } catch (NameNotFoundException e1) {

            // Without the package info there is no version to compare, so no dialog is shown.
            return;
        }

        // Example: installed version code 14 with stored 12 shows the notes; after OK stores 14,
        // the next launch skips them. Closing the dialog another way stores nothing, so it shows
        // again next launch.
        if (current_number > releaseversion) {

            Log.d(TAG, "Releasenotes zeigen, aktuelle Version: " + current_number
                    + " Gespeicherte Version: " + releaseversion);

            LayoutInflater adbInflater = LayoutInflater.from(MyActivity);
            // Inflated with a null parent because the dialog supplies the container.
            View releaseview = adbInflater.inflate(R.layout.layout_releasenotes, null);

            String title = "Releasenotes";

            AlertDialog.Builder alertbox = new AlertDialog.Builder(MyActivity);


            alertbox.setTitle(title);

            alertbox.setView(releaseview);
            alertbox.setIcon(R.drawable.logo);



            // Schliessen des Dialogs bestätigen
            alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    prefs.edit().putInt("releaseversion", current_number).commit();


                    dialog.cancel();
                }
            });

            alertbox.show();

        } else {
            Log.d(TAG, "Anzeige Releasenotes nicht notwendig aktuelle Version: " + current_number
                    + " Gespeicherte Version: " + releaseversion);
        }

    }

    /**
     * Switches the toolbar between GONE and VISIBLE; any state other than GONE, including
     * INVISIBLE, becomes GONE.
     */
    public void toggleActionbar() {
        if (toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void refreshAd() {
        // 60000 ms is one minute. Example: a call 30 s after the last request does nothing; a call
        // at 61 s loads a new banner and restarts the interval.
        if (System.currentTimeMillis() - AdLoadingTime > 60000) {

            Log.d(TAG, "AD reloading");


            // Widths over 599 dp use the tablet page and leaderboard format; narrower screens, and
            // 0 on old devices, use the phone banner.
            if (screenwidth > 599) {
                mBannerView.loadAd(SITEID_TAB, PAGEIDID_TAB_BANNER, FORMATID_LEADERBOARD, true, "",
                        bannerResponseHandler);
            } else {
                mBannerView.loadAd(SITEID, PAGEIDID_BANNER, FORMATID_BANNER, true, "", bannerResponseHandler);
            }

            AdLoadingTime = System.currentTimeMillis();


        }
    }

    /**
     * Each call counts one article. Because the random draw is made at the end, the check uses the
     * value from the previous call: the first call never shows an interstitial, and from the 11th
     * call onward each call has a 1-in-13 chance.
     */
    public void showAdPopup() {

        adcounter2++;

        // Interstitial nach mehr als 10 Artikeln, wenn die Zufallszahl 1 ist
        if (adcounter == 1 && adcounter2 > 10) {
            // The count restarts only when an interstitial is actually requested, so at least 11
            // more calls pass before the next one.
            adcounter2 = 0;

            // A new interstitial view with a white rotating loader is created for each request.
            mInterstitialView = new SASInterstitialView(this);
            SASRotatingImageLoader mLoaderView = new SASRotatingImageLoader(this);
            mLoaderView.setBackgroundColor(0xFFFFFFFF);
            mInterstitialView.setLoaderView(mLoaderView);
            if (screenwidth > 599) {
                mInterstitialView.loadAd(SITEID_TAB, PAGEIDID_TAB_INTERSTITIAL, FORMATID_INTERSTITIAL, true, "",
                        popupResponseHandler);
            } else {
                mInterstitialView.loadAd(SITEID, PAGEIDID_INTERSTITIAL, FORMATID_INTERSTITIAL, true, "",
                        popupResponseHandler);
            }

        }

        // Wahrscheinlichkeit bestimmen
        Random r = new Random();
        int min = 0;
        int max = 12;
        // nextInt(13) + 0 gives 0 to 12 inclusive; only 1 allows the next interstitial.
        adcounter = r.nextInt(max - min + 1) + min;

    }

    private Newsitem getCurrentURL() {

        return fragment.getCurrentURL();
    }


    @SuppressLint("NewApi")
    public void refreshAnimation(boolean in) {
        // Action views need API 11 or higher, so older devices skip this entirely. in = true stops
        // the spinning refresh icon; in = false starts it.
        if (android.os.Build.VERSION.SDK_INT > 10) {

            if (in) {
                if (refreshItem != null) {
                    View tmpview = refreshItem.getActionView();


                    if (tmpview != null) {
                        tmpview.clearAnimation();
                    }

                }
            } else {


                ImageView iv;
                if (refreshItem != null) {
                    // The spinning image view is created once and set as the item's action view;
                    // later calls reuse it.
                    if (refreshItem.getActionView() == null) {

                        LayoutInflater inflater = (LayoutInflater) MyActivity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        iv = (ImageView) inflater.inflate(
                                R.layout.action_refresh, null);


                        iv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The icon acts as a toggle: a still icon reloads the page, while
                                // a spinning one stops loading and clears the animation.
                                if (refreshItem.getActionView() != null) {

                                    if (refreshItem.getActionView().getAnimation() == null) {

                                        Toast toast4 = Toast.makeText(
                                                getApplicationContext(),
                                                "REFRESH", Toast.LENGTH_LONG);
                                        toast4.show();

                                        fragment.reload();


                                    } else {

                                        Toast toast4 = Toast.makeText(
                                                getApplicationContext(),
                                                "STOP", Toast.LENGTH_LONG);
                                        toast4.show();

                                        fragment.stopLoading();



                                        View tmpview = refreshItem.getActionView();

                                        if (tmpview != null) {
                                            tmpview.clearAnimation();
                                        }


                                    }

                                } else {


                                    fragment.reload();


                                }
                            }
                        });
                        refreshItem.setActionView(iv);

                    } else {
                        iv = (ImageView) refreshItem.getActionView();
                    }


                    // Starte Animation

                    if (iv.getAnimation() != null) {
                        if (iv.getAnimation().hasEnded()) {
                            Animation rotation = AnimationUtils.loadAnimation(
                                    getApplication(), R.anim.rotate);
                            rotation.setRepeatCount(Animation.INFINITE);
                            iv.startAnimation(rotation);
                        }
                    } else {

                        Animation rotation = AnimationUtils.loadAnimation(
                                getApplication(), R.anim.rotate);
                        rotation.setRepeatCount(Animation.INFINITE);
                        iv.startAnimation(rotation);

                    }

                } else {
                    // Happens when loading starts before the options menu has been prepared.
                    Log.d(TAG, "RefresItem null");
                }
            }
        }
    }

    public void setSubtitle(String in) {

        actionBar.setSubtitle(in);

    }

    @SuppressLint("NewApi")
    private void setGUI() {

        // screenWidthDp exists only from API 13; on older versions screenwidth keeps its previous
        // value, 0 at first.
        if (android.os.Build.VERSION.SDK_INT > 12) {
            screenwidth = getResources().getConfiguration().screenWidthDp;
        }


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each call replaces the fragment and the static reference to it. commit only schedules
        // the transaction, so the fragment is not yet attached when it is used below.
        fragment = new SlidingTabsWebviewFragment();
        transaction.replace(R.id.content_fragment, fragment);
        transaction.commit();

        root = (LinearLayout) findViewById(R.id.RootView);

        update = (TextView) findViewById(R.id.lastupdate);
        tabcontainer = (FrameLayout) findViewById(R.id.tabstrip_container);

        String mylayout = (String) root.getTag();

        Log.d(TAG, "Layoutmode: " + mylayout);

        // Above 800 dp the tab strip container is shown and handed to the fragment; isTablet
        // records this so onConfigurationChanged can detect changes in either direction.
        if (screenwidth > 800) {
            tabcontainer.setVisibility(View.VISIBLE);
            fragment.setTabContainer(tabcontainer);
            isTablet = true;
        } else {
            isTablet = false;
        }


        adView = (com.adsdk.sdk.banner.AdView) findViewById(R.id.mobFoxView);
        mBannerView = (SASBannerView) findViewById(R.id.banner);

        // Only noAdFound acts: the fallback ad view hides itself when it has nothing to show.
        adView.setAdListener(new AdListener() {

            @Override
            public void adLoadSucceeded(Ad arg0) {

            }

            @Override
            public void adClicked() {

            }

            @Override
            public void adClosed(Ad arg0, boolean arg1) {
            }

            @Override
            public void adShown(Ad arg0, boolean arg1) {

            }

            @Override
            public void noAdFound() {

                adView.setVisibility(View.GONE);

            }

        });

        // Counts this initial banner request, so refreshAd waits a full minute before the next
        // one.
        AdLoadingTime = System.currentTimeMillis();

        // The banner and the fallback view are shown in turn: success shows the banner and hides
        // the fallback, failure does the reverse. The changes are posted with executeOnUIThread
        // because they touch views.
        bannerResponseHandler = new SASAdView.AdResponseHandler() {


            @Override
            public void adLoadingCompleted(SASAdElement adElement) {

                mBannerView.executeOnUIThread(new Runnable() {

                    @Override
                    public void run() {

                        mBannerView.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.GONE);
                        Log.d(TAG, "MAD-Banner verfügbar");
                    }
                });

            }

            @Override
            public void adLoadingFailed(Exception e) {

                mBannerView.executeOnUIThread(new Runnable() {

                    @Override
                    public void run() {

                        mBannerView.setVisibility(View.GONE);
                        adView.setVisibility(View.VISIBLE);
                        Log.e(TAG, "MAD-Banner nicht verfügbar");
                    }
                });

            }
        };


        // Interstitial results are not used apart from logging a failure.
        popupResponseHandler = new SASAdView.AdResponseHandler() {


            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
            }

            @Override
            public void adLoadingFailed(Exception e) {
                Log.d(TAG, "Keine SmartAD" + e.getMessage());
            }
        };


        // The banner height is set in pixels from 70 dp on wide screens and 50 dp otherwise, then
        // the matching banner format is requested.
        ViewGroup.LayoutParams params = mBannerView.getLayoutParams();

        if (screenwidth > 599) {
            Log.d(TAG, "Screen" + screenwidth);
            params.height = getAdHeight(70);
            mBannerView.setLayoutParams(params);

            mBannerView.loadAd(SITEID_TAB, PAGEIDID_TAB_BANNER, FORMATID_LEADERBOARD, true, "",
                    bannerResponseHandler);

        } else {
            Log.d(TAG, "Screens" + screenwidth);
            params.height = getAdHeight(50);
            mBannerView.setLayoutParams(params);
            mBannerView.loadAd(SITEID, PAGEIDID_BANNER, FORMATID_BANNER, true, "", bannerResponseHandler);
        }




    }

    /**
     * Converts dp to pixels, rounded by adding 0.5 before truncating. Example: 70 dp at density
     * 1.33 gives 93.1 + 0.5 = 93.6, so 93 px; 50 dp at density 2.0 gives exactly 100 px.
     */
    private int getAdHeight(int dp) {

        DisplayMetrics metrics;
        metrics = MyActivity.getResources().getDisplayMetrics();
        int ad_height = (int) (dp * metrics.density + 0.5);
        return ad_height;

    }

    /**
     * Hides the "loaded at" bar that onResume shows for old pages; the view can be null before
     * setGUI has run.
     */
    public void hideUpdateBar() {
        if (update != null) {
            update.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onconfigchange");
        // Keeps the drawer toggle in step with the new configuration, as ActionBarDrawerToggle
        // requires.
        drawerToggle.onConfigurationChanged(newConfig);

        if (android.os.Build.VERSION.SDK_INT > 12) {
            screenwidth = getResources().getConfiguration().screenWidthDp;
        }

        // Reacts only when crossing the 800 dp line. Example: rotating from 640 dp to 960 dp shows
        // the tab strip and hands it over with setTabContainerLate; going back below it hides the
        // strip, resets the fragment's tabs and restores the app title.
        if (screenwidth > 800) {

            Log.d(TAG, "onConfigurationChanged >800");

            if (isTablet == false) {
                Log.d(TAG, "onConfigurationChanged nichttablet");
                tabcontainer.setVisibility(View.VISIBLE);
                fragment.setTabContainerLate(tabcontainer);
            }

            isTablet = true;

        } else {

            Log.d(TAG, "onConfigurationChanged <800");

            if (isTablet == true) {


                Log.d(TAG, "onConfigurationChanged tablet");

                tabcontainer.setVisibility(View.GONE);
                fragment.resetTabContainer();
                actionBar.setTitle(R.string.app_name);
            }

            isTablet = false;

        }


        // The banner height is recalculated for the new width, using 70 dp above 599 dp and 50 dp
        // otherwise.
        ViewGroup.LayoutParams params = mBannerView.getLayoutParams();

        if (screenwidth > 599) {
            Log.d(TAG, "Screen" + screenwidth);
            params.height = getAdHeight(70);
            mBannerView.setLayoutParams(params);
        } else {
            Log.d(TAG, "Screens" + screenwidth);
            params.height = getAdHeight(50);
        }

        // The new size only gets a matching ad if a minute has passed since the last request.
        refreshAd();


        // The base class is updated after the layout changes.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the drawer from the database; the list order sets the positions that jumpTo hands to
     * the fragment. The helper is closed once the list has been read.
     */
    private void initView() {
        leftDrawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        myDbHelper = new DatenbankHandler(this);
        names = myDbHelper.getActiveNewspapers();
        // ArrayAdapter shows each Newsitem through its toString.
        ListAdapter listenAdapter = new ArrayAdapter<Newsitem>(this, R.layout.draweritem, names);
        leftDrawerList.setAdapter(listenAdapter);
        leftDrawerList.setOnItemClickListener(myClickListener);

        leftDrawerList.setSelector(R.drawable.sel);

        myDbHelper.close();


    }

    final AdapterView.OnItemClickListener myClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d(TAG, "Eintrag ausgewählt: " + position);
            // Opens the chosen newspaper before closing the drawer.
            jumpTo(position);
            drawerLayout.closeDrawers();

        }
    };

    private void initDrawer() {

        // Passing the toolbar makes the toggle draw the drawer icon there; the overrides only call
        // the base methods.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after the state is restored, so the drawer icon matches whether the drawer is open.
        drawerToggle.syncState();
    }
}
