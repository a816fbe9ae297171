package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

/**
 * Asynchronous task with a view. It shows a view when async task is running.
 * 
 */
public abstract class LoadingView<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private static final String CLASSNAME = LoadingView.class.getName();

	private long mDelayTime = 500L;
	private boolean mFinished = false;
	private final View mView;
	private Throwable mLastException;

	/**
	 * Creates new expanded instance.
	 * 
	 * @param context
	 *            the context.
	 * @param viewForShowing
	 *            the view for showing. When the task is still running, this
	 *            view will be shown after the delay time. This
	 *            view will be hidden right after task finished.
	 */
	public LoadingView(Context context, View viewForShowing) {
		mView = viewForShowing;
	}

	@Override
	protected void onPreExecute() {
		// The view is shown only if the task is still running once the delay has passed, so quick
		// tasks never make it appear. The Handler posts to the looper of the thread that calls
		// execute.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mFinished)
					mView.setVisibility(View.VISIBLE);
			}
		}, getDelayTime());
	}

	@Override
	protected void onPostExecute(final Result result) {
		doFinish();
	}

	@Override
	protected void onCancelled() {
		doFinish();
		super.onCancelled();
	}

	/**
	 * Setting mFinished first stops a still-pending delayed show from making the view visible
	 * after the task has ended.
	 */
	private void doFinish() {
		mFinished = true;
		mView.setVisibility(View.GONE);
	}

	/** @return the delay time. By default, this method returns 500. */
	public long getDelayTime() {
		return mDelayTime;
	}

	/**
	 * Sets the delay time (ms). Default is 500.
	 * 
	 * @param newDelayTime
	 *            new delay time (ms) to set. If this value less than 0, 0 will
	 *            be set for delay time.
	 * @return this instance, for easy chaining.
	 */
	public LoadingView<Params, Progress, Result> setDelayTime(int newDelayTime) {
		// Negative delays are clamped, so -100 becomes 0.
		mDelayTime = newDelayTime >= 0 ? newDelayTime : 0;
		return this;
	}

	/** @return the last exception if there was an error when performing the task. */
	public Throwable getLastException() {
		return mLastException;
	}

	protected void setLastException(Throwable newLastException) {
		mLastException = newLastException;
	}
}
