/*
 * Runs an HttpTask on whichever thread executes it, calling prepare and then process.
 */
package com.torbedor.iReader.net;

final class LoadTaskRunnable implements Runnable {
	
	final HttpTask task;
	
	private LoadTaskRunnable(HttpTask task)
	{
		this.task = task;
	}

	// 供HttpTask调用的构造入口
	LoadTaskRunnable(HttpTask task, byte marker)
	{
		this(task);
	}
  
	@Override
	public final void run() {
		this.task.prepare();
		this.task.process();
	}
}
