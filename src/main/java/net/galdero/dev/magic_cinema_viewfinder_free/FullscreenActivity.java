/*
 * Runs the viewfinder screen. onCreate goes full screen in landscape, asks for the camera
 * permission, counts the launch and builds the camera body, the overlay and the camera preview,
 * then the focal-length wheel and the toolbar controls. The guides are redrawn through
 * updateGuides from four paths: the wheel's move listener, the wheel's host callbacks, the
 * preview's ready callback and a calibrated angle returned by the calibration guide. The camera
 * body, overlay and preview sit in public static fields, so they can be read without a reference
 * to the activity. The lifecycle methods pass resume, pause and destroy on to the preview and the
 * shared ad helper.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

import calderix.CaldeRix;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.ToolBarToggleButton;

/**
 * The viewfinder: the camera preview framed by the guides of the camera body and the focal
 * length picked on the side wheel, with the focus, look and camera controls in the upper panel.
 */
public class FullscreenActivity extends AppCompatActivity implements CaldeRix.onMainUIReady,
        CaldeRix.additionalCalculationsCallback, CaldeRix.generalMessageWindow {

    /**
     * Set in onCreate; as statics, these four fields hold whatever the most recently created
     * activity stored.
     */
    public static Resources myResources;
    public static CameraBody theCameraBody;
    public static Overlay mOverlay;
    public static Preview preview;

    /**
     * Root layout; it is handed to Utils.init and to the Preview constructor.
     */
    public RelativeLayout totalView;
    // launch count read at start, before this launch is counted
    public int launches;

    /**
     * Only its right and bottom padding change, through setPreviewWithOverlaysPadding.
     */
    private FrameLayout previewWithOverlays;
    /**
     * The wheel's current value is the focal length that updateGuides sends to the overlay.
     */
    private CaldeRix focalLengthWheel;
    private ToolBarToggleButton afToggle;
    private ToolBarToggleButton expoLockToggle;
    /**
     * Shown and hidden only through showAutoFocusConfirm and hideAutoFocusConfirm.
     */
    private View autoFocusConfirm;

    // focal-length wheel: 7 to 300 mm on a logarithmic scale, starting on 35 mm
    private static final float WHEEL_MIN_FOCAL_LENGTH = 7;
    private static final float WHEEL_START_FOCAL_LENGTH = 35;
    private static final float WHEEL_MAX_FOCAL_LENGTH = 300;
    private static final float WHEEL_SCALE_COEFF = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the layout is first inflated into a
        // full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_fullscreen);

        myResources = getResources();
        totalView = (RelativeLayout) findViewById(R.id.totalView);
        Utils.init(this, totalView);
        // The manager is built with this activity before the static request; the camera permission
        // is asked for at start, and when it is already granted requestPermission returns false
        // and nothing is asked.
        new PermissionsManager(this);
        PermissionsManager.requestPermission(PermissionsManager.permissionCamera);

        // Read before the increment, so a first launch sees 1 here and leaves 2 stored: launches
        // == 1 then opens the introduction below.
        launches = Application.getLaunchesAfterRewVideosIntroduced();
        Application.incrementLaunchesAfterRewVideosIntroduced();
        // A new helper replaces the shared one on every create; its Handler is made on the main
        // thread that runs onCreate.
        Application.adHelper = new AdHelper(this, new Handler());

        theCameraBody = new CameraBody();
        // The sensor aspect ratio is copied from the body's own aspect ratio.
        theCameraBody.setSensorAspectRatio(theCameraBody.getAspectRatio());

        previewWithOverlays = (FrameLayout) findViewById(R.id.preview_with_overlays);
        mOverlay = new Overlay(this, previewWithOverlays);
        // the device angle is read from the camera until a calibrated angle is set
        mOverlay.qNeedToGetDefaultAngle = true;
        preview = new Preview(this, totalView, 0);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);

        // Only onScaleMoved reacts, so each wheel move redraws the guides with the new focal
        // length; starting and finishing a move do nothing here.
        focalLengthWheel = new CaldeRix(this, WHEEL_MIN_FOCAL_LENGTH, WHEEL_START_FOCAL_LENGTH,
                WHEEL_MAX_FOCAL_LENGTH, WHEEL_SCALE_COEFF, (RelativeLayout) findViewById(R.id.wheelHost),
                CaldeRix.ALIGN_RIGHT, CaldeRix.FUNCTION_LN);
        focalLengthWheel.setOnScaleMovedListener(new CaldeRix.OnScaleMovedListener() {
            @Override
            public void onScaleMoved(CaldeRix scaleView, float distance) {
                updateGuides();
            }

            @Override
            public void onScaleStartedMove(CaldeRix scaleView) {
            }

            @Override
            public void onScaleFinishedMove(CaldeRix scaleView) {
            }
        });

        setUpControls();

        // UserStatus.adsOff is a constant false in this build, so the banner is activated on every
        // create.
        if (!UserStatus.adsOff) {
            Application.adHelper.activateAdBanner((RelativeLayout) findViewById(R.id.adLayout),
                    findViewById(R.id.getRidOfAds), false);
        }

        if (launches == 1) {
            startActivity(new Intent(this, IntroductionActivity.class));
        }
    }

    private void setUpControls() {
        autoFocusConfirm = findViewById(R.id.autoFocusConfirm);

        afToggle = (ToolBarToggleButton) findViewById(R.id.afToggle);
        afToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated means continuous focus is on: a click then turns it off and clears the
                // mark at once, while turning it on only calls AFEnable and leaves the mark to
                // markAFenabled or setAFInit.
                if (afToggle.isActivated()) {
                    preview.AFDisable();
                    markAFdisabled();
                } else {
                    preview.AFEnable();
                }
            }
        });

        expoLockToggle = (ToolBarToggleButton) findViewById(R.id.expoLockToggle);
        expoLockToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleVisual's result goes to the preview as the lock state; the first click
                // turns the lock on and the second turns it off.
                preview.updateExpoLock(expoLockToggle.toggleVisual());
            }
        });

        findViewById(R.id.lutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLUTList();
            }
        });

        findViewById(R.id.whiteBalanceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWhiteBalanceList();
            }
        });

        findViewById(R.id.calibrateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current horizontal angle goes to the guide under "horAngle"; the chosen
                // angle comes back in onActivityResult under the same request code.
                Intent calibration = new Intent(FullscreenActivity.this, CalibrationGuideActivity.class);
                calibration.putExtra("horAngle", mOverlay.getHorViewAngle());
                startActivityForResult(calibration, Global.CALIBRATED_ANGLE_ACTION);
            }
        });
    }

    // the first entry of lut_names is no look
    private void showLUTList() {
        final List<String> names = Arrays.asList(getResources().getStringArray(R.array.lut_names));
        // With no look active, entry 0 is shown as selected.
        int current = LUTManager.isLUTActive() ? LUTManager.getCurrentLUT() : 0;
        showList(names, current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 turns looks off and gives the preview -1; any other position is used
                // directly as the look id, so choosing entry 2 sets id 2 and the preview grades
                // with it.
                LUTManager.setIsLUTActive(which != 0);
                if (which != 0) {
                    LUTManager.setCurrentLUTid(which);
                }
                preview.setLUTid(which != 0 ? which : -1);
            }
        });
    }

    private void showWhiteBalanceList() {
        final List<String> modes = preview.getWhiteBalanceModes();
        // No list is shown when the preview has no white balance modes.
        if (modes == null) {
            return;
        }
        // indexOf gives -1 when the camera's current mode is not in the list, and that -1 is
        // passed as the selected entry.
        showList(modes, modes.indexOf(preview.getParametersFromCamera().getWhiteBalance()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preview.setWhiteBalanceMode(modes.get(which));
                    }
                });
    }

    /**
     * Shared by both lists: the adapter marks the selected entry, and onChoice gets the position
     * that was tapped.
     */
    private void showList(List<String> entries, int selected, DialogInterface.OnClickListener onChoice) {
        new AlertDialog.Builder(this, R.style.MyDialog)
                .setAdapter(new MenuWithSelectedItemAdapter(this, entries, selected), onChoice)
                .show();
    }

    private void updateGuides() {
        // Sends the wheel's current focal length, the body's sensorHWidth and its aspect ratio;
        // the last argument is true on each call in this class.
        mOverlay.update(focalLengthWheel.getCurrFocusDistance(), theCameraBody.sensorHWidth,
                theCameraBody.getAspectRatio(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.onResume();
        Application.adHelper.onResume(true);
    }

    @Override
    protected void onPause() {
        // The preview and the ad helper are paused before super.onPause, while on resume they
        // follow super.onResume.
        preview.onPause();
        Application.adHelper.onPause(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The preview is torn down before super.onDestroy runs.
        preview.destroyPreview();
        Application.adHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, cancelled results and results with no data are ignored.
        if (requestCode == Global.CALIBRATED_ANGLE_ACTION && resultCode == RESULT_OK && data != null) {
            // A result without "CAL_AN" gives an angle of 0.
            int calibratedAngle = data.getIntExtra("CAL_AN", 0);
            theCameraBody.setViewAngle(calibratedAngle);
            // The flag is cleared before setAngle so the overlay keeps the calibrated angle
            // instead of reading the default one from the camera again.
            mOverlay.qNeedToGetDefaultAngle = false;
            mOverlay.setAngle(calibratedAngle);
            updateGuides();
        }
    }

    /////////////////////////////////////////////////////////// calls from Preview

    public void previewReady_Callback() {
        // When the preview is ready, the guides are drawn first and then the blackout animation
        // starts; its end arrives in blackoutAnimationFinishedCall, which hides the look surface.
        updateGuides();
        preview.startBlackOutAnimation();
    }

    public void blackoutAnimationFinishedCall() {
        preview.hideLUTsurface();
    }

    /**
     * Keeps the preview and its overlays to the camera's aspect ratio: the given paddings take
     * the room of the panels off the right and the bottom.
     */
    public void setPreviewWithOverlaysPadding(int previewWidth, int previewHeight, int rightPadding, int bottomPadding) {
        // Only the right and bottom paddings are applied; the left and top stay 0.
        previewWithOverlays.setPadding(0, 0, rightPadding, bottomPadding);
    }

    // the AF control is offered only with continuous video focus, which is on at the start
    public void setAFInit(boolean isAvailable) {
        // When focus is not available the control is only disabled; its mark is left as it is.
        afToggle.setEnabled(isAvailable);
        if (isAvailable) {
            markAFenabled();
        }
    }

    public void markAFenabled() {
        // Toggles only when the mark differs from the wanted state, so repeated calls leave it
        // unchanged; markAFdisabled works the same way.
        if (!afToggle.isActivated()) {
            afToggle.toggleVisual();
        }
    }

    public void markAFdisabled() {
        if (afToggle.isActivated()) {
            afToggle.toggleVisual();
        }
    }

    public void showAutoFocusConfirm() {
        autoFocusConfirm.setVisibility(View.VISIBLE);
    }

    public void hideAutoFocusConfirm() {
        autoFocusConfirm.setVisibility(View.INVISIBLE);
    }

    /////////////////////////////////////////////////////////// rewarded premium time

    public void showPremiumFeaturesUnlockWindow() {
        // Cancel just closes the dialog; the positive button asks the ad helper to show a reward
        // video.
        new AlertDialog.Builder(this, R.style.MyDialog)
                .setTitle(R.string.premium_window_title)
                .setMessage(R.string.premium_window_text)
                .setNegativeButton(R.string.cancel_option, null)
                .setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Application.adHelper.showRewardVideo();
                    }
                })
                .show();
    }

    public void prolongPremiumPeriod() {
        // Stores the current time as the reward time stamp.
        Application.setRewardedPremiumTimeStamp(System.currentTimeMillis());
    }

    /////////////////////////////////////////////////////////// CaldeRix host

    @Override
    public void onMainUIReadyDetector() {
        // These two host callbacks from the wheel also redraw the guides, like the move listener.
        updateGuides();
    }

    @Override
    public void immediateCalculationAfterPointerMoved() {
        updateGuides();
    }

    @Override
    public void generalMessageWindow(int messageID) {
        // The message id is formatted into the general_message string.
        new AlertDialog.Builder(this, R.style.MyDialog)
                .setMessage(getString(R.string.general_message, messageID))
                .setPositiveButton(R.string.ok_option, null)
                .show();
    }

    @Override
    public boolean getNeverClickedYellowTriangle() {
        // Returns false on every call.
        return false;
    }
}
