/*
 * Counts a time limit down once per second, draws it as a colored bar in a LineView, and reports
 * the timeout to a BombListener. The constructor sets the bar green and places it in a device
 * rectangle converted from logical coordinates. Each tick posts drawBomb with the lowered count.
 * drawBomb switches the music and plays the alarm on entering the yellow and red phases, updates
 * the bar's time, color and length, and calls timeOut at 0. stop cancels the timer and deletes the
 * bar.
 */
package jp.ixnobex.android.model;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import jp.ixnobex.android.LineView;
import jp.ixnobex.android.PlayActivity;
import jp.ixnobex.android.R;
import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

/**
 * 時限爆弾クラス
 */
public class TimeBomb {
	private Timer bombTimer = null;
	private BombTimerTask bombTimerTask = null;
	private Context context;
	private ViewGroup parentLayout;
	private int time;
	private LineView lineView;
	private int greenDuration;
	private int yellowDuration;
	private int redDuration;
	private BombListener listener;

	public TimeBomb(){
	}

	/**
	 * Only yellowDuration and redDuration set the phases: with time 30, yellow 5 and red 5, counts
	 * 29 to 11 are green, 10 to 6 yellow, 5 to 1 red, and 0 times out.
	 */
	public TimeBomb(Context context, ViewGroup parentLayout, LineView lineView,
			int time, int greenDuration, int yellowDuration, int redDuration,BombListener listener){
		this.context = context;
		this.parentLayout = parentLayout;
		this.lineView = lineView;
		this.time = time;
		this.greenDuration = greenDuration;
		this.yellowDuration = yellowDuration;
		this.redDuration = redDuration;
		this.listener = listener;
		lineView.setBarColor(255,94,210,16);

		Point ltLogical = new Point(880,550);
		Point rbLogical = new Point(1095,600);
		Point ltDevice = SizeConverter.convert2(ltLogical);
		Point rbDevice = SizeConverter.convert2(rbLogical);
		// The corners are converted from logical coordinates to device pixels by
		// SizeConverter.convert2 before the Rect is built.
		Rect barDisplayRect = new Rect(ltDevice.x, ltDevice.y, rbDevice.x, rbDevice.y);
		lineView.setBarPosition(barDisplayRect);
	}

	/**
	 * Ticks every second from time. Pre-decrement makes the first tick draw time - 1, and count 0
	 * arrives after time seconds.
	 */
	public void start(){
		bombTimer = new Timer();
	
	  bombTimerTask = new BombTimerTask(time);
	  bombTimer.schedule(bombTimerTask, 1000, 1000);
	}

	/**
	 * The null check lets stop run before start, and nulling the field afterwards lets stop run
	 * more than once.
	 */
	public void stop(){
		if(bombTimer !=null){
		  bombTimer.cancel();
		}
		bombTimer = null;
    lineView.deleteBar();
	}

	private class BombTimerTask extends TimerTask{

		private Handler handler = new Handler();
		private int count;
	
		public BombTimerTask(int count){
			this.count = count;
		}
	
		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
		
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。");
					// count belongs to this task and changes on the Handler's thread, so each call
					// to start begins again from time.
					drawBomb(--count);
				}
			});
		}
	
	}

	private void drawBomb(int count){
		Log.d(this.getClass().getSimpleName(), "Bomb timer = " + count);
		// These are equality checks, so the music switches only on the tick whose count equals a
		// boundary, which is 10 and then 5 with yellow 5 and red 5; the Context must be a
		// PlayActivity for the alarm cast to work.
		if(count == yellowDuration + redDuration){

			AudioUtility.stopMusic();
			AudioUtility.playMusic(R.raw.tensen_main_bgm_last10, null);
			((PlayActivity)context).playAlarmSound();
		}else if(count == redDuration){
			AudioUtility.stopMusic();
			AudioUtility.playMusic(R.raw.tensen_main_bgm_last5, null);
			((PlayActivity)context).playAlarmSound();
		}
		lineView.setTime(count);
		if(count > yellowDuration + redDuration){
			Log.d(this.getClass().getSimpleName(), "Draw Green Bar");
			lineView.setBarColor(255,94,210,16);
		}else if(count > redDuration){
			Log.d(this.getClass().getSimpleName(), "Draw Yellow Bar");
			lineView.setBarColor(255, 255, 162, 0);
		}else if(count > 0){
			Log.d(this.getClass().getSimpleName(), "Draw Red Bar");
			lineView.setBarColor(255, 255, 0, 0);
		}else{
			Log.d(this.getClass().getSimpleName(), "Bomb!");
		}
    // The same remaining count is given to both setTime and setBarLength.
    lineView.setBarLength(count);
		// timeOut fires on the tick that reaches 0, and this method does not cancel bombTimer, so
		// cancelling it is left to stop.
		if (count == 0){
			listener.timeOut();
		}
	}

}
