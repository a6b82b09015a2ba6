/*
 * Robolectric tests of the screen that shows another user's profile, and of the favorites, report,
 * photo grid and link features reached from it. Users are made with other, which adds a searchable
 * keyword, and photos are attached with addPhotos. The open helper reaches a profile the way the
 * app does: a keyword search on Home, a tap on the single row, then a wait until the photo count
 * has loaded. The project's favorites class is read through favoritesOf to check what favoriting
 * and reporting store.
 */
package findme.domain.com.findme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileTest extends AppTest {

    @Test
    public void detailsShowAndTheHiddenPartsAppearWhenTheCountdownEnds() throws Exception {
        ParseUser zoe = other("Zoe", Configs.USER_SHORT_ABOUT, "Painter", Configs.USER_CITY_STATE, "Milan",
                Configs.USER_ABOUT, "I paint walls", Configs.USER_ADDRESS, "Via Roma 1", Configs.USER_BUTTON_TEXT, "My site",
                Configs.USER_NAME_whatsapp, "wa" + run, Configs.USER_NAME_googleallo, "allo" + run);
        addPhotos(zoe, 4);
        ParseUser max = other("Max", Configs.USER_ADDRESS, "N/A");
        Home home = signUp("me" + run);

        OtherUserProfile p = open(home, max);
        // An address of "N/A" turns the map button into a disabled "NO location" label.
        assertEquals("NO location", text(p, R.id.oupOpenMapButt));
        assertFalse(p.findViewById(R.id.oupOpenMapButt).isEnabled());

        OtherUserProfile z = open(home, zoe);
        assertEquals("Zoe", text(z, R.id.oupFullNameTxt));
        assertEquals("Painter", text(z, R.id.oupShortAboutTxt));
        assertEquals("in Milan", text(z, R.id.oupCityStateTxt));
        assertEquals("I paint walls", text(z, R.id.oupAboutTxt));
        assertEquals("My site", text(z, R.id.oupSpotlightButt));
        // The photo count is shown on two lines. Three thumbnails are then waited on, even though
        // four photos exist.
        assertEquals("4\nphotos", text(z, R.id.oupPhotosButt));
        waitFor(() -> hasImage(z, R.id.thumb1) && hasImage(z, R.id.thumb2) && hasImage(z, R.id.thumb3));
        assertEquals("wa" + run, text(z, R.id.edittext_whatsapp_name));
        assertEquals("allo" + run, text(z, R.id.edittext_googletrello_name));

        int[] hidden = {R.id.lin_main_social, R.id.oupAboutTxt, R.id.oupMapLayout, R.id.outPhotosMapLayout, R.id.oupSpotlightButt};
        // The detail button starts a countdown that keeps these sections hidden. After 14 seconds
        // they are still gone, and by 15 seconds they all show.
        z.findViewById(R.id.btndetail).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        for (int id : hidden) assertEquals(View.GONE, z.findViewById(id).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : hidden) assertEquals(View.VISIBLE, z.findViewById(id).getVisibility());
        // Only the apps with a stored handle show their label and name, so the Skype field stays
        // hidden.
        for (int id : new int[] {R.id.textView_whatsapp_name, R.id.edittext_whatsapp_name,
                R.id.textView_googletrello_name, R.id.edittext_googletrello_name}) {
            assertTrue(z.findViewById(id).isShown());
        }
        assertFalse(z.findViewById(R.id.edittext_skype_name).isShown());

        z.findViewById(R.id.oupOpenMapButt).performClick();
        Intent map = shadowOf(z).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The address is sent as a maps query, with its space encoded as %20.
        assertEquals("http://maps.google.co.in/maps?q=Via%20Roma%201", map.getDataString());
    }

    @Test
    public void aProfileThatCannotBeFetchedSaysWhy() {
        signUp("me" + run);
        // An objectID that matches no user makes the screen show the fetch error's message in an
        // alert.
        Robolectric.buildActivity(OtherUserProfile.class, new Intent().putExtra("objectID", "gone" + run)).setup();
        assertEquals("Object not found.", alert());
    }

    @Test
    public void addingToFavoritesHidesTheButtonAndOwnProfileHasNoFavoriteOrReport() throws Exception {
        ParseUser ann = other("Ann");
        Home home = signUp("me" + run);
        OtherUserProfile p = open(home, ann);
        p.findViewById(R.id.oupFavButt).performClick();
        assertEquals("You've added Ann to your favorites!", alert());
        // After favoriting, the button is made invisible. Reopening the profile hides it again
        // once the stored favorite is found.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.oupFavButt).getVisibility());
        assertEquals(1, favoritesOf(ann));

        OtherUserProfile again = open(home, ann);
        waitFor(() -> again.findViewById(R.id.oupFavButt).getVisibility() == View.INVISIBLE);

        ParseUser me = ParseUser.getCurrentUser();
        // The current user is given a name, a keyword and the complete, unreported flags so that
        // the keyword search in open can list them.
        me.put(Configs.USER_FULLNAME, "Me");
        me.put(Configs.USER_KEYWORDS, Arrays.asList("me" + run));
        me.put(Configs.USER_IS_COMPLETE, true);
        me.put(Configs.USER_IS_REPORTED, false);
        me.save();
        OtherUserProfile own = open(home, me);
        // On one's own profile the report button is hidden and the favorite button ends up
        // invisible.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.oupReportButt).getVisibility());
        waitFor(() -> own.findViewById(R.id.oupFavButt).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void favoritesListTheFavoritedUsersAndOpenTheirProfiles() throws Exception {
        ParseUser ann = other("Ann");
        ParseUser bob = other("Bob");
        Home home = signUp("me" + run);
        home.findViewById(R.id.tab_favorites).performClick();
        Favorites none = next(home, Favorites.class);
        // With no favorites saved, the screen shows its empty-state text.
        waitFor(() -> none.findViewById(R.id.favEmptyTxt).getVisibility() == View.VISIBLE);

        for (ParseUser user : Arrays.asList(ann, bob)) {
            open(home, user).findViewById(R.id.oupFavButt).performClick();
            alert();
        }
        home.findViewById(R.id.tab_favorites).performClick();
        Favorites favorites = next(home, Favorites.class);
        ListView list = favorites.findViewById(R.id.favListView);
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // The favorites adapter holds plain full-name strings, and their order is not fixed, so
        // the names are sorted before comparing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("Ann", "Bob"), sorted);

        int bobRow = names.indexOf("Bob");
        // The row is clicked by position. The profile it opens must carry the matching objectId
        // and show that name.
        list.performItemClick(list.getAdapter().getView(bobRow, null, list), bobRow, bobRow);
        OtherUserProfile profile = next(favorites, OtherUserProfile.class);
        assertEquals(bob.getObjectId(), profile.getIntent().getStringExtra("objectID"));
        assertEquals("Bob", text(profile, R.id.oupFullNameTxt));
    }

    @Test
    public void reportingMarksTheUserDropsTheirFavoritesAndHidesThemFromSearch() throws Exception {
        ParseUser eve = other("Eve");
        Home home = signUp("me" + run);
        OtherUserProfile p = open(home, eve);
        p.findViewById(R.id.oupFavButt).performClick();
        alert();
        assertEquals(1, favoritesOf(eve));

        p.findViewById(R.id.oupReportButt).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("Spam " + run);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String thanks = "Thanks for reporting Eve. We'll check it out within 24h.";
        // The thanks dialog appears only after the report is saved, so the test waits until the
        // latest dialog is showing with that exact message.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && thanks.equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the thanks dialog closes the profile screen.
        waitFor(p::isFinishing);

        ParseUser stored = ParseUser.getQuery().get(eve.getObjectId());
        // The report is stored on the reported user as the flag plus a "reportMessage" field.
        // Their favorite rows are removed after that, so the count is polled until it reaches 0.
        assertTrue(stored.getBoolean(Configs.USER_IS_REPORTED));
        assertEquals("Spam " + run, stored.getString("reportMessage"));
        waitFor(() -> favoritesOf(eve) == 0);

        type(home, R.id.searchTxt, "eve" + run);
        home.findViewById(R.id.searchbyButt).performClick();
        // Reported users are no longer found by keyword search.
        assertEquals("No users found. Try a new search.", alert());
    }

    @Test
    public void photosButtonShowsAllPhotos() throws Exception {
        ParseUser zoe = other("Zoe");
        addPhotos(zoe, 4);
        Home home = signUp("me" + run);
        OtherUserProfile p = open(home, zoe);
        p.findViewById(R.id.oupPhotosButt).performClick();
        PhotosPreview preview = next(p, PhotosPreview.class);
        assertEquals(zoe.getObjectId(), preview.getIntent().getStringExtra("objectID"));

        GridView grid = preview.findViewById(R.id.ppPhotosGridView);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < 4; i++) images.add(grid.getAdapter().getView(i, null, grid).findViewById(R.id.photoImg));
        waitFor(() -> images.stream().allMatch(image -> image.getDrawable() != null));
    }

    @Test
    public void spotlightOpensOnlyWebLinksAndBackCloses() throws Exception {
        // One link has surrounding spaces and an https scheme, and the other has no scheme. Only
        // the first opens a browser, with the spaces trimmed.
        ParseUser web = other("Web", Configs.USER_BUTTON_LINK, " https://example.com/page ");
        ParseUser bare = other("Bare", Configs.USER_BUTTON_LINK, "example.com");
        Home home = signUp("me" + run);

        OtherUserProfile p = open(home, web);
        p.findViewById(R.id.oupSpotlightButt).performClick();
        Intent browser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/page"), browser.getData());
        p.findViewById(R.id.oupBackButt).performClick();
        assertTrue(p.isFinishing());

        OtherUserProfile q = open(home, bare);
        q.findViewById(R.id.oupSpotlightButt).performClick();
        assertNull(shadowOf(q).getNextStartedActivity());
    }

    /** A user found by the keyword of their lower-cased name and the run. */
    private ParseUser other(String name, Object... fields) throws ParseException {
        // Two extra slots are appended to the key/value list: the keywords key, and a list holding
        // the lower-cased name followed by run. open types that same keyword.
        Object[] all = Arrays.copyOf(fields, fields.length + 2);
        all[fields.length] = Configs.USER_KEYWORDS;
        all[fields.length + 1] = Arrays.asList(name.toLowerCase() + run);
        return makeUser(name, all);
    }

    private void addPhotos(ParseUser user, int count) throws ParseException {
        // Photos are saved while logged in as their owner, and the helper logs out again so that
        // no session is left behind.
        ParseUser owner = ParseUser.logIn(user.getUsername(), PASSWORD);
        for (int i = 0; i < count; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each PNG is 4 + i pixels wide (4, 5, 6, 7 for four photos), so every saved file has
            // different bytes.
            Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            ParseObject photo = new ParseObject(Configs.PHOTOS_CLASS_NAME);
            photo.put(Configs.PHOTOS_USER_POINTER, owner);
            photo.put(Configs.PHOTOS_PHOTO, new ParseFile("photo.png", png.toByteArray()));
            photo.save();
        }
        ParseUser.logOut();
    }

    /** Searches the user's keyword from Home and opens their row, once their photos are counted. */
    private OtherUserProfile open(Home home, ParseUser user) {
        ListView list = home.findViewById(R.id.usersListView);
        Adapter before = list.getAdapter();
        type(home, R.id.searchTxt, user.getString(Configs.USER_FULLNAME).toLowerCase() + run);
        home.findViewById(R.id.searchbyButt).performClick();
        // The wait ends only when a new adapter lists exactly one user with the requested
        // objectId. Earlier adapters and wrong matches are ignored.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && list.getAdapter().getCount() == 1
                && ((ParseObject) list.getAdapter().getItem(0)).getObjectId().equals(user.getObjectId()));
        list.getAdapter().getView(0, null, list).findViewById(R.id.cellButt).performClick();
        OtherUserProfile profile = next(home, OtherUserProfile.class);
        TextView photos = profile.findViewById(R.id.oupPhotosButt);
        // The photos button either ends up disabled or shows a text ending in "photos", as in
        // "4\nphotos", so later checks see the loaded state.
        waitFor(() -> !photos.isEnabled() || photos.getText().toString().endsWith("photos"));
        return profile;
    }

    private static boolean hasImage(OtherUserProfile p, int id) {
        return ((ImageView) p.findViewById(id)).getDrawable() != null;
    }

    private static String message(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns null when the dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    private static int favoritesOf(ParseUser user) {
        try {
            // Counts the stored favorite rows that point at the user. A query failure is rethrown
            // as AssertionError so that it can be used inside waitFor lambdas, which do not
            // declare checked exceptions.
            return ParseQuery.getQuery(Configs.FAVORITES_CLASS_NAME).whereEqualTo(Configs.FAVORITES_FAVORITED_USER, user).count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
