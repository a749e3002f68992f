/*
 * Stand-in for the TalkingData ad-tracking (AppCpa) SDK: records nothing.
 */
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {
    public static void onRegister(String account) {
    }
}
