/*
 * Fetches a remote JSON config for this app's package on a background thread, pushes its ad timing
 * and switch values into Dayz, then signals the caller. getWeb does the GET, parseData checks the
 * package name, fillIntData applies values through getIntData, and end fires the callback once and
 * clears the shared static state. The callback runs on the worker thread, and a second call before
 * the first ends replaces the stored callback.
 */
package com.evrimex.base.util;

import com.evrimex.ad.Dayz;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class WebHelper {
    public interface IWebResult {
        void pass();
    }

    private static IWebResult webResult = null;
    private static JSONObject jsonObject = null;

    public static void getNewInfo(IWebResult result) {
        webResult = result;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String f_URL = "http://config.example/patch_apkstate.php/?p=%s";
                // Worker.startSetup must have run first, since myContext reads the Application it
                // stores.
                String str = String.format(Locale.getDefault(), f_URL, Worker.myContext().getPackageName());
                String data = getWeb(str);
                // A null result from a failed request also lands here, because equals with a null
                // argument returns false; either way no values are applied.
                if ("{}".equals(data) || data == null) {
                    end();
                } else parseData(data);
            }
        }).start();
    }

    private static String getWeb(String strUrl) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            // Any status other than 200 yields null, which getNewInfo treats like an empty reply.
            if (code == 200) {
                InputStream inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    result.append(new String(buffer, 0, len));
                }
                inputStream.close();
                connection.disconnect();
            } else return null;
        } catch (Exception e) {
            Logger.myError("URL e " + e);
            return null;
        } finally {
            // Also closes the input stream on a non-200 status or a read that fails.
            if (connection != null) connection.disconnect();
        }
        return result.toString().trim();
    }

    private static void parseData(final String data) {
        JSONObject object;
        try {
            object = new JSONObject(data);
            // A missing pkg_name throws and is swallowed, so the config is skipped but end still
            // runs.
            String str = object.getString("pkg_name");
            if (Worker.myContext().getPackageName().equals(str)) {
                jsonObject = object;
                fillIntData();
            }
        } catch (Exception ignored) {
        }
        // Runs after success, a package mismatch or a parse failure alike, so the caller is always
        // released.
        end();
    }

    private static void fillIntData() {
        int value = getIntData("video_time");
        if (-3 != value) Dayz.setVideoTime(value);
        value = getIntData("picture_time");
        if (-3 != value) Dayz.setPictureTime(value);
        value = getIntData("video_force");
        if (-3 != value) Dayz.setVideoForce(value);
        value = getIntData("picture_force");
        if (-3 != value) Dayz.setPictureForce(value);
        value = getIntData("more_ad");
        // These three flags can only be turned on here; a 0 or missing value leaves the current
        // setting alone. The four times above take any value except -3, including 0.
        if (value > 0) Dayz.setMoreAd(true);
        value = getIntData("open_double");
        if (value > 0) Dayz.setOpenDouble(true);
        value = getIntData("switch_ad");
        if (value > 0) Dayz.setSwitchAd(true);
    }

    // Returns -3 when the key is missing or not an int.
    private static int getIntData(String name) {
        int result = -3;
        try {
            result = jsonObject.getInt(name);
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static void end() {
        if (null != webResult) {
            webResult.pass();
            webResult = null;
        }
        jsonObject = null;
    }
}
