/*
 * Shows an ImageView and hides it again after a delay in ms. show makes the view visible and
 * schedules a one-shot task on a new Timer. When the task runs, it cancels that Timer and posts
 * the hide to the Handler created with the task.
 */
package jp.ixnobex.android.model;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 時間経過後に画像を消すためのタイマー
 */
public class ShowImageTimer {

	private Timer showTimer = null;
	private ImageShowTimerTask imageShowTimerTask = null;
	private ImageView imageView;

	public ShowImageTimer(){
	}

	public void show(ImageView imageView, int duration){
		// Replaced on each call. Each pending hide keeps the view and the timer of its own call.
		this.imageView = imageView;
		this.imageView.setVisibility(View.VISIBLE);
		startTimer(duration);
	}

	/**
	 * count is the delay in ms, and every call builds its own Timer rather than cancelling an
	 * earlier one.
	 */
	private void startTimer(int count){
		showTimer = new Timer();

		imageShowTimerTask = new ImageShowTimerTask(count);
    showTimer.schedule(imageShowTimerTask, count);
	}

	private class ImageShowTimerTask extends TimerTask{

		private Handler handler = new Handler();
		private int count;
		/**
		 * These initializers read showTimer and imageView when the task is built, which is after
		 * startTimer assigns the new Timer; built any earlier, the task would cancel the previous
		 * Timer instead.
		 */
		private Timer timer = showTimer;
		private ImageView view = imageView;

		public ImageShowTimerTask(int count){
			this.count = count;
		}

		@Override
		public void run() {
			timer.cancel();
			handler.post( new Runnable() {
				public void run() {
	
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。");
					view.setVisibility(View.INVISIBLE);
				}
			});
		}
		
	}

}
