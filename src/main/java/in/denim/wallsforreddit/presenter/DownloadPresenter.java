/*
 * Starts one WallpaperDownloadTask per startDownload call and relays its progress, success and
 * failure to the attached view. attachView must come first, because startDownload calls the view
 * immediately.
 */
package in.denim.wallsforreddit.presenter;

import in.denim.wallsforreddit.model.WallpaperDownloadTask;
import in.denim.wallsforreddit.view.DownloadCallback;

public class DownloadPresenter {

	private DownloadCallback view;
	private WallpaperDownloadTask task;

	public void attachView(DownloadCallback view) {
		this.view = view;
	}

	public void startDownload(String url, String path) {
		view.onDownloadStarted();

		task = new WallpaperDownloadTask(url, path, new WallpaperDownloadTask.DownloadListener() {
			@Override
			public void onProgress(int downloaded, int total) {
				view.onProgress(downloaded, total);
			}

			@Override
			public void onSuccess(String path) {
				view.onDownloaded(path);
			}

			@Override
			public void onFailure(String path) {
				view.onDownloadFailed(path);
			}
		});
		task.execute();
	}

	public void detachView() {
		if (task != null) {
			// Cancelling deletes the partial file and suppresses the task's final callback.
			task.cancel(true);
		}

		if (view != null) {
			view = null;
		}
	}
}
