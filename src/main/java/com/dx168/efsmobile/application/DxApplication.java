package com.dx168.efsmobile.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.dx168.efsmobile.config.ToastUtil;
import com.nortevio.quotation.MessageProxy;

public class DxApplication extends Application {
    /**
     * The trade sign of the session; "" while no one is signed in.
     */
    public static String dxSign = "";

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        ActiveAndroid.initialize(this);
        MessageProxy.getInstance().init(this);
    }
}
