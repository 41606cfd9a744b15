/*
 * The refund adds the player's nPoint[1] to nPoint[0], then sets nPoint[1] to zero.
 */
package yc;

/** The attributes' screen, of which the project holds the purchase alone. */
public class UI_Status {
	Games game;

	public UI_Status(Games g) {
		game = g;
	}

	/** Gives back the points spent on attributes. */
	public void payForReset() {
		short[] p = game.player.nPoint;
		p[0] += p[1];
		p[1] = 0;
	}
}
