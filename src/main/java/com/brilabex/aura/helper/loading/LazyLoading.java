/*
 * Runs a loadable item's work off the main thread and hands the result to a view. loadFor wraps a
 * PoiListItem and returns a TaskCreator. Its into method tags the view with the item's identifier,
 * then queues an AsyncTask whose background step calls execute and whose main-thread step passes
 * the result and the view to setResult.
 */
package com.brilabex.aura.helper.loading;

import android.os.AsyncTask;
import android.view.View;

import com.brilabex.aura.helper.AsyncTaskHelper;
import com.brilabex.aura.helper.loading.loadable.LazyPoiListItemWrapper;
import com.brilabex.aura.search.model.data.PoiListItem;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class LazyLoading {

	/**
	 * Static, so every TaskCreator shares these 13 threads; any further tasks wait in the pool's
	 * queue.
	 */
	private static final ThreadPoolExecutor mPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(13);

	public static TaskCreator loadFor(PoiListItem sourceItem) {
		return loadFor(LazyPoiListItemWrapper.of(sourceItem));
	}

	private static <S extends LazyLoadable> TaskCreator loadFor(final S sourceItem) {
		return new TaskCreator<>(sourceItem);
	}

	public static class TaskCreator<S extends LazyLoadable> {

		private final S mSource;

		public TaskCreator(S sourceItem) {
			mSource = sourceItem;
		}

		public <R extends View> void into(final R receiverView) {
			AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

				@Override
				protected Object doInBackground(Void... params) {
					return mSource.execute();
				}

				@Override
				protected void onPostExecute(Object result) {
					mSource.setResult(result, receiverView);
				}
			};

			// The tag is set before the task is queued, so it is already on the view when
			// setResult runs.
			synchronized (mSource) {
				receiverView.setTag(mSource.getIdentifier());
			}

			AsyncTaskHelper.execute(mPool, task);
		}
	}

	public interface LazyLoadable {

		long getIdentifier();
		Object execute();
		<R extends View>  void setResult(Object result, R receiver);
	}
}
