/*
 * Tests the balance page reached from the My tab, using helpers imported from
 * MyCouponsFragmentTest. balancePage logs in, opens the page and waits for a balance of ¥0, so
 * each test needs a phone with no money on the backend. The tests pick a recharge option, drive
 * the dialogs that follow, and check both the page text and BackendServer's stored balance. The
 * paid case calls PayTask.setNextPaymentPaid(true) before choosing the payment method; the unpaid
 * case does not.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.row;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.myPageRow;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.next;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** My page → 余额: redeem a gift card, top up through a third party, read the ledger. */
public class MyBalanceFragmentTest extends AppTest {

    static FragmentContainerActivity balancePage(String phone) throws Exception {
        FragmentContainerActivity page = myPageRow(phone, R.id.lay_my_balance);
        TextView balance = page.findViewById(R.id.balance_txt);
        // Waiting for ¥0 lets the balance load and also requires a fresh account; a phone with
        // money left times out here.
        waitFor("balance", () -> "¥0".equals(balance.getText().toString()));
        return page;
    }

    @Test
    public void giftCardTopsUpTheBalanceAndTheLedgerShowsIt() throws Exception {
        FragmentContainerActivity page = balancePage("13900001607");
        ViewGroup types = page.findViewById(R.id.balance_layout);
        // The gift card is found as the last child of the option layout, so it must stay the last
        // option.
        types.getChildAt(types.getChildCount() - 1).performClick(); // 礼品卡
        page.findViewById(R.id.txt_submit).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        // The error view is looked up once because the same dialog stays open for the second
        // attempt.
        TextView error = gift.findViewById(R.id.message);
        ((EditText) gift.findViewById(R.id.editText)).setText("GC404");
        gift.findViewById(R.id.txt_ok).performClick();
        // A wrong code keeps the dialog open and shows its message inside it rather than as a
        // toast.
        waitFor("wrong code", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("输入兑换码有误，请重新输入", error.getText().toString());

        ((EditText) gift.findViewById(R.id.editText)).setText("GC50A0001");
        // A valid code, worth 50 here, closes the dialog and opens a result dialog.
        gift.findViewById(R.id.txt_ok).performClick();
        waitFor("redeemed", () -> !gift.isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("成功兑换50元", text(done, R.id.message));
        done.findViewById(R.id.txt_cancel).performClick();
        TextView balance = page.findViewById(R.id.balance_txt);
        waitFor("new balance", () -> "¥50".equals(balance.getText().toString()));
        // Compared as floating-point values with zero tolerance.
        assertEquals(50, BackendServer.balance("13900001607"), 0);

        page.findViewById(R.id.txt_title_right).performClick(); // 余额明细
        FragmentContainerActivity ledger = next(page);
        // row gives -1 until a ledger entry containing "+50元" is listed.
        waitFor("ledger", () -> row(ledger, "+50元") >= 0);
        assertEquals("¥50", ((TextView) ledger.findViewById(R.id.total_balance_num)).getText().toString());
    }

    @Test
    public void thirdPartyTopUpStaysUnpaid() throws Exception {
        FragmentContainerActivity page = balancePage("13900001608");
        ((ViewGroup) page.findViewById(R.id.balance_layout)).getChildAt(0).performClick(); // 充100元
        page.findViewById(R.id.txt_submit).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        ListView items = ways.findViewById(R.id.dialog_custiom_select_item_listview);
        // Picks the first payment method in the select dialog through the ListView's shadow.
        shadowOf(items).performItemClick(0); // 支付宝
        // The unpaid dialog is recognised by its retry button. Its label is the sibling at index 0
        // in the same parent.
        waitFor("pay answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        Dialog unpaid = ShadowDialog.getLatestDialog();
        View retry = unpaid.findViewById(R.id.txt_ok);
        assertEquals("支付未完成", ((TextView) ((ViewGroup) retry.getParent()).getChildAt(0)).getText().toString());

        // No money reaches the backend when the payment did not finish.
        assertEquals(0, BackendServer.balance("13900001608"), 0);
    }

    @Test
    public void alipayTopUpShowsTheNewBalanceHereAndOnMyPage() throws Exception {
        FragmentContainerActivity page = balancePage("13900001610");
        ((ViewGroup) page.findViewById(R.id.balance_layout)).getChildAt(1).performClick(); // 充200元
        page.findViewById(R.id.txt_submit).performClick();
        // Set before the method is chosen, because choosing it is what starts the payment.
        PayTask.setNextPaymentPaid(true);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custiom_select_item_listview))
                .performItemClick(0); // 支付宝
        waitFor("paid", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        // The 200 option ends up as 230 here, so the message and both balance checks use 230, not
        // 200.
        assertEquals("您已成功充值230元", text(done, R.id.message));
        done.findViewById(R.id.txt_cancel).performClick();
        TextView balance = page.findViewById(R.id.balance_txt);
        waitFor("new balance", () -> "¥230".equals(balance.getText().toString()));

        // A fresh home activity loads the balance again and must show the new value on the My tab
        // without the ¥ sign.
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_page).performClick();
        TextView mine = home.findViewById(R.id.txt_balance_price);
        waitFor("my page", () -> "230".equals(mine.getText().toString()));
    }
}
