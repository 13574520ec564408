/*
 * Wraps an ImageView that steps through a list of drawables and can slide toward the display
 * center. Releasing a touch resets the frame index to 0 and calls animate, and also plays the
 * sound when soundId is nonzero. animate advances one frame and, until the index wraps back to 0,
 * schedules ImageChangeTimerTask to call animate again after interval ms, so one tap plays the
 * sequence once. moveRandom computes per-step deltas and chains ImageAnimationTimerTask so that
 * move runs every moveInterval ms. Both task kinds share one Timer that is made on first use, and
 * each posts its work through a Handler created with the task.
 */
package jp.ixnobex.android.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

/**
 * 画像とアニメーション可能な画像とサウンドを管理するクラス
 */
public class MovingCharacter {

	private Context context;
	private int[] imageResIDs;
	private Point position;
	/**
	 * A value of 0 means no sound: the touch listener then skips playSound.
	 */
	private int soundId = 0;
	private SoundPool soundPool = null;
	/**
	 * This is the index into imageResIDs of the frame on screen, and changeImage, animate and the
	 * touch listener all share it.
	 */
	private int imgNum = 0;
	private int interval;
	private Timer timer = null;
	private ImageChangeTimerTask timerTask = null;
	private ImageAnimationTimerTask animationTask = null;
	private ImageView iconImageView;
	/**
	 * deltaX and deltaY are only defaults, and moveRandom overwrites both before any movement
	 * starts.
	 */
	int deltaX = 20;
	int deltaY = 20;
	/**
	 * This is the period of one movement step in ms, and also the divisor that sets the number of
	 * steps in moveRandom.
	 */
	int moveInterval = 100;
	/**
	 * Milliseconds of movement still to run; moveRandom sets it and each move lowers it by
	 * moveInterval.
	 */
	int remain = 0;
	
	/**
	 * This constructor ignores soundFileID and leaves soundId at 0 and soundPool null, so taps
	 * never play a sound.
	 */
	public MovingCharacter(Context context, int[] imageResIDs, Point position, int soundFileID, int interval) {
		this.context = context;
		this.imageResIDs = imageResIDs;
		this.position = position;
		this.soundId = 0;
		this.soundPool = null;
		this.interval = interval;
		iconImageView = new ImageView(context);
		Resources res = context.getResources();
		// Frame 0 is shown first, so imageResIDs must not be empty.
		iconImageView.setImageDrawable(res.getDrawable(imageResIDs[0]));
		
		iconImageView.setOnTouchListener(new SoundIconOnTouchListener());
	}

	public MovingCharacter(Context context, int[] imageResIDs, Point position, SoundPool soundPool, int soundID, int interval) {
		this.context = context;
		this.imageResIDs = imageResIDs;
		this.position = position;
		this.soundPool = soundPool;
		this.soundId = soundID;
		this.interval = interval;
		iconImageView = new ImageView(context);
		Resources res = context.getResources();
		iconImageView.setImageDrawable(res.getDrawable(imageResIDs[0]));
		
		iconImageView.setOnTouchListener(new SoundIconOnTouchListener());
	}

