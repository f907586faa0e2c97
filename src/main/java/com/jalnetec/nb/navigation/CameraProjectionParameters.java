/*
 * Describes a perspective map camera as frustum measures in integer meters plus tangents of
 * half-angles. The seven-argument constructor derives the full frustum from the camera height, the
 * ground distances to the avatar and beyond it, the horizontal field of view, a vertical window
 * shift and the map field size. The other constructors and the setters only store height, view
 * distance, clip planes and field of view, leaving the derived frustum values at zero. No setter
 * recomputes the frustum values.
 */
package com.jalnetec.nb.navigation;

import com.jalnetec.util.MathUtil;

public class CameraProjectionParameters
{

    private int cameraHeight;

    private int cameraToAvatarHorizontalMeters;

    private int avatarToHorizonHorizontalMeters;

    /**
     * Set only by setSlidingModeFov, so it stays 0 for objects built by the map-field constructor,
     * which keeps its angle in fovRadians and tanhhfov instead.
     */
    private double horizontalFov;// degrees

    private double fovRadians;

    private double verticalFieldOfViewRadians;

    private int cameraToFrustumStartMeters;// Camera---> Z Minimum Distance

    private int cameraToHorizonDistance;// Camera---> Z Maximum Distance

    private int cameraToFrustumStartHorizontalMeters;

    private int cameraToFrustumEndHorizontalDistance;

    private int cameraToFrustumCenterHorizontalMeters;

    private double tanMinFrustumHFOV;

    private double tanMAXFrustumHFOV;

    private int maxZClip;

    /**
     * Default near clip, kept by the map-field and empty constructors.
     */
    private int minZClip = 5;

    /**
     * tan of half the horizontal field of view; it is 0 until a field of view is given.
     */
    private double tanhhfov = 0;

    /**
     * Map field height divided by width; it is 1 until the map-field constructor sets it.
     */
    private double aspectRatio = 1;

    public CameraProjectionParameters(int cameraAltitude,
            int viewLongDisInpixels, int viewAvatarDisInpixels, int bearing,
            int verticalWindowShift, int mapFieldWidth, int mapFieldHeight)
    {
        // Non-positive sizes are rejected because the aspect ratio and the window shift ratio
        // divide by them.
        if (mapFieldWidth <= 0 || mapFieldHeight <= 0)
        {
            throw new IllegalArgumentException(
                    "Wrong map field dimensions passed. Height: "
                            + mapFieldHeight + " Width: " + mapFieldWidth);
        }
        this.cameraHeight = cameraAltitude;
        cameraToAvatarHorizontalMeters =  viewLongDisInpixels;
        avatarToHorizonHorizontalMeters = viewAvatarDisInpixels;
        aspectRatio = ((double) mapFieldHeight/ (double) mapFieldWidth);
        double fieldOfView = bearing;
        fovRadians = Math.toRadians(fieldOfView); // radians
        tanhhfov = Math.tan(fovRadians / 2);

        // bbox_tan is the tangent of the half vertical angle scaled by 1 - 2·shift/height. A shift
        // of 0 keeps the full half angle, which makes the correction below 0; a shift of half the
        // height makes it 0.
        double bbox_tan = ((double) 1 - (2 * (double) verticalWindowShift / (double) mapFieldHeight))
                * (aspectRatio * tanhhfov);
        verticalFieldOfViewRadians = 2
                * MathUtil.atan(aspectRatio * tanhhfov);
        double verticalfov_correction = ((verticalFieldOfViewRadians) / 2)
                - MathUtil.atan(bbox_tan);
        // Angle from straight down to the avatar. With height 100 and avatar distance 100 it is 45
        // degrees, and with no shift the frustum start then lies 100 m away horizontally and about
        // 141 m along the sight line.
        double v_cs_tan = MathUtil.atan((double) cameraToAvatarHorizontalMeters / (double) cameraHeight);
        double v_min_angle = v_cs_tan - verticalfov_correction;
        double n_v_angle = v_cs_tan + MathUtil.atan(bbox_tan);
        cameraToFrustumCenterHorizontalMeters = (int) (Math.tan(n_v_angle) * cameraHeight);
        cameraToFrustumStartHorizontalMeters = (int) (Math.tan(v_min_angle) * cameraHeight);
        cameraToFrustumStartMeters = (int) (cameraHeight / Math.cos(v_min_angle));

        // maxAngle is measured from the vertical, so its tangent is only usable between 0 and 90
        // degrees. Inside that range the end distance is the smaller of the ray's ground reach and
        // the avatar distance plus the distance beyond the avatar.
        double maxAngle = n_v_angle + (verticalFieldOfViewRadians / 2);
        double deg = Math.toDegrees(maxAngle);
        if (deg < 90 && deg > 0)
        {
            int maxViewDist = (int) (cameraHeight * Math.tan(maxAngle));

            cameraToFrustumEndHorizontalDistance = cameraToAvatarHorizontalMeters + avatarToHorizonHorizontalMeters < maxViewDist ? cameraToAvatarHorizontalMeters
                    + avatarToHorizonHorizontalMeters
                    : maxViewDist;
        }
        else // must not use a tangent function (too large values by far)
        {
            cameraToFrustumEndHorizontalDistance = cameraToAvatarHorizontalMeters + avatarToHorizonHorizontalMeters;
        }
        // Straight-line distance from the camera to the frustum end, with the far clip 10% beyond
        // it; for example, height 300 and end 400 give 500 and a clip of 550.
        cameraToHorizonDistance = (int) (Math.sqrt(cameraHeight * cameraHeight
                + cameraToFrustumEndHorizontalDistance
                * cameraToFrustumEndHorizontalDistance));
        maxZClip = (int) (cameraToHorizonDistance * 1.1);

        // Low HFOV angle.
        double z_h_start = (cameraToFrustumStartMeters * Math.cos(verticalFieldOfViewRadians / 2));
        // max_h_width is the half width at the start distance projected onto the view axis.
        // Dividing it by the start slant distance and by d_max gives the frustum tangents at the
        // near and far ends.
        double max_h_width = z_h_start * tanhhfov;

        double d_max = z_h_start / Math.cos(MathUtil.atan((double) cameraToFrustumEndHorizontalDistance / (double) cameraHeight) - n_v_angle);

        tanMinFrustumHFOV = max_h_width / (double) cameraToFrustumStartMeters;
        tanMAXFrustumHFOV = max_h_width / d_max;
    }

