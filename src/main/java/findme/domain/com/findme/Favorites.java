/*
 * Lists the users the current user has favorited. onCreate queries Favorites rows whose
 * userPointer is the current user, with favoritedUser included so that its fields arrive in the
 * same response. The rows are kept in favoritesArray and mapped, in the same order, to the full
 * names shown in a simple list. A tap uses the row index to find the favorited user and passes
 * that user's objectId in the "objectID" extra to OtherUserProfile. A query error is shown as an
 * alert instead.
 */
package findme.domain.com.findme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users that the current user added to favorites; a tap opens that user's profile.
 */
public class Favorites extends AppCompatActivity {

    /**
     * Set only when the query succeeds. Its indexes match the list rows.
     */
    List<ParseObject> favoritesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        queryFavorites();
    }

    void queryFavorites() {
        Configs.showPD("Loading Favorites...", Favorites.this);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.FAVORITES_CLASS_NAME);
        query.whereEqualTo(Configs.FAVORITES_USER_POINTER, ParseUser.getCurrentUser());
        // Without include, getParseObject would return a pointer whose fullName was never fetched.
        query.include(Configs.FAVORITES_FAVORITED_USER);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objs, ParseException e) {
                // Hidden before either branch, so the dialog closes on success and on failure.
                Configs.hidePD();
                if (e == null) {
                    favoritesArray = objs;
                    List<String> names = new ArrayList<>();
                    for (ParseObject favorite : favoritesArray) {
                        names.add(favorite.getParseObject(Configs.FAVORITES_FAVORITED_USER).getString(Configs.USER_FULLNAME));
                    }
                    ListView listView = (ListView) findViewById(R.id.favListView);
                    // favEmptyTxt shows in place of the list when the query returns no rows.
                    listView.setEmptyView(findViewById(R.id.favEmptyTxt));
                    listView.setAdapter(new ArrayAdapter<>(Favorites.this, android.R.layout.simple_list_item_1, names));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position can index favoritesArray directly because names was
                            // built from it in the same order.
                            ParseObject user = favoritesArray.get(position).getParseObject(Configs.FAVORITES_FAVORITED_USER);
                            Intent intent = new Intent(Favorites.this, OtherUserProfile.class);
                            intent.putExtra("objectID", user.getObjectId());
                            startActivity(intent);
                        }
                    });
                } else {
                    Configs.simpleAlert(e.getMessage(), Favorites.this);
                }
            }
        });
    }
}
