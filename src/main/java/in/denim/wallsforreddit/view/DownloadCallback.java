/*
 * Callback for a download's lifecycle: start, progress as a value out of a maximum, and success or
 * failure with the file path.
 */
package in.denim.wallsforreddit.view;

public interface DownloadCallback extends ContextProvider {
    void onDownloadStarted();

    void onProgress(int progress, int maxProgress);

    void onDownloaded(String fullPicturePath);

    void onDownloadFailed(String fullPicturePath);
}
