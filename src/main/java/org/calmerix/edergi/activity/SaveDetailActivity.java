/*
 * Shows one locally saved item from the Realm store and lets the user remove it. onCreate opens
 * the default Realm, reads an integer id from the launching intent, queries SaveNews rows with
 * that id and passes each to listItems. listItems fills the title, date, thumbnail and a
 * purchase-state label, and wires the star button to delete that row. The single Realm instance
 * opened in onCreate is used by the delete handler and closed in onDestroy.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import org.calmerix.edergi.R;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.utils.TouchImageView;

public class SaveDetailActivity extends Activity {
    private TouchImageView img_;
    private TextView txt_date, txt_title,txt_pursh;
    private ImageButton back,saveButton;
    private int id;
    private RelativeLayout satınal;
    private Realm realm;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        realm = Realm.getDefaultInstance();
        progressBar= (ProgressBar)findViewById(R.id.progress_detail);
        back = (ImageButton) findViewById(R.id.back_detail);
        saveButton = (ImageButton)findViewById(R.id.save_icon);
        img_ = (TouchImageView) findViewById(R.id.img_detail);
        txt_date = (TextView) findViewById(R.id.txt_date_detail);
        txt_title = (TextView) findViewById(R.id.txt_title_detail);
        satınal = (RelativeLayout) findViewById(R.id.satınal_detail);
        txt_pursh = (TextView) findViewById(R.id.txt_pursh);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or getExtras returns null here. The key is
        // spelled "ıd" with a dotless ı and must match the sender exactly; a missing key yields 0.
        id = extras.getInt("ıd");
        if (String.valueOf(id) != null) {
            // The filled star marks the item as currently saved; the delete handler swaps it back
            // to the white star.
            saveButton.setImageResource(R.drawable.star);
            RealmResults<SaveNews> detailList = realm.where(SaveNews.class)
                    .equalTo("id", id)
                    .findAll();
            // An id normally matches one row, but each match is passed to listItems in turn, so
            // the last row decides the texts, image and click listener.
            for(int i=0; i<detailList.size();i++) {
                listItems(detailList.get(i));


            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


    }

    private void listItems(final SaveNews saveNews) {
        // One of three label texts is chosen: not purchased, purchased with no stored "id", or
        // purchased with a stored "id".
        if (saveNews.getPurchased()==true) {
            // The preferences file name comes from the pdf path: "pdf/" becomes "/" and then every
            // "/" is removed, so "pdf/abc.pdf" gives "abc.pdf".
            SharedPreferences pref = getSharedPreferences(saveNews.getPdf().replace("pdf/", "/").replace("/", ""), 0);
            String id = pref.getString("id", "");
            if (id.equals("")) {

                txt_pursh.setText("İndir");
            } else {
                txt_pursh.setText("Oku");
            }
        }else{
            txt_pursh.setText("Satın Al");

        }
              // The thumbnail URL is the url string resource with the thumb path appended, so
              // thumb must be relative to that base.
              Picasso.with(this)
                      .load(getString(R.string.url)+saveNews.getThumb())
                      .into(img_);
                    txt_title.setText(saveNews.getName());
                    txt_date.setText(saveNews.getRelDate());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realm only allows deletes inside a write transaction. saveNews is a managed
                // object from the query, and after deleteFromRealm it must not be read again,
                // which is why the activity leaves straight away.
                realm.beginTransaction();
                saveNews.deleteFromRealm();
                realm.commitTransaction();
                saveButton.setImageResource(R.drawable.starwhite);
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with getDefaultInstance in onCreate; the delete handler needs the instance open
        // until this point.
        realm.close();
    }
}
