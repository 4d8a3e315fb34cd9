/*
 * Wraps a load callback so that the thread pool used for loading is released once a result
 * arrives.
 */
package app.emoji.support;

import callback.LoadCallback;

import font.MetadataSource;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Forwards each result to the wrapped callback and then shuts the executor down.
 */
public final class ExecutorShutdownCallback extends LoadCallback {

	public final LoadCallback delegate;
	public final ThreadPoolExecutor executor;

	public ExecutorShutdownCallback(LoadCallback delegate,
		ThreadPoolExecutor executor) {
		super(0);
		this.delegate = delegate;
		this.executor = executor;
	}

	@Override
	public final void onFailed(Throwable throwable) {
		// shutdown sits in the finally block, so it runs even if the delegate throws. The
		// exception still propagates, and tasks already queued may finish.
		try {
			this.delegate.onFailed(throwable);
		} finally {
			executor.shutdown();
		}
	}

	@Override
	public final void onLoaded(MetadataSource data) {
		try {
			this.delegate.onLoaded(data);
		} finally {
			executor.shutdown();
		}
	}
}
