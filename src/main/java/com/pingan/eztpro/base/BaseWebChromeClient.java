package com.pingan.eztpro.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.pingan.eztpro.util.FcLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebChromeClient extends WebChromeClient {
    private final String TAG = BaseWebChromeClient.class.getName();
    protected Context context;
    protected MWebView baseWebView;
    /**
     * Keyed by signature strings such as foo_S_S, and rebuilt from scratch each time an object is
     * registered.
     */
    protected HashMap<String, Method> mMethodsMap;

    public BaseWebChromeClient(Context context, MWebView wv) {
        this.context = context;
        this.baseWebView = wv;
    }


    private Object android_js;

    public void addJavascriptInterfaceSafe(Object obj) {
        this.android_js = obj;
        loadMethodsMap();
        FcLog.d(TAG, "size:" + mMethodsMap.size());
    }

    private Object getAndroid_js() {
        return android_js;
    }

    //根据方法名称和参数（"string","number","boolean","object","function","custom"）寻找方法
    private Method getMethod(String method_name, String[] args_type) {
        // Returning null here makes callNative answer with an empty string, which covers a message
        // whose method name could not be parsed.
        if (TextUtils.isEmpty(method_name)) return null;
        String full_name = method_name;
        int num_posi = 0;
        if (args_type != null && args_type.length > 0) {
            int size = args_type.length;
            String arg;
            for (int i = 0; i < size; i++) {
                arg = args_type[i];
                if ("string".equals(arg)) {
                    full_name += "_S";
                } else if ("number".equals(arg)) {
                    full_name += "_N";
                    num_posi = num_posi * 10 + i + 1;
                } else if ("boolean".equals(arg)) {
                    full_name += "_B";
                } else if ("object".equals(arg)) {
                    full_name += "_O";
                } else if ("function".equals(arg)) {
                    full_name += "_F";
                } else {
                    full_name += "_P";//custom
                }
            }
        }
        return mMethodsMap.get(full_name);
    }


    private void loadMethodsMap() {
        if (android_js != null) {
            mMethodsMap = new HashMap<String, Method>();
            Method[] methods = android_js.getClass()
                    .getDeclaredMethods();
            String name;
            // Two methods that map to the same key overwrite each other, for example foo(int) and
            // foo(long) both giving foo_N. Which one wins follows the unspecified order of
            // getDeclaredMethods.
            for (Method method : methods) {
                name = genJavaMethodSign(method);
                if (name != null) {
                    mMethodsMap.put(name, method);
                }
            }
        }
    }

    /**
     * Encodes a Java method as its name plus _S for String, _N for int, long, float or double, _B
     * for boolean, _O for JSONObject and _P for anything else, so foo(String, boolean) becomes
     * foo_S_B.
     */
    private String genJavaMethodSign(Method method) {
        String name = method.getName();
        Class[] methodParams = method.getParameterTypes();
        int size2 = methodParams.length;
        Class methodParam;
        for (int j = 0; j < size2; j++) {
            methodParam = methodParams[j];
            if (methodParam == String.class) {
                name += "_S";
            } else if (methodParam == int.class || methodParam == long.class
                    || methodParam == float.class
                    || methodParam == double.class) {
                name += "_N";
            } else if (methodParam == boolean.class) {
                name += "_B";
            } else if (methodParam == JSONObject.class) {
                name += "_O";
            } else {
                name += "_P";//custom
            }
        }
        return name;
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the requested space, so a page needing 5 MB gets a 10 MB quota.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        FcLog.d(TAG, message);
        boolean has = false;
        if (getAndroid_js() != null) {
            has = true;
            result.confirm(callNative(view, message));
        } else {
            has = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return has;
    }

    public String callNative(WebView view, String url) {
        Log.i(TAG, "callNative url: " + url);
        // Requires an API level above GINGERBREAD_MR1; on older devices nothing is invoked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("call://") && getAndroid_js() != null) {
                String method = null;
                String tmp = "call://";
                Log.i(TAG, "call method :" + url);
                String[] args_values = null;
                String[] args_type = null;
                try {
                    // A message without parentheses makes indexOf return -1 and substring throw.
                    // The catch below leaves method null, so the lookup fails and nothing is
                    // invoked.
                    method = url.substring(url.indexOf(tmp)
                            + tmp.length(), url.indexOf("("));
                    String args = url
                            .substring(url.indexOf("(") + 1,
                                    url.lastIndexOf(")"));
                    String[] arg_tmp = null;
                    if (args != null && args.length() > 0) {
                        arg_tmp = args.split("≡≠");
                        if (arg_tmp.length == 1) {
                            arg_tmp[0] = arg_tmp[0].substring(arg_tmp[0]
                                    .indexOf("\"") + 1, arg_tmp[0]
                                    .lastIndexOf("\""));
                        } else {
                            String start = arg_tmp[0];
                            String end = arg_tmp[arg_tmp.length - 1];
                            arg_tmp[0] = start
                                    .substring(start.indexOf("\"") + 1);
                            arg_tmp[arg_tmp.length - 1] = end.substring(0,
                                    end.lastIndexOf("\""));
                        }

                    }
                    if (arg_tmp != null) {
                        args_type = new String[arg_tmp.length];
                        args_values = new String[arg_tmp.length];
                        for (int i = 0; i < args_values.length; i++) {
                            // Every argument is typed as a string, so only methods whose
                            // parameters are all String can be matched.
                            args_type[i] = "string";
                            final String replace = "\\≡≠";//直接把字符串里的分割符换了。

                            try {
                                args_values[i] = arg_tmp[i].replaceAll(replace + replace, replace);
                            } catch (Exception e) {
                                FcLog.e("TAG", e.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    FcLog.e("TAG", e.toString());
                }

                Method method_ = getMethod(method, args_type);
                Log.i(TAG, "call method :" + method + ":" + method_);
                if (method_ == null) {
                    Log.i(TAG, "not method :" + method);
                    return "";
                }

                try {
                    // The return value is discarded. Exceptions thrown inside the target arrive
                    // wrapped in InvocationTargetException and are only logged.
                    method_.invoke(getAndroid_js(),
                            (Object[]) args_values);
                } catch (IllegalAccessException e) {
                    FcLog.e("TAG", e.toString());
                } catch (InvocationTargetException e) {
                    FcLog.e("TAG", e.toString());
                }
            } else {
                Log.i(TAG, "no call :" + url);
            }

        }
        return "";
    }

}
