package com.draberen.appstore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The stand-in servers of stubs/ (store and account), started for a test on a free port, with
 * the app's appstore.server setting pointed at them.
 */
public final class StandIn implements AutoCloseable {
    private final Process process;
    public final String origin;

    private StandIn(Process process, String origin) {
        this.process = process;
        this.origin = origin;
    }

    public static StandIn start() throws Exception {
        Process process = new ProcessBuilder("python3", "stubs/server.py", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IllegalStateException("stand-in did not start: " + line);
        }
        StandIn standIn = new StandIn(process, line.substring("listening on ".length()));
        System.setProperty("appstore.server", standIn.origin);
        // No newer version of the app itself, so that the update dialog stays out of the way.
        standIn.request("POST", "/stub/update?versionCode=20");
        return standIn;
    }

    /** The calls the stand-in received, oldest first. */
    public JSONArray log() throws Exception {
        return new JSONArray(request("GET", "/stub/log"));
    }

    /** The last logged call to path, or null. */
    public JSONObject lastCall(String path) throws Exception {
        JSONArray log = log();
        for (int i = log.length() - 1; i >= 0; i--) {
            if (log.getJSONObject(i).getString("path").equals(path)) {
                return log.getJSONObject(i);
            }
        }
        return null;
    }

    public String request(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(origin + path).openConnection();
        connection.setRequestMethod(method);
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        process.destroy();
        System.setProperty("appstore.server", "http://127.0.0.1:9");
    }
}
