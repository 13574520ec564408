/*
 * Shows countdown images in a layout and then tells a CountDownListener to start the game. start
 * schedules a task that ticks every second after a one-second delay, and each tick posts drawCount
 * with the current count and then lowers it. Count 3 adds the image and plays the sound, counts 2
 * and 1 swap the drawable, and count 0 cancels the timer, removes the image and calls startGame.
 * stop cancels the timer and removes the image before the countdown ends.
 */
package jp.ixnobex.android.model;

import android.content.Context;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import jp.ixnobex.android.R;
import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

/**
 * スタートカウンタークラス
 */
public class StartCounter {

	
	private Timer startCountTimer = null;
	private StartCounterTimerTask startCounterTimerTask = null;
	private Context context;
	private ViewGroup countdownLayout;
	private int time;
	private ImageView countDownImageView;
	private int soundId;
	private CountDownListener listener;
	private SoundPool soundPool;

	public StartCounter(){
	}

	/**
	 * time is the starting count, and only counts 3 down to 0 draw anything; with time 5 the first
	 * two ticks show nothing and the image appears three seconds after start.
	 */
	public StartCounter(Context context, ViewGroup parentLayout,
			int time, SoundPool soundPool, int soundId, CountDownListener listener){
		this.context = context;
		countdownLayout = parentLayout;
		this.time = time;
		this.soundId = soundId;
		this.soundPool = soundPool;
		this.listener = listener;
		countDownImageView = new ImageView(context);
	}


	public void start(){
		countDown(time);
	}

	public void stop(){
		startCountTimer.cancel();
		removeCounterImage();
	}

	private void removeCounterImage(){
		if(countDownImageView != null){
	    countDownImageView.setVisibility(View.INVISIBLE);
	    countdownLayout.removeView(countDownImageView);
	    countDownImageView = null;
		}
	}

	private void countDown(int count){
		startCountTimer = new Timer();
  	
  	
    startCounterTimerTask = new StartCounterTimerTask(count);
    // The first tick comes after 1000 ms and then one per second, so with time 3 the ticks show 3,
    // 2 and 1 at 1, 2 and 3 s, and startGame runs at 4 s.
    startCountTimer.schedule(startCounterTimerTask, 1000, 1000);
	}

	private class StartCounterTimerTask extends TimerTask{

		private Handler handler = new Handler();
		private int count;

		public StartCounterTimerTask(int count){
			this.count = count;
		}

		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
	
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。");
					// count-- passes the current value and then lowers it, and because this runs
					// on the Handler's thread, the decrement happens there too.
					drawCount(count--);
				}
			});
		}

	}

	private void drawCount(int count){
		Log.d(this.getClass().getSimpleName(), "count = " + count);
		// removeCounterImage and case 0 set the view to null, so a later count builds a fresh view
		// here.
		if(countDownImageView == null){
			countDownImageView = new ImageView(context);
		}
		switch (count){
		case 0:
	    countDownImageView.setVisibility(View.INVISIBLE);
	    countdownLayout.removeView(countDownImageView);
	    countDownImageView = null;
			break;
		case 1:
			countDownImageView.setImageResource(R.drawable.countdown100);
			break;
		case 2:
			countDownImageView.setImageResource(R.drawable.countdown200);
			break;
		case 3:
			countDownImageView.setImageResource(R.drawable.countdown300);
			// Only count 3 attaches the view to the layout and plays the sound, and the size used
			// is that of the countdown100 bitmap.
			SizeConverter.addImageView(countdownLayout, this.countDownImageView,
					new Point(326,78), SizeConverter.getBitmapSize(R.drawable.countdown100));
			AudioUtility.playSound(soundPool, soundId);
			break;
		default:
			break;
		}
		// Case 0 has already removed and nulled the view, so removeCounterImage does nothing here;
		// cancelling stops any further ticks.
		if (count == 0){
			startCountTimer.cancel();
			removeCounterImage();
	    listener.startGame();
		}
	}

}
