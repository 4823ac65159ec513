/*
 * Robolectric tests of the profile page reached from the home screen's My tab. Each test logs a
 * phone number in, builds CHomeActivity, and uses tapHeader to get the intent the header starts,
 * then builds the page from that intent. chooseRow and findText tap dialog rows by their visible
 * text by walking the latest dialog's view tree. Results the profile page sets are handed back to
 * the home activity with receiveResult, so the My page can be checked after the page finishes.
 * Server state is read and changed through BackendServer's static calls, and waitFor polls until
 * asynchronous replies have arrived.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.mipushcollect.MiPushCollectController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Jobs 12 to 14: edit the profile with a new avatar, log out, and a login the server no longer knows. */
public class CProfileFragmentTest extends AppTest {

    /** My tab, then its header: the profile page when logged in. */
    static Intent tapHeader(CHomeActivity home) {
        // The My tab must be shown before its header can be clicked.
        home.findViewById(R.id.rl_my_page).performClick();
        home.findViewById(R.id.lay_profile).performClick();
        // tapHeader returns the intent rather than the activity, so a test can build the page from
        // it and later pass the same intent to receiveResult.
        return CValidateFragmentTest.next(home, FragmentContainerActivity.class);
    }

    /** Clicks the row of the latest dialog that shows the text. */
    static void chooseRow(String text) {
        // The search starts from the decor view of the dialog Robolectric saw shown last, so an
        // earlier dialog that is still open is not searched.
        View row = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The matching TextView usually sits inside the clickable row, so the walk climbs parents
        // until one has an OnClickListener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * string exactly, or null when nothing under v matches.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so no
        // separate branch is needed.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void editNameSexAndAvatar() throws Exception {
        logIn("13900001201");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        Intent opened = tapHeader(home);
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        TextView phone = page.findViewById(R.id.iv_myself_phone);
        // The phone is shown masked, with the middle four digits replaced by asterisks:
        // 13900001201 becomes 139****1201. Once that text appears, the profile request has
        // returned.
        waitFor("profile", () -> phone.getText().toString().equals("139****1201"));

        ((TextView) page.findViewById(R.id.iv_myself_name)).setText("王小明");
        // Picking the women option makes the save carry a changed sex as well as the new name.
        page.findViewById(R.id.women).performClick();
        page.findViewById(R.id.iv_myself_portrait).performClick();
        // The album row makes the page start an activity for result, which is read back below with
        // getNextStartedActivityForResult.
        chooseRow("从相册选择");
        // A real 40x30 JPEG is written so that the returned Uri points at a file the page can
        // read. The width of 40 is what the final check on the My page looks for.
        File photo = new File(page.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF4CAF50);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the page's pick request as a gallery would, with RESULT_OK and the file Uri as
        // data, matched to the intent the page started.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        screenshot(page.getWindow().getDecorView(), "profile");
        page.findViewById(R.id.iv_myself_confirm).performClick();
        // The save is asynchronous, and the page finishing is the sign that the server accepted
        // it.
        waitFor("saved", page::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the My page reloads the account: the name and the uploaded photo come from the server
        shadowOf(home).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TextView name = home.findViewById(R.id.txt_name);
        ImageView avatar = home.findViewById(R.id.img_profile);
        // The name and the picture may arrive at different times, so both are polled together. A
        // bitmap width of 40 tells the uploaded photo apart from any other drawable.
        waitFor("my page", () -> name.getText().toString().equals("王小明") && avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
        screenshot(home.getWindow().getDecorView(), "my_page");
    }

    @Test
    public void logOut() throws Exception {
        logIn("13900001202");
        // the login page binds the push statistics to the user (logIn does not), so the unbind below shows
        MiPushCollectController.getInstance().bindUser(LoginHelper.getInstance().getLoginId());
        // The bound push user must equal the login id before logout, so that its later change to
        // -1 proves the unbind.
        waitFor("push bind", () -> LoginHelper.getInstance().getLoginId().equals(BackendServer.pushUser("")));
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        Intent opened = tapHeader(home);
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        TextView phone = page.findViewById(R.id.iv_myself_phone);
        waitFor("profile", () -> phone.getText().toString().equals("139****1202"));
        // The title's right button opens the dialog that holds the 退出登录 row.
        page.findViewById(R.id.txt_title_right).performClick();
        chooseRow("退出登录");

        // The local login state is checked right after the tap with no wait. Only the server-side
        // unbind is awaited.
        assertFalse(LoginHelper.getInstance().isLogin());
        waitFor("push unbind", () -> "-1".equals(BackendServer.pushUser("")));
        // Passing the profile page's result to home makes the header redraw in its logged-out
        // form, which shows 点击登录.
        shadowOf(home).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("点击登录", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        logIn("13900001203");
        // The server session ends while the app still holds its login, so the next account request
        // is refused.
        BackendServer.endSession("13900001203");
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        // Opening the My tab sends the account request, and the refusal shows the expiry toast.
        home.findViewById(R.id.rl_my_page).performClick();
        waitFor("expired", () -> ShadowToast.showedToast("账号已经过期，请重新登录"));

        assertFalse(LoginHelper.getInstance().isLogin());
        // Without a login, the same header now starts a page whose fragment_class extra names
        // CValidateFragment.
        Intent next = tapHeader(home);
        assertEquals(CValidateFragment.class.getName(), next.getStringExtra("fragment_class"));
    }
}
