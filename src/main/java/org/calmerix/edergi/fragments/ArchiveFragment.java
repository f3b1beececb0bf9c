/*
 * Shows the issues stored in the local Realm database, newest first by relDate, in a two-column
 * grid where the first item spans the full width. The Realm instance is opened when the view is
 * created and closed when it is destroyed, and the list is built synchronously in between. When
 * nothing is stored, a warning dialog is shown.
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
import io.realm.Sort;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.ArchiveAdapters;
import org.calmerix.edergi.models.ArchiveModels;
import org.calmerix.edergi.utils.DialogUtil;

public class ArchiveFragment extends Fragment {
    RecyclerView recyclerView;
    Realm realm;
    ArchiveAdapters archiveAdapters;
    ArrayList<ArchiveModels> archiveModelses = new ArrayList<>();
    ProgressBar progressBar;

    public ArchiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_archive, container, false);

        // This instance is kept in a field so onDestroyView can close it; each getDefaultInstance
        // call has to be matched by a close.
        realm = Realm.getDefaultInstance();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewArchive);
        progressBar = (ProgressBar) view.findViewById(R.id.progressArchive);

        archiveList();

        return view;
    }


    private void archiveList() {
        progressBar.setVisibility(View.VISIBLE);
        // The sort is descending, so the most recent relDate comes first and gets the wide first
        // cell.
        RealmResults<ArchiveModels> archiveModels = realm.where(ArchiveModels.class).findAllSorted("relDate", Sort.DESCENDING);

        // The results are copied into the field list that is handed to the adapter, emptied first
        // so that a view made again does not list them twice.
        archiveModelses.clear();
        for (int i = 0; i < archiveModels.size(); i++) {
            ArchiveModels models = archiveModels.get(i);
            archiveModelses.add(models);
        }

        // getActivity is null once the fragment is detached, and the layout manager and adapter
        // both need it.
        if (getActivity() != null && archiveModelses != null) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 takes both columns and every other item takes one, so five items
                    // are laid out as 0, then 1–2, then 3–4.
                    return (position == 0) ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            archiveAdapters = new ArchiveAdapters(archiveModelses, getActivity());
            recyclerView.setAdapter(archiveAdapters);

        }
        // An empty result still gets an adapter, and the warning is shown on top of the empty
        // grid.
        if (archiveModelses.size() <= 0)
            DialogUtil.showWarningDialog(getActivity(), getString(R.string.indirilenyok));

        // The query runs on this thread, so the spinner is shown and hidden within the same call.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here pairs with the getDefaultInstance call in onCreateView.
        realm.close();
    }
}
