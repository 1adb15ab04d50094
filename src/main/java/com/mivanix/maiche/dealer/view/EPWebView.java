/*
 * Wraps an Android WebView in a LinearLayout that loads pages with app-generated cookies, routes
 * page navigation and bridges JavaScript calls to a host listener. init inflates the layout,
 * configures the WebView and registers a JavascriptInterface. loadUrl checks connectivity, then
 * synCookies rebuilds the cookie string through resetCookies, adding client, device, timestamp and
 * an MD5 check code, and pushes each pair into CookieManager before loading. Calls into page
 * script (callJsFunc, getWebJsValue) become "javascript:" URLs posted through mHandler, which
 * loads them with loadUrlWithoutCookie. MyWebViewClient intercepts navigation to handle the login
 * address, tel: links and pop-up windows, and on errors swaps in a reload view whose tag holds the
 * URL to retry. The cookie string, isLoading and webviewListener are shared across these paths,
 * and most events are forwarded to the listener.
 */
package com.mivanix.maiche.dealer.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.StringTool;
import com.mivanix.maiche.dealer.utils.Tool;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LinearLayout so the inflated view_epwebview layout, holding the web view, reload view
 * and progress bar, can be added as its single full-size child.
 */
public class EPWebView extends LinearLayout
{
    private Context context;
    private WebView mWebView;
    private View reloadView;
    private ProgressBar mProgressBar;
    private int screenWidth;
    private int screenHeight;
    private boolean flinged;
    /**
     * Values that resetCookies writes as cookies; ClientVer, UserTokenKey and MachineCode are read
     * once in init, while TimeSpans and CheckCode are regenerated on every cookie sync.
     */
    private String ClientVer;
    private String UserTokenKey;
    private String MachineCode;
    private String CheckCode;
    private String TimeSpans;

    private int sdkVersion;
    /**
     * setCookies stores caller input here; synCookies replaces it with the rebuilt string when
     * setting, or with CookieManager's value for a URL when reading; login and clearCookies reset
     * it to null.
     */
    private String cookie;
    private JavascriptInterface jsInterface;
    /**
     * Page script reaches jsInterface as window.jsInterface; getWebJsValue builds its callback URL
     * from this same name, so the two stay in step.
     */
    private String jsInterfaceName = "jsInterface";
    /**
     * Script expression evaluated by getCurrentPageRedirectJson; its result becomes the first
     * argument of onValueResult.
     */
    private String redirectFunc = "GetRedirectJson()";
    private float zoomValue = 0.5f;
    /**
     * Set only when setDefaultScale succeeds through its first reflection path; after that, calls
     * just rewrite the cached field.
     */
    private boolean isInit = false;
    private Field defaultScale;
    private static final String LOGIN_URL = "http://api.carshop.example/longin";
    private boolean isLoading;
    /**
     * Object that owns the mDefaultScale field found by setDefaultScale: a zoom manager or the
     * WebView itself, depending on which lookup succeeded.
     */
    private Object zoomObj;

    /**
     * Created without a Looper, so it binds to the constructing thread; callJsFunc and
     * getWebJsValue post what==1 messages whose obj is a javascript: URL, and the load then runs
     * on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                String url = (String) (msg.obj);
                loadUrlWithoutCookie(url);
            }
        }
    };

    private OnWebViewListener webviewListener;
    private boolean showfling;

    public EPWebView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public EPWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Asks the page to run its Loaded() function with no arguments.
     */
    public void refresh()
    {
        callJsFunc(REF_JSFUNCTIONAME, null);
    }

