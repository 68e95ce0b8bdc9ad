/*
 * Service that, when created, pushes stored settings out through a FactoryManager and an
 * AvddVComController. It reads the brightness, contrast and saturation indexes from a
 * DisplayController and passes each one to the FactoryManager as a single byte. It then re-applies
 * the music auto-play flag and the two button light values. Clients cannot bind to it, because
 * onBind returns null.
 */
package com.eltenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.eltenix.manager.FactoryManager;
import com.eltenix.mcu.McuClient;
import com.eltenix.model.AvddVComController;
import com.eltenix.model.DisplayController;

public class SettingsService extends Service {
    private static final String TAG = SettingsService.class.getSimpleName();
    private McuClient mcuClient;
    private FactoryManager factoryManager;

    public SettingsService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        // init uses factoryManager for every setting, so it must be obtained before init runs.
        factoryManager = FactoryManager.getFactoryManager(this);
        init();
    }


    private void init() {
        DisplayController displayController=new DisplayController();
        // Masking with 0xFF and casting keeps only the low eight bits, so an index of 200 becomes
        // the byte -56 with the same bit pattern.
        factoryManager.setDisplayBrightness((byte) (displayController.nativeGetBrightnessAdjIndex() & 0xFF), true);
        factoryManager.setDisplayContrast((byte) (displayController.nativeGetContrastAdjIndex() & 0xFF), true);
        factoryManager.setDisplayChroma((byte) (displayController.nativeGetSatAdjIndex() & 0xFF), true);

        // Hands the stored auto-play flag straight back to its setter, so it is applied again each
        // time the service is created.
        factoryManager.setIsMusicAutoPlay(factoryManager.getIsMusicAutoPlay());

        AvddVComController avddVComController=new AvddVComController(SettingsService.this);

        // Both light values come from FactoryManager and are pushed to the controller in this
        // order: colour light first, then the little light.
        avddVComController.setColorLight(factoryManager.getSystemButtonColorLight());
        avddVComController.setLittleLight(factoryManager.getSystemButtonLight());

    }

    private void doExcuteCommand(byte comand, byte[] datas) {

        if (datas.length > 1) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
