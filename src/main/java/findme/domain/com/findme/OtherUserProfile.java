/*
 * Shows another user's profile. onCreate binds the views, hides the detail sections and starts a
 * background fetch of the user whose object id arrives in the "objectID" extra. When that fetch
 * succeeds, showUserDetails fills the header, avatar, address and social-name rows, attaches the
 * button handlers, then calls queryFavorites and queryPhotos, whose callbacks set the favorite
 * button and up to three thumbnails. The hidden sections appear only when the countdown started by
 * the detail button ends. userObj and currUser are read by every handler, and buttons wired in
 * showUserDetails do nothing until that method has run.
 */
package findme.domain.com.findme;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.List;

public class OtherUserProfile extends AppCompatActivity
{

	/**
	 * Long about text. It is filled in showUserDetails but stays GONE until the countdown ends.
	 */
	TextView oupAboutTxt;
  
  /**
   * Pointer to the profile owner. Only its object id is set until the fetch in onCreate completes,
   * and every later read of its fields depends on that fetch.
   */
  ParseUser userObj;
  

  /**
   * Logged-in user, read once when the activity object is constructed. It becomes the owner of new
   * favorite rows and is compared by username to detect the user's own profile.
   */
  ParseUser currUser = ParseUser.getCurrentUser();
  
   /**
    * Both layouts are hidden in onCreate and made visible together when the countdown ends.
    */
   RelativeLayout  oupMapLayout, outPhotosMapLayout;
   Button spotlightButt, photosButt, reportButt, backButt, openMapButt, btndetail, favButt;
   ImageView mapImage;

  /**
   * Photo rows of the profile owner. They are set only by a successful queryPhotos, and
   * show3Photos reads them, so this stays null until then.
   */
  List<ParseObject> photosArray;
 String currentUsername, currentPassword; 
 /**
  * Countdown that gates the detail sections. Its end listener is what reveals them.
  */
 CountdownView mCvCountdownView;
 
 
	/**
	 * Container for all the social-name rows. init hides it, and only the countdown end shows it
	 * again.
	 */
	LinearLayout lin_main_social;
	/**
	 * Value views, one per service. showUserDetails gives one text and makes it visible only when
	 * the matching user field is non-null and non-empty.
	 */
	TextView edittext_messenger_fb_name, edittext_kiki_fb_name, edittext_whatsapp_name, edittext_snapchat_name,
	edittext_aim_name, edittext_ephant_name, edittext_googletrello_name, edittext_hangout_name, edittext_imessage_name,
	edittext_imo_name, edittext_talk_name, edittext_line_name, edittext_qq_name, edittext_shareit_name,
	edittext_skype_name, edittext_telegram_name, edittext_tinder_name, edittext_trello_name, edittext_twitter_name,
	edittext_viber_name,  edittext_wechat_name ,edittext_yahoo_name;

	/**
	 * Label views paired one-to-one with the value views above. Each becomes visible together with
	 * its value.
	 */
	TextView textView_ephant_name,textView_googletrello_name, textView_hangout_name, textView_imessage_name,
			textView_imo_name, textView_talk_name, textView_line_name, textView_qq_name, textView_shareit_name ,textView_aim_name,
			textView_skype_name,textView_telegram_name,	textView_tinder_name,	 textView_trello_name,textView_twitter_name,
			textView_viber_name,textView_wechat_name,	textView_yahoo_name, textView_kiki_fb_name, textView_whatsapp_name, textView_snapchat_name, textView_messenger_fb_name;


