/*
 * Holds a static context and view that helper methods use to show snackbars and toasts. Two shared
 * click listeners serve as snackbar actions: one opens the last stored image URI in a viewer, the
 * other asks FullscreenActivity to show its premium window. init or the constructor must run
 * first, since every helper reads the static fields they set.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class Utils
{
    static final int ONLY_TEXT_MESSAGE = 0;
    static final int MESSAGE_AND_URI = 1;
    static Context mContext;
    private static View mView;
    /**
     * Written by snackBarLong with a URI and read when the gallery action is clicked, so a later
     * message replaces the image that action opens.
     */
    private static Uri scannedUri;
    public boolean checkAllDialogs = false;

    static View.OnClickListener snackBarAction_goToGalleryURL = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Does nothing without a stored URI; a failure to start a viewer, such as no app
            // handling the URI, is caught and printed.
            if (scannedUri != null)
            {
                Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
                galleryIntent.setData(scannedUri);
                if (galleryIntent != null && mContext != null)
                    try
                    {
                        mContext.startActivity(galleryIntent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
        }
    };
    static View.OnClickListener snackBarAction_goToPremiumFeaturesWindow =
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((FullscreenActivity) mContext).showPremiumFeaturesUnlockWindow();
                }
            };

    /**
     * The constructor and init both overwrite the static fields, so the most recent call decides
     * where every message appears.
     */
    public Utils(Context ctx, View v)
    {
        mContext = ctx;
        mView = v;
    }

    public static void init(Context ctx, View v)
    {
        mContext = ctx;
        mView = v;
    }

    public static Uri getLastScannedImageUri()
    {
        return scannedUri;
    }

    public static void setLastScannedImageUri(Uri uri)
    {
        scannedUri = uri;
    }

    public static void toasterShort(CharSequence text)
    {
        // A null action label and listener show the message without an action button.
        Snackbar.make(mView, text, Snackbar.LENGTH_SHORT)
                .setAction(null, null).show();
    }

    public static void snackBarLong(CharSequence text)
    {
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG).setAction(null, null).show();
    }

    public static void snackBarLong(CharSequence text, int messageType, Uri scannedImageUri)
    {
        // ToDo: implement depth of the message (message only or more actions)
        setLastScannedImageUri(scannedImageUri);

        // The Show action reads the URI stored above when it is clicked.
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG)
                .setAction(mContext.getString(R.string.show_action_label), snackBarAction_goToGalleryURL).show();
    }

    public static void snackBarLong_goToPremiumWindow(CharSequence text)
    {
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG)
                .setAction(mContext.getString(R.string.prolong_rewarded_time), snackBarAction_goToPremiumFeaturesWindow).show();
    }

    public static void toasterLong(CharSequence text)
    {
        @SuppressWarnings("UnusedAssignment") Toast toast = Toast.makeText(mContext, text,
                Toast.LENGTH_LONG);
        toast.show();
    }
}
