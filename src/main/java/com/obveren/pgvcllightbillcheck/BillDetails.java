/*
 * Shows one bill's fields, read from intent extras that MyJavaScriptInterface fills under matching
 * keys. It then saves the consumer ID for BillCheck to prefill next time. The download button
 * opens a fetch URL built from that ID in a browser.
 */
package com.obveren.pgvcllightbillcheck;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BillDetails extends AppCompatActivity {

    /**
     * nameTxt and name_txt both show the name extra.
     */
    TextView nameTxt, consumerIDtxt, billDateTxt, dueDateTxt, presentReadingtxt, pastReadingtxt, consuptionUnitTxt,
                billAmountTxt, paymentAmountTxt, paymentDateTxt, paymentModeTxt,name_txt;
    Button  downloadBtn;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        nameTxt = findViewById(R.id.nameTxt);
        consumerIDtxt = findViewById(R.id.consumerIDtxt);
        billDateTxt = findViewById(R.id.billDateTxt);
        dueDateTxt = findViewById(R.id.dueDateTxt);
        presentReadingtxt = findViewById(R.id.presentReadingtxt);
        pastReadingtxt = findViewById(R.id.pastReadingtxt);
        consuptionUnitTxt = findViewById(R.id.consuptionUnitTxt);
        billAmountTxt = findViewById(R.id.billAmountTxt);
        paymentAmountTxt = findViewById(R.id.paymentAmountTxt);
        paymentDateTxt = findViewById(R.id.paymentDateTxt);
        paymentModeTxt = findViewById(R.id.paymentModeTxt);
        name_txt = findViewById(R.id.name);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Declared final because the download listener captures it.
        final String id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        // Each key must match the one MyJavaScriptInterface uses, spelling included, for example
        // consuptionUnitTxt; a missing key yields null.
        String billDateTxtString = getIntent().getStringExtra("billDateTxt");
        String dueDateTxtString = getIntent().getStringExtra("dueDateTxt");
        String presentReadingTxtString = getIntent().getStringExtra("presentReadingtxt");
        String pastReadingTxtString = getIntent().getStringExtra("pastReadingtxt");
        String consuptionUnitTxtString = getIntent().getStringExtra("consuptionUnitTxt");
        String billAmountTxtString = getIntent().getStringExtra("billAmountTxt");
        String paymentAmountTxtString = getIntent().getStringExtra("paymentAmountTxt");
        String paymentDateTxtString = getIntent().getStringExtra("paymentDateTxt");
        String paymentModeTxtString = getIntent().getStringExtra("paymentModeTxt");

        consumerIDtxt.setText(id);
        nameTxt.setText(name);
        name_txt.setText(name);
        billAmountTxt.setText(billAmountTxtString);
        billDateTxt.setText(billDateTxtString);
        dueDateTxt.setText(dueDateTxtString);
        presentReadingtxt.setText(presentReadingTxtString);
        pastReadingtxt.setText(pastReadingTxtString);
        consuptionUnitTxt.setText(consuptionUnitTxtString);
        paymentAmountTxt.setText(paymentAmountTxtString);
        paymentDateTxt.setText(paymentDateTxtString);
        paymentModeTxt.setText(paymentModeTxtString);

        // Each visit overwrites the saved number, and apply writes it asynchronously; a null id
        // removes the key, so BillCheck falls back to an empty string.
        SharedPreferences.Editor editor =  getSharedPreferences("saved", MODE_PRIVATE).edit();
        editor.putString("consumer_no", id);
        editor.apply();
        downloadBtn = findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The id is appended as the query value.
                String url = "https://pdf-fetch.example/index.php?id=" + id;

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Pins the view intent to the com.android.chrome package first.
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            intent.setPackage(null);
                            startActivity(intent);
                        }
            }
        });
    }
}
