/*
 * Handles page alerts for the bill WebView: each is logged and confirmed, and one whose text
 * contains "Consumer Number" ends the lookup as a failure.
 */
package com.obveren.pgvcllightbillcheck;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient {
    Context context;
    BillCheck mainActivity;

    MyWebChromeClient(Context context, BillCheck mainActivity) {
        this.context = context;
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
    {
        Log.d("LogTag", message);
        // Confirming and then returning true shows no dialog, so the page script continues.
        result.confirm();
        if (message.contains("Consumer Number"))  {
            mainActivity.msg.setVisibility(View.VISIBLE);
            mainActivity.progressBar.setVisibility(View.GONE);
            // Stops onPageFinished from injecting the scripts again.
            mainActivity.setIsLoadede();
        }
        return true;
    }
}
