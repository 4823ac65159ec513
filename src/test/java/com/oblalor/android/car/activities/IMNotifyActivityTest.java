/*
 * Builds the notice popup with an order parsed from JSON and a message text as intent extras. It
 * checks that the text is shown, then clicks the confirm button. The popup must then start the
 * order page with the same order and finish itself.
 */
package com.oblalor.android.car.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 46: the notice popup shows its text and opens the order it names. */
public class IMNotifyActivityTest extends AppTest {

    @Test
    public void popupOpensTheOrder() throws Exception {
        CNeedsEntity order = new CNeedsEntity();
        // Only the puid matters later: the started intent must carry an order whose mNeedsPuid is
        // still N1.
        order.parseFromJSON("{\"needs_puid\":\"N1\",\"needs_status\":1}");
        Intent intent = new Intent().putExtra("data", order).putExtra("content", "您的订单已派单");
        IMNotifyActivity popup = Robolectric.buildActivity(IMNotifyActivity.class, intent).setup().get();
        assertEquals("您的订单已派单", ((TextView) popup.findViewById(R.id.txt_content)).getText().toString());
        popup.findViewById(R.id.btn_datetime_sure).performClick();
        // Reads the intent recorded by the click, which is how the target page and its extra are
        // checked without building the order page.
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(COrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N1", ((CNeedsEntity) next.getSerializableExtra("needs_entity")).mNeedsPuid);
        assertEquals(true, popup.isFinishing());
    }
}