    /**
     * Called from both constructors; it must run before any load because it assigns mWebView,
     * reloadView and mProgressBar, which every other path uses.
     */
    protected void init()
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_epwebview, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mWebView = (WebView) view.findViewById(R.id.webView);
        reloadView = view.findViewById(R.id.layout_reLoad);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pbTitle);
        // Starts with only the web view shown; the load and error paths toggle the reload view and
        // progress bar.
        mProgressBar.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setWebChromeClient(new WebChromeClientImpl());
        jsInterface = new JavascriptInterface();
        mWebView.addJavascriptInterface(jsInterface, jsInterfaceName);
        isLoading = false;
        // Screen size in pixels, captured once; it is sent as cookies and used as the fling
        // distance threshold.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        // UserTokenKey is read from preferences only here, whereas resetCookies reads
        // UserAccessSecret afresh on every call.
        ClientVer = Tool.getVersionCode();
        UserTokenKey = PreferenceTool.get("TokenKey");
        MachineCode = DeviceTool.getPhoneImei();
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // loadUrl, loadUrlWithoutCookie and onReceivedError store the failing URL in this view's
        // tag, so a tap retries it through loadUrl, which also re-syncs cookies.
        reloadView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String url = (String) v.getTag();
                loadUrl(url);
            }
        });
    }

    private String getVersionName(Context context)
    {
        // Returned as is if the package lookup throws NameNotFoundException.
        String versionName = "1.0";
        try
        {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Treats a horizontal fling longer than half the screen width as a swipe: on a 1080-pixel-wide
     * screen the finger must travel more than 540 pixels. Leftward travel calls onLeftFling,
     * rightward calls onRightFling, and both set flinged.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onDown(MotionEvent event)
        {
            // Returning true from onDown lets a GestureDetector keep delivering the rest of the
            // gesture, including onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY)
        {
            boolean toRight = false;
            if (event1.getRawX() - event2.getRawX() > screenWidth / 2)
            {
                if (webviewListener != null)
                {
                    webviewListener.onLeftFling();
                }
                flinged = true;
            } else if (event2.getRawX() - event1.getRawX() > screenWidth / 2)
            {
                if (webviewListener != null)
                    webviewListener.onRightFling();
                flinged = true;
            } else
            {
                toRight = true;
            }
            // True only when neither threshold was crossed; false after a swipe was reported.
            return toRight;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * Stores the caller's cookies, then at once rebuilds them with the device fields and writes
     * them for url.
     */
    public void setCookies(String url, String cookies)
    {
        cookie = cookies;
        synCookies(context, url, true);
    }

    public void clearCookies()
    {
        // Drops only the pending string; cookies already in CookieManager stay, and the next
        // setting sync still adds the generated fields.
        cookie = null;
    }

    /**
     * Forces the WebView's default zoom to zoomValue through private fields, trying three places
     * in turn: the zoom manager inside WebView.mProvider, WebView.mZoomManager, then
     * WebView.mDefaultScale. The next path is tried only on NoSuchFieldException; other failures
     * are printed and stop the attempt.
     */
    protected void setDefaultScale()
    {
        if (!isInit)
        {
            try
            {
                Field mProviderField = WebView.class.getDeclaredField("mProvider");
                mProviderField.setAccessible(true);
                Object webviewclassic = mProviderField.get(mWebView);
                Field zoomManager = webviewclassic.getClass().getDeclaredField("mZoomManager");
                zoomManager.setAccessible(true);
                zoomObj = zoomManager.get(webviewclassic);
                defaultScale = zoomManager.getType().getDeclaredField("mDefaultScale");
                defaultScale.setAccessible(true);
                // The value read here is discarded; only the set that follows changes the scale.
                defaultScale.getFloat(zoomObj);
                defaultScale.setFloat(zoomObj, zoomValue);
                isInit = true;
            } catch (SecurityException e)
            {
                e.printStackTrace();
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (NoSuchFieldException e)
            {
                // Second path: zoom manager held directly on WebView. isInit stays false here, so
                // each later call repeats the whole lookup.
                try
                {
                    Field zoomManager = WebView.class.getDeclaredField("mZoomManager");
                    zoomManager.setAccessible(true);
                    zoomObj = zoomManager.get(mWebView);
                    defaultScale = zoomManager.getType().getDeclaredField("mDefaultScale");
                    defaultScale.setAccessible(true);
                    defaultScale.getFloat(zoomObj);
                    defaultScale.setFloat(zoomObj, zoomValue);
                } catch (SecurityException e1)
                {
                    e1.printStackTrace();
                } catch (IllegalArgumentException e1)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e1)
                {
                    e.printStackTrace();
                } catch (NoSuchFieldException e1)
                {
                    // Last path: the scale field on WebView itself, with the WebView as target.
                    try
                    {
                        defaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        zoomObj = mWebView;
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(zoomObj, zoomValue);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            // Reuses the field and target cached by the first successful lookup.
            if (defaultScale != null && zoomObj != null)
            {
                try
                {
                    defaultScale.setFloat(zoomObj, zoomValue);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removeObject(String objectid)
    {
        // Calls the page's RemoveObject with the id as one quoted, escaped argument.
        String[] p = {objectid};
        callJsFunc("RemoveObject", p);
    }

    public void loadUrl(String url)
    {
        if (!checkNetState())
        {
            if (webviewListener != null)
            {
                webviewListener.onNetworkError();
            }
            reloadView.setTag(url);
            reloadView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else
        {
            reloadView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
            {
                url = "http://" + url;
            }
            // The cookie sync must precede loadUrl so the first request carries the new values.
            synCookies(context, url, true);
            mWebView.loadUrl(url);
        }
    }

    /**
     * Same visibility switching as loadUrl, but the URL is loaded verbatim: no scheme prefix, no
     * cookie sync and no onNetworkError callback.
     */
    public void loadUrlWithoutCookie(String url)
    {
        if (!checkNetState())
        {
            reloadView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            reloadView.setTag(url);
        } else
        {
            reloadView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        }

    }

    /**
     * Returns false when Tool reports no network, first showing a modal connection-failure dialog
     * whose OK button only dismisses it; callers then switch to the reload view.
     */
    protected boolean checkNetState()
    {
        boolean netstate = true;
        if (!Tool.isNetworkConnected(context))
        {
            Dialog dialog = new AlertDialog.Builder(context)
                    .setTitle("连接失败")
                    .setMessage("连接失败，请检查您的网络设置后重试！")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton)
                                {
                                }
                            }).create();
            dialog.show();
            netstate = false;
        }
        return netstate;
    }

    /**
     * post tel call event: opens the dialer with the number, the user places the call
     */
    protected void postCall(String url)
    {
        // Any failure to start the dialer, such as no activity handling ACTION_DIAL, is swallowed
        // silently.
        try
        {
            Intent it = new Intent();
            Uri uri = Uri.parse(url);
            it.setAction(Intent.ACTION_DIAL);
            it.setData(uri);
            context.startActivity(it);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Page function run by refresh.
     */
    private static final String REF_JSFUNCTIONAME = "Loaded";
    /**
     * Query parameter holding the URL-encoded title of a pop-up window.
     */
    private static final String TITLE_PARAMNAME = "title";

    /**
     * Query parameter; the value "1" sets the isRef flag passed to popNewWin.
     */
    private static final String CLOSEDISREFPARENT_PARAMNAME = "refresh";

    /**
     * 转义单引号字符串中的反斜杠和单引号
     */
    private static String escapeJsString(String value)
    {
        // Backslashes must be doubled before quotes are escaped, or the backslash added in front
        // of each quote would itself be doubled; a'b\c becomes a\'b\\c.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * call js function
     *
     * @param functionName
     * @param params
     */
    public void callJsFunc(String functionName, String[] params)
    {
        // Builds javascript:name('p1','p2') with each parameter single-quoted and escaped;
        // removeObject("a'1") gives javascript:RemoveObject('a\'1'). Null params produce name(),
        // and a null element is appended as the text null inside quotes.
        StringBuffer buf = new StringBuffer("javascript:")
                .append(functionName).append("(");
        if (params != null)
        {
            for (int i = 0; i < params.length; i++)
            {
                buf.append("'").append(escapeJsString(params[i])).append("'");
                // Comma only between arguments, never after the last.
                if (i < params.length - 1)
                    buf.append(",");
            }
        }

        buf.append(")");
        // The load is deferred to the handler's thread and queues behind any message already
        // posted.
        mHandler.sendMessage(mHandler.obtainMessage(1, buf.toString()));
    }

    /**
     * Splits the caller's cookies on ';' into a map, then overwrites the eight fixed keys
     * ClientVer, UserTokenKey, MachineCode, TimeSpans, CheckCode, SDKVersion, ScreenHeight and
     * ScreenWidth and joins everything as key=value;. A repeated key keeps its last value, and
     * HashMap iteration gives no fixed order.
     */
    private String resetCookies(String cookies)
    {
        StringBuffer sb = new StringBuffer();
        HashMap<String, String> map = new HashMap<String, String>();
        if (!StringTool.strIsNull(cookies))
        {
            String[] strings = cookies.split(";");
            for (String string : strings)
            {
                int index = string.indexOf("=");
                String key;
                String value;
                if (index == -1 || index == 0)
                {
                    // A piece with no '=' or starting with '=', such as "=x", becomes a key in
                    // full (trimmed) with an empty value.
                    key = string.trim();
                    value = "";
                } else
                {
                    key = string.substring(0, index).trim();
                    // Only the key is trimmed; the value keeps its spaces.
                    value = string.substring(index + 1);
                }
                map.put(key, value);
            }
        }
        // TimeSpans changes on each call, so CheckCode is recomputed each time: ClientVer,
        // UserTokenKey, MachineCode, TimeSpans and the stored UserAccessSecret are concatenated,
        // upper-cased, passed to StringTool.md5 and upper-cased again.
        TimeSpans = Tool.getTicks();
        String tokenValue = PreferenceTool.get("UserAccessSecret");
        try
        {
            CheckCode = StringTool.md5((ClientVer + UserTokenKey + MachineCode
                    + TimeSpans + tokenValue).toUpperCase()).toUpperCase();
        } catch (Exception ex)
        {
            Logger.e("EPWebView", ex.toString());
            ex.printStackTrace();
            // If hashing fails, the cookie carries an empty CheckCode.
            CheckCode = "";
        }
        map.put("ClientVer", ClientVer);
        map.put("UserTokenKey", UserTokenKey);
        map.put("MachineCode", MachineCode);
        map.put("TimeSpans", TimeSpans);
        map.put("CheckCode", CheckCode);
        map.put("SDKVersion", sdkVersion + "");
        map.put("ScreenHeight", screenHeight + "");
        map.put("ScreenWidth", screenWidth + "");
        Iterator<java.util.Map.Entry<String, String>> iter = map.entrySet()
                .iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = iter.next();
            String key = entry.getKey().toString();
            String val = entry.getValue().toString();
            sb.append(key).append("=").append(val).append(";");
        }
        // Drops the trailing ';'; the map always holds the eight fixed keys, so sb is never empty
        // here.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }

    /**
     * synCookies
     *
     * @param context
     * @param url
     * @param isSetting is settting cookie
     */
    protected void synCookies(Context context, String url,
                              boolean isSetting)
    {
        // CookieSyncManager.createInstance is called first because getInstance requires it. When
        // setting, each key=value piece is passed to setCookie separately, since it takes one
        // cookie per call; otherwise the field is replaced by CookieManager's value for url.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (isSetting)
        {
            cookieManager.setAcceptCookie(true);
            // The rebuilt string replaces cookie, so the next sync parses it again and overwrites
            // the generated keys with new values.
            cookie = resetCookies(cookie);
            if (cookie != null)
            {
                String arr[] = cookie.split(";");
                for (int i = 0; i < arr.length; i++)
                {
                    try
                    {
                        cookieManager.setCookie(url, arr[i]);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
            CookieSyncManager.getInstance().sync();
        } else
        {
            // Used by onPageFinished: cookie then holds the browser's cookies for the page, which
            // the next setting sync parses and merges.
            cookie = cookieManager.getCookie(url);
        }
    }

    public void setOnWebViewListener(OnWebViewListener listener,
                                     boolean isShowFling)
    {
        // Without a listener, navigation, error, login and script bridge events are dropped.
        this.webviewListener = listener;
        showfling = isShowFling;
    }

    public void setDateTime(String dateTime, String contrlId)
    {
        // The page's setDateTime receives the control id first and the value second, the reverse
        // of this method's parameter order.
        String[] params = new String[]{contrlId, dateTime};
        callJsFunc("setDateTime", params);
    }

    private void getWebJsValue(String jsfunctionName, String tag)
    {
        // The function is evaluated unquoted in the page and its result is handed, with the
        // escaped tag, to jsInterface.onValueResult, e.g.
        // javascript:window.jsInterface.onValueResult(GetRedirectJson(),'t1'); the tag lets the
        // listener match each answer to its request.
        String jsurl = "javascript:window." + jsInterfaceName
                + ".onValueResult(" + jsfunctionName + ",'" + escapeJsString(tag) + "');";
        mHandler.sendMessage(mHandler.obtainMessage(1, jsurl));
    }

    /**
     * 函数为GetRedirectJson
     *
     * @param tag
     */
    public void getCurrentPageRedirectJson(String tag)
    {
        // The result arrives later through onValueResult, not as a return value.
        getWebJsValue(redirectFunc, tag);
    }

    /**
     * Replaces the page's alert and confirm with native dialogs and drives the progress bar.
     */
    class WebChromeClientImpl extends WebChromeClient
    {
        /**
         * Returning true claims the alert, so the JsResult must be completed on every path or the
         * page stays waiting; OK, dismissal and a failure to show the dialog all call
         * result.cancel().
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result)
        {
            try
            {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setTitle("提醒")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton)
                                    {
                                        result.cancel();
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                result.cancel();
                            }
                        }).create();

                dialog.show();
            } catch (Exception ex)
            {
                result.cancel();
            }

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }

        /**
         * Only the positive button confirms; the negative button, dismissal or a failure to show
         * the dialog cancels, so the script's confirm() is true only after the positive button.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result)
        {
            try
            {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setTitle("确认对话框")
                        .setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton)
                                    {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton)
                                    {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener()
                        {

                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                result.cancel();
                            }
                        }).create();
                dialog.show();
            } catch (Exception ex)
            {
                result.cancel();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // Hides the bar at 100 and otherwise shows it with the current value, so loads started
            // by the page itself also show progress.
            if (newProgress >= 100)
            {
                mProgressBar.setVisibility(View.GONE);
            } else
            {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
            // Gives the web view focus on every progress update.
            view.requestFocus();
        }
    }

    class MyWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            String rUrl = url.replace("ep:", "http:");
            if (rUrl.equalsIgnoreCase(LOGIN_URL))
            {
                login(rUrl);
            } else if (rUrl.toLowerCase().startsWith("tel:"))
            {
                postCall(rUrl);
            } else
            {
                Map<String, String> paraMap = URLRequest(rUrl);
                // For ...?IsPopWebView=1&title=A%20B&refresh=1, popNewWin receives the title "A B"
                // and isRef true.
                boolean isRef = (paraMap.get(CLOSEDISREFPARENT_PARAMNAME) != null && paraMap
                        .get(CLOSEDISREFPARENT_PARAMNAME).equals("1"));
                if ((paraMap.get("IsPopWebView") != null && paraMap.get(
                        "IsPopWebView").equals("1")) && webviewListener != null)
                {
                    String title = paraMap.get(TITLE_PARAMNAME);
                    try
                    {
                        // If the title is missing or fails to decode, the exception is ignored and
                        // the raw value, possibly null, is passed on.
                        title = URLDecoder.decode(title, "UTF-8");
                    } catch (Exception e)
                    {

                    }
                    webviewListener.popNewWin(rUrl, title, isRef);
                } else
                {
                    if (!rUrl.toLowerCase().startsWith("http://") && !rUrl.toLowerCase().startsWith("https://"))
                    {
                        rUrl = "http://" + rUrl;
                    }
                    view.loadUrl(rUrl);
                }
            }
            return true;
        }

        /**
         * Clears isLoading and reads the page's cookies back into cookie before dispatching; here
         * the login check is a case-insensitive prefix match, so the login address with a query
         * string also triggers login.
         */
        @Override
        public void onPageFinished(WebView view, String url)
        {
            isLoading = false;
            synCookies(context, url, false);
            if (url.toLowerCase().startsWith(LOGIN_URL.toLowerCase()))
            {
                login(url);
            } else if (url.toLowerCase().startsWith("tel:"))
            {
                postCall(url);
            } else
            {
                // 页面加载完成覆盖该方法
                super.onPageFinished(view, url);
                if (webviewListener != null)
                {
                    try
                    {
                        webviewListener.onPageLoadFinish(url);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Exact, case-insensitive match on the login address; isLoading is set in either case.
            if (url.equalsIgnoreCase(LOGIN_URL))
            {
                login(url);
            }
            isLoading = true;
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Swaps in the reload view tagged with the failing URL, so a tap retries it, and reports
         * onNetworkError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
            try
            {
                mWebView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setTag(failingUrl);
                if (webviewListener != null)
                {
                    webviewListener.onNetworkError();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Syncs with a null cookie, which writes only the generated fields for url, then removes every
     * cookie from CookieManager before onLogin fires.
     */
    protected void login(String url)
    {
        cookie = null;
        synCookies(context, url, true);
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (webviewListener != null)
        {
            webviewListener.onLogin();
        }
    }

    /**
     * This method and showError, push, feekback and about only forward to the matching listener
     * callback, doing nothing when no listener is set.
     */
    public void upgrade()
    {
        if (webviewListener != null)
        {
            webviewListener.onUpgrade();
        }
    }

    public void showError(String error)
    {
        if (webviewListener != null)
        {
            webviewListener.showError(error);
        }
    }

    public void push()
    {
        if (webviewListener != null)
        {
            webviewListener.onPush();
        }
    }

    public void feekback()
    {
        if (webviewListener != null)
        {
            webviewListener.onFeekback();
        }
    }

    public void about()
    {
        if (webviewListener != null)
        {
            webviewListener.onAbout();
        }
    }

    private void loginSucess()
    {
        if (webviewListener != null)
        {
            webviewListener.loginSucess();
        }
    }

    /**
     * Page script calls these methods through window.jsInterface; WebView invokes them off the UI
     * thread, so the listener callbacks run on that thread.
     */
    protected class JavascriptInterface
    {
        /**
         * Passes the raw string to onRedirect, then, if it parses as a JSON object, passes the
         * parsed object to the other onRedirect overload; invalid JSON gets only the first call.
         */
        public void call(String ret)
        {
            if (webviewListener != null)
            {
                webviewListener.onRedirect(ret);
                try
                {
                    JSONObject jsonObject = new JSONObject(ret);
                    webviewListener.onRedirect(jsonObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Target of the URLs built by getWebJsValue.
         */
        public void onValueResult(String ret, String tag)
        {
            if (webviewListener != null)
            {
                webviewListener.onValueResult(ret, tag);
            }
        }

        public void upgrade()
        {
            if (webviewListener != null)
            {
                webviewListener.onUpgrade();
            }
        }
    }

    /**
     * True between onPageStarted and onPageFinished.
     */
    public boolean isLoading()
    {
        return isLoading;
    }

    /**
     * Builds a blank HTML page defining a Refresh() function that sets window.location.href to
     * url.
     */
    private String getErrorHTML(String url)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head><script language='javascript'>\r\n");
        sb.append("function Refresh()\r\n");
        sb.append("{ window.location.href='");
        sb.append(url);
        sb.append("' }");
        sb.append("</script></head><body></body></html>");
        return sb.toString();
    }

    /**
     * 取出url中?后面的请求参数部分
     *
     * @param strURL url地址
     * @return url请求参数部分
     */
    private static String TruncateUrlPage(String strURL)
    {
        // Splits on '?' and returns the text between the first and second '?', or null when
        // nothing follows a '?': "a?x=1" gives "x=1", while "a?" gives null because split drops
        // trailing empty strings.
        String strAllParam = null;
        String s = strURL.trim();
        String[] arrSplit = s.split("[?]");
        if (s.length() > 1 && arrSplit.length > 1)
        {
            if (arrSplit[1] != null)
            {
                strAllParam = arrSplit[1];
            }
        }

        return strAllParam;
    }

    /**
     * 解析出url参数中的键值对
     * 如"index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中
     *
     * @param URL url地址
     * @return 参数键值对
     */
    public static Map<String, String> URLRequest(String URL)
    {
        // Each &-separated piece is split on '='. With a value, the key maps to the first value
        // segment, so "a=b=c" maps a to "b"; a piece with no '=' maps to an empty string, and
        // empty pieces such as those from "&&" are skipped. Values are not URL-decoded, and a
        // repeated key keeps its last value.
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null)
        {
            return mapRequest;
        }

        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit)
        {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1)
            {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else if (!"".equals(arrSplitEqual[0]))
            {
                mapRequest.put(arrSplitEqual[0], "");
            }

        }
        return mapRequest;

    }

}
