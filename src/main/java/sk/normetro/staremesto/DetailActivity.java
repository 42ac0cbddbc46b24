/*
 * Shows the detail screen for one place whose id arrives in the launching intent, and keeps it in
 * step with later changes to that place. onCreate binds the views and builds the default image
 * options. onResume registers the activity as the application's place listener and then either
 * starts a background load of the place through the DAO or redraws the place it already holds.
 * showData fills the name, logo, address, opening hours, price and pool details, contact rows with
 * their click actions, the description and an image pager, and hides each section whose data is
 * empty. Update and delete callbacks for the shown id reload the place or close the screen, and
 * the listener is cleared again in onPause.
 */
package sk.normetro.staremesto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.foxykeep.datadroid.requestmanager.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sk.normetro.staremesto.data.model.Additional;
import sk.normetro.staremesto.data.model.Description;
import sk.normetro.staremesto.data.model.ImageGallery;
import sk.normetro.staremesto.data.model.OperationTime;
import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.data.model.dao.PlaceDao;
import sk.normetro.staremesto.dialog.CallWarningDialogFragment;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.util.DataBaseHelper;
import sk.normetro.staremesto.util.DownloadImageListener;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.PlacesUpdateListener;

/**
 * The activity is set as the place listener on the application instance in onResume and reset to
 * null in onPause, so it is the registered listener only while it is resumed; the image download
 * callback is left empty.
 */
