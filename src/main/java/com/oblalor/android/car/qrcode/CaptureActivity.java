package com.oblalor.android.car.qrcode;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.qrcode.camera.CameraManager;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码，并打开二维码对应的页面。二维码内容：
 * <ul>
 * <li>扫码下单：gjcw://scan/order?{k1}={v1}&{k2}={v2}[&title=..][&product_code=..][&business_code=..]，
 * 两组参数随下单请求一起发给服务端</li>
 * <li>扫码兑换优惠券：gjcw://scan/coupon?special_code=..&type=..[&extends_info=..][&product_code=..]</li>
 * </ul>
 */
public class CaptureActivity extends BaseActivity implements Handler.Callback {

    private static final String SCHEME = "gjcw";
    private static final String HOST = "scan";
    private static final String PATH_ORDER = "order";
    private static final String PATH_COUPON = "coupon";

    private static final String KEY_TITLE = "title";
    private static final String KEY_PRODUCT_CODE = "product_code";
    private static final String KEY_BUSINESS_CODE = "business_code";
    private static final String KEY_SPECIAL_CODE = "special_code";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EXTENDS_INFO = "extends_info";

    private CameraManager mCameraManager;
    private Handler mHandler;
    private ImageView mPreviewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qrcode);
        mPreviewView = (ImageView) findViewById(R.id.preview_view);
        mCameraManager = new CameraManager(this);
        mHandler = new Handler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraManager.startPreview();
        // Only one frame is requested here. Further requests come from handleMessage after a
        // failed decode, so frames never pile up.
        mCameraManager.requestPreviewFrame(mHandler, R.id.decode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraManager.stopPreview();
        // Removing queued decode messages keeps a frame that arrived before the pause from being
        // decoded and navigating while the activity is in the background.
        mHandler.removeMessages(R.id.decode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != R.id.decode) {
            return false;
        }
        // The frame is also shown in the preview image view before it is decoded.
        Bitmap frame = (Bitmap) msg.obj;
        mPreviewView.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null) {
            // No code in this frame: try the next one.
            mCameraManager.requestPreviewFrame(mHandler, R.id.decode);
        } else {
            handleDecode(text);
        }
        return true;
    }

    /**
     * The text of the QR code in the frame, or null when the frame holds none.
     */
    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // getPixels copies ARGB values row by row with a stride equal to the width. This is the
        // layout that RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(bitmap).getText();
        } catch (ReaderException e) {
            // ReaderException covers a frame with no code as well as an unreadable one, so both
            // lead to another frame being requested.
            return null;
        }
    }

    /**
     * Opens the page the code leads to; an unknown code only shows a message. The scanner closes
     * either way.
     */
    private void handleDecode(String text) {
        Uri uri = Uri.parse(text);
        List<String> segments = uri.getPathSegments();
        if (!SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost()) || segments.size() != 1) {
            SLNotifyUtil.showToast("无法识别的二维码");
        } else if (PATH_ORDER.equals(segments.get(0))) {
            openScanOrder(uri);
        } else if (PATH_COUPON.equals(segments.get(0))) {
            openChargeCoupon(uri);
        } else {
            SLNotifyUtil.showToast("无法识别的二维码");
        }
        // Runs after the page is started or the toast is shown. It also runs when openScanOrder or
        // openChargeCoupon rejects the code.
        finish();
    }

    /**
     * 扫码下单：除标题、商品与商家外的两组参数作为 qrcode_params {k1, v1, k2, v2}
     */
    private void openScanOrder(Uri uri) {
        Bundle args = new Bundle();
        List<String> qrcodeParams = new ArrayList<String>();
        for (String name : uri.getQueryParameterNames()) {
            // A name repeated in the query is seen once, with its first value.
            String value = uri.getQueryParameter(name);
            if (KEY_TITLE.equals(name) || KEY_PRODUCT_CODE.equals(name) || KEY_BUSINESS_CODE.equals(name)) {
                args.putString(name, value);
            } else {
                qrcodeParams.add(name);
                qrcodeParams.add(value);
            }
        }
        // The order page sends the code's parameters only as exactly two pairs.
        if (qrcodeParams.size() != 4) {
            SLNotifyUtil.showToast("无法识别的二维码");
            return;
        }
        args.putBoolean("is_scan_order", true);
        // The size check above ensures the four entries fill the array exactly.
        args.putStringArray("qrcode_params", qrcodeParams.toArray(new String[4]));
        SLNavigation.startPage(this, args, "normal_page_publish");
    }

    /**
     * 扫码兑换优惠券：兑换页需要 special_code 与 type
     */
    private void openChargeCoupon(Uri uri) {
        String specialCode = uri.getQueryParameter(KEY_SPECIAL_CODE);
        String type = uri.getQueryParameter(KEY_TYPE);
        // extends_info and product_code are optional and are stored as null when absent.
        if (specialCode == null || type == null) {
            SLNotifyUtil.showToast("无法识别的二维码");
            return;
        }
        Bundle args = new Bundle();
        args.putString(KEY_SPECIAL_CODE, specialCode);
        args.putString(KEY_TYPE, type);
        args.putString(KEY_EXTENDS_INFO, uri.getQueryParameter(KEY_EXTENDS_INFO));
        args.putString(KEY_PRODUCT_CODE, uri.getQueryParameter(KEY_PRODUCT_CODE));
        SLNavigation.startPage(this, args, "normal_page_charge_coupon");
    }
}
