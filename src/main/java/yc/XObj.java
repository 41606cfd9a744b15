/*
 * Holds an object's state in indexed byte and short arrays that Games, GamesData and Magic read
 * directly. init creates the arrays and must run before any other method; setData then places the
 * object and sets its speed entry. setLevel derives its stats and drops, setAction and setPos
 * update its facing, action and position, and hitObj gives the box test that passAble uses.
 */
package yc;

import java.util.Arrays;

/** An object of the world: the player or an enemy. */
public class XObj {
	protected Games game;
	/**
	 * [0],[1] cell, [6] ticks in the action, [8] task id, [9] facing, [10] action, [11] first facing, [13] class,
	 * [14..18] drop chances, [22] step, [32] base step, [49..53] drop kinds (9: none)
	 */
	public byte[] nByteData;
	/** [0],[1] pixels, [2] life, [3] full life, [4] attack, [5] exp it gives, [15..19] drop amounts, [25] level */
	public short[] nShortData;
	/** its entry of MainDisp.nObjSpeed */
	public int nObjSpeed;
	/** its frames; null: not drawn */
	public short[][] nDrawPos;
	/** the marker shown over it */
	public short[] nMagicPos;
	boolean visible;

	public XObj(Games g) {
		game = g;
	}

	void init(boolean visible) {
		nByteData = new byte[60];
		nShortData = new short[30];
		// Drop kinds 49 to 53 start at 9, meaning none; setLevel fills 49 to 51, so 52 and 53 stay
		// empty.
		Arrays.fill(nByteData, 49, 54, (byte) 9);
		this.visible = visible;
	}

	/** Places it at cell (x, y) with its frames and speed entry, first facing dir (0: down). */
	void setData(int x, int y, short[][] frames, int speed, int dir, int id) {
		// Invisible objects get no frames, so drawObj and passAble skip them.
		nDrawPos = visible ? frames : null;
		nObjSpeed = speed;
		// The low four bits of the speed entry are the step; [32] keeps it so it can be restored
		// after an action that changes [22].
		nByteData[22] = nByteData[32] = (byte) (speed & 0xf);
		// A dir of 0 becomes 1, down.
		nByteData[11] = (byte) (dir == 0 ? 1 : dir);
		short[] p = new short[2];
		game.gridToPos(x, y, p);
		setPos(p[0], p[1]);
	}

	void setPos(int x, int y) {
		nShortData[0] = (short) x;
		nShortData[1] = (short) y;
		// Keeps the cell in step with the pixels: pixel 420 is cell 10.
		nByteData[0] = (byte) (x / Games.CELL);
		nByteData[1] = (byte) (y / Games.CELL);
	}

	/** Life, attack, exp and drops from level and rank; bonus in percent on life and attack; life full unless keepLife. */
	void setLevel(int level, int rank, int bonus, boolean keepLife) {
		nShortData[25] = (short) level;
		// Level 5, rank 1 and bonus 0 give life 140, attack 14 and exp 100; with bonus 10, life is
		// 140 * 110 / 100 = 154, dividing only after multiplying.
		nShortData[3] = (short) ((20 + level * 10) * (rank + 1) * (100 + bonus) / 100);
		nShortData[4] = (short) ((2 + level) * (rank + 1) * (100 + bonus) / 100);
		nShortData[5] = (short) (level * 10 * (rank + 1));
		if (!keepLife) {
			nShortData[2] = nShortData[3];
		}
		// money always, goods 10 + rank half the time, potions (100) now and then
		nByteData[49] = 0;
		nByteData[14] = 100;
		nShortData[15] = (short) (level * 50 * (rank + 1));
		nByteData[50] = 1;
		nByteData[15] = 50;
		nShortData[16] = (short) (10 + rank);
		nByteData[51] = 2;
		nByteData[16] = 20;
		nShortData[17] = 100;
	}

	void setAction(int dir, int dir2, int action) {
		nByteData[9] = (byte) dir;
		nByteData[10] = (byte) action;
		// Restarts the action's tick count, which the four-tick timer in Games.logic relies on.
		nByteData[6] = 0;
	}

	/** Whether its box meets box {x0, y0, x1, y1}. */
	boolean hitObj(short[] r) {
		int w = (nObjSpeed >> 16 & 0xff) / 2, h = (nObjSpeed >> 24 & 0xff) / 2;
		// The comparisons are strict, so boxes whose edges only touch do not meet.
		return r[0] < nShortData[0] + w && r[2] > nShortData[0] - w && r[1] < nShortData[1] + h && r[3] > nShortData[1] - h;
	}
}
