/*
 * Callback that TimeBomb calls when its countdown reaches zero.
 */
package jp.ixnobex.android.model;

public interface BombListener {

	/**
	 * 爆弾がありタイムアウトを知らせるリスナ
	 */
	public void timeOut();

}
