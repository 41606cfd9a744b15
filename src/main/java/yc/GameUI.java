/*
 * Base of the menu screens opened by Games.openUI; subclasses draw in drawUI and take keys and
 * taps in doKey. They use drawRole for the panel and tabs, drawButton for the soft keys,
 * InterfaceSwitch and PointBar to move between the screens of SCREENS, and ExitGameUI to hand
 * control back to the world. While a screen is open, MainDisp sends it every key and tap and
 * paints it on black in place of the world.
 */
package yc;

import sevn.android.api.lcdui.Graphics;

/** A screen over the world, with a tab bar naming the screens and soft keys. */
public abstract class GameUI {
	/** the screens by class, in the tab bar's order, and their words */
	static final int[] SCREENS = { 7, 9 };
	static final String[] SCREEN_WORDS = { "成就", "商城" };
	protected Games game;
	protected MainDisp disp;
	/** the screen's class: 7 UI_Title, 9 UI_SMS */
	int nDrawClass;
	short nGoodsSelY, nGoodsSel;
	int nUILayer, nSelDetailed;

	public GameUI(Games g) {
		game = g;
		disp = g.disp;
	}

	abstract void drawUI(Graphics g, int ns);

	/** A key, or a tap at nPoint (x << 16 | y) when nPoint is not 0. */
	abstract void doKey(int nKey, int ns, int nPoint);

	/** The left of tab i. */
	static int tabX(int i) {
		// Tabs are 100 pixels wide and start 120 apart; on an 800-pixel-wide screen they start at
		// x 290 and 410.
		return MainDisp.decWidth / 2 - 110 + i * 120;
	}

	/** The screen's panel and the tab bar. */
	void drawRole(Graphics g, int cls, int ns) {
		// Point 0 of the class's FRAMES is the panel's top-left corner, 320 left of and 200 above
		// the screen centre.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, cls, 0);
		g.drawImage(disp.img[MainDisp.PANEL], np[0], np[1], Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < SCREENS.length; i++) {
			g.drawImage(disp.img[SCREENS[i] == cls ? MainDisp.TAB_ON : MainDisp.TAB], tabX(i), np[1] + 4, Graphics.TOP | Graphics.LEFT);
			MainDisp.drawDString(SCREEN_WORDS[i], tabX(i) + 50, np[1] + 20, g, 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/** The soft keys: confirm (type bit 1) on the left at x, back (bit 2) on the right at decWidth - x; y their bottom. */
	void drawButton(Graphics g, int x, int y, int type) {
		for (int i = 0; i < 2; i++) {
			if ((type & (1 << i)) != 0) {
				// The button art is taken as 80 pixels wide: its word is centred 40 pixels in, and
				// the back key ends x pixels from the right edge.
				int bx = i == 0 ? x : MainDisp.decWidth - x - 80;
				g.drawImage(disp.img[MainDisp.BUTTON], bx, y, Graphics.LEFT | Graphics.BOTTOM);
				MainDisp.drawDString(i == 0 ? "确定" : "返回", bx + 40, y - 20, g, 0xffffff, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/** Back to the world and its keys. */
	void ExitGameUI() {
		// Keys and pointer areas are cleared too, so that a held key or a screen's tap area cannot
		// act on the world.
		disp.gameUI = null;
		disp.clearKey();
		disp.ClearPointerRect();
		game.inUI = false;
		game.getSetStatus(0, Games.PLAY, true);
		game.bUpdate |= 1;
	}

	/** Left and right go to the other screen. */
	void InterfaceSwitch(int key, int cls) {
		int i = 0;
		// cls must be in SCREENS; any other class runs past the end of the array.
		while (SCREENS[i] != cls) {
			i++;
		}
		// With two screens, any arrow key flips to the other one: index 0 with key 21 gives (0 - 1
		// + 2) % 2 = 1. Other keys reopen the same class as a new screen.
		game.openUI(SCREENS[MainDisp.runLRUD(i, SCREENS.length, key, 0x04)]);
	}

	/** A tap on a tab opens that screen. */
	void PointBar(int px, int py) {
		// Uses the same point as drawRole, so the hit areas match the drawn tabs, which are 32
		// pixels high.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
		for (int i = 0; i < SCREENS.length; i++) {
			if (px >= tabX(i) && px < tabX(i) + 100 && py >= np[1] + 4 && py < np[1] + 36 && SCREENS[i] != nDrawClass) {
				game.openUI(SCREENS[i]);
			}
		}
	}
}
