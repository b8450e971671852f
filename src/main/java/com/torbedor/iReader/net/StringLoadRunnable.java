/*
 * Background body of loadStringAsync: reads the response as a string, sends it as event 5 unless
 * cancelled, then releases the loader. It relies on initHttpClient having run first, which
 * loadStringAsync does before starting the thread.
 */
package com.torbedor.iReader.net;

import java.io.IOException;
import java.io.InputStream;

final class StringLoadRunnable implements Runnable {
	
	final HttpLoader loader;
	
	StringLoadRunnable(HttpLoader httpLoader)
	{
		this.loader = httpLoader;
	}
  
  	@Override
  	public final void run() {
  		try {
  			InputStream is = this.loader.execute();
  			String str = this.loader.readString(is);
  			if ((!this.loader.cancelled) && (this.loader.callback != null)) {
  				this.loader.callback.onHttpEvent(5, str);
  			}
  			if (is != null)
  				is.close();
  		} catch (IOException e) {
  			e.printStackTrace();
  			if ((!this.loader.cancelled) && (this.loader.callback != null)) {
  				this.loader.callback.onHttpEvent(0, "stream 2 string error!");
  			}
  		}
  		this.loader.release();
  	}
}
