/*
 * Runs one connect-the-dots stage, chosen by the LEVEL and NUMBER intent extras. onCreate loads
 * the sounds, and onResume builds the views, reads the dots from a CSV asset and starts a
 * countdown with this activity as its listener. Once startGame clears the countdown flag and
 * starts the TimeBomb, dotIsClicked accepts only the dot at dotToBeClicked, draws a line from the
 * previous dot and shows the finished picture after the last one. timeOut tears the stage down and
 * shows flying characters instead. Both endings hand a reason code to an ActivityTimer, and expire
 * branches on FINISH or RETRY.
 */
package jp.ixnobex.android;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.ixnobex.android.model.ActivityTimer;
import jp.ixnobex.android.model.BombListener;
import jp.ixnobex.android.model.CountDownListener;
import jp.ixnobex.android.model.Dot;
import jp.ixnobex.android.model.Line;
import jp.ixnobex.android.model.MovingCharacter;
import jp.ixnobex.android.model.ShowImageTimer;
import jp.ixnobex.android.model.StartCounter;
import jp.ixnobex.android.model.TimeBomb;
import jp.ixnobex.android.model.TimerListener;
import jp.ixnobex.android.util.Animator;
import jp.ixnobex.android.util.AudioUtility;
import jp.ixnobex.android.util.SizeConverter;

public class PlayActivity extends MenuFrameActivity implements BombListener, CountDownListener, TimerListener {

	/**
	 * Reason codes given to ActivityTimer and checked in expire: FINISH shows the next-stage
	 * button, RETRY relaunches the same stage.
	 */
	static final int FINISH = 1;
	static final int RETRY = 2;
	
	/**
	 * Set when the last dot is tapped; onResume checks it so that coming back to a finished stage
	 * does not rebuild the dots or restart the countdown.
	 */
	private boolean completed = false;

	/**
	 * Kept so onPause can stop a countdown that is still running; startGame sets it to null.
	 */
	private StartCounter startCounter;
	private int countdownSoundId;
	private int ngSoundId;
	private int alarmSoundId;
	private int bgmSoundId;
	private int gameOverSoundId;
	private int completionSoundId;
	private int characterSoundId;

	private ImageView background;
	private TimeBomb timeBomb; 
	private ImageView characterImage;
	private ImageView rubyIconImage;

