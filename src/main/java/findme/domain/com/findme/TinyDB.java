package findme.domain.com.findme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the app's settings in the default shared preferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** The double kept under key, or defaultValue when none is kept. */
    public double getDouble(String key, double defaultValue) {
        String number = preferences.getString(key, null);
        return number == null ? defaultValue : Double.parseDouble(number);
    }

    public void putDouble(String key, double value) {
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }
}
