/* Replacement of Matisse for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entry point: Matisse.from(activity).choose(MimeType.ofImage())...forResult(code) opens the system
 * picker; in onActivityResult, obtainResult gives the picked Uris and obtainPathResult file paths
 * (a file: Uri's path; a content: Uri is copied once into cacheDir/matisse and that copy's path is
 * returned). Results are cut to the last forResult's maxSelectable.
 */
public final class Matisse {
    private static Context appContext;
    private static int lastMaxSelectable = Integer.MAX_VALUE;
    private static final Map<String, String> copies = new HashMap<>();

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    static void rememberRequest(Activity activity, int maxSelectable) {
        appContext = activity.getApplicationContext();
        lastMaxSelectable = maxSelectable;
    }

    /** The picked Uris (empty for null data). */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) uris.add(uri);
            }
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        while (uris.size() > lastMaxSelectable) uris.remove(uris.size() - 1);
        return uris;
    }

    /** The picked images as file paths (empty for null data; images that cannot be read are left out). */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = toPath(uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        synchronized (copies) {
            String known = copies.get(uri.toString());
            if (known != null && new File(known).exists()) return known;
            Context context = context();
            if (context == null) return null;
            ContentResolver resolver = context.getContentResolver();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(typeOf(resolver, uri));
            File dir = new File(context.getCacheDir(), "matisse");
            File file = new File(dir, "img_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null || (!dir.isDirectory() && !dir.mkdirs())) return null;
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                copies.put(uri.toString(), file.getAbsolutePath());
                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.w("Matisse", "Cannot copy " + uri, e);
                file.delete();
                return null;
            }
        }
    }

    private static String typeOf(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The application context saved by forResult, or (after process death) the current application. */
    private static Context context() {
        if (appContext != null) return appContext;
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