    public CameraProjectionParameters(int cameraHeightInMeters,
            int maxViewDistInMeters, int horizontalFovInDegree,
            int maxZClipDist, int minZClipDist)
    {
        // Height must not exceed the view distance. With this constructor the frustum start, end
        // and centre, the vertical angle and both frustum tangents stay zero.
        if (cameraHeightInMeters > maxViewDistInMeters)
            throw new IllegalArgumentException(
                    "cameraHeight can't be more then maxViewDist: "
                            + cameraHeightInMeters + " > "
                            + maxViewDistInMeters);
        this.cameraHeight = cameraHeightInMeters;
        this.cameraToHorizonDistance = maxViewDistInMeters;
        this.maxZClip = maxZClipDist;
        this.minZClip = minZClipDist;
        setSlidingModeFov(horizontalFovInDegree);
    }

    public CameraProjectionParameters(int cameraHeightInMeters,
            int maxViewDistInMeters, int horizontalFovInDegree)
    {
        // Defaults the far clip to 10% beyond the view distance, as the map-field constructor
        // does, and the near clip to 5.
        this(cameraHeightInMeters, maxViewDistInMeters, horizontalFovInDegree,
                (int) (maxViewDistInMeters * 1.1), 5);
    }

    /**
     * All numeric fields stay zero except minZClip, which is 5, and aspectRatio, which is 1.
     */
    public CameraProjectionParameters()
    {

    }

    public double getHorizontalFov()
    {
        return horizontalFov;
    }

    public int getCameraHeight()
    {
        return cameraHeight;
    }

    public int getMaxViewDist()
    {
        return getCameraToHorizonDistance();
    }
    
    public int getCameraToHorizonDistance()
    {
        return cameraToHorizonDistance;
    }

    public int getMaxZClip()
    {
        return maxZClip;
    }

    public int getMinZClip()
    {
        return minZClip;
    }

    public double getTanhhfov()
    {
        return tanhhfov;
    }

    public int getAvatarToHorizonHorizontalMeters()
    {
        return avatarToHorizonHorizontalMeters;
    }

    public int getCameraToAvatarHorizontalMeters()
    {
        return cameraToAvatarHorizontalMeters;
    }

    public int getCameraToFrustumStartMeters()
    {
        return cameraToFrustumStartMeters;
    }

    public int getCameraToFrustumStartHorizontalMeters()
    {
        return cameraToFrustumStartHorizontalMeters;
    }

    public int getCameraToFrustumEndHorizontalDistance()
    {
        return cameraToFrustumEndHorizontalDistance;
    }

    public void setCameraHeight(int cameraHeight)
    {
        this.cameraHeight = cameraHeight;
    }

    /**
     * Writes the horizon distance only; maxZClip keeps its old value.
     */
    public void setMaxViewDist(int maxViewDist)
    {
        this.cameraToHorizonDistance = maxViewDist;
    }

    /**
     * Keeps horizontalFov, fovRadians and tanhhfov consistent with each other; the vertical angle
     * and frustum tangents are not recomputed.
     */
    public void setSlidingModeFov(double fov)
    {
        this.horizontalFov = fov;
        this.fovRadians = Math.toRadians(horizontalFov);
        this.tanhhfov = Math.tan(this.fovRadians / 2);
    }

    public void setMin_z_clip(int min_z_clip)
    {
        this.minZClip = min_z_clip;
    }

    public void setMax_z_clip(int max_z_clip)
    {
        this.maxZClip = max_z_clip;
    }
    
    public int getCameraToFrustumCenterHorizontalMeters()
    {
        return cameraToFrustumCenterHorizontalMeters;
    }
    
    public double getVerticalFieldOfViewRadians()
    {
        return verticalFieldOfViewRadians;
    }
    
    public double getTanMinFrustumHFOV()
    {
        return tanMinFrustumHFOV;
    }
        
    public double getTanMAXFrustumHFOV()
    {
        return tanMAXFrustumHFOV;
    }
}
