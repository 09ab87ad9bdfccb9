/*
 * Hands out one shared PageTransformer per effect id and supplies helpers that those effects use.
 * A single lazily created instance holds several things: a cache keyed by effect id, the camera
 * distance read from an integer resource when the instance is built, and a Matrix, Camera and
 * point buffer that getCameraOffset reuses on every call. Each transformer is created on its first
 * request and returned from the cache afterwards.
 */
package com.android.pagetransform;

import android.graphics.Camera;
import android.graphics.Matrix;

import com.privodor.galaxy.R;
import com.privodor.galaxy.LauncherApplication;
import com.privodor.galaxy.PagedView;

import java.util.HashMap;

public final class TransformerFactory {
    private static TransformerFactory sInstance = null;
    private final Matrix mMatrix = new Matrix();
    private final Camera mCamera = new Camera();
    /**
     * Scratch buffer for getCameraOffset, holding the page's bottom-right corner before and after
     * mapping. Because it is reused, calls must not overlap.
     */
    private final float[] mPoints = new float[2];
    private int mCameraDistance = LauncherApplication.getInstance().getResources().getInteger(R.integer.config_cameraDistance);
    private HashMap<Integer, PageTransformer> mCache = null;

    private TransformerFactory() {
        this.mCache = new HashMap<>(1);
    }

    public static TransformerFactory getInstance() {
        // The instance is created on the first call, and every later call returns the same
        // instance and its cache.
        if (sInstance == null) {
            sInstance = new TransformerFactory();
        }
        return sInstance;
    }

    /**
     * Returns the horizontal shift of the right edge of a width x height page
     * rotated around its centre by the given Y angle.
     */
    public final float getCameraOffset(float rotation, int width, int height) {
        this.mMatrix.reset();
        this.mCamera.save();
        // Only the magnitude of the angle is rotated here, and the sign is restored in the return
        // value.
        this.mCamera.rotateY(Math.abs(rotation));
        this.mCamera.getMatrix(this.mMatrix);
        this.mCamera.restore();
        // Translating by half the size before and after makes the camera rotate about the page
        // centre instead of its top-left corner.
        this.mMatrix.preTranslate(-width * 0.5F, -height * 0.5F);
        this.mMatrix.postTranslate(width * 0.5F, height * 0.5F);
        this.mPoints[0] = width;
        this.mPoints[1] = height;
        this.mMatrix.mapPoints(this.mPoints);
        // With zero rotation the corner maps to itself and the result is 0. Otherwise, width minus
        // the mapped x is returned as is for positive angles and negated for negative angles.
        return rotation > 0.0F?width - this.mPoints[0]:-(width - this.mPoints[0]);
    }

    public final PageTransformer getTransformer(int effect) {
        PageTransformer transformer = null;
        if(this.mCache != null) {
            transformer = this.mCache.get(effect);
        }

        // Ids outside the switch, including 4106 through 4111, leave the transformer null. Null
        // results are returned without being cached, so they are looked up again on each call.
        if(transformer == null) {
            switch(effect) {
            case PagedView.EFFECT_NONE:
                transformer = new NoneTransformer();
                break;
            case 4097:
                transformer = new FadeTransformer();
                break;
            case 4098:
                transformer = new TwistTransformer();
                break;
            case 4099:
                transformer = new ZoomInOutTransformer(true);
                break;
            case 4100:
                transformer = new ZoomInOutTransformer(false);
                break;
            case 4101:
                transformer = new CylinderTransformer(true);
                break;
            case 4102:
                transformer = new CylinderTransformer(false);
                break;
            case 4103:
                transformer = new RotateTransformer(true);
                break;
            case 4104:
                transformer = new RotateTransformer(false);
                break;
            case 4105:
                transformer = new CubeTransformer(true);
                break;
            case 4112:
                transformer = new CubeTransformer(false);
                break;
            case 4113:
                transformer = new SpinTransformer();
                break;
            case 4114:
                transformer = new FlipTransformer();
                break;
            case 4115:
                transformer = new StackTransformer();
                break;
            case 4116:
                transformer = new ShrinkTransformer();
                break;
            case 4117:
                transformer = new ScaleTransformer();
                break;
            case 4118:
                transformer = new CenterScaleTransformer();
                break;
            case 4119:
                transformer = new NeighborScaleTransformer();
            }

            if(transformer != null && this.mCache != null) {
                this.mCache.put(effect, transformer);
            }
        }

        return transformer;
    }

    public final int getCameraDistance() {
        return this.mCameraDistance;
    }
}
