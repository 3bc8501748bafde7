/*
 * Wraps one AsyncTask so subclasses implement four plain hooks. execute marks the task RUNNING and
 * starts it, and onPreExecute runs at once on the calling thread. The value doInBackground returns
 * goes to onPostExecute. Whichever of onPostExecute or onCancelled runs marks the task FINISHED
 * just before its hook.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and onPostExecute on it. Tasks run one after another in
 * the order they were started.
 */
public abstract class BackgroundTask {
	public enum Status { PENDING, RUNNING, FINISHED }

	public volatile Status status = Status.PENDING;

	private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
		@Override
		protected void onPreExecute() {
			BackgroundTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return BackgroundTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			status = BackgroundTask.Status.FINISHED;
			BackgroundTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			status = BackgroundTask.Status.FINISHED;
			BackgroundTask.this.onCancelled();
		}
	};

	public final void execute(Void... params) {
		status = Status.RUNNING;
		// An AsyncTask runs only once, so a second execute on the same instance throws
		// IllegalStateException; start a new task instead.
		task.execute(params);
	}

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();
}
