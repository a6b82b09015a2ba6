/*
 * Robolectric tests of the Login screen, covering a round trip of sign-up, logout from the account
 * menu and login with the same credentials. A second test covers login failures, where the screen
 * only shows an alert and starts no activity.
 */
package findme.domain.com.findme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void signUpLogOutAndLogInAgain() {
        Home home = signUp("ann" + run);
        assertEquals("ann" + run, ParseUser.getCurrentUser().getUsername());

        home.findViewById(R.id.tab_account).performClick();
        Account account = next(home, Account.class);
        // Logging out takes a menu item and then a confirmation dialog's positive button.
        shadowOf(account).clickMenuItem(R.id.logoutButt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login login = next(account, Login.class);
        // After logout, the test expects a current user that still exists but has no username.
        assertEquals(null, ParseUser.getCurrentUser().getUsername());

        type(login, R.id.usernameTxt, "ann" + run);
        type(login, R.id.passwordTxt, PASSWORD);
        login.findViewById(R.id.loginButt).performClick();
        next(login, Home.class);
        assertEquals("ann" + run, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void emptyFieldsAndServerErrorsAreShown() {
        // The screen is built directly, so no session is created first.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.usernameTxt, "bob" + run);
        login.findViewById(R.id.loginButt).performClick();
        assertEquals("You must type a username and a password!", alert());

        type(login, R.id.passwordTxt, "wrong");
        login.findViewById(R.id.loginButt).performClick();
        assertTrue(alert().contains("Invalid username/password"));
        // A failed login leaves the user on the Login screen, since no activity is started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
