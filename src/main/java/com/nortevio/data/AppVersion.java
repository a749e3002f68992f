package com.nortevio.data;

/**
 * The latest published version of the app (update check).
 */
public class AppVersion {
    public int versionCode;
    public String versionName;
    public String url;
    public String description;
}
