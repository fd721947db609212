/*
 * Holds the rationale text for each permission, set in the constructor, and static helpers that
 * check a runtime permission and, when it is missing, either show a snackbar whose Settings action
 * opens the app's details page or ask the system directly. The constructor must run before any
 * static call, since it creates the rationale map and stores the context. requestPermission casts
 * that context to FullscreenActivity and uses its totalView, so the context passed in must be that
 * activity.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;

public class PermissionsManager
{

    public final static String permissionReadExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    public final static int permissionReadExternalStorage_requestCod = 302;

    public final static String permissionWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final static int permissionWriteExternalStorage_requestCode = 301;

    public final static String permissionAccessNetworkState
            = Manifest.permission.ACCESS_NETWORK_STATE;
    public final static int permissionAccessNetworkState_requestCod = 303;

    public final static String permissionInternet
            = Manifest.permission.INTERNET;
    public final static int permissionInternet_requestCod = 304;

    public final static String permissionCamera
            = Manifest.permission.CAMERA;
    public final static int permissionCamera_requestCod = 305;

    /**
     * Null until the first PermissionsManager is built, so setRationale or getRationale called
     * before that throws NullPointerException.
     */
    private static HashMap<String, String> permissionRationale;
    /**
     * Static and overwritten by every constructor call, so the most recently passed context is the
     * one all helpers use.
     */
    public static Context mContext;

    public PermissionsManager(Context c)
    {
        mContext = c;
        // Each construction makes a new map, which drops any rationale added earlier through
        // setRationale.
        permissionRationale = new HashMap<>();
        setRationale(Manifest.permission.INTERNET,
                "You are running a free version of the app, which is supported by advertising. In order to use all its features you have to turn on Internet permission in Settings menu. To avoid advertising please purchase the PRO version of the app.");

        setRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                "In order to use all features of the app you have to turn on Storage permission in Settings menu. Otherwise the app will not operate correctly and some data will be lost.");

        setRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "In order to use all features of the app you have to turn on Storage permission in Settings menu. Otherwise the app will not operate correctly and some data will be lost.");

        setRationale(Manifest.permission.CAMERA,
                "In order to use this app you have to turn on Camera permission in Settings menu. Otherwise the app will not operate at all.");

    }

    public static void setRationale(String permissionId, String rationale)
    {
        // A second call with the same permission replaces its earlier text.
        permissionRationale.put(permissionId, rationale);
    }

    public static String getRationale(String permissionId)
    {
        // Returns null for a permission with no entry, such as ACCESS_NETWORK_STATE, which the
        // constructor does not register.
        return permissionRationale.get(permissionId);
    }

    public static boolean checkPermission(String permissionID)
    {
        int permission = ContextCompat.checkSelfPermission(mContext,
                permissionID);
        // Only PERMISSION_GRANTED counts as granted; a denied result gives false.
        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean requestPermission(String permissionID)
    {
        // True means the permission was missing and a snackbar or system dialog was started; the
        // user's answer is not known when this returns.
        boolean requestNeeded = false;
        if (!checkPermission(permissionID))
        {
            requestNeeded = true;
            // The platform returns true when the user has denied this permission before, so the
            // message is shown instead of asking again.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale((FullscreenActivity) mContext,
                            permissionID))
            {
                String rationale = "Need permission granted";
                // Falls back to the generic text when no rationale is mapped.
                if (permissionRationale.containsKey(permissionID))
                    rationale = permissionRationale.get(permissionID);
                Snackbar.make(((FullscreenActivity) mContext).totalView, rationale,
                        Snackbar.LENGTH_LONG)
                        .setAction("Settings", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ((FullscreenActivity) mContext)
                                        .startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", mContext.getPackageName(), null)), 0);
                            }
                        }).show();
            }
            else
                ActivityCompat.requestPermissions((FullscreenActivity) mContext,
                        new String[]
                                { permissionID }, 9);
        }
        return requestNeeded;
    }

}
