package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a bitmap off the main thread and shows it in an ImageView.
 */
public class AnsyHelper {

	public interface DoInBackgroundListener {
		Bitmap doInBackground(Object item);
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AnsyHelper");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Runs the listener for the item on a worker thread, then sets the bitmap on the UI thread,
	 * unless the image view's tag has changed meanwhile (the view now shows another item).
	 */
	public static void loadBitmap(final Object item, final ImageView imageView,
			final DoInBackgroundListener listener, final Activity activity) {
		final Object tag = imageView.getTag();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = listener.doInBackground(item);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Object current = imageView.getTag();
						if (current == tag || (current != null && current.equals(tag))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