	/**
	 * Background shown on completion, indexed [level][number]; rows hold 10, 9 and 11 entries like
	 * the other per-stage tables, so number must stay below its row's length.
	 */
	private int[][] backgroundImageResIDs = {
			{R.drawable.playbackbround100, R.drawable.playbackbround110,
			 R.drawable.playbackbround120, R.drawable.playbackbround140,
			 R.drawable.playbackbround150, R.drawable.playbackbround150,
			 R.drawable.playbackbround130, R.drawable.playbackbround220,
			 R.drawable.playbackbround220, R.drawable.playbackbround230 },
			{R.drawable.playbackbround120, R.drawable.playbackbround160,
			 R.drawable.playbackbround170, R.drawable.playbackbround180, 
			 R.drawable.playbackbround150, R.drawable.playbackbround200, 
			 R.drawable.playbackbround200, R.drawable.playbackbround250, 
			 R.drawable.playbackbround260 } ,
			{R.drawable.playbackbround190, R.drawable.playbackbround100,
			 R.drawable.playbackbround200, R.drawable.playbackbround210, 
			 R.drawable.playbackbround150, R.drawable.playbackbround150, 
			 R.drawable.playbackbround240, R.drawable.playbackbround220, 
			 R.drawable.playbackbround120, R.drawable.playbackbround160, 
			 R.drawable.playbackbround150 }
	};
	/**
	 * Character outline drawn faintly during play and at full opacity on completion; its row
	 * lengths also decide when NextStageOnClickListener moves to the next level.
	 */
	private int[][] characterImageResIDs = {
			{R.drawable.play_kuruma100, R.drawable.play_fune100, 
			 R.drawable.play_sandwiches100, R.drawable.play_sumaho100, 
			 R.drawable.play_saru100, R.drawable.play_zou100, 
			 R.drawable.play_terebi100, R.drawable.play_cup100, 
			 R.drawable.play_dish100, R.drawable.play_fish100},
			{R.drawable.play_cake100, R.drawable.play_kakigoori100, 
			 R.drawable.play_ouchi100, R.drawable.play_enpitsu100,
			 R.drawable.play_hiyoki100, R.drawable.play_kujira100,
			 R.drawable.play_tonbo100, R.drawable.play_kabuto100,
			 R.drawable.play_rocket100},
			{R.drawable.play_densha100, R.drawable.play_jitensha100,
			 R.drawable.play_hikouki100, R.drawable.play_kasa100,
			 R.drawable.play_inu100, R.drawable.play_neko100,
			 R.drawable.play_yuki100, R.drawable.play_sushi100,
			 R.drawable.play_apple100, R.drawable.play_book100,
			 R.drawable.play_buta100}
	};
	/**
	 * Images for the characters that fly around after a time-out; selectRandomCharacter only picks
	 * from the first six columns of each row.
	 */
	private int[][] movingCharacterImageResIDs = {
			{R.drawable.play_kuruma105, R.drawable.play_fune105,
			 R.drawable.play_sandwiches105, R.drawable.play_sumaho105,
			 R.drawable.play_saru105, R.drawable.play_zou105,
			 R.drawable.play_terebi105, R.drawable.play_cup105,
			 R.drawable.play_dish105, R.drawable.play_fish105},
			{R.drawable.play_cake105, R.drawable.play_kakigoori105,
			 R.drawable.play_ouchi105, R.drawable.play_enpitsu105,
			 R.drawable.play_hiyoko105, R.drawable.play_kujira105,
			 R.drawable.play_tonbo105, R.drawable.play_kabuto105,
			 R.drawable.play_rocket105 },
			{R.drawable.play_densha105, R.drawable.play_jitensha105,
			 R.drawable.play_hikouki105, R.drawable.play_kasa105,
			 R.drawable.play_inu105, R.drawable.play_neko105,
			 R.drawable.play_yuki105, R.drawable.play_sushi105,
			 R.drawable.play_apple105, R.drawable.play_book105,
			 R.drawable.play_buta105 }
	};
	/**
	 * Stage sound that plays when the finished character is tapped; the same table supplies the
	 * sounds for the flying characters.
	 */
	private int[][] characterSoundResIDs = {
			{R.raw.tensen_kuruma, R.raw.tensen_fune, R.raw.tensen_sandwiches, 
			 R.raw.tensen_sumaho, R.raw.tensen_saru, R.raw.tensen_zou,
			 R.raw.tensen_terebi, R.raw.tensen_cup, R.raw.tensen_osara,
			 R.raw.tensen_sakana},
			{R.raw.tensen_cake, R.raw.tensen_kakigoori, R.raw.tensen_ouchi,
			 R.raw.tensen_enpitsu, R.raw.tensen_hiyoko, R.raw.tensen_kujira,
			 R.raw.tensen_tonbo, R.raw.tensen_kabutomushi, R.raw.tensen_rocket},
			{R.raw.tensen_densha, R.raw.tensen_jitensha, R.raw.tensen_hikouki,
			 R.raw.tensen_kasa, R.raw.tensen_inu, R.raw.tensen_neko,
			 R.raw.tensen_yukidaruma, R.raw.tensen_osushi, R.raw.tensen_ringo,
			 R.raw.tensen_hon, R.raw.tensen_buta}
	};

