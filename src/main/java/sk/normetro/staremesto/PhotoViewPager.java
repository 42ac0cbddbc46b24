package sk.normetro.staremesto;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import sk.normetro.staremesto.util.DownloadImageQueue;

/**
 * Full-screen gallery. The extras imagesLarge, imagesSmall and imagesFolder are parallel arrays
 * of the large file name, the thumbnail file name and the document folder of each image; the
 * gallery opens at the extra position. Images are loaded from the server's DOCUMENTS folder on
 * DownloadImageQueue.ROOT, the large one where an image has it, else its thumbnail.
 */
public class PhotoViewPager extends SherlockActivity {

	/** Where the server keeps each document's files: DOCUMENTS + document_id + "/" + file. */
	public static final String DOCUMENTS = "/files/documents/";

	private String[] imagesLarge;
	private String[] imagesSmall;
	private String[] imagesFolder;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view_pager);
		getSupportActionBar().hide();

		Bundle extras = getIntent().getExtras();
		imagesLarge = extras.getStringArray("imagesLarge");
		imagesSmall = extras.getStringArray("imagesSmall");
		imagesFolder = extras.getStringArray("imagesFolder");
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		ViewPager pager = (ViewPager) findViewById(R.id.photo_view_pager);
		pager.setAdapter(new PhotoAdapter());
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.photo_view_pager_indicator);
		indicator.setViewPager(pager, extras.getInt("position"));
	}

	private String getImageUrl(int position) {
		String file = imagesLarge[position] != null ? imagesLarge[position] : imagesSmall[position];
		return DownloadImageQueue.ROOT + DOCUMENTS + imagesFolder[position] + "/" + file;
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagesLarge == null ? 0 : imagesLarge.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoViewPager.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(getImageUrl(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
