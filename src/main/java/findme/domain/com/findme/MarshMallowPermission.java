/*
 * Checks and requests runtime permissions for a single activity. Each check method asks
 * ContextCompat whether one permission is currently granted. Each request method asks the system
 * through ActivityCompat with a fixed request code, and the user's answer arrives in that
 * activity's onRequestPermissionsResult tagged with the same code. The location request asks for
 * both fine and coarse location, but the location check tests only fine.
 */
package findme.domain.com.findme;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the runtime permissions that the screens need.
 */
public class MarshMallowPermission {

    /**
     * The three codes differ, so the activity can tell which request an answer belongs to.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 3;

    /**
     * The activity used for both the checks and the requests, and the one that receives the
     * answers.
     */
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean checkPermissionForReadExternalStorage() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean checkPermissionForLocation() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForReadExternalStorage() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }

    public void requestPermissionForLocation() {
        // Both location permissions go in one dialog. The activity gets one callback carrying a
        // result for each.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when the status equals PERMISSION_GRANTED.
     */
    boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
