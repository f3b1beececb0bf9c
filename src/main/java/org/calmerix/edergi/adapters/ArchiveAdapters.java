/*
 * Binds a list of archive issue records to RecyclerView rows built from the items_received layout.
 * For each row, onBindViewHolder takes a key from the record's PDF path and checks a
 * SharedPreferences file of that name to choose the download or read label. It also loads the
 * thumbnail through Picasso and wires three click targets: the row opens DetailActivity, and the
 * two button areas open PDFViewActivity only when Connectivity reports a connection. The first row
 * shows the satınal area and every other row shows the price area. clearItems empties the list the
 * caller passed in and refreshes the view.
 */
package org.calmerix.edergi.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.activity.PDFViewActivity;
import org.calmerix.edergi.models.ArchiveModels;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class ArchiveAdapters extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor stores the caller's list reference as is, so clearItems also empties that
     * caller-owned list.
     */
    private ArrayList<ArchiveModels> archiveModelses;

    public ArchiveAdapters(ArrayList<ArchiveModels> archives, Context context) {
        this.context = context;
        archiveModelses = archives;
        // The inflater is fetched once from the context's system service and reused for every row
        // that onCreateViewHolder creates.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = mInflater.inflate(R.layout.items_received, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ArchiveModels archiveModels = archiveModelses.get(position);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Reading index 2 needs at least three segments, or an ArrayIndexOutOfBoundsException is
        // thrown. For "/pdf/issue.pdf" the parts are "", "pdf" and "issue.pdf", so the key is
        // "issue.pdf".
        String[] link=archiveModels.getPdf().split("/");

        // A stored "id" under the PDF's name means the issue is already downloaded
        SharedPreferences sharedPreferences = context.getSharedPreferences(link[2].toString(), Context.MODE_PRIVATE);
        String downloadedId = sharedPreferences.getString("id", "");
        // Both branches set both views, so a rebound holder never keeps a stale visibility from an
        // earlier bind.
        if (holder.getAdapterPosition() == 0) {

            viewHolder.rl_fiyat.setVisibility(View.GONE);
            viewHolder.satınal.setVisibility(View.VISIBLE);
        } else {
            viewHolder.satınal.setVisibility(View.GONE);
            viewHolder.rl_fiyat.setVisibility(View.VISIBLE);

        }
        // Both labels get the same text, so whichever area is visible shows download when no id is
        // stored and read otherwise.
        if (downloadedId.equals("")){
            viewHolder.txt_download.setText(context.getString(R.string.indir));
            viewHolder.txt_fiyat.setText(context.getString(R.string.indir));
        } else{
            viewHolder.txt_download.setText(context.getString(R.string.oku));
            viewHolder.txt_fiyat.setText(context.getString(R.string.oku));
        }


        // The thumbnail URL is the url string resource followed by the record's thumb path, and
        // Picasso fills the image view asynchronously.
        Picasso.with(context).load(context.getString(R.string.url)+archiveModels.getThumb()).into(viewHolder.img_);

        viewHolder.txt_title.setText(archiveModels.getName());
        viewHolder.txt_date.setText(archiveModels.getRelDate());
        viewHolder.rv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login preferences are read when the row is tapped, not when it is bound, so a
                // login made after binding is picked up.
                SharedPreferences sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
                String memberId = sharedPreferences.getString("id", "");

                Intent intent = new Intent(context, DetailActivity.class);
                // An empty stored id is sent as "-1", so DetailActivity always gets a memberId
                // extra.
                if(memberId.toString().equals("")){
                    intent.putExtra("memberId","-1");
                }else{
                    intent.putExtra("memberId",memberId);
                }
                // The record id travels under the "ıd" key as spelled here, and the receiving
                // activity must read the same key.
                intent.putExtra("ıd",archiveModels.getId());
                intent.putExtra("isPurchased",String.valueOf(archiveModels.getPurchased()));
                context.startActivity(intent);
            }
        });

        // The key is kept in a final local so both button listeners below can pass the same value
        // under the "pdf" extra.
        final String finalPdfId = link[2].toString();
        viewHolder.satınal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing and no message is shown.
                if (Connectivity.isConnected(context)){

                    Intent intent = new Intent(context, PDFViewActivity.class);
                    intent.putExtra("pdf", finalPdfId);
                    context.startActivity(intent);
                }

            }
        });

        viewHolder.txt_fiyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Connectivity.isConnected(context)){
                    Intent intent = new Intent(context, PDFViewActivity.class);
                    intent.putExtra("pdf", finalPdfId);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return archiveModelses == null ? 0 : archiveModelses.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values on the cached
     * views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TWTextView txt_date;
        TWTextView txt_title;
        public RelativeLayout satınal;
        public RelativeLayout rl_fiyat;
        TWTextView txt_fiyat;
        public WideImageView img_;
        public RelativeLayout rv_click;
        TWTextView txt_download;
        public ProgressBar progressBar;




        public ViewHolder(View itemView) {
            super(itemView);
            img_ = (WideImageView) itemView.findViewById(R.id.img__received);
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


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only hands a
        // recycled holder back to the same position.
        return position;
    }

    public void clearItems() {
        // The size check only skips clear on an empty list, and notifyDataSetChanged runs in both
        // cases.
        if (archiveModelses.size() > 0){
            archiveModelses.clear();
        }
        notifyDataSetChanged();
    }
}
