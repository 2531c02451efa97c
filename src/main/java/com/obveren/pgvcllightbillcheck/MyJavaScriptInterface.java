/*
 * Bridge the injected scraping script calls as window.HtmlViewer. setAllData packs the scraped
 * values into extras and opens BillDetails, and wrongID shows BillCheck's error message. Both hide
 * the progress bar and call setIsLoadede on the UI thread, so BillCheck stops injecting into later
 * page loads.
 */
package com.obveren.pgvcllightbillcheck;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

class MyJavaScriptInterface {
    /**
     * BillCheck passes itself for both ctx and mainActivity.
     */
    private Context ctx;
    BillCheck mainActivity;
    MyJavaScriptInterface(Context ctx, BillCheck mainActivity) {
        this.ctx = ctx;
        this.mainActivity = mainActivity;
    }
    @JavascriptInterface
    public void setAllData(String consumerID, String name, String billDate, String dueDate, String presentReading,
                           String pastReading, String consumptionUnit, String billAmount,
                           String downlodLink, String paymentAmount, String paymentDate, String paymentMode) {
        Log.d("Name ", name);
        // The link is only logged; BillDetails builds its own download URL from the ID.
        Log.d("Download link ", downlodLink.replace(": ",""));
        Intent intent = new Intent(ctx.getApplicationContext(), BillDetails.class);
        // Keys must match the ones BillDetails reads, including the misspelled consuptionUnitTxt.
        intent.putExtra("id", consumerID);
        intent.putExtra("name", name);
        intent.putExtra("dueDateTxt", dueDate);
        intent.putExtra("billDateTxt", billDate);
        intent.putExtra("presentReadingtxt", presentReading);
        intent.putExtra("pastReadingtxt", pastReading);
        intent.putExtra("consuptionUnitTxt", consumptionUnit);
        intent.putExtra("billAmountTxt", billAmount);
        intent.putExtra("paymentModeTxt", paymentMode);
        intent.putExtra("paymentAmountTxt", paymentAmount);
        intent.putExtra("paymentDateTxt", paymentDate);
        // setFlags replaces any earlier flags with just NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The WebView calls the bridge on a thread of its own; views are only touched on the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.progressBar.setVisibility(View.GONE);
                ctx.startActivity(intent);
                // Marked loaded after the launch, so page loads that finish after this point
                // inject nothing.
                mainActivity.setIsLoadede();
            }
        });
    }
    @JavascriptInterface
    public void wrongID() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.msg.setVisibility(View.VISIBLE);
                mainActivity.progressBar.setVisibility(View.GONE);
                // Without this, the next page finish would fill in and submit the number again.
                mainActivity.setIsLoadede();
            }
        });
    }
}
