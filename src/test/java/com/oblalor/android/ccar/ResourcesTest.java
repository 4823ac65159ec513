/*
 * Checks that resource ids resolve to the right views on four kinds of screen: an activity's pager
 * page, a fragment inside FragmentContainerActivity, a dialog from SLDialog, and a row from an
 * adapter. It also checks that looking a layout up by name agrees with R. The fragment host built
 * in the second step is reused as the context for the dialog and the adapter, so it must be built
 * before them.
 */
package com.oblalor.android.ccar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.activities.CFeatureActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.adapter.CCarFavoriteAddressAdapter;
import com.oblalor.android.car.fragment.RedPackageInstructionFragment;
import com.oblalor.android.car.libs.SLViewPager;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void aScreenOfEachKindFindsTheViewsItsClassLooksUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The resource table gives a name the value R holds for it.
        assertEquals(R.layout.c_feature, app.getResources().getIdentifier("c_feature", "layout", app.getPackageName()));

        // An activity: the guide pager, whose last page shows the finish button.
        CFeatureActivity feature = Robolectric.buildActivity(CFeatureActivity.class).setup().get();
        SLViewPager pager = (SLViewPager) feature.findViewById(R.id.viewpager);
        // Index 3 is taken as the pager's last page.
        View lastPage = (View) pager.getAdapter().instantiateItem(pager, 3);
        assertTrue(lastPage.findViewById(R.id.image) instanceof ImageView);
        // Only the last page is checked, and its finish button must be visible there.
        assertEquals(View.VISIBLE, lastPage.findViewById(R.id.finish_btn).getVisibility());

        // A fragment page, inside the page host's R.id.content.
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra("fragment_class", RedPackageInstructionFragment.class.getName());
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Searching inside R.id.content, not the whole window, checks that the fragment's view was
        // attached in that container.
        FrameLayout content = (FrameLayout) host.findViewById(R.id.content);
        assertTrue(content.findViewById(R.id.sl_actionbar) instanceof SLActionBar);

        // A dialog, looked up through the jujiabibei R as well, whose values equal R's.
        Dialog dialog = SLDialog.createTwoButtonDialog(host, "提示", "确定删除吗？", null, true, null, null);
        dialog.show();
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(com.oblalor.android.jujiabibei.R.id.txt_content)).getText().toString());
        assertTrue(dialog.findViewById(com.oblalor.android.jujiabibei.R.id.btn_datetime_sure) instanceof Button);

        // A list row.
        SLPlace place = new SLPlace();
        place.address = "朝阳区建国路1号";
        place.addressName = "家";
        place.addressType = "1";
        ArrayList<SLPlace> places = new ArrayList<SLPlace>();
        places.add(place);
        CCarFavoriteAddressAdapter adapter = new CCarFavoriteAddressAdapter(host);
        // The data must be set before getView.
        adapter.setDatas(places);
        // A null convertView makes the adapter build a fresh row, and content is passed as its
        // parent.
        View row = adapter.getView(0, null, content);
        assertEquals("朝阳区建国路1号", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        // The address shows in txt_content and the address name in txt_content2.
        assertEquals("家", ((TextView) row.findViewById(R.id.txt_content2)).getText().toString());
    }
}
