/*
 * Supplies the trade login password change to ResetPwdActivity's two-step flow: modify fills a
 * ModifyPasswordParameter with the trader id and both passwords.
 */
package com.dx168.efsmobile.me;

import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;

import rx.Observable;

/**
 * Changes the trade (login) password of the trading account.
 */
public class ResetTradePwdActivity extends ResetPwdActivity {

    @Override
    Observable<Result> modify(String account, String oldPwd, String newPwd) {
        Parameter.ModifyPasswordParameter parameter = new Parameter.ModifyPasswordParameter();
        parameter.traderId = account;
        parameter.oldPwd = oldPwd;
        parameter.newPwd = newPwd;
        return TradeApi.modifyPassword(parameter);
    }
}
