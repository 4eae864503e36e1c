/* Replacement of Matisse for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The option chain of Matisse.from(activity).choose(...). forResult opens the system image picker;
 * of the options only maxSelectable and the MIME types change what happens (more than one allows
 * multiple selection, and results are cut to that many). The rest are kept for completeness.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private boolean showSingleMediaType;
    private boolean countable;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int maxSelectable = 1;
    private final List<Filter> filters = new ArrayList<>();
    private int gridExpectedSize;
    private int orientation;
    private float thumbnailScale = 0.5f;
    private ImageEngine imageEngine;
    private int themeId;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    /** Values below 1 are treated as 1. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Matisse throws IllegalArgumentException for a value below 1; this stub clamps it, so 0
        // becomes 1 and multiple selection stays off.
        this.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** Starts the system picker (ACTION_GET_CONTENT, else ACTION_PICK) for the calling activity's onActivityResult. */
    public void forResult(int requestCode) {
        // Matisse opens its own grid activity, where capture, filters, countable, theme and
        // imageEngine take effect; the system picker started here uses none of them.
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        Matisse.rememberRequest(activity, maxSelectable);
        String[] types = new String[mimeTypes == null ? 0 : mimeTypes.size()];
        int i = 0;
        if (mimeTypes != null) for (MimeType type : mimeTypes) types[i++] = type.toString();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (types.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            if (maxSelectable > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                activity.startActivityForResult(pick, requestCode);
            } catch (ActivityNotFoundException e2) {
                Log.w("Matisse", "No image picker available", e2);
            }
        }
    }
}
