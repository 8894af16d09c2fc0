/*
 * Singleton image loader. downloadImage answers from an LRU memory cache when it can; otherwise it
 * GETs the URL, decodes the body, caches the bitmap and posts the result to the main thread. A
 * cache hit calls the listener immediately on the caller's thread. A fetched image, or null after
 * a decode or network failure, arrives later on the main thread.
 */
package com.game.usdk.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.galrotor.base.network.Network;
import com.galrotor.base.network.NetworkRequest;
import com.galrotor.base.network.core.NetworkListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches and decodes images off the main thread, keeping them in a memory cache.
 */
public class ImageDownLoader {

    public interface OnImageLoaderListener {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }

    private static ImageDownLoader instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The capacity is an eighth of the maximum heap in bytes; for example, a 256 MB heap allows 32
     * MB of bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes each entry by its bitmap bytes, so the limit counts bytes, not entries; a 100
            // x 100 ARGB_8888 bitmap counts as 40000.
            return value.getByteCount();
        }
    };

    private ImageDownLoader() {
    }

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized ImageDownLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoader();
        }
        return instance;
    }

    public void downloadImage(final String url, final OnImageLoaderListener listener) {
        Bitmap cached = cache.get(url);
        // A recycled bitmap can't be drawn, so it is treated as a miss and fetched again.
        if (cached != null && !cached.isRecycled()) {
            listener.onImageLoaded(cached, url);
            return;
        }
        NetworkRequest request = Network.createRequest().setUrl(url).setMethod(NetworkRequest.METHOD_GET)
                .setCallbackOnMainThread(false);
        request.send(new NetworkListener() {
            @Override
            public void onSuccess(NetworkRequest request, InputStream response) {
                // decodeStream returns null when the data isn't a decodable image.
                Bitmap bitmap = BitmapFactory.decodeStream(response);
                try {
                    response.close();
                } catch (IOException ignored) {
                }
                // Only decoded bitmaps are cached, because LruCache rejects null values. A failed
                // URL is therefore fetched again on the next call.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                deliver(listener, bitmap, url);
            }

            @Override
            public void onFailure(NetworkRequest request, IOException e) {
                deliver(listener, null, url);
            }
        });
    }

    private void deliver(final OnImageLoaderListener listener, final Bitmap bitmap, final String url) {
        // Posted to the main looper, so listeners can update views directly.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(bitmap, url);
            }
        });
    }
}
