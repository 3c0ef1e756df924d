package com.zaldevia.cronkite.ontimephx;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET and parses the body as one JSON object.
 */
public class JSONParser {

	static final String TAG = "OnTimePhx";

	/**
	 * Returns the parsed body, or an empty object when the request or the parse fails, so that
	 * callers reading their keys end in their JSONException handling.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// The newline keeps lines apart; JSON reads it as whitespace.
					body.append(line).append('\n');
				}
				return new JSONObject(body.toString());
			} finally {
				// Runs on success and on failure, before the outer catch logs.
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not get JSON from " + url, e);
			return new JSONObject();
		}
	}
}
