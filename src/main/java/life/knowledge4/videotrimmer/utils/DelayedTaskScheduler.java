/*
 * Runs Runnables on the main looper after a delay. Tasks posted with the same non-empty key are
 * grouped so cancelPending can drop all of them that are still waiting. A shared map links each
 * key to a KeyRef whose count tracks its queued tasks. postDelayed acquires that KeyRef, and the
 * handler releases it after running each task.
 */
package life.knowledge4.videotrimmer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class DelayedTaskScheduler {

	private static final Map<String, KeyRef> pendingTasks = new HashMap<>();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void dispatchMessage(Message msg) {
			Runnable callback = msg.getCallback();
			if (callback != null) {
				callback.run();
				// An untracked task, posted with an empty key, has no KeyRef
				if (msg.obj != null) DelayedTaskScheduler.release((KeyRef) msg.obj);
			} else {
				super.dispatchMessage(msg);
			}
		}
	};

	public static void cancelPending(String key) {
		KeyRef keyRef;
		synchronized (pendingTasks) {
			keyRef = pendingTasks.remove(key);
		}
		if (keyRef == null) {
			return;
		}

		// The KeyRef is the message token, so this removes every queued task for the key; tasks
		// that already ran are unaffected.
		mainHandler.removeCallbacksAndMessages(keyRef);
	}

	public static void postDelayed(String key, Runnable runnable, long delay) {
		if ("".equals(key)) {
			mainHandler.postDelayed(runnable, delay);
		} else {
			long when = SystemClock.uptimeMillis() + delay;
			mainHandler.postAtTime(runnable, acquire(key), when);
		}
	}

	private static KeyRef acquire(String key) {
		KeyRef keyRef;
		synchronized (pendingTasks) {
			keyRef = pendingTasks.get(key);
			if (keyRef == null) {
				keyRef = new KeyRef(key);
				pendingTasks.put(key, keyRef);
			}
			keyRef.refCount++;
		}
		return keyRef;
	}

	private static void release(KeyRef keyRef) {
		synchronized (pendingTasks) {
			// At zero, no queued task holds this KeyRef. If the key was cancelled and reposted in
			// the meantime, the map holds a newer KeyRef, which is put back.
			if (--keyRef.refCount == 0) {
				String key = keyRef.key;
				KeyRef pooledRef = pendingTasks.remove(key);
				if (pooledRef != keyRef) {
					pendingTasks.put(key, pooledRef);
				}
			}
		}
	}

	private static final class KeyRef {
		final String key;
		int refCount = 0;

		private KeyRef(String key) {
			this.key = key;
		}
	}
}
