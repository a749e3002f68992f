/*
 * A generic response envelope whose data list is typed by T. isSuccess treats an errorCode of "0"
 * or "1" as success, and the "-99999" default makes a response without an errorCode count as
 * failure.
 */
package com.nortevio.data.customequote;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstCodeResult<T> {
    public String TrdDy;
    public String Ver;

    @SerializedName("errorMsg")
    public String errorMsg;

    @SerializedName("errorCode")
    public String errorCode = "-99999";

    @SerializedName("data")
    public List<T> Datas;

    @SerializedName("Comm")
    Object Comm;

    public boolean isSuccess() {
        return TextUtils.equals(errorCode, "0") || TextUtils.equals(errorCode, "1");
    }
}
