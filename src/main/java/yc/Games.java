/*
 * Runs the world: MainDisp calls logic each tick, paint to draw and doKey on presses, while
 * GamesData holds magics, drops and enemy creation. logic repeats held arrow and attack keys,
 * steps enemies every second tick and magics every tick, and offers a revive when the player's
 * life reaches 0. Movement goes through getNewPos, which keeps positions inside the map, and
 * passAble, which tests boxes against the player and npcs. move commits only a step that nothing
 * blocks. openUI sets nStatus[0] to a screen class, which stops the world until a GameUI sets PLAY
 * again.
 */
package yc;

import com.seltenor.sevn.game.GameActivity;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class Games {
	/** the map: MAP_W x MAP_H cells of CELL pixels */
	static final int CELL = 40, MAP_W = 30, MAP_H = 20;
	/** the play mode while the world runs */
	public static final int PLAY = 4;
	/** the player's start cell */
	static final int START_X = 10, START_Y = 6;
	/** the enemies at the start: {id, task id, class, cell x, cell y, rank} */
	static final byte[][] ENEMIES = { { 10, 2, 1, 13, 6, 0 }, { 11, 3, 1, 20, 12, 1 }, { 12, 4, 1, 6, 15, 0 }, { 10, 5, 1, 25, 4, 0 } };
	/** the on-screen keys: {key, x, y, w, h}, x and y from the right or bottom edge when below 0 */
	static final int[][] KEYS = { { 19, 80, -170, 60, 50 }, { 20, 80, -60, 60, 50 }, { 21, 20, -115, 60, 50 },
			{ 22, 140, -115, 60, 50 }, { 53, -110, -110, 90, 90 }, { 35, -210, -80, 70, 60 }, { -6, -100, 10, 90, 44 } };
	/**
	 * Labels drawn on the keys of KEYS, in the same order.
	 */
	static final String[] KEY_WORDS = { "上", "下", "左", "右", "攻击", "飞行", "菜单" };
	/** the directions of the arrow keys 19 to 22 */
	static final byte[] KEY_DIRS = { 3, 1, 4, 2 };
	/** achievements 0-2: the level reached; 3-5: the money held */
	static final int[] TITLE_NEED = { 5, 20, 50, 10000, 100000, 1000000 };
	/**
	 * Points added to TitlePoint when the matching achievement is reached.
	 */
	static final byte[] TITLE_POINT = { 10, 20, 30, 10, 20, 30 };

	public MainDisp disp;
	public XPlayer player;
	public GamesData gamesData;
	/** the enemies */
	public Vector npcs = new Vector();
	/** entries of the object table by class: 0 the player, 1 enemies and magics */
	int[][] nObjItem = { { 0 }, { 1, 2, 3, 4, 5 } };
	/** redraw request: drawing clears it, keys set it */
	int bUpdate;
	/** [0] counts ticks */
	int[] nGameStatus = new int[2];
	/** read and set by getSetStatus: [0] the play mode, [2] the map */
	int[] nStatus = new int[4];
	/**
	 * inUI is set by openUI and cleared by GameUI.ExitGameUI.
	 */
	boolean inUI, isKey;
	String[] nTitleName = { "初出茅庐", "小有所成", "身经百战", "小有积蓄", "家财万贯", "富可敌国" };
	String[] nTitleInfo = { "角色等级达到5级。", "角色等级达到20级。", "角色等级达到50级。", "持有金钱达到10000。", "持有金钱达到100000。",
			"持有金钱达到1000000。" };
	/**
	 * Holds 1 for each achievement reached, so CheckTitleLevel counts each one only once.
	 */
	byte[] nTitle = new byte[TITLE_NEED.length];
	short TitlePoint;
	Image[] imgKey = new Image[KEYS.length];
	Random rand = new Random();

	public Games(MainDisp d) {
		disp = d;
		gamesData = new GamesData(this);
		player = new XPlayer(this);
		// The game starts in play, on map 1.
		nStatus[0] = PLAY;
		nStatus[2] = 1;
		for (int i = 0; i < ENEMIES.length; i++) {
			byte[] e = ENEMIES[i];
			// The arguments follow the order of the ENEMIES rows.
			gamesData.createEnemy(e[0], e[1], e[2], e[3], e[4], e[5]);
		}
		// Passes the first listed enemy's task id to EventTask.
		gamesData.EventTask(null, 0, ENEMIES[0][1], 0, 0);
		for (int i = 0; i < KEYS.length; i++) {
			// The KEY art is cropped from its top-left corner to each key's w x h.
			imgKey[i] = Image.createImage(disp.img[MainDisp.KEY], 0, 0, KEYS[i][3], KEYS[i][4], 0);
		}
	}

	public int getSetStatus(int t, int v, boolean set) {
		if (set) {
			// Returns the value after any set, so a set also reads it back.
			nStatus[t] = v;
		}
		return nStatus[t];
	}

	/** One tick of the world. */
	void logic() {
		// The tick count grows even while a screen is open; enemy steps and bites are keyed to it.
		nGameStatus[0]++;
		if (nStatus[0] != PLAY) {
			return;
		}
		byte[] b = player.nByteData;
		// A keypad key takes precedence over a held on-screen key.
		int key = disp.nKey != 0 ? disp.nKey : disp.nPointKey;
		if (key >= 19 && key <= 22 || key == 53) {
			doKey(key);
		} else if (b[10] == 1) {
			player.setAction(b[9], b[9], 0);
		}
		// Actions 13 and above end after four ticks of their own (setAction resets [6]); the base
		// step is then restored and the player stands.
		if (b[10] >= 13 && ++b[6] >= 4) {
			b[22] = b[32];
			player.setAction(b[9], b[9], 0);
		}
		// Enemies run every second tick, which is every 100 ms while the loop keeps its 50 ms
		// beat.
		if (nGameStatus[0] % 2 == 0) {
			for (int i = 0; i < npcs.size(); i++) {
				enemy((XObj) npcs.elementAt(i));
			}
		}
		for (int i = 0; i < gamesData.magics.size(); i++) {
			((Magic) gamesData.magics.elementAt(i)).logic();
		}
		// The world is paused by hideNotify, and the dialog is opened through runOnUiThread,
		// because logic runs on the game loop's thread rather than Android's UI thread.
		if (player.nShortData[2] <= 0 && !XPlayer.isDialogShow) {
			// the revive is offered once a death, as UI_SMS offers its goods
			XPlayer.isDialogShow = true;
			disp.hideNotify();
			GameActivity.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					GameActivity.getInstance().showSmsDialog(0, 1);
				}
			});
		}
	}

	/** An enemy goes after the player when near, else wanders; it bites the player that blocks it. */
	void enemy(XObj e) {
		int dx = player.nShortData[0] - e.nShortData[0], dy = player.nShortData[1] - e.nShortData[1];
		int dir = e.nByteData[9];
		if (Math.abs(dx) + Math.abs(dy) < 200) {
			// The enemy chases along the longer axis, taking the vertical one on a tie: dx 50 and
			// dy -80 give 3, up.
			dir = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 2 : 4) : (dy > 0 ? 1 : 3);
		} else if (getRand(10) == 0) {
			dir = getRand(4) + 1;
		}
		// setAction restarts [6], so it is called only when the facing changes.
		if (dir != e.nByteData[9]) {
			e.setAction(dir, dir, 1);
		}
		// The enemy bites when its step is blocked by the player on a tick divisible by 10; since
		// enemies run on even ticks, that is once every 10 ticks, and the player's life stops at
		// 0.
		if (move(e, dir) == player && nGameStatus[0] % 10 == 0) {
			player.nShortData[2] = (short) Math.max(0, player.nShortData[2] - e.nShortData[4]);
		}
	}

	/** An enemy hurt by n; at 0 life it drops its goods, gives its exp and goes. */
	void hurt(XObj e, int n) {
		// Magic.logic calls this with an enemy from npcs.
		e.nShortData[2] -= n;
		if (e.nShortData[2] <= 0) {
			gamesData.ObjDownGoods(e);
			// The enemy is removed only after ObjDownGoods has used it; the exp given comes from
			// nShortData[5], set by setLevel.
			npcs.removeElement(e);
			player.addExp(e.nShortData[5], false);
		}
	}

	/** A key's act in the world; the arrows and attack are repeated each tick while held. */
	void doKey(int key) {
		byte[] b = player.nByteData;
		switch (key) {
		case 19:
		case 20:
		case 21:
		case 22:
			// The player moves only while alive, with no dialog open, and while standing, walking
			// or flying (actions 0, 1, 12). A flight stays action 12 and picks nothing up.
			if (player.nShortData[2] > 0 && !XPlayer.isDialogShow && (b[10] == 0 || b[10] == 1 || b[10] == 12)) {
				// Keys 19 to 22 map to directions 3, 1, 4 and 2, where 1 is down, 2 right, 3 up
				// and 4 left.
				int dir = KEY_DIRS[key - 19];
				player.setAction(dir, dir, b[10] == 12 ? 12 : 1);
				move(player, dir);
				if (b[10] != 12) {
					gamesData.pickUpGoods();
				}
			}
			break;
		case 53:
			// A magic is created only when Fin_UsedSkill accepts the skill and its type is 1; it
			// starts at the player's position and facing, with the player's attack as its damage.
			if (gamesData.Fin_UsedSkill(player, player.nSkill, b[9]) && gamesData.SkillType(player.nSkill[3]) == 1) {
				gamesData.Fin_CreatMagic(player.nShortData[0], player.nShortData[1], b[9], player.nSkill[3], player.nShortData[4], player);
			}
			break;
		case 35:
			// Flying needs the fly purchase flag.
			if (GameActivity.isPayForFly) {
				gamesData.FlyCrossMap(b[9]);
			}
			break;
		case -6:
			openUI(7);
			break;
		}
		// Every key, even one with no effect, asks for a redraw.
		bUpdate |= 1;
	}

	/** Moves o a step in dir unless something blocks it; returns what blocks. */
	XObj move(XObj o, int dir) {
		// The step length is the object's nByteData[22], which setData fills from the step bits of
		// its speed entry.
		short[] np = getNewPos(o.nShortData[0], o.nShortData[1], o.nByteData[22], dir);
		// Width comes from bits 16-23 and height from bits 24-31 of nObjSpeed; >> binds before &.
		XObj by = passAble(np[0], np[1], o.nObjSpeed >> 16 & 0xff, o.nObjSpeed >> 24 & 0xff, o, true, null, 0);
		if (by == null) {
			o.setPos(np[0], np[1]);
		}
		return by;
	}

	void openUI(int cls) {
		// Class 7 gets UI_Title, and every other class gets UI_SMS.
		GameUI ui = cls == 7 ? (GameUI) new UI_Title(this) : new UI_SMS(this);
		ui.nDrawClass = cls;
		disp.gameUI = ui;
		disp.clearKey();
		disp.clearPointer();
		inUI = true;
		// Any status other than PLAY makes logic stop right after counting the tick.
		nStatus[0] = cls;
		bUpdate |= 1;
	}

	/** (x, y) moved speed pixels in direction dir of nGoodsXY, kept inside the map. */
	short[] getNewPos(int x, int y, int speed, int dir) {
		// nGoodsXY[dir] gives the x and y unit offsets of the direction, which are multiplied by
		// speed.
		byte[] d = gamesData.nGoodsXY[dir];
		return new short[] { inMap(x + d[0] * speed, MAP_W), inMap(y + d[1] * speed, MAP_H) };
	}

	static short inMap(int v, int cells) {
		// Keeps the value at least half a cell inside the edge: across 30 cells, x runs from 20 to
		// 1180, so 1190 becomes 1180.
		return (short) Math.max(CELL / 2, Math.min(cells * CELL - CELL / 2, v));
	}

	/**
	 * The first object but self whose box meets the w x h box at (x, y), less margin on each side: of list (null: the
	 * enemies), and the player with withPlayer. What flies meets nothing, but for the landing (isKey).
	 */
	XObj passAble(int x, int y, int w, int h, XObj self, boolean withPlayer, Vector list, int margin) {
		if (self.nByteData[10] == 12 && !isKey) {
			return null;
		}
		// margin shrinks the box on every side.
		short[] rect = { (short) (x - w / 2 + margin), (short) (y - h / 2 + margin), (short) (x + w / 2 - margin), (short) (y + h / 2 - margin) };
		list = list == null ? npcs : list;
		// Index -1 tests the player first, when withPlayer is set; objects without frames and
		// flying objects are passed over.
		for (int i = -1; i < list.size(); i++) {
			XObj o = i < 0 ? (withPlayer ? player : null) : (XObj) list.elementAt(i);
			if (o != null && o != self && o.nDrawPos != null && o.nByteData[10] != 12 && o.hitObj(rect)) {
				return o;
			}
		}
		return null;
	}

	void gridToPos(int gx, int gy, short[] out) {
		// Returns cell centres: cell (10, 6) is pixel (420, 260).
		out[0] = (short) (gx * CELL + CELL / 2);
		out[1] = (short) (gy * CELL + CELL / 2);
	}

	int getRand(int n) {
		return rand.nextInt(n);
	}

	/** The on-screen key under (x, y), else 0. */
	public int getKey(int x, int y) {
		for (int i = 0; i < KEYS.length; i++) {
			// On an 800 x 480 screen, the attack key 53 covers x 690 to 779 and y 370 to 459.
			int kx = edge(KEYS[i][1], MainDisp.decWidth), ky = edge(KEYS[i][2], MainDisp.decHeight);
			// The first match wins; the left and top edges are inside the key, the right and
			// bottom edges outside it.
			if (x >= kx && x < kx + KEYS[i][3] && y >= ky && y < ky + KEYS[i][4]) {
				return KEYS[i][0];
			}
		}
		return 0;
	}

	static int edge(int v, int size) {
		// A negative v counts back from the far edge: -110 on a width of 800 gives 690.
		return v < 0 ? size + v : v;
	}

	/** Sets achievement id once its condition holds, adds its points and, with show, says so. */
	void CheckTitleLevel(int id, boolean show) {
		// Achievements 0 to 2 test the level in nShortData[25], and 3 to 5 test XPlayer.nMoney.
		// For example, id 3 at 10000 money sets nTitle[3] and adds 10 points.
		if (nTitle[id] == 0 && (id < 3 ? player.nShortData[25] : XPlayer.nMoney) >= TITLE_NEED[id]) {
			nTitle[id] = 1;
			TitlePoint += TITLE_POINT[id];
			if (show) {
				Dialog.getInstance(this).alert("达成成就：" + nTitleName[id], null, 2);
			}
		}
	}

	/** The world around the player, its objects, the player's state and the on-screen keys. */
	void paint(Graphics g) {
		int w = MainDisp.decWidth, h = MainDisp.decHeight;
		// The camera's left edge is the player's x minus half the screen, held within the map. On
		// an 800-wide screen, x 1150 gives 750, clamped to 400, and x 100 gives 0. A screen wider
		// than the map also gives 0.
		int cx = Math.max(0, Math.min(MAP_W * CELL - w, player.nShortData[0] - w / 2));
		int cy = Math.max(0, Math.min(MAP_H * CELL - h, player.nShortData[1] - h / 2));
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		g.setColor(0x1e3c1e);
		// The map is shifted by the camera; the grid lines are one-pixel rectangles at every cell
		// edge, both outer edges included.
		g.fillRect(-cx, -cy, MAP_W * CELL, MAP_H * CELL);
		g.setColor(0x2a522a);
		for (int i = 0; i <= MAP_W; i++) {
			g.fillRect(i * CELL - cx, -cy, 1, MAP_H * CELL);
		}
		for (int i = 0; i <= MAP_H; i++) {
			g.fillRect(-cx, i * CELL - cy, MAP_W * CELL, 1);
		}
		int center = Graphics.HCENTER | Graphics.VCENTER;
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] c = (short[]) gamesData.downGoods.elementAt(i);
			// c[1] and c[2] are the drop's pixel position; c[3] equal to 4 picks the DROP art, and
			// any other value picks the next piece.
			g.drawImage(disp.img[MainDisp.DROP + (c[3] == 4 ? 0 : 1)], c[1] - cx, c[2] - cy, center);
		}
		for (int i = 0; i < npcs.size(); i++) {
			drawObj(g, (XObj) npcs.elementAt(i), cx, cy);
		}
		drawObj(g, player, cx, cy);
		for (int i = 0; i < gamesData.magics.size(); i++) {
			Magic m = (Magic) gamesData.magics.elementAt(i);
			// Finished magics, with ticks below 0, stay in the list but are not drawn.
			if (m.nPos[3] >= 0) {
				g.drawImage(disp.img[m.nDrawPos[0][0]], m.nPelsPos[0] - cx, m.nPelsPos[1] - cy, center);
			}
		}
		MainDisp.drawDString("等级 " + player.nShortData[25] + "  生命 " + player.nShortData[2] + "/" + player.nShortData[3] + "  金钱 "
				+ XPlayer.nMoney, 10, 10, g, 0xffffff, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < KEYS.length; i++) {
			int kx = edge(KEYS[i][1], w), ky = edge(KEYS[i][2], h);
			g.drawImage(imgKey[i], kx, ky, Graphics.TOP | Graphics.LEFT);
			MainDisp.drawDString(KEY_WORDS[i], kx + KEYS[i][3] / 2, ky + KEYS[i][4] / 2, g, 0xffffff, 0, center);
		}
		// Painting clears the redraw request.
		bUpdate = 0;
	}

	/** An object at its frame, raised while it flies, with the marker over it. */
	void drawObj(Graphics g, XObj o, int cx, int cy) {
		if (o.nDrawPos != null) {
			// A flying object (action 12) is drawn 12 pixels higher.
			int x = o.nShortData[0] - cx, y = o.nShortData[1] - cy - (o.nByteData[10] == 12 ? 12 : 0);
			// The frame index is the object's ticks in its action modulo its frame count, so a
			// single-frame object always draws frame 0.
			short[] f = o.nDrawPos[o.nByteData[6] % o.nDrawPos.length];
			g.drawImage(disp.img[f[0]], x + f[1], y + f[2], Graphics.HCENTER | Graphics.VCENTER);
			if (o.nMagicPos != null) {
				g.drawImage(disp.img[o.nMagicPos[0]], x + o.nMagicPos[1], y + o.nMagicPos[2], Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
}
