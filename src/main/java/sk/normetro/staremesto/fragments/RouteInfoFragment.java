/*
 * Shows the details of one route on a detail screen. The host activity supplies the route id and a
 * category image path; an AsyncTask loads the route and its linked places from the database, and
 * showData then fills the inflated layout with the icon, name, length, difficulty, duration,
 * description, start and end points, an elevation graph, linked places and an image pager. The
 * route is loaded in onResume and loaded again when the application reports an update to the shown
 * route, so currentRoute, places and dialog are shared between that task and the UI thread.
 * referenceViews runs from onActivityCreated and must come before showData, which writes into the
 * views it looks up. Routes without a system id also get share and delete actions backed by a GPX
 * file in the backupTracks folder on external storage, and routes without a spatial id get a
 * rename action in the options menu.
 */
package sk.normetro.staremesto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sk.normetro.staremesto.DetailActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.PhotoViewPager;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.RouteDescriptionActivity;
import sk.normetro.staremesto.data.generator.GPXGenerator;
import sk.normetro.staremesto.data.model.Coordinate;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.Link;
import sk.normetro.staremesto.data.model.MultiLanguageText;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.RelationCategoryToSpatial;
import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.data.model.Statistic;
import sk.normetro.staremesto.data.model.dao.RouteDao;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageListener;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.PlacesUpdateListener;
import sk.normetro.staremesto.util.RoutesUpdateListener;

/**
 * This fragment shows all informations about route.
 * Route is loaded in asynctask by id obtained from MapDataSource.
 */
public class RouteInfoFragment extends SherlockFragment implements DownloadImageListener, RoutesUpdateListener, PlacesUpdateListener{

	/**
	 * The loading spinner shown by Asyncrone; kept as a field so that onPause and onPostExecute
	 * can dismiss it.
	 */
	private ProgressDialog dialog;

	/**
	 * This object is used to get actual ID of Route and category image
	 */
	private MapDataSource dataSourceInterface = null;

	/**
	 * The route being shown. It stays null until the first Asyncrone finishes, and showData does
	 * nothing while it is null.
	 */
	private Route currentRoute = null;

	private TextView name;
	private EditText nameEditable;
	private ImageView imageViewIcon;
	private LinearLayout linearLayoutGraphView;
	private ViewPager gallery;
	private RelativeLayout galleryLayout;
	/**
	 * Places reached through the route's links. Only those with a non-null place are kept; it is
	 * filled on the background thread and read by showData and deletePlace.
	 */
	private List<Place> places = null;

	private LinearLayout dlzkaLayout;
	private TextView dlzkaDetail;

	private LinearLayout narocnostLayout;
	private TextView narocnostDetail;

	private LinearLayout trvanieLayout;
	private TextView trvanieDetail;

	private TextView ascentText;
	private TextView descentText;

	private TextView kratkyPopisDetail;
	private LinearLayout statisticLayout;

	private View navigateMe;
	private View share;
	private View delete;

	private LinearLayout DSCLabelLayout;
	private LinearLayout DSClayout;
	private ImageView DSCarrowButton;
	private LinearLayout pointsLayout;
	private LinearLayout startPointLayout;
	private TextView startPointDetail;
	private LinearLayout endPointLayout;
	private TextView endPointDetail;

	private TextView textViewDescription = null;
	private ImageView imageViewDescription = null;
	private TextView textViewElevationProfile = null;
	private ImageView imageViewElevationProfile = null;

	/**
	 * The shared image loader. It fetches the route icon, the gallery pages and the category
	 * bitmaps.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options for the gallery pages: the no_image drawable while loading, for an empty uri
	 * and on failure, with memory and disk caching.
	 */
	private DisplayImageOptions options;
	private DownloadImageQueue imageQueue = null;

	/**
	 * The route DAO used by the last load. onResume compares it with the helper's current DAO to
	 * decide whether to load again.
	 */
	private RouteDao daoRoute;

	/**
	 * The pager adapter created in showData once the route has at least one image.
	 */
	private ImgAdapter adapter = null;

	/**
	 * Parallel arrays with one entry per route image, in the route's image order: large image,
	 * thumbnail and document id. They are passed to the fullscreen viewer.
	 */
	private String[] largeImages;
	private String[] thumbnailImages;
	private String[] folderImages;

	private AssetManager assets;

	/**
	 * The options menu as last built. It is null after onPause, so a load that finishes later adds
	 * no item to a stale menu.
	 */
	private Menu menu = null;

