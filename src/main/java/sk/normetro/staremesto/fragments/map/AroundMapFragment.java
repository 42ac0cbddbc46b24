/*
 * Shows every stored place on the map as clustered markers and keeps them in step with place
 * changes. showAndLoadData registers the fragment as the application's place listener. It then
 * either redraws the cached list or loads all places from the database in an AsyncTask under a
 * progress dialog. The insert, update and delete callbacks change allPlaces and the clusterer, and
 * onPause unregisters the listener and clears the clusterer.
 */
package sk.normetro.staremesto.fragments.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.twotoasters.clusterkraf.Clusterkraf;
import com.twotoasters.clusterkraf.InputPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sk.normetro.staremesto.DetailActivity;
import sk.normetro.staremesto.MyApp;
import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.PlacesUpdateListener;

public class AroundMapFragment extends AbstractMapFragment implements
		PlacesUpdateListener {

	/**
	 * The loaded places, in the order that startDetail positions index. The change callbacks
	 * ignore events while it is null.
	 */
	private List<Place> allPlaces = null;
	private Clusterkraf clusterer = null;
	/**
	 * The DAO the list was loaded from. showAndLoadData compares it by identity with the current
	 * database DAO to decide whether the cached list can be reused.
	 */
	private PlaceDao placeDao = null;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map;
	}

	public static AroundMapFragment newInstance() {
		AroundMapFragment fragment = new AroundMapFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApp.getInstance().setPlaceListener(null);
		
		if (clusterer != null) {
			clusterer.clear();
		}
	}

	private void showData() {
		// Shows every place through the clusterer once setUpMapIfNeeded has set mMap; this runs on
		// the main thread, so it cannot wait for the map.
		synchronized (OBJ_LOCK) {
			if (mMap == null) {
				return;
			}

		}
		ArrayList<InputPoint> points = new ArrayList<InputPoint>();
		// Each place becomes an InputPoint carrying the Place itself. The clusterer is created
		// once per fragment with the current map, and its contents are replaced as a whole.
		for (Place place : allPlaces) {
			LatLng pp = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
			points.add(new InputPoint(pp, place));
		}
		if (clusterer == null) {
			clusterer = new Clusterkraf(mMap);
		}
		clusterer.replace(points);

	}

	@Override
	public void showAndLoadData() {
		MyApp.getInstance().setPlaceListener(this);
		// The cached list is reused only when it is non-empty and came from the same DAO instance;
		// an empty list or a new DAO triggers a fresh load.
		if (allPlaces != null
				&& allPlaces.size() >= 1
				&& DataBaseHelper.getInstance(
						getActivity().getApplicationContext()).getDaoPlace() == placeDao) {
			showData();
		} else {
			AsyncLoad task = new AsyncLoad();
			task.execute();
		}

	}

	@Override
	public void startDetail(int position) {
		Intent placeDetailActivity = new Intent(getActivity()
				.getApplicationContext(), DetailActivity.class);
		placeDetailActivity.putExtra("placeId",
				allPlaces.get(position).getId());
		startActivity(placeDetailActivity);
		
	}

	private class AsyncLoad extends AsyncTask<Void, Void, List<Place>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Stored in the inherited dialog field so that AbstractMapFragment.onPause can also
			// dismiss it.
			dialog = ProgressDialog.show(getActivity(), "", getResources()
					.getText(R.string.loading), true);
		}

		@Override
		protected List<Place> doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute assigns the same list again on the main
			// thread before drawing.
			placeDao = DataBaseHelper.getInstance(
					MyApp.getContext()).getDaoPlace();
			List<Place> places = placeDao.loadAll();
			allPlaces = places;
			return places;

		}

		@Override
		protected void onPostExecute(List<Place> result) {
			allPlaces = result;
			Log.i("End Executing", "--");
			if (dialog != null) {
				dialog.dismiss();
			}
			showData();

		}

	}

	@Override
	public void insertPlace(Long id) {
		// Changes that arrive before the list has been loaded are ignored here.
		if (allPlaces != null) {

			placeDao = DataBaseHelper.getInstance(
					getActivity().getApplicationContext()).getDaoPlace();
			Place newPlace = placeDao.load(id);
			allPlaces.add(newPlace);
			if (clusterer != null) {
				LatLng pp = new LatLng(newPlace.getLocation().getLatitude(), newPlace.getLocation().getLongitude());
				InputPoint inputPoint = new InputPoint(pp, newPlace);
				clusterer.add(inputPoint);
			}
		}

	}

	@Override
	public void updatePlace(Long id) {
		if (allPlaces != null) {
			placeDao = DataBaseHelper.getInstance(
					getActivity().getApplicationContext()).getDaoPlace();
			Iterator<Place> iterator = allPlaces.iterator();
			while(iterator.hasNext()){
				Place place = iterator.next();
				if(place.getId().longValue() == id.longValue()){
					allPlaces.remove(place);
					break;
				}
			}
			placeDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoPlace();
			Place newPlace = placeDao.load(id);
			allPlaces.add(newPlace);
			if(clusterer !=null){
				ArrayList<InputPoint> points = new ArrayList<InputPoint>();
				iterator = allPlaces.iterator();
				while(iterator.hasNext()){
					Place place = iterator.next();
					LatLng pp = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
					InputPoint point = new InputPoint(pp, place);
					points.add(point);
				}
				clusterer.replace(points);
			}
		}
	}

	@Override
	public void deletePlace(Long id) {
		if (allPlaces != null) {
			Place remPlace = null;
			placeDao = DataBaseHelper.getInstance(getActivity().getApplicationContext()).getDaoPlace();
			Iterator<Place> iterator = allPlaces.iterator();
			while(iterator.hasNext()){
				Place place = iterator.next();
				// Only the first place with a matching id is removed, and an unknown id changes
				// nothing. After a removal the clusterer is rebuilt from the remaining places.
				if(place.getId().longValue() == id.longValue()){
					remPlace = place;
					break;
				}
			}
			if(remPlace!=null){
				allPlaces.remove(remPlace);
				if (clusterer !=null){
					ArrayList<InputPoint> points = new ArrayList<InputPoint>();
					iterator = allPlaces.iterator();
					while(iterator.hasNext()){
						Place place = iterator.next();
						LatLng pp = new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude());
						InputPoint point = new InputPoint(pp, place);
						points.add(point);
					}
					clusterer.replace(points);
				}
			}
	
		}
	}

}
