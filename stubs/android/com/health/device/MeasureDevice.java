/*
 * Stand-in for the health measuring device (a thermometer and a height and weight scale) that
 * the health screen takes its readings from. The device is not rebuilt here: nothing is
 * connected, and a reading arrives only when measured(...) is called (as a test does in its
 * place). measured hands it to the listener set last: a temperature (°C) as one value, or a
 * height (cm) and a weight (kg) as two.
 */
package com.health.device;

public final class MeasureDevice {

    public interface OnMeasureListener {
        void onMeasure(boolean isTemp, String... values);
    }

    private static OnMeasureListener listener;

    private MeasureDevice() {
    }

    public static void setOnMeasureListener(OnMeasureListener l) {
        listener = l;
    }

    public static void measured(boolean isTemp, String... values) {
        if (listener != null) {
            listener.onMeasure(isTemp, values);
        }
    }
}
