/*
 * Sets a place marker's map icon to a pin built from an image and the place's time count. With no
 * logo, the pin is built at once from the given thumbnail. With a logo, the image loader fetches
 * it asynchronously and the pin is built in the callback, falling back to the thumbnail if the
 * load fails. The marker and place are kept in fields so that the later callback can still reach
 * them.
 */
package sk.normetro.staremesto.fragments.map.markers;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import sk.normetro.staremesto.data.model.Place;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.PinHelper;

public class PlaceMarkerAdapter  {

    private Marker marker;
    private Place place;
    private Bitmap categoryPicture;



    /**
     * A null logo URL means the pin is drawn now. Otherwise the marker keeps its current icon
     * until the loader calls back.
     */
    public PlaceMarkerAdapter(final ImageLoader imageLoader, final DisplayImageOptions options, Marker markerM, Place placeM, final Bitmap thumbnail)
    {
        marker=markerM;
        place=placeM;

        String logo = getLogoUrl(place);
        if(logo==null){
            Integer time;
            if (place.isClosed())
                time = place.timeToOpen();
            else
                time =  place.timeToClose();

            Bitmap pin =PinHelper.getPinForPlace(thumbnail, time, place.isClosed());
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(pin));

        }
        else
            loadImage(imageLoader, options, thumbnail, logo);
    }

    /**
     * A cancelled load starts a new request with the same arguments, so the marker can still
     * receive an icon.
     */
    private void loadImage(final ImageLoader imageLoader, final DisplayImageOptions options, final Bitmap thumbnail, final String logo) {
        imageLoader.loadImage(logo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showImageInPin(loadedImage);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showImageInPin(thumbnail);
            }
            @Override
            public void onLoadingCancelled(String imageUri,View view) {
                // skusi nacitat obrazok znova
                loadImage(imageLoader,options,thumbnail, logo);
            }

        });
    }

    /**
     * Closed places show the time until opening and open places the time until closing, checked
     * when the image arrives rather than at construction. A null pin leaves the marker unchanged.
     */
    private void showImageInPin(Bitmap thumbnail){
        Integer time;
        if (place.isClosed())
            time = place.timeToOpen();
        else
            time =  place.timeToClose();

        Bitmap pin =PinHelper.getPinForPlace(thumbnail, time, place.isClosed());
        if (marker != null) {
            if (pin != null) try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(pin));
            } catch (IllegalArgumentException e) {
                Log.e("Error",e.toString());
            }
        }
    }

    /**
     * A null result is what tells the constructor to skip the download and draw the thumbnail pin
     * at once.
     */
    private String getLogoUrl(Place place) {
        String logo = null;
        if(place.getLogo()!=null)
            logo = DownloadImageQueue.ROOT+place.getLogo().getThumbnailUrl();
        return logo;
    }
}
