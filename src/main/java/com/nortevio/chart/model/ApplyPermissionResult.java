package com.nortevio.chart.model;

/** The golden-stair pre-sell service's answer to an application. */
public class ApplyPermissionResult {
    public int code = -1;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }
}
