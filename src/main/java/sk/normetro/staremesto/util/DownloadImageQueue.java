/*
 * addImage appends an (image, key) pair to a list under a lock and starts an AsyncTask only when
 * the work flag shows that none is running. Each task takes the newest pair and streams its
 * thumbnail from ROOT into the app's private photos directory, in a folder named by the image's
 * document id, and returns the key if the file was written. onPostExecute reports that key to the
 * listener and then either starts the next task or clears the work flag, so each queue runs at
 * most one download at a time.
 */
package sk.normetro.staremesto.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import sk.normetro.staremesto.data.model.ImageGallery;

/**
 * Downloads images one by one from a queue (stack). Images can be added from any thread;
 * a background task runs while the queue is not empty and notifies the listener after each image.
 */
public class DownloadImageQueue{



    /**
     * Used as a stack: addImage appends at the end and each task removes from the end, so the
     * image added last is downloaded first. Guarded by OBJ_LOCK.
     */
    private LinkedList<Touple> queue;
    /**
     * True from the moment a task starts until a task finishes with an empty queue. It is only
     * read and written under OBJ_LOCK, so a second addImage does not start a parallel task.
     */
    private boolean work;
    private  DownloadImageListener listener;
    private Context context;
    private AsyncDownload downloader; //FIXME USE HANDLER and multiple threads
    /**
     * Static, so every DownloadImageQueue instance shares this one lock.
     */
    private static final Object OBJ_LOCK = new Object();

    /**
     * Prepended as text to each image's thumbnail URL; it is public and not final, so a change
     * affects later downloads.
     */
    public static String ROOT = "http://kde-je.eu";

    public DownloadImageQueue(DownloadImageListener callback,Context context) {
        queue = new LinkedList<>();
        work = false;
        listener = callback;
        this.context = context;

    }

    /**
     * The key is handed back to the listener unchanged once that image's file is written. If the
     * same image is added twice, the second download finds the file already present and gives no
     * callback.
     */
    public void addImage(ImageGallery image, Integer key){

        /* beware of running this line on multiple threads */
        synchronized (OBJ_LOCK) {
            queue.add(new Touple(image,key));
            if ((!work)) {
                work = true;
                downloader = new AsyncDownload();
                downloader.execute();
            }
        }

    }

    class Touple{
        public ImageGallery image;
        public  Integer key;

        Touple(ImageGallery image, Integer key){
            this.image = image;
            this.key = key;
        }

    }



    private class AsyncDownload extends AsyncTask<Void, Void, Integer>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Stays null on every path that writes no file, so onPostExecute skips the listener
            // for it.
            Integer key= null;
            try
            {
                Touple worked;
                synchronized (OBJ_LOCK) {
                    // Taken under the lock because addImage may append from another thread; an
                    // empty list throws NoSuchElementException, which is caught below as a null
                    // result.
                    worked = queue.removeLast();
                }
                key=worked.key;
                String urlStr = ROOT + worked.image.getThumbnailUrl();
                String FILENAME= worked.image.getThumbnail();

                URL url = new URL(urlStr);
                InputStream is = url.openStream();

                File sddir = context.getDir("photos", Context.MODE_PRIVATE);
                File directory = new File(sddir,worked.image.getDocument_id());
                // Rejects a document id that resolves outside the photos directory, such as
                // "../x"; the stream opened above is closed before returning.
                if (!isInside(sddir, directory)) {
                    is.close();

                    return null;
                }
                directory.mkdir();


                File file = new File(directory, FILENAME);
                if (!isInside(directory, file)) {
                    is.close();

                    return null;
                }
                // An existing file counts as already downloaded, so null is returned and the
                // listener is not told again.
                if (file.exists()) {
                    is.close();

                    return null;
                }

                OutputStream os = null;
                boolean copied = false;
                try {
                    os = new FileOutputStream(file);
                    CopyStream(is, os);
                    copied = true;
                } finally {
                    if (os != null) {
                        os.close();
                    }
                    is.close();
                    // A copy that broke off leaves no file, so the image is downloaded again.
                    if (!copied) {
                        file.delete();
                    }
                }


            } catch (MalformedURLException e) {
                //TODO HANDLE EXEPTION
                e.printStackTrace();
                key = null;
            } catch (IOException e) {
                //TODO HANDLE EXEPTION
                e.printStackTrace();
                key = null;
            } catch (NoSuchElementException e) {
                //TODO HANDLE EXEPTION no image in stack
                key = null;
            }
            return  key;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result!=null)
                if (listener!=null)
                listener.downloadOfImageFinished(result);
            synchronized (OBJ_LOCK) {
                if (!queue.isEmpty()) {
                    downloader = new AsyncDownload();
                    downloader.execute();
                } else {
                    work = false;
                }
            }
        }


        /**
         * Compares canonical paths, which resolve "..". The added separator stops a sibling from
         * matching: with base /d/photos, the target /d/photos/12 starts with "/d/photos/" and
         * passes, while /d/photos2 does not.
         */
        private boolean isInside(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        }


        /**
         * Copies in 1024-byte chunks until read returns -1. A failed read or write is passed on, so
         * the caller does not keep a partial file.
         */
        public void CopyStream(InputStream is, OutputStream os) throws IOException
        {
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }


    }



}
