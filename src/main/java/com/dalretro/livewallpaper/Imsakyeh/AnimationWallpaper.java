package com.dalretro.livewallpaper.Imsakyeh;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper whose engine runs a frame loop while it is visible: iteration() then drawFrame()
 * every 50 ms, so 20 frames a second.
 */
public abstract class AnimationWallpaper extends WallpaperService {

	protected abstract class AnimationEngine extends Engine {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable frame = new Runnable() {
			public void run() {
				iteration();
				drawFrame();
			}
		};
		private boolean visible = false;

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			handler.removeCallbacks(frame);
			if (visible) {
				drawRefresh();
				handler.post(frame);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			onVisibilityChanged(false);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			onVisibilityChanged(false);
		}

		protected abstract void drawFrame();

		/**
		 * Brings what is drawn up to date when the wallpaper becomes visible again.
		 */
		protected abstract void drawRefresh();

		/**
		 * Schedules the next frame; subclasses advance their scene and call this last.
		 */
		protected void iteration() {
			handler.removeCallbacks(frame);
			if (visible)
				handler.postDelayed(frame, 50);
		}
	}
}
