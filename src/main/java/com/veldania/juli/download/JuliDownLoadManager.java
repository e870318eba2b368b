/*
 * Downloads a URL on a new thread for each call into the app's files directory, and names the file
 * after the URL's last path segment. Bytes are written to a .part file that is renamed to the
 * final name only after the stream ends. On any exception the .part file is deleted. A single
 * shared instance holds the application context.
 */
package com.veldania.juli.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载广告文件到应用的files目录
 */
public class JuliDownLoadManager {

    private static JuliDownLoadManager instance;
    private final Context context;

    private JuliDownLoadManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized JuliDownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new JuliDownLoadManager(context);
        }
        return instance;
    }

    public void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(context.getFilesDir(), Uri.parse(url).getLastPathSegment());
                File part = new File(target.getPath() + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    // The rename comes after both streams are closed, so all bytes are already
                    // written to the .part file.
                    part.renameTo(target);
                } catch (Exception e) {
                    part.delete();
                }
            }
        }).start();
    }
}
