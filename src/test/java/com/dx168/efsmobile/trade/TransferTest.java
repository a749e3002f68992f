/*
 * Covers the bank-futures transfer screens against the stub trade server, with setUp logging in
 * before each test. Form submissions are checked by comparing the fund from a direct query before
 * and after. A transfer made through TradeApi is then looked for in the screen's records and in
 * the flow history. submit fills the amount and both passwords on whichever page view it is given
 * and clears the toast record first, so waitForToast sees only the answer to that submission. The
 * last test drives the screen's lifecycle by hand to show that loads answered after destroy show
 * nothing.
 */
package com.dx168.efsmobile.trade;

import static com.dx168.efsmobile.trade.TradeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Screens;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.efsmobile.trade.transfer.TransferInFragment;
import com.dx168.efsmobile.trade.transfer.TransferOutFragment;
import com.dx168.efsmobile.trade.transfer.TransferRecordActivity;
import com.dx168.trade.TradeApi;
import com.dx168.trade.model.Parameter;
import com.dx168.trade.model.UserFundInfo;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Bank-futures transfers and their records against the stub trade server (bank password 333333,
 * fund password 222222).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Before
    public void setUp() throws Exception {
        login();
    }

    private static void submit(View page, String amount, String bankPassword, String fundPassword) {
        // Cleared so that a toast from an earlier submission cannot satisfy the next waitForToast.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) page.findViewById(R.id.et_bank_password)).setText(bankPassword);
        ((EditText) page.findViewById(R.id.et_fund_password)).setText(fundPassword);
        page.findViewById(R.id.btn_confirm).performClick();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void transferInRefusesAWrongPasswordAndTransferOutMovesMoneyBack() throws Exception {
        UserFundInfo before = fund();
        TransferActivity activity = open(TransferActivity.class, null);
        View in = fragment(activity, TransferInFragment.class).getView();
        // Waits until the transfer-in page is shown with the stub's masked bank card number.
        waitFor(() -> in.isShown() && text(in, R.id.tv_bank_account).equals("6222***********3445"));

        // 000000 is the wrong bank password, so the deposit must stay unchanged.
        submit(in, "1000", "000000", "222222");
        waitForToast("密码错误");
        // The figures are doubles, so they are compared within 0.001.
        assertEquals(before.Deposit, fund().Deposit, 0.001);
        submit(in, "1000", "333333", "222222");
        waitForToast("转账成功");
        // With the right passwords, Deposit grows by exactly the 1000 transferred.
        assertEquals(before.Deposit + 1000, fund().Deposit, 0.001);
        // The amount field is cleared after a successful transfer.
        assertEquals("", ((EditText) in.findViewById(R.id.et_amount)).getText().toString());

        activity.findViewById(R.id.btn_transfer_out).performClick();
        View out = fragment(activity, TransferOutFragment.class).getView();
        // The transfer-out page hides the bank password field, so submit passes an empty bank
        // password.
        assertEquals(View.GONE, out.findViewById(R.id.et_bank_password).getVisibility());
        waitFor(() -> text(out, R.id.tv_enable_bal).startsWith("可转出金额："));
        submit(out, "400", "", "222222");
        waitForToast("转账成功");
        // The 400 moved out shows up as a matching rise in Withdraw.
        assertEquals(before.Withdraw + 400, fund().Withdraw, 0.001);
    }

    @Test
    public void recordsListTheTransfersAndTheFlowHistoryTheMoneyMoved() throws Exception {
        Parameter.OutInFundParameter in = new Parameter.OutInFundParameter();
        in.amount = 250;
        in.fundPsw = "222222";
        in.bankPsw = "333333";
        // The 250 transfer is made directly through the client so that the records below contain
        // it.
        TradeApi.transferIn(in).toBlocking().first();
        TransferActivity activity = open(TransferActivity.class, null);
        waitFor(() -> activity.findViewById(R.id.fl_transfer_content).isShown());
        activity.findViewById(R.id.btn_record).performClick();
        // Waits until the records list has at least one row with an amount.
        waitFor(() -> list(activity.findViewById(R.id.fl_transfer_content), R.id.recycler_view).findViewById(R.id.tv_count) != null);
        RecyclerView records = list(activity.findViewById(R.id.fl_transfer_content), R.id.recycler_view);
        // The transfer just made is taken as the last record; scrolling brings it among the
        // laid-out rows.
        int last = records.getAdapter().getItemCount() - 1;
        records.scrollToPosition(last);
        // list() is called again so that the layout after the scroll creates the holder for that
        // position.
        View row = list(activity.findViewById(R.id.fl_transfer_content), R.id.recycler_view).findViewHolderForAdapterPosition(last).itemView;
        assertEquals("250.00", text(row, R.id.tv_count));
        assertEquals("成功", text(row, R.id.tv_status));

        TransferRecordActivity flows = open(TransferRecordActivity.class, null);
        waitFor(() -> list(flows.getWindow().getDecorView(), R.id.rv_qh_list).getAdapter().getItemCount() > 0);
        boolean found = false;
        int count = list(flows.getWindow().getDecorView(), R.id.rv_qh_list).getChildCount();
        for (int i = 0; i < count; i++) {
            // Only rows laid out within 2000 px are searched for +250.00, and any match is enough.
            found |= text(list(flows.getWindow().getDecorView(), R.id.rv_qh_list).getChildAt(i), R.id.tv_count).equals("+250.00");
        }
        assertTrue(found);
    }

    @Test
    public void leavingWithTwoLoadsPendingShowsNoError() throws Exception {
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<TransferActivity> screen = Screens.build(TransferActivity.class, null).setup();
        screen.pause().resume().postResume(); // back on the screen: it loads
        screen.pause().resume().postResume(); // and again before those answers came
        // Real time for both loads to reach the stub and be answered, without running the main
        // looper.
        Thread.sleep(500);
        // Cleared just before destroy, so only toasts shown from here on are counted.
        ShadowToast.reset();
        screen.pause().stop().destroy();
        // Runs the main looper so that any answer still queued gets its chance to post a toast.
        pause(300);
        assertEquals(0, ShadowToast.shownToastCount()); // no answer reaches the closed screen
    }
}
