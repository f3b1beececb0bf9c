/*
 * Binds saved issues to item_newspaper cards showing a thumbnail, a title and a purchase text, and
 * opens SaveDetailActivity with the item id when a card is tapped. The purchase text is the price
 * unless the item is purchased, in which case a per-issue SharedPreferences file, named after the
 * third piece of the PDF path, chooses between indir and oku.
 */
package org.calmerix.edergi.adapters;

import android.app.Activity;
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
import org.calmerix.edergi.activity.SaveDetailActivity;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.WideImageView;

public class SaveNewsAdapter extends RecyclerView.Adapter {
    private ArrayList<SaveNews> arrayList;
    private Context context;
    private LayoutInflater mInflater;

    public SaveNewsAdapter(ArrayList<SaveNews> arrayList, Activity context) {
        this.arrayList = arrayList;
        this.context = context;
        // The inflater is taken once from the Activity and reused for every row.
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_newspaper, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SaveNews saveNews = arrayList.get(position);
        ViewHolder holder1 = (ViewHolder) holder;
        // Every row shows satınal and hides rl_fiyat, whatever its position.
        holder1.rl_fiyat.setVisibility(View.GONE);
        holder1.satınal.setVisibility(View.VISIBLE);
        Picasso.with(context).load(context.getString(R.string.url) + saveNews.getThumb()).into(holder1.img_);

        // A null name leaves the title that the reused holder had from its previous bind.
        if(saveNews.getName()!=null) {
            holder1.txt_title.setText(saveNews.getName());
        }
        if(saveNews.getPrice()!=null) {
            holder1.txt_fiyat.setText(String.valueOf(saveNews.getPrice()));
        }
        //baska yerde kullanılmayacak
        SharedPreferences preferences ;
        String id ;
        String pdfName = saveNews.getPdf();
        // For "/files/77.pdf" the pieces are "", "files", "77.pdf", so the preference file is
        // "77.pdf"; a path with fewer than three pieces throws ArrayIndexOutOfBoundsException.
        String[] semi = pdfName.split("/");
        String pdfIdSemi = semi[2];
        preferences = context.getSharedPreferences(pdfIdSemi.toString(), 0);
        id = preferences.getString("id", "");

        // For a purchased item an empty stored id gives indir and any non-empty id gives oku; an
        // item that is not purchased gets the price, replacing the text set above.
        if(saveNews.getPurchased()) {
            if (id.equals("")) {
                holder1.txt_fiyat.setText(context.getString(R.string.indir));
            } else {
                holder1.txt_fiyat.setText(context.getString(R.string.oku));
            }
        }
        else {
            holder1.txt_fiyat.setText(String.valueOf(saveNews.getPrice()));
        }

        holder1.rv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SaveDetailActivity.class);
                // The id goes under the key "ıd".
                intent.putExtra("ıd",saveNews.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position counts as its own view type, so a holder is reused only for the same
        // position; onCreateViewHolder ignores the type and inflates one layout.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public WideImageView img_;
        public TextView txt_title;
        public RelativeLayout satınal, rl_fiyat;
        public TextView txt_fiyat;
        public RelativeLayout rv_click;
        public ViewHolder(View itemView) {
            super(itemView);
            img_ = (WideImageView) itemView.findViewById(R.id.img_);
            txt_title = (TWTextView) itemView.findViewById(R.id.txt_title);
            satınal = (RelativeLayout) itemView.findViewById(R.id.satınal);
            rl_fiyat = (RelativeLayout) itemView.findViewById(R.id.rl_fiyat);
            // The txt_fiyat field is bound to the view with id txt_nws_pursh.
            txt_fiyat = (TextView) itemView.findViewById(R.id.txt_nws_pursh);
            rv_click = (RelativeLayout) itemView.findViewById(R.id.rv_click);
        }
    }
}
