/*
 * Shows one RSS feed, news or events as picked by the fragment argument, as a list of dated rows.
 * onResume fills the list from a serialized backup in app-private storage, reattaches to or
 * replays requests left from before the pause, and then always sends a fresh list request through
 * the shared PoCRequestManager. mRequestList holds the requests this fragment sent; the callbacks
 * act only on those and drop them once answered. A successful answer replaces the list and
 * overwrites the backup, and tapping a row opens RssDetailActivity with the feed type and the
 * item.
 */
package sk.normetro.staremesto.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import sk.normetro.staremesto.R;
import sk.normetro.staremesto.RssDetailActivity;
import sk.normetro.staremesto.dialog.ConnectionErrorDialogFragment;
import sk.normetro.staremesto.dialog.ErrorDialogFragment;
import sk.normetro.staremesto.imageloader.ImageLoader;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestFactory;
import sk.normetro.staremesto.rest.requestmanager.PoCRequestManager;
import sk.normetro.staremesto.rss.RssItem;

public class RssItemFragment extends SherlockFragment implements RequestManager.RequestListener,
        ConnectionErrorDialogFragment.ConnectionErrorDialogListener {
    /**
     * Bundle key under which newInstance stores the feed type and onCreate reads it back.
     */
    private static final String ARG_PARAM_TYPE = "param_url"; //$NON-NLS-1$

    protected PoCRequestManager mRequestManager;

    /**
     * Requests sent by this fragment and not yet answered; each callback checks membership first,
     * so answers to requests other listeners sent through the shared manager are ignored here.
     */
    protected ArrayList<Request> mRequestList;

    private ListView mListView;

    private RssAdapter mListAdapter;

    /**
     * Feed type; onCreate overwrites this default from the arguments, and the value chooses the
     * backup file, the request type code and the bundle key of the result list.
     */
    private String type = PoCRequestFactory.BUNDLE_EXTRA_RSS_EVENT;

    /**
     * Parses pubDate in the "EEE, dd MMM yyyy HH:mm:ss Z" form; Locale.US makes English day and
     * month names parse whatever the device language is.
     */
    private static final SimpleDateFormat formatIn = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    private static final SimpleDateFormat formatInEvent = new SimpleDateFormat("yyyy-MM-dd",
            Locale.US);

    /**
     * These three formatters split one parsed Date into the day, abbreviated month and year labels
     * of a row, using the device locale.
     */
    private static final SimpleDateFormat formatDay = new SimpleDateFormat("dd",
            java.util.Locale.getDefault());

    private static final SimpleDateFormat formatMonth = new SimpleDateFormat("MMM",
            java.util.Locale.getDefault());

    private static final SimpleDateFormat formatYear = new SimpleDateFormat("yyyy",
            java.util.Locale.getDefault());

    /**
     * Fragment.instantiate builds the fragment with its no-argument constructor; the type must
     * travel in the arguments, because onCreate reads it from there.
     */
    public static RssItemFragment newInstance(String type, Activity mActivity) {
        RssItemFragment fragment = (RssItemFragment) Fragment.instantiate(mActivity,
                RssItemFragment.class.getName());
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_TYPE, type);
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
        // Expects arguments set as newInstance does; getArguments() returning null here would
        // throw.
        type = getArguments().getString(ARG_PARAM_TYPE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        ArrayList<RssItem> contentBackUp = null;
        String filename = "";
        // Only a type equal to BUNDLE_EXTRA_RSS_NEWS, ignoring case, uses the news backup; any
        // other value falls to the events file, matching the choice in callRssListWS.
        if (type.equalsIgnoreCase(PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS))
            filename = "NewsRssBackUp";
        else
            filename = "EventsRssBackUp";

        // On first run the file does not exist yet; the exception is only printed and
        // contentBackUp stays null, so the adapter keeps its current rows.
        try (FileInputStream fis = getActivity().openFileInput(
                    filename)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Unchecked cast: the file is trusted to hold the ArrayList<RssItem> that
            // onRequestFinished wrote.
            contentBackUp = (ArrayList<RssItem>) ois.readObject();
            ois.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // mListAdapter is created in referenceViews from onCreateView, which runs before onResume,
        // so it is non-null here.
        if (contentBackUp != null) {
            // clear still notifies on its own; notification is then turned off so each add does
            // not refresh, and the single notifyDataSetChanged refreshes once and, in
            // ArrayAdapter, turns automatic notification back on.
            mListAdapter.clear();
            mListAdapter.setNotifyOnChange(false);
            for (RssItem rssItem : contentBackUp) {
                mListAdapter.add(rssItem);
            }
            mListAdapter.notifyDataSetChanged();
        }
        // Example: with [A, B] and A already finished, A is replayed and removed, B shifts to
        // index 0, and i-- brings i back to 0 so B is checked next.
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
        // Runs after the loop, so the new request is not replayed; it is sent even when an older
        // one is still pending.
        callRssListWS();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Prerutenie odbera uder pre poiadavky
        if (!mRequestList.isEmpty()) {
            // Detaches this listener from every request so no callback reaches the paused
            // fragment; the requests stay in mRequestList for onResume to pick up.
            mRequestManager.removeRequestListener(this);
        }
    }

    /**
     * Pomocn metda pre zobrazenie chybovho dialgu.
     */
    protected void showBadDataErrorDialog() {
        new ErrorDialogFragment.ErrorDialogFragmentBuilder(getActivity())
                .setTitle(R.string.dialog_error_data_error_title)
                .setMessage(R.string.dialog_error_data_error_message).show();
    }

    /**
     * Called from onCreateView; creating the adapter here makes it exist before onResume and the
     * request callbacks use it.
     */
    private void referenceViews(View view) {
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListAdapter = new RssAdapter(getActivity(), R.layout.rss_list_item);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Zstskanie polohy vbranej poloky
                RssItem item = mListAdapter.getItem(position);

                Intent intent = new Intent(getActivity(),
                        RssDetailActivity.class);
                intent.putExtra("type", type);
                // The item is cast to Parcelable for the intent, while the backup stores it with
                // ObjectOutputStream, so RssItem must be both Parcelable and Serializable.
                intent.putExtra("rssItem", (Parcelable) item);
                startActivity(intent);
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i("tag", "onCreateView");
        // Nadutie layoutu pre fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        referenceViews(view);

        return view;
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
     * The type code sent is REQUEST_TYPE_RSS_NEWS for news and REQUEST_TYPE_RSS_EVENT for everything
     * else. Tracking the request lets the callbacks ignore requests this fragment did not send.
     */
    private void callRssListWS() {
        int typeRequest;
        if (type.equalsIgnoreCase(PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS))
            typeRequest = PoCRequestFactory.REQUEST_TYPE_RSS_NEWS;
        else
            typeRequest = PoCRequestFactory.REQUEST_TYPE_RSS_EVENT;
        Request request = PoCRequestFactory.getRssListRequest();
        // The request carries the numeric type code; the "type" key is what the request side reads
        // it from.
        request.put("type", typeRequest);
        mRequestManager.execute(request, this);
        // Tracked so onRequestFinished and the error callbacks accept its answer and onResume can
        // reattach to it.
        mRequestList.add(request);
    }

    @Override
    public void connectionErrorDialogRetry(Request request) {
    }

    @Override
    public void connectionErrorDialogCancel(Request request) {
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (mRequestList.contains(request)) {
            // Hides the indeterminate progress indicator that onResume showed for a pending
            // request.
            getActivity().setProgressBarIndeterminateVisibility(false);
            mRequestList.remove(request);
            mListAdapter.clear();
            // The result list is read under the key equal to the type string itself, so the answer
            // must use the same BUNDLE_EXTRA_RSS_* value as its key.
            ArrayList<RssItem> rssList = resultData.getParcelableArrayList(type);
            mListAdapter.setNotifyOnChange(false);
            for (RssItem rssItem : rssList) {
                mListAdapter.add(rssItem);
            }
            mListAdapter.notifyDataSetChanged();
            String filename = "";
            if (type.equalsIgnoreCase(PoCRequestFactory.BUNDLE_EXTRA_RSS_NEWS))
                filename = "NewsRssBackUp";
            else
                filename = "EventsRssBackUp";
            // Backup
            // Overwrites the backup with the newest list. MODE_PRIVATE keeps the file readable
            // only by this app, and onResume reads it back.
            try (FileOutputStream fos = getActivity().openFileOutput(
                        filename, Context.MODE_PRIVATE)) {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // Writes the whole list in one object, which onResume reads back with a single
                // readObject.
                oos.writeObject(rssList);
                oos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestConnectionError(Request request, int statusCode) {
        // A connection error only stops the progress indicator and forgets the request; the rows
        // from the backup stay on screen and no dialog is shown.
        if (mRequestList.contains(request)) {
            getActivity().setProgressBarIndeterminateVisibility(false);
            mRequestList.remove(request);
            // Nastala chyba v poiadavke
        }
    }

    @Override
    public void onRequestDataError(Request request) {
        // Unlike a connection error, bad data also shows the error dialog.
        if (mRequestList.contains(request)) {
            getActivity().setProgressBarIndeterminateVisibility(false);
            mRequestList.remove(request);
            // Nastala chyba v poiadavke

            showBadDataErrorDialog();
        }
    }

    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
    }

    /**
     * Array-backed adapter whose getView inflates rss_list_item itself and binds it through a
     * ViewHolder.
     */
    public class RssAdapter extends ArrayAdapter<RssItem> {
        Context context = null;

        public RssAdapter(Context context, int rowId) {
            super(context, rowId);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // Casts the context to Activity to reach its inflater, so the adapter must be
                // built with an Activity, as referenceViews does with getActivity().
                convertView = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.rss_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                // The holder stored in the tag lets a recycled row skip the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.populateViews(getItem(position));

            return convertView;
        }

    }

    /**
     * Inner, not static, so populateViews can reach the fragment's activity for the image loader.
     */
    class ViewHolder {
        private TextView mTextViewDay;

        private TextView mTextViewMonth;

        private TextView mTextViewYear;

        private TextView mTextViewTitle;

        private TextView mTextViewDetail;

        private ImageView mImageView;

        public ViewHolder(View view) {

            mTextViewDay = (TextView) view
                    .findViewById(R.id.row_rss_date_day);

            mTextViewMonth = (TextView) view
                    .findViewById(R.id.row_rss_date_month);

            mTextViewYear = (TextView) view
                    .findViewById(R.id.row_rss_date_year);

            mTextViewTitle = (TextView) view
                    .findViewById(R.id.LI_main_text_rss);

            mTextViewDetail = (TextView) view
                    .findViewById(R.id.LI_side_text_rss);

            mImageView = (ImageView) view
                    .findViewById(R.id.LI_image_rss);
        }

        public void populateViews(RssItem item) {
            mTextViewTitle.setText(item.title);
            // detail holds HTML markup, which Html.fromHtml turns into styled text rather than
            // showing the tags.
            mTextViewDetail.setText(Html.fromHtml(item.detail));

            Date date;
            try {
                // Events with a start date are parsed as yyyy-MM-dd, and other items from pubDate.
                // If parsing fails the date views are cleared.
                if (item.rssCategory!=null && item.rssCategory.dateStart!=null)
                    date = formatInEvent.parse(item.rssCategory.dateStart);
                else 
                    date = formatIn.parse(item.pubDate);
                
                if (date != null) {
                    mTextViewDay.setText(formatDay.format(date));
                    mTextViewMonth.setText(formatMonth.format(date));
                    mTextViewYear.setText(formatYear.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // Clearing matters because rows are recycled: without it a failed parse would
                // leave the previous item's date showing.
                mTextViewDay.setText("");
                mTextViewMonth.setText("");
                mTextViewYear.setText("");
            }

            // Hands the image reference and this row's ImageView to ImageLoader, created with the
            // application context rather than the activity.
            ImageLoader.getInstance(
                    RssItemFragment.this.getActivity().getApplicationContext()).DisplayImage(
                    item.image, mImageView);

        }

    }

}
