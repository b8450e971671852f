/*
 * Sends the given parameters as a URL-encoded form POST using the client from HttpRequest and
 * reports the response body through its callback. Event 5 carries the body whatever the status
 * code; any exception gives event 0.
 */
package com.torbedor.iReader.net;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

final class FormPostRunnable implements Runnable {
	
	final HttpRequest httpRequest;
	private final Map params;
	private final String url;
	
	FormPostRunnable(HttpRequest httpRequest, String url, Map params)
	{
		this.httpRequest = httpRequest;
		this.url = url;
		this.params = params;
	}
  
	@Override
	public final void run() {
		String str = "";
		int statusCode;
	
		HttpResponse response;	
		try {
			HttpClient mHttpClient = this.httpRequest.getHttpClient();		
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			HttpPost httpPost = new HttpPost(this.url);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			String query = HttpRequest.buildParams(this.params);
			
			// The query string from buildParams is encoded as UTF-8 bytes, so non-ASCII values are
			// sent in that encoding.
			outputStream.write(query.getBytes("UTF-8"));
			
			byte[] body = outputStream.toByteArray();
			
			ByteArrayEntity entity = new ByteArrayEntity(body);
			
			httpPost.setEntity(entity);
			outputStream.close();
			
			response = mHttpClient.execute(httpPost);
			
			statusCode = response.getStatusLine().getStatusCode();
			str = HttpRequest.readResponse(response);
			if (this.httpRequest.callback != null) {
				this.httpRequest.callback.onHttpEvent(5, str);
			}
			
			String logMessage = "Post statusCode:" + statusCode + " result:" + str;
		} catch (Exception e) {	
			if (this.httpRequest.callback != null) {
				// str is still empty here unless reading the response succeeded and the callback
				// itself then threw.
				this.httpRequest.callback.onHttpEvent(0, str);
			}
		}
	}
}
