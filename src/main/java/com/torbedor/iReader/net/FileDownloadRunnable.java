/*
 * Downloads the loader's URL on a background thread into a temporary file and then renames it to
 * the target path. The whole body is gathered in memory first and written in one step, so a
 * cancelled or empty download leaves the target untouched. Outcomes go to the loader's callback:
 * event 7 with the final path, or event 0.
 */
package com.torbedor.iReader.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.torbedor.iReader.util.FileUtil;

final class FileDownloadRunnable implements Runnable {
	
	final HttpLoader loader;
	
	FileDownloadRunnable(HttpLoader httpLoader)
	{
		this.loader = httpLoader;
	}
	
		@Override
		public final void run() {
			try {
				File file = new File(this.loader.tempFilePath);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				InputStream is = this.loader.execute();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				int total = 0;
				while (true) {
					// If execute returned null (non-200 status or failed request), this read
					// throws and the catch reports event 0 with the file path.
					int read = is.read(buffer, 0, 1024);
					if ((read <= 0) || (this.loader.cancelled))
						break;
					bos.write(buffer, 0, read);
					total += read;
				}

				if ((total > 0) && (!this.loader.cancelled)) {
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					fileOutputStream.write(bos.toByteArray());
					fileOutputStream.close();
					if (FileUtil.exists(this.loader.tempFilePath)) {
						FileUtil.renameFile(this.loader.tempFilePath, this.loader.filePath);
						if (this.loader.callback != null) {
							this.loader.callback.onHttpEvent(7, this.loader.filePath);
						}
					} else {
						if ((!this.loader.cancelled) && (this.loader.callback != null)) {
							this.loader.callback.onHttpEvent(0, "File Path is Null error!");
						}
					}
				}
				is.close();
				this.loader.release();
			} catch (Exception e) {
				e.printStackTrace();
				if (this.loader.callback != null)
					this.loader.callback.onHttpEvent(0, this.loader.filePath);
			}
		}
}
