/*
 * Shows a category of spatial items as action-bar tabs. A map tab always comes first, followed by
 * one list tab for place categories, or otherwise by two route-list tabs that differ in the
 * boolean given to TabListenerListRoutes. The category id, name, type and image arrive as intent
 * extras and are exposed through the MapDataSource getters. They are saved into and restored from
 * the instance-state bundle together with the selected tab index. Clustering is always reported as
 * on.
 */
package sk.normetro.staremesto;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.normetro.staremesto.fragments.PlaceListFragment;
import sk.normetro.staremesto.fragments.RouteListFragment;
import sk.normetro.staremesto.fragments.TabListener;
import sk.normetro.staremesto.fragments.TabListenerListRoutes;
import sk.normetro.staremesto.fragments.map.CategoryMapFragment;
import sk.normetro.staremesto.fragments.map.MapDataSource;

public class ListOfSpatialActivity extends SherlockFragmentActivity implements MapDataSource{
	public static String ACTIVE_TAB = "activeTab";
	
	/**
	 * Category id, read from the intent extra named "listPosition" and saved under that same key.
	 */
	private Long category;
	private String categoryName;
	/**
	 * Decides which tabs are built; it must be non-null in onCreate because equalsIgnoreCase is
	 * called on it.
	 */
	private String categoryType;
	private String categoryImage;
	private Bundle savedStateTab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getIntent().getExtras().getLong("listPosition");
		categoryName = getIntent().getExtras().getString("categoryName");
		categoryType = getIntent().getExtras().getString("categoryType");
		categoryImage = getIntent().getExtras().getString("categoryImage");
		
		setContentView(R.layout.activity_list_of_spatial);
		savedStateTab = savedInstanceState;
		referenceViews();
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab;
		
		//Pridanie mapy do kategorie
		tab = actionBar.newTab().setText(R.string.category_bundle_mapa).setIcon(R.drawable.tab_mapa).setTabListener(new TabListener<CategoryMapFragment>(this,"tab1", CategoryMapFragment.class));
		actionBar.addTab(tab);
		
		// The comparison ignores case, and any type other than PLACE falls through to the route
		// tabs.
		if(categoryType.equalsIgnoreCase(MapDataSource.PLACE)){ //Ak je podtyp Place
			tab = actionBar.newTab().setText(R.string.category_bundle_list).setIcon(R.drawable.tab_zoznam).setTabListener(new TabListener<PlaceListFragment>(this,"tab2", PlaceListFragment.class));
			actionBar.addTab(tab);
		} else{ //Ak je podtyp Route
			// Both route tabs use the same fragment class and differ only in their tag and the
			// final boolean flag, false here and true for the third tab.
			tab = actionBar.newTab().setText(R.string.category_bundle_list).setIcon(R.drawable.tab_zoznam).setTabListener(new TabListenerListRoutes<RouteListFragment>(this,"tab2", RouteListFragment.class,false));
			actionBar.addTab(tab);
			tab = actionBar.newTab().setText(R.string.category_bundle_mytrack).setIcon(R.drawable.tab_mytrack).setTabListener(new TabListenerListRoutes<RouteListFragment>(this,"tab3", RouteListFragment.class,true));
			actionBar.addTab(tab);
		}
		
		
		// The saved index refers to the tab order built above, which depends on categoryType: a
		// place category has indices 0 and 1, a route category 0 to 2.
		if(savedStateTab != null){
			getSupportActionBar().setSelectedNavigationItem(savedStateTab.getInt(ACTIVE_TAB));
		}
		
	}
	
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}



	private void referenceViews(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(categoryName);
	}
	
	
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same keys onSaveInstanceState writes, then reapplies the title from the
		// restored name.
		category = savedInstanceState.getLong("listPosition");
		categoryName = savedInstanceState.getString("categoryName");
		categoryType = savedInstanceState.getString("categoryType");
		categoryImage = savedInstanceState.getString("categoryImage");

		referenceViews();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putLong("listPosition", category);
		savedInstanceState.putString("categoryName", categoryName);
		savedInstanceState.putString("categoryType", categoryType);
		savedInstanceState.putString("categoryImage", categoryImage);
		// Stored so onCreate can reselect this tab from savedInstanceState when the activity is
		// recreated.
		savedInstanceState.putInt(ACTIVE_TAB,getSupportActionBar().getSelectedNavigationIndex());
		super.onSaveInstanceState(savedInstanceState);		
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String getType() {
		return categoryType;
	}

	@Override
	public boolean getClustering() {
		// Category maps report clustering on, in contrast to the route detail activity, which
		// reports false.
		return true;
	}




	@Override
	public Long getId() {
		return category;
	}




	@Override
	public String getCategoryName() {
		return categoryName;
	}




	@Override
	public String getCategoryImage() {
		return categoryImage;
	}
}
