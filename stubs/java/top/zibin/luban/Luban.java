// Stand-in for Luban image compression (not served): scales and re-encodes an image with Android's Bitmap.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 不大于 ignoreBy KB 的图片原样交回；更大的在后台线程按2的幂缩小到长边不超过1280像素，
 * 以 JPEG 质量60写入缓存目录 luban_disk_cache，回调都在主线程。
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private String mPath;
        private int mIgnoreSize = 100;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(String path) {
            mPath = path;
            return this;
        }

        public Builder ignoreBy(int size) {
            mIgnoreSize = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final String path = mPath;
            final int ignoreSize = mIgnoreSize;
            final OnCompressListener listener = mListener;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            // Each launch starts its own thread here, whereas Luban queues its work on AsyncTask's
            // serial executor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(path, ignoreSize);
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File file = result;
                    final Throwable failure = error;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (failure == null) {
                                listener.onSuccess(file);
                            } else {
                                listener.onError(failure);
                            }
                        }
                    });
                }
            }, "luban").start();
        }

        private File compress(String path, int ignoreSize) throws IOException {
            File source = new File(path == null ? "" : path);
            if (!source.isFile()) {
                throw new IOException("no such image: " + path);
            }
            if (source.length() <= ignoreSize * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Halving until the long side fits within 1280 is this class's own rule; Luban picks
            // its sample size from the image's aspect ratio and long side.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // The EXIF orientation is not applied here, whereas Luban turns JPEG images upright
            // before encoding them.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
            File cacheDir = new File(dir, "luban_disk_cache");
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new IOException("cannot create " + cacheDir);
            }
            File target = File.createTempFile("luban_", ".jpg", cacheDir);
            OutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                    throw new IOException("cannot encode " + path);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
