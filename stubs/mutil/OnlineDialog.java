// Stand-in for the outside mutil.OnlineDialog: fetches a text notice off the main thread and shows it
// in an AlertDialog (nothing on failure). The system property "online.dialog.url", when set,
// replaces the address: runs point it at the local stand-in server.
package mutil;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OnlineDialog {

    /** May be called before the Activity's super.onCreate(): it touches the Activity only later, on its UI thread. */
    public static void show(Activity activity, String url) {
        String address = System.getProperty("online.dialog.url", url);
        Thread thread = new Thread(() -> {
            String text = fetch(address);
            if (text == null || text.trim().isEmpty()) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(text.trim())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
