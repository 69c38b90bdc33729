/*
 * Extracts the bundled assets/app.zip into an app folder under the internal files directory, on a
 * background thread. The archive is read twice: one pass counts entries so the listener learns the
 * total before work starts, and a second pass writes each entry. The listener gets onStart(total)
 * and then onProgress(done) per entry on the UI thread, and onPostExecute ends with onSuccess, or
 * with onFailed carrying the error text.
 */
package cn.com.alnevex.cc.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 将内置的网页资源包（assets/app.zip）解压到 files/app/
 */
public class UnzipTask extends AsyncTask<Void, Integer, String> {
	public static final String ASSET_NAME = "app.zip";

	public interface UnzipListener {
		void onStart(int max);

		void onSuccess();

		void onFailed(String msg);

		void onProgress(int progress);
	}

	private final Context context;
	private final UnzipListener listener;

	public UnzipTask(Context context, UnzipListener listener) {
		// The application context is kept so the task does not hold the calling activity.
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		File target = new File(context.getFilesDir(), "app");
		try {
			int max = 0;
			try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(ASSET_NAME))) {
				while (zip.getNextEntry() != null) {
					max++;
				}
			}
			// A second value of 0 marks the start message. onProgressUpdate can tell it apart
			// because count is incremented before each later publish, so those values start at 1.
			publishProgress(max, 0);
			try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(ASSET_NAME))) {
				int count = 0;
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
					// Entry names are taken as paths relative to target, and existing files are
					// overwritten.
					File file = new File(target, entry.getName());
					if (entry.isDirectory()) {
						mkdirs(file);
					} else {
						mkdirs(file.getParentFile());
						try (OutputStream out = new FileOutputStream(file)) {
							// read returns -1 at the end of the current entry, which ends this
							// loop before the next getNextEntry.
							for (int n; (n = zip.read(buffer)) > 0; ) {
								out.write(buffer, 0, n);
							}
						}
					}
					// Example: an archive of 3 entries publishes (3,0), then (3,1), (3,2), (3,3);
					// an empty archive publishes only (0,0) and then succeeds.
					publishProgress(max, ++count);
				}
			}
			return null;
		} catch (IOException e) {
			// Any IOException from the asset, a file write or mkdirs ends the task with this
			// message; files already written are left in place.
			return "资源解压失败：" + e.getMessage();
		}
	}

	private static void mkdirs(File dir) throws IOException {
		// An existing directory passes; a failed creation throws and reaches the catch in
		// doInBackground as a failure.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[1] == 0) {
			listener.onStart(values[0]);
		} else {
			listener.onProgress(values[1]);
		}
	}

	@Override
	protected void onPostExecute(String error) {
		if (error == null) {
			listener.onSuccess();
		} else {
			listener.onFailed(error);
		}
	}
}
