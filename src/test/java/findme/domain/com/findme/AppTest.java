package findme.domain.com.findme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android would (the manifest's Application, then its activities) against the
 * Parse server that server/start.sh starts. Each test makes its own users, named with a suffix of
 * its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PASSWORD = "secret";
    final String run = Long.toString(System.nanoTime(), 36);

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS);
    }

    @After
    public void resetParse() {
        ParseReset.reset();
        Configs.pd = null;
    }

    /** Runs the main looper until the condition holds, while Parse works in the background. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that from started last, as Android would, once it has started one. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the alert that shows next; the alert is then closed. */
    static String alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app with no one logged in, signs up from Login and lands on a new Home. */
    Home signUp(String username) {
        Home start = Robolectric.buildActivity(Home.class).setup().get();
        Login login = next(start, Login.class);
        type(login, R.id.usernameTxt, username);
        type(login, R.id.passwordTxt, PASSWORD);
        login.findViewById(R.id.signupButt).performClick();
        return next(login, Home.class);
    }

    /** Another user with a complete profile, made through Parse and logged out again. */
    ParseUser makeUser(String fullName, Object... fields) throws ParseException {
        ParseUser user = new ParseUser();
        user.setUsername(fullName + run);
        user.setPassword(PASSWORD);
        user.put(Configs.USER_FULLNAME, fullName);
        user.put(Configs.USER_IS_COMPLETE, true);
        user.put(Configs.USER_IS_REPORTED, false);
        for (int i = 0; i < fields.length; i += 2) user.put((String) fields[i], fields[i + 1]);
        user.signUp();
        ParseUser.logOut();
        return user;
    }
}
