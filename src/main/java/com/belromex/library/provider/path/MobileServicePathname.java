/*
 * Holds endpoint path strings for the mobile service; uploadFeedBack has no leading slash, unlike
 * the other two.
 */
package com.belromex.library.provider.path;

public class MobileServicePathname {
    // 【调整头像】
    public static final String uploadAvatar =
            "/apis/user/base/getUploadUserImage/android/yg";

    //  【意见反馈】
    public static final String uploadFeedBack=
            "upload/attachment";

    // 【获取金融日历】
    public static final String getFinanceCalendar =
            "/aggregate/financialcalendar";
}