	private class SoundIconOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent event) {
	  	int action = event.getAction();
			switch (action){
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				Log.i(this.getClass().getSimpleName(), "SoundIconがクリックされました");
				//一旦0番目に戻す
				imgNum = 0;
				// Because imgNum was just reset to 0, animate moves to frame 1; with 3 frames it
				// shows 1 now, 2 after interval, and 0 after twice interval, where it stops.
				animate();
				if(soundId != 0){
					playSound();
				}
				break;
			}
			// Returning true consumes every touch event, so the view's own click handling never
			// runs.
			return true;
		}
	}
	public ImageView getIconImageView() {
		return iconImageView;
	}

	public void setIconImageView(ImageView iconImageView) {
		this.iconImageView = iconImageView;
	}


	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Advances one frame with wrap-around, like animate, but schedules no further change.
	 */
	public void changeImage() {
		imgNum++;
		imgNum %= imageResIDs.length;
		Log.d(this.getClass().getSimpleName(), "ImageViewの画像を"
				+ imgNum + "に変更します。");
		Resources res = context.getResources();
		iconImageView.setImageDrawable(res.getDrawable(imageResIDs[imgNum]));
	}

	public void playSound() {
		AudioUtility.playSound(soundPool, soundId);
	}

	public void animate() {
		imgNum ++;
		imgNum %= imageResIDs.length;
		if(imgNum < imageResIDs.length){
			Log.d(this.getClass().getSimpleName(), "ImageViewの画像を"
					+ imgNum + "に変更します。");
			Resources res = context.getResources();
			iconImageView.setImageDrawable(res.getDrawable(imageResIDs[imgNum]));
			// 最初の画像に戻るまで次の画像への切り替えを予約する
			if(imgNum != 0){
				startTimer(interval);
			}
		}
	}

	/**
	 * The character's one Timer is made on first use, and its task posts animate() back to the
	 * Handler's thread.
	 */
	private void startTimer(int time){

		Log.i(this.getClass().getSimpleName(), "タイマーが"
				+ time + "ミリ秒にセットされました。");

		// Both startTimer and startAnimationTimer schedule onto this one Timer, so frame changes
		// and movement steps fire one at a time on its single thread.
		if(timer == null) timer = new Timer();

		timerTask = new ImageChangeTimerTask(context, time);
    timer.schedule(timerTask, time);

	}

	public void disable(){
		Log.d(this.getClass().getSimpleName(), "SoundIconが無効化されました。");
		// With setEnabled(false) the touch listener no longer receives events, so taps stop
		// starting the animation and the sound.
		iconImageView.setClickable(false);
		iconImageView.setEnabled(false);
	}

	public void enable(){
		Log.d(this.getClass().getSimpleName(), "SoundIconが有効化されました。");
		iconImageView.setClickable(true);
		iconImageView.setEnabled(true);
	}
	
	private class ImageChangeTimerTask extends TimerTask{

		/**
		 * Handler() binds to the Looper of the thread that builds the task, so animate runs on
		 * that thread and not on the Timer thread.
		 */
		private Handler handler = new Handler();
		private int time;
		
		/**
		 * time is kept only for getTime and setTime, while the actual delay is the one passed to
		 * Timer.schedule.
		 */
		public ImageChangeTimerTask(Context context, int time){
			this.time = time;
		}
		
		public int getTime(){
			return time;
		}
		
		public void setTime(int time){
			this.time = time;
		}

		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
	
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。");
					animate();
				}
			});
		}
		
	}
	

	/**
	 * Uses the same posting scheme as ImageChangeTimerTask, but runs one movement step through
	 * move instead.
	 */
	private class ImageAnimationTimerTask extends TimerTask{

		private Handler handler = new Handler();
		private int time;
		
		public ImageAnimationTimerTask(Context context, int time){
			this.time = time;
		}
		
		public int getTime(){
			return time;
		}
		
		public void setTime(int time){
			this.time = time;
		}

		@Override
		public void run() {
			handler.post( new Runnable() {
				public void run() {
	
					Log.i(this.getClass().getSimpleName(), "セットされた時間が経過しました。StampIconを動かします。");
					move();
				}
			});
		}
		
	}
	

	/**
	 * duration is in ms and must be at least moveInterval, otherwise duration / moveInterval is 0
	 * and the division throws. With duration 1000, center x 540 and position.x 40, deltaX is
	 * 500 / 10 = 50 px every 100 ms for 10 steps.
	 */
	public void moveRandom(int duration){
		remain = duration;
		// Integer division truncates: a distance of 503 over 10 steps gives 50 px per step, so the
		// view travels 500 and stops 3 px short.
		deltaX = (SizeConverter.getDisplayCenter().x - position.x) / (duration / moveInterval);
		deltaY = (SizeConverter.getDisplayCenter().y - position.y) / (duration / moveInterval);
		startAnimationTimer(moveInterval);
	}
	
	private void move() {
    RelativeLayout.LayoutParams params
    = (RelativeLayout.LayoutParams)getIconImageView().getLayoutParams();
    // Movement starts from the current margins while moveRandom derived the deltas from position,
    // so the view ends near the center only when the two match; the view must carry
    // RelativeLayout.LayoutParams or the cast fails.
    int x = params.leftMargin;
    int y = params.topMargin;
    x += deltaX;
    y += deltaY;
    
    Log.d(this.getClass().getSimpleName(), "move to (" + x + "," + y + ")");

    params.setMargins(x,y,-500,-500);
    getIconImageView().setLayoutParams(params);
    // A duration that is not a multiple of moveInterval gets one extra step: with 1050, remain is
    // 50 after ten steps, so an eleventh runs.
    remain -= moveInterval;
    if(remain > 0){
    	startAnimationTimer(moveInterval);
    }
	}


	private void startAnimationTimer(int time){

		Log.i(this.getClass().getSimpleName(), "タイマーが"
				+ time + "ミリ秒にセットされました。");

		if(timer == null) timer = new Timer();

		animationTask = new ImageAnimationTimerTask(context, time);
    timer.schedule(animationTask, time);

	}

	/**
	 * A Runnable wrapper around animate, for posting one frame step to a Handler.
	 */
	private class Animate implements Runnable{

		@Override
		public void run() {
			animate();
		}
		
	}

}
