/*
 * Shows every SaveNews record stored in the default Realm as a one-column grid, reading them once
 * when the view is created. onCreateView opens a Realm, finds the progress bar and recycler view,
 * then calls listNews, which copies the query results into the static list that the adapter wraps.
 * onDestroyView closes that Realm. When nothing is stored, listNews shows a warning dialog.
 */
package org.calmerix.edergi.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.SaveNewsAdapter;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.utils.DialogUtil;

public class FavoriteFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private SaveNewsAdapter saveNewsAdapter;
    private int SPAN_SIZE= 1;
    private Realm realm;
    private ProgressBar progressBar;

    /**
     * Static, so one list is shared by every instance of this fragment and by any other code that
     * reads it. listNews clears and refills it on each call.
     */
    public static ArrayList<SaveNews> saveNewseslist = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Each getDefaultInstance call here is paired with the close in onDestroyView. The
        // instance has to stay open while the view exists because listNews queries through it.
        realm = Realm.getDefaultInstance();
        progressBar = (ProgressBar) view.findViewById(R.id.favoriteProgres);
        mRecyclerView=(RecyclerView) view.findViewById(R.id.recycler_save);
        listNews();


        return view;
    }
    private void listNews() {
        progressBar.setVisibility(View.VISIBLE);
        // Clearing first keeps rows from an earlier view from showing up twice when the view is
        // created again.
        saveNewseslist.clear();
        RealmResults<SaveNews> list = realm.where(SaveNews.class).findAll();
        for (int i = 0; i < list.size(); i++) {
            SaveNews saveNews = list.get(i);
            saveNewseslist.add(saveNews);
        }
        if(getActivity()!=null){
            if(saveNewseslist!=null){
                mRecyclerView.setHasFixedSize(true);
                // A grid with SPAN_SIZE 1 lays items out one per row, like a vertical list.
                mLayoutManager=new GridLayoutManager(getActivity(),SPAN_SIZE);
                mRecyclerView.setLayoutManager(mLayoutManager);

                saveNewsAdapter=new SaveNewsAdapter(saveNewseslist,getActivity());
                mRecyclerView.setAdapter(saveNewsAdapter);
                saveNewsAdapter.notifyDataSetChanged();
            }
        }
        // The list is filled before this check, so the warning appears only when the Realm query
        // found no SaveNews records.
        if (saveNewseslist.size()<= 0){
            DialogUtil.showWarningDialog(getActivity(),getString(R.string.kayıtyok));
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }
}
