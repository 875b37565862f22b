/*
 * Flips a view upside down and back as the device turns, using an orientation sensor listener and
 * a weak reference to the view. Listening starts only when the device info allows the orientation
 * sensor. Each reading is turned into a camera-relative rotation: entering 135–225° rotates the
 * view to 180°, and returning to 0–45° or 315–360° rotates it back to 0°. mIsFlipped keeps each
 * transition from repeating. The listener hears the final angle either at once or when the 200 ms
 * animation ends.
 */
package com.drarerix.maker.core.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.View;

import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lm.camerabase.utils.CameraInfoUtils;

import java.lang.ref.WeakReference;

public class OrientationRotator {
    /**
     * Held weakly, so this helper does not keep the view alive; rotations are skipped once the
     * view is collected.
     */
    private final WeakReference<View> viewRef;
    private final boolean animate;
    private OrientationDetector orientationDetector;
    private ObjectAnimator rotationAnimator;
    private RotationListener rotationListener;
    private boolean mIsFlipped;

    public interface RotationListener {
        void onRotationChanged(float newRotation);
    }

    public OrientationRotator(View view, boolean animate) {
        viewRef = new WeakReference<>(view);
        this.animate = animate;
    }

    /**
     * Repeated calls create no second detector while one exists. The detector is kept even when
     * the device can't detect orientation, so a later call won't retry.
     */
    public void startOrientationListening(Context context) {
        if (SvrDeviceInfo.INSTANCE.isOrientationSensorEnabled() && orientationDetector == null) {
            orientationDetector = new OrientationDetector(context);
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable();
            }
        }
    }

    /**
     * Disables and drops the detector, so a later start creates a fresh one.
     */
    public void stopOrientationListening() {
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector = null;
        }
    }

    private class OrientationDetector extends OrientationEventListener {

        OrientationDetector(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Negative readings mean the orientation is unknown, as when the device lies flat, and
            // are ignored.
            if (orientation < 0) return;
            int oldRotation = computeRotation(orientation, CameraInfoUtils.getSensorOrientation(), CameraInfoUtils.isFrontCamera());
            // The bands 46–134 and 226–314 change nothing. They keep readings near a boundary from
            // flipping the view back and forth.
            if (oldRotation >= 135 && oldRotation <= 225 && !mIsFlipped) {
                rotateView(0f, 180f);
                mIsFlipped = true;
            } else if ((((oldRotation <= 45) && (oldRotation >= 0)) || ((oldRotation <= 360) && (oldRotation >= 315))) && mIsFlipped) {
                rotateView(180f, 0f);
                mIsFlipped = false;
            }
        }

        /**
         * Example: orientation 200 with sensor 90 gives 110. A back camera mirrors this to 360 -
         * 110 = 250, and adding 360 before the modulo keeps the result in 0–359, here 250. A front
         * camera leaves 110.
         */
        int computeRotation(int newOrientation, int sensorDefaultOrientation,
                            boolean isFrontFacing) {
            int rotation = newOrientation - sensorDefaultOrientation % 360;

            if (!isFrontFacing) {
                rotation = 360 - rotation;
            }
            rotation += 360;
            return rotation % 360;
        }
    }

    private void rotateView(float from, final float to) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        // Cancelling first keeps two animators from driving the rotation at once.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Without animation, the rotation is set and reported at once. With animation, the angle
        // animates from "from" over 200 ms and is reported when the animator ends.
        if (!animate) {
            view.setRotation(to);
            notifyRotation(to);
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(200);
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    notifyRotation(to);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            rotationAnimator.start();
        }
    }

    private void notifyRotation(float rotation) {
        if (rotationListener != null) {
            rotationListener.onRotationChanged(rotation);
        }
    }

    public void setRotationListener(RotationListener listener) {
        rotationListener = listener;
    }

    /**
     * Reflects the last transition requested; it is set before any animation finishes.
     */
    public boolean isFlipped() {
        return mIsFlipped;
    }
}
