/*
 * Shows one route in two action-bar tabs, an info tab and a map tab, and implements MapDataSource
 * to report the detail type, no clustering and the route id. The category name and route id come
 * from intent extras in onCreate. They are written to and read back from the saved-state bundle
 * along with the selected tab index, so the title and chosen tab survive recreation.
 */
package sk.normetro.staremesto;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.normetro.staremesto.fragments.RouteInfoFragment;
import sk.normetro.staremesto.fragments.TabListener;
import sk.normetro.staremesto.fragments.map.MapDataSource;
import sk.normetro.staremesto.fragments.map.RouteMapFragment;

public class DetailRouteActivity extends SherlockFragmentActivity implements MapDataSource{
	public static String ACTIVE_TAB = "activeTab";
	
	private String categoryName;
	/**
	 * Route id from the "routeId" extra, returned by getId and saved under the same key.
	 */
	private Long route = null;
	private Bundle savedStateTab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryName = getIntent().getExtras().getString("categoryName");
		route = getIntent().getExtras().getLong("routeId");
		setContentView(R.layout.activity_detail_route);
		// Held so the saved tab index can be applied once both tabs exist further down.
		savedStateTab = savedInstanceState;
		referenceViews();
		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab;
		
		tab = actionBar.newTab().setText(R.string.detail_route_info).setIcon(R.drawable.tab_zoznam).setTabListener(new TabListener<RouteInfoFragment>(this,"tab1", RouteInfoFragment.class));	
		actionBar.addTab(tab);
		tab = actionBar.newTab().setText(R.string.detail_route_mapa).setIcon(R.drawable.tab_mapa).setTabListener(new TabListener<RouteMapFragment>(this,"tab2", RouteMapFragment.class));	
		actionBar.addTab(tab);
		
		
		// Runs only on recreation, and only after both tabs are added, because selecting an index
		// needs that tab to already be in the action bar.
		if(savedStateTab != null){
			getSupportActionBar().setSelectedNavigationItem(savedStateTab.getInt(ACTIVE_TAB));
		}
		
	}
	
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// The home button, made visible in referenceViews, closes this activity rather than
		// opening another screen.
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
		// Reads the same keys onSaveInstanceState writes, then reapplies the title from the
		// restored name.
		categoryName = savedInstanceState.getString("categoryName");
		route = savedInstanceState.getLong("routeId");
		referenceViews();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("categoryName", categoryName);
		savedInstanceState.putLong("routeId", route);
		savedInstanceState.putInt(ACTIVE_TAB,getSupportActionBar().getSelectedNavigationIndex());
		super.onSaveInstanceState(savedInstanceState);		
	}

	@Override
	public String getType() {
		return MapDataSource.DETAIL;
	}

	@Override
	public boolean getClustering() {
		// A single route reports clustering off, whereas the category activity reports it on.
		return false;
	}


	@Override
	public Long getId() {
		return route;
	}




	/**
	 * A route detail supplies no category name or image, so both getters return null.
	 */
	@Override
	public String getCategoryName() {
		return null;
	}




	@Override
	public String getCategoryImage() {
		return null;
	}
}
