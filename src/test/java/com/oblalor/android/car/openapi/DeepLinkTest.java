package com.oblalor.android.car.openapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.fragment.CooperationFragment;
import com.oblalor.android.ccar.R;
import com.oblalor.android.rongyun.KeFuFragmentActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Deep links: a VIEW intent gjcw://openapi/<action>?<params> starts the home page, which opens the action's page. */
public class DeepLinkTest extends AppTest {

    /**
     * setup runs the full create, start and resume, so the deep link has been handled before the
     * started intent is looked up.
     */
    private static Intent open(String uri) throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        return KeFuFragmentActivityTest.started(home, FragmentContainerActivity.class.getName());
    }

    @Test
    public void cooperationCodeOpensThePartnersProducts() throws Exception {
        Intent next = open("gjcw://openapi/cooperationServicePage?code=B2001");
        assertEquals("B2001", next.getStringExtra("cooperateCode"));
        // The page is built from the forwarded intent to show that the code leads to the partner's
        // data, not only to an extra.
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        TextView company = page.findViewById(R.id.company_name);
        // The name is filled in later, so the assert waits for non-empty text.
        waitFor("partner", () -> company.getText().length() > 0);
        assertEquals("望京花园物业", company.getText().toString());
        screenshot(page.getWindow().getDecorView(), "deeplink-cooperate");
    }

    @Test
    public void unknownCooperationCodeFallsBackToTheCooperationPage() throws Exception {
        Intent next = open("gjcw://openapi/cooperationServicePage?code=NOPE");
        // fragment_class names the fragment the container will show.
        assertEquals(CooperationFragment.class.getName(), next.getStringExtra("fragment_class"));
        assertEquals("合作码不存在,请确认后重新输入", ShadowToast.getTextOfLatestToast());
    }
}
