/*
 * Shows and edits the signed-in Parse user's profile, and manages the photos that user has
 * uploaded. onStart sends a user with no username to Login; otherwise it fills the form through
 * showUserDetails, which also wires the add-photo button and starts queryUserPhotos to fill the
 * grid. The avatar image and the add-photo button open the same camera-or-gallery dialog. The
 * photoIsAvatar flag they set decides, when the image comes back in onActivityResult, whether it
 * replaces the avatar on the user or becomes a new row in the photos class. The options menu
 * either saves the form through saveProfile, which also derives tags, search keywords and a
 * geocoded point, or logs out.
 */
package findme.domain.com.findme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Its fields hold the views found in onCreate, the user whose values they show and edit, and the
 * camera state that openCamera and onActivityResult share.
 */
public class Account extends AppCompatActivity {

    /**
     * Read once when the activity object is constructed. Every load, save, upload and query in
     * this class works on this one ParseUser instance, so values that saveProfile or the avatar
     * upload put on it are the values showUserDetails reads back.
     */
    ParseUser currUser = ParseUser.getCurrentUser();
    /**
     * Profile form fields. showUserDetails fills them from the user and saveProfile writes them
     * back under the matching Configs keys.
     */
    EditText fnTxt, emailTxt, saTxt, abTxt, csTxt, addressTxt, spotlightTxt, linkTxt, tagsTxt;
    ImageView avatarImg;
    /**
     * One text field per messaging service, each paired with one Configs.USER_NAME_ key in
     * showUserDetails and again in saveProfile. The pairing is set by that code, not by the field
     * names: edittext_ephant_name holds USER_NAME_evernote and edittext_googletrello_name holds
     * USER_NAME_googleallo. Adding a service means changing this list, onCreate and both methods.
     */
    EditText edittext_messenger_fb_name, edittext_kiki_fb_name, edittext_whatsapp_name, edittext_snapchat_name, edittext_aim_name, edittext_ephant_name, edittext_googletrello_name, edittext_hangout_name, edittext_imessage_name, edittext_imo_name, edittext_talk_name, edittext_line_name, edittext_qq_name, edittext_shareit_name, edittext_skype_name, edittext_telegram_name, edittext_tinder_name, edittext_trello_name, edittext_twitter_name, edittext_viber_name, edittext_wechat_name, edittext_yahoo_name;
    /**
     * Built with the activity as its argument. Its check methods gate openCamera and openGallery;
     * when a check fails, only the matching request method runs and nothing is opened on that tap.
     */
    MarshMallowPermission mmp = new MarshMallowPermission(this);
    /**
     * The avatar image's dialog sets this to true and the add-photo button's dialog sets it to
     * false. onActivityResult reads it to choose between replacing the avatar and adding a gallery
     * photo, and it keeps its last value until one of those taps changes it.
     */
    boolean photoIsAvatar = false;

    /**
     * Request codes passed to startActivityForResult and compared again in onActivityResult to
     * tell a camera capture from a gallery pick. They only need to differ from each other.
     */
    int CAMERA = 0, GALLERY = 1;
    /**
     * openCamera sets this to the file the camera app writes into, and onActivityResult reads it
     * back to decode the capture. imageURI is the FileProvider URI for that same file, which is
     * handed to the camera.
     */
    File file;
    Uri imageURI;
    /**
     * Result of the latest successful photos query, newest first. The grid adapter and the
     * item-click handler both index into it by position.
     */
    List<ParseObject> photosArray;

