/*
 * Stand-in for the head unit's shared settings store library: a working replacement that keeps
 * each factory setting in the SharedPreferences named after the table (0 or false until set) and
 * sends a message to the handler on every change.
 */
package com.eltenix.globallib.globaldatamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class GlobaldataManager {
    private static final String USB_RATE = "usb_rate";
    private static final String USB_MODE = "usb_mode";
    private static final String BACK_CAR_TRACK = "back_car_track";
    private static final String BACK_CAR_RADAR = "back_car_radar";
    private static final String BACK_CAR_SCREEN = "back_car_screen";
    private static final String BACK_CAR_BRIGHTNESS = "back_car_brightness";
    private static final String CAN_WHEEL = "can_wheel";
    private static final String CAN_SUBLINE = "can_subline";
    private static final String DISPLAY_BRIGHTNESS = "display_brightness";
    private static final String DISPLAY_CHROMA = "display_chroma";
    private static final String DISPLAY_CONTRAST = "display_contrast";
    private static final String DISPLAY_AVDD = "display_avdd";
    private static final String DISPLAY_VCOM = "display_vcom";
    private static final String BUTTON_LIGHT = "system_button_light";
    private static final String BUTTON_LIGHT_COLOR = "system_button_light_color";
    private static final String AUTO_PLAY_MUSIC = "auto_play_music";
    private static final String VEDIO_BRIGHTNESS = "vedio_brightness";

    private final SharedPreferences preferences;
    private final Handler handler;

    public GlobaldataManager(Context context, Handler handler, String table) {
        this.preferences = context.getSharedPreferences(table, Context.MODE_PRIVATE);
        this.handler = handler;
    }

    private void putByte(String key, byte value) {
        preferences.edit().putInt(key, value).apply();
        handler.obtainMessage(0, key).sendToTarget();
    }

    private byte getByte(String key) {
        return (byte) preferences.getInt(key, 0);
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        handler.obtainMessage(0, key).sendToTarget();
    }

    private boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setUsbRate(byte val) { putByte(USB_RATE, val); }

    public byte getUsbRate() { return getByte(USB_RATE); }

    public void setUsbMode(byte val) { putByte(USB_MODE, val); }

    public byte getUsbMode() { return getByte(USB_MODE); }

    public void setBackCarTrack(boolean b) { putBoolean(BACK_CAR_TRACK, b); }

    public boolean getBackCarTrack() { return getBoolean(BACK_CAR_TRACK); }

    public void setBackCarRadar(boolean b) { putBoolean(BACK_CAR_RADAR, b); }

    public boolean getBackCarRadar() { return getBoolean(BACK_CAR_RADAR); }

    public void setBackCarScreen(byte val) { putByte(BACK_CAR_SCREEN, val); }

    public byte getBackCarScreen() { return getByte(BACK_CAR_SCREEN); }

    public void setBackCarBrightness(byte val) { putByte(BACK_CAR_BRIGHTNESS, val); }

    public byte getBackCarBrightness() { return getByte(BACK_CAR_BRIGHTNESS); }

    public void setCanWheel(boolean b) { putBoolean(CAN_WHEEL, b); }

    public boolean getCanWheel() { return getBoolean(CAN_WHEEL); }

    public void setCanSubline(boolean b) { putBoolean(CAN_SUBLINE, b); }

    public boolean getCanSubline() { return getBoolean(CAN_SUBLINE); }

    public void setDisplayBrightness(byte val) { putByte(DISPLAY_BRIGHTNESS, val); }

    public byte getDisplayBrightness() { return getByte(DISPLAY_BRIGHTNESS); }

    public void setDisplayChroma(byte val) { putByte(DISPLAY_CHROMA, val); }

    public byte getDisplayChroma() { return getByte(DISPLAY_CHROMA); }

    public void setDisplayContrast(byte val) { putByte(DISPLAY_CONTRAST, val); }

    public byte getDisplayContrast() { return getByte(DISPLAY_CONTRAST); }

    public void setDisplayAVDD(byte val) { putByte(DISPLAY_AVDD, val); }

    public byte getDisplayAVDD() { return getByte(DISPLAY_AVDD); }

    public void setDisplayVCOM(byte val) { putByte(DISPLAY_VCOM, val); }

    public byte getDisplayVCOM() { return getByte(DISPLAY_VCOM); }

    public void setSystemButtonLight(boolean b) { putBoolean(BUTTON_LIGHT, b); }

    public boolean getSystemButtonLight() { return getBoolean(BUTTON_LIGHT); }

    /** Stored as the byte given; any value but 0 reads back as on. */
    public void setSystemButtonLightColor(byte val) { putByte(BUTTON_LIGHT_COLOR, val); }

    public boolean getSystemButtonLightColor() { return getByte(BUTTON_LIGHT_COLOR) != 0; }

    public void setIsNeedAutoPlayMusic(boolean b) { putBoolean(AUTO_PLAY_MUSIC, b); }

    public boolean getIsNeedAutoPlayMusic() { return getBoolean(AUTO_PLAY_MUSIC); }

    public void setVedioBrightness(byte val) { putByte(VEDIO_BRIGHTNESS, val); }

    public byte getVedioBrightness() { return getByte(VEDIO_BRIGHTNESS); }
}
