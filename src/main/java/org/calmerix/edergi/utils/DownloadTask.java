/*
 * The public constructor chooses one adapter and chains to the protected one, which
 * DownloadActivity uses with a label instead. The protected constructor calls execute() itself, so
 * building the object is what starts the download. doInBackground streams the response to a file.
 * onPostExecute, back on the UI thread, writes the preferences marker and the Realm row and
 * updates the label or adapter. The fields are set once and only read afterwards.
 */
package org.calmerix.edergi.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.realm.Realm;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.DateAdapters;
import org.calmerix.edergi.adapters.PaginationAdapter;
import org.calmerix.edergi.adapters.ReceivedAdapters;
import org.calmerix.edergi.models.ArchiveModels;

/**
 * Downloads an issue's PDF from url into the app's files folder (getFilesDir()), under the PDF's
 * own name: the third "/" segment of pdf. Then it marks the issue downloaded (the preferences
 * named by that file name get "id" = the name) and puts an ArchiveModels row with the given fields
 * into Realm. The progress bar shows meanwhile; afterwards the label reads "Oku" or the adapter
 * given (whichever is not null) is refreshed. A failed download shows the error dialog and
 * records nothing. It starts itself.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final TextView label;
    private final ProgressBar progressBar;
    /**
     * Only one adapter is kept, whichever the public constructor picked.
     */
    private final RecyclerView.Adapter adapter;
    /**
     * fileName is derived once from pdf in the constructor and used for both the file and the
     * preferences name.
     */
    private final String url, id, productId, name, relDate, thumb, pdf, brandName, additName, endDate, fileName;
    private final Float price;
    private final Integer brandId, additId, active;
    private final Boolean purchased, subs;

    public DownloadTask(Context context, ProgressBar progressBar, String url, String id, String productId,
                        String name, String relDate, String thumb, Float price, Integer brandId,
                        Integer additId, String pdf, Integer active, String brandName, String additName,
                        Boolean purchased, Boolean subs, String endDate, ReceivedAdapters receivedAdapters,
                        DateAdapters dateAdapters, PaginationAdapter paginationAdapter) {
        // Picks received first, then date, then pagination: received null and date set gives the
        // date adapter, and pagination is ignored. If all three are null, adapter is null, and
        // with label null nothing on screen is refreshed.
        this(context, null, progressBar, url, id, productId, name, relDate, thumb, price, brandId, additId,
                pdf, active, brandName, additName, purchased, subs, endDate,
                receivedAdapters != null ? receivedAdapters : dateAdapters != null ? dateAdapters : paginationAdapter);
    }

    protected DownloadTask(Context context, TextView label, ProgressBar progressBar, String url, String id,
                           String productId, String name, String relDate, String thumb, Float price,
                           Integer brandId, Integer additId, String pdf, Integer active, String brandName,
                           String additName, Boolean purchased, Boolean subs, String endDate,
                           RecyclerView.Adapter adapter) {
        this.context = context;
        this.label = label;
        this.progressBar = progressBar;
        this.url = url;
        this.id = id;
        this.productId = productId;
        this.name = name;
        this.relDate = relDate;
        this.thumb = thumb;
        this.price = price;
        this.brandId = brandId;
        this.additId = additId;
        this.pdf = pdf;
        this.active = active;
        this.brandName = brandName;
        this.additName = additName;
        this.purchased = purchased;
        this.subs = subs;
        this.endDate = endDate;
        this.adapter = adapter;
        // pdf needs at least three "/" parts. For example, "/uploads/issue.pdf" splits into "",
        // "uploads" and "issue.pdf", giving "issue.pdf". With fewer parts this throws
        // ArrayIndexOutOfBoundsException, and a null pdf throws NullPointerException.
        fileName = pdf.split("/")[2];
        // Runs only after every field is set. An AsyncTask executes once, so each download needs a
        // new object, and it must be built on the main thread.
        execute();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work starts.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 counts as failure before any file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                // FileOutputStream truncates, so a second download of the same PDF overwrites the
                // first copy.
                OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the stream and may fill less than the 8192-byte
                // buffer, so only count bytes are written each time.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
                return true;
            } finally {
                // Runs on the early false return as well as on success.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Network and file errors both become false, which the UI thread turns into the error
            // dialog.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // Hidden whether or not the download worked.
        progressBar.setVisibility(View.GONE);
        if (!saved) {
            DialogUtil.showErrorDialog(context, context.getString(R.string.servisHatası));
            return;
        }
        // Mode 0 is private. commit writes synchronously on the UI thread.
        context.getSharedPreferences(fileName, 0).edit().putString("id", fileName).commit();
        Realm realm = Realm.getDefaultInstance();
        // Realm writes need an open transaction, so every setter below must run between begin and
        // commit.
        realm.beginTransaction();
        ArchiveModels archive = realm.createObject(ArchiveModels.class);
        // id must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        archive.setId(Integer.valueOf(id));
        archive.setProductId(productId);
        archive.setName(name);
        archive.setRelDate(relDate);
        archive.setThumb(thumb);
        archive.setPrice(price);
        archive.setBrandId(brandId);
        archive.setAdditId(additId);
        archive.setPdf(pdf);
        archive.setActive(active);
        archive.setBrandName(brandName);
        archive.setAdditName(additName);
        archive.setPurchased(purchased);
        archive.setSubs(subs);
        archive.setEndDate(endDate);
        realm.commitTransaction();
        // Releases the instance taken from getDefaultInstance above.
        realm.close();
        // DownloadActivity passes only a label and the public constructor passes only an adapter,
        // so in practice just one of these two branches runs.
        if (label != null) {
            label.setText(context.getString(R.string.oku));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
