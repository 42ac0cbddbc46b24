/*
 * Sets a route marker's map icon to a pin that wraps the route's logo, fetched asynchronously
 * through the image loader. Routes without a logo start no load, so their marker keeps whatever
 * icon it already had. Unlike place markers, there is no time count and only a completed load
 * changes the icon.
 */
package sk.normetro.staremesto.fragments.map.markers;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import sk.normetro.staremesto.data.model.Route;
import sk.normetro.staremesto.util.DownloadImageQueue;
import sk.normetro.staremesto.util.PinHelper;

public class RouteMarkerAdapter {

    private Marker marker;

    public RouteMarkerAdapter(final ImageLoader imageLoader, final DisplayImageOptions options, Marker markerM, Route route)
    {
        marker=markerM;
        String logo = getLogoUrl(route);
        if(logo!=null){
            loadImage(imageLoader, options, logo);
        }
    }

    /**
     * A cancellation repeats the request with the same URL and options. Only a completed load
     * reaches showImageInPin.
     */
    private void loadImage(final ImageLoader imageLoader, final DisplayImageOptions options, final String logo) {
        imageLoader.loadImage(logo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showImageInPin(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri,View view) {
                // skusi nacitat obrazok znova
                loadImage(imageLoader,options, logo);
            }

        });
    }

    /**
     * A null pin leaves the previous icon in place. An IllegalArgumentException from setIcon also
     * leaves it in place and is logged.
     */
    private void showImageInPin(Bitmap thumbnail){
        Bitmap pin =PinHelper.getPin(thumbnail);
        if (marker != null) {
            if (pin != null) try {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(pin));
            } catch (IllegalArgumentException e) {
                Log.e("Error",e.toString());
            }
        }
    }

    /**
     * Returns the logo thumbnail URL under DownloadImageQueue.ROOT, or null when the route has no
     * logo.
     */
    private String getLogoUrl(Route route) {
        String logo = null;
        if(route.getLogo()!=null)
            logo = DownloadImageQueue.ROOT+route.getLogo().getThumbnailUrl();
        return logo;
    }
}
