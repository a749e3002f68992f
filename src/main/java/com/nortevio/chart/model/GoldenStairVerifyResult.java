package com.nortevio.chart.model;

/** The answer to an invite code: on success the granted permission, "MARKET.CODE.HJJT(JC|GJ)60". */
public class GoldenStairVerifyResult extends ApplyPermissionResult {
    public String turePermission;
}
