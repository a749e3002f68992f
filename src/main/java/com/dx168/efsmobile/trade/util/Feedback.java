/*
 * Turns a numeric result code into the Chinese message shown to the user. Codes 0 to 14, a set of
 * codes from 3001 to 3038 that all share one message prefix, and 999999 each get a fixed text. Any
 * other code, including gaps in the 3000 range such as 3003 or 3004, falls through to a generic
 * message. The method keeps no state, so callers can use it from anywhere.
 */
package com.dx168.efsmobile.trade.util;

public class Feedback {

    public static String query(int code) {
        // The empty starting value is never returned, because every case and the default assign a
        // message before the break.
        String printStr = "";
        switch (code) {
            case 0:
                printStr = ("系统正常");
                break;
            case 1:
                printStr = ("不在已同步状态");
                break;
            case 2:
                printStr = ("会话信息不一致");
                break;
            case 3:
                printStr = ("不合法的登录");
                break;
            case 4:
                printStr = ("用户不活跃");
                break;
            case 5:
                printStr = ("重复的登录");
                break;
            case 6:
                printStr = ("还没有登录");
                break;
            case 7:
                printStr = ("还没有初始化");
                break;
            case 8:
                printStr = ("前置不活跃");
                break;
            case 9:
                printStr = ("无此权限");
                break;
            case 10:
                printStr = ("修改别人的口令");
                break;
            case 11:
                printStr = ("找不到该用户");
                break;
            case 12:
                printStr = ("找不到该经纪公司");
                break;
            case 13:
                printStr = ("找不到投资者");
                break;
            case 14:
                printStr = ("原口令不匹配");
                break;
            // The 3000-range codes are not contiguous, so only the listed values match;
            // query(3005) matches here, while query(3004) drops to the default.
            case 3001:
                printStr = "银期换汇：取平台流水号错误";
                break;
            case 3002:
                printStr = "银期换汇：不合法的转账银行";
                break;
            case 3005:
                printStr = "银期换汇：处理中";
                break;
            case 3006:
                printStr = "银期换汇：交易超时";
                break;
            case 3007:
                printStr = "银期换汇：找不到记录";
                break;
            case 3009:
                printStr = "银期换汇：连接主机失败";
                break;
            case 3010:
                printStr = "银期换汇：发送失败";
                break;
            case 3011:
                printStr = "银期换汇：迟到应答";
                break;
            case 3017:
                printStr = "银期换汇：数据库操作错误";
                break;
            case 3019:
                printStr = "银期换汇：没有签到";
                break;
            case 3020:
                printStr = "银期换汇：已经签到";
                break;
            case 3021:
                printStr = "银期换汇：金额或次数超限";
                break;
            case 3022:
                printStr = "银期换汇：这一时间段不能换汇";
                break;
            case 3023:
                printStr = "银期换汇：银行主机错";
                break;
            case 3026:
                printStr = "银期换汇：机构没有签约";
                break;
            case 3030:
                printStr = "银期换汇：换汇系统忙，稍后再试";
                break;
            case 3035:
                printStr = "银期换汇：该币种代码不支持";
                break;
            case 3036:
                printStr = "银期换汇：银行帐号不正确";
                break;
            case 3037:
                printStr = "银期换汇：银行帐户余额不足";
                break;
            case 3038:
                printStr = "银期换汇：凭证号重复";
                break;

            // 999999 is handled apart from both numbered groups and reports a waiting state rather
            // than an error text.
            case 999999:
                printStr = ("等待银期报盘处理结果");
                break;
            // Negative codes, 15 to 3000, unlisted codes up to 3038, and anything above 3038 other
            // than 999999 all end here, so the method never returns null.
            default:
                printStr = "呃，遇到点小问题，请拨打客服热线 400-0000-000";
                break;
        }
        return printStr;
    }

}
