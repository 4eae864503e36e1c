/* Replacement of RichText for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RichText.fromHtml(html).autoPlay(true).into(textView) shows the HTML through Html.fromHtml.
 * Images (http/https, or protocol-relative //host/...) are downloaded in the background and
 * scaled to the TextView's width; images that fail to load take no space. GIFs show as still
 * images (autoPlay is kept only). A null html shows nothing.
 */
public final class RichText {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "RichText-image");
        thread.setDaemon(true);
        return thread;
    });
    /** The RichText currently shown by each TextView, so late images don't touch newer text. */
    private static final Map<TextView, RichText> current = new WeakHashMap<>();

    private final String html;
    private boolean autoPlay;

    private RichText(String html) {
        this.html = html;
    }

    /** Nothing to prepare in this replacement (images are not cached on disk). */
    public static void initCacheDir(Context context) {
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public RichText into(final TextView textView) {
        synchronized (current) {
            current.put(textView, this);
        }
        String source = html == null ? "" : html;
        Html.ImageGetter getter = src -> {
            UrlDrawable drawable = new UrlDrawable();
            load(src, drawable, textView);
            return drawable;
        };
        Spanned text = Build.VERSION.SDK_INT >= 24
                ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, getter, null)
                : Html.fromHtml(source, getter, null);
        textView.setText(text);
        return this;
    }

    private void load(String src, final UrlDrawable drawable, final TextView textView) {
        if (src == null) return;
        final String url = src.startsWith("//") ? "https:" + src : src;
        if (!url.startsWith("http://") && !url.startsWith("https://")) return;
        // RichText caches fetched images in memory and, after initCacheDir, on disk; this stub
        // downloads each image again on every into() call.
        loader.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    byte[] data = bytes.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    int sample = 1;
                    while (options.outWidth / (sample * 2) >= 1080) sample *= 2; // keep big photos small
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
                // the image keeps taking no space
            }
            if (bitmap == null) return;
            final Bitmap loaded = bitmap;
            textView.post(() -> {
                synchronized (current) {
                    if (current.get(textView) != this) return;
                }
                int width = textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
                if (width <= 0) width = loaded.getWidth();
                int height = (int) ((long) loaded.getHeight() * width / Math.max(1, loaded.getWidth()));
                drawable.inner = new BitmapDrawable(textView.getResources(), loaded);
                drawable.inner.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                textView.setText(textView.getText()); // lay the text out again with the image's size
            });
        });
    }

    /** Placeholder the text holds for an image; draws the image once it has loaded. */
    private static final class UrlDrawable extends Drawable {
        Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
