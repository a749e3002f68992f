package com.nortevio.tools;

import android.content.Context;

import com.nortevio.data.e.Server;

/**
 * The company server the app runs against: the signed-in user's company, else YG's.
 */
public class Util {
    public static int getCompanyId(Context context) {
        int companyId = UserHelper.getInstance(context).getUser().getCompanyId();
        return companyId > 0 ? companyId : Server.YG.companyId;
    }

    public static Server getServer(Context context) {
        return Server.from(getCompanyId(context));
    }

    public static String getPhoneNumber(Context context) {
        return getServer(context).phoneNumber;
    }
}
