/*
 * Shows remote pictures in image views using two caches: an in-memory LruCache sized to an eighth
 * of the heap, and files in an images folder under the app cache directory. DisplayImage records
 * the URL each view wants and shows a memory hit at once; otherwise it queues a load on a pool of
 * three threads. The load reads the cache file, downloading it first if needed, then posts the
 * bitmap back to the main thread. There it is applied only if the view still wants that URL. One
 * shared instance is held in a static field.
 */
package sk.normetro.staremesto.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures of RSS items by URL into image views, off the main thread. Pictures are kept in
 * memory and as files in the cache folder. A recycled view shows only the last URL it was given.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File cacheDir;
    /**
     * Latest URL per view; weak keys let views that are no longer used be collected.
     */
    private final Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the loader holds no activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ImageLoader(Context context) {
        // An eighth of the heap, counted in kilobytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a pending load for an older URL on this view can see it was replaced.
        imageViews.put(imageView, url);
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        // On a miss this sets null, which clears a recycled view's old picture until the load
        // finishes.
        imageView.setImageBitmap(bitmap);
        // Null and empty URLs stop here with the view cleared, and no load is queued.
        if (bitmap != null || url == null || url.length() == 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded != null) {
                    // A failed load is not cached, so the next request for the same URL tries
                    // again.
                    memoryCache.put(url, loaded);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another URL meanwhile.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // The file name is the URL's hashCode in hex; for example, a hash of 255 gives ff.
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            // The download goes to a .part file that is renamed only after the whole body is
            // written, so a file under the final name only comes from a finished copy.
            File part = new File(cacheDir, file.getName() + ".part");
            try {
                InputStream in = new URL(url).openStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
                part.renameTo(file);
            } catch (IOException e) {
                // On an I/O error the partial file is removed and null is returned, so the view
                // stays cleared.
                part.delete();
                return null;
            }
        }
        // decodeFile returns null for a file it cannot decode, which likewise leaves the view
        // empty and caches nothing.
        return BitmapFactory.decodeFile(file.getPath());
    }
}
