package com.dx168.efsmobile.application;

import android.app.Application;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.belromex.library.provider.Domain;
import com.dx168.efsmobile.config.ToastUtil;
import com.nortevio.data.e.Server;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.Util;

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
        // The environment the user chose on the Me screen (MeFragment.changeHost) outlives the process.
        Domain.setIsDebug(SharedPreferenceUtil.getBoolean(this, "key_saveDebug", false));
        Domain.setDOMAIN(Server.from(Util.getCompanyId(this)));
        startService(new Intent(this, DxService.class));
    }
}
