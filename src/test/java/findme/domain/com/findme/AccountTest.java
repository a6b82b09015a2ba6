/*
 * Tests the Account screen against the Parse server, each test signing up fresh users through
 * AppTest. Native graphics mode and RealGalleryBitmap let real JPEG bytes decode, so the tests can
 * assert image sizes after Account rotates or scales and uploads them. FixedGeocoder makes address
 * lookup return an address the test chooses. Each test drives the UI through menu clicks, typed
 * fields, dialog picks and faked activity results, then reads the saved data back with fetch or
 * direct queries.
 */
package findme.domain.com.findme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Class-level settings apply to every test. The profile test adds FixedGeocoder on top of them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AccountTest.RealGalleryBitmap.class)
public class AccountTest extends AppTest {

    /**
     * Covers saving a profile: the empty-field check, the derived tags and keywords, the "N/A"
     * defaults, geocoding, and another user finding the profile through a search.
     */
    @Test
    @Config(shadows = FixedGeocoder.class)
    public void profileIsCheckedSavedShownAndGeocoded() throws Exception {
        Home home = signUp("amy" + run);
        Account account = openAccount(home);
        // Saving with every field empty only alerts. isComplete stays unset, so the fetched user
        // returns null for it.
        shadowOf(account).clickMenuItem(R.id.saveProfileButt);
        assertEquals("You must fill all the fields, besides the Optional ones!", alert());
        assertEquals(null, ParseUser.getCurrentUser().fetch().get(Configs.USER_IS_COMPLETE));

        type(account, R.id.aFullNameTxt, "Amy Lee" + run);
        type(account, R.id.aEmailTxt, "amy" + run + "@example.com");
        type(account, R.id.aShortAboutTxt, "Painter");
        type(account, R.id.aAboutTxt, "I paint walls");
        // City and address are left empty. The assertions below expect both saved as "N/A", with a
        // geopoint of 0,0.
        type(account, R.id.aCityStateTxt, "");
        type(account, R.id.aAddressTxt, "");
        type(account, R.id.aSpotlightTxt, "See my work");
        type(account, R.id.aLinkTxt, "http://amy.example.com");
        type(account, R.id.aTagsTxt, "Art Music");
        type(account, R.id.edittext_googletrello_name, "amyallo");
        type(account, R.id.edittext_trello_name, "amytrello");
        shadowOf(account).clickMenuItem(R.id.saveProfileButt);
        assertEquals("Your profile has been saved!", alert());

        ParseUser user = ParseUser.getCurrentUser().fetch();
        // From "Art Music", tags are lowercased and split on spaces.
        assertEquals(Arrays.asList("art", "music"), user.getList(Configs.USER_TAGS));
        // Expected keywords: the words of the full name, the short about and the about, lowercased
        // in that order, followed by two empty entries.
        assertEquals(Arrays.asList("amy", "lee" + run, "painter", "i", "paint", "walls", "", ""),
                user.getList(Configs.USER_KEYWORDS));
        assertEquals("N/A", user.getString(Configs.USER_CITY_STATE));
        assertEquals("N/A", user.getString(Configs.USER_ADDRESS));
        assertGeoPoint(0, 0, user.getParseGeoPoint(Configs.USER_GEOPOINT));
        assertEquals(true, user.getBoolean(Configs.USER_IS_COMPLETE));
        assertEquals("amyallo", user.getString(Configs.USER_NAME_googleallo));
        assertEquals("amytrello", user.getString(Configs.USER_NAME_trello));

        // Reopening Account shows the saved values. Tags come back with a trailing space: "art
        // music ".
        Account again = openAccount(home);
        assertEquals("Amy Lee" + run, text(again, R.id.aFullNameTxt));
        assertEquals("I paint walls", text(again, R.id.aAboutTxt));
        assertEquals("N/A", text(again, R.id.aAddressTxt));
        assertEquals("art music ", text(again, R.id.aTagsTxt));
        assertEquals("amyallo", text(again, R.id.edittext_googletrello_name));
        assertEquals("amytrello", text(again, R.id.edittext_trello_name));

        // FixedGeocoder returns this single address for any name. Saving a real address should
        // then store its latitude and longitude, 45.5 and -73.25, as the geopoint.
        Address address = new Address(Locale.US);
        address.setLatitude(45.5);
        address.setLongitude(-73.25);
        FixedGeocoder.result = Collections.singletonList(address);
        type(again, R.id.aAddressTxt, "1 Main Street");
        shadowOf(again).clickMenuItem(R.id.saveProfileButt);
        assertEquals("Your profile has been saved!", alert());
        user = ParseUser.getCurrentUser().fetch();
        assertEquals("1 Main Street", user.getString(Configs.USER_ADDRESS));
        assertGeoPoint(45.5, -73.25, user.getParseGeoPoint(Configs.USER_GEOPOINT));

        // Another user finds Amy by the Google icon and sees her Allo handle on her profile.
        ParseUser.logOut();
        // After logOut, signUp starts Home with no logged-in user, passes through Login and lands
        // on a new Home as bea.
        Home bea = signUp("bea" + run);
        type(bea, R.id.searchTxt, "lee" + run);
        bea.findViewById(R.id.img_google).performClick();
        // Runs bea's search and confirms the dialog it opens with the positive button.
        HomeTest.search(bea, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(Collections.singleton("Amy Lee" + run), HomeTest.shown(bea).keySet());
        // The row's button opens OtherUserProfile, which shows Amy's Allo handle.
        HomeTest.row(bea, 0).findViewById(R.id.cellButt).performClick();
        assertEquals("amyallo", text(next(bea, OtherUserProfile.class), R.id.edittext_googletrello_name));
    }

    /**
     * Covers avatar uploads from the camera and the gallery, and checks that unreadable images are
     * refused.
     */
    @Test
    public void avatarFromCameraIsRotatedAndFromGalleryScaled() throws Exception {
        Account account = openAccount(signUp("cam" + run));
        // The camera answer below carries no data, so Account is expected to read the photo from
        // this file.
        File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(480, 240));
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The rotate-90 tag turns 480x240 into 240x480. Halving each side gives the asserted
        // 120x240.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        pick(account, R.id.aAvatarImg, 0, null);
        assertEquals("New Avatar uploaded!", alert());
        assertSize(120, 240, ParseUser.getCurrentUser().fetch().getParseFile(Configs.USER_AVATAR));

        // The gallery image of 300x600 has no EXIF rotation. Scaling it to a longer side of 240
        // gives width 300*240/600 = 120, so 120x240.
        pick(account, R.id.aAvatarImg, 1, jpeg(300, 600));
        assertEquals("New Avatar uploaded!", alert());
        assertSize(120, 240, ParseUser.getCurrentUser().fetch().getParseFile(Configs.USER_AVATAR));

        // A photo that cannot be read or decoded is not uploaded.
        String avatar = ParseUser.getCurrentUser().getParseFile(Configs.USER_AVATAR).getUrl();
        String unreadable = "The photo could not be loaded. Please try another one.";
        // The file now holds text instead of a JPEG, so decoding it fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a photo".getBytes());
        }
        pick(account, R.id.aAvatarImg, 0, null);
        assertEquals(unreadable, alert());
        // With the file gone, reading it fails.
        file.delete();
        pick(account, R.id.aAvatarImg, 0, null);
        assertEquals(unreadable, alert());
        pick(account, R.id.aAddImageButt, 1, "not a photo".getBytes());
        assertEquals(unreadable, alert());
        // The avatar URL is unchanged and no Photos row exists, so neither failed pick uploaded
        // anything.
        assertEquals(avatar, ParseUser.getCurrentUser().fetch().getParseFile(Configs.USER_AVATAR).getUrl());
        assertEquals(0, ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME)
                .whereEqualTo(Configs.PHOTOS_USER_POINTER, ParseUser.getCurrentUser()).count());
    }

    /**
     * Covers adding photos, their newest-first order in the grid, and deleting one.
     */
    @Test
    public void photosAreAddedNewestFirstAndDeleted() throws Exception {
        Account account = openAccount(signUp("pat" + run));
        GridView grid = account.findViewById(R.id.aPhotosGridView);
        // A wide photo is scaled to 600 on its longer side; a small one is kept as it is.
        for (int n = 1; n <= 2; n++) {
            // The first pick, 1200x600, should be stored as 600x300. The second, 200x100, should
            // be stored unchanged.
            pick(account, R.id.aAddImageButt, 1, n == 1 ? jpeg(1200, 600) : jpeg(200, 100));
            assertEquals("New Photo uploaded!", alert());
            // A copy of n, because a lambda can capture only an effectively final local.
            int count = n;
            waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        }
        // The query sorts the same way as the grid. The second upload is newest, so rows.get(0) is
        // the 200x100 photo.
        List<ParseObject> rows = ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME)
                .whereEqualTo(Configs.PHOTOS_USER_POINTER, ParseUser.getCurrentUser())
                .orderByDescending(Configs.PHOTOS_CREATED_AT).find();
        assertEquals(2, rows.size());
        assertEquals(rows.get(0).getObjectId(), ((ParseObject) grid.getAdapter().getItem(0)).getObjectId());
        assertEquals(rows.get(1).getObjectId(), ((ParseObject) grid.getAdapter().getItem(1)).getObjectId());
        assertSize(200, 100, rows.get(0).getParseFile(Configs.PHOTOS_PHOTO));
        assertSize(600, 300, rows.get(1).getParseFile(Configs.PHOTOS_PHOTO));

        // Tapping the first cell asks for confirmation. Once confirmed, only the older 600x300
        // photo remains, and the server finds no row with the deleted id.
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this photo?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(rows.get(1).getObjectId(), ((ParseObject) grid.getAdapter().getItem(0)).getObjectId());
        assertEquals(0, ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME)
                .whereEqualTo("objectId", rows.get(0).getObjectId()).count());
    }

    /** Geocoder.getFromLocationName(String, int) answering with the address a test sets. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so a test sets it before triggering a save. The value persists into later tests
         * until one of them replaces it.
         */
        static List<Address> result;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return result;
        }
    }

    /**
     * Robolectric's own shadow makes MediaStore.Images.Media.getBitmap return 100x100 in NATIVE
     * mode; shadowing the class with nothing lets the real method decode the registered stream.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGalleryBitmap {
    }

    /**
     * The tab click makes Home start Account. next then builds that activity and waits until it is
     * set up.
     */
    private static Account openAccount(Home home) {
        home.findViewById(R.id.tab_account).performClick();
        return next(home, Account.class);
    }

    /** Taps the view, picks camera (0) or gallery (1) in its dialog and answers with the image. */
    private static void pick(Account account, int id, int which, byte[] image) {
        account.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item position selects the choice: 0 for camera, 1 for gallery.
        dialog.getListView().performItemClick(null, which, which);
        Intent request = shadowOf(account).getNextStartedActivityForResult().intent;
        Intent data = null;
        if (image != null) {
            // A fresh URI per call, so each registered stream is tied to its own pick.
            Uri uri = Uri.parse("content://gallery/" + System.nanoTime());
            shadowOf(account.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
            data = new Intent().setData(uri);
        }
        // data stays null for the camera, which makes Account fall back to image.jpg.
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * A blank image of the given size, compressed as JPEG at quality 90.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void assertSize(int width, int height, ParseFile file) throws Exception {
        byte[] data = file.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Comparing "WxH" strings makes a failure report both sides at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void assertGeoPoint(double lat, double lng, ParseGeoPoint point) {
        // A tolerance of 1e-9 absorbs rounding in the stored doubles.
        assertEquals(lat, point.getLatitude(), 1e-9);
        assertEquals(lng, point.getLongitude(), 1e-9);
    }

    private static String message(AlertDialog dialog) {
        // Reads the alert's message view, because AlertDialog exposes no getter for its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
