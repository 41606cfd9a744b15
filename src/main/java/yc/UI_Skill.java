/*
 * The refund adds the player's nPoint[3] to nPoint[2], then sets nPoint[3] to zero.
 */
package yc;

/** The skills' screen, of which the project holds the purchase alone. */
public class UI_Skill {
	Games game;

	public UI_Skill(Games g) {
		game = g;
	}

	/** Gives back the points spent on skills. */
	public void payForReset() {
		short[] p = game.player.nPoint;
		p[2] += p[3];
		p[3] = 0;
	}
}
