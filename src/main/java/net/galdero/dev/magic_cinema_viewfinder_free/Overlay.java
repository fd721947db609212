/*
 * Sizes and places a viewfinder frame over the live camera preview so the screen shows what a
 * chosen lens and sensor would capture. setCamera caches the device focal length and setAngle (or
 * setDefaultAngle) stores the tangent of half the device's horizontal view angle; update divides
 * by that tangent and does nothing until it is set. update converts the target focal length and
 * sensor width into a frame half-size in pixels and zooms the device camera toward that size where
 * zoom is supported. It then either lays crop bands and corner marks around the frame or, when the
 * frame is larger than the screen, shrinks the preview with padding and can show the focal length
 * at which the views match. Its results stay in fields that the getters expose, and two flags
 * switch the frame guides and the focal-length warning on or off.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Overlay {

    public static final String TAG = "Overlay";
    private final static int OVERLAY_CORNER_WIDTH = 4;
    private final static int OVERLAY_CORNER_LINE = 1;
    private final static int OVERLAY_CORNER_WIDTH_W = 12;
    private final static int OVERLAY_CORNER_LINE_W = 4;
    private Context mContext;
    public Camera mCamera;
    View camPreView;
    View camPreViewCallbackImage;
    TextView limitedViewFocalLength_tv;
    RelativeLayout limitedViewGroup;
    private FrameLayout previewWithOverlaysView;
    double indeviceAspectRatio;
    public int pixelWidth;
    public int pixelHeight;
    private int cropAreaDrawableResourceID;
    double indeviceHorViewAngle; // radians
    double indeviceHSensorWidth;
    float indeviceFocalLength;
    /**
     * Zero until setAngle runs, and update returns early while it is zero, so the angle must be
     * set before the first update.
     */
    double indeviceHVHalfTan;
    /**
     * Smallest of the horizontal, vertical and (when guides are shown) guide scales from the last
     * update; a value of 1 or more means the frame fits on screen.
     */
    private float indexScale;
    /**
     * When true, the next setCamera calls setDefaultAngle and then clears the flag.
     */
    boolean qNeedToGetDefaultAngle;
    /**
     * Divides the frame size and the matching focal length in update, so a larger value draws a
     * smaller frame.
     */
    double boosterCoeff;//=1
    /**
     * Guide corners as fractions: of the screen when the frame fits, of the shrunk frame when it
     * does not.
     */
    float bottomRightGuideYIndex;
    float topLeftGuideYIndex;
    float topLeftGuideXIndex;
    float bottomRightGuideXIndex;
    View topLeftViewMark;
    View bottomLeftViewMark;
    View topRightViewMark;
    View bottomRightViewMark;
    ImageView leftGuide;
    ImageView rightGuide;
    ImageView upperGuide;
    ImageView bottomGuide;
    View leftCrop;
    View rightCrop;
    View upperCrop;
    View bottomCrop;
    /**
     * Pixels from each screen edge to the frame edge; negative when the frame is larger than the
     * screen.
     */
    int Hshift;
    int Vshift;
    /**
     * Screen size divided by the full frame size; in the matched case (target tangent equal to the
     * device tangent, every coefficient 1) both are 1.
     */
    float Xscale;
    float Yscale;
    /**
     * How much larger the frame is than the guide on the cropped axis: one is 1 and the other is
     * guide ratio over sensor ratio or its inverse.
     */
    float guideIndexX;
    float guideIndexY;
    int HshiftFrameGuide;
    int VshiftFrameGuide;
    /**
     * Both scales go back to 1 at the start of each update; visiblePreviewScale changes only when
     * the frame overflows and croppedPreviewScale only when a top or bottom band is shown.
     */
    public float visiblePreviewScale = 1f;
    public float croppedPreviewScale = 1f;
    /**
     * Set only in the overflow branch of update, and read later by setCameraPreviewSqueezed to
     * place the warning group.
     */
    int upperMarg;
    int sideMarg;
    /**
     * Not set in this class; releaseCheckingForCamera clears it two seconds after
     * checkingCameraRun runs.
     */
    boolean checkingForCamera = false;
    private boolean outOfBounds = false;

    /**
     * Warns when no camera has been attached by the time it runs, then schedules the flag release
     * on a Handler bound to the running thread's looper.
     */
    Runnable checkingCameraRun = new Runnable() {
        @Override
        public void run() {
            if (mCamera == null) {
                Utils.snackBarLong("The camera is stuck. Please restart the app.");
            }
            Handler h = new Handler();
            h.postDelayed(releaseCheckingForCamera, 2000);
        }
    };


    Runnable releaseCheckingForCamera = new Runnable() {
        @Override
        public void run() {
            checkingForCamera = false;
        }
    };


    private boolean need4FramesGuides;
    private boolean need4LimitedViewFocalLength;

    /**
     * Looks up every preview and overlay view once, so the given layout must hold all these ids;
     * pixelWidth stays 0 until setPixelWidth runs.
     */
    public Overlay(Context context, FrameLayout previewWithOverlays) {
        mContext = context;
        RelativeLayout overlayView = (RelativeLayout) previewWithOverlays.findViewById(R.id.overlay_view);
        cropAreaDrawableResourceID = R.drawable.rect_60_trasparent;
        previewWithOverlaysView = previewWithOverlays;
        camPreView = previewWithOverlaysView.findViewById(R.id.camera_preview);
        camPreViewCallbackImage = previewWithOverlaysView.findViewById(R.id.camera_preview_callback_image);
        limitedViewFocalLength_tv = (TextView) previewWithOverlaysView.findViewById(R.id.limited_view_focal_length_tv);
        limitedViewGroup = (RelativeLayout) previewWithOverlaysView.findViewById(R.id.limited_view_group);
        topLeftViewMark = overlayView.findViewById(R.id.topLeftMark);
        bottomLeftViewMark = overlayView.findViewById(R.id.bottomLeftMark);
        topRightViewMark = overlayView.findViewById(R.id.topRightMark);
        bottomRightViewMark = overlayView.findViewById(R.id.bottomRightMark);
        leftCrop = overlayView.findViewById(R.id.leftCrop);
        rightCrop = overlayView.findViewById(R.id.rightCrop);
        upperCrop = overlayView.findViewById(R.id.upperCrop);
        bottomCrop = overlayView.findViewById(R.id.bottomCrop);
        leftGuide = (ImageView) overlayView.findViewById(R.id.LeftGuide);
        rightGuide = (ImageView) overlayView.findViewById(R.id.RightGuide);
        upperGuide = (ImageView) overlayView.findViewById(R.id.UpperGuide);
        bottomGuide = (ImageView) overlayView.findViewById(R.id.BottomGuide);
        boosterCoeff = 1;
        pixelWidth = 0;
        qNeedToGetDefaultAngle = false;
        need4FramesGuides = true;
        need4LimitedViewFocalLength = true;
    }

    public boolean isNeed4FramesGuides() {
        return need4FramesGuides;
    }

    public void setNeed4FramesGuides(boolean need4FramesGuides) {
        this.need4FramesGuides = need4FramesGuides;
    }

    public boolean isNeed4LimitedViewFocalLength() {
        return need4LimitedViewFocalLength;
    }

    public void setNeed4LimitedViewFocalLength(boolean need4LimitedViewFocalLength) {
        this.need4LimitedViewFocalLength = need4LimitedViewFocalLength;
    }

    /**
     * Returns 1 as a fallback when there is no camera or its parameters cannot be read.
     */
    public double getInDeviceHorAngleDegrees() {
        if (mCamera != null) {
            Camera.Parameters p;
            try {
                p = mCamera.getParameters();
            } catch (Exception e) {
                Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
                return 1;
            }
            return p.getHorizontalViewAngle();
        } else {
            return 1;
        }
    }

    /**
     * Caches the focal length before setDefaultAngle runs, because setAngle multiplies by it to
     * derive the device sensor half-width.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            Camera.Parameters p;
            try {
                p = mCamera.getParameters();
            } catch (Exception e) {
                Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
                return;
            }
            indeviceFocalLength = p.getFocalLength();
            if (qNeedToGetDefaultAngle) {
                setDefaultAngle();
                qNeedToGetDefaultAngle = false;
            }
        }
    }

    /**
     * A null mCamera throws inside the try, so it is reported by snackbar and the stored angle
     * stays unchanged.
     */
    public void setDefaultAngle() {
        Camera.Parameters p;
        try {
            p = mCamera.getParameters();
        } catch (Exception e) {
            Utils.snackBarLong("Error: setDefaultAngle(): cannot get parameters from camera");
            return;
        }
        setAngle(p.getHorizontalViewAngle());
    }

    public int zeroOrMore(int value) {
        return value < 0 ? 0 : value;
    }

    public int limitOrLess(int value, int limit) {
        return value <= limit ? value : limit;
    }

    /**
     * Every input must already be set: pixel size, device angle and the camera body from
     * FullscreenActivity; aFocalLength is in millimetres, as the distance in metres times 1000
     * shows.
     */
    public void update(double aFocalLength, double aHSensorWidth, double camBodyAspectRatio, boolean isActive) {
        visiblePreviewScale = 1f;
        croppedPreviewScale = 1f;
        outOfBounds = false;
        float anamorphIndex = FullscreenActivity.theCameraBody.getAnamorphicCoeff();
        float sensorAspectRatio = FullscreenActivity.theCameraBody.getSensorAspectRatio();
        float wideAdapterLensFactor = FullscreenActivity.theCameraBody.getWorkingWideAdapterLensFactor();
        // Returns before any view changes, so the views keep their previous layout apart from the
        // reset scales and flag.
        if ((sensorAspectRatio < 1) || (indeviceHVHalfTan == 0)) return;

        // Applies the lens equation: the image distance d*f/(d-f) replaces f. At 2 m and 50 mm,
        // distanceCoeff is 40 and the divisor is 40*50/39, about 51.3 mm.
        double distanceCoeff = Application.getDistanceToObjecInMeters() * 1000f / aFocalLength;
        double tangentOfRealCamera = aHSensorWidth / ((distanceCoeff * aFocalLength) / (distanceCoeff - 1));
        // Half the frame width on screen. In the matched case it equals pixelWidth/2: 1920 * t /
        // (2 * t) = 960.
        double HSizeOfObject = pixelWidth * tangentOfRealCamera * wideAdapterLensFactor
                / (2 * boosterCoeff * indeviceHVHalfTan) * anamorphIndex;

        // The target focal length whose view equals the device's: with aHSensorWidth 12 and a
        // half-tangent of 0.6 it is 20 mm; it is stored truncated to a whole number.
        float float_limited_view_focal_length = (float) (wideAdapterLensFactor * aHSensorWidth
                / (boosterCoeff * indeviceHVHalfTan)) * anamorphIndex;
        limited_view_focal_length = (int) float_limited_view_focal_length;
        double VSizeOfObject = HSizeOfObject / sensorAspectRatio / anamorphIndex;

        // Reduces to sensorAspectRatio, so the branch below compares the sensor ratio with the
        // guide ratio. Sensor 1.5 with guide 2.39 takes the else branch: guideIndexY = 2.39 / 1.5,
        // about 1.59, which letterboxes the guide.
        double currAspectRatio = HSizeOfObject / (anamorphIndex * VSizeOfObject);
        float frameGuideAspectRatio = FullscreenActivity.theCameraBody.getFrameGuideAspectRatio();
        if (currAspectRatio > frameGuideAspectRatio) {
            guideIndexY = 1;
            guideIndexX = (float) (HSizeOfObject / (anamorphIndex * VSizeOfObject * frameGuideAspectRatio));
        } else {
            guideIndexY = (float) (anamorphIndex * VSizeOfObject / (HSizeOfObject / frameGuideAspectRatio));
            guideIndexX = 1;
        }

        float screenRatio = (float) pixelWidth / pixelHeight;
        if (FullscreenActivity.preview != null &&
                FullscreenActivity.preview.getIsZoomSupported()) {
            float desiredZoom;
            // Zooms by the axis that limits the fit: width when the screen is narrower than the
            // sensor, height otherwise.
            if (screenRatio < sensorAspectRatio) {
                desiredZoom = (float) pixelWidth / (float) (2 * HSizeOfObject);
            } else {
                desiredZoom = (float) pixelHeight / (float) (2 * VSizeOfObject * anamorphIndex);
            }
            // Only a frame smaller than the screen is zoomed; otherwise zoom goes back to 0.
            if (desiredZoom > 1) {
                int new_zoom_factor = FullscreenActivity.preview.getZoom_ratios().size() - 1;
                boolean exceed = false;
                // first zoom ratio that reaches the desired zoom
                for (int i = 0; i < FullscreenActivity.preview.getZoom_ratios().size(); i++) {
                    if (((float) FullscreenActivity.preview.getZoom_ratios().get(i)) / 100 >= desiredZoom) {
                        new_zoom_factor = i;
                        exceed = true;
                        break;
                    }
                }
                // Steps back to the ratio just below the one that reaches desiredZoom, so the
                // zoomed frame stays within the screen. For desired 2.3 and ratios 100, 150, 200,
                // 250 the index moves from 3 to 2, a zoom of 2.0. With no match the last index is
                // kept.
                if (exceed) {
                    new_zoom_factor = zeroOrMore(new_zoom_factor - 1);
                }
                zoomTo(new_zoom_factor);
                // Reads the factor the preview recorded, not the requested one, so a zoom the
                // camera rejected leaves the sizes scaled by the factor in force.
                float new_zoom_coeff = (float) FullscreenActivity.preview.getZoom_ratios().get(FullscreenActivity.preview.getZoom_factor()) / 100;
                HSizeOfObject = HSizeOfObject * new_zoom_coeff;
                VSizeOfObject = VSizeOfObject * new_zoom_coeff;

            } else {
                zoomTo(0);
            }
        }

        Hshift = (int) (pixelWidth / 2 - HSizeOfObject);
        HshiftFrameGuide = (int) (pixelWidth / 2 - HSizeOfObject / (guideIndexX));
        Vshift = (int) (pixelHeight / 2 - VSizeOfObject);
        VshiftFrameGuide = (int) (pixelHeight / 2 - anamorphIndex * VSizeOfObject / (guideIndexY));
        if (aFocalLength == 35) Log.d("", "");
        Xscale = pixelWidth / (float) (2 * HSizeOfObject);
        Yscale = pixelHeight / (float) (2 * VSizeOfObject);
        float XscaleGuide = pixelWidth * guideIndexX / (float) (2 * HSizeOfObject);
        float YscaleGuide = pixelHeight * guideIndexY / (float) (anamorphIndex * VSizeOfObject * 2);
        float indexScaleGuide;
        if (XscaleGuide > YscaleGuide) {
            indexScaleGuide = YscaleGuide;
        } else {
            indexScaleGuide = XscaleGuide;
        }
        // Corner-mark width doubles as the line width and is at least 1, since the view can report
        // 0 before layout.
        int overlay_line_width = (topLeftViewMark.getWidth() < 1) ? 1 : topLeftViewMark.getWidth();
        if (Xscale > Yscale) {
            indexScale = Yscale;
        } else {
            indexScale = Xscale;
        }
        // When guides are shown, an overflowing guide also forces the shrunk layout.
        if (need4FramesGuides && indexScaleGuide < indexScale)
            indexScale = indexScaleGuide;
        // The frame fits, so the preview is left unpadded and everything is placed by the plain
        // shifts.
        if (indexScale >= 1) {
            if (aFocalLength == 35) Log.d("", "");
            setCameraPreviewSqueezed(0, 0, aFocalLength);
            setLeftFrameGuide(HshiftFrameGuide, VshiftFrameGuide, overlay_line_width);
            setRightFrameGuide(HshiftFrameGuide, VshiftFrameGuide, overlay_line_width);

            // Fractions of the full screen; for example HshiftFrameGuide 200 plus half of a
            // 4-pixel line on a 1920-wide screen gives 202 / 1920.
            topLeftGuideXIndex = (float) zeroOrMore(HshiftFrameGuide + overlay_line_width / 2) / pixelWidth;
            topLeftGuideYIndex = (float) zeroOrMore(VshiftFrameGuide + overlay_line_width / 2) / pixelHeight;
            bottomRightGuideXIndex = (float) zeroOrMore(pixelWidth - HshiftFrameGuide) / pixelWidth;
            bottomRightGuideYIndex = (float) zeroOrMore(pixelHeight - VshiftFrameGuide - overlay_line_width / 2) / pixelHeight;

            setHorizontalCropArea(upperCrop, Vshift);
            setHorizontalCropArea(bottomCrop, Vshift);
            setVerticalCropArea(leftCrop, Hshift);
            setVerticalCropArea(rightCrop, Hshift);
        } else {
            // The frame is larger than the screen, so everything is scaled by indexScale. With
            // indexScale 0.8 on 1920 x 1080, Hmargin is 960 - 768 = 192 and Vmargin is 540 - 432 =
            // 108.
            visiblePreviewScale = indexScale;
            outOfBounds = true;
            int newVertSize = (int) (indexScale * VSizeOfObject);
            int newHorSize = (int) (indexScale * HSizeOfObject);
            upperMarg = pixelHeight / 2 - newVertSize;
            int upperMargFrameGuide = (int) (pixelHeight / 2 - newVertSize * anamorphIndex / (guideIndexY));
            sideMarg = pixelWidth / 2 - newHorSize;
            int sideMargFrameGuide = (int) (pixelWidth / 2 - newHorSize / (guideIndexX));

            int Hmargin = pixelWidth / 2 - (int) (pixelWidth * indexScale / 2);
            int Vmargin = pixelHeight / 2 - (int) (pixelHeight * indexScale / 2);

            // The preview is padded only when isActive; the guides and crops are placed either
            // way.
            if (isActive) setCameraPreviewSqueezed(Hmargin, Vmargin, aFocalLength);

            setLeftFrameGuide(sideMargFrameGuide, upperMargFrameGuide, overlay_line_width);
            setRightFrameGuide(sideMargFrameGuide, upperMargFrameGuide, overlay_line_width);
            try {
                // Measured within the shrunk frame of width 2*newHorSize, not the whole screen.
                topLeftGuideXIndex = (float) zeroOrMore(sideMargFrameGuide - sideMarg - overlay_line_width) /
                        zeroOrMore(newHorSize * 2);
                topLeftGuideYIndex = (float) zeroOrMore(upperMargFrameGuide - upperMarg - overlay_line_width) /
                        zeroOrMore(newVertSize * 2);
                bottomRightGuideXIndex = (float) zeroOrMore(pixelWidth - sideMarg - sideMargFrameGuide - overlay_line_width) /
                        zeroOrMore(newHorSize * 2);
                bottomRightGuideYIndex = (float) zeroOrMore(pixelHeight - upperMarg - upperMargFrameGuide - overlay_line_width) /
                        zeroOrMore(newVertSize * 2);
            } catch (Exception e) {
                e.printStackTrace();
                topLeftGuideXIndex = 0f;
                topLeftGuideYIndex = 0f;
                bottomRightGuideXIndex = 0f;
                bottomRightGuideYIndex = 0f;
            }
            setHorizontalCropArea(upperCrop, upperMarg);
            setHorizontalCropArea(bottomCrop, upperMarg);
            setVerticalCropArea(leftCrop, sideMarg);
            setVerticalCropArea(rightCrop, sideMarg);
        }
        // Requests one redraw after all the layout changes.
        previewWithOverlaysView.invalidate();
    }

    /**
     * Pads both preview views equally on opposite sides so the picture shrinks around the centre;
     * zero padding means the frame fits and hides the warning.
     */
    private void setCameraPreviewSqueezed(int h, int v, double aFocalLength) {
        camPreView.setPadding(h, v, h, v);
        camPreViewCallbackImage.setPadding(h, v, h, v);

        if ((h == 0) && (v == 0)) {
            limitedViewGroup.setVisibility(View.INVISIBLE);
        } else {
            // Shows the warning only when the matching focal length exceeds the requested one by
            // more than 1 mm, for example 20 against 18.
            if ((limited_view_focal_length - aFocalLength > 1) && need4LimitedViewFocalLength) {
                // Moves the group down to the frame's top edge when that margin is larger than the
                // padding.
                if (upperMarg > v) {
                    v = upperMarg - 1;
                }

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) limitedViewGroup.getLayoutParams();
                mlp.leftMargin = zeroOrMore(h);
                mlp.topMargin = zeroOrMore(v);
                limitedViewGroup.setLayoutParams(mlp);
                limitedViewGroup.setVisibility(View.VISIBLE);
                RelativeLayout nonPrompt = (RelativeLayout) limitedViewGroup.findViewById(R.id.non_prompt_group);
                // Each call installs fresh listeners: tapping the group shows the wider-view
                // prompt and tapping the prompt hides it again.
                nonPrompt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView wPrompt = (TextView) limitedViewGroup.findViewById(R.id.widerWarningPrompt);
                        wPrompt.setVisibility(View.VISIBLE);
                        wPrompt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                limitedViewGroup.findViewById(R.id.widerWarningPrompt).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
                limitedViewFocalLength_tv.setText(Integer.toString((int) limited_view_focal_length) + " " + mContext.getResources().getString(R.string.mm));
            } else {
                limitedViewGroup.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called for both the top and bottom bands with the same height, so the band sits one pixel
     * short of the frame edge.
     */
    private void setHorizontalCropArea(View cropArea, int height) { // картинка в обрезках над и под
        if (height > 0) {
            cropArea.setVisibility(View.VISIBLE);
            cropArea.getLayoutParams().height = zeroOrMore(height - 1);
            ((ImageView) cropArea).setImageResource(cropAreaDrawableResourceID);
            if (pixelHeight > 0) {
                // Share of the preview height left between the bands: on a 1080-pixel screen a
                // 140-pixel band gives (540 - 140) / 540, about 0.74.
                croppedPreviewScale = (float) (pixelHeight / 2 - height) / (pixelHeight / 2f);
            }
        } else {
            cropArea.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The width is clamped to at least 1, so a width of 0 or 1 gives a zero-width band; the band
     * is hidden only when width is 0 or less.
     */
    private void setVerticalCropArea(View cropArea, int width) { // картинка в обрезках справа и слева
        int w;
        if (width > 1) {w = width;} else {w = 1;}
        cropArea.getLayoutParams().width = zeroOrMore(w - 1);
        ((ImageView) cropArea).setImageResource(cropAreaDrawableResourceID);
        if (width > 0) {
            cropArea.setVisibility(View.VISIBLE);
        } else {
            cropArea.setVisibility(View.INVISIBLE);
        }
    }

    private void setLeftFrameGuide(int hs, int vs, int lw) {
        setVerticalFrameMarks(topLeftViewMark, bottomLeftViewMark, leftGuide, hs, vs, lw);
    }

    /**
     * Mirrors the left offset from the right edge and adds one line width back. For 1920 wide, hs
     * 200 and lw 4 this is 1724, which becomes a 1720 margin after the subtraction in
     * setVerticalFrameMarks. Values that would overrun the screen are pinned to pixelWidth.
     */
    private void setRightFrameGuide(int hs, int vs, int lw) {
        int hh = pixelWidth - hs + lw;
        if (hh + lw > pixelWidth) hh = pixelWidth;
        setVerticalFrameMarks(topRightViewMark, bottomRightViewMark, rightGuide, hh, vs, lw);
    }

    /**
     * Places the top mark at (hs-lw, vs-lw) and the bottom mark the same distance above the bottom
     * edge, clamping both margins into the screen.
     */
    private void setVerticalFrameMarks(View topMark, View bottomMark, View vertGuide, int hs, int vs, int lw) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) topMark.getLayoutParams();
        mlp.leftMargin = limitOrLess(zeroOrMore(hs - lw), pixelWidth);
        mlp.topMargin = zeroOrMore(vs - lw);
        topMark.setLayoutParams(mlp);
        ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) bottomMark.getLayoutParams();
        mlp1.leftMargin = limitOrLess(zeroOrMore(hs - lw), pixelWidth);
        mlp1.topMargin = limitOrLess(zeroOrMore(pixelHeight - vs - lw), pixelHeight - lw);
        bottomMark.setLayoutParams(mlp1);
        // The shared top and bottom guides are toggled on every call, so the left and right calls
        // set them the same way.
        if (need4FramesGuides) { // видимость или нет рамоксов вокруг картинки
            topMark.setVisibility(View.VISIBLE);
            bottomMark.setVisibility(View.VISIBLE);
            vertGuide.setVisibility(View.VISIBLE);
            upperGuide.setVisibility(View.VISIBLE);
            bottomGuide.setVisibility(View.VISIBLE);
        } else {
            topMark.setVisibility(View.INVISIBLE);
            bottomMark.setVisibility(View.INVISIBLE);
            vertGuide.setVisibility(View.INVISIBLE);
            upperGuide.setVisibility(View.INVISIBLE);
            bottomGuide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares against the stored value in radians, so anAngle has to be in radians.
     */
    public boolean isGreaterAngle(double anAngle) {
        return anAngle > indeviceHorViewAngle;
    }

    /**
     * setAngle(60) stores a half-tangent of tan(30°), about 0.577; with a 4 mm focal length the
     * derived half sensor width is about 2.31 mm, so setCamera must run first.
     */
    public void setAngle(float degree) {
        indeviceHorViewAngle = Math.toRadians(degree);
        indeviceHVHalfTan = Math.tan(indeviceHorViewAngle / 2);
        indeviceHSensorWidth = indeviceFocalLength * indeviceHVHalfTan;
    }

    float limited_view_focal_length;

    /**
     * Clamps the factor to [0, max] and skips the call when it is unchanged or no camera is
     * attached.
     */
    public void zoomTo(int new_zoom_factor) {
        if (new_zoom_factor < 0) {
            new_zoom_factor = 0;
        }
        if (new_zoom_factor > FullscreenActivity.preview.getMax_zoom_factor()) {
            new_zoom_factor = FullscreenActivity.preview.getMax_zoom_factor();
        }
        if (new_zoom_factor != FullscreenActivity.preview.getZoom_factor() && mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                // phone maybe not support zoom??
                if (parameters.isZoomSupported()) {
                    parameters.setZoom(new_zoom_factor);
                    // Records the new factor only if the preview's failure counter did not grow,
                    // so the stored factor reflects a zoom the camera accepted.
                    int failures = FullscreenActivity.preview.count_camera_parameters_exception;
                    FullscreenActivity.preview.setCameraParameters(parameters);
                    if (failures == FullscreenActivity.preview.count_camera_parameters_exception)
                        FullscreenActivity.preview.setZoom_factor(new_zoom_factor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public double getHorViewAngle() {
        return Math.toDegrees(indeviceHorViewAngle);
    }

    public void setInDeviceAspectRatio(double aspRat) {
        indeviceAspectRatio = aspRat;
    }

    public double getIndeviceAspectRatio() {
        return indeviceAspectRatio;
    }

    public int getHShift() {
        return Hshift;
    }

    public int getVShift() {
        return Vshift;
    }

    public float getIndexScale() {
        return indexScale;
    }

    public void setPixelWidth(int width) {
        pixelWidth = width;
    }

    public void setPixelHeight(int height) {
        pixelHeight = height;
    }

    public float getTopLeftGuideXIndex() {
        return topLeftGuideXIndex;
    }

    public float getTopLeftGuideYIndex() {
        return topLeftGuideYIndex;
    }

    public float getBottomRightGuideXIndex() {
        return bottomRightGuideXIndex;
    }

    public float getBottomRightGuideYIndex() {
        return bottomRightGuideYIndex;
    }

    public void setBoosterCoeff(float bc) {
        boosterCoeff = bc;
    }

    public double getBoosterCoeff() {
        return boosterCoeff;
    }

    public boolean isOutOfBounds() {
        return outOfBounds;
    }
}
