/* Replacement of Matisse for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading used by a picker grid. The system picker used by this replacement draws its own
 * grid, so an engine is only kept; every method has a plain default, so an implementation
 * (the app's Glide4Engine) may override any of them.
 */
public interface ImageEngine {
    /**
     * In Matisse all five methods are abstract; these defaults let an implementation override none
     * of them.
     */
    default void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        loadThumbnail(context, resize, placeholder, imageView, uri);
    }

    default void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        loadImage(context, resizeX, resizeY, imageView, uri);
    }

    default boolean supportAnimatedGif() {
        return false;
    }
}
