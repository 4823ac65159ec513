/*
 * Drives two share flows end to end under Robolectric: from the home screen to a page whose
 * title-bar right button opens the share dialog, then to a request that reaches the Weibo or
 * WeChat SDK classes, and finally the platform's answer replayed into the activity that receives
 * it. Each asynchronous step is polled with waitFor from AppTest rather than assumed to be
 * finished. The Weibo test observes the outcome through ShareController's listener. The WeChat
 * test observes it through the toast.
 */
package com.oblalor.android.car.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.CWebViewActivity;
import com.oblalor.android.car.activities.WBShareActivity;
import com.oblalor.android.car.fragment.MyAwardFragmentTest;
import com.oblalor.android.ccar.R;
import com.oblalor.android.ccar.wxapi.WXEntryActivity;
import com.oblalor.mobile.components.share.ShareController;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the service introduction and an H5 activity: the server's share info goes to Weibo / WeChat, whose answer comes back. */
public class ShareUtilsTest extends AppTest {

    @Test
    public void serviceIntroIsSharedToWeibo() throws Exception {
        // setup() runs the whole start-up lifecycle, so the home views exist and can be clicked.
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.service_introduce).performClick();
        // MyAwardFragmentTest.open turns the activity started by the click into a built page.
        Activity page = MyAwardFragmentTest.open(home);
        page.findViewById(R.id.txt_title_right).performClick();
        // Waiting for a dialog that holds lay_weibo, and not just any dialog, keeps an earlier or
        // unrelated dialog from satisfying the wait.
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lay_weibo) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_weibo).performClick();
        waitFor("sent to Weibo", () -> WeiboShareSDK.lastRequest != null);

        // The casts require a multi-message request carrying a webpage object; any other share
        // type fails here with a ClassCastException.
        WebpageObject sent = (WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.mediaObject;
        assertEquals("上门洗车服务", sent.title);
        assertEquals("洗车员上门，随时预约", sent.defaultText);
        // Only the suffix is checked, so the test does not depend on the server's base URL.
        assertTrue(sent.actionUrl.endsWith("/share/service"));

        // A one-element array, because the lambda may only capture effectively final locals.
        int[] result = new int[1];
        // The listener is set before WBShareActivity is built, because the assertion right after
        // setup expects the result to be delivered already.
        ShareController.getInstance().setListener(ack -> result[0] = ack);
        // The intent the page started toward Weibo is reused as Weibo's reply.
        Intent answer = shadowOf(page).getNextStartedActivity();
        Activity weibo = Robolectric.buildActivity(WBShareActivity.class, answer).setup().get();
        assertEquals(ShareController.IShareListener.ERROR_OK, result[0]);
        // After reporting the result, the receiving activity finishes itself.
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void webActivityIsSharedToWeChatMoments() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        home.findViewById(R.id.promotions).performClick(); // 活动
        Activity page = MyAwardFragmentTest.open(home);
        // The ListView sits inside the pull_list container and is found by android.R.id.list.
        ListView list = page.findViewById(R.id.pull_list).findViewById(android.R.id.list);
        // findIndexOfItemContainingText gives -1 until the rows from the server are shown.
        waitFor("activities", () -> shadowOf(list).findIndexOfItemContainingText("洗车节") >= 0);
        list.performItemClick(null, shadowOf(list).findIndexOfItemContainingText("洗车节"), 0);
        // MyAwardFragmentTest.next supplies the intent the page started for CWebViewActivity.
        Activity web = Robolectric.buildActivity(CWebViewActivity.class,
                MyAwardFragmentTest.next(page, CWebViewActivity.class.getName())).setup().get();
        web.findViewById(R.id.txt_title_right).performClick();
        waitFor("share dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lay_friends) != null);
        // lay_friends selects the Moments target, which the scene assertion below confirms as
        // WXSceneTimeline.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_friends).performClick();
        waitFor("sent to WeChat", () -> WXAPIFactory.lastShareRequest != null);

        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.lastShareRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("洗车活动", sent.message.title);
        // The share link carries the chosen activity's id as activeId.
        assertTrue(((WXWebpageObject) sent.message.mediaObject).webpageUrl.endsWith("/share/activity?activeId=5"));
        // Unlike the Weibo flow, the WeChat answer is taken from the application's started
        // activities, not from the page's.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("亲，分享成功了", ShadowToast.getTextOfLatestToast());
    }
}
