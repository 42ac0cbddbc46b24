/*
 * Lists the places linked to the host activity's category and opens a place's details on tap. The
 * host must implement MapDataSource: onAttach checks this, and the host supplies the category id
 * and name. Every onResume installs a fresh PlaceAdapter and starts LoadPlaces, which queries the
 * category-to-place relations off the main thread behind a progress dialog, then fills the
 * adapter. Logos are loaded into the rows by Universal Image Loader with memory and disk caching.
 * The dialog is held in a field so that both onPause and LoadPlaces can dismiss it.
 */
package sk.normetro.staremesto.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sk.normetro.staremesto.DetailActivity;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

/**
 * List tab of a place category: the places related to the host's category (MapDataSource.getId),
 * each with its name and logo. A tap opens DetailActivity with the place and the category name.
 */
public class PlaceListFragment extends SherlockListFragment {

    /**
     * The host as MapDataSource, set in onAttach and cleared in onDetach.
     */
    private MapDataSource dataSourceInterface = null;
    private PlaceAdapter adapter;
    /**
     * Progress dialog of the running load, shared by LoadPlaces and onPause.
     */
    private ProgressDialog dialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for a host without MapDataSource; the rethrown exception names the
        // activity and what it lacks.
        try {
            dataSourceInterface = (MapDataSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MapDataSource");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        dataSourceInterface = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logos are cached both in memory and on disk, so rows that scroll back into view reuse
        // them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter on every resume drops the previous list, so returning to the screen
        // reloads places from the database instead of adding them a second time.
        adapter = new PlaceAdapter(getActivity());
        setListAdapter(adapter);
        // The host's getId is the category id, which doInBackground receives as categoryId[0].
        new LoadPlaces().execute(dataSourceInterface.getId());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not stay up over a paused activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // Adapter positions match list positions, so the tapped Place's id goes to DetailActivity
        // as placeId.
        intent.putExtra("placeId", adapter.getItem(position).getId());
        intent.putExtra("categoryName", dataSourceInterface.getCategoryName());
        startActivity(intent);
    }

    private class PlaceAdapter extends ArrayAdapter<Place> {

        PlaceAdapter(Activity activity) {
            super(activity, R.layout.row_place);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: only a null convertView is inflated, and the text and image are
            // set again below so nothing from the previous place remains.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_place, parent, false);
            }
            Place place = getItem(position);
            ((TextView) convertView.findViewById(R.id.rowPlaceMainText)).setText(place.getName().getText());
            // A place without a logo passes an empty string; with a logo, the thumbnail path is
            // appended to DownloadImageQueue.ROOT.
            String logoImage = "";
            if (place.getLogo() != null) {
                logoImage = DownloadImageQueue.ROOT + place.getLogo().getThumbnailUrl();
            }
            imageLoader.displayImage(logoImage, (ImageView) convertView.findViewById(R.id.rowPlaceImage), options);
            return convertView;
        }
    }

    private class LoadPlaces extends AsyncTask<Long, Void, List<Place>> {

        /**
         * Application context, taken on the main thread in onPreExecute so that the database
         * access and the toast do not depend on the activity.
         */
        private Context context;

        @Override
        protected void onPreExecute() {
            context = getActivity().getApplicationContext();
            // Indeterminate, so it shows a spinner rather than a progress amount.
            dialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
        }

        @Override
        protected List<Place> doInBackground(Long... categoryId) {
            RelationCategoryToSpatialDao relationDao = DataBaseHelper.getInstance(context)
                    .getDaoRelationCategoryToSpatial();
            // Relations of this category that have a place id set; relations without a place id
            // drop out in the query.
            List<RelationCategoryToSpatial> relations = relationDao.queryBuilder().where(
                    RelationCategoryToSpatialDao.Properties.CategoryId.eq(categoryId[0]),
                    RelationCategoryToSpatialDao.Properties.PlaceId.isNotNull()).list();
            List<Place> places = new ArrayList<Place>();
            for (RelationCategoryToSpatial relation : relations) {
                // getPlace is checked again because an id that is set need not resolve to a stored
                // place.
                if (relation.getPlace() != null) {
                    places.add(relation.getPlace());
                }
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<Place> places) {
            // Dismissed before the activity check so the dialog closes even when the fragment has
            // already left its activity.
            if (dialog != null) {
                dialog.dismiss();
            }
            // A detached fragment has no activity to finish and no list to fill, so the result is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            // A category without places has been deleted meanwhile.
            if (places.isEmpty()) {
                // The application context lets the toast stay on screen while the activity
                // finishes.
                Toast.makeText(context, R.string.category_deleted, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
            // ArrayAdapter.addAll notifies the list itself, so the rows appear without a separate
            // refresh.
            adapter.addAll(places);
        }
    }
}
