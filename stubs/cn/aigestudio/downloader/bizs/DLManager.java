/*
 * Stand-in for the downloader library's DLManager (the library is not served here). It downloads
 * over HTTP through android-async-http, at most setMaxTask files at a time, into the given folder.
 */
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cn.aigestudio.downloader.interfaces.SimpleDListener;
import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DLManager {
    private static DLManager instance;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private ExecutorService pool;

    public static DLManager getInstance(Context context) {
        if (instance == null) instance = new DLManager();
        return instance;
    }

    public void setMaxTask(int count) {
        // The previous pool finishes the downloads it was given, then its threads end.
        if (pool != null) pool.shutdown();
        client.setThreadPool(pool = Executors.newFixedThreadPool(count));
    }

    /**
     * Saves url into dir, named after the url's last segment when name is null.
     */
    public void dlStart(final String url, String dir, String name, Header[] headers, final SimpleDListener listener) {
        File folder = new File(dir);
        folder.mkdirs();
        final File file = new File(folder, name != null ? name : Uri.parse(url).getLastPathSegment());
        client.get(null, url, headers, null, new FileAsyncHttpResponseHandler(file) {
            boolean started = false;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (!started) {
                    started = true;
                    listener.onStart(file.getName(), url, (int) totalSize);
                }
                listener.onProgress((int) bytesWritten);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                listener.onFinish(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                deleteTargetFile();
                listener.onError(statusCode, String.valueOf(throwable));
            }
        });
    }
}
