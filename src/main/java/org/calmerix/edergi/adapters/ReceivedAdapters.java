/*
 * Shows a paged list of received issues in a RecyclerView, where each row is an issue card unless
 * it is the last row while the loading flag is set, which then shows a spinner or a retry message.
 * onBindViewHolder reads a per-issue SharedPreferences file, named after the third piece of the
 * PDF path, to choose between the oku label that opens PDFViewActivity and the indir label that
 * starts a DownloadTask, which is handed this adapter. The list belongs to the caller and is
 * changed in place through add and clearItems, while showRetry switches the last row between
 * spinner and error text.
 */
package org.calmerix.edergi.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.PDFViewActivity;
import org.calmerix.edergi.models.ReceivedData;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DownloadTask;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class ReceivedAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts false; getItemViewType turns the last position into the loading row only while this
     * is true.
     */
    private boolean isLoadingAdded = false;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Held by reference to the caller's list, so add and clearItems change the caller's data too.
     */
    private ArrayList<ReceivedData.ReceivedList> receivedLists;
    private Context context;
    /**
     * Text for the error row; it stays null until showRetry passes a message, and while it is null
     * the row falls back to R.string.error_msg_unknown.
     */
    private String errorMsg;
    /**
     * When true the loading row shows the error layout instead of the progress bar; only showRetry
     * sets it.
     */
    private boolean retryPageLoad = false;

    public ReceivedAdapters(ArrayList<ReceivedData.ReceivedList> receivedLists, Context context) {
        this.receivedLists = receivedLists;
        this.context = context;
    }

    /**
     * Inflates items_received for ITEM and item_progress for LOADING; getItemViewType returns only
     * these two values, so the null fallback is not reached through it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.items_received, parent, false);
                viewHolder = new ItemVH(v1);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The element is fetched before the type switch, so even the loading row needs a real
        // entry at the last index.
        final ReceivedData.ReceivedList receivedList = receivedLists.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;
                String pdfName = receivedList.getPdf();
                // The PDF path is split on "/" and its third piece names the preference file: for
                // "/uploads/123.pdf" the pieces are "", "uploads", "123.pdf", so pdfIdSemi is
                // "123.pdf". A path with fewer than three pieces throws
                // ArrayIndexOutOfBoundsException.
                String[] semi = pdfName.split("/");
                String pdfIdSemi = semi[2];
                SharedPreferences preferences = context.getSharedPreferences(pdfIdSemi.toString(), 0);
                // Only a stored "id" equal to pdfIdSemi selects oku and the PDFViewActivity path;
                // any other value, including the empty default, selects indir and a download.
                final String id = preferences.getString("id", "");
                if (id.equals(pdfIdSemi.toString())) {
                    itemVH.txt_download.setText(context.getString(R.string.oku));
                    itemVH.txt_fiyat.setText(context.getString(R.string.oku));
                } else {
                    itemVH.txt_download.setText(context.getString(R.string.indir));
                    itemVH.txt_fiyat.setText(context.getString(R.string.indir));
                }
                // Only the row at adapter position 0 shows the satınal block and every other row
                // shows rl_fiyat; both branches set both views because holders are reused across
                // positions.
                if (holder.getAdapterPosition() == 0) {
                    itemVH.rl_fiyat.setVisibility(View.GONE);
                    itemVH.satınal.setVisibility(View.VISIBLE);
                } else {
                    itemVH.satınal.setVisibility(View.GONE);
                    itemVH.rl_fiyat.setVisibility(View.VISIBLE);
                }
                // The thumbnail URL is the base from R.string.url with the item's thumb path
                // appended.
                Picasso.with(context).load(context.getString(R.string.url) + receivedList.getThumb()).into(itemVH.img_);
                itemVH.txt_title.setText(receivedList.getName());
                itemVH.txt_date.setText(receivedList.getRelDate());

                itemVH.rv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty login id is sent as "-1", so DetailActivity always receives a
                        // memberId extra.
                        SharedPreferences preferences = context.getSharedPreferences("login", 0);
                        String memberId = preferences.getString("id", "");
                        Intent intent = new Intent(context, DetailActivity.class);
                        if (memberId.toString().equals("")) {
                            intent.putExtra("memberId", "-1");
                        } else {
                            intent.putExtra("memberId", memberId);
                        }
                        // The purchase flag travels as a string such as "true", and the item id
                        // goes under the key "ıd".
                        intent.putExtra("isPurchased", String.valueOf(receivedList.getPurchased()));
                        intent.putExtra("ıd", receivedList.getId());
                        context.startActivity(intent);
                    }
                });
                // The listeners below capture id and finalPdfId as they were at bind time, so a
                // click keeps acting on those values until the row is bound again.
                final String finalPdfId = pdfIdSemi;

                itemVH.satınal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no connection reported by Connectivity.isConnected the click does
                        // nothing, even for an issue whose stored id matches.
                        boolean connectivity = Connectivity.isConnected(context);
                        if (connectivity) {
                            if (id.equals(finalPdfId)) {
                                Intent intent = new Intent(context, PDFViewActivity.class);
                                intent.putExtra("pdf", finalPdfId);
                                context.startActivity(intent);
                            } else {
                                // DownloadTask receives the full URL built from R.string.url, the
                                // row's progress bar, every field of the item and this adapter;
                                // the last two arguments are null here.
                                new DownloadTask(context, itemVH.progressBar, (context.getString(R.string.url) + receivedList.getPdf()), String.valueOf(receivedList.getId()), receivedList.getProductId(), receivedList.getName(), receivedList.getRelDate(), receivedList.getThumb(), receivedList.getPrice(), receivedList.getBrandId(), receivedList.getAdditId(), receivedList.getPdf(), receivedList.getActive(), receivedList.getBrandName(), receivedList.getAdditName(), receivedList.getPurchased(), receivedList.getSubs(), receivedList.getEndDate(), ReceivedAdapters.this, null, null);
                            }
                        }
                    }
                });

                // Behaves like the satınal click, except that starting a download also depends on
                // the "sonuc" value in the "switch" preferences.
                itemVH.txt_fiyat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean connectivity = Connectivity.isConnected(context);
                        if (connectivity) {
                            if (id.equals(finalPdfId)) {
                                Intent intent = new Intent(context, PDFViewActivity.class);
                                intent.putExtra("pdf", finalPdfId);
                                context.startActivity(intent);
                            } else {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("switch", 0);
                                String sonuc = sharedPreferences.getString("sonuc", "");
                                // Wi-Fi only download when the setting is on
                                if (!sonuc.equals("") && sonuc != null && !sonuc.equals("false")) {
                                    // Any stored sonuc other than empty or "false" counts as on;
                                    // then the download starts only if the Wi-Fi network reports
                                    // connected, otherwise a toast with R.string.wifi is shown.
                                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                                        new DownloadTask(context, itemVH.progressBar, (context.getString(R.string.url) + receivedList.getPdf()), String.valueOf(receivedList.getId()), receivedList.getProductId(), receivedList.getName(), receivedList.getRelDate(), receivedList.getThumb(), receivedList.getPrice(), receivedList.getBrandId(), receivedList.getAdditId(), receivedList.getPdf(), receivedList.getActive(), receivedList.getBrandName(), receivedList.getAdditName(), receivedList.getPurchased(), receivedList.getSubs(), receivedList.getEndDate(), ReceivedAdapters.this, null, null);
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.wifi), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // With the setting empty or "false", the download starts on
                                    // any connection.
                                    new DownloadTask(context, itemVH.progressBar, (context.getString(R.string.url) + receivedList.getPdf()), String.valueOf(receivedList.getId()), receivedList.getProductId(), receivedList.getName(), receivedList.getRelDate(), receivedList.getThumb(), receivedList.getPrice(), receivedList.getBrandId(), receivedList.getAdditId(), receivedList.getPdf(), receivedList.getActive(), receivedList.getBrandName(), receivedList.getAdditName(), receivedList.getPurchased(), receivedList.getSubs(), receivedList.getEndDate(), ReceivedAdapters.this, null, null);
                                }
                            }
                        }
                    }
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // With retryPageLoad set, the error layout replaces the spinner and shows
                // errorMsg, or R.string.error_msg_unknown when no message has been given yet.
                if (retryPageLoad) {
                    loadingVH.mErrorLayout.setVisibility(View.VISIBLE);
                    loadingVH.mProgressBar.setVisibility(View.GONE);

                    loadingVH.mErrorTxt.setText(
                            errorMsg != null ?
                                    errorMsg :
                                    context.getString(R.string.error_msg_unknown));

                } else {
                    loadingVH.mErrorLayout.setVisibility(View.GONE);
                    loadingVH.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Appends one item and redraws the whole list through notifyDataSetChanged rather than an
     * insert notice.
     */
    public void add(ReceivedData.ReceivedList receivedList) {
        receivedLists.add(receivedList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return receivedLists == null ? 0 : receivedLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items and isLoadingAdded true, position 4 is LOADING and positions 0 to 3 are
        // ITEM; with the flag false every position is ITEM.
        return (position == receivedLists.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Empties the caller's list and notifies even when it was already empty, so the view always
     * redraws.
     */
    public void clearItems() {
        if (receivedLists.size() > 0) {
            receivedLists.clear();
        }
        notifyDataSetChanged();
    }


    /**
     * Holder for an issue card; the ids end in _received and come from the items_received layout.
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        public WideImageView img_;
        public TextView txt_date;
        public TextView txt_title;
        public RelativeLayout satınal, rl_fiyat, rv_click;
        public TextView txt_fiyat, txt_download;
        public ProgressBar progressBar;

        public ItemVH(View itemView) {
            super(itemView);
            img_ = (WideImageView) itemView.findViewById(R.id.img__received);
            // The text views are cast to TWTextView, so the layout must hold TWTextView at these
            // ids or the cast throws ClassCastException.
            txt_date = (TWTextView) itemView.findViewById(R.id.txt_date_received);
            txt_title = (TWTextView) itemView.findViewById(R.id.txt_title_received);
            satınal = (RelativeLayout) itemView.findViewById(R.id.satınal_received);
            rl_fiyat = (RelativeLayout) itemView.findViewById(R.id.rl_fiyat_received);
            txt_fiyat = (TWTextView) itemView.findViewById(R.id.txt_fiyat_received);
            rv_click = (RelativeLayout) itemView.findViewById(R.id.rv_click_received);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
            txt_download = (TWTextView) itemView.findViewById(R.id.textview_download);
        }
    }

    /**
     * Holder for the loading row; it handles clicks on both the retry button and the whole error
     * layout.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        public LoadingVH(View itemView) {
            super(itemView);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Either view calls showRetry(false, null), which hides the error and brings back the
            // spinner; no page request is made here, and the null message keeps the last errorMsg.
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    showRetry(false, null);
                    break;
            }
        }
    }

    /**
     * Sets the flag, asks the last position to rebind, and stores errorMsg only when it is not
     * null; for example showRetry(true, "Timeout") followed by showRetry(false, null) leaves
     * errorMsg as "Timeout".
     */
    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(receivedLists.size() - 1);
        if (errorMsg != null) this.errorMsg = errorMsg;
    }
}
