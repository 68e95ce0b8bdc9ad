/*
 * Single application-wide entry point for factory settings. Each setter stores a value through a
 * GlobaldataManager bound to the factory settings table, and for USB, display and button lights it
 * also pushes the value to the matching hardware controller. Getters read back the stored values,
 * except getUsbMode, which first syncs the store from the hardware. Change notifications from the
 * data manager arrive as Handler messages and are forwarded to one registered listener so the UI
 * can refresh.
 */
package com.eltenix.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.eltenix.globallib.contentprovider.ContentData;
import com.eltenix.globallib.globaldatamanager.GlobaldataManager;
import com.eltenix.model.AvddVComController;
import com.eltenix.model.DisplayController;
import com.eltenix.model.UsbController;

public class FactoryManager {

    public static final String PERSIST_KEY_AUTOPLAY = "persist.eltenix.autoplay";

    /**
     * Lazily created singleton; getFactoryManager must run before setListener or
     * releaseFactoryManager, since both use this field directly.
     */
    private static FactoryManager instance;
    private Context context;
    private static GlobaldataManager globaldataManager;
    /**
     * Holds at most one listener, replaced on each setListener call and cleared by
     * releaseFactoryManager; the handler reads it on each message.
     */
    private static FactoryManagerListener factoryManagerListener;

    private FactoryManager(Context context) {
        this.context = context;

        // mHanlder is a field initializer, so it is already set when this line runs; the Handler
        // binds to the Looper of the thread that first calls getFactoryManager.
        globaldataManager = new GlobaldataManager(context.getApplicationContext(), mHanlder, ContentData.TAB_FACTORY_SETTINGS);
    }

