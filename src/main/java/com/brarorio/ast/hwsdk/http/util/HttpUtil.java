/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and wraps the status code
 * and body text in a ResponseBody. Each package-visible entry point forwards to a private overload
 * with fixed 10-second connect and read timeouts, so callers cannot change them. Both paths can
 * add a Host header from UrlConfig.IP_HOST_MAP. They read the body line by line into one string
 * and close the reader, the stream and the connection in finally. Exceptions are logged through
 * EventUtil instead of thrown, so callers get a ResponseBody back rather than an exception.
 */
package com.brarorio.ast.hwsdk.http.util;

import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.util.EventUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpUtil {

	/**
	 * Values are in milliseconds, so 10000 allows 10 seconds to open the connection and 10 seconds
	 * between reads.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000; // 连接超时时间
	private static final int DEFAULT_READ_TIMEOUT = 10000; // 读取超时时间

	static ResponseBody sendByGet(String url, RequestParams params) {
		return sendByGet(url, params, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	private static ResponseBody sendByGet(String url, RequestParams params, int connTimeout, int readTimeout) {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		ResponseBody resultBody = new ResponseBody();
		String result = null;
		// Parameters are appended after "?" only when there are some, so a null or empty params
		// leaves the URL unchanged.
		if(params != null && params.getSize() > 0) {
			url = url + "?" + params.toString();
		}
		try {
			URL realUrl = new URL(url);
			httpURLConnection = (HttpURLConnection)realUrl.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setConnectTimeout(connTimeout);
			httpURLConnection.setReadTimeout(readTimeout);
			// In IP mode the URL's host is looked up in IP_HOST_MAP, and any mapped value is sent
			// as the Host header. Hosts missing from the map get no extra header.
			if (UrlConfig.useIp) {
				String host = UrlConfig.IP_HOST_MAP.get(realUrl.getHost());
				if (host != null) {
					httpURLConnection.addRequestProperty("host", host);
				}
			}
			httpURLConnection.connect();
			// HttpURLConnection throws here for error statuses such as 404, so those go to the
			// catch, and this call sets neither a code nor a result.
			inputStream = httpURLConnection.getInputStream();
			if(inputStream != null) {
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				// readLine strips line breaks and nothing is added between lines, so a body of
				// "a\nb" becomes "ab".
				while((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}
				result = builder.toString();
			}
			resultBody.setResponseCode(httpURLConnection.getResponseCode());
			resultBody.setResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			EventUtil.errorLog("http", e);
		} finally {
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return resultBody;
	}

	static ResponseBody sendByPost(String url, RequestParams params) {
		return sendByPost(url, params, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
	}

	/**
	 * params must be non-null because its toString is written as the request body. A null params
	 * throws inside the try and yields code -3.
	 */
	private static ResponseBody sendByPost(String url, RequestParams params, int connTimeout, int readTimeout) {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		BufferedReader bufferedReader = null;
		ResponseBody resultBody = new ResponseBody();
		String result = null;
		try {
			URL realUrl = new URL(url);
			httpURLConnection = (HttpURLConnection)realUrl.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setConnectTimeout(connTimeout);
			httpURLConnection.setReadTimeout(readTimeout);
			if (UrlConfig.useIp) {
				String host = UrlConfig.IP_HOST_MAP.get(realUrl.getHost());
				if (host != null) {
					httpURLConnection.addRequestProperty("host", host);
				}
			}
			// getOutputStream already opens the connection, so the body is written before
			// connect(), which then has no further effect. getBytes uses the platform default
			// charset.
			outputStream = httpURLConnection.getOutputStream();
			outputStream.write(params.toString().getBytes());
			outputStream.flush();
			httpURLConnection.connect();
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode < 300) { // 连接正常，返回数据流
				inputStream = httpURLConnection.getInputStream();
			} else { // 连接出错时，返回错误流
				// getErrorStream can return null when the server sent no error body, which leaves
				// result null.
				inputStream = httpURLConnection.getErrorStream();
			}
			if(inputStream != null) {
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while((line = bufferedReader.readLine()) != null) {
					builder.append(line);
				}
				result = builder.toString();
			}
			resultBody.setResponseCode(httpURLConnection.getResponseCode());
			resultBody.setResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			EventUtil.errorLog("http", e);
			// -3 marks a failure while sending or reading and is kept apart from real HTTP status
			// codes, which are positive.
			resultBody.setResponseCode(-3);
		} finally {
			// Resources are closed in order: request stream, reader, response stream, then the
			// connection.
			if(outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return resultBody;
	}
}
