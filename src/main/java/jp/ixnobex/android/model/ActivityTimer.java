package jp.ixnobex.android.model;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 時間経過後にアクティビティを終了させるためのタイマー
 */
public class ActivityTimer {

	private Timer finishTimer = null;
	private FinishTimerTask finishTimerTask = null;
	private TimerListener listener;
	private int reason;
	
	public ActivityTimer(TimerListener listener, int reason){
		this.listener = listener; 
		this.reason = reason; 
	}
	
	/**
	 * One-shot delay in milliseconds. Each call cancels the earlier Timer and creates a new one,
	 * and expire runs once with the reason given to the constructor.
	 */
	public void startTimer(int time){
		if(finishTimer != null) finishTimer.cancel();
		finishTimer = new Timer();
  	
    finishTimerTask = new FinishTimerTask();
    finishTimer.schedule(finishTimerTask, time);
	}
	
	private class FinishTimerTask extends TimerTask{
		/**
		 * Built when startTimer creates the task, so expire runs on that thread's Looper, not on
		 * the Timer thread.
		 */
		private Handler handler = new Handler();
		private Timer timer = finishTimer;

		@Override
		public void run() {
			timer.cancel();
			handler.post( new Runnable() {
				public void run() {
	
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。");
	        listener.expire(reason);
				}
			});
		}
		
	}

}
