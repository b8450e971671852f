package com.torbedor.iReader.share;

/**
 * ShareDialogCallback also handles code 2 by hiding the progress dialog.
 */
public interface ShareCallback {
	/**
	 * 
	 * @param what
	 *            1：认证完成，发送分享；3：分享失败；4：分享成功
	 * @param response
	 *            结果，失败时为提示信息
	 */
	public void onResult(int what, Object response);
}
