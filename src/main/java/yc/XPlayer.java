/*
 * Keeps the player's progress on top of XObj: level and exp, points to spend, a bag of goods
 * indexed by id, and a money total and dialog flag that are static, so every instance shares them
 * and they outlive a new game. The constructor puts the player on the start cell at level 1
 * needing 50 exp. addExp and addObj feed achievement checks in game after each gain. dead and
 * restart both refill life from nShortData[3]; dead also moves the player home and clears the
 * dialog flag.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

public class XPlayer extends XObj {
	/** the player's rank in XObj.setLevel */
	static final int RANK = 3;
	static final int MAX_LEVEL = 0xff, MAX_MONEY = 99999999;
	public static int nMoney;
	public static boolean isDialogShow;
	/** [0] exp so far, [1] exp the next level needs */
	int[] nLevelExp = new int[2];
	/** [7] drop bonus in percent */
	byte[] nEspecial = new byte[8];
	/** goods by id: {id, kind, count held} */
	short[][] nArrayGoods = new short[160][3];
	/** bag slots used and in all */
	int nCurrentTotal, nGoodsTotal = 20;
	/** 10: the flying story not opened */
	int TryFlyTime;
	/** the skill that attack casts: [0] its level, [3] its id */
	byte[] nSkill = { 1, 0, 0, 9 };
	/** [0] attribute points free, [1] spent; [2] skill points free, [3] spent */
	short[] nPoint = { 0, 5, 0, 1 };

	public XPlayer(Games g) {
		super(g);
		init(true);
		setData(Games.START_X, Games.START_Y, g.disp.nObjPos[0], g.disp.nObjSpeed[0], 2, 0);
		setAction(nByteData[11], nByteData[11], 0);
		setLevel(1, RANK, 0, false);
		nLevelExp[1] = 50;
	}

	/** Adds exp, doubled once the level pack is bought unless exact; levels up to the cap. */
	void addExp(int n, boolean exact) {
		if (GameActivity.isPayForLevel && !exact) {
			n *= 2;
		}
		nLevelExp[0] += n;
		// Each pass spends the current threshold, so one large gain can cross several levels.
		// Example: level 1 with 0 exp gains 60, 60 >= 50 gives level 2 with 10 left, and the next
		// level needs 2 * 50 = 100. At MAX_LEVEL the loop stops and exp keeps piling up.
		while (nShortData[25] < MAX_LEVEL && nLevelExp[0] >= nLevelExp[1]) {
			nLevelExp[0] -= nLevelExp[1];
			setLevel(nShortData[25] + 1, RANK, 0, false);
			nLevelExp[1] = nShortData[25] * 50;
			nPoint[0] += 5;
			nPoint[2]++;
		}
		for (int i = 0; i < 3; i++) {
			game.CheckTitleLevel(i, true);
		}
	}

	/** Takes num of goods id: money (kind 4, id the amount), or into the bag, false when it doesn't fit. */
	boolean addObj(int id, int kind, int num, boolean redraw) {
		if (kind == 4) {
			// For money, id is the amount, and the sum is clamped: 99999000 + 30000 gives
			// 99999999.
			nMoney = Math.min(MAX_MONEY, nMoney + id);
			for (int i = 3; i < 6; i++) {
				game.CheckTitleLevel(i, true);
			}
		} else if (game.gamesData.GoodsCounter(id, kind, num, false)) {
			nArrayGoods[id][0] = (short) id;
			nArrayGoods[id][1] = (short) kind;
			nArrayGoods[id][2] += num;
		} else {
			return false;
		}
		if (redraw) {
			// ORs in bit 0, so other pending bits in bUpdate survive.
			game.bUpdate |= 1;
		}
		return true;
	}

	/** Whether it may act: alive, not flying, no dialog up. */
	boolean AnswerAttack() {
		return nShortData[2] > 0 && nByteData[10] != 12 && !isDialogShow;
	}

	/** No revive: back to the start with full life. */
	public void dead() {
		short[] p = new short[2];
		// gridToPos writes the start cell's pixel position into p.
		game.gridToPos(Games.START_X, Games.START_Y, p);
		setPos(p[0], p[1]);
		restart();
		isDialogShow = false;
	}

	/** Revived where it fell, with full life. */
	public void restart() {
		nShortData[2] = nShortData[3];
		setAction(nByteData[9], nByteData[9], 0);
	}
}