	/**
	 * Asset file per stage, read by drawDots with one dot per line, written as "x,y".
	 */
	private String[][] csvFileName = {
			{"kuruma.csv", "fune.csv", "sandwitches.csv", "sumaho.csv",
			 "saru.csv", "zou.csv", "terebi.csv", "cup.csv", 
			 "dish.csv", "fish.csv"}, 
			{"cake.csv", "kakigoori.csv", "ouchi.csv", "enpitsu.csv", 
			 "hiyoko.csv", "kujira.csv", "tonbo.csv", "kabuto.csv", "rocket.csv"},
			{"densha.csv", "jitensha.csv", "hikouki.csv", "kasa.csv",
			 "inu.csv", "neko.csv", "yuki.csv", "sushi.csv", 
			 "apple.csv", "book.csv", "buta.csv"} 
	};

	/**
	 * Image pair for each dot, where the dot's index picks the row, so a stage can use at most 20
	 * dots.
	 */
	int[][] imageResIds = { { R.drawable.ten01r, R.drawable.ten01b },
			{ R.drawable.ten02r, R.drawable.ten02b },
			{ R.drawable.ten03r, R.drawable.ten03b },
			{ R.drawable.ten04r, R.drawable.ten04b },
			{ R.drawable.ten05r, R.drawable.ten05b },
			{ R.drawable.ten06r, R.drawable.ten06b },
			{ R.drawable.ten07r, R.drawable.ten07b },
			{ R.drawable.ten08r, R.drawable.ten08b },
			{ R.drawable.ten09r, R.drawable.ten09b },
			{ R.drawable.ten10r, R.drawable.ten10b },
			{ R.drawable.ten11r, R.drawable.ten11b },
			{ R.drawable.ten12r, R.drawable.ten12b },
			{ R.drawable.ten13r, R.drawable.ten13b },
			{ R.drawable.ten14r, R.drawable.ten14b },
			{ R.drawable.ten15r, R.drawable.ten15b },
			{ R.drawable.ten16r, R.drawable.ten16b },
			{ R.drawable.ten17r, R.drawable.ten17b },
			{ R.drawable.ten18r, R.drawable.ten18b },
			{ R.drawable.ten19r, R.drawable.ten19b },
			{ R.drawable.ten20r, R.drawable.ten20b } };

	/**
	 * Indexes into every per-stage table; both default to 0 when the intent carries no extras.
	 */
	private int level = 0;
	private int number = 0;
	/**
	 * Index of the only dot that counts as a correct tap; it goes up by one after each correct
	 * tap.
	 */
	private int dotToBeClicked = 0;
	/**
	 * When true, the next dot to tap is switched on as a hint; the ruby button toggles it.
	 */
	private boolean ruby = false;
	private List<Dot> dots = new ArrayList<Dot>();

	/**
	 * previousDot is where the next line segment starts, and nextDot is the hint target that the
	 * ruby toggle switches on and off.
	 */
	private Dot currentDot = null;
	private Dot nextDot = null;
	private Dot previousDot = null;
	private LineView lineView = null;

	private List<MovingCharacter> movingCharacters = new ArrayList<MovingCharacter>();

	/**
	 * Taps are ignored while this is true; onResume sets it and startGame clears it.
	 */
	private boolean inCountDown = true;
	
