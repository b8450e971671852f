/*
 * Performs a GET with the parameters appended as a query string and passes the response body to
 * HttpRequest's callback. Event 5 is sent for any status code; an exception sends event 0 and
 * prints the stack trace.
 */
package com.torbedor.iReader.net;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * get请求线程
 */
final class GetRequestRunnable implements Runnable {
	
	final HttpRequest httpRequest;
	private final Map params;
	private final String url;

	GetRequestRunnable(HttpRequest httpRequest, String url, Map params) {	
		this.httpRequest = httpRequest;	
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {
		HttpResponse response;
		String str = "";
		try {
			HttpClient mHttpClient = this.httpRequest.getHttpClient();
			// The request URL is url followed by "?" and whatever buildParams returns, so the "?"
			// is added even when that is empty.
			StringBuilder urlBuilder = new StringBuilder(String.valueOf(this.url)).append("?");
			String query = HttpRequest.buildParams(this.params);

			String requestUrl = urlBuilder.append(query).toString();
			HttpGet request = new HttpGet(requestUrl);
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");

			response = mHttpClient.execute((HttpUriRequest) request);
			
			// The status code only feeds the log string; it does not decide which event fires.
			int responseCode = response.getStatusLine().getStatusCode();
			str = HttpRequest.readResponse(response);
			if (this.httpRequest.callback != null) {
				this.httpRequest.callback.onHttpEvent(5, str);
			}

			String logMessage = "Get statusCode:" + responseCode + " result:" + str;
		} catch (Exception e) {
			if (this.httpRequest.callback != null) {
				this.httpRequest.callback.onHttpEvent(0, str);
			}
			e.printStackTrace();
		}
	}
}
