/*
 * Performs blocking HTTP calls: a multipart avatar upload and a form-encoded POST, both to URLs
 * made from a command name plus request.getValue(), and bitmap downloads. Both POST methods return
 * the response body with line breaks removed, or null on a non-200 status or any exception.
 * fetchAvatar runs downloadBitmap and then BitmapUtil's avatar conversion. Every method blocks on
 * the network, so it must run off the main thread, as the task classes do.
 */
package com.pridaria.appshare.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.app.model.DataRequest;
import com.pridaria.appshare.helper.BitmapUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpRequests {

	/**
	 * Writes the multipart body by hand: a "json" part with request.toJson(), then an "avatar"
	 * part copied from the file at request.getKey(); with a null key the avatar part is empty but
	 * the body is still closed properly.
	 */
	public static String uploadAvatar(DataRequest request) {
		String result = null;
		StringBuffer sb = null;
		// define the boundary
		String BOUNDARY = UUID.randomUUID().toString();
		String CHARSET = "UTF-8";
		HttpURLConnection conn = null;
		try {

			String url = buildUrl(request.getCmd()) + request.getValue();
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true); 
			conn.setDoOutput(true); 
			conn.setUseCaches(false); 

			conn.setRequestMethod("POST"); 
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("--" + BOUNDARY + "\r\n");
			sBuilder.append("Content-Disposition:form-data; name=\"json\"" + "\r\n\r\n");
			sBuilder.append(request.toJson() + "\r\n");
			sBuilder.append("--" + BOUNDARY + "\r\n");
			sBuilder
					.append("Content-Disposition:form-data; name=\"avatar\";"
							+ "filename=\"avatar.png\"" + "\r\n");
			sBuilder
					.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + "\r\n\r\n");
			dos.write(sBuilder.toString().getBytes()); 
			String filePath = request.getKey();
			if (filePath != null) {
				FileInputStream fis = new FileInputStream(filePath);
				try {
					byte[] buffer = new byte[1024]; 
					int len;
					while ((len = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, len); 
					}
				} finally {
					fis.close();
				}
			}
			// The CRLF ends the file part; the boundary followed by "--" then ends the whole
			// multipart body.
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + BOUNDARY + "--" + "\r\n");
			dos.flush();
			dos.close();
			// getResponseCode sends the request and waits for the status, so the body must be
			// fully written before it.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				sb = new StringBuffer();
				String readLine = null;
				// readLine drops line terminators, so a multi-line response comes back joined
				// without newlines.
				while ((readLine = br.readLine()) != null) {
					sb.append(new String(readLine));
				}
				br.close();
			} else {
				sb = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			sb = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		if (sb != null) {
			result = sb.toString();
		}

		return result;
	}

	/**
	 * Returns null for a null or empty URL, a failed download or an exception in the conversion;
	 * the original is recycled afterwards, so toAvatarBitmap's result must be a separate bitmap.
	 */
	public static Bitmap fetchAvatar(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			try {
				Bitmap originBitmap =downloadBitmap(url);
				if (originBitmap != null) {
					bitmap = BitmapUtil.toAvatarBitmap(originBitmap);
					originBitmap.recycle();
				} 
			} catch (Exception e) {
			}

		}
		return bitmap;
	}

	/**
	 * The status code is not checked; whatever body arrives goes to BitmapFactory, which returns
	 * null when it cannot decode it, and any exception also yields null.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
	        HttpGet request = new HttpGet(url);
	        HttpResponse response = httpClient.execute(request);
			InputStream input = response.getEntity().getContent();
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return bitmap;
	}
	
	/**
	 * A null request returns null without a network call; null data is sent as an empty "json"
	 * field.
	 */
	public static String postRequest(DataRequest request) {
		String resultString = null;
		if (request != null) {
			HttpURLConnection connection = null;
			StringBuffer sb = null;
			try {
				String url = buildUrl(request.getCmd())
						+ request.getValue();
				connection = openConnection(url);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setConnectTimeout(15 * 1000);
				connection.setReadTimeout(15 * 1000);
				String data = "json="
						+ URLEncoder.encode(request.getData() == null ? ""
								: request.getData());
				// URL-encoded text is ASCII, so byte count equals character count: data "a b"
				// becomes "json=a+b", 8 bytes, which is sent as the Content-Length.
				byte[] entity = data.getBytes();
				connection.setRequestProperty("Content-Length",
						Integer.toString(entity.length));
				OutputStream os = connection.getOutputStream();
				os.write(entity);
				os.close();
				int response = connection.getResponseCode();
				if (response == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = connection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"));
					String readLine;
					sb = new StringBuffer();
					while ((readLine = reader.readLine()) != null) {
						sb.append(readLine);
					}
					reader.close();
				} else {
					sb = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				sb = null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			if (sb != null) {
				resultString = sb.toString();
			}
		}
		return resultString;
	}
	
	private static String buildUrl(String cmd) {
		return "http://api.service.example/v3/" + cmd + ";jsessionid=";
	}
	
	private static HttpURLConnection openConnection(String url)
			throws IOException {
		URL uri = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) uri.openConnection();

		return connection;
	}
}
