/*
 * Each purchase sets its own flag on GameActivity, then asks GameActivity to keep the purchase
 * flags.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

/** The purchases that open the game's stages, weapons and boxes. */
public class GameShare {
	Games game;

	public GameShare(Games g) {
		game = g;
	}

	public void payForGame() {
		GameActivity.isPayForGame = true;
		GameActivity.savePay();
	}

	public void payForWeapon() {
		GameActivity.isPayForWeapon = true;
		GameActivity.savePay();
	}

	public void payForBox() {
		GameActivity.isPayForBox = true;
		GameActivity.savePay();
	}
}
