/*
 * Each post URL-encodes the values into a form body and sends it, with the held cookie, to the
 * base url plus path. It keeps the first part of any Set-Cookie reply and parses the body into a
 * ForumResult. The answer must contain success; message and data may be absent.
 */
package com.wellaren.remote.forum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts form fields to one forum and reads its JSON answer: {"success", "message", "data"}. The
 * session cookie the forum sets is sent back with every later request.
 */
public class ForumClient {
	private final String url;
	private String cookie;

	public ForumClient(String url) {
		this.url = url;
	}

	/** params: name, value, name, value... */
	public ForumResult<JSONObject> post(String path, String... params) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		// params must come in pairs, and only the values are encoded: ("name", "a b", "password",
		// "x&y") gives name=a+b&password=x%26y.
		for (int n = 0; n < params.length; n += 2) {
			body.append(n == 0 ? "" : "&").append(params[n]).append('=').append(URLEncoder.encode(params[n + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
		try {
			connection.setDoOutput(true);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			String setCookie = connection.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only the part before the first semicolon is kept, so sid=abc; Path=/ becomes
				// sid=abc.
				cookie = setCookie.split(";")[0];
			}
			// getInputStream throws IOException for an error status, so an HTTP error never
			// becomes a ForumResult; the \A delimiter makes next() return the whole body as one
			// token.
			try (InputStream in = connection.getInputStream()) {
				JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				ForumResult<JSONObject> result = new ForumResult<JSONObject>();
				result.success = json.getBoolean("success");
				result.message = json.optString("message", null);
				result.data = json.optJSONObject("data");
				return result;
			}
		} finally {
			connection.disconnect();
		}
	}
}
