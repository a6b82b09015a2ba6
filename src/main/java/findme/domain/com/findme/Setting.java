/*
 * Sets how far Home's nearby search looks for users. The screen shows the distance stored in
 * TinyDB under prefdistance, or 100.0 when none is stored. On save it parses the field as a
 * double, writes it back under the same key, and alerts the new value. If the text is not a
 * number, it asks again and stores nothing.
 */
package findme.domain.com.findme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Sets the distance in Km within which Home's nearby search looks for users.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        final TinyDB tinyDB = new TinyDB(Setting.this);
        final EditText distanceTxt = (EditText) findViewById(R.id.distanceTxt);
        // String.valueOf on a double prints at least one decimal, so the default shows as "100.0".
        distanceTxt.setText(String.valueOf(tinyDB.getDouble(Configs.prefdistance, 100.00)));

        Button saveButt = (Button) findViewById(R.id.saveDistanceButt);
        saveButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // parseDouble trims surrounding whitespace and accepts forms such as "1e2".
                    // Any other text throws NumberFormatException before putDouble runs.
                    double distance = Double.parseDouble(distanceTxt.getText().toString());
                    tinyDB.putDouble(Configs.prefdistance, distance);
                    Configs.simpleAlert("Nearby distance set to " + distance + " Km", Setting.this);
                } catch (NumberFormatException e) {
                    Configs.simpleAlert("Please type the distance in Km", Setting.this);
                }
            }
        });
    }
}
