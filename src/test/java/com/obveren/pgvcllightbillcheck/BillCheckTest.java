/*
 * Drives the BillCheck lookup screen under Robolectric. Each test builds a fresh activity, types a
 * consumer number and clicks search, then plays the WebView's part by firing page-finished and
 * alert callbacks and by calling the registered HtmlViewer bridge. Checks cover the saved number,
 * the injected script and its escaping, the progress bar and message views, the start of
 * BillDetails, and the Up button.
 */
package com.obveren.pgvcllightbillcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BillCheckTest {
    static final String PAGE = "https://www.pgvcl.com/consumer/billview/index.php";

    static BillCheck start() {
        return Robolectric.buildActivity(BillCheck.class).setup().get();
    }

    static void search(BillCheck activity, String number) {
        activity.consumerNoEditTxt.setText(number);
        activity.searchBtn.performClick();
    }

    /** Clicks the toolbar's navigation (Up) button, the only image button in it. */
    static void clickUp(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Calls the bridge as the WebView does, on a thread of its own once the screen is laid out, then runs what it posted. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // Idling first lets the laid-out screen settle before the call. The join waits for the
        // call to end, and the second idle runs what it posted to the main looper, so the asserts
        // that follow see its effect.
        shadowOf(Looper.getMainLooper()).idle();
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTheLastSavedNumber() {
        // With nothing saved yet the field starts empty; commit writes at once, so the second
        // activity reads 12345 from the "saved" preferences.
        assertEquals("", start().consumerNoEditTxt.getText().toString());
        RuntimeEnvironment.getApplication().getSharedPreferences("saved", Context.MODE_PRIVATE)
                .edit().putString("consumer_no", "12345").commit();
        assertEquals("12345", start().consumerNoEditTxt.getText().toString());
    }

    @Test
    public void searchLoadsThePageRunsTheScriptsOnceAndOpensTheBill() throws InterruptedException {
        BillCheck activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        // The number holds a quote and a backslash so that the escaping in the injected script can
        // be checked.
        search(activity, "1'2\\3");
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(PAGE, web.getLastLoadedUrl());

        web.getWebViewClient().onPageFinished(activity.webView, PAGE);
        String script = web.getLastLoadedUrl();
        // Each quote and backslash gets a backslash inside the single-quoted JavaScript string, so
        // 1'2\3 is sent as '1\'2\\3'.
        assertTrue(script, script.startsWith("javascript:") && script.contains("window.HtmlViewer.setAllData('1\\'2\\\\3',name"));

        MyJavaScriptInterface bridge = (MyJavaScriptInterface) web.getJavascriptInterface("HtmlViewer");
        // Once the bridge receives the values, with the number first, BillDetails starts with that
        // number as its id extra and the progress bar hides.
        onBridgeThread(() -> bridge.setAllData("1'2\\3", "A", "B", "C", "D", "E", "F", "G", "https://link", "H", "I", "J"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1'2\\3", details.getStringExtra("id"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // A later page-finished must not inject the script again, so the last loaded URL stays the
        // page itself.
        activity.webView.loadUrl(PAGE);
        web.getWebViewClient().onPageFinished(activity.webView, PAGE);
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void emptyNumberShowsAnErrorAndLoadsNothing() {
        BillCheck activity = start();
        search(activity, "");
        assertEquals("Enter Consumer No", activity.consumerNoEditTxt.getError().toString());
        // An empty number stops before any load, so the WebView has no URL and the progress bar
        // stays hidden.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void wrongNumberFromTheBridgeOrAnAlertShowsTheMessage() throws InterruptedException {
        BillCheck activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        search(activity, "1");
        onBridgeThread(((MyJavaScriptInterface) web.getJavascriptInterface("HtmlViewer"))::wrongID);
        assertEquals(View.VISIBLE, activity.msg.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        search(activity, "2");
        assertEquals(View.GONE, activity.msg.getVisibility());
        boolean[] confirmed = {false};
        // The JsResult records whether the alert was confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // Any other alert text is confirmed and reported as handled, while the search keeps its
        // progress bar and hidden message.
        assertTrue(web.getWebChromeClient().onJsAlert(activity.webView, PAGE, "2", result));
        assertTrue(confirmed[0]);
        assertEquals(View.GONE, activity.msg.getVisibility());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // The invalid-number alert acts like wrongID.
        web.getWebChromeClient().onJsAlert(activity.webView, PAGE, "Invalid Consumer Number", result);
        assertEquals(View.VISIBLE, activity.msg.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void upClosesTheScreen() {
        BillCheck activity = start();
        clickUp(activity.findViewById(R.id.toolbar));
        assertTrue(activity.isFinishing());
    }
}
