/*
 * Receives BookDownloadRegistry's outcome codes: 2 on completion and 3 on stop, each with the
 * download type, and 1 with 0 when no tasks remain.
 */
package com.torbedor.iReader.online.download;

public interface ProgressListener {
	void onProgress(int type, int bookId);
}
