/*
 * Binds search results to item_newspaper cards and opens DetailActivity with the member id, the
 * purchase flag and the item id when a card is tapped. The first row shows satınal and the rest
 * show rl_fiyat, and both price text views carry the item price. The list belongs to the caller
 * and is used in place, so clearItems empties it as well.
 */
package org.calmerix.edergi.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.activity.DetailActivity;
import org.calmerix.edergi.models.SearchData;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class SearchAdapters extends RecyclerView.Adapter {
    private ArrayList<SearchData.SearchDataList> searchDataLists;
    private Context context;
    private LayoutInflater mInflater;


    public SearchAdapters(ArrayList<SearchData.SearchDataList> searchDataLists, Context context) {
        this.searchDataLists = searchDataLists;
        this.context = context;
        // The inflater is taken once from the context and reused for every row.
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_newspaper, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchData.SearchDataList searchDataList = searchDataLists.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        // Position 0 from getAdapterPosition shows satınal and every other position shows
        // rl_fiyat; both views are set on each bind because holders are reused.
        if (holder.getAdapterPosition() == 0) {
            itemHolder.rl_fiyat.setVisibility(View.GONE);
            itemHolder.satınal.setVisibility(View.VISIBLE);
        } else {
            itemHolder.satınal.setVisibility(View.GONE);
            itemHolder.rl_fiyat.setVisibility(View.VISIBLE);
        }
        Picasso.with(context).load(context.getString(R.string.url) + searchDataList.getThumb()).into(itemHolder.img_);
        itemHolder.txt_title.setText(searchDataList.getName());
        itemHolder.txt_date.setText(searchDataList.getRelDate());
        // Both price views get the same String.valueOf text of the price.
        itemHolder.txt_fiyat.setText(String.valueOf(searchDataList.getPrice()));
        itemHolder.txt_nws_pursh.setText(String.valueOf(searchDataList.getPrice()));

        itemHolder.rv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty login id is sent as memberId "-1", so DetailActivity always receives
                // that extra.
                SharedPreferences preferences = context.getSharedPreferences("login", 0);
                String memberId = preferences.getString("id","");
                Intent intent = new Intent(context, DetailActivity.class);
                if (memberId.toString().equals("")){
                    intent.putExtra("memberId","-1");
                }else {
                    intent.putExtra("memberId", memberId);
                }
                // The purchase flag goes as a string such as "true", and the id under the key
                // "ıd".
                intent.putExtra("isPurchased",String.valueOf(searchDataList.getPurchased()));
                intent.putExtra("ıd",searchDataList.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (searchDataLists == null) {
            return 0;
        }
        return searchDataLists.size();
    }

    /**
     * Clears the caller's list and notifies even when it was already empty.
     */
    public void clearItems() {
        if (searchDataLists.size() > 0) {
            searchDataLists.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position counts as its own view type, so a holder is reused only for the same
        // position; onCreateViewHolder still inflates the same layout for every type.
        return position;
    }

    /**
     * Static, so it holds no reference to the adapter; the text views are cast to TWTextView,
     * which the layout must provide at these ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public WideImageView img_;
        public TextView txt_date;
        public TextView txt_title;
        public RelativeLayout satınal,rl_fiyat,rv_click;
        public TextView txt_fiyat,txt_nws_pursh;

        public ViewHolder(View itemView) {
            super(itemView);
            img_ = (WideImageView) itemView.findViewById(R.id.img_);
            txt_date = (TWTextView) itemView.findViewById(R.id.txt_date);
            txt_title = (TWTextView) itemView.findViewById(R.id.txt_title);
            satınal = (RelativeLayout) itemView.findViewById(R.id.satınal);
            rl_fiyat  = (RelativeLayout) itemView.findViewById(R.id.rl_fiyat);
            txt_fiyat = (TWTextView) itemView.findViewById(R.id.txt_fiyat);
            rv_click = (RelativeLayout) itemView.findViewById(R.id.rv_click);
            txt_nws_pursh = (TWTextView) itemView.findViewById(R.id.txt_nws_pursh);
        }
    }
}
