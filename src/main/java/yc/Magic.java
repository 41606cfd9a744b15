/*
 * A pooled projectile: setBullet arms it, and Games calls logic once per tick until its ticks left
 * fall below 0, drawing it while ticks remain. Its step and box come from the bits of its speed
 * entry. It can hurt enemies of npcs, but never its owner or the player.
 */
package yc;

/** A magic cast: it flies in its direction and hurts the first enemy it meets. */
public class Magic {
	/** the ticks a magic flies */
	static final int LIFE = 15;
	Games game;
	/** [0] direction, [1] damage, [2] magic id, [3] ticks left (below 0: finished, reusable), [4] slot, [11] moved */
	short[] nPos = new short[12];
	/** [0],[1] pixels */
	short[] nPelsPos = new short[2];
	short[][] nDrawPos;
	int nObjSpeed;
	XObj owner;

	public Magic(Games g) {
		game = g;
	}

	void setBullet(int x, int y, short[][] frames, int speed, int magic, int dir, int nID, XObj owner, int index) {
		nPelsPos[0] = (short) x;
		nPelsPos[1] = (short) y;
		nDrawPos = frames;
		nObjSpeed = speed;
		this.owner = owner;
		nPos[0] = (short) dir;
		nPos[1] = (short) nID;
		nPos[2] = (short) magic;
		// Counting down from 15, logic reaches 0 on the 15th tick and -1 on the 16th, so the magic
		// flies at most 16 steps and cannot hit on the last one.
		nPos[3] = LIFE;
		nPos[4] = (short) index;
		nPos[11] = 0;
	}

	/** A tick: a step on; it ends at the map's edge, when its time is up, or on the enemy it hurts. */
	void logic() {
		if (nPos[3] < 0) {
			return;
		}
		// nObjSpeed & 0xf is the step bits of its speed entry.
		short[] np = game.getNewPos(nPelsPos[0], nPelsPos[1], nObjSpeed & 0xf, nPos[0]);
		// An unchanged position means getNewPos clamped it at the map's edge, which ends the magic
		// at once.
		nPos[3] = (short) (np[0] == nPelsPos[0] && np[1] == nPelsPos[1] ? -1 : nPos[3] - 1);
		nPelsPos[0] = np[0];
		nPelsPos[1] = np[1];
		nPos[11] = 1;
		// Passing null for the list selects npcs, and withPlayer false skips the player; a flying
		// owner meets nothing unless isKey is set.
		XObj e = game.passAble(np[0], np[1], nObjSpeed >> 16 & 0xff, nObjSpeed >> 24 & 0xff, owner, false, null, 0);
		if (e != null && nPos[3] >= 0) {
			nPos[3] = -1;
			// The magic is ended before hurt runs, so it hurts a single enemy only once.
			game.hurt(e, nPos[1]);
		}
	}
}
