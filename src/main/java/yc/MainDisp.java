/*
 * Runs the game: the constructor loads the art, builds Games and restores the purchases, then run
 * ticks Games.logic on a 50 ms beat. The synchronized input methods send keys and taps to the open
 * GameUI or to the world. Input, paint and the tick share this object's lock, so nKey, nPointKey
 * and gameUI never change mid-tick. paint draws either the open screen over black or the world,
 * then the Dialog over both. The remaining methods are drawing and layout helpers shared by Games,
 * Dialog and the screens.
 */
package yc;

import com.seltenor.sevn.game.GameThread;

import java.io.IOException;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

public class MainDisp implements Runnable {
	public static short decWidth, decHeight;
	/** 101 while the game runs */
	public static int nStatus;
	/** milliseconds a tick */
	static final int TICK = 50;
	/** the pieces of art in assets/, by index */
	static final String[] PIECES = { "obj0", "obj1", "obj2", "obj3", "obj4", "obj5", "panel", "tab", "tab_on", "row",
			"frame_a", "frame_b", "cursor", "arrow_up", "arrow_down", "key", "button", "drop0", "drop1" };
	/**
	 * Indices into PIECES and img.
	 */
	static final int PANEL = 6, TAB = 7, TAB_ON = 8, KEY = 15, BUTTON = 16, DROP = 17;
	/** words of the UI pieces: the shop's rows */
	static final String[] UI_WORDS = { "升级礼包", "金钱礼包", "飞行", "惊喜打折", "限量龙魂套装" };
	/** points of each screen class from the screen's centre: the panel's corners, then the class's own */
	static final short[][][] FRAMES = new short[10][][];
	static {
		// Points 0 and 1 are the corners of a 640 x 400 panel; for class 9, the remaining points
		// match the shop rows' dy in uiSTStatus.
		FRAMES[7] = new short[][] { { -320, -200 }, { 320, 200 }, { -300, -150 }, { 300, -20 }, { -300, 0 }, { 300, 150 } };
		FRAMES[9] = new short[][] { { -320, -200 }, { 320, 200 }, { 0, -130 }, { 0, -75 }, { 0, -20 }, { 0, 35 }, { 0, 90 } };
	}

	public Games game;
	/** the open screen; null in the world */
	GameUI gameUI;
	volatile boolean bPause;
	/** the held keys: from the keypad, and from a touch on an on-screen key */
	int nKey, nPointKey;
	/**
	 * 22 pixels: 18-pixel text with 4 pixels between lines.
	 */
	int nLineH = Graphics.FONT_SIZE + 4;
	/** purchases made, kept by RMSMg: [0] half price, [7] flying */
	byte[] nSMSEver = new byte[10];
	/** pointer areas: {x, y, w, h, key} */
	int[][] nPointerRect = new int[8][5];
	/** the objects: bits 0-3 step, 4-9 id, 16-23 width, 24-31 height */
	int[] nObjSpeed = { obj(1, 32, 32, 8), obj(10, 32, 32, 4), obj(11, 36, 36, 3), obj(12, 28, 28, 5), obj(9, 16, 16, 12),
			obj(53, 12, 12, 0) };
	/** frames of each object: {piece, dx, dy} from its centre; those of the marker (53) float over what it marks */
	short[][][] nObjPos = { { { 0, 0, 0 } }, { { 1, 0, 0 } }, { { 2, 0, 0 } }, { { 3, 0, 0 } }, { { 4, 0, 0 } },
			{ { 5, 0, -28 }, { 5, 0, -30 }, { 5, 0, -32 }, { 5, 0, -34 }, { 5, 0, -36 } } };
	/** UI sprite sets: {action, frame, piece, dx, dy, word (-1: none)} */
	short[][] uiSTStatus = { { 0x1A, 0, 9, 0, -130, 0 }, { 0x1A, 1, 9, 0, -75, 1 }, { 0x1A, 2, 9, 0, -20, 2 },
			{ 0x1A, 3, 9, 0, 35, 3 }, { 0x1A, 4, 9, 0, 90, 4 } };
	/**
	 * Uses the same row layout as uiSTStatus.
	 */
	short[][] uiSTRole = { { 0x10, 0, 10, 0, 0, -1 }, { 0x10, 1, 11, 0, 0, -1 }, { 5, 2, 12, -20, 0, -1 } };
	short[][] uiMenu = { { 4, 2, 13, 0, 0, -1 }, { 4, 3, 14, 0, 0, -1 } };
	Image[] img = new Image[PIECES.length];

