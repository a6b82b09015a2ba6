/*
 * Lets a signed-in user find other users stored on the Parse backend by keyword words, by tag
 * words or by distance from the device, and lists the matches in a ListView with custom rows.
 * Search buttons, the keyboard's search key, the app icons and the tag buttons inside rows all set
 * the shared fields searchType, str_top_app and is_check_top_app, then call queryUsers. The nearby
 * button goes through getCurrentLocation, which calls queryNearbyUsers either at once or later
 * from onLocationChanged. Both queries put their result in usersArray and call
 * showUsersInListView. Its adapter reads usersArray and the icon-filter fields each time it draws
 * a row, not once when it is built.
 */
package findme.domain.com.findme;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import findme.domain.com.findme.translator.Languages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own LocationListener for the one-shot GPS wait in getCurrentLocation. It is also the
 * single click listener for all the app icons that init binds, and onClick tells them apart by
 * view id.
 */
public class Home extends AppCompatActivity implements LocationListener , View.OnClickListener {

    /**
     * Holds the result of the latest successful query and stays null until one returns. Both
     * callbacks replace it. The adapter reads this field on every getCount, getItem, getView and
     * profile click instead of keeping the list passed to its constructor.
     */
    List<ParseObject> usersArray;
    /**
     * Set only by getCurrentLocation. onLocationChanged and onDestroy both use it to remove this
     * activity's GPS updates. It is still null if no nearby search was ever attempted, which is
     * why onDestroy tests it.
     */
    LocationManager locationManager;
    Location currentLocation;
    String countryname;
    /**
     * The icon filter. str_top_app holds the id-style name of the tapped icon, for example
     * "img_skype". is_check_top_app switches on both the extra not-empty condition in queryUsers
     * and the filtered row branch in getView. The search key, both search buttons and the nearby
     * button reset the two fields, but a tag tap inside a row keeps whatever they hold.
     */
    String str_top_app = "";
    boolean is_check_top_app = false;
    Button nearbyButt,searchbyButt,searchbytags;
    EditText searchTxt;
ImageView img_setting,img_yahoo,img_wechat,img_viber,img_trello,img_twitter,img_tinder,img_telegram,img_skype,img_snapchat,img_shareit,img_qq,img_line,img_kako,img_imo,img_imessage,img_hangout,img_google,img_evernote,img_aim,img_kik,img_fb,img_whatsapp;
/**
 * Built during field initialisation with this activity. It handles the storage permission check in
 * onStart and the location permission check on the nearby button.
 */
MarshMallowPermission mmp = new MarshMallowPermission(Home.this);
    /**
     * Chooses the query shape in queryUsers. 1 matches the keywords field, 3 matches the tags
     * field, 4 requires both, and 2 is stored by queryNearbyUsers. With 0, 2 or any other value,
     * queryUsers adds neither a keyword nor a tag condition, so only the profile-complete,
     * not-reported and icon conditions remain.
     */
    int searchType = 0;
    /**
     * Read only by the log line in onStart. The tag buttons in the rows declare a local variable
     * with the same name, so a tag tap never writes to this field.
     */
    String tagStr = "";

    /**
     * scrollMax is the icon strip's content width minus the display width. It is filled in once,
     * after the first layout pass.
     */
    int scrollPos,scrollMax;
    HorizontalScrollView horscrollview;
    ImageView img_right,img_left;
    /**
     * Runs every time the screen becomes visible again, including on return from Favorites,
     * Account, Setting or a profile. The results list is therefore emptied each time, and the user
     * has to search again to see rows.
     */
    @Override protected void onStart(){
        super.onStart();
        Log.i("log-","SEARCH TYPE: "+searchType+"\nby tag: "+tagStr);




        //check registration, if not registered, go to login/signup screen
        if(ParseUser.getCurrentUser().getUsername()==null){
            startActivity(new Intent(Home.this, Login.class));
        }else{
            //clear the users listview
            ((ListView)findViewById(R.id.usersListView)).setAdapter(null);
        }




        // Asks for storage read permission on every start until the helper reports it as granted.
        if(!mmp.checkPermissionForReadExternalStorage()) {
            mmp.requestPermissionForReadExternalStorage();

        }

    }

    @Override protected void onDestroy(){
        super.onDestroy();
        // A GPS update still awaited is not wanted once the screen is gone.
        if(locationManager!=null) locationManager.removeUpdates(this);
    }

    /**
     * The order matters. tinyDB must exist before any nearby query reads the distance, and init
     * must bind the icons before the location permission check can return early. The tabs and the
     * settings icon are also wired before that check, so they work without location permission.
     */
    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Locks the screen to portrait, so rotation never recreates the activity and drops the
        // fields that hold the current search.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().hide();

        // Supplies the saved search radius that queryNearbyUsers reads.
        tinyDB = new TinyDB(Home.this);

