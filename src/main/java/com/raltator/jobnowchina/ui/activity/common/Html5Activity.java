/*
 * Builds a page address from the launch parameters and shows it in a WebView fragment, which
 * treats finished pages as commands. The activity appends the signed-in user's token and any extra
 * query pairs to the given URL, then adds an Html5Fragment that loads it. Links stay inside the
 * WebView. When a finished page on the same host as the start URL carries a '#' part, its
 * key=value pairs are handed to onUrlDone. That method can go back, open the target in an outside
 * app, or open a new Html5Activity, and it can also show a message.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.fragment.BaseFragment;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class Html5Activity extends BaseActivity {

    Html5Fragment mFragment;

    @Override
    public void onBackPressed() {
        // Setting RESULT_OK first means a caller that started this for a result always gets OK
        // when the user backs out, whether by the system key or the title bar's left button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
        getTitleBar().useRedStyle();

        // The Params extra is required: it is read under its class's simple name, and a missing
        // extra fails on the next line.
        Params params = (Params) getIntent().getSerializableExtra(Params.class.getSimpleName());
        setTitle(params.title);
        String url = params.url;
        if (url.indexOf("?") == -1) {
            url += "?";
        } else {
            url += "&";
        }
        if (User.getUser().token != null) {
            url += "token=" + User.getUser().token;
        }
        // Keys and values are joined as given, with no encoding, and they come in the map's own
        // order.
        for (String key : params.extraParams.keySet()) {
            url += "&" + key + "=" + params.extraParams.get(key);
        }
        mFragment = new Html5Fragment().url(url);
        addFragment(R.id.fragment_container, mFragment);
    }

    @Override
    public void onLeftButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onRightButtonPressed() {
        // The right title-bar button runs jumpUrl on the loaded page, so it needs the fragment's
        // view to exist already.
        mFragment.runJs("jumpUrl('abc')");
    }

    /**
     * Launch arguments passed whole as a Serializable extra; extraParams starts empty, so the loop
     * in onCreate can run without a null check.
     */
    public static class Params extends BaseActivity.Params {
        public String title;
        public String url;
        public Map<String, String> extraParams = new HashMap<String, String>();
    }

    /**
     * A WebView page whose start address is set through url() before it is attached; mUrl is also
     * the reference host for isSameHost.
     */
    public static class Html5Fragment extends BaseFragment {

        String mUrl;
        WebView mWebView;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_agreement;
        }

        /**
         * 后退网页
         */
        public boolean goBack() {
            Logger.debug("", "Can Go Back = " + mWebView.canGoBack());
            if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View contentView = super.onCreateView(inflater, container, savedInstanceState);
            contentView.findViewById(R.id.bar).setVisibility(View.GONE);

            // mWebView is only set here, so goBack and runJs must not be called before the view is
            // created.
            mWebView = (WebView) contentView.findViewById(R.id.webView);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mWebView.clearCache(true);

            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading each link in the same view and returning true keeps navigation
                    // inside the app instead of handing it to a browser.
                    view.loadUrl(url);
                    return true; // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }


                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // the query part carries the user token, so it is left out of the log
                    Log.d("web", "finish url=" + (url != null && url.indexOf('?') != -1 ? url.substring(0, url.indexOf('?')) : url));
                    try {
                        int index = url.indexOf('#');
                        if (index != -1 && isSameHost(url)) {
                            String command = url.substring(index + 1).replaceAll("\\?", "&");
                            String[] params = command.split("&");
                            List<BasicNameValuePair> list = new ArrayList<>();
                            for (String param : params) {
                                String[] pairs = param.split("=");
                                // A piece without exactly one '=' is dropped, so a target value
                                // that itself contains '=' is lost.
                                if (2 == pairs.length) {
                                    list.add(new BasicNameValuePair(pairs[0], pairs[1]));
                                }
                            }
                            onUrlDone(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    // Confirming the alert right away and returning true stops a dialog from
                    // showing, and the page's script carries on at once.
                    result.confirm();
                    return true;
                }


                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    Logger.debug("", "web site title= " + title);
                    try {
                        // The page title replaces the activity title. If the fragment is no longer
                        // attached, the failure is caught and ignored.
                        getActivity().setTitle(title);
                    } catch (Exception e2) {
                    }
                }
            });

            mWebView.loadUrl(mUrl);
            return contentView;
        }

        protected void onUrlDone(List<BasicNameValuePair> urlParams) {
            // Pairs go into a map, so a key that appears twice keeps its last value.
            Map<String, String> params = new HashMap<String, String>();
            for (BasicNameValuePair pair : urlParams) {
                params.put(pair.getName(), pair.getValue());
            }

            String op = "";
            if (params.containsKey("op")) {
                op = params.get("op");
            }

            String msg = "";
            if (params.containsKey("msg")) {
                msg = params.get("msg");
            }

            if (params.containsKey("success")) {
                String success = params.get("success");
            }

            String target = "";
            if (params.containsKey("target")) {
                target = params.get("target");
            }
            String title2 = "";
            if (params.containsKey("title")) {
                title2 = params.get("title");
            }

            // op defaults to "", so a fragment without op does nothing except show its msg. A jump
            // to another host, or to a null target, opens an outside viewer. A jump to the same
            // host opens a new Html5Activity, which will append the token again.
            if (op.equalsIgnoreCase("back")) {
                getActivity().onBackPressed();
            } else if (op.equalsIgnoreCase("jump") && !isSameHost(target)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                getContext().startActivity(intent);
            } else if (op.equalsIgnoreCase("jump")) {
                Html5Activity.Params params2 = new Params();
                params2.title = title2;
                params2.url = target;
                Intent intent = new Intent(getContext(), Html5Activity.class);
                intent.putExtra(Params.class.getSimpleName(), params2);
                getContext().startActivity(intent);
            }

            // The message is shown after any back or jump action has been started.
            if (!msg.isEmpty()) {
                toast(msg);
            }
        }

        public Html5Fragment url(String mUrl) {
            this.mUrl = mUrl;
            return this;
        }

        private boolean isSameHost(String url) {
            if (url == null || mUrl == null) {
                return false;
            }
            String baseHost = Uri.parse(mUrl).getHost();
            String host = Uri.parse(url).getHost();
            // Hosts are compared case-insensitively. Two URLs with no host, such as relative
            // paths, also count as the same host.
            return baseHost == null ? host == null : baseHost.equalsIgnoreCase(host);
        }


        /**
         * Commits with commitAllowingStateLoss, so adding or removing after the host has saved its
         * state does not throw.
         */
        public void push(FragmentManager parentFragmentManager, int containerViewId) {
            parentFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out)
                    .add(containerViewId, this)
                    .commitAllowingStateLoss();
        }

        public void pop() {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.slide_out_right)
                    .remove(this)
                    .commitAllowingStateLoss();
        }

        public void runJs(final String js) {
            // Loading a javascript: URL runs the script in the current page without leaving it.
            String url = "javascript:" + js;
            mWebView.loadUrl(url);
        }
    }
}
