/*
 * Checks how plugin loading on the component list page affects which pages the home buttons open.
 * openComponents clicks home's components button and builds the FragmentContainerActivity it
 * started, which begins a load that is reported only through toasts, so each test waits on toast
 * text. The first test expects the quick-order button to open the app's own CPublishFragment when
 * nothing loaded. The second writes a file into the run folder, records a checksum for its path in
 * the components preferences, and expects the second load to report success with an empty
 * component list.
 */
package com.oblalor.android.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.oblalor.android.car.AppTest;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.activities.FragmentContainerActivity;
import com.oblalor.android.car.components.ComponentsManager;
import com.oblalor.android.ccar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 58: plugins replace the app's pages only once loaded; with no plugin present the app's own pages open. */
public class ComponentsManagerFragmentTest extends AppTest {

    /** Home's debug button, then the component list it opens (which starts loading). */
    private static void openComponents(CHomeActivity home) {
        // Building the started activity is what begins the load. The activity itself is not kept,
        // and the intent is fetched through CValidateFragmentTest.next.
        home.findViewById(R.id.components).performClick();
        Robolectric.buildActivity(FragmentContainerActivity.class,
                CValidateFragmentTest.next(home, FragmentContainerActivity.class)).setup();
    }

    @Test
    public void withoutPluginsTheAppsOwnPageOpens() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        openComponents(home);
        // A toast starting with the failure prefix marks that the load has ended without plugins.
        // String.valueOf turns a missing toast into "null", so the condition stays false instead
        // of throwing.
        waitFor("load", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("组件加载失败"));

        home.findViewById(R.id.quick_order).performClick();
        // The fragment_class extra names the fragment the container will show; CPublishFragment
        // means no plugin took the page over.
        assertEquals(CPublishFragment.class.getName(),
                CValidateFragmentTest.next(home, FragmentContainerActivity.class).getStringExtra("fragment_class"));
    }

    @Test
    public void aPluginReplacedAfterItsChecksumWasRecordedIsNotLoaded() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        openComponents(home);
        waitFor("first load", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("组件加载失败"));

        // The file must sit in the same run folder the loader reads, under the plugin's file name.
        File plugin = new File(Environment.getExternalStorageDirectory() + "/ganji_xiche/components/run/", "wash_1.apk");
        Files.write(plugin.toPath(), "replaced by another app".getBytes());
        // The preference key is the plugin's full path and the value is the recorded checksum.
        // commit writes synchronously, so the second load sees the entry.
        home.getSharedPreferences("componentsPreferences", 0).edit()
                .putString(plugin.getPath(), "5f4dcc3b5aa765d61d8327deb882cf99").commit();
        openComponents(home);
        // The second load reports success, yet no component is registered, because the file's
        // bytes were replaced after the checksum was recorded.
        waitFor("second load", () -> "组件加载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ComponentsManager.getInstance().getComponents().isEmpty());
    }
}
