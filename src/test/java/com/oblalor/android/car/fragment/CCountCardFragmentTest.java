/*
 * Drives the count-card page end to end, starting from the My page row that
 * MyCouponsFragmentTest's myPageRow opens. It buys the first card on sale through the pay dialog
 * twice: first the Alipay task answers unpaid, then PayTask.setNextPaymentPaid(true) makes it
 * answer paid. From the success dialog it follows on to the user's cards, then the ledger and the
 * instructions, each opened with next. The same pay dialog serves both attempts, so the two taps
 * on lay_ok must stay in this order.
 */
package com.oblalor.android.car.fragment;

import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.content;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.list;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.myPageRow;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.next;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.row;
import static com.oblalor.android.car.fragment.MyCouponsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My page → 次卡: buy a wash card (unpaid, then paid), see it in my cards, the ledger and the instructions. */
public class CCountCardFragmentTest extends AppTest {

    @Test
    public void buyCardUnpaidThenPaidShowsItInMyCards() throws Exception {
        FragmentContainerActivity page = myPageRow("13900001609", R.id.tab_my_time_card_layout);
        ViewGroup cards = page.findViewById(R.id.count_card_item_container);
        // Two cards must be for sale before the first child can be tapped and the order submitted.
        waitFor("cards for sale", () -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick(); // 10次
        page.findViewById(R.id.txt_submit).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.lay_ok).performClick(); // Alipay answers unpaid
        waitFor("unpaid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        TextView left = page.findViewById(R.id.left_count_card_num);
        // After the unpaid answer the total left must still begin with zero, so nothing was
        // credited.
        assertTrue(left.getText().toString().startsWith("总剩余0次"));

        // Set only after the first tap, so that tap still got the unpaid answer; the pay dialog is
        // tapped again, not reopened.
        PayTask.setNextPaymentPaid(true);
        pay.findViewById(R.id.lay_ok).performClick();
        waitFor("paid", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("购买成功,获得10次洗车,赠送1次", text(done, R.id.dialog_content));
        // The fragment is kept so its paperAdapter can be reached below.
        CCountCardFragment host = (CCountCardFragment) content(page);

        done.findViewById(R.id.txt_ok).performClick(); // to my cards
        // 11 is the 10 washes bought plus the 1 given, as the dialog text above states.
        waitFor("my card", () -> left.getText().toString().startsWith("总剩余11次"));
        // Item 1 of the fragment's pager adapter holds the list searched here for the bought card.
        assertTrue(shadowOf(list(host.paperAdapter.getItem(1).getView())).findIndexOfItemContainingText("10次洗车卡") > 0);
        screenshot(page.getWindow().getDecorView(), "count_cards");

        page.findViewById(R.id.txt_title_right).performClick(); // 明细
        FragmentContainerActivity detail = next(page);
        waitFor("card ledger", () -> row(detail, "+11") >= 0);
        // The +11 row must not carry a doubled sign; -1 here means no row shows that text.
        assertEquals(-1, row(detail, "++11"));
        page.findViewById(R.id.count_card_explain).performClick(); // 说明
        FragmentContainerActivity help = next(page);
        waitFor("instructions", () -> ((android.widget.ListView) help.findViewById(R.id.common_instruction_lv)).getCount() > 0);
    }
}
