package jp.ixnobex.android.model;

/**
 * タイマーからセットされた時間を知らせるリスナ
 */
public interface TimerListener {

	/**
	 * セットされた時間が経過した後の処理を実行するメソッド 
	 * @param reason Activityのタイマー起動時に指定した理由コード
	 */
	public void expire(int reason);

}
