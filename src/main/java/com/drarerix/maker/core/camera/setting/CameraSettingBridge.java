/*
 * Defines the small contracts the camera settings code is built from, with every reader and writer
 * extending Availability so a caller can ask whether an object may be used before handing it
 * values. Settings split into enable flags plus a layout position, which go through SettingWriter
 * and SettingReader, and selected states, which have their own reader and writer pair so they can
 * flow separately from stored preferences and from the on-screen layout. The static helpers copy
 * values from any reader into any writer, which lets the store, the layout and the preference code
 * exchange state without knowing about each other.
 */
package com.drarerix.maker.core.camera.setting;

import android.widget.RelativeLayout;

public class CameraSettingBridge {

    public interface ListenerRegistrar extends Availability {
    }

    //目的是状态是否可用 --- 可读
    public interface Availability {
        /**
         * Implementations return whether calls on them may be made right now; the controller skips
         * any listener that answers false instead of calling it.
         */
        boolean isAvailable();
    }

    public interface AvailableListener extends Availability {
    }


    public interface StateProvider extends Availability {
    }

    public interface SettingProvider extends Availability { }

    public interface SelectedStateWriter extends Availability {

        void setTouchModeSelected(boolean isSelected);

        void setLightSelected(boolean isSelected);

        void setTimeLapseSelected(boolean isSelected);

        void setAutoSaveSelected(boolean isSelected);

        void setHDCaptureSelected(boolean isSelected);
    }

    public interface SelectedStateReader extends Availability {

        boolean getTouchModeSelected();

        boolean getLightSelected();

        boolean getTimeLapseSelected();

        boolean getAutoSaveSelected();

        boolean getHDCaptureSelected();
    }

    /**
     * A full writer also accepts the five selected states through SelectedStateWriter, so one
     * object can receive both kinds of value.
     */
    public interface SettingWriter extends Availability, SelectedStateWriter {

        void setSettingEnable(boolean enable);

        void setLightEnable(boolean enable);

        void setLightSoft(boolean lightSoft);

        void setTouchModeEnable(boolean enable);

        void setTimeLapseEnable(boolean enable);

        void setGridLineEnable(boolean enable);

        void setPositionLayoutParams(RelativeLayout.LayoutParams layoutParams);
    }

    public interface SettingReader extends Availability, SelectedStateReader {

        boolean getSettingEnable();

        boolean getLightEnable();

        boolean getLightSoft();

        boolean getTouchModeEnable();

        boolean getTimeLapseEnable();

        boolean getGridLineEnable();

        RelativeLayout.LayoutParams getPositionLayoutParams();


    }

    /**
     * Combined read and write view, implemented by both the store and the controller.
     */
    public interface SettingAccessor extends SettingReader, SettingWriter { }


    /**
     * Accepts every selected-state call and drops it, while still reporting itself available so
     * callers that filter on availability still call it.
     */
    public static class NoOpSettingWriter implements SelectedStateWriter {

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public void setLightSelected(boolean isSelected) {
        }

        @Override
        public void setTimeLapseSelected(boolean isSelected) {
        }

        @Override
        public void setAutoSaveSelected(boolean isSelected) {
        }

        @Override
        public void setHDCaptureSelected(boolean isSelected) {
        }

        @Override
        public void setTouchModeSelected(boolean isSelected) {
        }
    }

    /**
     * Plain mutable holder with public fields and their defaults: settings, light, touch mode,
     * time lapse and grid lines start enabled, auto-save starts selected, and the remaining
     * booleans start false.
     */
    public static class SettingState {
        //开启设置
        public boolean settingEnabled = true;
        //开启灯光
        public boolean lightEnabled = true;
        //选中灯光
        public boolean lightSelected = false;

        //柔光
        public boolean lightSoft = false;

        //专业模式
        public boolean touchModeEnabled = true;
        //专业模式
        public boolean touchModeSelected = false;

        //延时拍摄
        public boolean timeLapseEnabled = true;
        //延时拍摄
        public boolean timeLapseSelected = false;

        //九宫格
        public boolean gridLineEnabled = true;



        /**
         * Stays null until a position is written, and applySettings passes that null on to the
         * writer unchanged.
         */
        public RelativeLayout.LayoutParams layoutParams;

        /**
         * autoSaveEnabled, hdCaptureEnabled and lightIntensity have no getter or setter in the
         * reader and writer interfaces, so applySettings never copies them.
         */
        public boolean autoSaveEnabled = false;

        //高清拍摄
        public boolean hdCaptureEnabled = false;
        //是否选中自动保存
        public boolean autoSaveSelected = true;

        public boolean hdCaptureSelected = false;

        public float lightIntensity = 1.0F;

    }


    /**
     * Copies the six setting flags and the position first, then the selected states. Nothing here
     * checks isAvailable, so the writer is called even when it reports itself unavailable, and
     * both arguments must be non-null.
     */
    public static void applySettings(SettingReader reader, SettingWriter writer) {
        writer.setSettingEnable(reader.getSettingEnable());
        writer.setLightEnable(reader.getLightEnable());
        writer.setLightSoft(reader.getLightSoft());
        writer.setTouchModeEnable(reader.getTouchModeEnable());
        writer.setTimeLapseEnable(reader.getTimeLapseEnable());

        writer.setGridLineEnable(reader.getGridLineEnable());
        writer.setPositionLayoutParams(reader.getPositionLayoutParams());

        // SettingReader and SettingWriter already extend the selected-state interfaces, so both
        // casts always succeed.
        applySelectedStates((SelectedStateReader) reader, (SelectedStateWriter) writer);

    }





    /**
     * Copies touch mode, light, time lapse, auto-save and HD capture selections in that order.
     * Each value is read from the reader and then written through the writer directly, so both
     * must be non-null.
     */
    public static void applySelectedStates(SelectedStateReader reader, SelectedStateWriter writer) {
        writer.setTouchModeSelected(reader.getTouchModeSelected());
        writer.setLightSelected(reader.getLightSelected());
        writer.setTimeLapseSelected(reader.getTimeLapseSelected());
        writer.setAutoSaveSelected(reader.getAutoSaveSelected());
        writer.setHDCaptureSelected(reader.getHDCaptureSelected());
    }

}