public class DetailActivity extends SherlockFragmentActivity implements
		DownloadImageListener, PlacesUpdateListener {

	/**
	 * Dismissed in onPause and after each load finishes, in both places only when it is not null.
	 */
	private ProgressDialog dialog;

	private TextView name;
	private ImageView imageViewIcon;
	/**
	 * Section and row containers that showData sets to GONE when their data is null or empty; no
	 * shown code sets them back to VISIBLE.
	 */
	private LinearLayout DSCLabelLayout, DSClayout, moneyLayout,
			priceCategoryLayout, priceLayout, purposeLayout, poolLayout,
			activeLayout, totalLayout, tempFromLayout, tempToLayout,
			openingHoursLayout;
	/**
	 * Contact rows whose visibility is read again at the end of the contact part of showData, to
	 * decide whether the whole contact heading is hidden.
	 */
	private TableRow phoneLayout, mailLayout, webLayout, weblinkLayout;
	private TextView address, addressNote, phoneDetail, mailDetail, webDetail,
			weblinkDetail, DSCsubtitle, DSCdescription, priceCategoryDetail,
			priceDetail, purposeDetail, activeDetail, totalDetail,
			tempFromDetail, tempToDetail, openingHoursNotes;
	private ImageView DSCimage, DSCarrowButton;
	/**
	 * Comes from the intent extra or from saved state; when it is still null after the load,
	 * showData takes it from the place's category name.
	 */
	private String categoryName;
	private ViewPager gallery;
	private TableLayout openingHoursTable;
	private RelativeLayout galleryLayout;
	/**
	 * First adapter set on the pager, before the place is loaded; showData replaces it with an
	 * ImgAdapter when the place has images.
	 */
	GalleryAdapter galleryAdapter;
	private AssetManager assets;

	/**
	 * The three arrays are parallel: index i in each refers to the same gallery image, and all
	 * three are handed to the picture viewer together with the tapped position.
	 */
	private String[] largeImages;
	private String[] thumbnailImages;
	private String[] folderImages;

	private SimpleDateFormat formatOutActualization = new SimpleDateFormat(
			"d.M.yyyy HH:mm", Locale.getDefault());

	/**
	 * Id of the shown place, read with Bundle.getLong, which gives 0 when the key is absent; the
	 * callbacks compare it by value with the ids they receive.
	 */
	private Long place = null;
	/**
	 * Stays null until the background load finishes, and is null again if that load found no
	 * place.
	 */
	private Place currentPlace = null;

	private TextView textViewDescription = null;
	private ImageView imageViewDescription = null;
	private TextView textViewContact = null;
	private ImageView imageViewContact = null;

	/**
	 * DAO instance used by the last load; onResume compares it by reference with the helper's
	 * current DAO to tell whether the place must be loaded again.
	 */
	private PlaceDao daoPlace = null;

	private ImgAdapter adapter = null;

	// Manager for requests
	protected PoCRequestManager mRequestManager;
	// List of pending requests
	protected ArrayList<Request> mRequestList;

	// classes for displaying pictures
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Default options for gallery and description images: the same placeholder for loading, empty
	 * URI and failure, with memory and disk caching; ARGB_4444 stores two bytes per pixel instead
	 * of the four of ARGB_8888.
	 */
	private DisplayImageOptions options;

	/**
	 * onCreate method for the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras; categoryName may be missing and is then filled in later by
		// showData.
		super.onCreate(savedInstanceState);

		categoryName = getIntent().getExtras().getString("categoryName");
		place = getIntent().getExtras().getLong("placeId");

		// The layout has to be set before referenceViews, because every findViewById call there
		// searches this layout.
		super.setContentView(R.layout.activity_detail_new);

		referenceViews();
		getSupportActionBar().setTitle(categoryName);

		assets = getAssets();

		// Get the request manager
		mRequestManager = PoCRequestManager.from(this);
		// Create the request list
		mRequestList = new ArrayList<Request>();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) item only finishes this activity, so the user returns to whichever screen
		// opened it; any other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Methods that initialize views needed for action bar and assign them to
	 * objects in source code
	 */
	private void referenceViews() {
		// Enables the up arrow whose click onOptionsItemSelected turns into finish().
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		imageViewIcon = (ImageView) findViewById(R.id.detail_icon);

		name = (TextView) findViewById(R.id.detail_title);
		address = (TextView) findViewById(R.id.detail_address);
		addressNote = (TextView) findViewById(R.id.detail_address_note);

		openingHoursLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_opening_time);
		openingHoursTable = (TableLayout) findViewById(R.id.opening_hours_table);
		openingHoursNotes = (TextView) findViewById(R.id.opening_hours_note);

		moneyLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_money);
		priceCategoryLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_price_category);
		priceCategoryDetail = (TextView) findViewById(R.id.activity_detail_place_text_price_category);
		priceLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_price);
		priceDetail = (TextView) findViewById(R.id.activity_detail_place_text_price);
		purposeLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_purpose);
		purposeDetail = (TextView) findViewById(R.id.activity_detail_place_text_purpose);
		poolLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_pools);
		activeLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_pools_active);
		activeDetail = (TextView) findViewById(R.id.activity_detail_place_text_pools_active);
		totalLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_pools_total);
		totalDetail = (TextView) findViewById(R.id.activity_detail_place_text_pools_total);
		tempFromLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_pools_temperature_from);
		tempFromDetail = (TextView) findViewById(R.id.activity_detail_place_text_pools_temperature_from);
		tempToLayout = (LinearLayout) findViewById(R.id.activity_detail_place_layout_pools_temperature_to);
		tempToDetail = (TextView) findViewById(R.id.activity_detail_place_text_pools_temperature_to);

		phoneLayout = (TableRow) findViewById(R.id.detail_phone_row);
		phoneDetail = (TextView) findViewById(R.id.activity_detail_place_text_tel_detail);
		mailLayout = (TableRow) findViewById(R.id.detail_mail_row);
		mailDetail = (TextView) findViewById(R.id.activity_detail_place_text_mail_detail);
		webLayout = (TableRow) findViewById(R.id.detail_web_row);
		webDetail = (TextView) findViewById(R.id.activity_detail_place_text_web_detail);
		weblinkLayout = (TableRow) findViewById(R.id.detail_weblink_row);
		weblinkDetail = (TextView) findViewById(R.id.activity_detail_place_text_weblink_detail);

		DSCLabelLayout = (LinearLayout) findViewById(R.id.description_label_layout);
		DSClayout = (LinearLayout) findViewById(R.id.layout_DSC);
		DSCimage = (ImageView) findViewById(R.id.imageView_DSC);
		DSCsubtitle = (TextView) findViewById(R.id.textView_DSC_subtitle);
		DSCdescription = (TextView) findViewById(R.id.textView_DSC_description);
		DSCarrowButton = (ImageView) findViewById(R.id.image_view_DSC_arrow_button);

		textViewContact = (TextView) findViewById(R.id.detail_activity_contact_text_view);
		imageViewContact = (ImageView) findViewById(R.id.detail_activity_contact_image_view);

		textViewDescription = (TextView) findViewById(R.id.detail_activity_description_text_view);
		imageViewDescription = (ImageView) findViewById(R.id.detail_activity_description_image_view);

		gallery = (ViewPager) findViewById(R.id.gallery);
		galleryLayout = (RelativeLayout) findViewById(R.id.detail_gallery_layout);

		// The pager gets the fragment adapter here so the indicator can be bound now; showData
		// swaps in the image adapter once the place is loaded.
		galleryAdapter = new GalleryAdapter(getSupportFragmentManager());
		gallery.setAdapter(galleryAdapter);
		if (gallery != null) {
			// The indicator is optional in the layout; fill and stroke get the same color.
			CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator_detail_activity);
			if (circleIndicator != null) {
				circleIndicator.setViewPager(gallery);
				circleIndicator.setFillColor(getResources().getColor(
						R.color.blue_font_color));
				circleIndicator.setStrokeColor(getResources().getColor(
						R.color.blue_font_color));
			}
		}
	}

	/**
	 * Is called when description button is clicked
	 * 
	 * @param view
	 */
	public void clickedDescription(View view) {
		// Reads currentPlace directly, so it needs a loaded place whose description has content;
		// showData makes the description block clickable only when that content text is non-empty.
		Intent intent = new Intent(this, DescriptionActivity.class);
		Log.i("From detail activity, description text", currentPlace
				.getDescription().getContent().getText());
		intent.putExtra("description", currentPlace.getDescription()
				.getContent().getText());
		// A description may have content without a title or an intro; that extra is then null.
		intent.putExtra("title", currentPlace.getDescription().getTitle() != null
				? currentPlace.getDescription().getTitle().getText() : null);
		intent.putExtra("subtitle", currentPlace.getDescription().getIntro() != null
				? currentPlace.getDescription().getIntro().getText() : null);
		startActivity(intent);
	}

	/**
	 * Restore values
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so values saved before a restart replace those read from the
		// intent.
		categoryName = savedInstanceState.getString("categoryName");
		place = savedInstanceState.getLong("placeId");
		getSupportActionBar().setTitle(categoryName);
	}

	/**
	 * Save values
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("categoryName", categoryName);
		// place is never null here because onCreate always sets it from getLong, so unboxing it is
		// safe.
		savedInstanceState.putLong("placeId", place);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Method executed after onCreate and onStart, part of activity life cycle
	 * initialize data and refresh that data on the screen
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Registered before any reload starts, so a change to the place that comes in while it is
		// loading still triggers updatePlace.
		MyApp.getInstance().setPlaceListener(this);

		// reload the place when nothing is loaded yet or the DAO has changed
		if (currentPlace == null
				|| daoPlace != DataBaseHelper.getInstance(
						getApplicationContext()).getDaoPlace()) {
			// A new task is created each time because an AsyncTask instance can be executed only
			// once.
			Asyncrone asyncTask = new Asyncrone();
			asyncTask.execute();
		} else {
			showData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApp.getInstance().setPlaceListener(null);

		// Closing the dialog when the activity leaves the foreground keeps it from outliving its
		// window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showData() {
		// Does nothing until a place is loaded, which also covers the case where the load returned
		// null and the activity is finishing.
		if (currentPlace != null) {
			// first get all images paths
			ArrayList<String> listLarge = new ArrayList<String>();
			ArrayList<String> listSmall = new ArrayList<String>();
			ArrayList<String> listFolder = new ArrayList<String>();
			List<ImageGallery> images = currentPlace.getImages();
			// One entry per gallery image goes into each list, so with two images each array ends
			// up with length two in the same order.
			for (ImageGallery image : images) {
				listLarge.add(image.getLarge());
				listSmall.add(image.getThumbnail());
				listFolder.add(image.getDocument_id());
			}
			largeImages = listLarge.toArray(new String[0]);
			thumbnailImages = listSmall.toArray(new String[0]);
			folderImages = listFolder.toArray(new String[0]);

			if (categoryName == null) {
				categoryName = currentPlace.getCategory().getName().getText();
				getSupportActionBar().setTitle(categoryName);
			}

			// Loaded synchronously on the calling thread; it serves both as the logo placeholder
			// and as the icon when there is no logo thumbnail.
			BitmapDrawable bitmapDrawable = getCategoryBitmapDrawable();
			final DisplayImageOptions logoOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(bitmapDrawable)
					.showImageForEmptyUri(bitmapDrawable)
					.showImageOnFail(bitmapDrawable).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_4444).build();

			ImageGallery logo = currentPlace.getLogo();

			// The logo is fetched from DownloadImageQueue.ROOT plus its thumbnail URL only when a
			// thumbnail exists; otherwise the category drawable is shown straight away.
			if (logo != null && logo.getThumbnail() != null) {
				imageLoader.displayImage(DownloadImageQueue.ROOT
						+ logo.getThumbnailUrl(), imageViewIcon, logoOptions);
			} else {
				imageViewIcon.setImageDrawable(bitmapDrawable);
			}

			name.setText(currentPlace.getName().getText());

			// Address
			String addressText = null;
			String street = currentPlace.getLocation().getStreet();
			String number = currentPlace.getLocation().getNumber();
			String locality = currentPlace.getLocation().getLocality();
			String postalCode = currentPlace.getLocation().getPostalCode();

			// Builds the address from the non-empty parts: street 'Main', number '5', locality
			// 'Town' and postal code '81101' give 'Main 5\n81101 Town'; street and locality
			// without a number give 'Main\n 81101 Town'; street alone gives 'Main'; with no street
			// and no locality the text stays null.
			if (street != null && !street.contentEquals("")) {
				if (number != null && !number.contentEquals("")) {
					if (locality != null && !locality.contentEquals("")) {
						addressText = currentPlace.getLocation().getStreet()
								+ " "
								+ currentPlace.getLocation().getNumber()
								+ "\n" + postalCode + " " + locality;
					} else {
						addressText = currentPlace.getLocation().getStreet()
								+ " " + currentPlace.getLocation().getNumber();
					}
				} else {
					if (locality != null && !locality.contentEquals("")) {
						addressText = currentPlace.getLocation().getStreet()
								+ "\n " + postalCode + " " + locality;
					} else {
						addressText = currentPlace.getLocation().getStreet();
					}
				}
			} else {
				if (locality != null && !locality.contentEquals("")) {
					// Without a street the locality stands in its place, as in "Town 5\n81101 Town".
					addressText = (number != null && !number.contentEquals("")
							? locality + " " + number + "\n" : "") + postalCode + " " + locality;
				}
			}
			// A null or empty result hides the address line instead of showing a blank.
			if (addressText == null || addressText.contentEquals("")) {
				address.setVisibility(View.GONE);
			} else {
				address.setText(addressText);
			}

			// The note under the address is shown only when its text object and its text are both
			// present and non-empty.
			if (currentPlace.getLocation().getDescription() != null
					&& currentPlace.getLocation().getDescription().getText() != null
					&& !currentPlace.getLocation().getDescription().getText()
							.contentEquals("")) {
				addressNote.setText(currentPlace.getLocation()
						.getDescription().getText());
			} else {
				addressNote.setVisibility(View.GONE);
			}

			// Opening hours
			List<OperationTime> week = currentPlace.getWeek();
			// Times are stored as HH:mm:ss and shown as HH:mm, so '09:00:00' to '17:30:00'
			// displays as ' 09:00 - 17:30'; Locale.US keeps the parsing independent of device
			// settings.
			DateFormat dd = new SimpleDateFormat("HH:mm:ss", Locale.US);
			DateFormat df = new SimpleDateFormat("HH:mm", Locale.US);

			// The day table is filled only when there are exactly seven entries; entry i-1 goes to
			// the views tagged 'OT'+i and 'OT'+i+'_day' and to element i-1 of the short day names.
			if (week != null && week.size() == 7) {
				for (int i = 1; i < 8; i++) {
					TextView ot = (TextView) openingHoursLayout
							.findViewWithTag("OT" + i);
					TextView dayTextView = (TextView) openingHoursLayout
							.findViewWithTag("OT" + i + "_day");
					dayTextView.setText(getResources().getStringArray(
							R.array.days_array_short)[i - 1]
							+ ":");
					// The leading space separates the hours from the day label; if parsing fails,
					// the row keeps just that space and the stack trace is printed.
					String otText = " ";
					OperationTime day = week.get(i - 1);
					// Closed is checked first, so a day flagged both closed and nonstop shows as
					// closed.
					if (day.getClosed()) {
						otText += getString(R.string.closed);
					} else if (day.getNonstop()) {
						otText += getString(R.string.nonstop);
					} else {
						try {
							otText += df.format(dd.parse(day.getTimeOpen()))
									+ " - "
									+ df.format(dd
											.parse(day.getTimeClose()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					ot.setText(otText);
				}
				// With a full week, the note appears under the table only when it has non-empty
				// text, and is hidden otherwise.
				if (currentPlace.getOperationTimesDescription() != null
						&& currentPlace.getOperationTimesDescription().getText() != null
						&& !currentPlace.getOperationTimesDescription()
								.getText().contentEquals("")) {
					Log.i("Detail activity",
							"hours with note:"
									+ currentPlace
											.getOperationTimesDescription()
											.getText());
					openingHoursNotes.setText(currentPlace
							.getOperationTimesDescription().getText());
				} else {
					Log.i("Detail activity", "hours without note");
					openingHoursNotes.setVisibility(View.GONE);
				}
			} else {
				// no week days, only special hours
				if (currentPlace.getOperationTimesDescription() != null
						&& currentPlace.getOperationTimesDescription().getText() != null
						&& !currentPlace.getOperationTimesDescription()
								.getText().contentEquals("")) {
					// Without a seven-day week, only the table is hidden when a note exists, so
					// the section shows the note alone.
					openingHoursTable.setVisibility(View.GONE);
					Log.i("Detail activity",
							"note without hours: "
									+ currentPlace
											.getOperationTimesDescription()
											.getText());
					openingHoursNotes.setText(currentPlace
							.getOperationTimesDescription().getText());
				} else {
					// With neither a week nor a note, the whole opening hours section disappears.
					openingHoursLayout.setVisibility(View.GONE);
					Log.i("Detail activity", "without note and hours");
				}
			}

			Additional additional = currentPlace.getAdditional();
			// Additional information
			if (additional != null) {
				// A price category of 0 counts the same as null, so the money section is hidden
				// only when there is no category of 1 or more and no price.
				if ((additional.getPriceCategory() == null || additional
						.getPriceCategory() == 0)
						&& additional.getPrice() == null) {
					moneyLayout.setVisibility(View.GONE);
				} else {
					if (additional.getPriceCategory() == null
							|| additional.getPriceCategory() == 0) {
						priceCategoryLayout.setVisibility(View.GONE);
					} else {
						// Price categories are 1-based, so category 2 reads element 1 of the price
						// category array; a category past the array's end would throw.
						String priceCategory = getResources()
								.getStringArray(
										R.array.detail_place_price_categories)[additional
								.getPriceCategory() - 1];
						priceCategoryDetail.setText(priceCategory);
					}
					if (additional.getPrice() == null) {
						priceLayout.setVisibility(View.GONE);
					} else {
						String currency;
						// A null or empty currency sign falls back to the euro sign.
						if (additional.getCurrencySign() == null
								|| additional.getCurrencySign()
										.equalsIgnoreCase("")) {
							currency = "\u20ac";
						} else
							currency = additional.getCurrencySign();

						// The price's string form and the sign are joined with a space, e.g. price
						// 12 with an empty sign shows '12 €'.
						String price = additional.getPrice() + " " + currency;
						priceDetail.setText(price);
					}

				}
				// Purpose is checked on its own, outside the money block, so it can show even when
				// the price rows are hidden.
				if (additional.getPurpose() == null
						|| additional.getPurpose().equalsIgnoreCase("")) {
					purposeLayout.setVisibility(View.GONE);
				} else {
					purposeDetail.setText(additional.getPurpose());
				}
				// The pool section is hidden only when all four values are null or empty;
				// otherwise each of the four rows is hidden or filled separately.
				if ((additional.getActive() == null || additional.getActive()
						.equalsIgnoreCase(""))
						&& (additional.getTotal() == null || additional.getTotal()
								.equalsIgnoreCase(""))
						&& (additional.getTemperatureFrom() == null || additional
								.getTemperatureFrom()
								.equalsIgnoreCase(""))
						&& (additional.getTemperatureTo() == null || additional
								.getTemperatureTo().equalsIgnoreCase(""))) {
					poolLayout.setVisibility(View.GONE);
				} else {
					if (additional.getActive() == null
							|| additional.getActive().equalsIgnoreCase("")) {
						activeLayout.setVisibility(View.GONE);
					} else {
						activeDetail.setText(additional.getActive());
					}
					if (additional.getTotal() == null
							|| additional.getTotal().equalsIgnoreCase("")) {
						totalLayout.setVisibility(View.GONE);
					} else {
						totalDetail.setText(additional.getTotal());
					}
					if (additional.getTemperatureFrom() == null
							|| additional.getTemperatureFrom().equalsIgnoreCase("")) {
						tempFromLayout.setVisibility(View.GONE);
					} else {
						tempFromDetail.setText(additional.getTemperatureFrom());
					}
					if (additional.getTemperatureTo() == null
							|| additional.getTemperatureTo().equalsIgnoreCase("")) {
						tempToLayout.setVisibility(View.GONE);
					} else {
						tempToDetail.setText(additional.getTemperatureTo());
					}
				}
			} else {
				// place has no additional information
				purposeLayout.setVisibility(View.GONE);
				poolLayout.setVisibility(View.GONE);
				moneyLayout.setVisibility(View.GONE);
			}
			// Contact

			// Phone
			if (currentPlace.getContact().getPhone() != null
					&& !currentPlace.getContact().getPhone().contentEquals("")) {
				// A tap opens CallWarningDialogFragment with the number under the key 'phone' and
				// does not dial directly; the number is copied into a final local so the listener
				// can use it.
				phoneDetail.setText(currentPlace.getContact().getPhone());
				final String phone = currentPlace.getContact().getPhone();
				phoneLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();

						bundle.putString("phone", phone);

						// DialogFragment
						DialogFragment warning = new CallWarningDialogFragment();
						warning.setArguments(bundle);
						warning.show(getSupportFragmentManager(), "callwarning");
					}
				});
			} else {
				// phone number is null or empty
				phoneLayout.setVisibility(View.GONE);
			}

			// Email
			if (currentPlace.getContact().getEmail() != null
					&& !currentPlace.getContact().getEmail().contentEquals("")) {
				// ACTION_SENDTO with a mailto: URI limits the choice of handlers to apps that send
				// messages to that address.
				mailDetail.setText(currentPlace.getContact().getEmail());
				final String email = currentPlace.getContact().getEmail();
				mailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent emailIntent = new Intent(
								Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse("mailto:" + email));
						startActivity(emailIntent);
					}
				});
			} else {
				// mail is null or empty string
				mailLayout.setVisibility(View.GONE);
			}

			// Web
			if (currentPlace.getContact().getWebsite() != null
					&& !currentPlace.getContact().getWebsite()
							.contentEquals("")) {
				String webSiteName = currentPlace.getContact().getWebsite();
				String withoutScheme;
				if (webSiteName.startsWith("http://")) {
					withoutScheme = webSiteName.substring(7);
				} else if (webSiteName.startsWith("https://")) {
					withoutScheme = webSiteName.substring(8);
				} else {
					withoutScheme = webSiteName;
				}
				String withoutWww;
				if (withoutScheme.startsWith("www.")) {
					withoutWww = withoutScheme.substring(4);
				} else {
					withoutWww = withoutScheme;
				}
				String shownWebSiteName;
				// Only one trailing slash is removed, so a value ending in two slashes still shows
				// one.
				if (withoutWww.endsWith("/")) {
					shownWebSiteName = withoutWww.substring(0,
							withoutWww.length() - 1);
				} else {
					shownWebSiteName = withoutWww;
				}
				webDetail.setText(shownWebSiteName);
				// The tap opens the stored value, not the shortened text shown in the row.
				final String website = currentPlace.getContact().getWebsite();
				webLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						// The shown text drops the scheme; an address stored without one gets http.
						webIntent.setData(Uri.parse(website.startsWith("http://") || website.startsWith("https://")
								? website : "http://" + website));
						startActivity(webIntent);
					}
				});
			} else {
				webLayout.setVisibility(View.GONE);
			}

			// Weblink
			if (currentPlace.getContact().getWeblink() != null
					&& !currentPlace.getContact().getWeblink()
							.contentEquals("")) {
				// The weblink goes through the same shortening and opening rules as the website
				// above.
				String webSiteName = currentPlace.getContact().getWeblink();
				String withoutScheme;
				if (webSiteName.startsWith("http://")) {
					withoutScheme = webSiteName.substring(7);
				} else if (webSiteName.startsWith("https://")) {
					withoutScheme = webSiteName.substring(8);
				} else {
					withoutScheme = webSiteName;
				}
				String withoutWww;
				if (withoutScheme.startsWith("www.")) {
					withoutWww = withoutScheme.substring(4);
				} else {
					withoutWww = withoutScheme;
				}
				String shownWebSiteName;
				if (withoutWww.endsWith("/")) {
					shownWebSiteName = withoutWww.substring(0,
							withoutWww.length() - 1);
				} else {
					shownWebSiteName = withoutWww;
				}
				weblinkDetail.setText(shownWebSiteName);
				final String weblink = currentPlace.getContact().getWeblink();
				weblinkLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						webIntent.setData(Uri.parse(weblink.startsWith("http://") || weblink.startsWith("https://")
								? weblink : "http://" + weblink));
						startActivity(webIntent);
					}
				});
			} else {
				weblinkLayout.setVisibility(View.GONE);
			}

			// Nothing in Contact
			if (weblinkLayout.getVisibility() == View.GONE
					&& webLayout.getVisibility() == View.GONE
					&& mailLayout.getVisibility() == View.GONE
					&& phoneLayout.getVisibility() == View.GONE) {
				textViewContact.setVisibility(View.GONE);
				imageViewContact.setVisibility(View.GONE);
			}

			// Description
			Description description = currentPlace.getDescription();
			// The description section stays when at least one of these holds: an image exists, or
			// the title, intro or content has non-empty text.
			if (description != null
					&& (description.getImage() != null
							|| (description.getTitle() != null
									&& description.getTitle().getText() != null && !description
									.getTitle().getText().contentEquals(""))
							|| (description.getIntro() != null
									&& description.getIntro().getText() != null && !description
									.getIntro().getText().contentEquals("")) || (description
								.getContent() != null
								&& description.getContent().getText() != null && !description
								.getContent().getText().contentEquals("")))) {
				// The intro fills the subtitle; the title is not shown on this screen and is
				// passed on only by clickedDescription.
				if (description.getIntro() != null
						&& description.getIntro().getText() != null
						&& !description.getIntro().getText().contentEquals("")) {
					DSCsubtitle.setText(description.getIntro().getText());
				} else {
					DSCsubtitle.setVisibility(View.GONE);
				}
				Log.i("From Detail activity, description", "before");

				// Without content text, the description text, arrow and heading are hidden and the
				// block stops being clickable, while the subtitle and image can still show.
				if (description != null && description.getContent() != null
						&& description.getContent().getText() != null
						&& !description.getContent().getText().contentEquals("")) {
					DSCdescription.setText(description.getContent().getText());
					Log.i("From Detail activity, description",
							DSCdescription.getText().toString());
					DSCdescription.setVisibility(View.VISIBLE);
					DSCarrowButton.setVisibility(View.VISIBLE);
					DSClayout.setClickable(true);
				} else {
					Log.i("From Detail activity, description", "null");
					DSCdescription.setVisibility(View.GONE);
					DSCarrowButton.setVisibility(View.GONE);
					DSClayout.setClickable(false);
					textViewDescription.setVisibility(View.GONE);
					imageViewDescription.setVisibility(View.GONE);
				}
				ImageGallery descImage = description.getImage();
				if (descImage == null) {
					DSCimage.setVisibility(View.GONE);
				} else {
					// The large URL is used when it is non-empty; otherwise it is derived from the
					// thumbnail by replacing '/medium_' with '/large_', e.g. 'x/medium_a.jpg'
					// becomes 'x/large_a.jpg'. With no thumbnail URL, nothing is loaded into the
					// view.
					if (descImage.getThumbnailUrl() != null) {
						if (descImage.getLargeUrl() != null
								&& !descImage.getLargeUrl().contentEquals("")) {
							imageLoader.displayImage(DownloadImageQueue.ROOT
									+ descImage.getLargeUrl(), DSCimage,
									options);
						} else {
							String large = descImage.getThumbnailUrl().replace(
									"/medium_", "/large_");
							imageLoader.displayImage(
									DownloadImageQueue.ROOT + large, DSCimage,
									options);
						}
					}
				}
			} else {
				// Hides the whole description heading block when the description is missing or
				// every part is empty.
				DSCLabelLayout.setVisibility(View.GONE);
			}

			// Gallery
			if (currentPlace.getImages().size() == 0) {
				galleryLayout.setVisibility(View.GONE);
			} else {
				// This replaces the placeholder fragment adapter, and the new adapter reads the
				// same image list that showData used for the viewer arrays.
				adapter = new ImgAdapter(this, currentPlace.getImages());
				gallery.setAdapter(adapter);
				// Asks the parent not to intercept touches so horizontal swipes stay with the
				// pager; returning false lets the pager still handle the event itself.
				gallery.setOnTouchListener(new View.OnTouchListener() {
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
	 * Returns the category image by trying, in order, the app assets, the external pictures folder
	 * and a default asset, each loaded synchronously on the calling thread. The last two path
	 * segments choose the file: 'a/b/42/icon.png' gives folder '42' and file 'icon.png', so the
	 * path needs at least two segments.
	 */
	private BitmapDrawable getCategoryBitmapDrawable() {
		String path = currentPlace.getCategory().getThumbnail();
		// default category bitmap, used when the category has no own one
		String thumbnailImage = "assets://categories/category_thumbnail_Default.png";

		Bitmap categoryBitmap = null;

		if (path != null) {
			String pathMembers[] = path.split("/");
			String image = pathMembers[pathMembers.length - 1];
			String document_id = pathMembers[pathMembers.length - 2];

			if (image != null) {
				// logo is on assets
				String categoryImage = "assets://categories/" + document_id + "/" + image;

				// A null bitmap means the asset could not be loaded, and that moves the search on
				// to external storage.
				categoryBitmap = imageLoader.loadImageSync(categoryImage);

				if (categoryBitmap == null) {
					// bitmap was not on assets, try to load it from external
					// storage
					String imagePath = getExternalFilesDir(
							Environment.DIRECTORY_PICTURES).getAbsolutePath()
							+ "/" + document_id + "/" + image;

					File imageFile = new File(imagePath);
					if (imageFile.exists()) {
						categoryImage = "file://" + imagePath;
						categoryBitmap = imageLoader.loadImageSync(categoryImage);
					}
				}
			}
		}

		// Reached when the category has no thumbnail path or when neither location produced a
		// bitmap.
		if (categoryBitmap == null) {
			// category does not have a bitmap (or the bitmap could not be found)
			categoryBitmap = imageLoader.loadImageSync(thumbnailImage);
		}

		return new BitmapDrawable(getResources(),
				categoryBitmap);
	}

	/**
	 * Is executed when navigate button is clicked Navigation ends in google
	 * maps
	 * 
	 * @param v
	 */
	public void onNavigateButtonClick(View v) {
		// Builds a directions URL to the place's latitude and longitude and hands it to any app
		// that handles it; before the place is loaded the tap does nothing.
		if (currentPlace != null) {
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?daddr="
							+ currentPlace.getLocation().getLatitude() + ","
							+ currentPlace.getLocation().getLongitude()
							+ "&dirflg=w"));
			startActivity(intent);
		}
	}

	/**
	 * Loads data asyncronioucly from database
	 * 
	 * 
	 */
	private class Asyncrone extends AsyncTask<Void, Void, Place> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Place doInBackground(Void... params) {
			// Storing the DAO here lets onResume tell later whether the helper has since handed
			// out a different DAO.
			daoPlace = DataBaseHelper.getInstance(getApplicationContext())
					.getDaoPlace();

			// The result may be null when no place has this id, and onPostExecute deals with that
			// case.
			return daoPlace.loadDeep(place);
		}

		@Override
		protected void onPostExecute(Place result) {
			// currentPlace is set before the null check, so when the place is gone the screen
			// shows a toast and finishes, and showData then returns at once because of its null
			// guard.
			currentPlace = result;
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				// deleted meanwhile
				Toast.makeText(getApplicationContext(), R.string.place_deleted,
						Toast.LENGTH_LONG).show();
				finish();
			}
			showData();
		}
	}

	@Override
	public void downloadOfImageFinished(Integer key) {
	}

	@Override
	public void insertPlace(Long id) {
		// place has not been inserted yet, no representation in DB yet
	}

	@Override
	public void updatePlace(Long id) {
		// Ids are compared by value, so different Long objects holding the same id still match.
		// Only the displayed place is reloaded; its id is known before it has loaded.
		if (place.longValue() == id.longValue()) {
			// Each reload uses a fresh task, because a task can run only once.
			Asyncrone task = new Asyncrone();
			task.execute();
		}
	}

	@Override
	public void deletePlace(Long id) {
		// place has been deleted, finish activity
		if (place.longValue() == id.longValue()) {
			finish();
		}
	}

	
	/**
	 * Fragment-backed adapter that reports one page per entry in its own fragments list; it is
	 * attached to the pager in referenceViews before the place is loaded.
	 */
	private class GalleryAdapter extends FragmentStatePagerAdapter {

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public GalleryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return (fragments != null && fragments.get(i) != null) ? fragments
					.get(i) : null;
		}

		@Override
		public int getCount() {
			// The page count is taken straight from the list's size, with 0 when the list is null.
			return fragments != null ? fragments.size() : 0;
		}
	}

	// ///////////////////////////////////////MY GALLERY ADAPTER
	public class ImgAdapter extends PagerAdapter {

		/**
		 * Each page is a plain ImageView that also serves as the page key, so isViewFromObject can
		 * compare by identity and destroyItem can remove that same view.
		 */
		private Context mContext;
		private List<ImageGallery> images;

		public ImgAdapter(Context context, List<ImageGallery> images) {

			this.images = images;
			mContext = context;

		}

		/**
		 * showData sets this adapter only when the image list is non-empty, so the count is at
		 * least one there.
		 */
		public int getCount() {
			return images.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position,
				Object view) {
			collection.removeView((ImageView) view);
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(mContext);

			// Each page is a square of 100 density-independent pixels converted to pixels, e.g.
			// 200 px per side at density 2.0.
			int height = Math.round(100 * DetailActivity.this.getResources()
					.getDisplayMetrics().density);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(height, height));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Pages show the image named by getNameUrl, while a tap hands the viewer the large,
			// thumbnail and folder arrays that showData built.
			imageLoader.displayImage(
					DownloadImageQueue.ROOT + images.get(position).getNameUrl(),
					imageView, options);

			// open the full-size picture viewer at this position
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent showPicture = new Intent(getApplicationContext(),
							PhotoViewPager.class);
					showPicture.putExtra("imagesLarge", largeImages);
					showPicture.putExtra("imagesSmall", thumbnailImages);
					showPicture.putExtra("imagesFolder", folderImages);
					// position is final so the click listener can pass the tapped index, which the
					// viewer uses as its starting page.
					showPicture.putExtra("position", position);
					startActivity(showPicture);
				}
			});

			// The view must be added to the container before it is returned, because the pager
			// expects the page to be attached by instantiateItem.
			container.addView(imageView, 0);
			return imageView;

		}

		@Override
		public int getItemPosition(Object object) {
			// The base PagerAdapter returns POSITION_UNCHANGED, so existing pages are kept rather
			// than rebuilt when the data set changes.
			return super.getItemPosition(object);
		}

	}

}
