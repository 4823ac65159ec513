/*
 * End-to-end tests of the customer-service chat. The first logs in, creates an order on
 * BackendServer and marks it paid, opens it from the home order tab, and starts the online chat.
 * It then closes the chat and delivers a message, so a notification appears; tapping it passes
 * through KeFuFragmentActivity to the home page, which reopens the chat. The second test opens a
 * notification-style link with no login and checks that the home page starts no activity carrying
 * data. The helper started() is used at every hop between activities and consumes the
 * started-activity queue in order.
 */
package com.oblalor.android.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.COrderActivity;
import com.oblalor.android.car.fragment.CHomeOrderListFragment;
import com.oblalor.android.car.fragment.CHomeOrderListFragmentTest;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/** Jobs 52, 53: the online customer-service chat about an order, and reopening it from its notification. */
public class KeFuFragmentActivityTest extends AppTest {

    /** Waits for the next activity the context starts of that class (resolving implicit intents); skips others. */
    public static Intent started(Context from, String className) throws Exception {
        // A one-element array, so the polling lambda can hand back its match.
        Intent[] found = new Intent[1];
        waitFor(className, () -> {
            // Each getNextStartedActivity call removes one intent from the queue. The found[0]
            // check comes first, so no further intents are consumed once a match is made.
            for (Intent i; found[0] == null && (i = shadowOf((ContextWrapper) from).getNextStartedActivity()) != null; ) {
                // Resolving through the package manager lets implicit intents be matched by the
                // class they would start.
                if (from.getPackageManager().resolveActivity(i, 0).activityInfo.name.equals(className)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void chatAboutAnOrderAndReopenItFromItsNotification() throws Exception {
        // The same phone number is used for the order below, so the order belongs to the logged-in
        // user.
        logIn("13900019001");
        CNeedsStatus order = CHomeOrderListFragmentTest.order("13900019001");
        // The order is marked paid before the home screen loads, so the order tab fetches it
        // already paid.
        BackendServer.markPaid(order.order_id);
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_order_list).performClick();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", and
        // position 1 is the order tab.
        CHomeOrderListFragment tab = (CHomeOrderListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_view_pager + ":1");
        // The order list loads asynchronously, so the test waits until exactly one order is held.
        waitFor("orders", () -> tab.needsList.size() == 1);
        ListView list = tab.getView().findViewById(R.id.pull_list).findViewById(android.R.id.list);
        list.performItemClick(null, 1, 1);
        COrderActivity detail = Robolectric.buildActivity(COrderActivity.class,
                started(home, COrderActivity.class.getName())).setup().get();

        detail.findViewById(R.id.zi_xun_ke_fu).performClick();
        // The consult button is pressed first, then the online option, which starts the chat.
        detail.findViewById(R.id.online).performClick();
        Intent chat = started(detail, KeFuFragmentActivity.class.getName());
        // Opening the chat must already have fetched the IM token for the order's needs_puid.
        assertEquals(BackendServer.imToken(order.needs_puid), RongYunHelper.getInstance().getToken());
        ActivityController<KeFuFragmentActivity> kefu = Robolectric.buildActivity(KeFuFragmentActivity.class, chat).setup();
        assertEquals("在线客服", ((TextView) kefu.get().findViewById(R.id.txt_title)).getText().toString());
        screenshot(kefu.get().getWindow().getDecorView(), "kefu");
        // The chat is taken through pause, stop and destroy so the next message arrives while it
        // is closed.
        kefu.pause().stop().destroy();

        // a reply while the chat is closed shows a notification; tapping it goes home and back into the chat
        RongIM.getInstance().deliverMessage(new RongIMClient.Message(new TextMessage("师傅已出发")));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 99 it is posted under.
        Notification notice = shadowOf(nm).getNotification(99);
        assertEquals("师傅已出发", shadowOf(notice).getContentText().toString());
        KeFuFragmentActivity tapped = Robolectric.buildActivity(KeFuFragmentActivity.class,
                shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
        CHomeActivity reopened = Robolectric.buildActivity(CHomeActivity.class,
                started(tapped, CHomeActivity.class.getName())).setup().get();
        // The home page reached from the tap must in turn start the chat again.
        started(reopened, KeFuFragmentActivity.class.getName());
    }

    @Test
    public void notificationWithoutAChatSessionStaysOnTheHomePage() throws Exception {
        // No logIn is called here, so there is no session or chat token when this push link is
        // opened.
        Intent tap = new Intent().setData(Uri.parse("rong://com.oblalor.android.ccar/conversation/customer_service?push=true"));
        KeFuFragmentActivity tapped = Robolectric.buildActivity(KeFuFragmentActivity.class, tap).setup().get();
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class,
                started(tapped, CHomeActivity.class.getName())).setup().get();
        // Advancing the clock by 1 s lets delayed work posted by the home page run before its
        // started activities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every activity the home page started is drained, and none may carry a data URI.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull("no chat without a token", i.getData());
        }
    }
}
