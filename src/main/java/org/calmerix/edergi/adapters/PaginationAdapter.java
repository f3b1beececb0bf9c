/*
 * Binds a list of AdaptersModel entries to RecyclerView rows showing a thumbnail, title, date and
 * an action label. The label is R.string.satınal, R.string.indir, R.string.oku or the price,
 * chosen from the item's purchase flag and a per-file SharedPreferences entry. Click handlers read
 * that label back to decide whether to open DetailActivity, LoginActivity or PDFViewActivity, or
 * to start a DownloadTask under a wifi-only preference. The last row can instead be a footer
 * showing a progress bar or an error with retry, driven by isLoadingAdded, retryPageLoad and
 * errorMsg, which showRetry updates.
 */
package org.calmerix.edergi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import java.util.List;

import org.calmerix.edergi.R;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.PDFViewActivity;
import org.calmerix.edergi.models.AdaptersModel;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.DownloadTask;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class PaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a content row; getItemViewType returns it for every position except a footer.
     */
    private static final int ITEM = 0;
    /**
     * View type for the footer row, which shows either a spinner or an error message with a retry
     * button.
     */
    private static final int LOADING = 1;
    private List<AdaptersModel> results;
    /**
     * Used for string resources, SharedPreferences, Picasso and starting every activity the rows
     * open.
     */
    private Activity context;
    /**
     * When true, the last index of results is drawn as the LOADING footer instead of a content
     * row.
     */
    private boolean isLoadingAdded = false;
    /**
     * When true, the footer shows its error layout instead of the progress bar.
     */
    private boolean retryPageLoad = false;
    /**
     * Last non-null message given to showRetry; the footer falls back to
     * R.string.error_msg_unknown while it is null.
     */
    private String errorMsg;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * appear once a notify call is made.
     */
    public PaginationAdapter(Activity context, ArrayList<AdaptersModel> results) {
        this.context = context;
        this.results = results;
    }

    public List<AdaptersModel> getResults() {
        return results;
    }

    /**
     * Swaps the backing list without any notify call, so the caller must notify for the
     * RecyclerView to redraw.
     */
    public void setResults(List<AdaptersModel> results) {
        this.results = results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than ITEM or LOADING, but getItemViewType only returns
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v1 = inflater.inflate(R.layout.item_newspaper, parent, false);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the view type is checked, so the footer position also needs a model at
        // that index.
        final AdaptersModel result = results.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;
                // Only the first row shows the satınal panel and every other row shows rl_fiyat,
                // so each row has exactly one of these two action targets visible.
                if (holder.getAdapterPosition() == 0) {
                    itemVH.rl_fiyat.setVisibility(View.GONE);
                    itemVH.satınal.setVisibility(View.VISIBLE);
                } else {
                    itemVH.satınal.setVisibility(View.GONE);
                    itemVH.rl_fiyat.setVisibility(View.VISIBLE);
                }
                String[] pdf_;
                // The pdf path is split on "/" and index 2 is used, so "/a/b.pdf" gives "", "a",
                // "b.pdf" and the preferences file is named "b.pdf"; a path with fewer segments
                // throws here.
                pdf_ = result.getPdf().split("/");
                SharedPreferences file = context.getSharedPreferences(pdf_[2].toString(), 0);

                // An empty "id" in that per-file preferences file is what makes a purchased item
                // show R.string.indir rather than R.string.oku.
                String pdf_control = file.getString("id", "");
                // The labels set here drive the click handlers below, which compare the displayed
                // text against these same string resources, so changing a label changes the
                // action.
                if (result.getPurchased()) {
                    if (pdf_control.equals("")) {
                        itemVH.txt_nws_pursh.setText(context.getString(R.string.indir));
                        itemVH.txt_fiyat.setText(context.getString(R.string.indir));
                    } else {
                        itemVH.txt_nws_pursh.setText(context.getString(R.string.oku));
                        itemVH.txt_fiyat.setText(context.getString(R.string.oku));
                    }
                } else {
                    // Unpurchased items show the price only in txt_fiyat, while txt_nws_pursh
                    // shows R.string.satınal.
                    itemVH.txt_fiyat.setText(String.valueOf(result.getPrice()));
                    itemVH.txt_nws_pursh.setText(context.getString(R.string.satınal));
                }
                // The thumbnail URL is R.string.url joined directly with the model's thumb path.
                Picasso.with(context)
                        .load(context.getString(R.string.url) + result.getThumb())
                        .into(itemVH.img_);
                itemVH.txt_title.setText(result.getName());
                itemVH.txt_date.setText(result.getRelDate());
                // A tap on the row body opens DetailActivity even when no one is logged in,
                // sending "-1" as memberId when the "login" preferences hold no "id".
                itemVH.rv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences file = context.getSharedPreferences("login", 0);
                        String userId = file.getString("id", "");
                        Intent mIntent = new Intent(context, DetailActivity.class);
                        if (userId.toString().equals(""))
                            mIntent.putExtra("memberId", "-1");
                        else mIntent.putExtra("memberId", userId);
                        mIntent.putExtra("ıd", result.getId());
                        mIntent.putExtra("isPurchased", String.valueOf(result.getPurchased()));
                        context.startActivity(mIntent);
                    }
                });
                // The action is picked from txt_fiyat's text: R.string.oku opens the viewer,
                // R.string.indir downloads, and anything else, meaning the price, goes to the
                // purchase flow.
                itemVH.rl_fiyat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemVH.txt_fiyat.getText().toString().equals(context.getString(R.string.oku))) {
                            String[] str;
                            str = result.getPdf().split("/");
                            Intent mIntent = new Intent(context, PDFViewActivity.class);
                            // Only the file-name segment is passed, the same index used above to
                            // name the preferences file.
                            mIntent.putExtra("pdf", str[2].toString());
                            context.startActivity(mIntent);
                        } else if (itemVH.txt_fiyat.getText().toString().equals(context.getString(R.string.indir))) {
                            // "sonuc" set means downloads are allowed over wifi only
                            SharedPreferences pref = context.getSharedPreferences("switch", 0);
                            String download_control = pref.getString("sonuc", "");
                            // Any stored value other than "" or "false" turns the wifi-only rule
                            // on.
                            if (!download_control.equals("") && download_control != null && !download_control.equals("false")) {
                                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                // Only the wifi network is checked, so mobile data does not
                                // satisfy the rule.
                                boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                                if (isWifiConn) {
                                    // The task gets the full download URL, every field of the
                                    // model, this row's progress bar and this adapter.
                                    new DownloadTask(context, itemVH.progressBar, context.getString(R.string.url) + result.getPdf(), String.valueOf(result.getId()), result.getProductId(), result.getName(), result.getRelDate(), result.getThumb(), result.getPrice(), result.getBrandId(), result.getAdditId(), result.getPdf(), result.getActive(),result.getBrandName(),result.getAdditName(), result.getPurchased(), result.getSubs(), result.getEndDate(), null, null, PaginationAdapter.this);
                                    // Rebinds every row right after the task is created.
                                    notifyDataSetChanged();
                                } else
                                    Toast.makeText(context, context.getString(R.string.wifi), Toast.LENGTH_SHORT).show();
                            } else {
                                new DownloadTask(context, itemVH.progressBar, context.getString(R.string.url) + result.getPdf(), String.valueOf(result.getId()), result.getProductId(), result.getName(), result.getRelDate(), result.getThumb(), result.getPrice(), result.getBrandId(), result.getAdditId(), result.getPdf(), result.getActive(),result.getBrandName(),result.getAdditName(), result.getPurchased(), result.getSubs(), result.getEndDate(), null, null, PaginationAdapter.this);
                                notifyDataSetChanged();
                            }
                        } else {
                            // The price branch requires login: with no stored "id" the user is
                            // sent to LoginActivity, and unlike the satınal panel there is no
                            // connectivity check before DetailActivity.
                            SharedPreferences file = context.getSharedPreferences("login", 0);
                            String userId = file.getString("id", "");

                            if (userId.equals("")) {
                                Intent i = new Intent(context, LoginActivity.class);
                                context.startActivity(i);
                            } else {

                                Intent mIntent = new Intent(context, DetailActivity.class);
                                mIntent.putExtra("memberId", userId);
                                mIntent.putExtra("ıd", result.getId());
                                mIntent.putExtra("isPurchased", String.valueOf(result.getPurchased()));
                                context.startActivity(mIntent);
                            }
                        }
                    }
                });

                // Same three-way choice as rl_fiyat, but it reads txt_nws_pursh and tests the
                // R.string.satınal label first.
                itemVH.satınal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemVH.txt_nws_pursh.getText().toString().equals(context.getString(R.string.satınal))) {
                            SharedPreferences file = context.getSharedPreferences("login", 0);
                            String userId = file.getString("id", "");
                            if (userId.equals("")) {
                                Intent i = new Intent(context, LoginActivity.class);
                                context.startActivity(i);
                            } else {
                                // DetailActivity opens only when Connectivity.isConnected reports
                                // a connection; otherwise the no-connection dialog is shown.
                                if (Connectivity.isConnected(context)) {
                                    Intent mIntent = new Intent(context, DetailActivity.class);
                                    mIntent.putExtra("memberId", userId);
                                    mIntent.putExtra("ıd", result.getId());
                                    mIntent.putExtra("isPurchased", String.valueOf(result.getPurchased()));
                                    context.startActivity(mIntent);
                                } else {
                                    DialogUtil.showNoInternetConnectionDialog(context, null);
                                }
                            }
                        } else if (itemVH.txt_nws_pursh.getText().toString().equals(context.getString(R.string.oku))) {
                            String[] str;
                            str = result.getPdf().split("/");
                            Intent mIntent = new Intent(context, PDFViewActivity.class);
                            mIntent.putExtra("pdf", str[2].toString());
                            context.startActivity(mIntent);
                        } else if (itemVH.txt_nws_pursh.getText().toString().equals(context.getString(R.string.indir))) {
                            // Applies the same wifi-only rule and download call as the rl_fiyat
                            // handler.
                            SharedPreferences pref = context.getSharedPreferences("switch", 0);
                            String download_control = pref.getString("sonuc", "");
                            if (!download_control.equals("") && download_control != null && !download_control.equals("false")) {
                                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                                if (isWifiConn) {
                                    new DownloadTask(context, itemVH.progressBar, context.getString(R.string.url) + result.getPdf(), String.valueOf(result.getId()), result.getProductId(), result.getName(), result.getRelDate(), result.getThumb(), result.getPrice(), result.getBrandId(), result.getAdditId(), result.getPdf(), result.getActive(),result.getBrandName(),result.getAdditName(), result.getPurchased(), result.getSubs(), result.getEndDate(), null, null, PaginationAdapter.this);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, context.getString(R.string.wifi), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                new DownloadTask(context, itemVH.progressBar, context.getString(R.string.url) + result.getPdf(), String.valueOf(result.getId()), result.getProductId(), result.getName(), result.getRelDate(), result.getThumb(), result.getPrice(), result.getBrandId(), result.getAdditId(), result.getPdf(), result.getActive(),result.getBrandName(),result.getAdditName(), result.getPurchased(), result.getSubs(), result.getEndDate(), null, null, PaginationAdapter.this);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;
                // retryPageLoad chooses between the error layout and the spinner, and a null
                // errorMsg falls back to R.string.error_msg_unknown.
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

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind method runs.
        return results == null ? 0 : results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 models and isLoadingAdded true, position 9 is LOADING and 0–8 are ITEM, so the
        // footer takes up a slot in results.
        return (position == results.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(AdaptersModel r) {
        results.add(r);
        // Notifies the whole data set rather than only the inserted position.
        notifyDataSetChanged();
    }

    public AdaptersModel getItem(int position) {
        return results.get(position);
    }

    /**
     * Sets the footer state and redraws only the last position, where the footer sits.
     */
    public void showRetry(boolean show, String errorMsg) {
        retryPageLoad = show;
        notifyItemChanged(results.size() - 1);
        // A null message keeps the one stored before, so showRetry(false, null) from the footer
        // leaves it in place.
        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    /**
     * Holds the row views; satınal and rl_fiyat are the two action panels, only one of which
     * onBindViewHolder makes visible.
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        private WideImageView img_;
        private TWTextView txt_date;
        private TWTextView txt_title;
        private RelativeLayout satınal;
        private RelativeLayout rl_fiyat;
        private TWTextView txt_fiyat;
        private RelativeLayout rv_click;
        private TWTextView txt_nws_pursh;
        /**
         * Per-row progress bar handed to DownloadTask when a download starts from this row.
         */
        private ProgressBar progressBar;

        public ItemVH(View itemView) {
            super(itemView);
            img_ = (WideImageView) itemView.findViewById(R.id.img_);
            txt_date = (TWTextView) itemView.findViewById(R.id.txt_date);
            txt_title = (TWTextView) itemView.findViewById(R.id.txt_title);
            satınal = (RelativeLayout) itemView.findViewById(R.id.satınal);
            rl_fiyat = (RelativeLayout) itemView.findViewById(R.id.rl_fiyat);
            txt_fiyat = (TWTextView) itemView.findViewById(R.id.txt_fiyat);
            rv_click = (RelativeLayout) itemView.findViewById(R.id.rv_click);
            txt_nws_pursh = (TWTextView) itemView.findViewById(R.id.txt_nws_pursh);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_download);
        }
    }

    /**
     * Footer holder; both the retry button and the error layout use this class as their click
     * listener.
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
            switch (v.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // Hides the error and shows the spinner again; nothing in this adapter
                    // requests a page here.
                    showRetry(false, null);
                    break;
            }
        }
    }
}
