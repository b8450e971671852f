/*
 * Builds an UpdateRequest carrying only a file path and URL, the two fields addTask reads, keying
 * on the path.
 */
package com.torbedor.iReader.download.store;

import com.torbedor.iReader.online.UpdateRequest;

public final class AppInfoFactory
{
	public static UpdateRequest createAppInfo(String filePath, String url)
	{
		UpdateRequest localUpdateRequest = new UpdateRequest();
		localUpdateRequest.filePath = filePath;
		localUpdateRequest.url = url;
		return localUpdateRequest;
	}
}
