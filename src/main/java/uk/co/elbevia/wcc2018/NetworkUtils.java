package uk.co.elbevia.wcc2018;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Network checks for the uploads: they go when Wi-Fi is on, or on any network once the user has
 * turned "Wi-Fi only" off.
 */
public class NetworkUtils {

    /** True when some network is connected. */
    public static boolean onNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifiOn(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The upload address with its scheme and host replaced by the "UploadServer" setting, whose
     * default is the address given, so the path stays as given.
     */
    public static String uploadUrl(Context context, String url) {
        Uri given = Uri.parse(url);
        String server = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("UploadServer", given.getScheme() + "://" + given.getEncodedAuthority());
        return server + given.getEncodedPath();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
