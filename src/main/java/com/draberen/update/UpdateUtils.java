/*
 * Helpers for the update flow. enqueueDownload and localFile both derive the file name from the
 * URL through fileName, so the download manager writes the APK to the very file that the checksum
 * test and the installer later open. md5 hashes that file for the comparison with the server's
 * checksum, and isNetworkAvailable reports whether there is a connected network.
 */
package com.draberen.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Network, download and file helpers of the update check.
 */
final class UpdateUtils {

    private UpdateUtils() {
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Enqueues the APK on the system download manager, into the file localFile names. */
    static long enqueueDownload(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setMimeType("application/vnd.android.package-archive");
        // Goes to the app's external files Downloads directory under the same name localFile
        // builds.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName(url));
        File old = localFile(context, url);
        // Removes an APK left from an earlier download so that old file is not taken for this one;
        // the return value is ignored, as the file may not exist.
        old.delete();
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    static File localFile(Context context, String url) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName(url));
    }

    /**
     * The URL path's last segment: "/files/app-2.apk" gives "app-2.apk", and a URL with no path
     * segment gives "update.apk".
     */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "update.apk" : name;
    }

    /** The file's MD5 as lower-case hex, or null when it cannot be read. */
    static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Read in 8 KB blocks so the whole APK is never held in memory.
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, 0x0a as "0a" and -1 as "ff", so a
                // digest is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so its absence is raised as an unchecked error
            // instead of a null result.
            throw new IllegalStateException(e);
        }
    }
}
