/*
 * Downloads one URL into the file at destPath on an AsyncTask. It copies the HTTP body in 4 KB
 * chunks off the main thread and publishes (bytesSoFar, totalLength) after each chunk, which the
 * listener receives on the main thread. Cancelling the task deletes the destination file and skips
 * the final success or failure callback.
 */
package in.denim.wallsforreddit.model;

import android.os.AsyncTask;

import in.denim.wallsforreddit.utils.StorageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class WallpaperDownloadTask extends AsyncTask<Void, Integer, Boolean> {

	private String url;
	private String destPath;
	private DownloadListener listener;

	@Override
	protected Boolean doInBackground(Void... sUrl) {
		return download(sUrl);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		notifyResult(success);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	public WallpaperDownloadTask(String url, String destPath, DownloadListener listener) {
		this.url = url;
		this.destPath = destPath;
		this.listener = listener;
	}

	protected Boolean download(Void... sUrl) {
		Timber.d("Download url: %s", url);
		Timber.d("Download path: %s", destPath);
		InputStream input = null;
		OutputStream output = null;
		boolean success = false;

		try {
			output = new FileOutputStream(destPath);

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.connect();

			// getContentLength returns -1 when the server sends no length, so listeners can
			// receive total = -1.
			int fileLength = connection.getContentLength();
			Timber.d("Total size: %d", fileLength);
			// An initial (0, total) update lets the listener show the expected size before any
			// bytes arrive.
			publishProgress(0, fileLength);

			input = connection.getInputStream();

			byte data[] = new byte[4096];
			int total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
				total += count;
				publishProgress(total, fileLength);
			}

			// Set only after the stream ends without an IOException; any failure leaves it false,
			// which leads to onFailure.
			success = true;
		} catch (IOException e) {
			Timber.e(e, "Failed to download wallpaper");
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException ignored) {
			}
			try {
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}
		}
		return success;
	}

	protected void reportProgress(Integer... values) {
		// Values arrive as (downloaded, total), the order every publishProgress call uses.
		listener.onProgress(values[0], values[1]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		StorageUtils.deleteFile(destPath);
	}

	protected void notifyResult(Boolean success) {
		if (success) {
			listener.onSuccess(destPath);
		} else {
			listener.onFailure(destPath);
		}
	}

	public interface DownloadListener {
		void onProgress(int downloaded, int total);

		void onSuccess(String path);

		void onFailure(String path);
	}
}
