/*
 * Static store shared by the transfer screens: bank info, fund info, and a one-shot tab index for
 * the next TransferFrament view. Loaders set the two infos, isDataInitialize reports when both are
 * present, and clear drops both. The values outlive any single fragment.
 */
package com.dx168.efsmobile.trade.transfer;

import android.text.TextUtils;

import com.dx168.trade.model.QHBankInfo;
import com.dx168.trade.model.UserFundInfo;

public class TransferHelper {

    private static QHBankInfo bankInfo;
    private static UserFundInfo fundInfo;

    /**
     * -1 means no jump is pending; TransferFrament reads it in onCreateView and then resets it.
     */
    private static int jumpIndex = -1;

    public static int getJumpIndex() {
        return jumpIndex;
    }

    public static void setJumpIndex(int jumpIndex) {
        TransferHelper.jumpIndex = jumpIndex;
    }

    public static void setBankInfo(QHBankInfo qhBankInfo) {
        bankInfo = qhBankInfo;
    }

    public static QHBankInfo getBankInfo() {
        return bankInfo;
    }

    /**
     * Keeps the first and last four characters and masks the rest: "1234567890123456" gives
     * "1234********3456". With no bank info it returns "", and accounts shorter than eight
     * characters come back unchanged.
     */
    public static String getBankAccount() {
        String bankAccount = "";
        if (TransferHelper.getBankInfo() != null) {
            // A null BankAccount passes through unchanged, so the result can be null, unlike the
            // empty string returned when there is no bank info.
            bankAccount = TransferHelper.getBankInfo().BankAccount;
            if (!TextUtils.isEmpty(bankAccount) && bankAccount.length() >= 8) {
                StringBuffer sb = new StringBuffer();
                sb.append(bankAccount.substring(0, 4));
                for (int i = 4; i < bankAccount.length() - 4; i++) {
                    sb.append("*");
                }
                sb.append(bankAccount.substring(bankAccount.length() - 4, bankAccount.length()));
                bankAccount = sb.toString();
            }
        }
        return bankAccount;
    }

    public static void setFundInfo(UserFundInfo userFundInfo) {
        fundInfo = userFundInfo;
    }

    public static UserFundInfo getFundInfo() {
        return fundInfo;
    }

    public static boolean isDataInitialize() {
        if (bankInfo != null && fundInfo != null) {
            return true;
        }
        return false;
    }

    /**
     * jumpIndex is left as it is.
     */
    public static void clear() {
        bankInfo = null;
        fundInfo = null;
    }
}
