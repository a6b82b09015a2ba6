/*
 * Holds the Parse class and column names that the screens and tests read and write, plus shared
 * screen helpers: one progress dialog kept in a static field, a one-button alert, and a bitmap
 * down-scaler. A screen calls showPD before a background Parse request and hidePD in its callback,
 * so the two calls pair around one request at a time. showPD replaces the stored dialog on each
 * call, and hidePD dismisses only that stored one. The tests clear pd to null between runs so that
 * no dialog carries over.
 */
package findme.domain.com.findme;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;

/**
 * Parse class and column names shared by the screens, and their common dialogs.
 */
public class Configs {

    /**
     * Columns of Parse's built-in user class "_User". Other screens and the tests use these same
     * strings as keys with put, getString and query filters.
     */
    public static final String USER_CLASS_NAME = "_User";
    public static final String USER_USERNAME = "username";
    public static final String USER_EMAIL = "email";
    public static final String USER_FULLNAME = "fullName";
    public static final String USER_SHORT_ABOUT = "shortAbout";
    public static final String USER_ABOUT = "about";
    public static final String USER_CITY_STATE = "cityState";
    public static final String USER_ADDRESS = "address";
    public static final String USER_BUTTON_TEXT = "buttonText";
    public static final String USER_BUTTON_LINK = "buttonLink";
    public static final String USER_TAGS = "tags";
    public static final String USER_KEYWORDS = "keywords";
    public static final String USER_GEOPOINT = "geoPoint";
    public static final String USER_AVATAR = "avatar";
    public static final String USER_IS_COMPLETE = "isComplete";
    public static final String USER_IS_REPORTED = "isReported";

    /**
     * One handle column per messaging app. AccountTest shows googleallo and trello typed on
     * Account, saved to the user, and read back on OtherUserProfile.
     */
    public static final String USER_NAME_fbmessenger = "fbmessenger";
    public static final String USER_NAME_whatsapp = "whatsapp";
    public static final String USER_NAME_snapchat = "snapchat";
    public static final String USER_NAME_kik = "kik";
    public static final String USER_NAME_aim = "aim";
    public static final String USER_NAME_evernote = "evernote";
    public static final String USER_NAME_googleallo = "googleallo";
    public static final String USER_NAME_hangouts = "hangouts";
    public static final String USER_NAME_imessage = "imessage";
    public static final String USER_NAME_imo = "imo";
    public static final String USER_NAME_kakaotalk = "kakaotalk";
    public static final String USER_NAME_line = "line";
    public static final String USER_NAME_qq = "qq";
    public static final String USER_NAME_shareit = "shareit";
    public static final String USER_NAME_skype = "skype";
    public static final String USER_NAME_telegram = "telegram";
    public static final String USER_NAME_tinder = "tinder";
    public static final String USER_NAME_trello = "trello";
    public static final String USER_NAME_twitter = "twitter";
    public static final String USER_NAME_viber = "viber";
    public static final String USER_NAME_wechat = "wechat";
    public static final String USER_NAME_yahoo = "yahoo";

    /**
     * A Photos row points at its owner through userPointer. createdAt is the column Parse fills on
     * save, and it is used to sort photos newest first.
     */
    public static final String PHOTOS_CLASS_NAME = "Photos";
    public static final String PHOTOS_USER_POINTER = "userPointer";
    public static final String PHOTOS_PHOTO = "photo";
    public static final String PHOTOS_CREATED_AT = "createdAt";

    /**
     * In a Favorites row, userPointer is the user who favorited and favoritedUser is the user
     * being favorited.
     */
    public static final String FAVORITES_CLASS_NAME = "Favorites";
    public static final String FAVORITES_USER_POINTER = "userPointer";
    public static final String FAVORITES_FAVORITED_USER = "favoritedUser";

    /** TinyDB key of the nearby search radius in Km. */
    public static final String prefdistance = "prefdistance";

    /**
     * Package-private, so that the tests can reset it to null after each run.
     */
    static ProgressDialog pd;

    /**
     * Each call builds a new dialog and stores it in pd, so a later hidePD closes only this latest
     * one. setCancelable(false) keeps back or outside taps from closing it while a request runs.
     */
    public static void showPD(String message, Context ctx) {
        pd = new ProgressDialog(ctx);
        pd.setMessage(message);
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Does nothing when showPD has not run since pd was last cleared.
     */
    public static void hidePD() {
        if (pd != null) pd.dismiss();
    }

    /**
     * The title comes from the app name. The OK button has a null listener, so tapping it only
     * closes the alert.
     */
    public static void simpleAlert(String mess, Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(mess)
                .setTitle(R.string.app_name)
                .setPositiveButton("OK", null)
                .setIcon(R.drawable.logo);
        builder.create().show();
    }

    /** Scales the bitmap down so that its longer side is at most maxSize, keeping its aspect. */
    public static Bitmap scaleBitmapToMaxSize(int maxSize, Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // A bitmap that already fits is returned as the same object, not a copy.
        if (width <= maxSize && height <= maxSize) return bm;
        // Multiplying before dividing keeps the integer result close. For example, 1200x600 with
        // maxSize 600 takes this branch: height = 600*600/1200 = 300, giving 600x300. A square or
        // taller image takes the else branch: 300x600 with maxSize 240 gives width = 300*240/600 =
        // 120, so 120x240.
        if (width > height) {
            height = height * maxSize / width;
            width = maxSize;
        } else {
            width = width * maxSize / height;
            height = maxSize;
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
