/*
 * Renders a QR code into a PNG, names that file in the CameraManager.FRAME_PROPERTY system
 * property and starts CaptureActivity. The activity is expected to decode the frame, start the
 * page the code's URI maps to and finish. NATIVE graphics mode gives real Bitmap pixels and PNG
 * encoding. A scan/order link opens CPublishFragment with the scan flag, flat key/value params and
 * the decoded title. A scan/coupon link opens ChargeCouponFragment with each query value as its
 * own extra.
 */
package com.oblalor.android.car.qrcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblalor.android.car.fragment.CPublishFragment;
import com.oblalor.android.car.fragment.ChargeCouponFragment;
import com.oblalor.android.car.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /**
     * TemporaryFolder deletes frame.png after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared to keep later tests from reading an old
        // frame.
        System.clearProperty(CameraManager.FRAME_PROPERTY);
    }

    /** Puts a picture of the code in front of the stand-in camera and returns the page it opens. */
    private Intent scan(String contents) throws Exception {
        // The matrix is 300x300; each true bit becomes a black pixel and each false bit a white
        // one.
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the pixels written are the ones read back.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = folder.newFile("frame.png");
        Files.write(file.toPath(), png.toByteArray());
        System.setProperty(CameraManager.FRAME_PROPERTY, file.getPath());

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Advances the main looper by one simulated second so the decode and the page launch can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Fails here first if the frame was not decoded into a page.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void orderCodeOpensTheScanOrderPage() throws Exception {
        // The title is percent-encoded UTF-8; the extra must hold it decoded, and title is not
        // part of qrcode_params.
        Intent page = scan("gjcw://scan/order?employeeId=88&siteId=5&title=%E6%89%AB%E7%A0%81%E4%B8%8B%E5%8D%95");

        assertEquals(CPublishFragment.class.getName(), page.getStringExtra("fragment_class"));
        assertTrue(page.getBooleanExtra("is_scan_order", false));
        // A flat array of alternating keys and values in query order: employeeId, 88, siteId, 5.
        assertArrayEquals(new String[]{"employeeId", "88", "siteId", "5"}, page.getStringArrayExtra("qrcode_params"));
        assertEquals("扫码下单", page.getStringExtra("title"));
    }

    @Test
    public void couponCodeOpensTheChargeCouponPage() throws Exception {
        Intent page = scan("gjcw://scan/coupon?special_code=AB12&type=2&product_code=p1");

        assertEquals(ChargeCouponFragment.class.getName(), page.getStringExtra("fragment_class"));
        assertEquals("AB12", page.getStringExtra("special_code"));
        assertEquals("2", page.getStringExtra("type"));
        assertEquals("p1", page.getStringExtra("product_code"));
    }
}
