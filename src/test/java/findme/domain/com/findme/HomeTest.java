/*
 * Robolectric tests of the Home screen, which searches users by keyword, tag, messaging-app handle
 * or distance and lists them in a ListView. Each test creates users through the inherited helpers,
 * signs up a fresh account, runs a search, and then reads the list's adapter directly. The static
 * helpers wrap that flow: search triggers an action and waits for a new adapter, while shown and
 * tags read back what the row views display. The last test covers the tabs, the settings gear and
 * the arrow buttons that scroll the icon strip.
 */
package findme.domain.com.findme;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class HomeTest extends AppTest {

    /** Runs a search with the given view and waits for its new result list. */
    static ListAdapter search(Home home, Runnable search) {
        ListView list = (ListView) home.findViewById(R.id.usersListView);
        ListAdapter before = list.getAdapter();
        search.run();
        // The wait ends only when the adapter is a different instance from the one before the
        // action, so this relies on each search installing a new adapter. A search that refilled
        // the old adapter would never satisfy this condition.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list.getAdapter();
    }

    static View row(Home home, int position) {
        ListView list = (ListView) home.findViewById(R.id.usersListView);
        // Passing null as the convert view makes the adapter inflate a fresh row, so nothing
        // carries over from an earlier draw.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row's text views and the user fields that they show. */
    static final Map<Integer, String> FIELDS = Map.of(R.id.cShortAboutTxt, Configs.USER_SHORT_ABOUT,
            R.id.cAboutTxt, Configs.USER_ABOUT, R.id.cCityStateTxt, Configs.USER_CITY_STATE,
            R.id.txt_fb_mess, Configs.USER_NAME_fbmessenger);

    /**
     * Full name to tags of the rows whose top part shows. Each row is drawn twice into one view,
     * as a scrolled list recycles its rows.
     */
    static Map<String, List<String>> shown(Home home) {
        ListView list = (ListView) home.findViewById(R.id.usersListView);
        Map<String, List<String>> rows = new HashMap<>();
        View row = null;
        // Each position is drawn twice, and every draw reuses the previous row view as its convert
        // view. With two rows the order is 0 (fresh), 1 (recycled from 0), 0 (recycled from 1), 1
        // (recycled from 0), so every row is also drawn over another row's state. With one row,
        // the row is drawn twice into its own view.
        for (int i = 0; i < 2 * list.getAdapter().getCount(); i++) {
            int position = i % list.getAdapter().getCount();
            row = list.getAdapter().getView(position, row, list);
            ParseObject user = (ParseObject) list.getAdapter().getItem(position);
            String name = user.getString(Configs.USER_FULLNAME);
            // Only rows whose top part is visible are checked. For them, the name and every field
            // in FIELDS must match the user, with a missing field expected as empty text.
            if (row.findViewById(R.id.rel_top).getVisibility() == View.VISIBLE) {
                assertEquals(name, ((TextView) row.findViewById(R.id.cFullnameTxt)).getText().toString());
                for (Map.Entry<Integer, String> field : FIELDS.entrySet()) {
                    assertEquals(Objects.toString(user.getString(field.getValue()), ""),
                            ((TextView) row.findViewById(field.getKey())).getText().toString());
                }
                rows.put(name, tags(row));
            } else {
                // The last draw of a name decides its entry, so a row whose top was shown on the
                // first pass but hidden on the recycled pass drops out of the result.
                rows.remove(name);
            }
        }
        return rows;
    }

    static List<String> tags(View row) {
        LinearLayout tags = (LinearLayout) row.findViewById(R.id.tagsLayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        return texts;
    }

    static void click(Home home, int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void keywordSearchListsCompleteUnreportedUsersAndOpensTheirProfile() throws Exception {
        ParseUser kim = makeUser("Kim", Configs.USER_KEYWORDS, asList("kw" + run, "paint"),
                Configs.USER_SHORT_ABOUT, "Painter", Configs.USER_ABOUT, "Paints walls",
                Configs.USER_CITY_STATE, "Rome", Configs.USER_NAME_fbmessenger, "kim.m",
                Configs.USER_TAGS, asList("art", "tag" + run));
        makeUser("Rex", Configs.USER_KEYWORDS, asList("kw" + run), Configs.USER_IS_REPORTED, true);
        makeUser("Ida", Configs.USER_KEYWORDS, asList("kw" + run), Configs.USER_IS_COMPLETE, false);
        Home home = signUp("kay" + run);

        // The query is upper-cased and carries an extra word that no user has. The assertion below
        // shows it still matches exactly one user: the reported user and the incomplete user are
        // left out.
        type(home, R.id.searchTxt, "KW" + run + " nothing");
        assertEquals(1, search(home, () -> click(home, R.id.searchbyButt)).getCount());
        View screen = home.getWindow().getDecorView();
        // The window is measured and laid out at 720 by 1280 so that the list gets a real height
        // and creates its child views, which the next assertions count.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        ListView list = (ListView) home.findViewById(R.id.usersListView);
        assertTrue(list.getHeight() > 0);
        assertEquals(1, list.getChildCount());
        View row = row(home, 0);
        assertEquals("Kim", ((TextView) row.findViewById(R.id.cFullnameTxt)).getText().toString());
        assertEquals("Painter", ((TextView) row.findViewById(R.id.cShortAboutTxt)).getText().toString());
        assertEquals("Paints walls", ((TextView) row.findViewById(R.id.cAboutTxt)).getText().toString());
        assertEquals("Rome", ((TextView) row.findViewById(R.id.cCityStateTxt)).getText().toString());
        assertEquals("kim.m", ((TextView) row.findViewById(R.id.txt_fb_mess)).getText().toString());
        assertEquals(asList("art", "tag" + run), tags(row));

        // The row's cell button opens the profile screen, passing the listed user's objectId as
        // the "objectID" extra.
        row.findViewById(R.id.cellButt).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(kim.getObjectId(), profile.getStringExtra("objectID"));

        // A tag typed into the keyword field and sent with the keyboard's search action finds
        // nobody, since tags are matched only by the tag search.
        type(home, R.id.searchTxt, "tag" + run);
        ((EditText) home.findViewById(R.id.searchTxt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No users found. Try a new search.", alert());
    }

    @Test
    public void tagSearchFromTheButtonAndFromARowsTag() throws Exception {
        ParseUser tara = makeUser("Tara", Configs.USER_TAGS, asList("tag" + run, "both" + run), Configs.USER_SHORT_ABOUT, "Singer",
                Configs.USER_ABOUT, "Sings", Configs.USER_CITY_STATE, "Oslo", Configs.USER_NAME_fbmessenger, "tara.m");
        // The avatar is stored on the user's own account by logging in as that user and saving the
        // current user. Logging out afterwards leaves signUp to start from no session.
        ParseUser.logIn(tara.getUsername(), PASSWORD).put(Configs.USER_AVATAR, new ParseFile("avatar.png", new byte[] {1, 2, 3}));
        ParseUser.getCurrentUser().save();
        ParseUser.logOut();
        makeUser("Theo", Configs.USER_TAGS, asList("both" + run));
        Home home = signUp("tom" + run);

        type(home, R.id.searchTxt, "Tag" + run);
        search(home, () -> click(home, R.id.searchbytags));
        assertEquals(asList("Tara"), new ArrayList<>(shown(home).keySet()));

        LinearLayout tags = (LinearLayout) row(home, 0).findViewById(R.id.tagsLayout);
        // Index 1 is the second tag of the row, the one both users share. Clicking it runs a tag
        // search, so both users are listed with their full tag lists.
        search(home, () -> tags.getChildAt(1).performClick());
        Map<String, List<String>> rows = shown(home);
        assertEquals(asList("tag" + run, "both" + run), rows.get("Tara"));
        assertEquals(asList("both" + run), rows.get("Theo"));

        // Theo's row, drawn over Tara's while her avatar loads, keeps the logo.
        ListView list = home.findViewById(R.id.usersListView);
        // The adapter's order is not fixed, so the position of the user with the avatar is looked
        // up rather than assumed.
        int taraRow = "Tara".equals(((ParseObject) list.getAdapter().getItem(0)).getString(Configs.USER_FULLNAME)) ? 0 : 1;
        // The other user's row is drawn into a view that first showed the avatar user's row. A
        // fresh view of the avatar row is then waited on until its image is no longer the logo.
        // The recycled row must still show the logo after that, so a late-arriving avatar does not
        // land on the reused view.
        View recycled = list.getAdapter().getView(1 - taraRow, list.getAdapter().getView(taraRow, null, list), list);
        ImageView loaded = list.getAdapter().getView(taraRow, null, list).findViewById(R.id.cAvatarImage);
        waitFor(() -> shadowOf(loaded.getDrawable()).getCreatedFromResId() != R.drawable.logo);
        ImageView theo = recycled.findViewById(R.id.cAvatarImage);
        assertEquals(R.drawable.logo, shadowOf(theo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void appIconKeepsUsersWithThatHandleAndShowsItsIcon() throws Exception {
        // The icons search by text, with or without location permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first user has a Google Allo handle and an empty WhatsApp handle, and the second has
        // only a WhatsApp handle. The later assertions therefore show that an empty handle does
        // not count as having the app.
        makeUser("Gina", Configs.USER_KEYWORDS, asList("app" + run), Configs.USER_TAGS, asList("app" + run),
                Configs.USER_NAME_googleallo, "gina.allo", Configs.USER_NAME_whatsapp, "");
        makeUser("Walt", Configs.USER_KEYWORDS, asList("app" + run), Configs.USER_TAGS, asList("app" + run),
                Configs.USER_NAME_whatsapp, "walt.wa");
        Home home = signUp("amy" + run);

        // Tapping an app icon with an empty search field only shows a toast, and no search starts.
        click(home, R.id.img_google);
        assertEquals("Write Some Thing First", ShadowToast.getTextOfLatestToast());

        type(home, R.id.searchTxt, "app" + run);
        click(home, R.id.img_google);
        // After an icon is tapped, the search runs from a dialog button. This step presses the
        // positive button for the Google icon, and the WhatsApp step below presses the negative
        // one.
        search(home, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(asList("Gina"), new ArrayList<>(shown(home).keySet()));
        ImageView icon = (ImageView) row(home, 0).findViewById(R.id.img_icon);
        assertEquals(R.drawable.googleallo, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(home, R.id.img_whatsapp);
        search(home, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertEquals(asList("Walt"), new ArrayList<>(shown(home).keySet()));
    }

    @Test
    public void nearbySearchUsesTheDistanceKeptBySetting() throws Exception {
        Random random = new Random();
        // The latitude falls in [-50, 50) and the longitude in [-150, 150). Placing the other user
        // 0.45 degrees further north puts them about 50 km away.
        double latitude = random.nextDouble() * 100 - 50, longitude = random.nextDouble() * 300 - 150;
        // 0.45 degrees of latitude are about 50 Km.
        makeUser("Nina", Configs.USER_GEOPOINT, new ParseGeoPoint(latitude + 0.45, longitude));
        Home home = signUp("ned" + run);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // With the default 100 km reach shown below, the user about 50 km away is listed.
        search(home, () -> click(home, R.id.nearbyButt));
        assertEquals(asList("Nina"), new ArrayList<>(shown(home).keySet()));

        click(home, R.id.img_setting);
        Setting setting = next(home, Setting.class);
        assertEquals("100.0", text(setting, R.id.distanceTxt));
        // Saving an empty distance is refused with an alert. Saving 20 is stored as 20.0 km.
        type(setting, R.id.distanceTxt, "");
        setting.findViewById(R.id.saveDistanceButt).performClick();
        assertEquals("Please type the distance in Km", alert());
        type(setting, R.id.distanceTxt, "20");
        setting.findViewById(R.id.saveDistanceButt).performClick();
        assertEquals("Nearby distance set to 20.0 Km", alert());

        // Without a last known fix, Home waits for one GPS update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // The user is still about 50 km away, which is beyond the new 20 km reach, so once the
        // simulated GPS update arrives the search finds nobody.
        click(home, R.id.nearbyButt);
        shadowOf(locationManager).simulateLocation(here);
        assertEquals("No users found nearby your location. Try a search by keywords.", alert());
    }

    /**
     * Each tab or gear tap starts the matching activity, which next checks and returns. The
     * account screen's own tabs lead on to favorites and back to Home.
     */
    @Test
    public void tabsGearAndArrowsOpenTheirScreens() {
        Home home = signUp("tab" + run);
        click(home, R.id.tab_favorites);
        next(home, Favorites.class);
        click(home, R.id.img_setting);
        next(home, Setting.class);
        click(home, R.id.tab_account);
        Account account = next(home, Account.class);
        account.findViewById(R.id.tab_favorites).performClick();
        next(account, Favorites.class);
        account.findViewById(R.id.tab_home).performClick();
        next(account, Home.class);

        // The strip scrolls by animation; computeScroll stands in for the frame drawn after it.
        View strip = home.findViewById(R.id.horscrollview);
        click(home, R.id.img_left);
        // Idling the main looper for one second lets the scroll animation run before its position
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.computeScroll();
        // The left arrow moves the strip to 100 pixels, and the right arrow brings it back to 0.
        assertEquals(100, strip.getScrollX());
        click(home, R.id.img_right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        strip.computeScroll();
        assertEquals(0, strip.getScrollX());
    }
}