        init();
        // Asks for the bundle of permissions once at creation; every search action asks again
        // through the same method.
        notifypermission();
        Button tabFavorites = (Button)findViewById(R.id.tab_favorites);
        Button tabAccount = (Button)findViewById(R.id.tab_account);
        img_setting=(ImageView)findViewById(R.id.img_setting);
        // for scrlling to left and right
        img_left=(ImageView)findViewById(R.id.img_left);
        img_right=(ImageView)findViewById(R.id.img_right);
        horscrollview=(HorizontalScrollView)findViewById(R.id.horscrollview);
        // The strip's content width is only known after layout. The listener removes itself on its
        // first call, so the measurement runs exactly once.
        ViewTreeObserver vto = horscrollview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            horscrollview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // For example, 1500 px of icons on a 1080 px wide display gives 420. The value is
            // negative when all icons fit on screen.
            scrollMax = horscrollview.getChildAt(0).getMeasuredWidth()-getWindowManager().getDefaultDisplay().getWidth();
        }
        });

        // Each tap scrolls the icon strip 100 px forward after a 100 ms delay.
        // HorizontalScrollView clamps smooth scrolls to its content, so repeated taps stop at the
        // far edge.
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    horscrollview.postDelayed(new Runnable() {
                        public void run() {
                            horscrollview.smoothScrollBy(100, 0);
                        }
                    }, 100L);

            }
        });

        // Scrolls 100 px back toward the start of the strip, and the view clamps the scroll at
        // offset 0.
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    horscrollview.postDelayed(new Runnable() {
                        public void run() {
                            horscrollview.smoothScrollBy(-100, 0);
                        }
                    }, 100L);

            }
        });


        // These tabs only start other activities. onStart clears the list when the user comes
        // back.
        tabFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Favorites.class));
            }
        });
        tabAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Account.class));
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setting= new Intent(Home.this,Setting.class);
                startActivity(setting);
            }
        });

        // The app icons read the search field with or without location permission.
        searchTxt = (EditText)findViewById(R.id.searchTxt);

        //init location
        LocationManager systemLocationManager = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);

        //check possible permissions problems
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without fine or coarse location permission, onCreate stops here. The search
                // key, search buttons, nearby button and ad banner below are then not wired
                // until the activity is created again.
                return;
        }

        // Everything from here down to the ad banner is bound only when at least one location
        // permission was already held at creation.
        nearbyButt = (Button)findViewById(R.id.nearbyButt);
        searchbyButt=(Button) findViewById(R.id.searchbyButt);
        searchbytags = (Button)findViewById(R.id.searchbytags);
        // Only the keyboard's search action is consumed. Returning false for any other action
        // leaves it to the EditText's default handling. Like the buttons, it clears the icon
        // filter and sets a keyword search before querying.
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    notifypermission();
                    str_top_app = "";
                    is_check_top_app = false;
                    searchType = 1;
                    queryUsers(v.getText().toString().toLowerCase());
                    dismisskeyboard();
                    return true;
                }
                return false;
            }
        });

        // Keyword search over the typed words. The text is lower-cased here and again inside
        // queryUsers, so "Guitar Teacher" is sent as ["guitar", "teacher"].
        searchbyButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifypermission();
                str_top_app = "";
                is_check_top_app = false;
                searchType = 1;
                queryUsers(searchTxt.getText().toString().toLowerCase());
                dismisskeyboard();
            }
        });
        // Same as the keyword button except for searchType 3, so the words are matched against
        // each user's tags list instead of the keywords list.
        searchbytags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifypermission();
                str_top_app = "";
                is_check_top_app = false;
                searchType = 3;
                queryUsers(searchTxt.getText().toString().toLowerCase());
                dismisskeyboard();
            }
        });

        // If the location permission is missing, this tap only requests it. No query runs until
        // the user taps again after granting, because nothing in onRequestPermissionsResult starts
        // a search.
        nearbyButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifypermission();
                str_top_app = "";
                is_check_top_app = false;

                if(!mmp.checkPermissionForLocation()) {
                    mmp.requestPermissionForLocation();

                }else {
                    getCurrentLocation();
                }

                dismisskeyboard();
            }
        });


        //show admob banner
        AdView mAdView = (AdView) findViewById(R.id.admobBanner);
        // The banner request is built and loaded once, and only when onCreate got past the
        // location permission check.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Binds every app icon to this activity's onClick, which has one case per id bound here. It
     * runs before the location permission check in onCreate, so the icons respond even without
     * that permission.
     */
    private void init() {
        img_fb = (ImageView)findViewById(R.id.img_fb);
        img_whatsapp = (ImageView)findViewById(R.id.img_whatsapp);
        img_snapchat = (ImageView)findViewById(R.id.img_snapchat);
        img_kik = (ImageView)findViewById(R.id.img_kik);
        img_aim = (ImageView)findViewById(R.id.img_aim);
        img_evernote = (ImageView)findViewById(R.id.img_evernote);
        img_google = (ImageView)findViewById(R.id.img_google);
        img_hangout = (ImageView)findViewById(R.id.img_hangout);
        img_imessage = (ImageView)findViewById(R.id.img_imessage);
        img_imo = (ImageView)findViewById(R.id.img_imo);
        img_kako = (ImageView)findViewById(R.id.img_kako);
        img_line = (ImageView)findViewById(R.id.img_line);
        img_qq = (ImageView)findViewById(R.id.img_qq);
        img_shareit = (ImageView)findViewById(R.id.img_shareit);
        img_skype = (ImageView)findViewById(R.id.img_skype);
        img_telegram = (ImageView)findViewById(R.id.img_telegram);
        img_tinder = (ImageView)findViewById(R.id.img_tinder);
        img_trello = (ImageView)findViewById(R.id.img_trello);
        img_twitter = (ImageView)findViewById(R.id.img_twitter);
        img_viber = (ImageView)findViewById(R.id.img_viber);
        img_wechat = (ImageView)findViewById(R.id.img_wechat);
        img_yahoo = (ImageView)findViewById(R.id.img_yahoo);



        img_fb.setOnClickListener(this);
        img_whatsapp.setOnClickListener(this);
        img_snapchat.setOnClickListener(this);
        img_kik.setOnClickListener(this);
        img_aim.setOnClickListener(this);
        img_evernote.setOnClickListener(this);
        img_google.setOnClickListener(this);
        img_hangout.setOnClickListener(this);
        img_imessage.setOnClickListener(this);
        img_imo.setOnClickListener(this);
        img_kako.setOnClickListener(this);
        img_line.setOnClickListener(this);
        img_qq.setOnClickListener(this);
        img_shareit.setOnClickListener(this);
        img_skype.setOnClickListener(this);
        img_telegram.setOnClickListener(this);
        img_tinder.setOnClickListener(this);
        img_trello.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_viber.setOnClickListener(this);
        img_wechat.setOnClickListener(this);
        img_yahoo.setOnClickListener(this);
    }

    //get current location
    void getCurrentLocation(){
        locationManager = (LocationManager) getSystemService(Activity.LOCATION_SERVICE);

        //set criteria
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        locationManager.getBestProvider(criteria, true);

        //check possible permissions problems
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With neither location permission held, this returns quietly: no query runs and no
            // message is shown.
            return;
        }

        currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //try to use GPS

        // A non-null cached fix is used as is, however old. Without one, updates are requested
        // every 1000 ms with no minimum distance, and onLocationChanged removes them after the
        // first fix arrives.
        if(currentLocation!=null){
            queryNearbyUsers(currentLocation);
            Log.i("log-","LOCATION IS FOUND: "+currentLocation.getLatitude());
        }else{
            //no last known GPS location, wait for a GPS update
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            Log.i("log-","REQUESTING LOCATION UPDATE...");
        }
    }
    /**
     * Delivered on the main thread's looper, because the update request is made from a click
     * handler. Removing the updates before anything else means only the first fix ever starts a
     * query.
     */
    @Override public void onLocationChanged(Location location) {
        Log.i("log-","RETRY LOCATION...");
        //check possible permissions problems
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //stop listening for further location updates
        locationManager.removeUpdates(this);
        currentLocation = location;

        //if no location came in, offer to open the location settings
        if(currentLocation==null){
            // The Settings button opens the system location settings. Nothing retries the search
            // afterwards, so the user must tap the nearby button again.
            AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
            builder.setMessage("Location failed. Please enter your device Settings and make sure Location service is enabled.")
                    .setTitle(R.string.app_name)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent_phone_locationsetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent_phone_locationsetting);
                        }
                    })
                    .setIcon(R.drawable.logo)
                    .setNegativeButton("Cancel", null);
            builder.create().show();
        }else{
            queryNearbyUsers(currentLocation);
        }
    }
    /**
     * Required by LocationListener. Provider changes are ignored, so if GPS is turned off while
     * the update is pending, the user sees nothing until a fix arrives.
     */
    @Override public void onProviderEnabled(String provider) {}
    @Override public void onProviderDisabled(String provider) {}
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

    //query to find users by keywords
    void queryUsers(String query){
        Configs.showPD("Searching Users...", Home.this);
        List<String> lista = new ArrayList<>();
        lista.addAll(Arrays.asList(query.toLowerCase().split(" ")));
        ParseQuery<ParseObject> queryKeywords = ParseQuery.getQuery(Configs.USER_CLASS_NAME);
        // whereContainedIn on an array field matches a user when any of their stored values equals
        // any word. For example, tags ["rock", "jazz"] match the query "jazz piano".
        if (searchType==3)
        queryKeywords.whereContainedIn(Configs.USER_TAGS, lista);
        else if (searchType==1)
        queryKeywords.whereContainedIn(Configs.USER_KEYWORDS, lista);

        // Both conditions are combined with AND: each of the two fields has to contain at least
        // one of the words.
        if (searchType==4){
            queryKeywords.whereContainedIn(Configs.USER_TAGS, lista);
            queryKeywords.whereContainedIn(Configs.USER_KEYWORDS, lista);
        }
        //query only users that have completed their profiles
        queryKeywords.whereEqualTo(Configs.USER_IS_COMPLETE, true);
        //query only users that are not reported
        queryKeywords.whereEqualTo(Configs.USER_IS_REPORTED, false);


        // At most one branch below can match, because str_top_app holds a single name, and an
        // unknown name adds no condition. whereNotEqualTo(key, "") also lets through users who
        // have no such field at all, so getView checks for null as well as empty before showing a
        // row.
        if (is_check_top_app) {

            if (str_top_app.equals("img_fb")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_fbmessenger, "");

            }
            if (str_top_app.equals("img_whatsapp")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_whatsapp, "");
            }
            if (str_top_app.equals("img_snapchat")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_snapchat, "");
            }
            if (str_top_app.equals("img_kik")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_kik, "");

            }
            if (str_top_app.equals("img_aim")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_aim, "");

            }
            if (str_top_app.equals("img_evernote")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_evernote, "");

            }

            if (str_top_app.equals("img_google")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_googleallo, "");

            }
            if (str_top_app.equals("img_hangout")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_hangouts, "");

            }

            if (str_top_app.equals("img_imessage")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_imessage, "");

            }
            if (str_top_app.equals("img_imo")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_imo, "");

            }
            if (str_top_app.equals("img_kako")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_kakaotalk, "");
            }
            if (str_top_app.equals("img_line")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_line, "");
            }
            if (str_top_app.equals("img_qq")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_qq, "");
            }
            if (str_top_app.equals("img_shareit")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_shareit, "");
            }
            if (str_top_app.equals("img_skype")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_skype, "");

            }
            if (str_top_app.equals("img_telegram")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_telegram, "");

            }
            if (str_top_app.equals("img_tinder")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_tinder, "");

            }
            if (str_top_app.equals("img_trello")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_trello, "");

            }
            if (str_top_app.equals("img_twitter")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_twitter, "");

            }
            if (str_top_app.equals("img_viber")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_viber, "");

            }
            if (str_top_app.equals("img_wechat")) {

                queryKeywords.whereNotEqualTo(Configs.USER_NAME_wechat, "");



            }

            if (str_top_app.equals("img_yahoo")) {
                queryKeywords.whereNotEqualTo(Configs.USER_NAME_yahoo, "");

            }



        }
        // Parse runs the callback on the main thread, so it can touch views and show dialogs
        // directly. A successful empty result only shows the alert and does not call
        // showUsersInListView. An error shows the exception message instead.
        queryKeywords.findInBackground(new FindCallback<ParseObject>() {
            @Override public void done(List<ParseObject> userz, ParseException e) {
                if(e==null){
                    usersArray = userz;
                    Configs.hidePD();
                    if(usersArray.size()!=0){
                        showUsersInListView();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
                        builder.setMessage("No users found. Try a new search.")
                                .setTitle(R.string.app_name)
                                .setPositiveButton("OK", null)
                                .setIcon(R.drawable.logo);
                        builder.create().show();
                    }
                }else{
                    Configs.hidePD();
                    Configs.simpleAlert(e.getMessage(), Home.this);
                }
            }
        });
    }
    //query to find users by location
    void queryNearbyUsers(Location location){

        ParseGeoPoint parseGeoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
        searchTxt.setText("");//reset search txt field

        Configs.showPD("Searching Nearby Users...", Home.this);
        searchType=2;
        ParseQuery<ParseObject> queryLocation = ParseQuery.getQuery(Configs.USER_CLASS_NAME);
        // Matches users whose stored geopoint lies within the saved radius. For example, with 25
        // stored, a user 30 km away is left out and one 20 km away is listed.
        queryLocation.whereWithinKilometers(Configs.USER_GEOPOINT, parseGeoPoint, tinyDB.getDouble(Configs.prefdistance,100.00));//query nearby users within the preferred distance in Km (100 by default)

        //query only users that have completed their profiles
        queryLocation.whereEqualTo(Configs.USER_IS_COMPLETE, true);
        //query only users that are not reported
        queryLocation.whereEqualTo(Configs.USER_IS_REPORTED, false);

        // Handled the same way as the keyword callback, except that the empty-result message
        // suggests a keyword search instead.
        queryLocation.findInBackground(new FindCallback<ParseObject>() {
            @Override public void done(List<ParseObject> userz, ParseException e) {
                if(e==null){
                    usersArray = userz;
                    Configs.hidePD();
                    if(usersArray.size()!=0){
                        showUsersInListView();
                    }else{
                        //alert the user if there are no results for the search
                        Configs.simpleAlert("No users found nearby your location. Try a search by keywords.", Home.this);
                    }
                }else{
                    Configs.hidePD();
                    Configs.simpleAlert(e.getMessage(), Home.this);
                }
            }
        });
    }

    //custom users ListView
    void showUsersInListView(){

        // A local class, so it reads Home's fields, usersArray and the icon filter, directly. It
        // stores only the context from its constructor; the list argument is ignored.
        class ListAdapter extends BaseAdapter{

            private Context context;

            ListAdapter(Context context, List<ParseObject> objects){
                this.context = context;

            } @Override public int getCount(){ return usersArray.size(); } @Override public long getItemId(int position){ return position; } @Override public Object getItem(int position){ return usersArray.get(position); }

            /**
             * Both branches inflate the same cell_users layout but fill it differently. The
             * filtered branch hides rows whose user lacks the chosen handle. The full branch also
             * sets up the language spinner.
             */
            @Override public View getView(final int pos, View view, ViewGroup container){
               // Read each time a row is drawn, not when the adapter was built. Tapping an icon
               // sets this flag before the dialog opens, so rows of the current list drawn after
               // that take the filtered branch.
               if (is_check_top_app) {
                   View v = view;
                   // A null view means ListView has no recycled row to offer. Inflating with no
                   // parent gives the row its default layout parameters.
                   if (view == null) {
                       LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                       v = vi.inflate(R.layout.cell_users, null);
                   }
                   final ImageView avImage;
                   // img_icon and rel_top are adapter fields shared by every row. Each getView
                   // call sets them before using them, so they refer to this row only for the rest
                   // of the call.
                   img_icon = (ImageView) v.findViewById(R.id.img_icon);
                   rel_top  = (RelativeLayout)v.findViewById(R.id.rel_top);

                   avImage = (ImageView) v.findViewById(R.id.cAvatarImage);
                   // The logo is shown as a placeholder first, so a recycled row never keeps the
                   // previous user's avatar while the new one downloads.
                   avImage.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                   ParseObject userObject = usersArray.get(pos);

                   txt_fb_mess = (TextView) v.findViewById(R.id.txt_fb_mess);
                   txt_whatsapp_mess = (TextView) v.findViewById(R.id.txt_whatsapp_mess);
                   txt_snapchat_mess = (TextView) v.findViewById(R.id.txt_snapchat_mess);
                   txt_kik_mess = (TextView) v.findViewById(R.id.txt_kik_mess);
                   txt_aim_mess = (TextView) v.findViewById(R.id.txt_aim_mess);
                   txt_ephant_mess = (TextView) v.findViewById(R.id.txt_ephant_mess);
                   txt_googlealloo_mess = (TextView) v.findViewById(R.id.txt_googlealloo_mess);
                   txt_hangouts_mess = (TextView) v.findViewById(R.id.txt_hangouts_mess);
                   txt_imessage_mess = (TextView) v.findViewById(R.id.txt_imessage_mess);
                   txt_imo_mess = (TextView) v.findViewById(R.id.txt_imo_mess);
                   txt_talk_mess = (TextView) v.findViewById(R.id.txt_talk_mess);
                   txt_line_mess = (TextView) v.findViewById(R.id.txt_line_mess);
                   txt_qq_mess = (TextView) v.findViewById(R.id.txt_qq_mess);
                   txt_shareit_mess = (TextView) v.findViewById(R.id.txt_shareit_mess);
                   txt_skype_mess = (TextView) v.findViewById(R.id.txt_skype_mess);
                   txt_telegram_mess = (TextView) v.findViewById(R.id.txt_telegram_mess);
                   txt_tinder_mess = (TextView) v.findViewById(R.id.txt_tinder_mess);
                   txt_trello_mess = (TextView) v.findViewById(R.id.txt_trello_mess);
                   txt_twitter_mess = (TextView) v.findViewById(R.id.txt_twitter_mess);
                   txt_viber_mess = (TextView) v.findViewById(R.id.txt_viber_mess);
                   txt_wechat_mess = (TextView) v.findViewById(R.id.txt_wechat_mess);
                   txt_yahoo_mess = (TextView) v.findViewById(R.id.txt_yahoo_mess);


                   // The row is shown only if the user has a non-null, non-empty value in the
                   // field chosen by str_top_app. For example, with "img_skype", a user whose
                   // skype field is missing or "" gets a hidden row.
                   boolean is_found = false;
                   if (str_top_app.equals("img_fb")) {
                       // The null test comes first, because equals is called on the stored object
                       // itself.
                       if (userObject.get(Configs.USER_NAME_fbmessenger) != null) {
                       if (!userObject.get(Configs.USER_NAME_fbmessenger).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.facebook_messenger);

                       }}
                   }
                   if (str_top_app.equals("img_whatsapp")) {
                       if (userObject.get(Configs.USER_NAME_whatsapp)!= null) {
                       if (!userObject.get(Configs.USER_NAME_whatsapp).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.whatsapp);


                       }}
                   }
                   if (str_top_app.equals("img_snapchat")) {
                       if (userObject.get(Configs.USER_NAME_snapchat)!= null) {
                       if (!userObject.get(Configs.USER_NAME_snapchat).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.snapchat);

                       }}
                   }
                   if (str_top_app.equals("img_kik")) {
                       if (userObject.get(Configs.USER_NAME_kik)!= null) {
                       if (!userObject.get(Configs.USER_NAME_kik).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.kik);

                       }}

                   }
                   if (str_top_app.equals("img_aim")) {
                       if (userObject.get(Configs.USER_NAME_aim)!= null) {
                       if (!userObject.get(Configs.USER_NAME_aim).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.aim);

                       }}

                   }
                   if (str_top_app.equals("img_evernote")) {
                       if (userObject.get(Configs.USER_NAME_evernote)!= null) {
                       if (!userObject.get(Configs.USER_NAME_evernote).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.evernote);

                       }}

                   }

                   if (str_top_app.equals("img_google")) {
                       if (userObject.get(Configs.USER_NAME_googleallo)!= null) {
                       if (!userObject.get(Configs.USER_NAME_googleallo).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.googleallo);

                       }}

                   }
                   if (str_top_app.equals("img_hangout")) {
                       if (userObject.get(Configs.USER_NAME_hangouts)!= null) {
                       if (!userObject.get(Configs.USER_NAME_hangouts).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.hangouts);

                       }}

                   }

                   if (str_top_app.equals("img_imessage")) {
                       if (userObject.get(Configs.USER_NAME_imessage)!= null) {
                       if (!userObject.get(Configs.USER_NAME_imessage).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.imessage);

                       }}

                   }
                   if (str_top_app.equals("img_imo")) {
                       if (userObject.get(Configs.USER_NAME_imo)!= null) {
                       if (!userObject.get(Configs.USER_NAME_imo).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.imo);

                       }}

                   }
                   if (str_top_app.equals("img_kako")) {
                       if (userObject.get(Configs.USER_NAME_kakaotalk)!= null) {
                       if (!userObject.get(Configs.USER_NAME_kakaotalk).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.kakaotalk);

                       }}
                   }
                   if (str_top_app.equals("img_line")) {
                       if (userObject.get(Configs.USER_NAME_line)!= null) {
                       if (!userObject.get(Configs.USER_NAME_line).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.line);

                       }}
                   }
                   if (str_top_app.equals("img_qq")) {
                       if (userObject.get(Configs.USER_NAME_qq)!= null) {
                       if (!userObject.get(Configs.USER_NAME_qq).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.qq);

                       }}
                   }
                   if (str_top_app.equals("img_shareit")) {
                       if (userObject.get(Configs.USER_NAME_shareit)!= null) {
                       if (!userObject.get(Configs.USER_NAME_shareit).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.shareit);

                       }}
                   }
                   if (str_top_app.equals("img_skype")) {
                       if (userObject.get(Configs.USER_NAME_skype)!= null) {
                       if (!userObject.get(Configs.USER_NAME_skype).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.skype);

                       }}
                   }
                   if (str_top_app.equals("img_telegram")) {
                       if (userObject.get(Configs.USER_NAME_telegram)!= null) {
                       if (!userObject.get(Configs.USER_NAME_telegram).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.telegram);

                       }}
                   }
                   if (str_top_app.equals("img_tinder")) {
                       if (userObject.get(Configs.USER_NAME_tinder)!= null) {
                       if (!userObject.get(Configs.USER_NAME_tinder).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.tinder);

                       }}
                   }
                   if (str_top_app.equals("img_trello")) {
                       if (userObject.get(Configs.USER_NAME_trello)!= null) {
                       if (!userObject.get(Configs.USER_NAME_trello).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.trello);

                       }}
                   }
                   if (str_top_app.equals("img_twitter")) {
                       if (userObject.get(Configs.USER_NAME_twitter)!= null) {
                       if (!userObject.get(Configs.USER_NAME_twitter).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.twitter);

                       }}
                   }
                   if (str_top_app.equals("img_viber")) {
                       if (userObject.get(Configs.USER_NAME_viber)!= null) {
                       if (!userObject.get(Configs.USER_NAME_viber).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.viber);
                       }}
                   }
                   if (str_top_app.equals("img_wechat")) {
                       if (userObject.get(Configs.USER_NAME_wechat)!= null) {
                       if (!userObject.get(Configs.USER_NAME_wechat).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.wechat);
                       }}
                   }
                   if (str_top_app.equals("img_yahoo")) {
                       if (userObject.get(Configs.USER_NAME_yahoo)!= null) {
                       if (!userObject.get(Configs.USER_NAME_yahoo).equals("")) {
                           is_found = true;
                           img_icon.setImageResource(R.drawable.yahoo);
                       }}
                   }

                   if (is_found) {
                       // A recycled row may have been hidden for a user without the handle.
                       rel_top.setVisibility(View.VISIBLE);

                       //avatar
                    final ParseFile imageFile = (ParseFile)userObject.get(Configs.USER_AVATAR);
                       // The row keeps the file it shows, so a late download for an earlier user
                       // is not drawn into it.
                       avImage.setTag(imageFile);
                       // A user without an avatar file keeps the logo placeholder.
                       if (imageFile!=null) {
                           imageFile.getDataInBackground(new GetDataCallback() {
                               @Override
                               public void done(byte[] bytes, ParseException e) {
                                   if (e == null) {
                                       // decodeByteArray returns null for bytes it cannot decode,
                                       // and that also leaves the placeholder in place.
                                       Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                       if(bmp!=null && avImage.getTag()==imageFile) avImage.setImageBitmap(bmp);
                                   }
                               }
                           });
                       }
                       //fullname
                       ((TextView) v.findViewById(R.id.cFullnameTxt)).setText(userObject.getString(Configs.USER_FULLNAME));

                       //short about
                       if(userObject.getString(Configs.USER_SHORT_ABOUT)!=null){
                           ((TextView) v.findViewById(R.id.cShortAboutTxt)).setText(userObject.getString(Configs.USER_SHORT_ABOUT));
                       } else {
                           ((TextView) v.findViewById(R.id.cShortAboutTxt)).setText("");
                       }
                       // Only this one handle text view is filled, and it is reset to empty so a
                       // recycled row does not show the previous user's value.
                       if(userObject.getString(Configs.USER_NAME_fbmessenger)!=null){
                           txt_fb_mess.setText(userObject.getString(Configs.USER_NAME_fbmessenger));
                       } else {
                           txt_fb_mess.setText("");
                       }


                       //about
                       if(userObject.getString(Configs.USER_ABOUT)!=null){
                           ((TextView) v.findViewById(R.id.cAboutTxt)).setText(userObject.getString(Configs.USER_ABOUT));
                       } else {
                           ((TextView) v.findViewById(R.id.cAboutTxt)).setText("");
                       }
                       //city & state
                       if(userObject.getString(Configs.USER_CITY_STATE)!=null){
                           ((TextView) v.findViewById(R.id.cCityStateTxt)).setText(userObject.getString(Configs.USER_CITY_STATE));
                       } else {
                           ((TextView) v.findViewById(R.id.cCityStateTxt)).setText("");
                       }


                       //in case there are tags saved for this user, list them
                       // A recycled row still holds the previous user's tag buttons.
                       ((LinearLayout)v.findViewById(R.id.tagsLayout)).removeAllViews();
                       // Each tag becomes a 60x44 dp button. applyDimension scales by the screen
                       // density and the cast truncates, so on a 1.5x screen that is 90x66 px, and
                       // on a 3x screen 180x132 px.
                       if(userObject.getList(Configs.USER_TAGS)!=null){
                           List<String> lista = userObject.getList(Configs.USER_TAGS);
                           Log.i("log-","tags: "+lista);

                           for(int i=0; i<lista.size(); i++){
                               LinearLayout linnie = (LinearLayout)v.findViewById(R.id.tagsLayout);
                               Button buttie = new Button(Home.this);
                               int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
                               int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                               LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                               // setMargins takes raw pixels, so the 5 px gap does not scale with
                               // density the way the button size does.
                               layoutParams.setMargins(5,0,0,0);
                               buttie.setLayoutParams(layoutParams);
                               // The ids are list indexes and repeat across rows; nothing here
                               // looks a tag button up by id.
                               buttie.setId(i);
                               buttie.setText(lista.get(i));
                               buttie.setTextColor(Color.parseColor("#4a5b9f"));
                               buttie.setBackgroundColor(Color.parseColor("#FFFFFF"));
                               buttie.setAllCaps(false);
                               // The size is in scaled pixels, the default unit of
                               // setTextSize(float), so it follows the user's font-size setting.
                               buttie.setTextSize(9);
                               buttie.setTypeface(buttie.getTypeface(), Typeface.ITALIC);
                               // Starts a tag search with the tapped tag as the whole query.
                               // queryUsers lower-cases it and splits it on spaces, so a tag "Rock
                               // Music" searches for "rock" or "music". The icon filter is not
                               // reset here.
                               buttie.setOnClickListener(new View.OnClickListener() {
                                   @Override public void onClick(View v) {
                                       String tagStr = ((Button)v).getText().toString();
                                       searchTxt.setText("");//reset search txt field
                                       searchType=3;
                                       queryUsers(tagStr);
                                   }
                               });
                               // A button that is focusable in touch mode takes focus on the first
                               // tap. Its click listener runs only on a tap made while it already
                               // has focus.
                               buttie.setFocusableInTouchMode(true);
                               linnie.addView(buttie);
                           }}
                       //see profile button
                       Button cellButt  = (Button)v.findViewById(R.id.cellButt);
                       // The row and this button are reused for other positions. The position is
                       // stored on the button and read back at click time, so the click opens the
                       // user the row shows now.
                       cellButt.setTag(pos);
                       cellButt.setOnClickListener(new View.OnClickListener() {
                           @Override public void onClick(View v) {
                               // The user is looked up in usersArray as it stands when the click
                               // happens.
                               ParseObject selectedUser = usersArray.get((Integer) v.getTag());
                               //add pointer of this user to OtherUserProfile activity
                               Intent intenty = new Intent(Home.this, OtherUserProfile.class);
                               Bundle extras = new Bundle();
                               // Only the object id is passed, under the key "objectID"; the user
                               // object itself does not travel with the Intent.
                               extras.putString("objectID", selectedUser.getObjectId());
                               intenty.putExtras(extras);
                               startActivity(intenty);
                           }
                       });
                   }else
                   {
                       // Collapses the row's main content for a user without the chosen handle.
                       // The visible branch above sets it back to VISIBLE when this view is
                       // reused.
                       rel_top.setVisibility(View.GONE);
                   }
                   return v;
               } else {
                   // The unfiltered branch fills the same fields but shows every user, with no
                   // handle check.
                   View v = view;
                   if (view == null) {
                       LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                       v = vi.inflate(R.layout.cell_users, null);
                   }

                   rel_top  = (RelativeLayout)v.findViewById(R.id.rel_top);
                   img_icon = (ImageView) v.findViewById(R.id.img_icon);

                   txt_fb_mess = (TextView) v.findViewById(R.id.txt_fb_mess);
                   txt_whatsapp_mess = (TextView) v.findViewById(R.id.txt_whatsapp_mess);
                   txt_snapchat_mess = (TextView) v.findViewById(R.id.txt_snapchat_mess);
                   txt_kik_mess = (TextView) v.findViewById(R.id.txt_kik_mess);
                   txt_aim_mess = (TextView) v.findViewById(R.id.txt_aim_mess);
                   txt_ephant_mess = (TextView) v.findViewById(R.id.txt_ephant_mess);
                   txt_googlealloo_mess = (TextView) v.findViewById(R.id.txt_googlealloo_mess);
                   txt_hangouts_mess = (TextView) v.findViewById(R.id.txt_hangouts_mess);
                   txt_imessage_mess = (TextView) v.findViewById(R.id.txt_imessage_mess);
                   txt_imo_mess = (TextView) v.findViewById(R.id.txt_imo_mess);
                   txt_talk_mess = (TextView) v.findViewById(R.id.txt_talk_mess);
                   txt_line_mess = (TextView) v.findViewById(R.id.txt_line_mess);
                   txt_qq_mess = (TextView) v.findViewById(R.id.txt_qq_mess);
                   txt_shareit_mess = (TextView) v.findViewById(R.id.txt_shareit_mess);
                   txt_skype_mess = (TextView) v.findViewById(R.id.txt_skype_mess);
                   txt_telegram_mess = (TextView) v.findViewById(R.id.txt_telegram_mess);
                   txt_tinder_mess = (TextView) v.findViewById(R.id.txt_tinder_mess);
                   txt_trello_mess = (TextView) v.findViewById(R.id.txt_trello_mess);
                   txt_twitter_mess = (TextView) v.findViewById(R.id.txt_twitter_mess);
                   txt_viber_mess = (TextView) v.findViewById(R.id.txt_viber_mess);
                   txt_wechat_mess = (TextView) v.findViewById(R.id.txt_wechat_mess);
                   txt_yahoo_mess = (TextView) v.findViewById(R.id.txt_yahoo_mess);

                   final Button btn_convert;
                   final Spinner languages2;
                   btn_convert = (Button) v.findViewById(R.id.btn_convert);
                   languages2 = (Spinner) v.findViewById(R.id.languages2);
                   // A fresh adapter is set and the selection reset to index 1 each time the row
                   // is bound, so a choice made in a recycled row does not carry over to the next
                   // user.
                   setSpinners(languages2, context);


                   final ParseObject userObject = usersArray.get(pos);

                   final ImageView avImage = (ImageView) v.findViewById(R.id.cAvatarImage);
                   avImage.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                   //avatar
                   final ParseFile imageFile = (ParseFile) userObject.get(Configs.USER_AVATAR);
                   // As in the filtered branch, the tag ties the pending download to this row. A
                   // download that finishes after the row was rebound for another user is not
                   // drawn.
                   avImage.setTag(imageFile);
                   if (imageFile != null) {
                       imageFile.getDataInBackground(new GetDataCallback() {
                           @Override
                           public void done(byte[] bytes, ParseException e) {
                               if (e == null) {
                                   Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                   if (bmp != null && avImage.getTag() == imageFile) avImage.setImageBitmap(bmp);
                               }
                           }
                       });
                   }
                   //fullname
                   ((TextView) v.findViewById(R.id.cFullnameTxt)).setText(userObject.getString(Configs.USER_FULLNAME));

                   //short about
                   if (userObject.getString(Configs.USER_SHORT_ABOUT) != null) {
                       ((TextView) v.findViewById(R.id.cShortAboutTxt)).setText(userObject.getString(Configs.USER_SHORT_ABOUT));
                   } else {
                       ((TextView) v.findViewById(R.id.cShortAboutTxt)).setText("");
                   }
                   // Reset to empty when the field is null, so a recycled row does not show the
                   // previous user's handle.
                   if (userObject.getString(Configs.USER_NAME_fbmessenger) != null) {
                       txt_fb_mess.setText(userObject.getString(Configs.USER_NAME_fbmessenger));
                   } else {
                       txt_fb_mess.setText("");
                   }


                   //about
                   if (userObject.getString(Configs.USER_ABOUT) != null) {
                       ((TextView) v.findViewById(R.id.cAboutTxt)).setText(userObject.getString(Configs.USER_ABOUT));
                   } else {
                       ((TextView) v.findViewById(R.id.cAboutTxt)).setText("");
                   }
                   //city & state
                   if (userObject.getString(Configs.USER_CITY_STATE) != null) {
                       ((TextView) v.findViewById(R.id.cCityStateTxt)).setText(userObject.getString(Configs.USER_CITY_STATE));
                   } else {
                       ((TextView) v.findViewById(R.id.cCityStateTxt)).setText("");
                   }
                   btn_convert.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                       }
                   });

                   // A recycled row still holds the previous user's tag buttons.
                   ((LinearLayout)v.findViewById(R.id.tagsLayout)).removeAllViews();
                   // Same tag buttons as in the filtered branch; the tagsLayout was cleared just
                   // above so they are not added twice on reuse.
                   if(userObject.getList(Configs.USER_TAGS)!=null){
                           List<String> lista = userObject.getList(Configs.USER_TAGS);
                           Log.i("log-","tags: "+lista);

                           for(int i=0; i<lista.size(); i++){
                               LinearLayout linnie = (LinearLayout)v.findViewById(R.id.tagsLayout);
                               Button buttie = new Button(Home.this);
                               int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
                               int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                               LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                               layoutParams.setMargins(5,0,0,0);
                               buttie.setLayoutParams(layoutParams);
                               buttie.setId(i);
                               buttie.setText(lista.get(i));
                               buttie.setTextColor(Color.parseColor("#4a5b9f"));
                               buttie.setBackgroundColor(Color.parseColor("#FFFFFF"));
                               buttie.setAllCaps(false);
                               buttie.setTextSize(9);
                               buttie.setTypeface(buttie.getTypeface(), Typeface.ITALIC);
                               buttie.setOnClickListener(new View.OnClickListener() {
                                   @Override public void onClick(View v) {
                                       String tagStr = ((Button)v).getText().toString();
                                       searchTxt.setText("");//reset search txt field
                                       searchType=3;
                                       queryUsers(tagStr);
                                   }
                               });
                               buttie.setFocusableInTouchMode(true);
                               linnie.addView(buttie);
                           }}
                       //see profile button
                       Button cellButt  = (Button)v.findViewById(R.id.cellButt);
                       // Stores the position for the click handler, as in the filtered branch.
                       cellButt.setTag(pos);
                       cellButt.setOnClickListener(new View.OnClickListener() {
                           @Override public void onClick(View v) {
                               ParseObject selectedUser = usersArray.get((Integer) v.getTag());
                               //add pointer of this user to OtherUserProfile activity
                               Intent intenty = new Intent(Home.this, OtherUserProfile.class);
                               Bundle extras = new Bundle();
                               extras.putString("objectID", selectedUser.getObjectId());
                               intenty.putExtras(extras);
                               startActivity(intenty);
                           }
                       });


                   return v;
               }
            }   private ImageView img_icon;
            private TextView txt_fb_mess,txt_whatsapp_mess,txt_snapchat_mess,txt_kik_mess,txt_aim_mess,txt_ephant_mess,txt_googlealloo_mess,txt_hangouts_mess,txt_imessage_mess,txt_imo_mess,txt_talk_mess,txt_line_mess,txt_qq_mess,txt_shareit_mess,txt_skype_mess,txt_telegram_mess,txt_tinder_mess,txt_trello_mess,txt_twitter_mess,txt_viber_mess,txt_wechat_mess,txt_yahoo_mess;
                                                         private RelativeLayout rel_top;
        } ((ListView)findViewById(R.id.usersListView)).setAdapter(new ListAdapter(this, usersArray));
    }

    /**
     * Each icon case sets the icon filter first and then requires some search text. On empty text
     * only a toast appears, but the filter stays set until the next button or search-key search
     * clears it. The try blocks only print a stack trace.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_fb:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_fb";
                    // The check is for an exactly empty string. A single space passes it and
                    // reaches the dialog, and queryUsers then splits it into an empty word list.
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {showMyAlertDialog();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

                break;
            case R.id.img_whatsapp:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_whatsapp";
                    if (searchTxt.getText().toString().equals("")) {
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        showMyAlertDialog();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.img_kik:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_kik";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_snapchat:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_snapchat";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_aim:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_aim";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;


            case R.id.img_evernote:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_evernote";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_google:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_google";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_hangout:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_hangout";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_imessage:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_imessage";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_imo:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_imo";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_kako:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_kako";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_line:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_line";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_qq:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_qq";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_shareit:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_shareit";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_skype:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_skype";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_telegram:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_telegram";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_tinder:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_tinder";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_trello:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_trello";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_twitter:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_twitter";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_viber:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_viber";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.img_wechat:
                try {
                    is_check_top_app = true;
                    str_top_app = "img_wechat";
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            // Unlike the other cases, the filter fields are set outside the try block, which makes
            // no difference here since setting them cannot throw.
            case R.id.img_yahoo:
                is_check_top_app = true;
                str_top_app = "img_yahoo";
                try {
                    if (searchTxt.getText().toString().equals(""))
                        Toast.makeText(this, "Write Some Thing First", Toast.LENGTH_SHORT).show();
                    else {
                        showMyAlertDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    /**
     * Uses searchTxt's window token, so searchTxt must already be bound. onCreate binds it before
     * the permission check that can return early.
     */
    void dismisskeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
    }

    /**
     * Fills the spinner with the entries of Languages.getLangsEN() in their order and preselects
     * index 1, the second entry. The ArrayAdapter is rebuilt on every call.
     */
    public void setSpinners(Spinner spinner, Context context) {

        List<String> spinnerValues = new ArrayList<>();
        Collections.addAll(spinnerValues, Languages.getLangsEN());

        ArrayAdapter<String> spinAdapter =
                new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_item, spinnerValues);
        spinAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinAdapter);
        spinner.setSelection(1);

    }

    /**
     * Request code 100 is the one notifypermission uses. Results arrive in the order it listed
     * them: index 0 fine location, 1 coarse location, 2 storage write, 3 camera. No search is
     * started from here, so a nearby search needs another tap after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                if (grantResults.length > 0
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                if (grantResults.length > 0
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                } else {
                }
            }



        }    }
    /**
     * Whenever the READ_CONTACTS check reports not granted, this asks for the two location
     * permissions, external storage write and camera under request code 100. It runs at creation
     * and before each button or search-key search.
     */
    public void notifypermission(){

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},100
                   );
        }


    }

    int xint_l = 0, xfin_l = 0;

    /**
     * Lets the user pick keyword or tag matching for an icon search. The chosen icon filter is
     * already stored in str_top_app and is_check_top_app when this opens. Because the dialog is
     * cancelable, backing out runs no search and leaves the filter set.
     */
    public void showMyAlertDialog() {

        // Uses the platform AppCompat day/night alert theme rather than the activity's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(Home.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        builder.setCancelable(true);

        builder.setTitle("Messingo");


        builder.setMessage("What do you want");
        builder.setPositiveButton("Search by Keywords",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        searchType=1;
                        // Reads the search field when the button is tapped, not when the dialog
                        // was opened.
                        queryUsers(searchTxt.getText().toString().toLowerCase());

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Search by tags",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

                // Tag matching against the same typed text; the dialog is dismissed once the query
                // has been started.
                searchType=3;
                queryUsers(searchTxt.getText().toString().toLowerCase());
                dialog.dismiss();
            }
        });

        // create and show
        // the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }
/**
 * Created in onCreate. It is read only by queryNearbyUsers, for the search radius.
 */
TinyDB tinyDB;
}
