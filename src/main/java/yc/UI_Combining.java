/*
 * Sets GameActivity's combine purchase flag and, unlike GameShare, asks for nothing to be saved.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

/** The combining screen, of which the project holds the purchase alone. */
public class UI_Combining {
	Games game;

	public UI_Combining(Games g) {
		game = g;
	}

	public void payForCombine() {
		GameActivity.isPayForCombine = true;
	}
}
