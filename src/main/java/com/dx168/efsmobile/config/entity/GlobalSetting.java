/*
 * Holds global feature switches and trade lists as public fields with defaults; the hidden flag is
 * stored as text and read back as a boolean.
 */
package com.dx168.efsmobile.config.entity;

import java.util.ArrayList;

public class GlobalSetting {
    public static final String YES = "YES";

    public boolean efs_secretary_enable = true;    // 在线助理
    public String efs_secretary_hidden;   // 功能隐藏 (YES/NO)

    public boolean efs_dynamic_enable = false;  // 动态论坛
    public boolean efs_enable_analytics = true; // 数据分析

    public boolean efs_hjjt_online = false;

    public ArrayList<TradeListItem> efs_trade_list;

    public ArrayList<String> efs_trade_quotes_yg;

    /**
     * Case-insensitive: "yes" or "Yes" gives true, while null or any other text gives false.
     */
    public boolean getEfs_secretary_hidden() {
        return YES.equalsIgnoreCase(efs_secretary_hidden);
    }

    public boolean getEfs_dynamic_enable() {
        return efs_dynamic_enable;
    }
}
