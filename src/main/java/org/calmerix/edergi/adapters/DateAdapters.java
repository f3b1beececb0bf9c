/*
 * Binds newspaper issue entries to RecyclerView rows and routes taps by each issue's purchase and
 * download state. A purchased issue shows read or download, depending on whether a
 * SharedPreferences file named after its PDF holds an "id". An unpurchased issue shows its price
 * and a buy label. The price area acts on the label it currently shows: read opens
 * PDFViewActivity, download starts a DownloadTask subject to the Wi-Fi-only setting, and any other
 * label sends the user to LoginActivity or DetailActivity depending on the stored login id. A
 * LOADING type marks the last row only while isLoadingAdded is true.
 */
package org.calmerix.edergi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.calmerix.edergi.R;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.LoginActivity;
import org.calmerix.edergi.activity.PDFViewActivity;
import org.calmerix.edergi.models.AdaptersModel;
import org.calmerix.edergi.models.NewspaperData;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.DownloadTask;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class DateAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The activity serves as the context for preferences, intents, Picasso, toasts and dialogs,
     * and DownloadTask receives it too.
     */
    private Activity context;
    private List<NewspaperData.NewsPaperList> results;

    public List<NewspaperData.NewsPaperList> getResults() {
        return results;
    }

    public void setResults(List<NewspaperData.NewsPaperList> results) {
        // Replaces the list reference without any notify call, so the caller must refresh
        // RecyclerView itself.
        this.results = results;
    }

    /**
     * These view type ids come from getItemViewType and pick the branch in both onCreateViewHolder
     * and onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * While true, the last position reports LOADING; with the initial false value every position
     * is ITEM.
     */
    private boolean isLoadingAdded = false;

    public DateAdapters(Activity context ,ArrayList<NewspaperData.NewsPaperList> newsPaperLists) {
        this.context = context;
        results = newsPaperLists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any type other than ITEM or LOADING, but getItemViewType
        // returns only those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                // The loading row inflates the same item_newspaper layout as a normal item, but
                // wraps it in LoadingVH, which binds nothing.
                View v2 = inflater.inflate(R.layout.item_newspaper, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.item_newspaper, parent, false);
        viewHolder = new ItemVH(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched before the type switch, so even a LOADING position must hold an
        // element in results.
        final NewspaperData.NewsPaperList result = results.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;

                // Only the top row shows the satınal button in place of the price area. Both
                // branches set both views so a rebound holder keeps no stale visibility.
                if (holder.getAdapterPosition() == 0) {
                    itemVH.rl_fiyat.setVisibility(View.GONE);
                    itemVH.satınal.setVisibility(View.VISIBLE);

                } else {
                    itemVH.satınal.setVisibility(View.GONE);
                    itemVH.rl_fiyat.setVisibility(View.VISIBLE);

                }

                // This is the same third-segment key as in the archive list: "/pdf/issue.pdf"
                // yields "issue.pdf". The path needs at least three segments or indexing throws.
                String[] link = result.getPdf().split("/");

                // A stored "id" under the PDF's name means the issue is already downloaded
                SharedPreferences sharedPreferences = context.getSharedPreferences(link[2].toString(), Context.MODE_PRIVATE);
                String downloadedId = sharedPreferences.getString("id", "");
                // Unpurchased issues put the price in txt_fiyat and the buy label on
                // txt_nws_pursh, and the click handlers below branch on those texts.
                if (result.getPurchased()) {
                    if (downloadedId.equals("")) {
                        itemVH.txt_nws_pursh.setText(context.getString(R.string.indir));
                        itemVH.txt_fiyat.setText(context.getString(R.string.indir));
                    } else {
                        itemVH.txt_nws_pursh.setText(context.getString(R.string.oku));
                        itemVH.txt_fiyat.setText(context.getString(R.string.oku));
                    }
                } else {
                    itemVH.txt_fiyat.setText(String.valueOf(result.getPrice()));
                    itemVH.txt_nws_pursh.setText(context.getString(R.string.satınal));
                }

                Picasso.with(context).load(context.getString(R.string.url) + result.getThumb()).into(itemVH.img_);
                itemVH.txt_title.setText(result.getName());
                itemVH.txt_date.setText(result.getRelDate());

                itemVH.rv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login id is read at tap time, and an empty id is sent to
                        // DetailActivity as "-1".
                        SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                        String memberId = sharedPreferences.getString("id", "");

                        Intent intent = new Intent(context, DetailActivity.class);

                        if (memberId.toString().equals("")) {
                            intent.putExtra("memberId", "-1");

                        } else {
                            intent.putExtra("memberId", memberId);
                        }

                        intent.putExtra("isPurchased", String.valueOf(result.getPurchased()));
                        intent.putExtra("ıd", result.getId());
                        context.startActivity(intent);
                    }
                });
                itemVH.rl_fiyat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The branch follows the text now shown on txt_fiyat, so these literals
                        // must match what the indir and oku resources display. A price or any
                        // other text falls through to the login or detail path at the end.
                        if (itemVH.txt_fiyat.getText().toString().equals("Oku")) {

                            // The third path segment again serves as the key that PDFViewActivity
                            // receives under "pdf".
                            String[] link=result.getPdf().split("/");

                            Intent intent = new Intent(context, PDFViewActivity.class);
                            intent.putExtra("pdf", link[2].toString());
                            context.startActivity(intent);
                        } else if (itemVH.txt_fiyat.getText().toString().equals("İndir")) {

                            // The Wi-Fi-only choice is kept as the string "sonuc" in the "switch"
                            // preferences file.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("switch", Context.MODE_PRIVATE);

                            String sonuc = sharedPreferences.getString("sonuc", "");

                            // When the Wi-Fi-only setting is on, download only over Wi-Fi
                            if (sonuc.equals("") || sonuc == null || sonuc.equals("false")) {
                                // The task gets the full URL, built from the url resource plus the
                                // relative PDF path, along with the issue's fields, the row's
                                // progress bar and this adapter. Three of its arguments are null.
                                new DownloadTask(context, itemVH.progressBar, context.getString(R.string.url) + result.getPdf(),
                                        String.valueOf(result.getId()), result.getProductId(), result.getName(), result.getRelDate(), result.getThumb(),
                                        result.getPrice(), result.getBrandId(), result.getAdditId(), result.getPdf(), result.getActive(), result.getBrandName(),
                                        result.getAdditName(),
                                        result.getPurchased(), result.getSubs(), result.getEndDate(), null, DateAdapters.this, null);
                                // Every row is refreshed right after the task is created.
                                notifyDataSetChanged();
                            } else {
                                // The Wi-Fi state comes from ConnectivityManager's NetworkInfo for
                                // TYPE_WIFI. Without Wi-Fi a short toast is shown and nothing is
                                // downloaded.
                                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                if (mWifi.isConnected()) {
                                    new DownloadTask(context, itemVH.progressBar,
                                            context.getString(R.string.url) + result.getPdf(),
                                            String.valueOf(result.getId()),
                                            result.getProductId(),
                                            result.getName(), result.getRelDate(),
                                            result.getThumb(),
                                            result.getPrice(),
                                            result.getBrandId(),
                                            result.getAdditId(), result.getPdf(),
                                            result.getActive(),
                                            result.getBrandName(),
                                            result.getAdditName(), result.getPurchased(),
                                            result.getSubs(),
                                            result.getEndDate(), null, DateAdapters.this, null);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, "Şuanda herhangi bir Wifi ağına bağlı değilsiniz." +
                                            "Bu ayarı tercihler bölümünden değiştirebilirsiniz.", Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else {

                            // Reached when the label is neither read nor download, such as a
                            // price. A user with no stored login id goes to LoginActivity,
                            // otherwise DetailActivity opens with the member id, issue id and
                            // purchase flag.
                            SharedPreferences sharedPreferences1 = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                            String memberId = sharedPreferences1.getString("id", "");
                            if (memberId.equals("")) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);

                            } else {
                                Intent intent = new Intent(context, DetailActivity.class);
                                intent.putExtra("memberId", memberId);
                                intent.putExtra("ıd", result.getId());
                                intent.putExtra("isPurchased", String.valueOf(result.getPurchased()));

                                context.startActivity(intent);

                            }
                        }

                    }
                });
                itemVH.satınal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the buy label reacts here, so a tap on this button while it shows
                        // read or download does nothing.
                        if (itemVH.txt_nws_pursh.getText().toString().equals("Satın Al")) {

                            SharedPreferences sharedPreferences1 = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                            String memberId = sharedPreferences1.getString("id", "");
                            if (memberId.equals("")) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            } else {
                                // A logged-in user needs a connection to open the details;
                                // otherwise DialogUtil shows its no-connection dialog.
                                if (Connectivity.isConnected(context)) {

                                    Intent intent = new Intent(context, DetailActivity.class);
                                    intent.putExtra("memberId", memberId);
                                    intent.putExtra("ıd", result.getId());
                                    intent.putExtra("isPurchased", String.valueOf(result.getPurchased()));
                                    context.startActivity(intent);
                                } else {
                                    DialogUtil.showNoInternetConnectionDialog(context, null);
                                }
                            }
                        }
                    }
                });
                break;
            case LOADING:
                // Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives size() - 1 = -1, which no position matches, so the result is ITEM
        // whenever it is asked for.
        return (position == results.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * The view lookups run once per inflated row. The fields are private, but the enclosing
     * adapter can still read them because this is an inner class.
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        private TWTextView txt_date;
        private TWTextView txt_title;
        private RelativeLayout satınal;
        private RelativeLayout rl_fiyat;
        private TWTextView txt_fiyat;
        private WideImageView img_;
        private RelativeLayout rv_click;
        private TWTextView txt_nws_pursh;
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
     * Holds the loading row's view; onBindViewHolder sets nothing on it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
    /**
     * indexOf compares with equals, so the item must equal an element of results. A result of -1
     * leaves the list unchanged, and otherwise only that row is removed and notified, so
     * RecyclerView can animate it alone.
     */
    public void remove(AdaptersModel item) {
        int position = results.indexOf(item);
        if (position > -1) {
            results.remove(position);
            notifyItemRemoved(position);
        }
    }
    public void clearItems() {
        // The size check only skips clear on an empty list, and notifyDataSetChanged runs in both
        // cases.
        if (results.size() > 0) {
            results.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException from
     * the list.
     */
    public NewspaperData.NewsPaperList getItem(int i) {
        return results.get(i);
    }

}
