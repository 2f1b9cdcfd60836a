package com.lorbevel.selfad.network;

import com.lorbevel.selfad.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the self-ad server: the banner list and the pictures it names.
 */
public class NetworkManager {

	/**
	 * Returns the text of the server's answer to the banner request for the given version.
	 */
	public static String getBanners(String version) throws IOException {
		URL url = new URL(Constants.BANNER_ENDPOINT
				+ "&" + Constants.VERSION_PARAMETER + "=" + URLEncoder.encode(version, "UTF-8")
				+ "&" + Constants.PLATFORM_PARAMETER + "=" + Constants.CURRENT_PLATFORM);
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		copy(open(url), answer);
		return answer.toString("UTF-8");
	}

	/**
	 * Stores the picture at url in the file at path. A url without a scheme throws
	 * MalformedURLException before anything is fetched.
	 */
	public static File downloadImage(String url, String path) throws IOException {
		InputStream in = open(new URL(url));
		File file = new File(path);
		copy(in, new FileOutputStream(file));
		return file;
	}

	private static InputStream open(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(Constants.SERVER_TIMEOUT);
		connection.setReadTimeout(Constants.SERVER_TIMEOUT);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
		}
		return connection.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
