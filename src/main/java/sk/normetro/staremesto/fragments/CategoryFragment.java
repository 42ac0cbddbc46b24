/*
 * Shows the categories of one type as pages of twelve thumbnails in a ViewPager with a circle
 * indicator. On each resume the fragment registers itself as the app's category listener and loads
 * the categories of its type on a background thread, sorted by position, into a static list that
 * all instances share; the listener callbacks later reload or edit that list and notify the
 * adapter. The adapter derives the page count from the list and makes FragmentPage objects, each
 * of which copies its slice of the same static list into its arguments. Each page fills its
 * buttons from assets, then a saved local copy, then the server (saving what it downloads).
 * Tapping a slot opens ListOfSpatialActivity if the category has items.
 */
package sk.normetro.staremesto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import sk.normetro.staremesto.ListOfSpatialActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Category;
import sk.normetro.staremesto.data.model.dao.CategoryDao;
import sk.normetro.staremesto.data.model.dao.RelationCategoryToSpatialDao;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.util.CategoriesUpdateListener;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageQueue;

public class CategoryFragment extends SherlockFragment implements CategoriesUpdateListener {

	/**
	 * Key under which newInstance stores the category type; onCreate reads it back from the
	 * arguments.
	 */
	private static final String ARG_PARAM_TYPE = "categoryType";
	/**
	 * Slots per page; it must match the twelve tagged slots (text1..text12, IB1..IB12, LL1..LL12)
	 * that FragmentPage.onCreateView looks up.
	 */
	private static final int CATEGORIES_ON_PAGE = 12;

	/**
	 * Static so the static nested FragmentPage can show its toast; it is set in referenceViews.
	 */
	private static Context context;
	/**
	 * Default thumbnail loaded in onCreate; it is the final fallback when every image source
	 * fails.
	 */
	private static Bitmap no_image;
	
	/**
	 * Built in onCreate and static so pages can use it; each new instance replaces it for all
	 * pages.
	 */
	private static DisplayImageOptions options;

	/**
	 * Set by a page click that starts an activity; onResume unselects it so the pressed look does
	 * not stay after coming back.
	 */
	private static View selected = null; // pri navrate z inej aktivity
	/**
	 * Categories of the current type, sorted by position, shared by all instances and sliced by
	 * FragmentPage.newInstance. It stays null until the first load finishes, and the listener
	 * callbacks do nothing while it is null.
	 */
	private static List<Category> allCategories = null;
	/**
	 * Lock held while allCategories is reloaded and replaced, in the background load,
	 * insertCategory and updateCategoriesFinished.
	 */
	private static Object SYNC_LOAD = new Object();

	private CategoryAdapter adapter;

	AssetManager assets;
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	private String categoryType = null;
	private ProgressDialog dialog = null;
	private CategoryDao categoryDao = null;
	
