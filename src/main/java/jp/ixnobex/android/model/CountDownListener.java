/*
 * Callback that StartCounter calls when its countdown reaches zero.
 */
package jp.ixnobex.android.model;

public interface CountDownListener {

	/**
	 * ステージをスタートさせるリスナ
	 */
	public void startGame();


}
