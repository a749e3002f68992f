/*
 * Runs one transfer form for both directions, with isIn deciding which fields show and whether
 * TradeApi.transferIn or transferOut is called. submit checks the inputs in a fixed order, marks
 * the form busy and sends the request on the io scheduler. A network error undoes busy at once,
 * and any other outcome waits for onRequestBack. refreshBankAccount and refreshEnableBal can be
 * called from outside and do nothing before the first view exists.
 */
package com.dx168.efsmobile.trade.transfer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.order.Event;
import com.dx168.efsmobile.trade.util.TradeUtil;
import com.dx168.trade.TradeApi;
import com.dx168.trade.TradeException;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.Result;
import com.dx168.trade.model.UserFundInfo;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bank to futures: amount, bank password and fund password. The answer comes back through
 * TransferFrament's TransferStateListener to onRequestBack.
 */
public class TransferInFragment extends BaseFragment {
    private TextView bankAccount;
    private TextView enableBal;
    private EditText amount;
    private EditText bankPassword;
    private EditText fundPassword;
    private View confirm;
    private View loading;
    /**
     * Kept so onDestroyView can unsubscribe the request in flight; each submit replaces it with
     * the newest request.
     */
    private Subscription subscription;

    /**
     * TransferOutFragment overrides this to return false; every direction choice in this class
     * reads it.
     */
    protected boolean isIn() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_in_out, container, false);
        bankAccount = (TextView) view.findViewById(R.id.tv_bank_account);
        enableBal = (TextView) view.findViewById(R.id.tv_enable_bal);
        amount = (EditText) view.findViewById(R.id.et_amount);
        bankPassword = (EditText) view.findViewById(R.id.et_bank_password);
        fundPassword = (EditText) view.findViewById(R.id.et_fund_password);
        confirm = view.findViewById(R.id.btn_confirm);
        loading = view.findViewById(R.id.pb_loading);
        // Transfer in asks for the bank password, and transfer out shows the withdrawable amount
        // instead.
        bankPassword.setVisibility(isIn() ? View.VISIBLE : View.GONE);
        enableBal.setVisibility(isIn() ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(v -> submit());
        // Both refreshes run here, once the fields exist, because before that their null checks
        // skip them.
        refreshBankAccount();
        refreshEnableBal();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when nothing was submitted; unsubscribing means no callback for the request runs
        // after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void refreshBankAccount() {
        if (bankAccount != null) {
            bankAccount.setText(TransferHelper.getBankAccount());
        }
    }

    /**
     * 可转出金额: the fund's withdrawable money.
     */
    public void refreshEnableBal() {
        UserFundInfo fund = TransferHelper.getFundInfo();
        // With no fund available the label keeps its previous text.
        if (enableBal != null && fund != null) {
            enableBal.setText("可转出金额：" + BigDecimalUtil.format(fund.WithdrawQuota, 2));
        }
    }

    private void submit() {
        double money = TradeUtil.parseDouble(amount.getText().toString());
        // The first failing check wins: the amount must be above zero, then the bank password,
        // only on transfer in, then the fund password. Example: amount 100 with an empty bank
        // password gives "请输入银行密码" on transfer in, while transfer out never checks that field.
        String error = money <= 0 ? "请输入转账金额" : isIn() && TextUtils.isEmpty(bankPassword.getText())
                ? "请输入银行密码" : TextUtils.isEmpty(fundPassword.getText()) ? "请输入资金密码" : null;
        if (error != null) {
            ToastUtil.getInstance().showToast(error);
            return;
        }
        Parameter.OutInFundParameter parameter = new Parameter.OutInFundParameter();
        parameter.traderId = TradeHelper.getLoginAccount(getActivity());
        parameter.amount = money;
        // Transfer out sends an empty bank password, since that field is hidden.
        parameter.bankPsw = isIn() ? bankPassword.getText().toString() : "";
        parameter.fundPsw = fundPassword.getText().toString();
        // Busy is set before subscribing, so the disabled button cannot start a second request
        // while one is pending.
        setBusy(true);
        // The request runs on the io scheduler and its callbacks on the main thread, so they can
        // touch the views.
        subscription = (isIn() ? TradeApi.transferIn(parameter) : TradeApi.transferOut(parameter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<Result>(getActivity()) {
                    @Override
                    public void onNext(Result result) {
                    }

                    @Override
                    public void onError(TradeException e) {
                        // The base subscriber handles the error first; this override adds only the
                        // network case.
                        super.onError(e);
                        // the server's answers, refusals included, reach onRequestBack
                        if (e.errorCode == ErrorCode.NETWORK_ERROR) {
                            setBusy(false);
                            ToastUtil.getInstance().showToast(e.msg);
                        }
                    }
                });
    }

    private void setBusy(boolean busy) {
        confirm.setEnabled(!busy);
        loading.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /**
     * The transfer's answer: on success the form clears, the cached fund is dropped and
     * TransefeSuccessEvent reloads the fund and the records.
     */
    public void onRequestBack(Result result) {
        // Answers that arrive after the view is gone are dropped, so the form's fields are never
        // touched without a view.
        if (getView() == null) {
            return;
        }
        setBusy(false);
        if (result.isSuccess()) {
            amount.setText("");
            bankPassword.setText("");
            fundPassword.setText("");
            ToastUtil.getInstance().showToast("转账成功");
            // Dropped before the event is posted, so listeners reloading on it do not find the
            // fund from before the transfer.
            TradeHelper.setQhFund(null);
            BusProvider.getInstance().post(new Event.TransefeSuccessEvent());
        } else {
            // A refusal keeps the typed values, so the user can correct them and send again.
            ToastUtil.getInstance().showToast(result.msg);
        }
    }
}
