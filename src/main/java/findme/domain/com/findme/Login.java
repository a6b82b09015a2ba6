/*
 * Lets a user log in or sign up with a username and password; both paths end by opening Home. Each
 * button first checks that neither field is empty, then shows the progress dialog. It then calls
 * Parse in the background: logInInBackground for an existing user, or signUpInBackground for a new
 * ParseUser. Both callbacks go through goHome, which hides the dialog and then either starts Home
 * and finishes Login, or alerts the server's error message.
 */
package findme.domain.com.findme;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Log in or sign up with a username and a password; either opens Home.
 */
public class Login extends AppCompatActivity {

    EditText usernameTxt, passwordTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Fixed to portrait, so rotating the device does not recreate this screen.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        usernameTxt = (EditText) findViewById(R.id.usernameTxt);
        passwordTxt = (EditText) findViewById(R.id.passwordTxt);
        Button loginButt = (Button) findViewById(R.id.loginButt);
        Button signupButt = (Button) findViewById(R.id.signupButt);

        loginButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before showPD. On empty input the method returns before any
                // dialog exists, so none is left showing.
                if (fieldsAreEmpty()) return;
                Configs.showPD("Logging in...", Login.this);
                ParseUser.logInInBackground(usernameTxt.getText().toString(), passwordTxt.getText().toString(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        goHome(e);
                    }
                });
            }
        });

        signupButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldsAreEmpty()) return;
                Configs.showPD("Signing up...", Login.this);
                // The user is built locally. signUpInBackground sends it to the server and, on
                // success, makes it the current user.
                ParseUser user = new ParseUser();
                user.setUsername(usernameTxt.getText().toString());
                user.setPassword(passwordTxt.getText().toString());
                // Searches keep only users whose flag equals false, so it is set from the start.
                user.put(Configs.USER_IS_REPORTED, false);
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        goHome(e);
                    }
                });
            }
        });
    }

    /**
     * matches("") is true only for a field of length zero. A field of spaces passes this check.
     * After the alert it returns true, so callers only need to return.
     */
    boolean fieldsAreEmpty() {
        if (usernameTxt.getText().toString().matches("") || passwordTxt.getText().toString().matches("")) {
            Configs.simpleAlert("You must type a username and a password!", Login.this);
            return true;
        }
        return false;
    }

    /** Opens a new Home, so that its screens read the user who just logged in. */
    void goHome(ParseException e) {
        // Runs first on both outcomes, so the progress dialog never outlives the request.
        Configs.hidePD();
        if (e == null) {
            startActivity(new Intent(Login.this, Home.class));
            // Finishing removes Login from the back stack, so pressing back on Home does not
            // return to it.
            finish();
        } else {
            Configs.simpleAlert(e.getMessage(), Login.this);
        }
    }
}