  /**
   * Order matters here: setContentView must come before any findViewById, and init must bind
   * lin_main_social before the countdown end listener can touch it.
   */
  @SuppressWarnings("deprecation")
@Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.other_user_profile);
    // Locks the screen to portrait for this activity.
    super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  getSupportActionBar().hide();


	  // Binds the social views and hides their container. showUserDetails writes to these fields,
	  // so this has to run before the fetch can complete.
	  init();


	  //button that shows details
	  btndetail = (Button) findViewById(R.id.btndetail);

	  
	
	oupAboutTxt=(TextView) findViewById(R.id.oupAboutTxt);
	
	outPhotosMapLayout = (RelativeLayout) findViewById(R.id.outPhotosMapLayout);
	oupMapLayout=(RelativeLayout) findViewById(R.id.oupMapLayout);
   
    spotlightButt=(Button) findViewById(R.id.oupSpotlightButt);
    photosButt=(Button) findViewById(R.id.oupPhotosButt); 
    reportButt=(Button) findViewById(R.id.oupReportButt); 
    backButt=(Button) findViewById(R.id.oupBackButt);
    openMapButt=(Button) findViewById(R.id.oupOpenMapButt);
    favButt=(Button) findViewById(R.id.oupFavButt);
    mapImage=(ImageView) findViewById(R.id.oupMapImage);
    
    //hide
    oupMapLayout.setVisibility(View.GONE);
	oupAboutTxt.setVisibility(View.GONE);

	outPhotosMapLayout.setVisibility(View.GONE);

    spotlightButt.setVisibility(View.GONE);

      // Callers must put the user's object id under "objectID". photosButt passes the same key on
      // to PhotosPreview.
      Bundle extras = getIntent().getExtras();
      String idToQuery = extras.getString("objectID");
     // Builds a pointer that holds only the id, so nothing about the user is known yet. The cast
     // needs the SDK to create a ParseUser for Configs.USER_CLASS_NAME.
     userObj = (ParseUser) ParseObject.createWithoutData(Configs.USER_CLASS_NAME, idToQuery);
     	// The user's fields arrive in the background. showUserDetails runs when the fetch
     	// succeeds; a failed fetch shows its error.
     	userObj.fetchIfNeededInBackground(new GetCallback<ParseUser>() {
			@Override
			public void done(ParseUser user, ParseException e) {
				if (e == null) showUserDetails();
				else Configs.simpleAlert(e.getMessage(), OtherUserProfile.this);
			}
		});

    
   //Admob Banner
    AdView mAdView = (AdView) findViewById(R.id.admobBanner);
    // The ad request loads on its own, apart from the profile fetch.
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

	  mCvCountdownView = findViewById(R.id.cv_countdownViewTest1);
	  // Each tap starts the countdown again. The sections are revealed only when it reaches zero.
	  btndetail.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {

			  // 15000 ms is 15 seconds.
			  mCvCountdownView.start(15000); // Millisecond
		  }
	  });

	  mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
		  @Override
		  public void onEnd(CountdownView cv) {

			  // Nothing shown here hides these views again. If the countdown ends before the fetch
			  // returns, the sections appear still empty.
			  oupMapLayout.setVisibility(View.VISIBLE);
			  oupAboutTxt.setVisibility(View.VISIBLE);
			  outPhotosMapLayout.setVisibility(View.VISIBLE);
			  spotlightButt.setVisibility(View.VISIBLE);
			  lin_main_social.setVisibility(View.VISIBLE);
		  }
	  });

  }

  /**
   * Binds the 22 value views and 22 label views, then hides their container.
   */
  private void init() {



	  edittext_messenger_fb_name =  (TextView) findViewById(R.id.edittext_messenger_fb_name);
	  edittext_kiki_fb_name =  (TextView) findViewById(R.id.edittext_kiki_fb_name);
	  edittext_whatsapp_name =  (TextView) findViewById(R.id.edittext_whatsapp_name);
	  edittext_snapchat_name =  (TextView) findViewById(R.id.edittext_snapchat_name);
	  edittext_aim_name =  (TextView) findViewById(R.id.edittext_aim_name);
	  edittext_ephant_name =  (TextView) findViewById(R.id.edittext_ephant_name);
	  edittext_googletrello_name =  (TextView) findViewById(R.id.edittext_googletrello_name);
	  edittext_hangout_name = (TextView) findViewById(R.id.edittext_hangout_name);
	  edittext_imessage_name=  (TextView) findViewById(R.id.edittext_imessage_name);
	  edittext_imo_name = (TextView) findViewById(R.id.edittext_imo_name);
	  edittext_talk_name=  (TextView) findViewById(R.id.edittext_talk_name);
	  edittext_line_name=  (TextView) findViewById(R.id.edittext_line_name);
	  edittext_qq_name= (TextView) findViewById(R.id.edittext_qq_name);
	  edittext_shareit_name= (TextView) findViewById(R.id.edittext_shareit_name);
	  edittext_skype_name=(TextView) findViewById(R.id.edittext_skype_name);
	  edittext_telegram_name=  (TextView) findViewById(R.id.edittext_telegram_name);
	  edittext_tinder_name=  (TextView) findViewById(R.id.edittext_tinder_name);
	  edittext_trello_name=  (TextView) findViewById(R.id.edittext_trello_name);
	  edittext_twitter_name=  (TextView) findViewById(R.id.edittext_twitter_name);
	  edittext_viber_name=  (TextView) findViewById(R.id.edittext_viber_name);
	  edittext_wechat_name=  (TextView) findViewById(R.id.edittext_wechat_name);
	  edittext_yahoo_name=  (TextView) findViewById(R.id.edittext_yahoo_name);






	  textView_messenger_fb_name=  (TextView) findViewById(R.id.textView_messenger_fb_name);
	  textView_kiki_fb_name= (TextView) findViewById(R.id.textView_kik_fb_name);
	  textView_whatsapp_name=  (TextView) findViewById(R.id.textView_whatsapp_name);
	  textView_snapchat_name=  (TextView) findViewById(R.id.textView_snapchat_name);
	  textView_aim_name=  (TextView) findViewById(R.id.textView_aim_name);
	  textView_ephant_name=  (TextView) findViewById(R.id.textView_ephant_name);
	  textView_googletrello_name=  (TextView) findViewById(R.id.textView_googletrello_name);
	  textView_hangout_name=  (TextView) findViewById(R.id.textView_hangout_name);
	  textView_imessage_name=(TextView) findViewById(R.id.textView_imessage_name);
	  textView_imo_name=  (TextView) findViewById(R.id.textView_imo_name);
	  textView_talk_name=  (TextView) findViewById(R.id.textView_talk_name);
	  textView_line_name = (TextView) findViewById(R.id.textView_line_name);
	  textView_qq_name =  (TextView) findViewById(R.id.textView_qq_name);
	  textView_shareit_name= (TextView) findViewById(R.id.textView_shareit_name);
	  textView_skype_name=  (TextView) findViewById(R.id.textView_skype_name);
	  textView_telegram_name=  (TextView) findViewById(R.id.textView_telegram_name);
	  textView_tinder_name =  (TextView) findViewById(R.id.textView_tinder_name);
	  textView_trello_name =  (TextView) findViewById(R.id.textView_trello_name);
	  textView_twitter_name =  (TextView) findViewById(R.id.textView_twitter_name);
	  textView_viber_name =  (TextView) findViewById(R.id.textView_viber_name);
	  textView_wechat_name =   (TextView) findViewById(R.id.textView_wechat_name);
	  textView_yahoo_name=  (TextView) findViewById(R.id.textView_yahoo_name);







	  // Hidden here so the social rows stay out of sight until onEnd sets VISIBLE.
	  lin_main_social = (LinearLayout) findViewById(R.id.lin_main_social);
	  lin_main_social.setVisibility(View.GONE);



  }

  /**
   * Runs only from the fetch callback, so every userObj field read here is already loaded. It
   * fills the static views first, then attaches the listeners, and last starts the two queries
   * whose callbacks adjust buttons and thumbnails.
   */
  @SuppressLint("SetTextI18n")
