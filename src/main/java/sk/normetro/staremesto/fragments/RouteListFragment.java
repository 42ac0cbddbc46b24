/*
 * Shows the routes tied to the host's current category as a searchable list with logo thumbnails
 * and difficulty pictograms, and opens a detail screen when a row is tapped. On each resume the
 * fragment registers with MyApp for change callbacks, builds a RouteAdapter and starts a
 * background load that reads category-to-spatial relations and keeps the routes matching the
 * my-tracks flag. The loaded list becomes allRoutes and is handed to the adapter. Search text from
 * the action-bar SearchView drives the adapter's prefix filter through the shared mCurFilter and
 * mPrevFitler fields. Route insert, update and delete callbacks edit allRoutes in place and rerun
 * the current filter, so the visible rows follow the database.
 */
package sk.normetro.staremesto.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import sk.normetro.staremesto.DetailRouteActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.util.CategoriesUpdateListener;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.RoutesUpdateListener;

/**
 * The host activity must implement MapDataSource, which supplies the category id, name, type and
 * image. The MyApp callbacks are registered only between onResume and onPause.
 */
public class RouteListFragment extends SherlockListFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, CategoriesUpdateListener,RoutesUpdateListener {

    // Final properties
    private static final String ARG_MY_TRACK = "my_track_param";
    // Class properties
    private String mPrevFitler = null;
    /**
     * mCurFilter is the current search text, or null when the query is empty. mPrevFitler keeps
     * the previous value so the filter can tell whether the query grew or shrank.
     */
    private String mCurFilter = null;
    /**
     * Full, unfiltered result of the last load. It is null until the first load finishes or after
     * a load found no relations. The change callbacks treat null as data that is not ready yet.
     */
    private List<Route> allRoutes;
    private RouteAdapter adapter;
    /**
     * True lists the user's own routes (no system id and a known length). False lists system
     * routes.
     */
    private boolean myTracks;
    private AssetManager assets;
    private RelationCategoryToSpatialDao relationDao = null;
    private MapDataSource dataSourceInterface = null;
    /**
     * Holds the load started by the latest onResume so that onDetach can cancel it.
     */
    private Asyncrone asyncTask;
    private ProgressDialog dialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate. The category image serves as the placeholder for loading, for an empty
     * URI and for failures.
     */
    private DisplayImageOptions options;

    /**
     * Built through Fragment.instantiate with the flag stored in the arguments, so the flag
     * survives when the framework recreates the fragment through the empty constructor.
     */
    public static RouteListFragment newInstance(boolean mytracks, Activity mActivity) {
        final RouteListFragment fragment = (RouteListFragment) Fragment.instantiate(mActivity, RouteListFragment.class.getName());
        // Supply the my-tracks flag as an argument.
        Bundle args = new Bundle();
        args.putBoolean(ARG_MY_TRACK, mytracks);
        fragment.setArguments(args);
        return fragment;
    }

    // Default constructor
    public RouteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments myTracks stays false, so system routes are listed.
        if (getArguments() != null) {
            myTracks = getArguments().getBoolean(ARG_MY_TRACK);
        }
        setHasOptionsMenu(true);
        this.assets = getActivity().getAssets();
        // dataSourceInterface is already set here because onAttach runs before onCreate.
        BitmapDrawable bitmapDrawable =  getCategoryBitmapDrawable();
        // Every row without a logo, or whose logo fails to load, shows the same category drawable.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(bitmapDrawable)
                .showImageForEmptyUri(bitmapDrawable)
                .showImageOnFail(bitmapDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
    }

