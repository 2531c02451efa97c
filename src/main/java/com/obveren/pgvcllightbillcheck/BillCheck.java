/*
 * Looks up a bill by consumer number by driving the lookup web form in a WebView. A search loads
 * the form page, and each finished page load injects scripts that fill in the number, click search
 * and read fixed table rows. Outcomes come back through the HtmlViewer bridge
 * (MyJavaScriptInterface) and page alerts (MyWebChromeClient), which hide the progress bar and
 * either show the error message or open BillDetails. The isLoaded flag is shared by all of these:
 * getDetails clears it before each load, and the callbacks set it through setIsLoadede so
 * injection stops once an outcome is reported.
 */
package com.obveren.pgvcllightbillcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BillCheck extends AppCompatActivity {

    /**
     * False while a lookup is in progress; getDetails resets it and only setIsLoadede sets it, so
     * until a callback fires, every page finish injects the scripts again, including the reload
     * after the form submits.
     */
    Boolean isLoaded = false;
    WebView webView;
    Button searchBtn;
    EditText consumerNoEditTxt;
    TextView msg;
    ProgressBar progressBar;
    /**
     * Never assigned in this class.
     */
    ListView listView;
    AdView adView;
    /**
     * Number captured when search is pressed; the injected scripts use this rather than the live
     * field, so edits made during a lookup do not change it.
     */
    String consumerID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_check);
        // The ad view is set up before the rest of the screen is bound.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Prefills the field with the number BillDetails last stored under the same file and key,
        // or with an empty string if none is stored.
        String savedID = getSharedPreferences("saved", MODE_PRIVATE).getString("consumer_no", "");
        webView = findViewById(R.id.webView);
        searchBtn = findViewById(R.id.searchBtn);
        consumerNoEditTxt = findViewById(R.id.consumerNoEditTxt);
        msg = findViewById(R.id.msg);
        progressBar = findViewById(R.id.progressBar);
        consumerNoEditTxt.setText(savedID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        consumerNoEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the invalid-number message left by a previous lookup.
                msg.setVisibility(View.GONE);
                msg.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = consumerNoEditTxt.getText().toString();
                // An empty field starts no lookup; it shows an inline error on the field instead.
                if (!text.isEmpty()) {
                    InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // isSoftKeyboardShown itself asks for the keyboard, so a true result means it
                    // is up now, and toggling it then hides it before the progress bar shows.
                    if (isSoftKeyboardShown(im,consumerNoEditTxt))
                        im.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    progressBar.setVisibility(View.VISIBLE);
                    // Stored before getDetails so that onPageFinished sees the new number.
                    consumerID = text;
                    getDetails();
                }
                else {
                    consumerNoEditTxt.setError("Enter Consumer No");
                    consumerNoEditTxt.requestFocus();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setDomStorageEnabled(true); // enable DOM storage
        // Every request from this WebView carries this fixed desktop browser user-agent string
        // instead of the default one.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");

        // Page scripts reach the bridge as window.HtmlViewer, which the scraping script calls; it
        // must be registered before getDetails loads the page.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this,this), "HtmlViewer");

        webView.getSettings().setSupportMultipleWindows(true);
        // Passing the activity lets the alert handler reach msg, progressBar and setIsLoadede
        // directly.
        webView.setWebChromeClient(new MyWebChromeClient(getApplicationContext(),this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each navigation inside this WebView and returns true, so the form's
                // redirects stay where the scripts can reach them.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Returns the default, so requests go to the network unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once a callback has set isLoaded, later page finishes inject nothing.
                if (!isLoaded) {
                    // fill in the consumer number, submit the form and scrape the result table
                    // escape the consumer number for use inside a JavaScript string literal
                    String jsConsumerID = consumerID.replace("\\", "\\\\").replace("'", "\\'");
                    // Puts the escaped number into the first element named txtcno; for example, a
                    // typed 12'3 becomes 12\'3, which keeps the quote inside the literal.
                    view.loadUrl("javascript:(function() { " + "document.getElementsByName('txtcno')[0].value = '" + jsConsumerID + "'; " + ";" + "})()");
                    // Submits the form by clicking the element with id btnsearch.
                    view.loadUrl("javascript:(function() { " + "var z=document.getElementById('btnsearch'); z.click();" + "})()");
                    // Reads fixed row positions. If the first cell of row 3 contains "Invalid", it
                    // calls wrongID and stops. Otherwise it takes the second cell of rows 4, 7 to
                    // 12 and 15 to 17, plus the link href from row 13. These values are passed to
                    // setAllData in its parameter order, with the number first, and an alert
                    // showing the number follows.
                    view.loadUrl("javascript:(function() { " +
                            "var nameElement = document.getElementsByTagName('tr')[4];"  +
                            "var error = document.getElementsByTagName('tr')[3].getElementsByTagName('td')[0].textContent;" +
                            "if(error.includes(\"Invalid\")){" +
                            "window.HtmlViewer.wrongID(); " +
                            "return;" +
                            "}" +
                            "var name = nameElement.getElementsByTagName('td')[1].textContent;" +
                            "var billDate = document.getElementsByTagName('tr')[7].getElementsByTagName('td')[1].textContent;" +
                            "var dueDate = document.getElementsByTagName('tr')[8].getElementsByTagName('td')[1].textContent;" +
                            "var presentReading = document.getElementsByTagName('tr')[9].getElementsByTagName('td')[1].textContent;" +
                            "var pastReading = document.getElementsByTagName('tr')[10].getElementsByTagName('td')[1].textContent;" +
                            "var consumptionUnit = document.getElementsByTagName('tr')[11].getElementsByTagName('td')[1].textContent;" +
                            "var billAmount = document.getElementsByTagName('tr')[12].getElementsByTagName('td')[1].textContent;" +
                            "var billDownloadLink = document.getElementsByTagName('tr')[13].getElementsByTagName('td')[0].getElementsByTagName('strong')[0].getElementsByTagName('a')[0].getAttribute('href');" +
                            "var paymentAmount = document.getElementsByTagName('tr')[15].getElementsByTagName('td')[1].textContent;" +
                            "var paymentDate = document.getElementsByTagName('tr')[16].getElementsByTagName('td')[1].textContent;" +
                            "var paymentMode = document.getElementsByTagName('tr')[17].getElementsByTagName('td')[1].textContent;" +
                            "window.HtmlViewer.setAllData('" + jsConsumerID + "'" +
                            ",name" +
                            ",billDate" +
                            ",dueDate" +
                            ",presentReading" +
                            ",pastReading" +
                            ",consumptionUnit" +
                            ",billAmount" +
                            ",billDownloadLink" +
                            ",paymentAmount" +
                            ",paymentDate" +
                            ",paymentMode" +
                            ");" +
                            "javascript:alert('" +jsConsumerID+"');" +
                            "})()");
                }
            }
        });
    }

    public void getDetails() {
        // Clearing the flag here is what re-enables injection in onPageFinished for the newly
        // loaded page.
        this.isLoaded = false;
        this.webView.clearHistory();
        this.webView.loadUrl("https://www.pgvcl.com/consumer/billview/index.php");
    }
    public void setIsLoadede() {
        this.isLoaded = true;
    }
    /**
     * Tells whether the keyboard is up after showSoftInput: RESULT_UNCHANGED_SHOWN when it already
     * was, RESULT_SHOWN when this call itself brought it up.
     */
    public boolean isSoftKeyboardShown(InputMethodManager imm, View v) {
        // With a null handler the result is delivered on whatever thread sends it, so the waiting
        // UI thread can still see it.
        IMMResult result = new IMMResult();
        imm.showSoftInput(v, 0, result);
        // If no result arrives within the wait, this stays -1 and the method returns false,
        // leaving the keyboard untouched.
        int res = result.getResult();
        return ((res == InputMethodManager.RESULT_UNCHANGED_SHOWN) || (res == InputMethodManager.RESULT_SHOWN));
    }
}
