/*
 * Builds a request envelope of a Header and a JSON body, posts it as one Volley JSON request, and
 * parses the reply into a chosen BaseResponse subclass that is passed to a PostResponseListener.
 * When a file name is given, a stored reply in the app's files directory under "http_" plus that
 * name is returned instead of contacting the network. A fresh reply with no error and non-empty
 * text is written there by ResponseCallback through saveJson. putToBody calls must come before
 * post, because the body is serialized when post runs.
 */
package com.raltator.jobnowchina.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * JSHttp is the base class for JobNow http requests.
 */
public class JSHttp {

    static final String ACCEPT_ENCODING = "utf-8";
    static final String AEECPT_CONTENT = "json";
    /**
     * Copied into every Header as the receiver value; SENDER below likewise fills the sender
     * value.
     */
    static final String RECEIVER = "jobnow_gateway_V0.0.0.1";
    static final String SENDER = "jobnow_app_android_V0.0.0.1";

    /**
     * The header of the http. Make sure all the http send/receive same style
     * of header.
     */
    protected Header mHeader = new Header();
    /**
     * The body of the http. The real business data go here.
     */
    protected JSONObject mBody = new JSONObject();
    /**
     * Set by each network post. cancel() acts on it, and does nothing before the first network
     * post or when the reply came from the cache.
     */
    protected HttpRequest http;
    /**
     * Null or empty turns both cache reading and cache writing off.
     */
    protected String mFilename;
    protected Context mCtx;
    /**
     * Copied from the request by ResponseCallback; it stays null after a successful reply.
     */
    public VolleyError volleyError;
    protected PostResponseListener mListener;

    public JSHttp() {
        this(null);
    }

    public JSHttp(Context context) {
        this(context, null);
    }

    public JSHttp(Context ctx, String filename) {
        mCtx = ctx;
        mFilename = filename;
    }

    /**
     * Clear all cache data of http request.
     *
     * @param ctx
     */
    public static void clearCaches(Context ctx) {
        clearCaches(ctx, null);
    }

    /**
     * With a file name, deletes only the one "http_" file whose name matches ignoring case, then
     * stops. With null or empty, deletes every plain file whose name starts with "http_". Any
     * exception, such as a null directory listing, is swallowed.
     */
    public static void clearCaches(Context ctx, String filename) {
        try {
            String cacheName = TextUtils.isEmpty(filename) ? null : "http_"
                    + filename;
            File[] files = ctx.getFilesDir().listFiles();
            for (File f : files) {
                if (!f.isDirectory() && f.getName().startsWith("http_")) {
                    if (cacheName != null) {
                        if (cacheName.equalsIgnoreCase(f.getName())) {
                            f.delete();
                            break;
                        }
                    } else {
                        f.delete();
                    }
                }
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Reads one serialized String object. Any failure, including a missing file, yields null,
     * which post treats as no cache. The finally block closes the file stream when reading throws
     * before the normal close.
     */
    private String readJson() {
        Object cache = null;
        FileInputStream fis = null;
        try {
            fis = mCtx.openFileInput("http_" + mFilename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            cache = ois.readObject();

            ois.close();
            fis.close();
        } catch (Exception ee) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return (String) cache;
    }

    /**
     * Overwrites the cache file in private mode with result as a serialized String. Returns true
     * only when writing and closing both succeed.
     */
    final boolean saveJson(String result) {
        boolean flag = false;
        FileOutputStream fos = null;
        try {
            fos = mCtx.openFileOutput("http_" + mFilename,
                    Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(result);
            oos.close();
            fos.close();
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return flag;
    }

    public void cancel() {
        if (http != null) {
            http.cancel();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i("http", "Destroyed");
    }

    public JSONObject getBody() {
        return mBody;
    }

    public Object getFromBody(String key) {
        return mBody.get(key);
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * Copies every top-level entry of rd's params into the body, replacing entries with equal
     * keys, then posts to rd.url. params must not be null.
     */
    public void post(RequestData rd, Class<? extends BaseResponse> clazz,
            PostResponseListener l) {
        JSONObject obj = rd.getParams();
        for (String key : obj.keySet()) {
            putToBody(key, obj.get(key));
        }
        post(rd.url, clazz, l);
    }

    /**
     * A URL without "http:" or "https:" gets the API domain prefixed, so "/user/info" becomes
     * Constant.getApiDomain() + "/user/info".
     */
    public void post(final String url, Class<? extends BaseResponse> clazz,
            PostResponseListener l) {
        final String domain = (url.indexOf("http:")==-1&&url.indexOf("https:")==-1)?Constant.getApiDomain():"";
        final String _url = domain + url;
        Logger.info("http", "------->Post to url:" + _url);
        mListener = l;
        // With caching on, a readable cache entry wins and no request is sent. The listener is
        // called synchronously before post returns, and it receives null if clazz cannot be
        // instantiated.
        if(mFilename!=null&&mFilename.length()>0){
            // 先读取缓存
            String cachedResp = readJson();
            if (cachedResp != null) {
                Log.i("http", "<-------cached response=" + cachedResp);

                BaseResponse resp = null;
                try {
                    resp=clazz.newInstance();
                    resp.parseJson(cachedResp);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                if(mListener!=null){
                    mListener.onPostResponse(this, resp);
                }
                return;
            }
        }
        // async true selects the Volley path, which sends the first part's value, here the
        // serialized envelope, as the JSON body.
        http = new HttpRequest(_url, true);
        http.addPart(new FormPart("json", this.toJSONString()));
        http.execute(new ResponseCallback( this, _url, clazz));
    }

    public JSHttp putToBody(String key, Object value) {
        mBody.put(key, value);
        return this;
    }

    public JSHttp putToBody(Map<String, Object> map) {
        mBody.putAll(map);
        return this;
    }

    /**
     * fastjson serializes the Header through its public fields, so sender, receiver,
     * acceptContent, acceptEncoding, sendTime, token and parameters all appear under "header".
     */
    public String toJSONString() {
        Map<String, Object> jso = new HashMap<String, Object>();
        jso.put("header", mHeader);
        jso.put("body", mBody);
        return JSON.toJSONString(jso);
    }

    /**
     * This is the header of a http object. As part of JSHttp, this class will be
     * combined into any JSHttp object to make sure all the header of http is
     * consistent.
     */
    public static class Header {

        public String sender = SENDER;
        public String receiver = RECEIVER;
        public String acceptContent = AEECPT_CONTENT;
        public String acceptEncoding = "UTF-8";

        public String sendTime;
        public String token;

        /**
         * Reads the current user's token once, at construction, so a JSHttp created before login
         * carries a null token. The token is stored in parameters under "token"; the token field
         * is not set here.
         */
        public Header() {
            Map<String, String> map = new HashMap<String, String>();
            User u = User.getUser();
            String token = (u != null ? u.token : null);
            map.put("token", token);
            parameters = map;
            // The y, M and d pattern letters are unpadded, hours, minutes and seconds are two
            // digits, and z appends the time zone name. The default locale and time zone apply.
            SimpleDateFormat sdf = new SimpleDateFormat("y-M-d HH:mm:ss z");
            sendTime = sdf.format(new Date());
        }

        public String toJSONString() {
            return JSON.toJSONString(this);
        }

        public Map<String, String> parameters;
    }

}
