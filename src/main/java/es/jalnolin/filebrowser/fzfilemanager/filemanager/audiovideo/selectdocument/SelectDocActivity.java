/*
 * Shows seven document category tiles and opens DocPreviewActivity for the tapped one, passing a
 * type_doc label and the IS_HIDDEN flag this activity received. A banner ad is requested when the
 * screen is created and is shown only once it loads.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.audiovideo.selectdocument;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import es.jalnolin.filebrowser.fzfilemanager.R;

public class SelectDocActivity extends AppCompatActivity{

    private LinearLayout docXls,docPdf,docTxt,docXml,docHtml,docMore,docWord;
    AdView mAdView;
    /**
     * Forwarded unchanged to every preview screen; stays false when the launching intent lacks the
     * extra.
     */
    private boolean isHidden=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_select_doc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.doc);
        // getBooleanExtra returns the default false when the extra is absent, and any exception
        // here also leaves isHidden false.
        try {
            isHidden=getIntent().getBooleanExtra("IS_HIDDEN",false);
        }catch (Exception e){
            e.printStackTrace();
        }
        docXls=(LinearLayout)findViewById(R.id.doc_xls);
        docPdf=(LinearLayout)findViewById(R.id.doc_pdf);
        docTxt=(LinearLayout)findViewById(R.id.doc_txt);
        docXml=(LinearLayout)findViewById(R.id.doc_xml);
        docHtml=(LinearLayout)findViewById(R.id.doc_html);
        docMore=(LinearLayout)findViewById(R.id.doc_more);
        docWord=(LinearLayout)findViewById(R.id.doc_word);
        // All tiles share one listener that tells them apart by view id.
        docXls.setOnClickListener(onClickListener);
        docPdf.setOnClickListener(onClickListener);
        docTxt.setOnClickListener(onClickListener);
        docXml.setOnClickListener(onClickListener);
        docHtml.setOnClickListener(onClickListener);
        docMore.setOnClickListener(onClickListener);
        docWord.setOnClickListener(onClickListener);
        intitAds();
    }
    /**
     * Requests a banner; the listener shows it when an ad loads and sets it to GONE when loading
     * fails, so a failed request takes up no space in the layout.
     */
    void intitAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar up arrow behaves like the back button and returns to the previous screen.
        if (id == android.R.id.home) {
              onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Created by the field initializer, which runs before onCreate, so it is already set when the
     * tiles register it. Each case puts a fixed label that the preview screen reads as type_doc; a
     * view with any other id starts nothing.
     */
    View.OnClickListener onClickListener=(view -> {
        Intent intent=new Intent(this,DocPreviewActivity.class);
        switch (view.getId()){

            case R.id.doc_xls:
                intent.putExtra("type_doc","Xls");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_pdf:
                intent.putExtra("type_doc","Pdf");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_txt:
                intent.putExtra("type_doc","Txt");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_xml:
                intent.putExtra("type_doc","Xml");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_html:
                intent.putExtra("type_doc","Html");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_more:
                intent.putExtra("type_doc","More Document");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
            case R.id.doc_word:
                intent.putExtra("type_doc","Word");
                intent.putExtra("IS_HIDDEN",isHidden);
                startActivity(intent);
                break;
        }
    });
}
