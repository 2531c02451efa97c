/*
 * Checks the BillDetails screen by reaching it the way the app does. open() runs a BillCheck,
 * hands twelve bill values to its HtmlViewer bridge, and builds BillDetails from the intent that
 * BillCheck started. The tests then read each shown field, the saved consumer number, the download
 * button's view intent with and without Chrome, and the Up button.
 */
package com.obveren.pgvcllightbillcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillDetailsTest {
    static final String PDF = "https://pdf-fetch.example/index.php?id=98765";

    /** Opens the bill as the lookup does: through the bridge that BillCheck registers. */
    static BillDetails open() {
        BillCheck check = BillCheckTest.start();
        ((MyJavaScriptInterface) shadowOf(check.webView).getJavascriptInterface("HtmlViewer")).setAllData("98765", "Ravi",
                "01-11-2026", "15-11-2026", "1200", "1100", "100", "650", "https://link", "600", "10-11-2026", "Online");
        Intent intent = shadowOf(check).getNextStartedActivity();
        return Robolectric.buildActivity(BillDetails.class, intent).setup().get();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsEveryFieldOfTheBill() {
        BillDetails details = open();
        assertEquals("98765", text(details.consumerIDtxt));
        assertEquals("Ravi", text(details.nameTxt));
        // The name appears in two views, and both must show it.
        assertEquals("Ravi", text(details.name_txt));
        assertEquals("01-11-2026", text(details.billDateTxt));
        assertEquals("15-11-2026", text(details.dueDateTxt));
        assertEquals("1200", text(details.presentReadingtxt));
        assertEquals("1100", text(details.pastReadingtxt));
        assertEquals("100", text(details.consuptionUnitTxt));
        assertEquals("650", text(details.billAmountTxt));
        assertEquals("600", text(details.paymentAmountTxt));
        assertEquals("10-11-2026", text(details.paymentDateTxt));
        assertEquals("Online", text(details.paymentModeTxt));
    }

    @Test
    public void remembersTheNumberForTheNextSearch() {
        open();
        // A fresh BillCheck started after the bill opened shows 98765, so the number was saved
        // along the way.
        assertEquals("98765", BillCheckTest.start().consumerNoEditTxt.getText().toString());
    }

    @Test
    public void downloadOpensTheLinkInChrome() {
        BillDetails details = open();
        details.downloadBtn.performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PDF, view.getDataString());
        // By default the view intent is pinned to Chrome's package.
        assertEquals("com.android.chrome", view.getPackage());
    }

    @Test
    public void downloadFallsBackToAnyViewerWithoutChrome() {
        BillDetails details = open();
        // With activity checks on, an intent that nothing resolves cannot start. Only a generic
        // browser is registered below, for the plain view intent with no package, so the Chrome
        // intent fails and the app must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PDF)), browser);
        details.downloadBtn.performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(PDF, view.getDataString());
        // The fallback intent names no package, so any matching viewer can take it.
        assertNull(view.getPackage());
    }

    @Test
    public void upClosesTheScreen() {
        BillDetails details = open();
        BillCheckTest.clickUp(details.findViewById(R.id.toolbar));
        assertTrue(details.isFinishing());
    }
}
