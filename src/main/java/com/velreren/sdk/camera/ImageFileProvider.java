package com.velreren.sdk.camera;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the camera app a content Uri to write the photo to, since a file Uri may not leave the app
 * from Android 7 on. It serves the files under the app's external pictures directory to the apps
 * that were granted their Uri.
 */
public class ImageFileProvider extends ContentProvider {

    public static Uri getUri(Context context, File file) {
        String root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".imagepicker")
                .path(file.getPath().substring(root.length())).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // This reverses getUri: the Uri path is resolved under the same pictures directory.
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every file is reported as JPEG, whatever it holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
