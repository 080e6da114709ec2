/*
 * Periodic background job that picks a random saved subreddit, loads its wallpapers, downloads a
 * random one to the cache path and sets it as the device wallpaper. scheduleJob and cancelJob use
 * one fixed job id, so scheduling again replaces the pending job. onStartJob stores the
 * JobParameters and returns true, and the work continues through the loader and downloader
 * callbacks. Each ending path (load failure, download success, download failure) detaches the
 * presenters and calls jobFinished with the stored parameters, never asking for a retry.
 */
package in.denim.wallsforreddit.view;

import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import in.denim.wallsforreddit.R;
import in.denim.wallsforreddit.presenter.DownloadPresenter;
import in.denim.wallsforreddit.presenter.WallpaperLoader;
import in.denim.wallsforreddit.model.reddit.Wallpaper;
import in.denim.wallsforreddit.utils.StorageUtils;
import in.denim.wallsforreddit.utils.SubredditFilters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import timber.log.Timber;

public class WallpaperJobService extends JobService implements WallpaperLoadCallback, DownloadCallback {
    private WallpaperLoader wallpaperLoader = new WallpaperLoader();
    private DownloadPresenter wallpaperDownloader = new DownloadPresenter();
    /**
     * Saved in onStartJob before loading begins so the later callbacks can end this same job run.
     */
    private JobParameters jobParameters;

    public static void scheduleJob(Context context, long interval) {
        Timber.d("Interval: %d", interval);
        ComponentName downloadJobName = new ComponentName(context,
                WallpaperJobService.class);

        // cancelJob finds the job by this same fixed id.
        JobInfo.Builder builder =
                new JobInfo.Builder(153343, downloadJobName);
        // From API 24 a flex window of 60,000 ms is given, so the run may fall anywhere in the
        // last minute of each interval; older versions take only the interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            builder.setPeriodic(interval, 60_000L);
        else builder.setPeriodic(interval);
        // The job waits until some network connection is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Keeps the job scheduled across device reboots, which needs the RECEIVE_BOOT_COMPLETED
        // permission.
        builder.setPersisted(true);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    public static void cancelJob(Context context) {
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels by the id used in scheduleJob; if no such job is pending, nothing changes.
        scheduler.cancel(153343);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Timber.d("onStartJob() called");
        Toast.makeText(this, "Job started", Toast.LENGTH_LONG)
                .show();
        this.jobParameters = jobParameters;
        // Attached before loading starts so the loader's results reach this service's callbacks.
        wallpaperLoader.attachView(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to SubredditFilters.defaultSubreddits() when no set has been stored under
        // this key.
        String subreddit = pickSubreddit(sharedPreferences.getStringSet(
                getString(R.string.key_subreddit), SubredditFilters.defaultSubreddits()));
        String sort =
                sharedPreferences.getString(getString(R.string.key_sort),
                        getString(R.string.def_sort));
        Timber.d("Subreddit: %s, Sort: %s", subreddit, sort);
        // Results arrive later through onWallpapersLoaded or onLoadFailed.
        wallpaperLoader.loadWallpapers(subreddit, sort, true);
        // Returning true tells the system the work goes on after this method returns, so the job
        // stays active until jobFinished is called.
        return true;

    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Timber.d("onStopJob() called");
        Toast.makeText(this, "Couldn't start job", Toast.LENGTH_LONG)
                .show();
        // Returning false asks the system not to reschedule a job that was stopped early.
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onWallpapersLoaded(ArrayList<Wallpaper> wallpapers) {
        Toast.makeText(this, "Wallpapers loaded", Toast.LENGTH_SHORT).show();
        // nextInt throws if the list is empty, so an empty list ends the run as a failed load.
        if (wallpapers.isEmpty()) {
            onLoadFailed();
            return;
        }
        wallpaperDownloader.attachView(this);
        // With 5 wallpapers, nextInt(5) gives an index from 0 to 4, so each one has an equal
        // chance.
        Wallpaper wallpaper = wallpapers.get(new Random().nextInt(wallpapers.size()));
        // Downloads the highest-quality version to the cache path; the outcome arrives in
        // onDownloaded or onDownloadFailed.
        wallpaperDownloader.startDownload(wallpaper.getHighestQuality(),
                StorageUtils.cachePicturePath(this));
    }

    @Override
    public void onLoadFailed() {
        Toast.makeText(this, "Wallpapers not loaded", Toast.LENGTH_SHORT).show();
        // Only the loader is detached, because on both paths here the downloader has not been
        // attached yet.
        wallpaperLoader.detachView();
        jobFinished(jobParameters, false);
    }


    @Override
    public void onLoadStarted() {
        //do nothing
    }

    @Override
    public void onLoadCancelled() {
        //do nothing
    }

    @Override
    public void onLoadFinished() {
        //do nothing
    }

    @Override
    public void onDownloadStarted() {
        //do nothing
    }

    @Override
    public void onProgress(int progress, int maxProgress) {
        //do nothing
    }

    @Override
    public void onDownloaded(String downloadedPath) {
        Toast.makeText(this, "Wallpaper downloaded", Toast.LENGTH_SHORT).show();
        WallpaperManager wm = WallpaperManager.getInstance(this);
        try {
            // decodeFile returns null when the file cannot be decoded, which fails like a write.
            Bitmap bitmap = BitmapFactory.decodeFile(downloadedPath);
            if (bitmap == null) {
                throw new IOException("Not an image: " + downloadedPath);
            }
            // Replaces the current wallpaper with the decoded image.
            wm.setBitmap(bitmap);
        } catch (IOException e) {
            Timber.e(e,"Failed to set wallpaper");
            Toast.makeText(this, "Failed to set wallpaper", Toast.LENGTH_SHORT).show();
        }
        // Detaching and finishing run whether or not setting the wallpaper succeeded, so a bad
        // file still ends the job.
        wallpaperLoader.detachView();
        wallpaperDownloader.detachView();
        // false means no retry; the periodic schedule still starts the next run.
        jobFinished(jobParameters, false);
    }

    @Override
    public void onDownloadFailed(String downloadedPath) {
        Timber.d("Failed to download wallpaper");
        Toast.makeText(this, "Failed to download wallpaper", Toast.LENGTH_SHORT).show();
        wallpaperLoader.detachView();
        wallpaperDownloader.detachView();
        // Deletes the file at the path reported for the failed download before the job ends.
        StorageUtils.deleteFile(downloadedPath);
        jobFinished(jobParameters, false);
    }

    private String pickSubreddit(Set<String> subreddits) {
        // Copies the set into a list so a random index can be used; the set's iteration order
        // decides which name each index maps to.
        ArrayList<String> subredditList = new ArrayList<>(subreddits);
        return subredditList.get(new Random().nextInt(subredditList.size()));
    }

}