	/**
	 * Stores the type in the arguments, so it is still there when the system recreates the
	 * fragment.
	 */
	public static CategoryFragment newInstance(String categoryType, Activity mActivity) {
		CategoryFragment fragment = (CategoryFragment) CategoryFragment.instantiate(
				mActivity, CategoryFragment.class.getName());
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_TYPE, categoryType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			categoryType = getArguments().getString(ARG_PARAM_TYPE);
		
		// Loaded synchronously from assets on every onCreate, replacing the static default bitmap.
		no_image = imageLoader.loadImageSync("assets://categories/category_thumbnail_Default.png");
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), no_image);
		
		// ARGB_4444 uses half the memory per pixel of ARGB_8888, and EXACTLY scales to the target
		// view's size; the default thumbnail shows while loading and for an empty URI.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(bitmapDrawable)
				.showImageForEmptyUri(bitmapDrawable)
				.cacheInMemory(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter has to exist before onResume runs loadData, because onPostExecute hands it
		// the list; onActivityCreated runs before onResume.
		referenceViews();
	}

	private void referenceViews() {
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		adapter = new CategoryAdapter(super.getChildFragmentManager());
		ViewPager pager = (ViewPager) getView().findViewById(R.id.viewpager);
		pager.setAdapter(adapter);

		CirclePageIndicator circleIndicator = (CirclePageIndicator) getView()
				.findViewById(R.id.titles);
		circleIndicator.setViewPager(pager);

		context = getActivity(); // pre toast
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Called from every onResume, so each return to the screen reads the categories from the
	 * database again.
	 */
	private void loadData() {
		this.assets = getActivity().getAssets();

		Asyncrone asyncTask = new Asyncrone();
		asyncTask.execute();
	}

	/**
	 * Shows a progress dialog, queries the database off the UI thread, then passes the result to
	 * the adapter on the UI thread.
	 */
	private class Asyncrone extends AsyncTask<Void, Void, List<Category>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The null check keeps a second load from opening another dialog; onPause dismisses
			// the dialog and clears the field.
			if (dialog == null)
				dialog = ProgressDialog.show(getActivity(), "",
						getResources().getText(R.string.loading), true);
		}

		@Override
		protected List<Category> doInBackground(Void... params) {
			// The lock is held through the query and the swap, so a listener reload cannot
			// interleave with this one.
			synchronized (SYNC_LOAD) {
				categoryDao = DataBaseHelper
						.getInstance(getActivity().getApplicationContext())
						.getDaoCategory();
				List<Category> categories = categoryDao
						.queryBuilder()
						.where(CategoryDao.Properties.Category_type
								.eq(categoryType)).list();
				Log.i("size", Integer.toString(categories.size()));

				// Sorts ascending by position; getPosition is unboxed through compareTo, so every
				// category needs a non-null position.
				Collections.sort(categories, new Comparator<Category>() {
					@Override
					public int compare(Category o1, Category o2) {
						return o1.getPosition().compareTo(o2.getPosition());
					}
				});
				allCategories = categories;
			}
			return allCategories;
		}

		@Override
		protected void onPostExecute(List<Category> result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.hide();
			// notifyDataSetChanged also bumps the adapter's change counter, so every page gets a
			// new id and is rebuilt from the new list.
			adapter.setDataCategories(allCategories);
			adapter.notifyDataSetChanged();
			
			Log.i("End Executing", "--");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The callbacks reach this fragment only between onResume and onPause, where it
		// unregisters.
		MyApp.getInstance().setCategoryListener(this);
		loadData();

		if (selected != null) {
			selected.setSelected(false);
			selected = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApp.getInstance().setCategoryListener(null);
		
		// Dismissing here stops the dialog from outliving the window, and clearing the field lets
		// the next onPreExecute show a new one.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Counts the relation rows that link the category to a place, meaning those with PlaceId set.
	 * The method is static, so it uses the app context.
	 */
	private static long getNumberOfPlacesInCategory(long id) {
		return DataBaseHelper.getInstance(MyApp.getContext())
				.getDaoRelationCategoryToSpatial().queryBuilder().where(
						RelationCategoryToSpatialDao.Properties.CategoryId.eq(id),
						RelationCategoryToSpatialDao.Properties.PlaceId.isNotNull()).count();
	}

	/**
	 * Counts the relation rows that link the category to a route, meaning those with RouteId set.
	 */
	private static long getNumberOfRoutesInCategory(long id) {
		return DataBaseHelper.getInstance(MyApp.getContext())
				.getDaoRelationCategoryToSpatial().queryBuilder().where(
						RelationCategoryToSpatialDao.Properties.CategoryId.eq(id),
						RelationCategoryToSpatialDao.Properties.RouteId.isNotNull()).count();
	}

	@Override
	public void insertCategory(Long id) {
		// No-op until the first load has filled allCategories. Otherwise it reloads the categories
		// of this type, re-sorts by position, hands them to the adapter and posts the refresh to
		// the UI thread.
		synchronized (SYNC_LOAD) {
			if (allCategories != null) {
				categoryDao = DataBaseHelper.getInstance(
						getActivity().getApplicationContext()).getDaoCategory();
				List<Category> categories = categoryDao.queryBuilder()
						.where(CategoryDao.Properties.Category_type.eq(categoryType)).list();

				Collections.sort(categories, new Comparator<Category>() {
					@Override
					public int compare(Category o1, Category o2) {
						return o1.getPosition().compareTo(o2.getPosition());
					}
				});
				allCategories = categories;
				adapter.setDataCategories(allCategories);
				// The list is swapped under the lock, while the adapter notification is posted to
				// the UI thread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Replaces the entry with this id by a copy freshly loaded from the database. The old entry is
	 * removed if present, and the new one goes back in only if its type still matches, so a
	 * category that changed type drops out of this list.
	 */
	@Override
	public void updateCategory(Long id) {
		if (allCategories != null) {
			for (Category category : allCategories) {
				// Breaking right after remove stops the for-each loop from going on over a list it
				// has just changed, which would throw ConcurrentModificationException.
				if (category.getId().longValue() == id.longValue()) {
					allCategories.remove(category);
					break;
				}
			}

			categoryDao = DataBaseHelper.getInstance(
					getActivity().getApplicationContext()).getDaoCategory();
			Category newCategory = categoryDao.load(id);
			Integer position = newCategory.getPosition();

			// Only a category of this fragment's type comes back into its list. Inserts before
			// the first entry whose position is at least the new one. With positions 1, 3, 5 and
			// a new 4, it lands at index 2. On ties, the new entry goes first.
			if (categoryType.equals(newCategory.getCategory_type())) {
				int i = 0;
				boolean added = false;
				for (Category category : allCategories) {
					if (category.getPosition() >= position) {
						allCategories.add(i, newCategory);
						added = true;
						break;
					}
					i++;
				}
				// category with the highest position belongs at the end
				if (!added)
					allCategories.add(newCategory);
			}
			// The adapter is notified even when the category was only removed, so a change of type
			// also shows.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the entry with this id only from the in-memory list; nothing is deleted from the
	 * database here. An id that is not in the list leaves it unchanged.
	 */
	@Override
	public void deleteCategory(Long id) {
		if (allCategories != null) {
			categoryDao = DataBaseHelper.getInstance(
					getActivity().getApplicationContext()).getDaoCategory();

			for (Category category : allCategories) {
				if (category.getId().longValue() == id.longValue()) {
					allCategories.remove(category);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the whole list once a batch of updates ends, the same way insertCategory does, but
	 * notifies the adapter on the calling thread.
	 */
	@Override
	public void updateCategoriesFinished() {
		synchronized (SYNC_LOAD) {
			if (allCategories != null) {
				categoryDao = DataBaseHelper.getInstance(
						getActivity().getApplicationContext()).getDaoCategory();
				List<Category> categories = categoryDao.queryBuilder()
						.where(CategoryDao.Properties.Category_type.eq(categoryType)).list();

				Collections.sort(categories, new Comparator<Category>() {
					@Override
					public int compare(Category o1, Category o2) {
						return o1.getPosition().compareTo(o2.getPosition());
					}
				});
				allCategories = categories;
				adapter.setDataCategories(allCategories);
				adapter.notifyDataSetChanged();
			}
		}
	}

	// ##################################### Category Adapter ####

	public static class CategoryAdapter extends FragmentPagerAdapter {

		private List<Category> allCategories = null;

		public CategoryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count is the number of categories divided by twelve, rounded up. For
			// example, 25 categories give 25/12 = 2 with a remainder of 1, so 3 pages. An empty or
			// null list gives 0 pages.
			int fragments = 0;
			if (allCategories == null)
				return fragments;
			else
				fragments = allCategories.size() / CATEGORIES_ON_PAGE;

			if (allCategories.size() % CATEGORIES_ON_PAGE != 0)
				fragments += 1;
			return fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// The page slices the outer static allCategories, not this adapter's own field.
			return FragmentPage.newInstance(position);
		}

		/** Aby refresovalo zmeny v adapteri !!! */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager drop every page on each notify; together with
			// getItemId, the pages are then rebuilt from the current list.
			return POSITION_NONE;
		}

		/**
		 * FragmentPagerAdapter finds a page again by its item id and reattaches the old fragment,
		 * so each change gives the pages new ids and they are made again from the new list.
		 */
		private static long changes = 0;

		@Override
		public void notifyDataSetChanged() {
			changes++;
			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// The change count sits above bit 16 and the position below it. After 3 changes, page
			// 2 gets 3<<16 + 2 = 196610, so ids from different changes do not collide for
			// positions below 65536.
			return (changes << 16) + position;
		}

		/**
		 * Keeps the reference it is given; getCount reads its size.
		 */
		public void setDataCategories(List<Category> catList) {
			this.allCategories = catList;
		}
	}

	// ##################################### FragmentPage one page of
	// categories ####

	public static class FragmentPage extends Fragment {

		/**
		 * Parallel arrays indexed by slot, 0 to size-1, restored from the arguments in onCreate.
		 */
		private String[] names;
		private String[] images;
		private String[] types;
		private long[] ids;

		private AssetManager assets;
		private Drawable drawable;

		static FragmentPage newInstance(int num) {
			FragmentPage f = new FragmentPage();

			ArrayList<String> names = new ArrayList<String>();
			ArrayList<String> images = new ArrayList<String>();
			ArrayList<String> types = new ArrayList<String>();
			// Slot count for page num is whatever remains after the earlier pages, capped at
			// twelve. With 25 categories, page 0 gets 12 and page 2 gets 25 - 24 = 1.
			int size = allCategories.size() - num * CATEGORIES_ON_PAGE;
			if (size > CATEGORIES_ON_PAGE)
				size = CATEGORIES_ON_PAGE;
			long[] ids = new long[size];
			for (int i = 0; i < size; i++) {
				Category category = allCategories.get(i + num
						* CATEGORIES_ON_PAGE);
				// A missing name becomes "", so onCreateView can uppercase it without a null
				// check.
				if (category.getName() != null)
					names.add(category.getName().getText());
				else
					names.add("");
				images.add(category.getThumbnail());
				// The type "Place", in any case, maps to PLACE; every other type maps to ROUTE.
				if (category.getCategory_type().equalsIgnoreCase(
						"Place")) {
					types.add(MapDataSource.PLACE);
				} else {
					types.add(MapDataSource.ROUTE);
				}
				ids[i] = category.getId();
			}

			// The arrays go into the arguments so they come back when the page is recreated.
			Bundle args = new Bundle();
			args.putStringArray("images",
					images.toArray(new String[0]));
			args.putStringArray("names", names.toArray(new String[0]));
			args.putStringArray("types", types.toArray(new String[0]));
			args.putLongArray("ids", ids);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.names = getArguments().getStringArray("names");
			this.images = getArguments().getStringArray("images");
			this.types = getArguments().getStringArray("types");
			this.ids = getArguments().getLongArray("ids");
			assets = getActivity().getAssets();
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			LinearLayout v = null;
			// Without a container there is nothing to attach to, so no view is returned.
			if (container == null)
				return v;

			v = (LinearLayout) inflater.inflate(R.layout.category_page,
					container, false);

			// Slots are tagged 1 to 12 in the layout, and positionCategory is the zero-based index
			// into the arrays.
			for (int i = 1; i < 13; i++) {
				final int positionCategory = i - 1;
				String text = new String("text" + i);
				View textView = v.findViewWithTag(text);

				String button = new String("IB" + i);
				ImageButton buttonView = (ImageButton) v.findViewWithTag(button);

				String layout = new String("LL" + i);
				LinearLayout layoutView = (LinearLayout) v.findViewWithTag(layout);

				// Slots past this page's count are made invisible, not gone, so the grid keeps its
				// shape.
				if (positionCategory < this.ids.length) {
					
					((TextView) textView).setText(this.names[positionCategory].toUpperCase(Locale.US));
					
					String path = this.images[positionCategory];
					// The thumbnail path needs at least two segments: the last one is the file
					// name and the one before it is the folder. For "x/42/a.png", that gives image
					// a.png in folder 42.
					String[] pathMembers = path.split("/");
					final String image = pathMembers[pathMembers.length - 1];
					final String document_id = pathMembers[pathMembers.length - 2];
					if (image != null) {

						// assets first, then the local copy, then the server
						String assetImageForImageLoader = "assets://categories/" + document_id + "/" + image;
						imageLoader.displayImage(assetImageForImageLoader, buttonView, options,
								new SimpleImageLoadingListener() {
									
									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										setBitmapForButton((ImageView) view, loadedImage);
									};
									
									@Override
									public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
										super.onLoadingFailed(imageUri, view, failReason);
										
										// The local copy is looked for under the app's external
										// pictures directory, in the same folder/file layout that
										// the download branch saves to.
										String imagePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + document_id + "/" + image;
										File imageFile = new File(imagePath);
										Log.i("path", imagePath);
										if(imageFile.exists()){
											String imagePathForImageLoader = "file://" + imagePath;
											imageLoader.displayImage(imagePathForImageLoader, buttonView, options, new SimpleImageLoadingListener() {
												
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													setBitmapForButton((ImageView) view, loadedImage);
												}
												
												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													setBitmapForButton((ImageView) view, no_image);
												}
											});
										} else {
											// The server URL is DownloadImageQueue.ROOT followed
											// by the full stored path.
											String url = 
													DownloadImageQueue.ROOT + path;
											imageLoader.displayImage(url, buttonView, options, new SimpleImageLoadingListener() {
												
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(imageUri, view, loadedImage);
													setBitmapForButton((ImageView) view, loadedImage);
													
													// The download is saved where the local-copy branch
													// looks, so later displays find it without the
													// server. mkdir creates only the last directory
													// level.
													File dir = new File (getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), document_id);
													if(!dir.exists()){
														dir.mkdir();
													}
													File file = new File(dir, image);
													try (FileOutputStream out = new FileOutputStream(file)) {
														// The quality value is ignored for PNG, which is
														// lossless.
														loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
														out.flush();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													setBitmapForButton((ImageView) view, no_image);
												}
											});
										}
									}
					
								}
							);
					}
					layoutView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							long count;
							// The slot is marked selected first, so it shows its pressed image
							// while the count runs; an empty category undoes this.
							v.setSelected(true);
							long id = FragmentPage.this.ids[positionCategory];
							// The slot's type decides whether places or routes are counted.
							if (FragmentPage.this.types[positionCategory]
									.contentEquals(MapDataSource.PLACE))
								count = getNumberOfPlacesInCategory(id);
							else
								count = getNumberOfRoutesInCategory(id);

							if (count == 0) {
								Toast.makeText(context,
										R.string.no_item_in_category,
										Toast.LENGTH_LONG).show();
								v.setSelected(false);
							} else {
								// Remembered so that onResume can unselect it when the user comes
								// back.
								selected = v;
								Intent selectedCategoryActivity = new Intent(
										FragmentPage.this.getActivity().getApplicationContext(),
										ListOfSpatialActivity.class);
								// The category id goes under the key "listPosition".
								selectedCategoryActivity.putExtra("listPosition", FragmentPage.this.ids[positionCategory]);
								selectedCategoryActivity.putExtra("categoryName", FragmentPage.this.names[positionCategory]);
								selectedCategoryActivity.putExtra("categoryType", FragmentPage.this.types[positionCategory]);
								selectedCategoryActivity.putExtra("categoryImage", FragmentPage.this.images[positionCategory]);
								startActivity(selectedCategoryActivity);
							}
						}
					});

				} else {
					textView.setVisibility(View.INVISIBLE);
					buttonView.setVisibility(View.INVISIBLE);
					layoutView.setVisibility(View.INVISIBLE);
				}

			}
			return v;
		}

		

		/**
		 * Gives the button a state list in which pressed, focused or selected shows a darkened
		 * copy of the bitmap and every other state shows the original. States are matched in the
		 * order they were added, so the empty, catch-all state must come last.
		 */
		private void setBitmapForButton(ImageView buttonView, Bitmap bitmap) {
			try {
				// The copy is ARGB_8888 and mutable so a Canvas can draw into it.
				Bitmap oneCopy = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
				
				Canvas c = new Canvas(oneCopy);
				Paint p = new Paint();
				// Each colour channel is multiplied by Color.GRAY's 0x88/0xFF and then 1 is added,
				// so a channel of 200 becomes about 107.
				p.setColorFilter(new LightingColorFilter(Color.GRAY, 1));
				c.drawBitmap(bitmap, 0, 0, p);
				
				BitmapDrawable drawablePressed = new BitmapDrawable(getResources(),
				oneCopy);
				
				
				StateListDrawable states = new StateListDrawable();
				states.addState(new int[] { android.R.attr.state_pressed },
				drawablePressed);
				states.addState(new int[] { android.R.attr.state_focused },
				drawablePressed);
				states.addState(new int[] { android.R.attr.state_selected },
				drawablePressed);
				states.addState(new int[] {},
				new BitmapDrawable(getResources(), bitmap));
				buttonView.setImageDrawable(states);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

}
