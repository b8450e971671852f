/*
 * Per-app status record that MarketManager.updateStatuses fills from download and install state.
 */
package com.torbedor.iReader.market;

public final class AppStatus
{
	/**
	 * 应用包名
	 */
	public String packageName;
	/**
	 * 版本号
	 */
	public int version;
	/**
	 * 状态
	 */
	public int status;
}
