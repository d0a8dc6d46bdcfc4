/*
 * Fetches a numeric promo value once per process from a fixed HTTPS address, caches it in a static
 * field, and broadcasts "action_promo" when the fetch ends. In the cache, -1 means not fetched yet
 * and -2 means a fetch ran without producing a value. Callers start the fetch with
 * getPromoValueAsync, wait for the broadcast, then read the cached value with getPromoValue.
 */
package com.gardeza.countit.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class PromoUtils {

    /**
     * Shared by the background task and readers without synchronization; a successful fetch stores
     * the parsed integer here.
     */
    private static double sPromoValue = -1;

    public static double getPromoValue() {
        return sPromoValue;
    }

    public static void getPromoValueAsync(Context context) {
        Timber.d("getPromoValueAsync currentValue=%s", sPromoValue);
        // Only -1 starts a task; after a failed fetch the value is -2, so there is no retry until
        // the process restarts.
        if (sPromoValue == -1) {
            new CheckForPromos(context).execute();
        }
    }

    public static class CheckForPromos extends AsyncTask<Void, Void, Double> {

        private Context mContext;

        public CheckForPromos(Context context) {
            mContext = context;
        }

        @Override
        protected Double doInBackground(Void... params) {
            if (sPromoValue == -1) {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://files.example/counter_promo");
                    // A plain GET: the promo is a file to read, with no request body.
                    urlConnection = (HttpURLConnection) url.openConnection();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String responseString = readIt(urlConnection.getInputStream(), urlConnection.getContentLength());
                        Timber.d("responseString %s", responseString);
                        // A body that is not a plain integer throws here; the catch below logs it
                        // and the value stays -1.
                        sPromoValue = Integer.parseInt(responseString);
                    }
                } catch (Exception e) {
                    Timber.w(e, "problem fetching promo");
                } finally {
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
            // Turning -1 into -2 records that a fetch has run, which stops getPromoValueAsync from
            // starting another.
            if (sPromoValue == -1) sPromoValue = -2;
            return sPromoValue;
        }

        @Override
        protected void onPostExecute(Double result) {
            // The broadcast goes out whatever the result was, so receivers must check
            // getPromoValue for -2.
            mContext.sendBroadcast(new Intent("action_promo"));
        }
    }

    private static String readIt(InputStream inputStream, int length) throws IOException {
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        // Reads to the end of the stream: Content-Length may be absent (-1), and one read call may
        // return fewer chars than asked for. The length only sizes the builder.
        StringBuilder builder = new StringBuilder(Math.max(length, 16));
        char[] buffer = new char[1024];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, count);
        }
        return builder.toString();
    }
}