	/**
	 * Creates new instance of this fragment.
	 */
	public static RouteInfoFragment newInstance() {
		// The arguments bundle starts empty; the route id comes from the host activity through
		// MapDataSource, not from the arguments.
		RouteInfoFragment fragment = new RouteInfoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Prepares the asset access, the download queue and the gallery display options before any
	 * view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		assets = getActivity().getAssets();
		setHasOptionsMenu(true);
		// The queue reports finished downloads back through downloadOfImageFinished on this
		// fragment.
		imageQueue = new DownloadImageQueue(this, getActivity().getApplicationContext());

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	/**
	 * Only inflates the layout. Views are looked up in onActivityCreated and filled once the route
	 * has loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_route_info, container, false);

		return view;
	}

	/**
	 * Rebuilds the menu from scratch and keeps a reference to it. The rename item is added only if
	 * a route without a spatial id has already loaded; otherwise Asyncrone adds it after the load.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The clear drops any items the host activity contributed, so the rename item is the only
		// action this fragment shows.
		menu.clear();
		this.menu = menu;
		if (currentRoute != null && currentRoute.getSpatialId() == null){
			MenuItem item = menu.add(R.string.edit_route_name);
			item.setIcon(R.drawable.ic_action_edit);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			Log.i("Edit action id", String.valueOf(item.getItemId()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes the whole activity.
		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
			return true;
		}
		else{
			Log.i("Clicked actionid ", String.valueOf(item.getItemId()));
			// Any other item starts renaming, because the rename entry is the only item this
			// fragment adds.
			edit(item);
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Switches the title to an editable field holding the current name and forces the soft
	 * keyboard up. The menu item is hidden until saveRouteName shows it again.
	 */
	private void edit(MenuItem item){
		final MenuItem itemF = item;
		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The name as it was before editing; it is restored if the user confirms an empty text.
		final String oldName = name.getText().toString();
		item.setVisible(false);
		nameEditable.setText(name.getText());
		// Any editor action, such as pressing done or enter, hides the keyboard and saves the
		// name.
		nameEditable.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i("Keyboard action id", String.valueOf(actionId));
				imm.hideSoftInputFromWindow(nameEditable.getWindowToken(), 0);
				saveRouteName(itemF, oldName);
				return true;
			}
		});

		// Losing focus only hides the keyboard. The field stays visible and nothing is saved.
		nameEditable.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					imm.hideSoftInputFromWindow(nameEditable.getWindowToken(), 0);
				}

			}
		});
		nameEditable.setVisibility(View.VISIBLE);
		name.setVisibility(View.GONE);
		// The whole old name is selected, so typing replaces it at once.
		nameEditable.selectAll();
		nameEditable.requestFocus();
		imm.showSoftInput(nameEditable, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Ends renaming. A non-empty name is written into every language variant of the route's name
	 * and saved; an empty one brings back the old text. Either way the read-only title returns.
	 */
	private void saveRouteName(MenuItem item, String oldName){
		// The rename action becomes available again whatever the outcome.
		item.setVisible(true);
		if (currentRoute != null){
			String newName = nameEditable.getText().toString();
			Log.i("Temp text", newName);
			// Empty text counts as a cancel and leaves the database untouched.
			if (newName != null && !newName.equalsIgnoreCase("")){
				// The GPX file is named after the default text, so it is written again under the
				// new name for share and delete to find it.
				File gpxFile = new File(new File(Environment.getExternalStorageDirectory(), "backupTracks"), currentRoute.getName().getDefaultText() + ".gpx");
				// Each language variant gets the same new text, so the name no longer depends on
				// the display language.
				currentRoute.getName().setDefaultText(newName);
				currentRoute.getName().setGermanyText(newName);
				currentRoute.getName().setHungaryText(newName);
				currentRoute.getName().setPolandText(newName);
				currentRoute.getName().setRussianText(newName);
				currentRoute.getName().setSlovakText(newName);
				// Only the name row is updated; the route row itself is not touched.
				DataBaseHelper.getInstance(getActivity()).getDaoMultiLanguageText().update(currentRoute.getName());
				// A new GPX file is written only when the old one existed and was removed. With no
				// old file, none is made under the new name.
				if (gpxFile.delete()) {
					new GPXGenerator().generate(getActivity(), currentRoute);
				}
				Log.i("Saved name", currentRoute.getName().getText());
				name.setText(nameEditable.getText());
			}
			else{
				name.setText(oldName);
			}			
		}			
		// Runs whether or not a route is loaded, so the screen always leaves edit mode.
		nameEditable.setVisibility(View.GONE);
		name.setVisibility(View.VISIBLE);
		Log.i("Route name", "saved");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here, after onCreateView has returned the layout, and before
		// onResume starts the first load.
		referenceViews();

	}

	/**
	 * This method does reference in public Views into preprepared Views by fragment_route_info.xml
	 */
	private void referenceViews(){
		// Each lookup is made against this fragment's inflated layout. A missing id would leave
		// the field null and make showData fail later.
		linearLayoutGraphView = (LinearLayout) getView().findViewById(R.id.fragment_route_info_graph);
		imageViewIcon = (ImageView) getView().findViewById(R.id.fragment_route_info_image_detail_icon);

		name = (TextView) getView().findViewById(R.id.fragment_route_info_text_name);
		nameEditable = (EditText) getView().findViewById(R.id.fragment_route_info_text_name_edit_text);
		navigateMe = getView().findViewById(R.id.fragment_route_info_navigate);
		delete = getView().findViewById(R.id.fragment_route_info_delete);

		share = getView().findViewById(R.id.fragment_route_info_share);

		dlzkaLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_dlzka);
		dlzkaDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_dlzka);

		narocnostLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_narocnost);
		narocnostDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_narocnost);

		trvanieLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_trvanie);
		trvanieDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_trvanie);

		kratkyPopisDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_kratky_popis);

		statisticLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_statistic);
		ascentText = (TextView) getView().findViewById(R.id.fragment_route_info_text_ascent);
		descentText = (TextView) getView().findViewById(R.id.fragment_route_info_text_descent);

		pointsLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_points);
		startPointLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_point_start);
		startPointDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_point_start);
		endPointLayout = (LinearLayout) getView().findViewById(R.id.fragment_route_info_layout_point_end);
		endPointDetail = (TextView) getView().findViewById(R.id.fragment_route_info_text_point_end);

		textViewDescription = (TextView) getView().findViewById(R.id.text_view_description);
		imageViewDescription = (ImageView) getView().findViewById(R.id.image_view_description);
		textViewElevationProfile = (TextView) getView().findViewById(R.id.text_view_elevation_profile);
		imageViewElevationProfile = (ImageView) getView().findViewById(R.id.image_view_elevation_profile);

		DSCLabelLayout = (LinearLayout) getView().findViewById(R.id.description_label_layout);
		DSCarrowButton = (ImageView) getView().findViewById(R.id.image_view_route_DSC_arrow_button);
		DSClayout = (LinearLayout) getView().findViewById(R.id.layout_DSC_route);

		gallery = (ViewPager) getView().findViewById(R.id.fragment_route_info_gallery);
		galleryLayout = (RelativeLayout) getView().findViewById(R.id.detail_route_gallery_layout);

		// The pager starts with an empty fragment adapter, so it shows no pages until showData
		// gives it the image adapter.
		galleryAdapter = new GalleryAdapter(getActivity().getSupportFragmentManager());
		gallery.setAdapter(galleryAdapter);

		if (gallery != null){
			// The indicator is looked up in the activity's layout, not the fragment's, and is
			// wired only when that layout contains it.
			CirclePageIndicator circleIndicator = (CirclePageIndicator) getActivity().findViewById(R.id.indicator_fragment_route_info);
			if (circleIndicator != null){
				circleIndicator.setViewPager(gallery);
				circleIndicator.setFillColor(getResources().getColor(R.color.blue_font_color));
				circleIndicator.setStrokeColor(getResources().getColor(R.color.blue_font_color));
			}
		}
	}


	/**
	 * This method triggers when fragment is attached to activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes the host activity's type a precondition: attaching this fragment to an
		// activity without MapDataSource throws at once.
		try {
			/**
			 * activity has to implement MapDataSource interface
			 */
			dataSourceInterface = (MapDataSource) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, the data source is gone; getCategoryBitmapDrawable, updateRoute,
		// deleteRoute and a running load all need it.
		dataSourceInterface = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This fragment receives the application's place and route change events only while it is
		// resumed; onPause clears both listeners.
		MyApp.getInstance().setPlaceListener(this);
		MyApp.getInstance().setRouteListener(this);

		/**
		 * if currentRoute is not set or the route dao has changed, route is loaded again
		 */
		if (currentRoute == null || daoRoute != DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute()){

			// The spinner and the load run on the task, and showData follows in onPostExecute.
			Asyncrone asyncTask = new Asyncrone();
			asyncTask.execute();
		}
		else{
			// When the loaded route is still current, the screen is redrawn from the cached route
			// and places without touching the database.
			showData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Dropping the menu stops a load that finishes after pausing from adding the rename item
		// to it.
		menu = null;
		// The keyboard may still be up from a rename in progress.
		imm.hideSoftInputFromWindow(nameEditable.getWindowToken(), 0);
		MyApp.getInstance().setPlaceListener(null);
		MyApp.getInstance().setRouteListener(null);
		// A spinner left showing over a paused activity is closed here.
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * This method performs displaying all data in this Fragment. All elements are catched in prepared xml fragment_route_info.xml.
	 */
	private void showData() {
		// Before the first load finishes, and when the load found no route, currentRoute is null
		// and nothing is drawn.
		if (currentRoute != null) {

			// The screen density rounded to a whole factor scales the margins of the linked place
			// labels; for example 1.5 rounds to 2.
			int density = Math.round(this.getResources()
					.getDisplayMetrics().density);

			/**
			 * Data are prepared for PhotoViewPager, which shows images in fullscreen
			 */
			ArrayList<String> listLarge = new ArrayList<String>();
			ArrayList<String> listSmall = new ArrayList<String>();
			ArrayList<String> listFolder = new ArrayList<String>();

			// The three lists are filled in step, so index n in each refers to the same image.
			Iterator<ImageGallery> imageIterator = currentRoute.getImages()
					.iterator();
			while (imageIterator.hasNext()) {
				ImageGallery image = imageIterator.next();
				listLarge.add(image.getLarge());
				listSmall.add(image.getThumbnail());
				listFolder.add(image.getDocument_id());
			}

			largeImages = listLarge.toArray(new String[] {});
			thumbnailImages = listSmall.toArray(new String[] {});

			folderImages = listFolder.toArray(new String[] {});



			/**
			 * Display route icon
			 */		
			BitmapDrawable categoryBitmapDrawable = getCategoryBitmapDrawable();
			// Icon options that fall back to the category bitmap while loading, for an empty uri
			// and on failure.
			DisplayImageOptions routeIconOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(categoryBitmapDrawable)
			.showImageForEmptyUri(categoryBitmapDrawable)
			.showImageOnFail(categoryBitmapDrawable).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_4444).build();

			ImageGallery logo = currentRoute.getLogo();
			// A logo with a thumbnail is fetched from the download root. Without one, the category
			// bitmap is shown directly.
			if (logo != null && logo.getThumbnail() != null){
				imageLoader.displayImage(DownloadImageQueue.ROOT + logo.getThumbnailUrl(), imageViewIcon, routeIconOptions);
			}
			else{
				imageViewIcon.setImageDrawable(categoryBitmapDrawable);
			}

			name.setText(currentRoute.getName().getText());

			// The length is divided by 1000 and shown with at most one decimal place before km. A
			// route with no length hides the whole row.
			if (currentRoute.getLength() != null){
				String distance = new DecimalFormat("#.#").format(currentRoute.getLength()/1000) + " km";
				dlzkaDetail.setText(distance);
			}
			else{
				dlzkaLayout.setVisibility(View.GONE);
			}

			// Difficulty keys map to entries of the route_difficulty array: extremely_difficult to
			// 4, difficult to 3, moderate to 2, easy to 1. Any other non-empty key maps to 0, and
			// a null or empty key hides the row.
			if (currentRoute.getDifficulty() != null && !currentRoute.getDifficulty().contentEquals("")){
				String[] difficulties = getResources().getStringArray(R.array.route_difficulty);
				String difficulty;
				if (currentRoute.getDifficulty().contentEquals("extremely_difficult")) {
					difficulty = difficulties[4];
				}
				else if (currentRoute.getDifficulty().contentEquals("difficult")) {
					difficulty = difficulties[3];
				}
				else if (currentRoute.getDifficulty().contentEquals("moderate")) {
					difficulty = difficulties[2];
				}
				else if (currentRoute.getDifficulty().contentEquals("easy")) {
					difficulty = difficulties[1];
				}
				else {
					difficulty = difficulties[0];
				}

				narocnostDetail.setText(difficulty);
			}
			else{
				narocnostLayout.setVisibility(View.GONE);
			}
			
			// The duration is split into hours and minutes, with minutes padded to two digits. For
			// example 125 gives 2 and 5 and shows 2:05 h., and 45 shows 0:45 h.
			if (currentRoute.getDuration() != null){
				Integer hours = currentRoute.getDuration()/60;
				Integer minutes = currentRoute.getDuration() % 60;
				if (minutes < 10){
					trvanieDetail.setText(hours + ":0" + minutes + " h.");
				}
				else{
					trvanieDetail.setText(hours + ":" + minutes + " h.");
				}
							
			}
			else{
				trvanieLayout.setVisibility(View.GONE);
			}

			// The description block stays visible when either the short description or the full
			// description text is non-empty.
			if ((currentRoute.getShortDescription() != null && !currentRoute.getShortDescription().contentEquals("")) ||
					((currentRoute.getDescription() != null  &&  currentRoute.getDescription().getText() != null) 
							&&  (!currentRoute.getDescription().getText().contentEquals("")))){

				// The short description is set even when only the full description exists, so the
				// label may be empty.
				kratkyPopisDetail.setText(currentRoute.getShortDescription());
				
				// Tapping the block opens the description screen with the short description, the
				// full description (either may be null) and the route name as title.
				DSClayout.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						Log.i("DSCLayout", "clicked");
						Intent intent = new Intent(getActivity(), RouteDescriptionActivity.class);
						if(currentRoute.getShortDescription() != null && !currentRoute.getShortDescription().contentEquals("")) {
							Log.i("Short Description", currentRoute.getShortDescription());
							intent.putExtra("shortDescription", currentRoute.getShortDescription());
						} else {
							Log.i("Short Description", String.valueOf(currentRoute.getShortDescription()));
							intent.putExtra("shortDescription", currentRoute.getShortDescription());
						}
						if(currentRoute.getDescription() != null && currentRoute.getDescription().getText() != null  && !currentRoute.getDescription().getText().contentEquals("")) {
							Log.i("Description", currentRoute.getDescription().getText());
							intent.putExtra("description", currentRoute.getDescription().getText());
						} else {
							// The description may be missing altogether.
							String description = currentRoute.getDescription() != null ? currentRoute.getDescription().getText() : null;
							Log.i("Description", String.valueOf(description));
							intent.putExtra("description", description);
						}
						intent.putExtra("title", currentRoute.getName().getText());

						startActivity(intent);				
					}
				});

			}

			else{
				// With no text of either kind, the label, text, arrow and description header are
				// hidden and the block no longer reacts to taps.
				DSCLabelLayout.setVisibility(View.GONE);
				kratkyPopisDetail.setVisibility(View.GONE);
				DSCarrowButton.setVisibility(View.GONE);
				DSClayout.setClickable(false);
				textViewDescription.setVisibility(View.GONE);
				imageViewDescription.setVisibility(View.GONE);
			}

			// Navigation offers the route's first or last coordinate as a walking destination.
			navigateMe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					createDialog();
				}
			});

			// Share and delete are offered only for routes with no system id; every other route
			// hides both buttons.
			if (currentRoute.getSystemId() == null){
				File backupTracksDir = new File(Environment.getExternalStorageDirectory(), "backupTracks");
				if (!backupTracksDir.exists()){
					backupTracksDir.mkdir();
				}

				// The GPX file name is the route's default-language name plus .gpx, which is also
				// the name saveRouteName and the delete dialog use.
				File gpxFile = new File(backupTracksDir, currentRoute.getName().getDefaultText() + ".gpx");
				// Share is wired only if the file is already there. Otherwise the button stays
				// visible but has no listener.
				if (gpxFile.exists()){
					share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The file is sent as text/xml through the system chooser, and the
							// path is rebuilt from the current name at the moment of the tap.
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("text/xml");
							File backupTracksDir = new File(Environment.getExternalStorageDirectory(), "backupTracks");
							if (!backupTracksDir.exists()){
								backupTracksDir.mkdir();
							}

							File gpxFile = new File(backupTracksDir, currentRoute.getName().getDefaultText() + ".gpx");
							Uri uri = Uri.fromFile(gpxFile);
							i.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(Intent.createChooser(i, "Send eMail.."));
						}
					});
				}

				delete.setOnClickListener(new OnClickListener() 
				{
					@Override
					@SuppressLint("ValidFragment")
					public void onClick(View arg0) 
					{	
						// The warning dialog gets this fragment as its target, so its positive
						// button can read currentRoute.
						DialogFragment dialogWarningDelete = new DeleteRouteWarningDialogFragment();
						dialogWarningDelete.setTargetFragment(RouteInfoFragment.this, 0);
						dialogWarningDelete.show(getActivity().getSupportFragmentManager(), "deleteRouteWarning");




					}

				});

			}
			else{
				share.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
			}

			// The points block is hidden only when both the start and end points are null or
			// empty. Otherwise each missing point hides just its own row.
			if ((currentRoute.getStartPoint() != null && !currentRoute.getStartPoint().equalsIgnoreCase("")) ||
					(currentRoute.getEndPoint() != null && !currentRoute.getEndPoint().equalsIgnoreCase(""))){



				if (currentRoute.getStartPoint() != null && !currentRoute.getStartPoint().equalsIgnoreCase("")){
					startPointDetail.setText(currentRoute.getStartPoint());
				}
				else{
					startPointLayout.setVisibility(View.GONE);
				}

				if (currentRoute.getEndPoint() != null && !currentRoute.getEndPoint().equalsIgnoreCase("")){
					endPointDetail.setText(currentRoute.getEndPoint());
				}
				else{
					endPointLayout.setVisibility(View.GONE);
				}

			}

			else{
				pointsLayout.setVisibility(View.GONE);
			}


			// The profile is a semicolon-separated string read three values at a time.
			String elevation_profile = currentRoute.getElevation_profile();


			// An empty or missing profile, or a route without a length to spread it over, hides the
			// graph, the statistics and the elevation heading.
			if (elevation_profile != null && !elevation_profile.equalsIgnoreCase("") && currentRoute.getLength() != null){

				String[] elevations = elevation_profile.split(";");
				// Only complete groups of three count, after one value is set aside. For example
				// 10 values give (10-1)/3 = 3 points, read from indices 0, 3 and 6.
				int length = (elevations.length-1)/3;

				ArrayList<GraphViewData> graphData = new ArrayList<GraphViewData>();
				// priebeh is the x position of the next point; it starts at 0 and grows by dielik
				// per point.
				double priebeh = 0;
				double max = 0;
				// min starts high and max starts at 0, so the first elevation replaces min, and
				// max stays at 0 unless some value is above it.
				double min = 10000;
				// The points are spread evenly over the route length. For example a length of 1200
				// with 3 points puts them at 0, 400 and 800.
				double dielik = currentRoute.getLength()/length;
				Log.i("dielik", Double.toString(dielik));

				for (int index = 0; index < (length*3); index += 3){

					// Only the first value of each group of three is plotted, as the height.
					Double bod = Double.parseDouble(elevations[index]);
					if (bod > max){
						max = bod;
					}
					if (bod < min){
						min = bod;
					}
					GraphViewData newPoint = new GraphViewData(priebeh, bod);
					graphData.add(newPoint);
					priebeh += dielik;
				}

				// The y range is widened by a tenth of its span on each side. For example heights
				// of 100 to 200 give bounds of 90 to 210.
				double diff = max-min;
				max += diff /10;
				min -= diff /10;

				// The series is styled with a fully transparent color and thickness 0; the graph
				// is drawn with its background fill turned on.
				GraphViewSeriesStyle styleGras = new GraphViewSeriesStyle
						(
								Color.argb(0, 0, 0, 0),
								0
								);

				GraphViewSeries exampleSeries = new GraphViewSeries("", styleGras, graphData.toArray(new GraphViewData[graphData.size()]));
				String elevation_profile_string = getResources().getString(R.string.elevation_profile);
				LineGraphView graphView = new LineGraphView(
						getActivity() // context
						, elevation_profile_string // heading
						);
				// Fixed y bounds stop the graph from scaling to the plotted data alone.
				graphView.setManualYAxis(true);
				graphView.setManualYAxisBounds(max, min);


				graphView.setDrawBackground(true);

				GraphViewStyle style = graphView.getGraphViewStyle();
				style.setHorizontalLabelsColor(Color.BLACK);
				style.setVerticalLabelsColor(Color.BLACK);

				graphView.addSeries(exampleSeries); // data
				// The visible window starts as the whole route length, and scrolling lets the user
				// move through it.
				graphView.setViewPort(0, currentRoute.getLength());
				graphView.setScrollable(true);

				// The graph of an earlier showData goes first.
				linearLayoutGraphView.removeAllViews();
				linearLayoutGraphView.addView(graphView);

				// The graph is zoomable only when statistics exist, and then ascent and descent
				// are shown to at most one decimal place in m.
				Statistic statistic = currentRoute.getStatistic();

				if (statistic != null) {
					graphView.setScalable(true);
					ascentText.setText(new DecimalFormat("#.#").format(statistic.getAscent()) + " m");
					descentText.setText(new DecimalFormat("#.#").format(statistic.getDescent()) + " m");
					if (statistic.getAscent() > statistic.getDescent()){
						Double difference = statistic.getAscent() - statistic.getDescent();
					}
					else{
						Double difference = statistic.getDescent() - statistic.getAscent();
					}
				} else {
					statisticLayout.setVisibility(View.GONE);
				}
			}
			else {
				// Without a usable profile, the graph, the statistics and the elevation header are
				// all hidden.
				linearLayoutGraphView.setVisibility(View.GONE);
				statisticLayout.setVisibility(View.GONE);
				textViewElevationProfile.setVisibility(View.GONE);
				imageViewElevationProfile.setVisibility(View.GONE);
			}

			


			// The linked places follow the start and end points; those of an earlier showData go first.
			pointsLayout.removeViews(2, pointsLayout.getChildCount() - 2);
			// Each linked place becomes a tappable label that opens its detail screen by place id.
			if (places.size() > 0){

				Iterator<Place> iterator = places.iterator();
				while(iterator.hasNext()){
					final Place place = iterator.next();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);

					// Margins of 15 density units at the sides and 10 on top use the rounded
					// density from above, so a factor of 2 gives 30 and 20 pixels.
					layoutParams.setMargins(density * 15, density * 10, density * 15,
							density * 0);

					TextView placeTextView = new TextView(getActivity());
					placeTextView.setTextColor(getResources().getColor(R.color.blue_font_color));
					placeTextView.setLayoutParams(layoutParams);
					placeTextView.setText(place.getName().getText());
					placeTextView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent placeDetailActivity = new Intent(getActivity().getApplicationContext(), DetailActivity.class);
							placeDetailActivity.putExtra("placeId", place.getId());
							startActivity(placeDetailActivity);

						}
					});
					pointsLayout.addView(placeTextView);
				}
			}
			// With no images the whole gallery area is hidden; otherwise the image adapter
			// replaces the empty fragment adapter.
			if (currentRoute.getImages().size() == 0){
				galleryLayout.setVisibility(View.GONE);
			}
			else{
				adapter = new ImgAdapter(getActivity(), currentRoute.getImages());
				gallery.setAdapter(adapter);
				// While a finger is on the pager, the parent is told not to intercept the touch,
				// so horizontal swipes reach the pager. Returning false leaves the touch to the
				// pager's own handling.
				gallery.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});
			}

		}
	}

	/**
	 * Lists the navigation targets from the navigate_array resource. The first entry picks the
	 * route's first coordinate and any other entry its last one, then opens Google Maps walking
	 * directions to that point.
	 */
	public void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.detail_route_fragment_navigate_to)
		.setItems(R.array.detail_route_fragment_navigate_array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A route with no coordinates would have no first or last point to read here.
				if (currentRoute != null){
					Coordinate cord;
					if (which == 0) {
						cord = currentRoute.getCoordinates().get(0);
					}
					else {
						cord = currentRoute.getCoordinates().get(currentRoute.getCoordinates().size()-1);
					}
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse("http://maps.google.com/maps?daddr="+cord.getLatitude()+","+cord.getLongitude()+"&dirflg=w"));
					startActivity(intent);
				}

			}
		});

		// The negative button only closes the list.
		builder.setNegativeButton(R.string.detail_route_fragment_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * This method obtains bitmap drawable for routes (category image or default).
	 */

	private BitmapDrawable getCategoryBitmapDrawable() {

		// The data source returns the category image path. Its last two segments are taken as the
		// folder and the file name, for example x/abc/img.png gives abc and img.png.
		String path = dataSourceInterface.getCategoryImage();
		// The bundled default thumbnail is used when there is no path or neither lookup finds the
		// image.
		String thumbnailImage = "assets://categories/category_thumbnail_Default.png";
		Bitmap categoryBitmap = null;

		if (path != null){

			String[] pathMembers = path.split("/");
			String image = pathMembers[pathMembers.length-1];
			String document_id = pathMembers[pathMembers.length-2];

			// Assets 
			if (image != null){
				// The packaged assets are tried first, under categories/folder/file.
				String imagePath = "assets://categories/" + document_id + "/" + image;
				categoryBitmap = imageLoader.loadImageSync(imagePath);

				// External storage
				if (categoryBitmap == null){
					// If the asset is missing, the same folder and file are looked up in the app's
					// external pictures directory, and loaded only if the file exists.
					String SDCardImagePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + document_id + "/" + image;
					File imageFile = new File(SDCardImagePath);
					if (imageFile.exists()){
						imagePath = "file://" + SDCardImagePath;
						categoryBitmap = imageLoader.loadImageSync(imagePath);
					}
				}
			}
		}

		if (categoryBitmap == null){
			categoryBitmap = imageLoader.loadImageSync(thumbnailImage);
		}
		// The result always wraps a bitmap from one of the three sources, for use as the icon and
		// as the icon's fallback.
		return new BitmapDrawable(getResources(), categoryBitmap);
	}

	/**
	 * Methods implemented from DownloadImageListener, PlacesUpdateListener and RoutesUpdateListener,
	 * these methods refresh data when database is changed
	 */

	@Override
	public void downloadOfImageFinished(Integer key) {

	}

	/**
	 * Inserted and updated places are ignored; only deletions change the cached place list.
	 */
	@Override
	public void insertPlace(Long id) {

	}

	@Override
	public void updatePlace(Long id) {

	}

	/**
	 * Removes every cached place with the given id through the iterator, so the list can change
	 * while it is walked. The screen is not redrawn here.
	 */
	@Override
	public void deletePlace(Long id) {
		if (places != null){
			Iterator<Place> iterator = places.iterator();
			while(iterator.hasNext()){
				Place next = iterator.next();
				if (next.getId().longValue() == id.longValue()){
					places.lastIndexOf(next);
					iterator.remove();
				}
			}
		}


	}

	@Override
	public void insertRoute(Long id) {

	}

	/**
	 * The comparison uses the host activity's id, not currentRoute, so it works before the route
	 * has loaded; another load then redraws the screen.
	 */
	@Override
	public void updateRoute(Long id) {
		// Only an update to the route currently shown triggers a reload. Its id is known before
		// the route has loaded.
		if (dataSourceInterface.getId().longValue() == id.longValue()){
			Asyncrone task = new Asyncrone();
			task.execute();
		}
	}

	/**
	 * When the shown route is deleted elsewhere, the screen closes.
	 */
	@Override
	public void deleteRoute(Long id) {
		if (dataSourceInterface.getId().longValue() == id.longValue()){
			getActivity().finish();
		}

	}

	/**
	 * The warning before an own track is deleted. A class of its own, so that the system can make
	 * it again when the screen is recreated.
	 */
	public static class DeleteRouteWarningDialogFragment extends DialogFragment {
		/**
		 * Builds the confirmation dialog; the cancel button only closes it.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.delete_route_warning_message)
			.setTitle(R.string.delete_route_warning_title)
			.setPositiveButton(R.string.delete_route_warning_positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The info screen that asked, made again with this dialog after a rotation.
					Route currentRoute = ((RouteInfoFragment) getTargetFragment()).currentRoute;

					// The GPX file is removed first, found by the same default-language name as
					// elsewhere.
					File backupTracksDir = new File(Environment.getExternalStorageDirectory(), "backupTracks");
					if (!backupTracksDir.exists()){
						backupTracksDir.mkdir();
					}
					File gpxFile = new File(backupTracksDir, currentRoute.getName().getDefaultText() + ".gpx");
					if (gpxFile.exists()){
						gpxFile.delete();
					}

					// Then the name, the coordinates and the category relations are deleted, and
					// the route row last of all.
					MultiLanguageText name = currentRoute.getName();
					DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoMultiLanguageText().delete(name);

					List<Coordinate> cList = currentRoute.getCoordinates();
					DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoCoordinate().deleteInTx(cList);

					List<RelationCategoryToSpatial> rList = currentRoute.getCategoriesRelation();
					DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRelationCategoryToSpatial().deleteInTx(rList);

					DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute().delete(currentRoute);

					// Once the route is gone, the whole detail screen closes.
					getActivity().finish();

				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * This class performs loading of route to currentRoute
	 *
	 */
	private class Asyncrone extends AsyncTask<Void, Void, Route> {
		/**
		 * The spinner is shown on the UI thread before the database is read, with no title and the
		 * loading text.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(getActivity(),
					"", getResources().getText(R.string.loading), true);

		}

		@Override
		protected Route doInBackground(Void... params) {
			// The DAO used is remembered, so onResume can tell later whether the helper has handed
			// out a new one.
			daoRoute = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoRoute();

			// The id comes from the host activity at the moment the task runs.
			Route route = daoRoute.load(dataSourceInterface.getId());
			// When no route exists for the id, null is passed to onPostExecute, which closes the
			// activity with a toast saying the route was deleted.
			if (route != null) {
				List<Link> links = route.getLinks();
				Log.i("tag", Integer.toString(links.size()));
				final List<Place> allPlacesLoc = new ArrayList<Place>();

				Iterator<Link> linkIterator = links.iterator();
				while(linkIterator.hasNext()){
					Link acLink = linkIterator.next();

					Place acPlace = acLink.getPlace();

					// Links without a place are skipped, so places holds only real places in link
					// order.
					if (acPlace != null){
						allPlacesLoc.add(acPlace);
					}
				}
				// The place list is replaced only when a route was found; with no route the
				// previous list stays.
				places = allPlacesLoc;

			}

			return route;
		}

		@Override
		protected void onPostExecute(Route result) {
			// The result is stored before anything else, so a null result also clears the shown
			// route.
			currentRoute = result;
			if (dialog != null) dialog.dismiss();
			if (result == null) {
				getActivity().finish();
				Toast.makeText(getActivity().getApplicationContext(), R.string.route_deleted, Toast.LENGTH_LONG).show();
			}
			// The menu may have been built before the route existed, so the rename item is added
			// here for a route with no spatial id, but only while the fragment is resumed.
			if (currentRoute != null && currentRoute.getSpatialId() == null && menu != null){
				MenuItem item = menu.add(R.string.edit_route_name);
				item.setIcon(R.drawable.ic_action_edit);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				Log.i("Edit action id", String.valueOf(item.getItemId()));
			}
			// Called even after finish for a null route; showData then returns at once.
			showData();

		}

	}

	/**
	 * Pages the route's images as square image views. Tapping one opens the fullscreen viewer at
	 * that image's position.
	 */
	public class ImgAdapter extends PagerAdapter {
		private Context mContext;

		private List<ImageGallery> names;

		/**
		 * The list is kept as given, so the page count follows the route's image list.
		 */
		public ImgAdapter(Context c, List<ImageGallery> names) {
			this.names = names;
			mContext = c;
		}


		@Override
		public int getCount() {
			return names.size();
		}


		/**
		 * Each page object is the view itself, as instantiateItem returns it.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((ImageView) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView i = new ImageView(mContext);
			// Each page is 100 density-independent pixels on each side, converted to pixels and
			// cropped to fill.
			int size = Math.round(getResources().getDisplayMetrics().density * 100);
			i.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			i.setAdjustViewBounds(true);
			i.setScaleType(ScaleType.CENTER_CROP);
			// The image path is appended to the download root and shown with the no_image
			// fallbacks from onCreate.
			imageLoader.displayImage(
					DownloadImageQueue.ROOT + names.get(position).getNameUrl(),
					i, options);

			i.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), PhotoViewPager.class);
					// The arrays built in showData go along with the tapped index, so the viewer
					// opens on the same image.
					intent.putExtra("imagesLarge", largeImages);
					intent.putExtra("imagesSmall", thumbnailImages);
					intent.putExtra("imagesFolder", folderImages);

					intent.putExtra("position", position);
					startActivity(intent);

				}
			});

			// New pages are inserted at the front of the container.
			container.addView(i, 0);

			return i;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	/**
	 * The adapter first given to the pager in referenceViews.
	 */
	GalleryAdapter galleryAdapter;
	
	/**
	 * A fragment-based adapter whose list starts empty, so it reports no pages.
	 */
	private class GalleryAdapter extends FragmentStatePagerAdapter{
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		public GalleryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// An index outside the list would throw before the null check is reached.
			if (fragments == null || fragments.get(i) == null){
				return null;
			}
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			// Reports zero pages when the list is missing.
			if (fragments != null){
				return fragments.size();
			}
			return 0;
		}	
	}
}
