/*
 * Hands an image URL to the system DownloadManager, which saves it to the public Downloads folder
 * and shows a notification while running and when done. The method returns false for missing
 * input, a missing download service or any exception during setup, and true once the download is
 * queued. A true result does not mean the download succeeded.
 */
package com.jallaro.fr.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

public final class ImageDownloadUtil {

    private ImageDownloadUtil() {
    }

    public static boolean enqueueImageDownload(Context context, String imageUrl) {
        if (context == null || imageUrl == null || imageUrl.trim().isEmpty()) {
            return false;
        }

        try {
            // The name is taken from the URL's last path segment, and the MIME type lets it add an
            // extension when the URL has none.
            String fileName = URLUtil.guessFileName(imageUrl, null, "image/jpeg");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
            request.setTitle(fileName);
            request.setDescription(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            DownloadManager downloadManager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return false;
            }

            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