void showUserDetails()
  {
  	
   //FullNameTxt
	  TextView oupFullNameTxt = (TextView) findViewById(R.id.oupFullNameTxt);
	  // A missing field returns null, and TextView shows null as empty text, so there is no
	  // separate null check here.
	  oupFullNameTxt.setText(userObj.getString(Configs.USER_FULLNAME));
	  
	  //AvatarImage
	  final ImageView avImage=(ImageView) findViewById(R.id.oupAvatarImg);
	  // With no avatar file the layout's default image stays in place. Otherwise the bytes are
	  // downloaded in the background and decoded on completion.
	  ParseFile avImageParseFile=userObj.getParseFile(Configs.USER_AVATAR);
	  if (avImageParseFile!=null)
	  {
		  avImageParseFile.getDataInBackground(new GetDataCallback() {
			

				@Override
				public void done(byte[] data, com.parse.ParseException e) {
					if (e==null)
					{
						// decodeByteArray returns null for bytes that are not a decodable image,
						// so the check below leaves the default avatar in that case.
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					    if (bitmap!=null)
					    {
							avImage.setImageBitmap(bitmap);
						}
					}
					
				}
			});
	  }
	  
	
	  
	  //ShortAboutTxt
	  TextView oupShortAboutTxt = (TextView) findViewById(R.id.oupShortAboutTxt);
	  // Same null-to-empty behaviour as the full name.
	  oupShortAboutTxt.setText(userObj.getString(Configs.USER_SHORT_ABOUT));
	  
	  //CityStateTxt
	  if (userObj.getString(Configs.USER_CITY_STATE)!=null)
	  {
		  TextView oupCityStateTxt = (TextView) findViewById(R.id.oupCityStateTxt);
		  // A city value such as "Austin, TX" is shown as "in Austin, TX". When the field is null
		  // the view keeps its layout text.
		  oupCityStateTxt.setText("in "+userObj.getString(Configs.USER_CITY_STATE));
	  }
	  
	  //AboutTxt
	  oupAboutTxt.setText(userObj.getString(Configs.USER_ABOUT));
	  
	  //Address
	  if (userObj.getString(Configs.USER_ADDRESS)!=null)
	  {
		  //valid address
		  if (!userObj.getString(Configs.USER_ADDRESS).matches("N/A"))
		  {
			  // The address is percent-encoded into the query. For example, "12 Main St" becomes
			  // q=12%20Main%20St, so spaces and symbols cannot break the URL.
			  final String addressStr = "http://maps.google.co.in/maps?q="+Uri.encode(userObj.getString(Configs.USER_ADDRESS));
			  // openMapButt keeps its layout text and enabled state in this branch. Only the
			  // listener is attached.
			  openMapButt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// ACTION_VIEW on an http URL lets the system choose a maps app or a
						// browser.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(addressStr)));
						
					}
				});
		  }
		  //address is N/A
		  else
		  {
			  // matches is a regex test, but "N/A" has no special characters, so only the exact
			  // string "N/A" reaches this branch. "n/a" or " N/A" would be treated as a real
			  // address.
			  openMapButt.setEnabled(false);
			  openMapButt.setText("NO location");
			  mapImage.setVisibility(View.INVISIBLE);
		  }
		 
	  }
	  else
	  {
		  // A null address is handled exactly like "N/A": the button is disabled, relabelled, and
		  // the map image hidden.
		  openMapButt.setEnabled(false);
		  openMapButt.setText("NO location");
		  mapImage.setVisibility(View.INVISIBLE);
	  }



	  //social name views
	  if(userObj.getString(Configs.USER_NAME_fbmessenger)!=null &&
			  !userObj.getString(Configs.USER_NAME_fbmessenger).equals("")){
	  // Each service follows this same pattern: set the text, then show the label and value. Rows
	  // whose field is null or "" are left in whatever visibility the layout gives them.
	  edittext_messenger_fb_name.setText(userObj.getString(Configs.USER_NAME_fbmessenger));
	   textView_messenger_fb_name.setVisibility(View.VISIBLE);
	   edittext_messenger_fb_name.setVisibility(View.VISIBLE);
	  }


	  // Same null-or-empty test as above, with the key and view pair for this service.
	  if(userObj.getString(Configs.USER_NAME_whatsapp)!=null &&
			  !userObj.getString(Configs.USER_NAME_whatsapp).equals("")){
	  edittext_whatsapp_name.setText(userObj.getString(Configs.USER_NAME_whatsapp));
		  textView_whatsapp_name.setVisibility(View.VISIBLE);
		  edittext_whatsapp_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_snapchat)!=null &&
			  !userObj.getString(Configs.USER_NAME_snapchat).equals("")){
	  edittext_snapchat_name.setText(userObj.getString(Configs.USER_NAME_snapchat));
		  textView_snapchat_name.setVisibility(View.VISIBLE);
		  edittext_snapchat_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_kik)!=null &&
			  !userObj.getString(Configs.USER_NAME_kik).equals("")){
	  edittext_kiki_fb_name.setText(userObj.getString(Configs.USER_NAME_kik));
		  textView_kiki_fb_name.setVisibility(View.VISIBLE);
		  edittext_kiki_fb_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_aim)!=null &&
			  !userObj.getString(Configs.USER_NAME_aim).equals("")){
	  edittext_aim_name.setText(userObj.getString(Configs.USER_NAME_aim));
		  textView_aim_name.setVisibility(View.VISIBLE);
		  edittext_aim_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_evernote)!=null &&
			  !userObj.getString(Configs.USER_NAME_evernote).equals("")){
	  // The value is read from Configs.USER_NAME_evernote and written into the ephant views.
	  edittext_ephant_name.setText(userObj.getString(Configs.USER_NAME_evernote));
		  textView_ephant_name.setVisibility(View.VISIBLE);
		  edittext_ephant_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_googleallo)!=null &&
			  !userObj.getString(Configs.USER_NAME_googleallo).equals("")){
	  // The value is read from Configs.USER_NAME_googleallo and written into the googletrello
	  // views.
	  edittext_googletrello_name.setText(userObj.getString(Configs.USER_NAME_googleallo));
		  textView_googletrello_name.setVisibility(View.VISIBLE);
		  edittext_googletrello_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_trello)!=null &&
			  !userObj.getString(Configs.USER_NAME_trello).equals("")){
	  edittext_trello_name.setText(userObj.getString(Configs.USER_NAME_trello));
		  textView_trello_name.setVisibility(View.VISIBLE);
		  edittext_trello_name.setVisibility(View.VISIBLE);}


	  if(userObj.getString(Configs.USER_NAME_hangouts)!=null &&
			  !userObj.getString(Configs.USER_NAME_hangouts).equals("")){
	  edittext_hangout_name.setText(userObj.getString(Configs.USER_NAME_hangouts));
		  textView_hangout_name.setVisibility(View.VISIBLE);
		  edittext_hangout_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_imessage)!=null &&
			  !userObj.getString(Configs.USER_NAME_imessage).equals("")){
	  edittext_imessage_name.setText(userObj.getString(Configs.USER_NAME_imessage));
		  textView_imessage_name.setVisibility(View.VISIBLE);
		  edittext_imessage_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_imo)!=null &&
			  !userObj.getString(Configs.USER_NAME_imo).equals("")){
	  edittext_imo_name.setText(userObj.getString(Configs.USER_NAME_imo));
		  textView_imo_name.setVisibility(View.VISIBLE);
		  edittext_imo_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_kakaotalk)!=null &&
			  !userObj.getString(Configs.USER_NAME_kakaotalk).equals("")){
	  // The value is read from Configs.USER_NAME_kakaotalk and written into the talk views.
	  edittext_talk_name.setText(userObj.getString(Configs.USER_NAME_kakaotalk));
		  textView_talk_name.setVisibility(View.VISIBLE);
		  edittext_talk_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_line)!=null &&
			  !userObj.getString(Configs.USER_NAME_line).equals("")){
	  edittext_line_name.setText(userObj.getString(Configs.USER_NAME_line));
		  textView_line_name.setVisibility(View.VISIBLE);
		  edittext_line_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_qq)!=null &&
			  !userObj.getString(Configs.USER_NAME_qq).equals("")){
	  edittext_qq_name.setText(userObj.getString(Configs.USER_NAME_qq));
		  textView_qq_name.setVisibility(View.VISIBLE);
		  edittext_qq_name.setVisibility(View.VISIBLE);}


	  if(userObj.getString(Configs.USER_NAME_shareit)!=null &&
			  !userObj.getString(Configs.USER_NAME_shareit).equals("")){
	  edittext_shareit_name.setText(userObj.getString(Configs.USER_NAME_shareit));
		  textView_shareit_name.setVisibility(View.VISIBLE);
		  edittext_shareit_name.setVisibility(View.VISIBLE);}


	  if(userObj.getString(Configs.USER_NAME_skype)!=null &&
			  !userObj.getString(Configs.USER_NAME_skype).equals("")){
	  edittext_skype_name.setText(userObj.getString(Configs.USER_NAME_skype));
		  textView_skype_name.setVisibility(View.VISIBLE);
		  edittext_skype_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_telegram)!=null &&
			  !userObj.getString(Configs.USER_NAME_telegram).equals("")){
	  edittext_telegram_name.setText(userObj.getString(Configs.USER_NAME_telegram));
		  textView_telegram_name.setVisibility(View.VISIBLE);
		  edittext_telegram_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_tinder)!=null &&
			  !userObj.getString(Configs.USER_NAME_tinder).equals("")){
	  edittext_tinder_name.setText(userObj.getString(Configs.USER_NAME_tinder));
		  textView_tinder_name.setVisibility(View.VISIBLE);
		  edittext_tinder_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_twitter)!=null &&
			  !userObj.getString(Configs.USER_NAME_twitter).equals("")){
	  edittext_twitter_name.setText(userObj.getString(Configs.USER_NAME_twitter));
		  textView_twitter_name.setVisibility(View.VISIBLE);
		  edittext_twitter_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_viber)!=null &&
			  !userObj.getString(Configs.USER_NAME_viber).equals("")){
	  edittext_viber_name.setText(userObj.getString(Configs.USER_NAME_viber));
		  textView_viber_name.setVisibility(View.VISIBLE);
		  edittext_viber_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_wechat)!=null &&
			  !userObj.getString(Configs.USER_NAME_wechat).equals("")){
	  edittext_wechat_name.setText(userObj.getString(Configs.USER_NAME_wechat));
		  textView_wechat_name.setVisibility(View.VISIBLE);
		  edittext_wechat_name.setVisibility(View.VISIBLE);}

	  if(userObj.getString(Configs.USER_NAME_yahoo)!=null &&
			  !userObj.getString(Configs.USER_NAME_yahoo).equals("")){
	  edittext_yahoo_name.setText(userObj.getString(Configs.USER_NAME_yahoo));
		  textView_yahoo_name.setVisibility(View.VISIBLE);
		  edittext_yahoo_name.setVisibility(View.VISIBLE);}

	  
	  //button text
	  spotlightButt.setText(userObj.getString(Configs.USER_BUTTON_TEXT));
     
	  
	  //back
	  backButt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Closes this screen and returns to the one that launched it.
			finish();
			
		}
	});
	  
	  //fav
	  favButt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The progress dialog stays up until the save callback hides it, on both success and
			// failure.
			Configs.showPD("Favorite User...", OtherUserProfile.this);
			ParseObject favorite = new ParseObject(Configs.FAVORITES_CLASS_NAME);
			favorite.put(Configs.FAVORITES_USER_POINTER, currUser);
			// A favorite row links the owner (currUser) to the favorited profile (userObj).
			// queryFavorites looks for exactly this pair.
			favorite.put(Configs.FAVORITES_FAVORITED_USER, userObj);
			favorite.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(com.parse.ParseException e) {
					
					if (e==null)
					{
						Configs.hidePD();
						Configs.simpleAlert("You've added "+userObj.getString(Configs.USER_FULLNAME)+" to your favorites!", OtherUserProfile.this);
						// Hiding the button after a successful save keeps this screen from adding
						// a second row for the same pair.
						favButt.setVisibility(View.INVISIBLE);
					}
					else
					{
						Configs.hidePD();
						Configs.simpleAlert(e.getMessage(), OtherUserProfile.this);
					}
					
				}
			});
		}
	});
	  
	  //report
	  
		  if (userObj.getUsername().equals(currUser.getUsername()))
			  reportButt.setVisibility(View.INVISIBLE);
	  
	  // The listener is attached even on the user's own profile, but an INVISIBLE view receives no
	  // clicks, so reporting oneself cannot start from here.
	  reportButt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Builder adb = new Builder(OtherUserProfile.this);
			// The typed reason becomes the dialog's content view. An empty field is sent as "".
			final EditText editTxt = new EditText(OtherUserProfile.this);
			editTxt.setHint("");
			adb.setMessage("Briefly explain us the reason why you're reporting this User")
			.setView(editTxt)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.logo)
			.setNegativeButton("Cancel", null)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Configs.showPD("Reporting User...", OtherUserProfile.this);
					
					// The cloud function "reportUser" receives the target's object id and the
					// reason text. Its result value is not used.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", userObj.getObjectId());
					params.put("reportMessage", editTxt.getText().toString());
					
					ParseCloud.callFunctionInBackground("reportUser", params, new FunctionCallback<ParseUser>() {
					   public void done(ParseUser result, com.parse.ParseException e) {
					       if (e == null) {
					           
					    	   //user reported succesfully
					    	   Configs.hidePD();
					    	   
					    	   //delete from favorites of any user
					    	   ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.FAVORITES_CLASS_NAME);
					    	   // Selects every favorite row that points at the reported user,
					    	   // whatever its owner.
					    	   query.whereEqualTo(Configs.FAVORITES_FAVORITED_USER, userObj);
					    	   query.findInBackground(new FindCallback<ParseObject>() {
								
								@Override
								public void done(List<ParseObject> objs, com.parse.ParseException ex) {
									if (ex==null)
									{
										for (int i=0; i<objs.size(); i++)
										{
											// Each row is deleted in its own background call, and
											// each callback only logs.
											objs.get(i).deleteInBackground(new DeleteCallback() {
												
												@Override
												public void done(com.parse.ParseException ex) {
													Log.i("log-", "Fav deleted!");
													
												}
											});
										}
									}
									
								}
							});
					    	   
					    	   // The thank-you dialog appears right away, without waiting for the
					    	   // favorite deletions. Its OK button closes the profile.
					    	   Builder adb = new Builder(OtherUserProfile.this);
								adb.setMessage("Thanks for reporting "+userObj.getString(Configs.USER_FULLNAME)+". We'll check it out within 24h.")
								.setTitle(R.string.app_name)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
										
									}
								})
								.setIcon(R.drawable.logo);
								
								AlertDialog ad = adb.create();
								ad.show();
					       
					       
										
					           
					       } else {
								// The progress dialog is dismissed before the error alert so the
								// two do not overlap.
								Configs.hidePD();
	                             Configs.simpleAlert(e.getMessage(),OtherUserProfile.this);
					       }
					   }
					});
				}
			});
			
			// Shows the reason dialog. Nothing is sent unless OK is pressed.
			AlertDialog ad = adb.create();
			ad.show();

		}
	});
	  
	  //see photos
	  photosButt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the full photo list for this user, using the same "objectID" key this activity
			// reads.
			Intent intent = new Intent(OtherUserProfile.this, PhotosPreview.class);
			Bundle extras = new Bundle();
			extras.putString("objectID", userObj.getObjectId());
			intent.putExtras(extras);
			startActivity(intent);
			
		}
	});
	  
	  //spotlightButt
	  spotlightButt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			//open internet browser and go to the link specified in parse
			String link = userObj.getString(Configs.USER_BUTTON_LINK);
			// A null link makes the click do nothing.
			if (link == null)
				return;
			Uri linkUri = Uri.parse(link.trim());
			String scheme = linkUri.getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				startActivity(new Intent(Intent.ACTION_VIEW, linkUri));
		}
	});
	  
	  
  
	  // Both queries run at the same time. Their callbacks may arrive in either order, and neither
	  // one depends on the other.
	  queryFavorites();
	  queryPhotos();
  
  }

  /**
   * Decides whether the favorite button is shown.
   */
  void queryFavorites()
  {
	  // Matches rows with both pointers set, meaning currUser has already favorited userObj. Zero
	  // rows shows the button, one or more hides it, and the own-profile check below hides it in
	  // every case. On error the button keeps its layout visibility.
	  ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.FAVORITES_CLASS_NAME);
	  query.whereEqualTo(Configs.FAVORITES_FAVORITED_USER, userObj);
	  query.whereEqualTo(Configs.FAVORITES_USER_POINTER, currUser);
	  query.findInBackground(new FindCallback<ParseObject>() {
		
		@Override
		public void done(List<ParseObject> objs, com.parse.ParseException ex) {
			if (ex==null)
			{
			  //not yet in the current user's favorites
			  if (objs.size()==0)
				 favButt.setVisibility(View.VISIBLE);
			  else
				  favButt.setVisibility(View.INVISIBLE);
			  
			  //profile of current user
			  if (currUser.getUsername().equals(userObj.getUsername()))
				  favButt.setVisibility(View.INVISIBLE);
				
			}
			else
			{
				Configs.simpleAlert(ex.getMessage(), OtherUserProfile.this);
			}
			
		}
	});
  }
  
  
  /**
   * Loads the profile owner's photo rows.
   */
  void queryPhotos()
  {
	  ParseQuery<ParseObject> query =ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME);
	  query.whereEqualTo(Configs.PHOTOS_USER_POINTER, userObj);
	  query.findInBackground(new FindCallback<ParseObject>() {
		
		@Override
		public void done(List<ParseObject> objs, com.parse.ParseException ex) {
			if (ex==null)
			{
				// Stored in the field so show3Photos can read the list after this callback
				// returns.
				photosArray = objs;
				Log.i("log-", "PHOTOS: "+photosArray.size());
				
				// With no photos the photos button is disabled and the thumbnails keep their
				// layout images.
				if (photosArray.size()!=0)
					show3Photos();
				else
					photosButt.setEnabled(false);
			}
			else
			{
				Configs.simpleAlert(ex.getMessage(), OtherUserProfile.this);
			}
			
		}
	});
  }
  
  /**
   * Only indices 0, 1 and 2 load into thumb1, thumb2 and thumb3, in list order. Later photos fall
   * to the default case. For example, with 5 photos the first three are downloaded and i=3 and i=4
   * only update the label.
   */
  @SuppressLint("SetTextI18n")