	/**
	 * Playback rate for the background music; each playAlarmSound call multiplies it by 1.5,
	 * giving 1.0, 1.5, 2.25 and so on.
	 */
	private float factor = 1.0f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_activity);
		Intent intent = getIntent();
		this.level = intent.getIntExtra("LEVEL", 0);
		this.number = intent.getIntExtra("NUMBER", 0);
		// soundPool and tapSoundId are inherited fields; the ids loaded here are kept for the life
		// of this activity instance.
		countdownSoundId = soundPool.load(this, R.raw.tensen_countdown, 1);
		ngSoundId = soundPool.load(this, R.raw.tensen_ng, 1);
		alarmSoundId = soundPool.load(this, R.raw.tensen_alarm, 1);
		bgmSoundId = soundPool.load(this, R.raw.tensen_main_bgm, 1);
		completionSoundId = soundPool.load(this, R.raw.tensen_clear, 1);
		characterSoundId = soundPool.load(this,
				getCharacterSoundResId(level, number), 1);
		gameOverSoundId = soundPool.load(this, R.raw.tensen_timeover, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu stays empty.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume of an unfinished stage rebuilds the views, reloads the dots (which resets
		// dotToBeClicked) and starts a new three-step countdown, so progress made before a pause
		// is not kept.
		if(!completed) {
			setupView();
			
			drawDots();
			
			RelativeLayout countdownLayout = (RelativeLayout) findViewById(R.id.countdownLayout);
			this.inCountDown = true;
			this.startCounter = new StartCounter(this, countdownLayout, 3, this.soundPool,
					this.countdownSoundId, this);
			startCounter.start();
		}
	}

	@Override
	protected void onPause() {
		Log.d(getClass().getSimpleName(), "OnPause !!!");
		super.onPause();

		// Stops both timers and clears the drawn lines and previousDot; after this, onResume
		// rebuilds the stage from scratch.
		if(this.startCounter != null) this.startCounter.stop();
		if(this.timeBomb != null) {
			this.lineView.clearLines();
			this.timeBomb.stop();
		}
		this.currentDot = null;
		this.previousDot = null;
	}

	@Override
	protected RelativeLayout createMenu(ViewGroup parentLayout) {
		// Runs the parent menu setup and then returns null.
		super.createMenu(parentLayout);
		Log.i(getClass().getSimpleName(), "Create menu for level " + this.level);
		return null;
	}

	private void setupView() {
		disableLogoButton();

		RelativeLayout menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		this.addRubyButton(menuLayout);

		this.characterImage = (ImageView) findViewById(R.id.character);
		characterImage.setImageResource(getCharacterImageResId(this.level,
				this.number));

		// setAlpha takes 0 to 255 here, so 30 leaves the character as a faint guide of about 12%
		// opacity.
		characterImage.setAlpha(30);
		
		this.lineView = (LineView) findViewById(R.id.lineview);
		
		// 時限爆弾の表示
		this.timeBomb = new TimeBomb(this, menuLayout, 
				this.lineView, 60, 50, 5, 5, this);
	}

	/**
	 * Receives a dot's index. Any tap after the countdown plays the tap sound, but only the index
	 * equal to dotToBeClicked moves the game on. With five dots and dotToBeClicked at 2, tapping 2
	 * turns that dot off, draws a line from dot 1 and makes dot 3 next. Tapping 4 instead only
	 * shows the NG mark.
	 */
	public void dotIsClicked(int index) {
		if(!this.inCountDown) {
			AudioUtility.playSound(this.soundPool, this.tapSoundId);
			if(index == this.dotToBeClicked) {
				this.currentDot = this.dots.get(index);
				currentDot.gotoOff();
				// The first correct tap has no previous dot, so no line is drawn for it.
				if(previousDot != null) {
					this.lineView.addLine(new Line(previousDot.getLogicalPoint(), currentDot.getLogicalPoint()));
				}

				int nextIndex = index + 1; 
				// After the last index, dotToBeClicked is not advanced and showCompletion runs
				// instead.
				if(nextIndex < this.dots.size()) {
					this.nextDot = this.dots.get(nextIndex);
					if(this.ruby)
						nextDot.gotoOn();
					dotToBeClicked++;
				} else {
					showCompletion();
				}
				this.previousDot = currentDot;
				
			} else {
				showNgMark();
			}
		} 
	}

	/**
	 * Leaves the countdown state so dotIsClicked starts accepting taps, and starts the bomb's
	 * timer.
	 */
	public void startGame() {
		Log.d(getClass().getSimpleName(), "Start game.");
		this.inCountDown = false;
		this.startCounter = null;
		this.timeBomb.start();
	}

	private void showNgMark() {
		ImageView ngMark = (ImageView) findViewById(R.id.ng_mark);
		AudioUtility.playSound(this.soundPool, this.ngSoundId);
		new ShowImageTimer().show(ngMark, 1000);
	}

	/**
	 * Sets completed first, then stops timeBomb and nulls it before hiding the dots and lines. It
	 * then swaps in the stage background, shows the character at full opacity and makes it
	 * tappable.
	 */
	private void showCompletion() {
		completed = true;

		playCompletionSound();

		// タイマーの停止
		timeBomb.stop();
		timeBomb = null;

		// 点と直線を消去
		lineView.clearLines();
		for (Dot dot : dots) {
			dot.hide();
		}
		
		// bgm停止
		AudioUtility.stopMusic();
		
		// Rubyアイコンを消去
		this.rubyIconImage.setVisibility(View.INVISIBLE);

		// キャラクターを表示
		disableLogoButton();
		background = (ImageView) findViewById(R.id.background);
		background.setImageResource(getBackgroundImageResId(level, number));
		characterImage.setAlpha(255);
		characterImage.setClickable(true);
		// Tapping the finished character plays the stage sound loaded in onCreate.
		characterImage.setOnClickListener(new CharacterOnClickListener()); 
		
		// アニメーション
		Animator.swingView(characterImage, 15.0f, 1000, 10);
		
		// タイマーの作成
		new ActivityTimer(this, PlayActivity.FINISH).startTimer(10000);
	
		// Bitmapのリリース
		releaseBitmaps();
	}

	/**
	 * Removes the flying characters in every case before branching on the reason code.
	 */
	public void expire(int reason) {
		this.movingCharacters.clear();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.movingCharacterLayout);
		layout.removeAllViews();
		if(reason == FINISH) {
			showNextStageButton();
			ImobileSdkAd.showAd(this, "YOUR_SPOT_ID");
		} else if (reason == RETRY) {
			// RETRY finishes this instance and starts a new one with the same level and number, so
			// the stage replays from its countdown.
			finish();
			Intent intent = new Intent(this, PlayActivity.class);
			intent.putExtra("LEVEL", this.level);
			intent.putExtra("NUMBER", this.number);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	private void showNextStageButton() {
		if(this.characterImage != null) this.characterImage.clearAnimation();
		RelativeLayout nextButtonLayer = (RelativeLayout) findViewById(R.id.nextButtonLayout);
		ImageView nextStageButton = new ImageView(this);
		nextStageButton.setImageResource(R.drawable.next100);
		nextStageButton.setOnClickListener(new NextStageOnClickListener());
		// Places the next button at design position (313, 65), using the bitmap's own size.
		SizeConverter.addImageView(nextButtonLayer, nextStageButton, new Point(313, 65), SizeConverter.getBitmapSize(R.drawable.next100));
	}
	
	/**
	 * Uses the same teardown as showCompletion, but shows flying characters instead of the
	 * finished picture and hands RETRY and 3000 to an ActivityTimer.
	 */
	public void timeOut() {
		Log.d(getClass().getSimpleName(), "Time out!!");

		// 音を鳴らす
		playGameOverSound();

		// 爆弾の停止
		timeBomb.stop();
		timeBomb = null;

		// 点と直線を消去
		lineView.clearLines();
		for (Dot dot : dots) {
			dot.hide();
		}
		
		// 背景音楽停止
		AudioUtility.stopMusic();
		
		// Rubyアイコンを消去
		this.rubyIconImage.setVisibility(View.INVISIBLE);


		// 動くキャラクタを表示
		showRandomCharacters();

		// タイマーの作成
		new ActivityTimer(this, PlayActivity.RETRY).startTimer(3000);
	}

	
	/**
	 * Adds three random characters to the moving-character layout; each one moves for 3000 and
	 * spins once over 1000.
	 */
	private void showRandomCharacters() {
		for (int i = 0; i < 3; i++) {
			MovingCharacter movingCharacter = selectRandomCharacter();
			movingCharacters.add(movingCharacter);
			RelativeLayout mcLayout = (RelativeLayout) findViewById(R.id.movingCharacterLayout);
			SizeConverter.addImageViewCenter(mcLayout, movingCharacter.getIconImageView(), 
					movingCharacter.getPosition(), new Point(227, 128));
			movingCharacter.moveRandom(3000);
			Random random = new Random();
			// nextInt(1440) returns 0 to 1439, so rot falls between -720 and 719 degrees, up to
			// two turns either way.
			int rot = random.nextInt(1440) - 720;
			Animator.rotateView(movingCharacter.getIconImageView(), 0.0f, 
					rot, 1000);
		}

	}

	/**
	 * selection runs from 0 to 17 and is split into a row and a column, so 13 gives i = 2 and j =
	 * 1. The start point sits on an edge of a 1136 by 640 area: side 1 picks the left or right
	 * edge with a random y, and side 0 picks the top or bottom edge with a random x.
	 */
	private MovingCharacter selectRandomCharacter() {
		int length = characterImageResIDs.length;
		Random random = new Random();
		int selection = random.nextInt(18);
		int i = selection / 6;
		int j = selection % 6;
		int selectedImageId = movingCharacterImageResIDs[i][j];
		// Loads a new sound into the pool on every call.
		int selectedSoundId = soundPool.load(this,
				characterSoundResIDs[i][j], 1);
		int side = random.nextInt(2);
		int which = random.nextInt(2);
		int x, y;
		if (side == 1) {
			if (which == 0) {
				x = 0;
			} else {
				x = 1136;
			}
			y = random.nextInt(640);
		} else {
			x = random.nextInt(1136);
			if (which == 0) {
				y = 0;
			} else {
				y = 640;
			}
		}
		return new MovingCharacter(this, new int[] { selectedImageId },
				new Point(x, y), soundPool, selectedSoundId, 500);
	}

	private void playCompletionSound() {
		AudioUtility.playSound(soundPool, completionSoundId);
	}

	private void playGameOverSound() {
		AudioUtility.playSound(soundPool, gameOverSoundId);
	}
	
	/**
	 * Reads the stage's CSV as Shift_JIS and creates one Dot per line from its first two
	 * comma-separated fields. Any exception is logged and ends the loop, leaving the dots read so
	 * far. That includes a missing asset, a non-numeric field, or more than 20 lines, which runs
	 * past imageResIds.
	 */
	private void drawDots() {
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream = null;
		BufferedReader bf = null;
		try {
			RelativeLayout dotLayout = (RelativeLayout) findViewById(R.id.dotLayout);
			inputStream = assetManager.open(csvFileName[this.level][this.number]);
			bf = new BufferedReader(new InputStreamReader(inputStream, "SJIS"));
			String line;
			int index = 0;
			// Clears both the list and the layout first, so a second resume does not add a
			// duplicate set of dots.
			dots.clear();
			dotLayout.removeAllViews();
			while ((line = bf.readLine()) != null) {
				Log.d(getClass().getSimpleName(), line);
				String[] point = line.split(",", -1);
				int x = Integer.parseInt(point[0]);
				int y = Integer.parseInt(point[1]);
				Log.d(getClass().getSimpleName(), index + "th point : (" + x + ", " + y + ")");
				Dot dot = new Dot(this, dotLayout, index, new Point(x, y), 
						this.imageResIds[index]);
				dots.add(dot);
				index++;
			}
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
				"読み込み中に例外が発生しました。", e);
		} finally {
	        // A failure while closing shows a short toast; a failure while reading is only logged.
	        try {
	            if (bf != null) bf.close();
	            if (inputStream != null) inputStream.close();
	        } catch (IOException e) {
	            Toast.makeText(this, "読み込み失敗", Toast.LENGTH_SHORT).show();
	        }
		}
		// Runs even after a failed read, on whatever dots were loaded.
		resetDots();
	}
	
	/**
	 * Switches every dot off, then switches the first one on, whatever the ruby setting. It needs
	 * at least one dot, because get(0) throws on an empty list.
	 */
	private void resetDots() {
		for(Dot dot : this.dots) {
			dot.gotoOff();
		}
		this.dotToBeClicked = 0;
		this.dots.get(dotToBeClicked).gotoOn();
	}

	/**
	 * The icon matches the current ruby state and is placed at design position (730, 530), sized
	 * from the ruby_on100 bitmap.
	 */
	private void addRubyButton(ViewGroup menuLayout) {
		this.rubyIconImage = new ImageView(this);
		if(this.ruby) this.rubyIconImage.setImageDrawable(getResources().getDrawable(
				R.drawable.ruby_on100));
		else
		this.rubyIconImage.setImageDrawable(getResources().getDrawable(
				R.drawable.ruby_off100));
		RubyButtonOnClickListener listener = new RubyButtonOnClickListener(rubyIconImage);
		this.rubyIconImage.setOnClickListener(listener);
		SizeConverter.addImageView(menuLayout, rubyIconImage,
				new Point(730, 530),
				SizeConverter.getBitmapSize(R.drawable.ruby_on100));
	}

	private void releaseBitmaps() {
		Log.i(getClass().getSimpleName(), "Release bitmaps!!");
	}

	private int getBackgroundImageResId(int level, int number) {
		return this.backgroundImageResIDs[level][number];
	}

	private int getCharacterImageResId(int level, int number) {
		return this.characterImageResIDs[level][number];
	}

	private int getCharacterSoundResId(int level, int number) {
		return this.characterSoundResIDs[level][number];
	}

	private class CharacterOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Log.d(getClass().getSimpleName(), "Character is tapped.");
			AudioUtility.playSound(soundPool, characterSoundId);
		}
	}

	/**
	 * Stops playing sounds, plays the alarm, then restarts the looping background music at a rate
	 * 1.5 times the previous one.
	 */
	public void playAlarmSound() {
		AudioUtility.stopSound(soundPool);
		AudioUtility.playSound(soundPool, alarmSoundId);
		factor *= 1.5f;
		AudioUtility.playSoundEndless(this.soundPool, this.bgmSoundId, this.factor);
	}

	/**
	 * Flips ruby and updates the hint on nextDot at once. nextDot stays null until the first
	 * correct tap, so before that only the icon changes.
	 */
	private class RubyButtonOnClickListener implements View.OnClickListener {
		private ImageView iconImage;
		
		public RubyButtonOnClickListener(ImageView iconImage) {
			this.iconImage = iconImage;
		}
		public void onClick(View v) {
			AudioUtility.playSound(soundPool, tapSoundId);

			ruby = !ruby;
			if(ruby) {
				iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ruby_on100));
				if(nextDot != null) nextDot.gotoOn();
			} else {
				iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ruby_off100));
				if(nextDot != null) nextDot.gotoOff();
			}
		}
	}
	
	/**
	 * Moves to the next stage: number goes up, and past the end of its row it wraps to 0 on the
	 * next level. For example, level 1 number 8 becomes number 9, which reaches the row length of
	 * 9 and so gives level 2 number 0. Once level passes StartMenuActivity.HARD no new activity is
	 * started, and only finish runs.
	 */
	private class NextStageOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d(getClass().getSimpleName(), "Next Stage Button is clicked.");
			v.setVisibility(View.INVISIBLE);
			finish();
			Intent intent = new Intent(PlayActivity.this, PlayActivity.class);
			PlayActivity.this.number++;
			if(PlayActivity.this.number >= PlayActivity.this.characterImageResIDs[PlayActivity.this.level].length) {
				PlayActivity.this.level++;
				PlayActivity.this.number = 0;
			}
			if(PlayActivity.this.level <= StartMenuActivity.HARD) {
				intent.putExtra("LEVEL", PlayActivity.this.level);
				intent.putExtra("NUMBER", PlayActivity.this.number);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}
	
}
