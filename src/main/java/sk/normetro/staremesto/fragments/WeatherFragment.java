/*
 * Shows the weather for one fixed coordinate: a header with the update time, a row for today and
 * one row per following forecast day. onResume restores the last list from a serialized backup,
 * sends a forecast request and redraws from the backup. The forecast answer drops its first entry,
 * is kept in forecast and starts a second request for today's weather. When that answers, today's
 * item is put in front of a copy of the forecast, the list is written to the backup and shown.
 * mRequestList gates both answers the same way as in the RSS list.
 */
package sk.normetro.staremesto.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.google.android.gms.maps.model.LatLng;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sk.normetro.staremesto.R;
import sk.normetro.staremesto.data.model.WheatherItem;
import sk.normetro.staremesto.dialog.ConnectionErrorDialogFragment;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;

public class WeatherFragment extends SherlockListFragment implements RequestManager.RequestListener,
ConnectionErrorDialogFragment.ConnectionErrorDialogListener{

	private WeatherAdapter mListAdapter;

	/**
	 * Fixed place for every request; the factory methods take longitude before latitude.
	 */
	private static final LatLng BRATISLAVA = new LatLng(48.142385, 17.106314);
	
	/**
	 * Parses the date of the first item for the header; formatOutActualization shows it as
	 * day.month.year hours:minutes with no leading zeros on day and month.
	 */
	private SimpleDateFormat formatInActualization = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

	private SimpleDateFormat formatOutActualization = new SimpleDateFormat("d.M.yyyy HH:mm", Locale.getDefault());

	private SimpleDateFormat format;

	private TextView header;
	
	/**
	 * List on screen and in the backup; onResume sets it from the backup, the forecast answer sets
	 * it to the trimmed forecast, and the today answer to today plus forecast.
	 */
	private ArrayList<WheatherItem> content = null;

	/** The last forecast, without its first day, that today's item is put in front of. */
	private ArrayList<WheatherItem> forecast = null;

	/**
	 * Saved in onCreateView for the adapter, which inflates both row layouts with it.
	 */
	private LayoutInflater mInflater;
	
	protected ArrayList<Request> mRequestList;
	protected PoCRequestManager mRequestManager;

	public static WeatherFragment newInstance() {
		WeatherFragment fragment = new WeatherFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prprava manaera poiadaviek (request managed) pre
		// podporu perzistenciu a cachovanie poiadaviek
		mRequestManager = PoCRequestManager.from(getActivity());
		mRequestList = new ArrayList<Request>();

		// Full weekday name plus day and month, used for the forecast row labels.
		format = new SimpleDateFormat("EEEE d.M.", Locale.getDefault());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setTextFilterEnabled(true);
		// Divider drawn from a color resource, 2 pixels high.
		getListView().setDivider(
				getResources().getDrawable(R.color.black_font_color));
		getListView().setDividerHeight(2);

		header = new TextView(getActivity());
		final float scale = getResources().getDisplayMetrics().density;
		// Ten density-independent pixels: at density 1.5 this gives Math.round(15.0) = 15 pixels
		// on every side.
		int padding = Math.round(10 * scale);
		header.setPadding(padding, padding, padding, padding);
		header.setTextColor(getResources().getColor(R.color.font_color));
		header.setBackgroundColor(getResources().getColor(
				R.color.orange_background_color));
		// Added before setAdapter, as older ListView versions accept header views only before an
		// adapter is set.
		getListView().addHeaderView(header);

		mListAdapter = new WeatherAdapter(getActivity());
		getListView().setAdapter(mListAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();		

		// Load from backup

		content = null;
		// A missing or unreadable backup only prints the exception and leaves content null, so
		// showData leaves the list as it is.
		try (FileInputStream fis = getActivity().openFileInput(
					"WeatherBackUp")) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			content = (ArrayList<WheatherItem>) ois.readObject();
			ois.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// The new forecast request is sent before the loop below, so the loop also meets it and,
		// while it is pending, registers the listener again and shows the progress indicator.
		callWeatherForecastWS();
		showData();

		// Finished requests are replayed from cache and removed; i-- keeps the next request, which
		// shifts down into the same index, from being skipped.
		for (int i = 0; i < mRequestList.size(); i++) {
			Request request = mRequestList.get(i);
			if (mRequestManager.isRequestInProgress(request)) {
				// V prpade, e poiadavka na product je stle spracovva
				mRequestManager.addRequestListener(this, request);
				getActivity().setProgressBarIndeterminateVisibility(true);
			} else {
				// V prpade, e poiadavka je u vybaven
				// Znovu vysla cachovanie data listenerom
				// (before it leaves the list, as onRequestFinished takes only listed requests)
				mRequestManager.callListenerWithCachedData(this, request);
				mRequestList.remove(request);
				i--;
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Prerutenie odbera uder pre poiadavky
		if (!mRequestList.isEmpty()) {
			// Detaches the listener from every request while paused; onResume attaches it again.
			mRequestManager.removeRequestListener(this);
		}
	}

	public void showData() {
		// A null or empty list leaves both the rows and the header untouched.
		if (content != null && content.size() > 0) {
			// Notification is turned off before clear, so clearing and refilling trigger only the
			// single notifyDataSetChanged at the end.
			mListAdapter.setNotifyOnChange(false);
			mListAdapter.clear();

			for (WheatherItem item : content) {
				mListAdapter.add(item);
			}
			String aktual=null;
			try {
				// The header uses the date of the first item, which after a full update is today's
				// item.
				aktual = getSherlockActivity().getString(R.string.last_updated) + formatOutActualization
						.format(formatInActualization.parse(content.get(0).date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// On a parse failure aktual is still null, and TextView shows null as empty text.
			header.setText(aktual);

			mListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	protected void showBadDataErrorDialog() {

	}
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// The answer type is told apart by which key the bundle holds: today's item first, else
		// the forecast list; a bundle with neither is ignored.
		if (resultData.getParcelable(
				PoCRequestFactory.BUNDLE_EXTRA_WEATHER_TODAY_DATA) != null) {
			// Nacachovanie data, ktor je vybavovan danm requestom
			if (mRequestList.contains(request)) {
				mRequestList.remove(request);
				Log.i("req1", "tu");
				WheatherItem wheatherItem = resultData.getParcelable(
						PoCRequestFactory.BUNDLE_EXTRA_WEATHER_TODAY_DATA);
				// The today request is only sent from the forecast branch after forecast is
				// assigned. onResume may have replaced content since, so today's item goes in
				// front of a copy of the forecast, and the backup holds the two together.
				content = new ArrayList<WheatherItem>(forecast);
				// Today's item becomes position 0, which the adapter draws with the today layout.
				content.add(0, wheatherItem);		
				// Backup
				try (FileOutputStream fos = getActivity().openFileOutput(
							"WeatherBackUp", Context.MODE_PRIVATE)) {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(content);
					oos.close();
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				Log.i("som", "tu");
				showData();
			}

		} else if (resultData.getParcelableArrayList(
				PoCRequestFactory.BUNDLE_EXTRA_WEATHER_FORECAST_DATA) != null) {
			if (mRequestList.contains(request)) {
				mRequestList.remove(request);
				Log.i("req1", "tu");

				// The forecast list replaces content at once, but showData is not called, so the
				// screen keeps the old rows until today's answer arrives.
				content = resultData.getParcelableArrayList(
						PoCRequestFactory.BUNDLE_EXTRA_WEATHER_FORECAST_DATA);
				
				// Drops the first forecast entry; forecast then refers to this same trimmed list.
				content.remove(0);
				forecast = content;

				LatLng place = BRATISLAVA;
				// Chained request for today at the same place; listing it lets the first branch
				// accept its answer.
				Request requestToday = PoCRequestFactory.getWheatherTodayRequest(
						place.longitude, place.latitude);
				mRequestManager.execute(requestToday, this);
				mRequestList.add(requestToday);

				Log.i("ans", "yes");
			}
		}
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
	}

	@Override
	public void onRequestDataError(Request request) {
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retry starts the whole chain again from the forecast request.
		callWeatherForecastWS();
	}

	@Override
	public void connectionErrorDialogCancel(Request request) {
	}

	private void callWeatherForecastWS() {
		LatLng place = BRATISLAVA;
		Request request = PoCRequestFactory.getWheatherForecastListRequest(
				place.longitude, place.latitude);
		
		mRequestManager.execute(request, this);
		mRequestList.add(request);
		
		Log.i("pred", "tu");
	}

	public class WeatherAdapter extends ArrayAdapter<WheatherItem> {

		public WeatherAdapter(Context context) {
			// Resource 0 is passed because getView inflates its own two layouts and never uses the
			// default one.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Adapter positions do not count the header view, so position 0 is the first content
			// item, today's.
			if (position != 0) {
				ViewHolder viewHolder;

				// Both row types share one recycle pool, so a recycled view is reused only when
				// its tag holds the right holder type; otherwise a new row is inflated.
				if (convertView != null
						&& convertView.getTag() instanceof ViewHolder) {
					viewHolder = (ViewHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.row_weather_forecast, parent, false);
					viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}

				Calendar calendar = Calendar.getInstance();
				// The row date is computed from the current day, not taken from the item: position
				// 1 shows tomorrow, position 3 the day three days from now.
				calendar.add(Calendar.DAY_OF_YEAR, position);

				viewHolder.populateViews(getItem(position), calendar.getTime());
			} else {
				ViewHolderStart viewHolder;

				if (convertView != null
						&& convertView.getTag() instanceof ViewHolderStart) {
					viewHolder = (ViewHolderStart) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.row_weather_today, parent, false);
					viewHolder = new ViewHolderStart(convertView);
					convertView.setTag(viewHolder);
				}
				viewHolder.populateViews(getItem(position));
			}
			return convertView;
		}

	}

	class ViewHolder {
		private TextView dateText;
		private TextView temperatureDay;
		private TextView temperatureNight;
		private ImageView icon;

		public ViewHolder(View view) {
			this.dateText = (TextView) view
					.findViewById(R.id.row_weather_forecast_day);
			this.temperatureDay = (TextView) view
					.findViewById(R.id.row_weather_forecast_temp_day);
			this.temperatureNight = (TextView) view
					.findViewById(R.id.row_weather_forecast_temp_night);
			this.icon = (ImageView) view
					.findViewById(R.id.row_weather_forecast_icon);
		}

		public void populateViews(WheatherItem item, Date date) {
			String oldDate = format.format(date);
			// Upper-cases the first letter, since weekday names in some locales begin in lower
			// case.
			String newDate = oldDate.substring(0, 1).toUpperCase()
					+ oldDate.substring(1);
			dateText.setText(newDate);

			// Appends a degree sign and C to the raw temperature values.
			temperatureDay.setText(item.temperatureDay + "\u00B0C");
			temperatureNight.setText(item.temperatureNight + "\u00B0C");
			InputStream in = null;
			try {
				in = getActivity().getAssets().open("weather/" + item.icon + ".png");
			} catch (IOException e) {
			}
			Drawable drawable = Drawable.createFromStream(in, "");
			icon.setImageDrawable(drawable);
			try {
				// Closes the stream only when the asset was opened; a close failure is ignored.
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Holder for the today row at position 0, showing place, one temperature and the icon.
	 */
	class ViewHolderStart {
		private TextView place;
		private TextView temperature;
		private ImageView icon;

		public ViewHolderStart(View view) {
			this.place = (TextView) view
					.findViewById(R.id.row_weather_today_place);
			this.temperature = (TextView) view
					.findViewById(R.id.row_weather_today_temperature);
			this.icon = (ImageView) view
					.findViewById(R.id.row_weather_today_icon);
		}

		public void populateViews(WheatherItem item) {
			place.setText(item.location);
			// Only the day temperature is shown for today; the night value is used just in the
			// forecast rows.
			temperature.setText(item.temperatureDay + "\u00B0C");
			InputStream in = null;
			try {
				in = getActivity().getAssets().open("weather/" + item.icon + ".png");
			} catch (IOException e) {
			}
			Drawable drawable = Drawable.createFromStream(in, "");
			icon.setImageDrawable(drawable);
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

}
