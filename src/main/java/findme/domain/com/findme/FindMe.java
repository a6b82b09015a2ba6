package findme.domain.com.findme;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

/**
 * The app's start: connects Parse to the server named in the string resources before any screen
 * opens.
 */
public class FindMe extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // getCurrentUser() then never returns null: before login it is an anonymous user whose
        // username is null, which Home and Account send to Login.
        ParseUser.enableAutomaticUser();
    }
}
