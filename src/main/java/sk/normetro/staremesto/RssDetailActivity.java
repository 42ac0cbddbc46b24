/*
 * Shows one RSS entry, either news or an event, which arrives as a parcelable in the launching
 * Intent. onCreate picks the action bar title resource from the "type" extra and reads the item.
 * referenceViews then looks up the views and sets the title, and editViews fills those views from
 * the item. The item and title are saved when the activity is recreated, and on restore both
 * helpers run again in the same order, because editViews uses the fields that referenceViews sets.
 * Event rows for type, place, date and time are hidden when the item has no category or the value
 * is empty.
 */
package sk.normetro.staremesto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import sk.normetro.staremesto.imageloader.ImageLoader;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rss.RssCategory;
import sk.normetro.staremesto.rss.RssItem;

public class RssDetailActivity extends SherlockActivity {

	/**
	 * A string resource id, not text; it is passed to the action bar's setTitle(int).
	 */
	private int title;
	private String type;

	private RssItem item;

	private TextView titleView;
	private TextView detailView;
	private TextView linkView;
	private ImageView imageView;

	// event specific
	private TextView textViewType;
	private TextView textViewPlace;
	private TextView textViewDate;
	private TextView textViewTime;
	private RelativeLayout layoutType;
	private RelativeLayout layoutPlace;
	private RelativeLayout layoutDate;
	private RelativeLayout layoutTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rss_detail);

		// podla typu z intentu nastavi titulok
		type = getIntent().getExtras().getString("type");
		// The comparison ignores case, and any type other than the event constant gets the news
		// title.
		if (type.equalsIgnoreCase(PoCRequestFactory.BUNDLE_EXTRA_RSS_EVENT)) {
			title = R.string.rss_list_event;
		} else {
			title = R.string.rss_list_news;
		}

		// editViews dereferences item without a check, so the launching Intent must carry
		// "rssItem".
		item = getIntent().getExtras().getParcelable("rssItem");

		// zrefenceuje komponenty na layoute
		referenceViews();
		// Must follow referenceViews, since editViews writes into the view fields it assigns.
		editViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("rssItem", item);
		outState.putInt("title", title);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		item = savedInstanceState.getParcelable("rssItem");
		title = savedInstanceState.getInt("title");
		referenceViews();
		editViews();
	}

	/**
	 * upravy view v template-e
	 */
	private void editViews() {
		// A tap hands item.link to whichever app handles ACTION_VIEW for that URI.
		linkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browser = new Intent(Intent.ACTION_VIEW);
				browser.setData(Uri.parse(item.link));
				startActivity(browser);
			}
		});

		titleView.setText(item.title);
		// The detail is HTML markup and is rendered as styled text rather than shown raw.
		detailView.setText(Html.fromHtml(item.detail));
		ImageLoader.getInstance(getApplicationContext()).DisplayImage(item.image, imageView);
		RssCategory rssCategory = item.rssCategory;
		// With no category, all four event rows are hidden in the else branch below.
		if (rssCategory != null) {
			if (rssCategory.typ != null && !rssCategory.typ.equals("")) {
				textViewType.setText(rssCategory.typ);
			} else {
				layoutType.setVisibility(View.GONE);
			}
			if (rssCategory.place != null && !rssCategory.place.equals("")) {
				textViewPlace.setText(rssCategory.place);
			} else {
				layoutPlace.setVisibility(View.GONE);
			}
			if (rssCategory.dateStart != null && !rssCategory.dateStart.equals("")) {
				// For example, dateStart "2014-03-07" is reformatted as "07. 3. 2014", and a
				// dateEnd of "2014-03-09" appends " - 09. 3. 2014".
				SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				SimpleDateFormat outFormat = new SimpleDateFormat("dd. M. yyy", Locale.US);
				String date = null;
				try {
					date = outFormat.format(inFormat.parse(rssCategory.dateStart));
				} catch (ParseException e) {
					// A start date that cannot be parsed hides the whole date row.
					layoutDate.setVisibility(View.GONE);
					e.printStackTrace();
				}
				if (rssCategory.dateEnd != null && !rssCategory.dateEnd.equals("")) {
					try {
						date = date + " - " + outFormat.format(inFormat.parse(rssCategory.dateEnd));
					} catch (ParseException e) {
						// If the end date cannot be parsed, the text keeps only the start date.
						e.printStackTrace();
					}
				}
				textViewDate.setText(date);
			} else {
				layoutDate.setVisibility(View.GONE);
			}
			if (rssCategory.timeStart != null && !rssCategory.timeStart.equals("")) {
				textViewTime.setText(rssCategory.timeStart);
			} else {
				layoutTime.setVisibility(View.GONE);
			}
		} else {
			layoutType.setVisibility(View.GONE);
			layoutPlace.setVisibility(View.GONE);
			layoutDate.setVisibility(View.GONE);
			layoutTime.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in referenceViews arrives here as android.R.id.home and closes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * ziska zobrazenia z templeteu
	 */
	private void referenceViews() {
		// v headri vypise text podla intentu
		getSupportActionBar().setTitle(title);
		// Enabling home-as-up makes the icon send android.R.id.home, which onOptionsItemSelected
		// handles.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		titleView = (TextView) findViewById(R.id.textView_title_rss_detail);
		detailView = (TextView) findViewById(R.id.textView_content_rss_detail);
		linkView = (TextView) findViewById(R.id.textView_link_rss_detail);

		imageView = (ImageView) findViewById(R.id.imageView_rss_detail);

		// event specific
		layoutType = (RelativeLayout) findViewById(R.id.rss_event_type_rl);
		layoutPlace = (RelativeLayout) findViewById(R.id.rss_event_place_rl);
		layoutDate = (RelativeLayout) findViewById(R.id.rss_event_date_rl);
		layoutTime = (RelativeLayout) findViewById(R.id.rss_event_time_rl);

		textViewType = (TextView) findViewById(R.id.rss_event_type);
		textViewPlace = (TextView) findViewById(R.id.rss_event_place);
		textViewDate = (TextView) findViewById(R.id.rss_event_date);
		textViewTime = (TextView) findViewById(R.id.rss_event_time);
	}
}
