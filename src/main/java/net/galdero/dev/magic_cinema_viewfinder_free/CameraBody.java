/*
 * Holds one camera configuration in a Serializable object: its name and ID, view angle, sensor
 * width and aspect ratios, booster and anamorphic settings, wide adapter lens settings, computed
 * DOF values and the DOF dialog's last inputs. The copy constructor copies every instance field,
 * so a caller can edit a copy without changing the source. A helper method checks a country code
 * against a string-array resource.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.res.Resources;

import java.io.Serializable;

public class CameraBody implements Serializable {

    /**
     * These two constants are the values dof_dialog_metrics takes.
     */
    public static final int METRICS_METERS = 0;
    public static final int METRICS_FEET = 1;

    String name;
    String shortname;
    int cameraID;
    private float viewAngle;              // camera specific
    private float sensorAspectRatio;      // such as 2.39f
    /**
     * aspectRatio and frameGuideAspectRatio are stored separately, and both start at 1.78 in the
     * default constructor.
     */
    private float aspectRatio;

    private float frameGuideAspectRatio;  // camera specific
    private int frameGuideAspectRatioID;  // to ensure the proper FrameGuide selection is any case

    String boosterName;
    float boosterCoeff;
    int boosterID;
    private int anamorphicID;
    private float anamorphicCoeff;  // stretching coefficient, 1 - none

    public float getViewAngle() {
        return viewAngle;
    }

    public void setViewAngle(float viewAngle) {
        this.viewAngle = viewAngle;
    }

    float sensorHWidth;

    float farDOF;
    float nearDOF;
    float hyperfocalDistance;
    float depthDOF;

    /**
     * viewAngle and sensorAspectRatio are left at 0 and shortname at null here, so a caller must
     * set them before relying on them.
     */
    public CameraBody() {
        name = "Undefined";
        cameraID = 0;
        sensorHWidth = 18;
        aspectRatio = 1.78f;
        frameGuideAspectRatio = 1.78f;
        boosterName = "Undefined";
        boosterCoeff = 1.0f;
        boosterID = 0;
        anamorphicCoeff = 1.0f;
    }

    // constructor using fields of another given CameraBody instance
    public CameraBody(CameraBody another) {
        name = another.name;
        shortname = another.shortname;
        cameraID = another.cameraID;
        viewAngle = another.viewAngle;
        sensorAspectRatio = another.sensorAspectRatio;
        sensorHWidth = another.sensorHWidth;

        aspectRatio = another.aspectRatio;
        frameGuideAspectRatio = another.frameGuideAspectRatio;
        frameGuideAspectRatioID = another.frameGuideAspectRatioID;

        boosterName = another.boosterName;
        boosterCoeff = another.boosterCoeff;
        boosterID = another.boosterID;

        anamorphicID = another.anamorphicID;
        anamorphicCoeff = another.anamorphicCoeff;

        farDOF = another.farDOF;
        nearDOF = another.nearDOF;
        hyperfocalDistance = another.hyperfocalDistance;
        depthDOF = another.depthDOF;

        wideAdapterLensFactor = another.wideAdapterLensFactor;
        wideAdapterLensEnabled = another.wideAdapterLensEnabled;

        dof_dialog_metrics = another.dof_dialog_metrics;
        dof_last_aperture = another.dof_last_aperture;
        dof_last_focdistance = another.dof_last_focdistance;
    }

    public String getCameraName() {
        return name;
    }

    public float getFrameGuideAspectRatio() {
        return frameGuideAspectRatio;
    }

    public void setFrameGuideAspectRatio(float frameGuideAspectRatio) {
        this.frameGuideAspectRatio = frameGuideAspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setSensorAspectRatio(float sensorAspectRatio) {
        this.sensorAspectRatio = sensorAspectRatio;
    }

    public float getSensorAspectRatio() {
        return sensorAspectRatio;
    }

    public void setFrameGuideAspectRatioID(int index) {
        frameGuideAspectRatioID = index;
    }

    public int getFrameGuideAspectRatioID() {
        return frameGuideAspectRatioID;
    }

    public int getBoosterID() {
        return boosterID;
    }

    public int getCameraID() {
        return cameraID;
    }

    public float getAnamorphicCoeff() {
        return anamorphicCoeff;
    }

    public void setNewAnamorphicCoeff(float coeff) {
        anamorphicCoeff = coeff;
    }

    public int getAnamorphicID() {
        return anamorphicID;
    }

    public void setAnamorphicID(int anamorphicID) {
        this.anamorphicID = anamorphicID;
    }


    //-------------------------------
    // check if it's one of exception countries
    public boolean isVIPcountry(String countryCode, Resources myRes) {
        //get array of country codes, check if requested on is inside
        boolean result = false;

        // The match ignores case, so "us" matches "US". An empty array, or a code with no match,
        // returns false.
        String[] vipCountries = myRes.getStringArray(R.array.vipcountries);
        for (String c : vipCountries)
            if (c.equalsIgnoreCase(countryCode)) {
                result = true;
                break;
            }
        return result;
    }

    /////////////////////////////////////////////////////////// WIDE ADAPTER LENS ZONE
    private float wideAdapterLensFactor = 1f;
    /**
     * This flag decides whether getWorkingWideAdapterLensFactor applies the stored factor.
     */
    private boolean wideAdapterLensEnabled = false;

    public float getWideAdapterLensFactor() {
        return wideAdapterLensFactor;
    }

    public void setWideAdapterLensFactor(float wideAdapterLensFactor) {
        this.wideAdapterLensFactor = wideAdapterLensFactor;
    }

    public float getWorkingWideAdapterLensFactor() {
        // When disabled, this returns 1.0 but keeps the stored factor; for example, a factor of
        // 0.75 works again as soon as the flag is re-enabled.
        return wideAdapterLensEnabled ? wideAdapterLensFactor : 1.0f;
    }

    public void setWideAdapterLensEnabled(boolean flag) {
        wideAdapterLensEnabled = flag;
    }

    //////////////////////////////////////////////////////////////// save state values
    public int dof_dialog_metrics = METRICS_METERS;
    public float dof_last_aperture = 0;
    public float dof_last_focdistance = 0;


}
