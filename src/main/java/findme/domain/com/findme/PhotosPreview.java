/*
 * Shows the photos of the user whose id arrives in the "objectID" extra. onCreate queries Photos
 * rows that point at that user, sorted by createdAt descending. The pointer is built from the id
 * alone, with no fetch. The rows go into photosArray, and PhotosAdapter serves the grid from that
 * list. Each cell starts its own background download of the row's file and decodes the bytes into
 * a bitmap. A query error is shown as an alert.
 */
package findme.domain.com.findme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Shows all photos of the user whose id comes in the "objectID" extra, newest first.
 */
public class PhotosPreview extends AppCompatActivity {

    /**
     * Stays null until the query succeeds. The adapter is attached only after that, so getCount
     * never reads it while it is null.
     */
    List<ParseObject> photosArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_preview);

        // getExtras() is used directly, so this screen must be started with the extra present.
        String userId = getIntent().getExtras().getString("objectID");
        Configs.showPD("Loading photos...", PhotosPreview.this);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.PHOTOS_CLASS_NAME);
        // createWithoutData makes a pointer from the class name and id, which is enough for the
        // equality match on userPointer.
        query.whereEqualTo(Configs.PHOTOS_USER_POINTER, ParseObject.createWithoutData(Configs.USER_CLASS_NAME, userId));
        query.orderByDescending(Configs.PHOTOS_CREATED_AT);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objs, ParseException e) {
                Configs.hidePD();
                if (e == null) {
                    photosArray = objs;
                    ((GridView) findViewById(R.id.ppPhotosGridView)).setAdapter(new PhotosAdapter());
                } else {
                    Configs.simpleAlert(e.getMessage(), PhotosPreview.this);
                }
            }
        });
    }

    /**
     * Reads photosArray on every call, with positions in the same newest-first order.
     */
    class PhotosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photosArray.size();
        }

        @Override
        public Object getItem(int position) {
            return photosArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The grid hands back a scrolled-off cell in convertView, so a layout is inflated only
            // when none is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_account_photo, null);
            }
            final ImageView pImage = (ImageView) convertView.findViewById(R.id.photoImg);
            pImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ParseFile pFile = (ParseFile) photosArray.get(position).get(Configs.PHOTOS_PHOTO);
            // A late download for the cell's earlier photo is not drawn into it.
            pImage.setTag(pFile);
            pFile.getDataInBackground(new GetDataCallback() {
                public void done(byte[] data, ParseException e) {
                    if (e == null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // decodeByteArray returns null for bytes it cannot decode. The tag check
                        // compares by identity: if the cell was reused for position 5 before the
                        // download for position 0 finished, the tag now holds photo 5's file, and
                        // photo 0's bitmap is dropped.
                        if (bmp != null && pImage.getTag() == pFile) pImage.setImageBitmap(bmp);
                    }
                }
            });
            return convertView;
        }
    }
}
