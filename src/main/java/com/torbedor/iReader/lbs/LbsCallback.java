package com.torbedor.iReader.lbs;

/** Steps of a book request: 1 started, 5 book info (status = reply), 0 network error, -1 error page. */
public interface LbsCallback {
	void onResult(int step, String status);
}