    /**
     * Runs each time the activity becomes visible, including on return from Home, Favorites, the
     * camera or the gallery, so the form is refilled from currUser every time. A user whose
     * username is null is sent to Login, and the form is not filled.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (currUser.getUsername() == null) {
            startActivity(new Intent(Account.this, Login.class));
        } else {
            showUserDetails();
        }
    }

    /**
     * Looks up every view once and wires the two tab buttons and the avatar tap. The form is
     * filled later, in onStart, which Android calls after this method returns. The screen is
     * locked to portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The title is the USER_USERNAME value from the locally held currUser; nothing is fetched
        // here.
        getSupportActionBar().setTitle(currUser.getString(Configs.USER_USERNAME));

        Button tab_home = (Button) findViewById(R.id.tab_home);
        Button tab_fav = (Button) findViewById(R.id.tab_favorites);

        tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, Home.class));
            }
        });

        tab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, Favorites.class));
            }
        });

        fnTxt = (EditText) findViewById(R.id.aFullNameTxt);
        emailTxt = (EditText) findViewById(R.id.aEmailTxt);
        saTxt = (EditText) findViewById(R.id.aShortAboutTxt);
        abTxt = (EditText) findViewById(R.id.aAboutTxt);
        csTxt = (EditText) findViewById(R.id.aCityStateTxt);
        addressTxt = (EditText) findViewById(R.id.aAddressTxt);
        spotlightTxt = (EditText) findViewById(R.id.aSpotlightTxt);
        linkTxt = (EditText) findViewById(R.id.aLinkTxt);
        tagsTxt = (EditText) findViewById(R.id.aTagsTxt);
        avatarImg = (ImageView) findViewById(R.id.aAvatarImg);


        edittext_messenger_fb_name = (EditText) findViewById(R.id.edittext_messenger_fb_name);
        edittext_kiki_fb_name = (EditText) findViewById(R.id.edittext_kiki_fb_name);
        edittext_whatsapp_name = (EditText) findViewById(R.id.edittext_whatsapp_name);
        edittext_snapchat_name = (EditText) findViewById(R.id.edittext_snapchat_name);
        edittext_aim_name = (EditText) findViewById(R.id.edittext_aim_name);
        edittext_ephant_name = (EditText) findViewById(R.id.edittext_ephant_name);
        edittext_googletrello_name = (EditText) findViewById(R.id.edittext_googletrello_name);
        edittext_hangout_name = (EditText) findViewById(R.id.edittext_hangout_name);
        edittext_imessage_name = (EditText) findViewById(R.id.edittext_imessage_name);
        edittext_imo_name = (EditText) findViewById(R.id.edittext_imo_name);
        edittext_talk_name = (EditText) findViewById(R.id.edittext_talk_name);
        edittext_line_name = (EditText) findViewById(R.id.edittext_line_name);
        edittext_qq_name = (EditText) findViewById(R.id.edittext_qq_name);
        edittext_shareit_name = (EditText) findViewById(R.id.edittext_shareit_name);
        edittext_skype_name = (EditText) findViewById(R.id.edittext_skype_name);
        edittext_telegram_name = (EditText) findViewById(R.id.edittext_telegram_name);
        edittext_tinder_name = (EditText) findViewById(R.id.edittext_tinder_name);
        edittext_trello_name = (EditText) findViewById(R.id.edittext_trello_name);
        edittext_twitter_name = (EditText) findViewById(R.id.edittext_twitter_name);
        edittext_viber_name = (EditText) findViewById(R.id.edittext_viber_name);
        edittext_wechat_name = (EditText) findViewById(R.id.edittext_wechat_name);
        edittext_yahoo_name = (EditText) findViewById(R.id.edittext_yahoo_name);


        // Sets photoIsAvatar before the dialog opens, so the flag is already in place whichever
        // option the user picks.
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoIsAvatar = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                builder.setTitle("No nudes,no children,no violation of Terms in upload")
                        .setItems(new CharSequence[]{"Take a picture", "Pick from Gallery"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the index of the tapped item: 0 is "Take a
                                        // picture" and 1 is "Pick from Gallery". Any other value
                                        // does nothing.
                                        switch (which) {
                                            case 0:
                                                if (!mmp.checkPermissionForCamera()) {
                                                    mmp.requestPermissionForCamera();
                                                } else {
                                                    openCamera();
                                                }
                                                break;
                                            case 1:
                                                if (!mmp.checkPermissionForReadExternalStorage()) {
                                                    mmp.requestPermissionForReadExternalStorage();
                                                } else {
                                                    openGallery();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }


                                });
                builder.create().show();
            }
        });

    }

    /**
     * Copies the user's stored values into the form, then wires the add-photo button and reloads
     * the photo grid. Short about and about fall back to an empty field, and city/state and
     * address fall back to "N/A". Spotlight text and link are left as they are when unset.
     */
    void showUserDetails() {
        fnTxt.setText(currUser.getString(Configs.USER_FULLNAME));
        emailTxt.setText(currUser.getString(Configs.USER_EMAIL));

        // An empty string is treated the same as a missing value.
        if (currUser.getString(Configs.USER_SHORT_ABOUT) != null &&
                !currUser.getString(Configs.USER_SHORT_ABOUT).equals("")) {
            saTxt.setText(currUser.getString(Configs.USER_SHORT_ABOUT));
        } else {
            saTxt.setText("");
        }
        if (currUser.getString(Configs.USER_ABOUT) != null &&
                !currUser.getString(Configs.USER_ABOUT).equals("")) {
            abTxt.setText(currUser.getString(Configs.USER_ABOUT));
        } else {
            abTxt.setText("");
        }
        if (currUser.getString(Configs.USER_CITY_STATE) != null &&
                !currUser.getString(Configs.USER_CITY_STATE).equals("")) {
            csTxt.setText(currUser.getString(Configs.USER_CITY_STATE));
        } else {
            csTxt.setText("N/A");
        }
        if (currUser.getString(Configs.USER_ADDRESS) != null &&
                !currUser.getString(Configs.USER_ADDRESS).equals("")) {
            addressTxt.setText(currUser.getString(Configs.USER_ADDRESS));
        } else {
            addressTxt.setText("N/A");
        }
        if (currUser.getString(Configs.USER_BUTTON_TEXT) != null &&
                !currUser.getString(Configs.USER_BUTTON_TEXT).equals("")) {
            spotlightTxt.setText(currUser.getString(Configs.USER_BUTTON_TEXT));
        }
        if (currUser.getString(Configs.USER_BUTTON_LINK) != null &&
                !currUser.getString(Configs.USER_BUTTON_LINK).equals("")) {
            linkTxt.setText(currUser.getString(Configs.USER_BUTTON_LINK));
        }

        // Only the messenger field treats an empty string as missing. The other service fields are
        // set whenever the value is not null, so a stored empty string empties them.
        if (currUser.getString(Configs.USER_NAME_fbmessenger) != null && !currUser.getString(Configs.USER_NAME_fbmessenger).equals("")) {
            edittext_messenger_fb_name.setText(currUser.getString(Configs.USER_NAME_fbmessenger));
        }
        if (currUser.getString(Configs.USER_NAME_whatsapp) != null) {
            edittext_whatsapp_name.setText(currUser.getString(Configs.USER_NAME_whatsapp));
        }
        if (currUser.getString(Configs.USER_NAME_snapchat) != null) {
            edittext_snapchat_name.setText(currUser.getString(Configs.USER_NAME_snapchat));
        }
        if (currUser.getString(Configs.USER_NAME_kik) != null) {
            edittext_kiki_fb_name.setText(currUser.getString(Configs.USER_NAME_kik));
        }
        if (currUser.getString(Configs.USER_NAME_aim) != null) {
            edittext_aim_name.setText(currUser.getString(Configs.USER_NAME_aim));
        }
        if (currUser.getString(Configs.USER_NAME_evernote) != null) {
            edittext_ephant_name.setText(currUser.getString(Configs.USER_NAME_evernote));
        }
        if (currUser.getString(Configs.USER_NAME_googleallo) != null) {
            edittext_googletrello_name.setText(currUser.getString(Configs.USER_NAME_googleallo));
        }
        if (currUser.getString(Configs.USER_NAME_trello) != null) {
            edittext_trello_name.setText(currUser.getString(Configs.USER_NAME_trello));
        }
        if (currUser.getString(Configs.USER_NAME_hangouts) != null) {
            edittext_hangout_name.setText(currUser.getString(Configs.USER_NAME_hangouts));
        }
        if (currUser.getString(Configs.USER_NAME_imessage) != null) {
            edittext_imessage_name.setText(currUser.getString(Configs.USER_NAME_imessage));
        }
        if (currUser.getString(Configs.USER_NAME_imo) != null) {
            edittext_imo_name.setText(currUser.getString(Configs.USER_NAME_imo));
        }
        if (currUser.getString(Configs.USER_NAME_kakaotalk) != null) {
            edittext_talk_name.setText(currUser.getString(Configs.USER_NAME_kakaotalk));
        }
        if (currUser.getString(Configs.USER_NAME_line) != null) {
            edittext_line_name.setText(currUser.getString(Configs.USER_NAME_line));
        }
        if (currUser.getString(Configs.USER_NAME_qq) != null) {
            edittext_qq_name.setText(currUser.getString(Configs.USER_NAME_qq));
        }
        if (currUser.getString(Configs.USER_NAME_shareit) != null) {
            edittext_shareit_name.setText(currUser.getString(Configs.USER_NAME_shareit));
        }
        if (currUser.getString(Configs.USER_NAME_skype) != null) {
            edittext_skype_name.setText(currUser.getString(Configs.USER_NAME_skype));
        }
        if (currUser.getString(Configs.USER_NAME_telegram) != null) {
            edittext_telegram_name.setText(currUser.getString(Configs.USER_NAME_telegram));
        }
        if (currUser.getString(Configs.USER_NAME_tinder) != null) {
            edittext_tinder_name.setText(currUser.getString(Configs.USER_NAME_tinder));
        }
        if (currUser.getString(Configs.USER_NAME_twitter) != null) {
            edittext_twitter_name.setText(currUser.getString(Configs.USER_NAME_twitter));
        }
        if (currUser.getString(Configs.USER_NAME_viber) != null) {
            edittext_viber_name.setText(currUser.getString(Configs.USER_NAME_viber));
        }
        if (currUser.getString(Configs.USER_NAME_wechat) != null) {
            edittext_wechat_name.setText(currUser.getString(Configs.USER_NAME_wechat));
        }
        if (currUser.getString(Configs.USER_NAME_yahoo) != null) {
            edittext_yahoo_name.setText(currUser.getString(Configs.USER_NAME_yahoo));
        }



        // Tags are shown joined by spaces. For ["pizza","bar"] the loop builds "pizza bar " with a
        // trailing space, and split(" ") in saveProfile drops that space again because
        // String.split removes trailing empty strings.
        if (currUser.getList(Configs.USER_TAGS) != null) {
            List<String> tagsList = currUser.getList(Configs.USER_TAGS);
            String tagz = "";
            for (int t = 0; t < tagsList.size(); t++) {
                tagz += tagsList.get(t) + " ";
            }
            tagsTxt.setText(tagz);
        }

        // The avatar is downloaded in the background. The callback sets the bitmap only when both
        // the download and the decode succeed, so a failure leaves the image as it was.
        ParseFile aFile = (ParseFile) currUser.get(Configs.USER_AVATAR);

        if (aFile != null) {
            aFile.getDataInBackground(new GetDataCallback() {
                public void done(byte[] data, ParseException e) {
                    if (e == null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bmp != null) avatarImg.setImageBitmap(bmp);
                    }
                }
            });
        }
        // Wired here rather than in onCreate, so its listener is set again each time
        // showUserDetails runs. The dialog matches the avatar one except that it clears
        // photoIsAvatar.
        Button addImgButt = (Button) findViewById(R.id.aAddImageButt);
        addImgButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoIsAvatar = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                builder.setTitle("No nudes,no children,no violation of Terms in upload")
                        .setItems(new CharSequence[]{"Take a picture", "Pick from Gallery"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                if (!mmp.checkPermissionForCamera()) {
                                                    mmp.requestPermissionForCamera();
                                                } else {
                                                    openCamera();
                                                }
                                                break;
                                            case 1:
                                                if (!mmp.checkPermissionForReadExternalStorage()) {
                                                    mmp.requestPermissionForReadExternalStorage();
                                                } else {
                                                    openGallery();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                builder.create().show();
            }
        });
        // Every call of showUserDetails also reruns the photo query, including the call made after
        // an avatar upload.
        queryUserPhotos();
    }

    /**
     * Asks a camera app to write a full-size capture to image.jpg in the external storage root,
     * through a FileProvider URI whose authority is the package name plus ".provider".
     * getUriForFile throws if no provider with that authority is declared for the app. Every
     * capture reuses the same file name, and file is kept so onActivityResult reads the same path.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        imageURI = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
        startActivityForResult(cameraIntent, CAMERA);
    }

    /**
     * Lets the user pick any image through a chooser titled "Select Image". The content URI of the
     * chosen item comes back as the result intent's data.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), GALLERY);
    }

    /**
     * Turns the returned image into a Bitmap, then uploads it as the avatar or as a new photo,
     * depending on photoIsAvatar. When resultCode is not RESULT_OK, for example after a cancel,
     * nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bmp = null;
            if (requestCode == CAMERA) {
                try {
                    // Reads the EXIF orientation of the saved file, because cameras often store
                    // the pixels unturned and record the turn only in this tag.
                    // ORIENTATION_ROTATE_90 gives rotate 90, so a 4000 by 3000 capture is rebuilt
                    // as 3000 by 4000. Any other tag value, including the default
                    // ORIENTATION_NORMAL, leaves rotate at 0 and the matrix unrotated.
                    ExifInterface ei = new ExifInterface(file.getPath());
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotate = 0;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotate = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotate = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotate = 270;
                    }
                    Log.i("log-", "ORIENTATION: " + orientation);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    FileInputStream in = new FileInputStream(file);
                    Bitmap bmp1 = BitmapFactory.decodeStream(in, null, null);
                    in.close();
                    // Builds a new bitmap through the rotation matrix; true turns on filtering
                    // while resampling. A file that is no image leaves bmp null.
                    if (bmp1 != null) bmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
                } catch (IOException e) {
                    Log.i("log-", e.getMessage());
                } catch (OutOfMemoryError o) {
                    Log.i("log-", o.getMessage());
                }
            } else if (requestCode == GALLERY) {
                try {
                    // Gallery images are decoded as stored from the returned content URI, without
                    // the EXIF rotation used for camera captures.
                    bmp = MediaStore.Images.Media.getBitmap(this.getApplicationContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A photo that could not be read or decoded is not uploaded.
            if (bmp == null) {
                Configs.simpleAlert("The photo could not be loaded. Please try another one.", Account.this);
                return;
            }
            // Avatar path: 240 is passed as the limit to scaleBitmapToMaxSize, the result is
            // encoded as JPEG at quality 100, and the file is stored on the user itself. After the
            // save succeeds, showUserDetails reloads the form and downloads the new avatar.
            if (photoIsAvatar) {
                Configs.showPD("Uploading Avatar...", Account.this);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp = Configs.scaleBitmapToMaxSize(240, bmp);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                final ParseFile file = new ParseFile("avatar.jpg", byteArray);
                // The ParseFile is attached unsaved, and Parse uploads it as part of saving the
                // user that holds it.
                currUser.put(Configs.USER_AVATAR, file);
                currUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Configs.hidePD();
                            Configs.simpleAlert("New Avatar uploaded!", Account.this);
                            showUserDetails();
                        } else {
                            Configs.hidePD();
                            Configs.simpleAlert(e.getMessage(), Account.this);
                        }
                    }
                });
            } else {
                // Photo path: creates a new row in PHOTOS_CLASS_NAME whose user pointer is
                // currUser, which is how queryUserPhotos finds it again. The scaling limit here is
                // 600 rather than 240.
                Configs.showPD("Uploading a new photo...", Account.this);
                final ParseObject photo = new ParseObject(Configs.PHOTOS_CLASS_NAME);
                photo.put(Configs.PHOTOS_USER_POINTER, currUser);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp = Configs.scaleBitmapToMaxSize(600, bmp);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                final ParseFile file = new ParseFile("image.jpg", byteArray);
                photo.put(Configs.PHOTOS_PHOTO, file);
                photo.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            Configs.hidePD();
                            Configs.simpleAlert("New Photo uploaded!", Account.this);
                            queryUserPhotos();
                        } else {
                            Configs.hidePD();
                            Configs.simpleAlert(e.getMessage(), Account.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches this user's photo rows and, each time the query succeeds, rebuilds the grid adapter
     * and the click handler. It is called from showUserDetails, after a photo upload and after a
     * delete, and each call shows a short toast first.
     */
    void queryUserPhotos() {
        Toast.makeText(this, "Loading your photos in background...", Toast.LENGTH_SHORT).show();
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME);
        // Keeps only the rows whose user pointer refers to this same user object.
        query.whereEqualTo(Configs.PHOTOS_USER_POINTER, currUser);
        // Sorting by creation time, descending, puts the newest upload at position 0, which is the
        // grid's first cell.
        query.orderByDescending(Configs.PHOTOS_CREATED_AT);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> photosList, ParseException e) {
                if (e == null) {
                    photosArray = photosList;
                    final GridView view = (GridView) findViewById(R.id.aPhotosGridView);

                    // Local adapter class. It reads photosArray directly, which was set to this
                    // query's result just above, and uses its context only to get a layout
                    // inflater.
                    class GridAdapter extends BaseAdapter {
                        private Context context;

                        public GridAdapter(Context context, List<ParseObject> myList) {
                            this.context = context;
                        }

                        @Override
                        public int getCount() {
                            return photosArray.size();
                        }

                        @Override
                        public Object getItem(int position) {
                            return photosArray.get(position);
                        }

                        @Override
                        public long getItemId(int position) {
                            // Positions double as ids, so an id means something only within the
                            // current list.
                            return position;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A cell layout is inflated only when the grid passes no recycled
                            // view. A recycled view keeps its old image until the new download is
                            // drawn into it.
                            if (convertView == null) {
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                convertView = inflater.inflate(R.layout.cell_account_photo, null);
                            }

                            ParseObject pObj = photosArray.get(position);
                            final ImageView aImage = (ImageView) convertView.findViewById(R.id.photoImg);
                            aImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The photo file is read as non-null for every row. A fresh background
                            // download starts each time getView runs for a cell, including when
                            // the user scrolls back to it.
                            final ParseFile aFile = (ParseFile) pObj.get(Configs.PHOTOS_PHOTO);
                            // A late download for the cell's earlier photo is not drawn into it.
                            aImage.setTag(aFile);
                            aFile.getDataInBackground(new GetDataCallback() {
                                public void done(byte[] data, ParseException e) {
                                    if (e == null) {
                                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bmp != null && aImage.getTag() == aFile) aImage.setImageBitmap(bmp);
                                    }
                                }
                            });
                            return convertView;
                        }
                    }

                    // A new adapter replaces the old one on every successful query, so uploads and
                    // deletes show up without any change notification.
                    view.setAdapter(new GridAdapter(Account.this, photosArray));

                    // Tapping a photo asks for confirmation and then deletes that row on the
                    // server. The position indexes photosArray, which matches the grid because the
                    // adapter reads the same list.
                    view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final ParseObject pObj = photosArray.get(position);
                            AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                            builder.setMessage("Are you sure you want to delete this photo?")
                                    .setTitle(R.string.app_name)
                                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Configs.showPD("Deleting photo...", Account.this);
                                            pObj.deleteInBackground(new DeleteCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Configs.hidePD();
                                                        // On success the grid is rebuilt by a fresh query.
                                                        // On failure the progress is hidden with no message,
                                                        // and the grid stays as it was.
                                                        queryUserPhotos();
                                                    } else {
                                                        Configs.hidePD();
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .setIcon(R.drawable.logo);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                } else {
                    // When the query fails, its message is shown, and photosArray and the grid
                    // keep their previous contents.
                    Configs.hidePD();
                    Configs.simpleAlert(e.getMessage(), Account.this);
                }
            }
        });
    }

    /**
     * Checks the form, copies it onto currUser together with derived tags, keywords and a
     * geopoint, marks the profile complete and saves in the background. Full name, email, short
     * about, about, spotlight text, link and tags must all be non-empty. City/state and address
     * may be empty and are then stored as "N/A". The messaging names are stored as typed.
     */
    void saveProfile() {
        // matches("") is a regular-expression match that succeeds only for the empty string, so a
        // field holding only spaces counts as filled.
        if (!fnTxt.getText().toString().matches("") && !emailTxt.getText().toString().matches("") &&
                !saTxt.getText().toString().matches("") && !abTxt.getText().toString().matches("") &&
                !spotlightTxt.getText().toString().matches("") && !linkTxt.getText().toString().matches("") &&
                !tagsTxt.getText().toString().matches("")) {

            Configs.showPD("Saving profile...", Account.this);

            currUser.put(Configs.USER_FULLNAME, fnTxt.getText().toString());
            currUser.put(Configs.USER_EMAIL, emailTxt.getText().toString());
            currUser.put(Configs.USER_SHORT_ABOUT, saTxt.getText().toString());
            currUser.put(Configs.USER_ABOUT, abTxt.getText().toString());

            // Each messaging name is written even when it is empty, so clearing a field stores an
            // empty string.
            currUser.put(Configs.USER_NAME_fbmessenger, edittext_messenger_fb_name.getText().toString());
            currUser.put(Configs.USER_NAME_kik, edittext_kiki_fb_name.getText().toString());
            currUser.put(Configs.USER_NAME_whatsapp, edittext_whatsapp_name.getText().toString());
            currUser.put(Configs.USER_NAME_snapchat, edittext_snapchat_name.getText().toString());
            currUser.put(Configs.USER_NAME_aim, edittext_aim_name.getText().toString());
            currUser.put(Configs.USER_NAME_evernote, edittext_ephant_name.getText().toString());
            currUser.put(Configs.USER_NAME_googleallo, edittext_googletrello_name.getText().toString());
            currUser.put(Configs.USER_NAME_hangouts, edittext_hangout_name.getText().toString());
            currUser.put(Configs.USER_NAME_imessage, edittext_imessage_name.getText().toString());
            currUser.put(Configs.USER_NAME_imo, edittext_imo_name.getText().toString());
            currUser.put(Configs.USER_NAME_kakaotalk, edittext_talk_name.getText().toString());
            currUser.put(Configs.USER_NAME_line, edittext_line_name.getText().toString());
            currUser.put(Configs.USER_NAME_qq, edittext_qq_name.getText().toString());
            currUser.put(Configs.USER_NAME_shareit, edittext_shareit_name.getText().toString());
            currUser.put(Configs.USER_NAME_skype, edittext_skype_name.getText().toString());
            currUser.put(Configs.USER_NAME_telegram, edittext_telegram_name.getText().toString());
            currUser.put(Configs.USER_NAME_tinder, edittext_tinder_name.getText().toString());
            currUser.put(Configs.USER_NAME_trello, edittext_trello_name.getText().toString());
            currUser.put(Configs.USER_NAME_twitter, edittext_twitter_name.getText().toString());
            currUser.put(Configs.USER_NAME_viber, edittext_viber_name.getText().toString());
            currUser.put(Configs.USER_NAME_wechat, edittext_wechat_name.getText().toString());
            currUser.put(Configs.USER_NAME_yahoo, edittext_yahoo_name.getText().toString());

            // A city/state field that showUserDetails filled with "N/A" is saved back as "N/A",
            // the same as an empty one.
            if (!csTxt.getText().toString().matches("")) {
                currUser.put(Configs.USER_CITY_STATE, csTxt.getText().toString());
            } else {
                currUser.put(Configs.USER_CITY_STATE, "N/A");
            }

            currUser.put(Configs.USER_BUTTON_TEXT, spotlightTxt.getText().toString());
            currUser.put(Configs.USER_BUTTON_LINK, linkTxt.getText().toString());

            List tags = new ArrayList();
            // Tags are lowercased and split on single spaces. "Pizza Bar" gives ["pizza","bar"],
            // while "pizza  bar" with two spaces gives ["pizza","","bar"], because split keeps
            // empty strings between separators and drops only trailing ones.
            String[] tagsArray = tagsTxt.getText().toString().toLowerCase().split(" ");
            for (String i : tagsArray) {
                tags.add(i);
            }
            Log.i("log-", "TAGS: " + tags);
            currUser.put(Configs.USER_TAGS, tags);

            // Keywords are built the same way from full name, short about, about, city/state and
            // address, joined in that order with duplicates kept. A full name of "Blue Cafe" and a
            // city of "Austin TX" add "blue", "cafe", "austin" and "tx". An empty field adds one
            // "", since splitting an empty string yields a single empty element, and a field
            // showing "N/A" adds "n/a".
            String[] fName = fnTxt.getText().toString().toLowerCase().split(" ");
            String[] sAbout = saTxt.getText().toString().toLowerCase().split(" ");
            String[] About = abTxt.getText().toString().toLowerCase().split(" ");
            String[] City = csTxt.getText().toString().toLowerCase().split(" ");
            String[] Address = addressTxt.getText().toString().toLowerCase().split(" ");

            List keywords = new ArrayList<String>();
            for (String i : fName) {
                keywords.add(i);
            }
            for (String i : sAbout) {
                keywords.add(i);
            }
            for (String i : About) {
                keywords.add(i);
            }
            for (String i : City) {
                keywords.add(i);
            }
            for (String i : Address) {
                keywords.add(i);
            }

            Log.i("log-", "KEYWORDS: " + keywords);
            currUser.put(Configs.USER_KEYWORDS, keywords);

            // Latitude and longitude 0,0 are written when the address is empty or "N/A", and when
            // the geocoder throws or finds nothing, so an old geopoint never outlives its address.
            ParseGeoPoint point = new ParseGeoPoint(0.00, 0.00);

            // An empty address is stored as "N/A" with the 0,0 point. Any other address is stored
            // as typed, and the text "N/A" itself skips geocoding. Otherwise the Geocoder is asked
            // for one match, and that match's latitude and longitude replace 0,0.
            if (!addressTxt.getText().toString().matches("")) {
                currUser.put(Configs.USER_ADDRESS, addressTxt.getText().toString());
                if (!addressTxt.getText().toString().matches("N/A")) {
                    Geocoder coder = new Geocoder(this, Locale.getDefault());
                    List<Address> address = null;
                    try {
                        // getFromLocationName blocks until the lookup ends and throws IOException
                        // when the service cannot be reached. address then stays null and the 0,0
                        // point is stored.
                        address = coder.getFromLocationName(addressTxt.getText().toString(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (address != null && address.size() > 0) { //IF ADDRESS IS NOT FOUND, ADDRESS.SIZE() WILL BE zero
                        double latitude = address.get(0).getLatitude();
                        double longitude = address.get(0).getLongitude();
                        point = new ParseGeoPoint(latitude, longitude);
                        currUser.put(Configs.USER_GEOPOINT, point);
                    } else {
                        currUser.put(Configs.USER_GEOPOINT, point);
                    }
                } else if (addressTxt.getText().toString().matches("N/A")) {
                    currUser.put(Configs.USER_GEOPOINT, point);
                }
            } else {
                currUser.put(Configs.USER_GEOPOINT, point);
                currUser.put(Configs.USER_ADDRESS, "N/A");
            }
            Log.i("log-", "GEOPOINT: " + point);

            // Set on every save that passes the check, whichever optional fields are blank.
            currUser.put(Configs.USER_IS_COMPLETE, true);

            // Whatever the outcome, the values already put on currUser stay on the local object. A
            // failure only hides the progress and shows the server's message.
            currUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Configs.hidePD();
                        Configs.simpleAlert("Your profile has been saved!", Account.this);
                    } else {
                        Configs.hidePD();
                        Configs.simpleAlert(e.getMessage(), Account.this);
                    }
                }
            });
        } else {
            Configs.simpleAlert("You must fill all the fields, besides the Optional ones!", Account.this);
        }
    }

    /**
     * The menu entries come from menu_account, and returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    /**
     * Save calls saveProfile directly. Logout asks for confirmation first, then logs out in the
     * background and opens Login once the callback runs; the callback does not check e. Any other
     * item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.saveProfileButt:
                saveProfile();
                return true;
            case R.id.logoutButt:
                AlertDialog.Builder builder = new AlertDialog.Builder(Account.this);
                builder.setMessage("Are you sure you want to logout?").setTitle(R.string.app_name)
                        .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Configs.showPD("Logging out...", Account.this);
                                ParseUser.logOutInBackground(new LogOutCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Configs.hidePD();
                                        startActivity(new Intent(Account.this, Login.class));
                                    }
                                });
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setIcon(R.drawable.logo);
                final AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