    public static FactoryManager getFactoryManager(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the long-lived singleton does
            // not hold an Activity.
            instance = new FactoryManager(context.getApplicationContext());
        }
        return instance;
    }

    private void setFactoryManagerListener(FactoryManagerListener factoryManagerListener) {
        FactoryManager.factoryManagerListener = factoryManagerListener;
    }

    public void setListener(FactoryManagerListener factoryManagerListener) {
        instance.setFactoryManagerListener(factoryManagerListener);
    }

    /**
     * Only clears the listener; the singleton and its data manager stay alive for later calls.
     */
    public static void releaseFactoryManager() {
        instance.setFactoryManagerListener(null);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (factoryManagerListener != null) {
                factoryManagerListener.notifyRefreshUI();
            }
        }
    };


    /***
     *Usb 频率设置
     * */
    public void setUsbRate(byte val) {
        UsbController mUsbController = new UsbController();
        // Stores the raw byte first, then applies it to USB port 1: 0 selects USB 2.0, and any
        // other value selects USB 1.1.
        globaldataManager.setUsbRate(val);
        mUsbController.setUsbProtocol(UsbController.UsbPort.eUSB_PORT1, val == (byte) 0 ? UsbController.UsbProtocol.eUSB_PROTOCOL_20 : UsbController.UsbProtocol.eUSB_PROTOCOL_11);
    }

    /***
     *Usb 频率获取
     * */
    public byte getUsbRate() {
        return globaldataManager.getUsbRate();
    }


    /***
     *Usb 模式设置
     * */
    public void setUsbMode(byte val) {
        UsbController mUsbController = new UsbController();
        globaldataManager.setUsbMode(val);
        // 0 selects device mode; any other value selects host mode.
        mUsbController.setUsbMode(val == (byte) 0 ? UsbController.UsbMode.eUSB_MODE_DEVICE : UsbController.UsbMode.eUSB_MODE_HOST);
    }

    /***
     *Usb 模式获取
     * */
    public byte getUsbMode() {
        UsbController usbController = new UsbController();
        // The hardware state wins: the stored value is overwritten with 0 for device mode or 1 for
        // anything else before it is returned.
        if (usbController.getUsbMode() == UsbController.UsbMode.eUSB_MODE_DEVICE) {
            globaldataManager.setUsbMode((byte) 0);
        } else {
            globaldataManager.setUsbMode((byte) 1);
        }
        return globaldataManager.getUsbMode();
    }


    /***
     *倒车轨迹设置、获取
     * */
    public void setBackCarTrack(boolean bStatus) {
        globaldataManager.setBackCarTrack(bStatus);
    }

    public boolean getBackCarTrack() {
        return globaldataManager.getBackCarTrack();
    }


    /***
     *倒车雷达设置、获取
     * */
    public void setBackCarRadar(boolean bStatus) {
        globaldataManager.setBackCarRadar(bStatus);
    }

    public boolean getBackCarRadar() {
        return globaldataManager.getBackCarRadar();
    }


    /***
     *倒车显示画面设置、获取
     * */
    public void setBackCarScreen(byte byVal) {
        globaldataManager.setBackCarScreen(byVal);
    }

    public byte getBackCarScreen() {
        return globaldataManager.getBackCarScreen();
    }


    /***
     *有关CAN方向盘的设置、获取
     * */
    public void setCanWheel(boolean bStatus) {
        globaldataManager.setCanWheel(bStatus);

    }

    public boolean getCanWheel() {
        return globaldataManager.getCanWheel();
    }

    /**
     * 有关CAN分线盒的设置、获取
     * */
    public void setCanSubline(boolean bStatus) {
        globaldataManager.setCanSubline(bStatus);
    }

    public boolean getCanSubline() {
        return globaldataManager.getCanSubline();
    }


    /***
     *显示调节-画面亮度(Brightness)
     * */
    public void setDisplayBrightness(byte byVal, boolean isNeeedSave) {
        if (isNeeedSave) {
            globaldataManager.setDisplayBrightness(byVal);
        }
        DisplayController displayController = new DisplayController();
        // Masking turns the signed byte into 0..255, so (byte)0xC8, which is -56, reaches the
        // controller as 200. With isNeeedSave false, the value is shown on the panel without being
        // stored.
        displayController.nativeSetBrightnessAdjIndex(byVal & 0xFF);
    }

    public byte getDisplayBrightness() {
        return globaldataManager.getDisplayBrightness();
    }

    /***
     *显示调节-画面色度(Chroma)
     * */
    public void setDisplayChroma(byte byVal, boolean isNeeedSave) {
        if (isNeeedSave) {
            globaldataManager.setDisplayChroma(byVal);
        }
        DisplayController displayController = new DisplayController();
        displayController.nativeSetSatAdjIndex(byVal & 0xFF);
    }

    public byte getDisplayChroma() {
        return globaldataManager.getDisplayChroma();
    }

    /***
     *显示调节-画面对比度(Contrast)
     * */
    public void setDisplayContrast(byte byVal, boolean isNeeedSave) {
        if (isNeeedSave) {
            globaldataManager.setDisplayContrast(byVal);
        }
        DisplayController displayController = new DisplayController();
        displayController.nativeSetContrastAdjIndex(byVal & 0xFF);
    }

    public byte getDisplayContrast() {
        return globaldataManager.getDisplayContrast();
    }


    /***
     *显示调节-AVDD
     * */
    public void setDisplayAVDD(byte byVal, boolean isNeeedSave) {
        // Unlike brightness, AVDD and VCOM are applied to the hardware before the optional save,
        // and their controller is built with the context.
        AvddVComController avddVComController = new AvddVComController(context);
        avddVComController.setAvdd(byVal);

        if (isNeeedSave) {
            globaldataManager.setDisplayAVDD(byVal);
        }
    }

    public byte getDisplayAVDD() {
        return globaldataManager.getDisplayAVDD();
    }

    /***
     *显示调节-VCOM
     * */
    public void setDisplayVCOM(byte byVal, boolean isNeeedSave) {
        AvddVComController avddVComController = new AvddVComController(context);
        avddVComController.setVcom(byVal);
        if (isNeeedSave) {
            globaldataManager.setDisplayVCOM(byVal);
        }
    }

    public byte getDisplayVCOM() {
        return globaldataManager.getDisplayVCOM();
    }


    /***
     * 单色灯开关设置
     */
    public void setSystemButtonLight(boolean bStatus) {
        AvddVComController avddVComController = new AvddVComController(context);
        avddVComController.setLittleLight(bStatus);
        globaldataManager.setSystemButtonLight(bStatus);
    }

    public boolean getSystemButtonLight() {
        return globaldataManager.getSystemButtonLight();
    }

    /***
     * 三色灯
     * */
    public void setSystemButtonColorLight(boolean bStatus) {
        // The on/off state is stored as a color byte of 1 or 0, which getSystemButtonColorLight
        // reads back as a boolean.
        byte b = bStatus ? (byte) 1 : (byte) 0;
        globaldataManager.setSystemButtonLightColor(b);
        AvddVComController avddVComController = new AvddVComController(context);
        avddVComController.setColorLight(bStatus);
    }

    public boolean getSystemButtonColorLight() {
        return globaldataManager.getSystemButtonLightColor();
    }


    /***
     * 获取三色灯亮度档数
     *  */
    public int getMaxBrightnessOfThreeColor() {
        return 9; //最大值为9
    }

    /***
     * 最大值为100
     *  */
    public int getMaxBrightness() {
        return 100;
    }


    public void setIsMusicAutoPlay(boolean b) {
        // Written both to a persistent system property, as the string true or false, and to the
        // data store; the getter reads only the data store.
        SystemProperties.set(PERSIST_KEY_AUTOPLAY, String.valueOf(b));
        globaldataManager.setIsNeedAutoPlayMusic(b);
    }

    public boolean getIsMusicAutoPlay() {
        return globaldataManager.getIsNeedAutoPlayMusic();
    }

    public void setVedioBrightness(byte bConfig) {
        // Video and reverse-camera brightness are only stored here; no controller is called.
        globaldataManager.setVedioBrightness(bConfig);
    }

    public byte getVedioBrightness() {
        return globaldataManager.getVedioBrightness();
    }

    public void setBackCarBrightness(byte bConfig) {
        globaldataManager.setBackCarBrightness(bConfig);
    }

    public byte getBackCarBrightness() {
        return globaldataManager.getBackCarBrightness();
    }

    /**
     * Implemented by the UI; notifyRefreshUI runs on the handler's thread each time the data
     * manager posts a message.
     */
    public interface FactoryManagerListener {
        void notifyRefreshUI();
    }
}
