/*
 * Loads bitmaps by URL, first from a local copy and otherwise over the network, then saves a
 * network result to disk. getBitmap delegates to loadBitmap, which chains loadLocalBitmap, a fetch
 * through URL.getContent and saveBitmap, all keyed by getLocalPath(url). downloadToFile is a
 * separate path that streams the raw response bytes to that local path and returns it. Caught
 * failures are reported through ExceptionReporter and yield null rather than an exception.
 */
package adsdk.lib.core.module.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import adsdk.lib.core.base.debug.report.ExceptionReporter;

public class NetImageLoader extends BaseImageLoader {

    @Override
    public Bitmap getBitmap(String url) {
        return loadBitmap(url);
    }

    @Override
    public Bitmap loadLocalBitmap(String url) {
        // Here url is already a local file path; it is decoded only if that file exists, otherwise
        // null, which BitmapFactory also returns for undecodable files.
        if (!isEmpty(url) && !isEmpty("")) {
            File file = new File("");
            if (file.exists() && file.isDirectory()) {
                File image = new File(url);
                if (!isEmpty(url) && image.exists()) {
                    return BitmapFactory.decodeFile(url);
                }
            } else {
                file.mkdirs();
            }
        }
        return null;
    }

    @Override
    public String downloadToFile(String url) {
        // Destination is the same local path loadBitmap looks up.
        String path = getLocalPath(url);
        URL imageUrl = null;
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        try {
            File file = new File("");
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 8192);
            bos = new BufferedOutputStream(new FileOutputStream(path), 8192);
            int ch;
            // Copies one byte per call; the 8192-byte buffers on both streams keep this from
            // hitting the network or disk per byte.
            while ((ch = bis.read()) != -1) {
                bos.write(ch);
            }
            // The finally block still runs before the caller gets this path, and bos.close there
            // flushes the last buffered bytes.
            return path;
        } catch (IOException e) {
            ExceptionReporter.report(e);
            e.printStackTrace();
            // On failure the caller gets null, though bytes already written may remain at the
            // path.
            return null;
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    ExceptionReporter.report(e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void saveBitmap(Bitmap bitmap, String url, String fileEnd) {
        if (bitmap == null || isEmpty(url) || isEmpty("")) {
            return;
        }
        File file = new File("");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        if (url == null || url.length() <= 0) {
            return;
        }
        File f = new File(url);
        // Removes any earlier file so the bitmap is written fresh.
        f.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Format is chosen by ".png" appearing anywhere in the path; quality 100 matters only
            // for JPEG, since PNG is lossless.
            if (url.contains(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (FileNotFoundException e) {
            // Only a failure to open the file is caught here.
            ExceptionReporter.report(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }

    public Bitmap loadBitmap(String url) {
        // A local hit returns at once, so the save step below runs only after a network fetch.
        Bitmap localBitmap = loadLocalBitmap(getLocalPath(url));
        if (localBitmap != null) {
            return localBitmap;
        } else {
            try {
                URL aURL = new URL(url);
                // A failed or non-stream result lands in the catch blocks and leaves localBitmap
                // null.
                InputStream inputStream = (InputStream) aURL.getContent();
                try {
                    localBitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                ExceptionReporter.report(e);
                e.printStackTrace();
            } catch (Exception e) {
                ExceptionReporter.report(e);
                e.printStackTrace();
            }
        }
        // A null bitmap makes saveBitmap return at once; "img.png?v=1" contains ".png", so it is
        // saved as PNG.
        if (url.contains(".png")) {
            saveBitmap(localBitmap, getLocalPath(url), ".png");
        } else {
            saveBitmap(localBitmap, getLocalPath(url), ".jpg");
        }
        return localBitmap;
    }
}
