package com.nortevio.data;

/**
 * One push switch: dataType "11" news, "23" quotes; flag "1" on, "0" off.
 */
public class PushSettingResult {
    public String dataType;
    public String flag;
}