void show3Photos()
  {
	  for (int i=0; i<photosArray.size(); i++)
	  {
		  ParseObject photoObj = photosArray.get(i);
		  // Logs the photo object at this index.
		  Log.i("log-", "PHOTO INDEX: "+photosArray.get(i));
		  
		  switch (i) {
		case 0:
			final ImageView pImage =  (ImageView)findViewById(R.id.thumb1);
			// A row without a photo file skips the download, so that thumbnail keeps its layout
			// image.
			ParseFile avfile = (ParseFile) photoObj.get(Configs.PHOTOS_PHOTO);
			if (avfile!=null)
				avfile.getDataInBackground(new GetDataCallback() {
					
					@Override
					public void done(byte[] data, com.parse.ParseException e) {
						if (e==null)
						{
							// Each thumbnail is decoded independently when its download finishes,
							// so thumbnails can appear in any order.
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						    if (bitmap!=null)
						    	pImage.setImageBitmap(bitmap);

						}
						
					}
				});
			
			break;
			
		case 1:
			final ImageView pImage2 =  (ImageView)findViewById(R.id.thumb2);
			ParseFile avfile2 = (ParseFile) photoObj.get(Configs.PHOTOS_PHOTO);
			if (avfile2!=null)
				avfile2.getDataInBackground(new GetDataCallback() {
					
					@Override
					public void done(byte[] data, com.parse.ParseException e) {
						if (e==null)
						{
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						    if (bitmap!=null)
						    	pImage2.setImageBitmap(bitmap);

						}
						
					}
				});
			
			break;
			
		case 2:
			final ImageView pImage3 =  (ImageView)findViewById(R.id.thumb3);
			ParseFile avfile3 = (ParseFile) photoObj.get(Configs.PHOTOS_PHOTO);
			if (avfile3!=null)
				avfile3.getDataInBackground(new GetDataCallback() {
					
					@Override
					public void done(byte[] data, com.parse.ParseException e) {
						if (e==null)
						{
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						    if (bitmap!=null)
						    	pImage3.setImageBitmap(bitmap);

						}
						
					}
				});
			
			break;
			
		

		// Photos past the third get no thumbnail.
		default:
			break;
		}
	  
	  // Set on every pass with the same value, so the label always ends as the full count. For
	  // example, 5 photos give "5\nphotos" on two lines.
	  photosButt.setText(photosArray.size()+"\nphotos");
	  }
  }


  public void showSocialNames() {
  }
}
