package org.calmerix.edergi.utils;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * DownloadTask for the detail screen: label is the button that reads "Oku" once the PDF is saved.
 */
public class DownloadActivity extends DownloadTask {

    public DownloadActivity(Context context, TextView label, ProgressBar progressBar, String url, String id,
                            String productId, String name, String relDate, String thumb, Float price,
                            Integer brandId, Integer additId, String pdf, Integer active, String brandName,
                            String additName, Boolean purchased, Boolean subs, String endDate) {
        super(context, label, progressBar, url, id, productId, name, relDate, thumb, price, brandId, additId,
                pdf, active, brandName, additName, purchased, subs, endDate, null);
    }
}
