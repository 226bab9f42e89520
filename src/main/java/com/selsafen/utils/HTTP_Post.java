/*
 * Sends one form-encoded POST and returns the whole response body, decoded as UTF-8.
 */
package com.selsafen.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts to a URL and returns the response body as text.
 */
public class HTTP_Post {

	public static String postData(String url, List<NameValuePair> params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		// Connecting and each read wait at most 10 s before the stream calls throw.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder form = new StringBuilder();
		// Null params send an empty body. Each name and value is URL-encoded and pairs are joined
		// with '&', so (a, "b c") and (x, "1") become a=b+c&x=1.
		if (params != null) {
			for (NameValuePair param : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws for an HTTP error status, so only bodies of successful replies are
		// returned.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies the body in chunks of up to 4096 bytes until read reports the end of the stream.
		while ((n = in.read(buffer)) > 0)
			body.write(buffer, 0, n);
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
