/*
 * Shows web pages with an extra GJUSERAGENT request header on every load and routes one custom URL
 * to the in-app login page. When the user is logged in, the page URL gets userid and token query
 * parameters appended. A flag in SLDataCore, set by loadUrl and cleared in onResume, makes the
 * next resume reload the page with the current credentials. URLs containing share and activeId get
 * a share button that fetches share data for that activeId and shows the share dialog.
 */
package com.oblalor.android.car.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetShareInfoProtocol;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class CWebViewActivity extends WebViewActivity {

    private static final String TAG = "CWebViewActivity";
    /**
     * Only an exact match of this URL opens the validate page; any other URL loads in the WebView.
     */
    public static String LOGIN_URL = "gjcw://gotologin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebView().setWebViewClient( new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates by itself; other URLs
                // are reloaded through loadUrl so the GJUSERAGENT header goes with each
                // navigation.
                if ( LOGIN_URL.equals( url ))
                {
                    Bundle args = new Bundle();
                    args.putString( "title", "登录");
                    SLNavigation.startPage( CWebViewActivity.this,args, "normal_page_validate_for_web_view" );
                    SLLog.d("","start login");
                }
                else
                {
                    Map<String,String> par = new HashMap<String, String>();
                    par.put( "GJUSERAGENT", "GJWashCar" );
                    view.loadUrl( url,par);
                }

                return true;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form data is always sent again without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                SLNotifyUtil.showToast("网络异常！");
            }
        } );

        String url = getUrl();
        // A plain substring test; the share button is added only when both words appear somewhere
        // in the URL, and the activeId query parameter may still be null. Parse errors are caught
        // and leave no button.
        if ( !TextUtils.isEmpty( url ) && url.contains( "share" ) && url.contains( "activeId" ) )
        {
            try {
                SLLog.d( "", "url:" + url );
                Uri uri = Uri.parse(url);
                String share = uri.getQueryParameter("share");
                final String activeId = uri.getQueryParameter("activeId");
                SLLog.d( "", "share:" + share + " aid:" + activeId );
                SLActionBar actionBar = getSlActionBar();
                actionBar.setConfirmText( "分享", new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        share( activeId );
                    }
                } );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    private void share( String activeId )
    {
        CarWashController controller = CarWashController.getInstance();
        // On success, only the first share entry is offered; an empty or null list and any failure
        // show nothing, and the result is dropped if this page is finishing.
        controller.requestCreativeLifeGetShareInfo( 3 , activeId,  "", com.oblalor.android.car.common.LoginHelper.getInstance().getLoginId(), new BaseController.BaseCallBack<CreativeLifeGetShareInfoProtocol>() {
            @Override
            public void onSuccess( CreativeLifeGetShareInfoProtocol protocol ) {
                if ( isFinishing() )
                {
                    return;
                }

                if ( protocol.shareData != null && protocol.shareData.size() > 0 )
                {
                    ShareUtils.showSharDialog( CWebViewActivity.this , protocol.shareData.get( 0 ) );
                }
            }

            @Override
            public void onFail( CreativeLifeGetShareInfoProtocol protocol, int errNo ) {

            }
        } );
    }

    @Override
    public void loadUrl(  )
    {

        // Sets the reload flag that the next onResume reads, for example after returning from the
        // login page opened above.
        SLDataCore.put( "key_cache_update_webview", "1" );
        if( com.oblalor.android.car.common.LoginHelper.getInstance().isLogin() ) {
            loadUrlWithUser( com.oblalor.android.car.common.LoginHelper.getInstance().getLoginId(),
                    com.oblalor.android.car.common.LoginHelper.getInstance().getToken() );
        }
        else {
            Map<String,String> par = new HashMap<String, String>();
            par.put( "GJUSERAGENT", "GJWashCar" );
            getWebView().loadUrl( getUrl(),par);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String update = (String)SLDataCore.get( "key_cache_update_webview" );
        // The flag is reset to "0" before reloading so that later resumes reload again only after
        // loadUrl sets it; logged-out users get no reload here.
        if( "1".equals( update ) )
        {
            SLDataCore.put( "key_cache_update_webview", "0" );
            if( com.oblalor.android.car.common.LoginHelper.getInstance().isLogin() )
                loadUrlWithUser( com.oblalor.android.car.common.LoginHelper.getInstance().getLoginId(),
                        com.oblalor.android.car.common.LoginHelper.getInstance().getToken() );
        }
    }

    private void loadUrlWithUser( String loginId,String token )
    {
        String url = getUrl();
        Map<String,String> par = new HashMap<String, String>();
        par.put("GJUSERAGENT", "GJWashCar");

        StringBuilder sb = new StringBuilder();
        sb.append( url );
        // Picks a separator from the URL's ending, with loginId 42 and token t: "h/p" becomes
        // "h/p?userid=42&token=t"; "h/p?" and "h/p?a=1&" take the pair directly; "h/p?a=1" gets
        // "&userid=42&token=t". A "?" only at index 0 counts as absent.
        if( url.indexOf( "?" ) > 0 )
        {
            if( url.endsWith("?") )
            {
                //url normal with userid parm
                sb.append( "userid=" ).append( loginId ).append( "&token=" ).append( token );
            }
            else
            {
                if( url.endsWith( "&" ) )
                {
                    sb.append( "userid=" ).append( loginId ).append( "&token=" ).append( token );
                }
                else
                {
                    //url normal with userid parm
                    sb.append( "&userid=" ).append( loginId ).append( "&token=" ).append( token );
                }
            }
        }
        else
        {
            //url normal without user parm
            sb.append( "?userid=" ).append( loginId ).append( "&token=" ).append( token );
        }
        // Logs the URL without the appended credentials.
        SLLog.d( TAG, "url:" + url );
        getWebView().loadUrl( sb.toString(), par );

    }

}