	static int obj(int id, int w, int h, int step) {
		// For example, obj(1, 32, 32, 8) = 0x20200018; a height of 128 or more sets the sign bit,
		// which readers using >> and & 0xff undo.
		return h << 24 | w << 16 | id << 4 | step;
	}

	public MainDisp() {
		try {
			for (int i = 0; i < PIECES.length; i++) {
				// A missing piece ends construction with an IllegalStateException.
				img[i] = Image.createImage("/" + PIECES[i] + ".png");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		game = new Games(this);
		// Purchases are loaded only after Games exists, because RMSMg reaches nSMSEver through
		// game.disp.
		new RMSMg(game).loadSetting();
		nStatus = 101;
	}

	/** The game loop on the J2ME thread; it ends when another game thread takes the screen. */
	public void run() {
		// The loop ends once GameThread's mc is another object, or when the thread is interrupted.
		while (GameThread.getInstance().mc == this) {
			long t = System.currentTimeMillis();
			// Shares the lock with input and paint, so a key never lands in the middle of a tick.
			synchronized (this) {
				if (!bPause) {
					game.logic();
				}
			}
			GameThread.getInstance().repaint();
			try {
				// Sleeps for what remains of the 50 ms, but at least 1 ms: logic taking 12 ms
				// leaves a 38 ms sleep, and 70 ms leaves 1 ms.
				Thread.sleep(Math.max(1, TICK - (System.currentTimeMillis() - t)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void hideNotify() {
		bPause = true;
		// Held keys are dropped so that nothing repeats on resume.
		nKey = nPointKey = 0;
	}

	public void showNotify() {
		bPause = false;
	}

	public synchronized void keyPressed(int key) {
		showNotify();
		// 82 acts as -6, the menu key, which opens screen 7 from the world.
		if (key == 82) {
			key = -6;
		}
		// A press that closes a dialog does nothing else.
		if (Dialog.getInstance(game).close()) {
			return;
		}
		if (gameUI != null) {
			gameUI.doKey(key, 0, 0);
		} else {
			// The key is held for logic's repeat and also acted on at once, so an arrow moves on
			// the press itself too.
			nKey = key;
			game.doKey(key);
		}
	}

	public synchronized void keyReleased(int key) {
		// Only the held key's release clears it, so after a second key is pressed, releasing the
		// first keeps the second. 82 was held as -6, so it is matched on its own.
		if (nKey == key || key == 82) {
			nKey = 0;
		}
	}

	public synchronized void pointerPressed(float x, float y) {
		showNotify();
		if (Dialog.getInstance(game).close()) {
			return;
		}
		if (gameUI != null) {
			// The tap is packed as x << 16 | y, the nPoint of GameUI.doKey.
			gameUI.doKey(0, 0, ((int) x << 16) | (int) y);
		} else if ((nPointKey = game.getKey((int) x, (int) y)) != 0) {
			game.doKey(nPointKey);
		}
	}

	public synchronized void pointerReleased(float x, float y) {
		nPointKey = 0;
	}

	public synchronized void pointerDragged(float x, float y) {
		int k = game.getKey((int) x, (int) y);
		// Sliding onto another on-screen key switches to it; sliding off keeps the last key held
		// until release.
		if (gameUI == null && k != 0) {
			nPointKey = k;
		}
	}

	public synchronized void paint(Graphics g) {
		if (gameUI != null) {
			g.setColor(0);
			g.fillRect(0, 0, decWidth, decHeight);
			gameUI.drawUI(g, 0);
		} else {
			game.paint(g);
		}
		// The dialog is drawn last, over the world or the open screen.
		Dialog.getInstance(game).paint(g);
	}

	/** Point idx of screen class cls around (cx, cy), into out or a new array. */
	short[] Fin_getFrame(short[] out, short[][] ui, int cx, int cy, int cls, int idx) {
		if (out == null) {
			out = new short[2];
		}
		// cls must be 7 or 9, the only classes with FRAMES. out lets a caller reuse one array.
		out[0] = (short) (cx + FRAMES[cls][idx][0]);
		out[1] = (short) (cy + FRAMES[cls][idx][1]);
		return out;
	}

	/** Frame of an action of a UI sprite set at (x, y), or all its frames (-1); word goes on a piece that has none. */
	void drawUI(Graphics g, short[][] ui, int x, int y, int action, int frame, String word) {
		for (int i = 0; i < ui.length; i++) {
			short[] p = ui[i];
			// frame -1 draws every entry of the action.
			if (p[0] == action && (frame == -1 || p[1] == frame)) {
				Image im = img[p[2]];
				g.drawImage(im, x + p[3], y + p[4], Graphics.HCENTER | Graphics.VCENTER);
				String w = p[5] >= 0 ? UI_WORDS[p[5]] : word;
				if (w != null) {
					// Words start 8 pixels in from the piece's left edge and are vertically
					// centred.
					drawDString(w, x + p[3] - im.getWidth() / 2 + 8, y + p[4], g, 0xffffff, 0, Graphics.LEFT | Graphics.VCENTER);
				}
			}
		}
	}

	/** A box filled dark with n borders in colour, line pixels apart, and corner marks of mark pixels; cw, ch: the least size drawn. */
	void drawFrame(Graphics g, int x, int y, int w, int h, int colour, int cw, int ch, int line, int mark, int n) {
		// A box smaller than the least size draws nothing at all.
		if (w < cw || h < ch) {
			return;
		}
		// The fill takes a quarter of each channel: 0xffe9bd gives 0x3f3a2f, with the mask
		// dropping bits shifted in from the next channel.
		g.setColor(colour >> 2 & 0x3f3f3f);
		g.fillRect(x, y, w, h);
		g.setColor(colour);
		for (int i = 0; i < n; i++) {
			// Border i is inset i * line pixels on every side.
			g.drawRect(x + i * line, y + i * line, w - 2 * i * line, h - 2 * i * line);
		}
		g.fillRect(x, y, mark, mark);
		g.fillRect(x + w - mark, y, mark, mark);
		g.fillRect(x, y + h - mark, mark, mark);
		g.fillRect(x + w - mark, y + h - mark, mark, mark);
	}

	/** Text in colour with an outline in outline. */
	static void drawDString(String str, int x, int y, Graphics g, int colour, int outline, int anchor) {
		g.setColor(outline);
		// Four one-pixel offsets in the outline colour make the outline, then the text goes on
		// top.
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(str, x, y, anchor);
	}

	/** Lines of str from start, each at most width pixels; bWord breaks after spaces, bNewLine at '\n'. */
	String[] splitString(String str, int width, boolean bWord, int start, boolean bNewLine) {
		Vector lines = new Vector();
		int b = start;
		for (int i = start; i < str.length(); i++) {
			if (bNewLine && str.charAt(i) == '\n') {
				lines.addElement(str.substring(b, i));
				b = i + 1;
			} else if (Graphics.stringWidth(str.substring(b, i + 1)) > width && i > b) {
				// With bWord, the break goes after the last space up to i when that space lies
				// past b; otherwise it goes just before i.
				int e = bWord ? str.lastIndexOf(' ', i) + 1 : i;
				e = e > b ? e : i;
				lines.addElement(str.substring(b, e));
				b = e;
			}
		}
		// The remainder always makes a last line, so an empty string gives one empty line.
		lines.addElement(str.substring(b));
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	void clearPointer() {
		nPointKey = 0;
	}

	void ClearPointerRect() {
		// Fresh all-zero rectangles have no width, so PointerArea matches none of them.
		nPointerRect = new int[8][5];
	}

	void setPointerRect(int i, int x, int y, int w, int h, int key) {
		// i must be below 8.
		nPointerRect[i] = new int[] { x, y, w, h, key };
	}

	/** The key of the first pointer area that holds (px, py), else 0. */
	int PointerArea(int px, int py) {
		for (int i = 0; i < nPointerRect.length; i++) {
			int[] r = nPointerRect[i];
			// The left and top edges are inside an area, the right and bottom edges outside; the
			// first area found wins.
			if (px >= r[0] && px < r[0] + r[2] && py >= r[1] && py < r[1] + r[3]) {
				return r[4];
			}
		}
		return 0;
	}

	void clearKey() {
		nKey = 0;
	}

	/** Moves sel over count entries, wrapping: up and down, and left and right too when mode has bit 0x04. */
	static int runLRUD(int sel, int count, int key, int mode) {
		int d = 0;
		// The digit keys '2', '8', '4' and '6' (50, 56, 52, 54) act like the arrows 19, 20, 21 and
		// 22.
		if (key == 19 || key == 50) {
			d = -1;
		} else if (key == 20 || key == 56) {
			d = 1;
		} else if ((mode & 0x04) != 0) {
			d = key == 21 || key == 52 ? -1 : key == 22 || key == 54 ? 1 : 0;
		}
		// Adding count keeps the sum from going negative: selection 0 moved up over 5 entries
		// gives 4.
		return (sel + d + count) % count;
	}
}
