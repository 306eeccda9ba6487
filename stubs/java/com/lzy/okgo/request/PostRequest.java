// Stand-in for OkGo 3.x's PostRequest (not served): a string body, or the files as multipart with upload progress.
package com.lzy.okgo.request;

import android.os.SystemClock;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String content;
    private MediaType mediaType;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url, "POST");
    }

    public PostRequest<T> upString(String string, MediaType mediaType) {
        this.content = string;
        this.mediaType = mediaType;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    @Override
    protected RequestBody generateRequestBody(AbsCallback<T> callback) {
        if (content != null) {
            // A string body is sent without the progress wrapper here, so uploadProgress never
            // fires for it, whereas the library wraps every request body for progress.
            return RequestBody.create(mediaType, content);
        }
        if (files.isEmpty()) {
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType fileType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(fileType, file));
        }
        return new ProgressBody(builder.build(), callback);
    }

    /**
     * 统计已写出的字节，约每100ms在主线程回调一次上传进度
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final AbsCallback<?> callback;

        ProgressBody(RequestBody delegate, AbsCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = SystemClock.elapsedRealtime();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= 100 || written == total) {
                        lastReport = now;
                        final Progress progress = new Progress();
                        progress.currentSize = written;
                        progress.totalSize = total;
                        progress.fraction = total > 0 ? written * 1f / total : 0;
                        progress.speed = written * 1000 / Math.max(1, now - start);
                        runOnMain(() -> callback.uploadProgress(progress));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
