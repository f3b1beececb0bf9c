/*
 * Opens the PDF once in onCreate into a PdfRenderer that lives as long as the activity, and
 * onDestroy closes it. showPage is the only place that renders, so the page index, the image and
 * the page label always change together. Both arrow listeners go through showPage, and each one
 * checks the index against 0 and pageCount - 1 before it calls it.
 */
package org.calmerix.edergi.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.calmerix.edergi.R;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.TouchImageView;

/**
 * Shows a downloaded issue, the file named by the "pdf" extra in the app's files folder (where
 * DownloadTask saves it), one page at a time at the screen's width; the arrows turn the pages and
 * a pinch zooms.
 */
public class PDFViewActivity extends AppCompatActivity {
    /**
     * Null when opening failed, which is why onDestroy checks it before closing.
     */
    private PdfRenderer renderer;
    private TouchImageView pageView;
    private TextView pageNumber;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        pageView = (TouchImageView) findViewById(R.id.pdf_page);
        pageNumber = (TextView) findViewById(R.id.pdf_page_number);
        try {
            // Resolved against getFilesDir, so the extra must name a file inside the app's private
            // files folder.
            File file = new File(getFilesDir(), getIntent().getStringExtra("pdf"));
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            DialogUtil.showErrorDialog(this, getString(R.string.unknown_error_occured));
            // Returning here leaves renderer null and attaches no arrow listeners, so the screen
            // shows the error dialog and nothing else.
            return;
        }
        // The first page is drawn before the listeners exist; index is 0 from here on until an
        // arrow moves it.
        showPage(0);
        findViewById(R.id.pdf_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    showPage(index - 1);
                }
            }
        });
        findViewById(R.id.pdf_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page: with 5 pages, index 4 is the end because 4 < 4 fails.
                if (index < renderer.getPageCount() - 1) {
                    showPage(index + 1);
                }
            }
        });
    }

    private void showPage(int i) {
        // Stored first, so the arrow bounds checks measure from the page now on screen.
        index = i;
        PdfRenderer.Page page = renderer.openPage(i);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio in integer math: a 1080-pixel screen and a 595
        // x 842 page give 1080 * 842 / 595 = 1528 rows.
        Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
        // A new bitmap starts transparent, so filling it white gives a paper background wherever
        // the PDF draws nothing.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // A renderer allows one open page at a time, so the page is closed as soon as it is drawn,
        // before another showPage can open the next.
        page.close();
        pageView.setImageBitmap(bitmap);
        // Shown 1-based: index 0 of a 12-page file reads "1 / 12".
        pageNumber.setText((i + 1) + " / " + renderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The renderer closes the file with it.
        if (renderer != null) {
            renderer.close();
        }
    }
}
