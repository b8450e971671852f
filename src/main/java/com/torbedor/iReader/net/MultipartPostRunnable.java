/*
 * Uploads parameters and an optional file as a multipart/form-data POST built fully in memory,
 * reports the response body through HttpRequest's callback, and then deletes the file. Event 5 is
 * sent for any status code and event 0 on any exception.
 */
package com.torbedor.iReader.net;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import com.torbedor.iReader.util.FileUtil;

/**
 * Post请求(文件格式)线程
 */
final class MultipartPostRunnable implements Runnable {
	
	final HttpRequest httpRequest;
	private final String url;
	private final String filePath;
	private final Map params;
	
	MultipartPostRunnable(HttpRequest request, String url, Map params, String filePath) {
		this.httpRequest = request;
		this.url = url;
		this.params = params;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		HttpResponse response;
		String str = "";
		try {
			HttpClient mHttpClient = this.httpRequest.getHttpClient();//获取HttpClient
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			
			HttpPost httpPost = new HttpPost(this.url);
			// The header declares HttpRequest.BOUNDARY, so the parts written below are split on
			// that constant.
			httpPost.setHeader("Content-Type", "multipart/form-data;boundary=" + HttpRequest.BOUNDARY);
		
			HttpRequest.writeParams(byteStream, this.params);
			
			if (!TextUtils.isEmpty(this.filePath)) {
				this.httpRequest.writeFile(byteStream, this.filePath);
				// The closing boundary is written only after a file part; without a file the body
				// ends with whatever writeParams wrote.
				byteStream.write(("\r\n" + HttpRequest.CLOSING_BOUNDARY).getBytes());
			}
			
			byte[] body = byteStream.toByteArray();
			ByteArrayEntity entity = new ByteArrayEntity(body);
			httpPost.setEntity(entity);
			byteStream.close();
			
			response = mHttpClient.execute(httpPost);
			
			int statusCode = response.getStatusLine().getStatusCode();
			str = HttpRequest.readResponse(response);
			if (this.httpRequest.callback != null) {
				this.httpRequest.callback.onHttpEvent(5, str);
			}
			String logMessage = "PostFile statusCode:" + statusCode + " result:" + str;
			
		} catch (Exception e) {
			if (this.httpRequest.callback != null) {
				this.httpRequest.callback.onHttpEvent(0, str);
			}
		}

		// Runs after success and failure alike, so the file at filePath is removed even when the
		// upload did not go through.
		FileUtil.delete(this.filePath);
	}
}
