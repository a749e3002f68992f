/*
 * Supplies the fund-password change to ResetPwdActivity's two-step flow: modify fills a
 * ModifyFundPwdParameter with the trader id and both passwords.
 */
package com.dx168.efsmobile.me;

import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;

import rx.Observable;

/**
 * Changes the fund password of the trading account.
 */
public class ResetFundPwdActivity extends ResetPwdActivity {

    @Override
    Observable<Result> modify(String account, String oldPwd, String newPwd) {
        Parameter.ModifyFundPwdParameter parameter = new Parameter.ModifyFundPwdParameter();
        parameter.traderId = account;
        parameter.oldPwd = oldPwd;
        parameter.newPwd = newPwd;
        return TradeApi.modifyFundPassword(parameter);
    }
}