    private BitmapDrawable getCategoryBitmapDrawable() {
        Bitmap categoryImage = null;
        String thumbnailImage = "assets://categories/category_thumbnail_Default.png";
        String path = dataSourceInterface.getCategoryImage();
        if (path != null) {
            String[] pathMembers = path.split("/");
            String image = pathMembers[pathMembers.length - 1];
            String document_id = pathMembers[pathMembers.length - 2];
            if (image != null) {
                String categoryImagepath = "assets://categories/" + document_id + "/" + image;
                categoryImage = imageLoader.loadImageSync(categoryImagepath);
                if (categoryImage == null) {
                    // The downloaded copy uses the same folder/file layout as the bundled assets.
                    String imagePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + document_id + "/"+ image;
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()) {
                        categoryImagepath = "file://" + imagePath;
                        categoryImage = imageLoader.loadImageSync(categoryImagepath);
                    }
                }
            }
        }
        // Covers a null path as well as both lookups failing.
        if (categoryImage == null) {
            categoryImage = imageLoader.loadImageSync(thumbnailImage);
        }
        return new BitmapDrawable(getResources(),categoryImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setTextFilterEnabled(true);
        getListView().setDivider(getResources().getDrawable( R.color.black_font_color));
        getListView().setDividerHeight(2);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Create the search view
        menu.clear();
        // The themed context of the action bar makes the view match the action bar's style.
        SearchView searchView = new com.actionbarsherlock.widget.SearchView(getSherlockActivity().getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getResources().getString(R.string.list_search));
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        // The search action collapses to an icon. This fragment handles both closing and text
        // changes.
        menu.add("Search").setIcon(R.drawable.ic_action_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host does not implement MapDataSource.
            dataSourceInterface = (MapDataSource) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute. As a result allRoutes is not replaced and getActivity() is not
        // used after detaching.
        dataSourceInterface = null;
        // A load still running has no screen to fill any more.
        if (asyncTask != null) {
            asyncTask.cancel(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks arrive only while the fragment is visible. Changes made while it is paused are
        // picked up by the fresh load below.
        MyApp.getInstance().setCategoryListener(this);
        MyApp.getInstance().setRouteListener(this);
        // A new task is created on every resume because an AsyncTask instance can execute only
        // once.
        asyncTask = new Asyncrone();
        // On the first resume allRoutes is null, so the adapter shows zero rows. On later resumes
        // it shows the previous list until the load replaces it.
        adapter = new RouteAdapter(getActivity(), R.layout.row_route, allRoutes);
        asyncTask.execute();
        // set adapter current adapter to form quary list
        this.setListAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApp.getInstance().setCategoryListener(null);
        MyApp.getInstance().setRouteListener(null);
        // Keeps the loading dialog from outliving the paused screen.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem reads from the adapter's filtered list, so the position matches the visible row
        // even while a search is active.
        Route item = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), DetailRouteActivity.class);
        intent.putExtra("routeId", item.getId());
        intent.putExtra("categoryName", dataSourceInterface.getCategoryName());
        startActivity(intent);
    }

    @Override
    public boolean onClose() {
        // Clearing the query with a null filter makes performFiltering return the whole of
        // allRoutes. Returning true tells the SearchView that the close was handled.
        mPrevFitler = mCurFilter;
        mCurFilter = null;
        // filter
        if (null != this.adapter) {
            this.adapter.getFilter().filter(mCurFilter);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Blank text is turned into null, so a cleared query takes the same unfiltered path as a
        // closed search.
        String filterText = !TextUtils.isEmpty(newText) ? newText : null;
        // The old value is saved before the update so that performFiltering can compare the
        // lengths of the previous and the new query.
        mPrevFitler = mCurFilter;
        mCurFilter = filterText;
        if (null != this.adapter) {
            this.adapter.getFilter().filter(mCurFilter);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra because filtering already happens as the user types.
        return true;
    }

    /**
     * Cached in each row's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView routeName;
        TextView difficulty;
        TextView distance;
        ImageView imageDetail;
        ImageView pictogram;
    }

    /**
     * Keeps its own mItems list, which holds the currently visible routes. The count, item and
     * position overrides read mItems instead of ArrayAdapter's internal list. The filter replaces
     * mItems with either allRoutes or a new filtered list.
     */
    public class RouteAdapter extends ArrayAdapter<Route> implements Filterable {
        String phone;
        int layoutResourceId;
        Context context;
        public List<Route> mItems;
        /**
         * Guards the moments when the filter's worker thread reads or assigns the shared lists.
         */
        private final Object mLock = new Object();
        private ItemsFilter mFilter;

        public RouteAdapter(Context context, int layout, List<Route> results) {
            super(context, layout, results);
            this.layoutResourceId = layout;
            this.context = context;
            this.mItems = results;
        }

        /**
         * Shows the whole list first, then reapplies the current query, so an active search stays
         * in effect after a reload.
         */
        public void setRoutes(List<Route> routes) {
            this.mItems = routes;
            this.notifyDataSetChanged();
            this.getFilter().filter(mCurFilter);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is the state before the first load finishes.
            return this.mItems == null ? 0 : this.mItems.size();
        }

        @Override
        public Route getItem(int position) {
            return this.mItems.get(position);
        }

        @Override
        public int getPosition(Route item) {
            return this.mItems.indexOf(item);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same route gets a different id when the filter changes.
            return position;
        }

        @Override
        public Filter getFilter() {
            // Created once and then reused for every query.
            if (mFilter == null) {
                mFilter = new ItemsFilter();
            }
            return mFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Take values from adapter to new textviews
            Route route = mItems.get(position);
            String name = route.getName().getText();
            String difficulty = route.getDifficulty();
            String distance;
            // Length is divided by 1000 and labelled km. For example, 12345 gives 12.345, which
            // "#.#" formats as "12.3 km". A null length shows "N/A".
            if (route.getLength() != null) {
                DecimalFormat df = new DecimalFormat("#.#");
                distance = df.format(route.getLength() / 1000.0) + " km";
            } else {
                distance = "N/A";
            }
            // Setup the Convertview
            final View rowView;
            if (convertView == null) {
                // The cast requires the adapter's context to be an Activity.
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                rowView = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();
                holder.routeName = (TextView) rowView.findViewById(R.id.rowRouteMainText);
                holder.difficulty = (TextView) rowView.findViewById(R.id.rowRouteTextViewDifficulty);
                holder.imageDetail = (ImageView) rowView.findViewById(R.id.rowRouteImage);
                holder.distance = (TextView) rowView.findViewById(R.id.rowRouteTextViewDistance);
                holder.pictogram = (ImageView) rowView.findViewById(R.id.rowRouteImageViewPictogram);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) rowView.getTag();
            }

            holder.routeName.setText(name);
            holder.distance.setText(distance);

            // With no logo, the empty URI makes ImageLoader show the category placeholder from
            // options.
            String logoImage = "";
            ImageGallery logo = mItems.get(position).getLogo();
            if (logo != null) {
                // The thumbnail URL is relative and is joined onto DownloadImageQueue.ROOT.
                logoImage = DownloadImageQueue.ROOT + logo.getThumbnailUrl();
            }
            imageLoader.displayImage(logoImage, holder.imageDetail, options);

            // Index mapping into route_difficulty: 1 easy, 2 moderate, 3 difficult, 4
            // extremely_difficult, and 0 for any other value, so the array needs at least five
            // entries. Every branch sets the visibility because a recycled row may have had its
            // pictogram hidden.
            String[] difficulties = getResources().getStringArray(R.array.route_difficulty);
            // A null or empty difficulty hides the pictogram and clears the text.
            if(difficulty == null || difficulty.equalsIgnoreCase("")){
                holder.pictogram.setVisibility(View.GONE);
                holder.difficulty.setText("");
            } else if(difficulty.contentEquals("extremely_difficult")){
                holder.pictogram.setVisibility(View.VISIBLE);
                holder.difficulty.setText(difficulties[4]);
                holder.pictogram.setImageDrawable(getResources().getDrawable(R.drawable.cyklo_cerveny));
            } else if(difficulty.contentEquals("difficult")){
                holder.pictogram.setImageDrawable(getResources().getDrawable(R.drawable.cyklo_cerveny));
                holder.pictogram.setVisibility(View.VISIBLE);
                holder.difficulty.setText(difficulties[3]);
            } else if(difficulty.contentEquals("moderate")){
                holder.pictogram.setImageDrawable(getResources().getDrawable(R.drawable.cyklo_modry));
                holder.pictogram.setVisibility(View.VISIBLE);
                holder.difficulty.setText(difficulties[2]);
            } else if(difficulty.contentEquals("easy")){
                holder.pictogram.setImageDrawable(getResources().getDrawable(R.drawable.cyklo_zeleny));
                holder.pictogram.setVisibility(View.VISIBLE);
                holder.difficulty.setText(difficulties[1]);
            } else {
                holder.pictogram.setImageDrawable(getResources().getDrawable(R.drawable.cyklo_zeleny));
                holder.pictogram.setVisibility(View.VISIBLE);
                holder.difficulty.setText(difficulties[0]);
            }

            // Drawing any row also closes the loading dialog.
            if (dialog != null) {
                dialog.dismiss();
            }

            return rowView;
        }

        /**
         * performFiltering runs on the Filter's worker thread and publishResults runs on the main
         * thread. A route matches when its lower-cased name starts with the lower-cased query.
         */
        private class ItemsFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // A null visible list falls back to the full list before filtering.
                if (null == mItems) {
                    synchronized (mLock) {
                        mItems = allRoutes;
                    }
                }

                // An empty query yields allRoutes itself as the visible list.
                if (null == prefix || prefix.length() == 0) {
                    // if there is no prefix, return the original list
                    synchronized (mLock) {
                        results.values = allRoutes;
                        results.count = allRoutes.size();
                    }
                } else {
                    String prefixString = null;
                    // a shorter or equal prefix than before needs the full list again
                    if ((null != mPrevFitler)
                            && (mPrevFitler.length() >= prefix.length())) {
                        mItems = allRoutes;
                    }

                    // compare lower case strings
                    prefixString = prefix.toString().toLowerCase();
                    // get all the items
                    List<Route> items = mItems;
                    final int count = items.size();
                    // create a list of filtered items
                    final List<Route> newItems = new ArrayList<Route>(count);
                    // iterate through the items and filter them
                    for (int i = 0; i < count; i++) {
                        final Route item = items.get(i);
                        final String itemName = item.getName().getText().toString().toLowerCase();

                        if (itemName.startsWith(prefixString)) {
                            newItems.add(item);
                        }

                    }
                    // set and return data
                    results.values = newItems;
                    results.count = newItems.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence prefix,
                                          FilterResults results) {
                // The visible list is swapped here on the main thread. A zero count invalidates
                // the data set so the list shows its empty state.
                mItems = (List<Route>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Decodes an image stream off the main thread, then shows the bitmap and hides the progress
     * bar. A cancelled task skips decoding and returns null.
     */
    public class DecodeTask extends AsyncTask<InputStream, Void, Bitmap> {
        private static final int MaxTextureSize = 2048;
        public ImageView v = null;
        public ProgressBar p = null;

        public DecodeTask(ImageView iv, ProgressBar ip) {
            v = iv;
            p = ip;
        }

        @Override
        protected Bitmap doInBackground(InputStream... params) {
            Bitmap bitmap_new;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inPurgeable lets the system reclaim the bitmap's pixel memory. A sample size of 1
            // decodes at full resolution.
            opt.inPurgeable = true;
            opt.inSampleSize = 1;
            bitmap_new = null;
            if (!isCancelled()) {
                bitmap_new = BitmapFactory.decodeStream(params[0], null, opt);

                try {
                    params[0].close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return bitmap_new;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap_new) {
            // p must be set whenever v is set, because both are used together.
            if (v != null) {
                v.setImageBitmap(bitmap_new);
                p.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 1000 * 60 * 2 = 120000 milliseconds.
     */
    static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Shows a modal progress dialog, loads the category's routes on a background thread, then
     * hands them to the adapter or closes the host.
     */
    private class Asyncrone extends AsyncTask<Void, Void, List<Route>> {
        // Read on the main thread, as the fragment may be detached while the load runs.
        private long categoryId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate dialog with an empty title. It is dismissed in onPostExecute, in
            // onPause, or when the first row is drawn.
            dialog = ProgressDialog.show(getActivity(), "", getResources().getText(R.string.loading), true);
            categoryId = dataSourceInterface.getId();
        }

        @Override
        protected List<Route> doInBackground(Void... params) {
            List<Route> routes = new ArrayList<>();
            relationDao = DataBaseHelper.getInstance(MyApp.getContext()).getDaoRelationCategoryToSpatial();
            // Fetches every relation row for the category. A row may point at a route or at some
            // other spatial object.
            List<RelationCategoryToSpatial> relations = relationDao.queryBuilder().where(RelationCategoryToSpatialDao.Properties.CategoryId.eq(categoryId)).list();
            // A category with no relations is taken as deleted: null is returned, which leaves
            // the adapter untouched, and onPostExecute closes the host with a toast.
            if (relations == null || relations.size() == 0){
                return null;
            }
            for (RelationCategoryToSpatial relation : relations) {
                // Rows without a route id are skipped.
                if (relation.getRouteId() != null) {
                    Route route = relation.getRoute();
                    // With myTracks true, only routes with a null system id and a non-null length
                    // are kept. With myTracks false, only routes with a system id are kept,
                    // whatever their length.
                    if (route != null && ((route.getSystemId() == null) == myTracks)) {
                        if (!myTracks || (route.getLength() != null)) {
                            routes.add(route);
                        }
                    }
                }
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<Route> result) {
            super.onPostExecute(result);

            // The adapter receives allRoutes itself, so the filter and the change callbacks work
            // on the same list object.
            allRoutes = result;
            if (allRoutes != null) {
                adapter.setRoutes(allRoutes);
            } else {
                // The toast uses the application context because the host is finishing.
                getActivity().finish();
                Toast.makeText(getActivity().getApplicationContext(),R.string.category_deleted, Toast.LENGTH_LONG).show();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            Log.i("End Executing", "--");
        }
    }

    @Override
    public void insertCategory(Long id) {
        //not implemented
    }

    @Override
    public void insertRoute(Long id) {
        // Acts only after the first load has finished and when the host shows routes. The new
        // route is added only if it has a relation to the shown category and is of the listed
        // kind.
        if(allRoutes != null && dataSourceInterface.getType().contentEquals(MapDataSource.ROUTE)) {
            Route route = (DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()).load(id);
            relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
            List<RelationCategoryToSpatial> relations = route.getCategoriesRelation();
            // naslo becomes true once any relation of the route points at the shown category.
            boolean naslo = false;
            long category = dataSourceInterface.getId();
            for(RelationCategoryToSpatial relation: relations){
                if(relation.getCategoryId().longValue() == category){
                    naslo = true;
                    break;
                }
            }
            // As in the load, own tracks and system routes are listed apart.
            if(!naslo || (route.getSystemId() == null) != myTracks){
                return;
            }
            allRoutes.add(route);
            // The list changed, so the search runs on the whole of it again.
            mPrevFitler = mCurFilter;
            if (null != this.adapter) {
                this.adapter.getFilter().filter(mCurFilter);
            }
        }
    }

    @Override
    public void updateCategory(Long id) {
        //not implemented
    }

    @Override
    public void updateRoute(Long id) {
        // Before the first load there is no list to edit. The next load reads the database anyway.
        if(allRoutes == null) {
            //data are not created yet
            return;
        }
        boolean wasDeleted = false;
        relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
        for (Route route : allRoutes) {
            // Breaking right after remove is needed because continuing a for-each over the list
            // after removing would throw ConcurrentModificationException.
            if (route.getId().longValue() == id.longValue()) {
                allRoutes.remove(route);
                wasDeleted = true;
                break;
            }
        }
        // The route is reloaded so that its current relations and fields are used.
        Route route = (DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()).load(id);
        List<RelationCategoryToSpatial> relations = route.getCategoriesRelation();
        boolean naslo = false;
        long category = dataSourceInterface.getId();
        for(RelationCategoryToSpatial relation: relations){
            if(relation.getCategoryId().longValue() == category){
                naslo = true;
                break;
            }
        }
        // The route was neither listed nor related to the category, so nothing visible changed and
        // the filter is not rerun.
        if(!naslo && !wasDeleted){
            return;
        }
        // A related route of the listed kind is added back at the end of allRoutes. A route that
        // lost its relation, or is of the other kind, stays removed.
        if(naslo && (route.getSystemId() == null) == myTracks) {
            allRoutes.add(route);
        }
        mPrevFitler = mCurFilter;
        if (null != this.adapter) {
            this.adapter.getFilter().filter(mCurFilter);
        }
    }

    @Override
    public void deleteCategory(Long id) {
        // Closes the host when the deleted category is the one being shown.
        if(id != null && id.equals(dataSourceInterface.getId())){
            getActivity().finish();
        }
    }

    @Override
    public void updateCategoriesFinished() {
        //not implemented
    }

    @Override
    public void deleteRoute(Long id) {
        // Before the first load there is nothing to remove.
        if(allRoutes == null){
            //data are not created yet
            return;
        }
        boolean wasDeleted = false;
        relationDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial();
        for (Route route : allRoutes) {
            // Stops right after the removal for the same iteration reason as in updateRoute.
            if (route.getId().longValue() == id.longValue()) {
                allRoutes.remove(route);
                wasDeleted = true;
                break;
            }
        }
        // The filter reruns only when a listed route was actually removed.
        if (wasDeleted){
            mPrevFitler = mCurFilter;
            if (null != this.adapter) {
                this.adapter.getFilter().filter(mCurFilter);
            }
        }
    }
}
