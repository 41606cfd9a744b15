/*
 * Holds one message text per game and paints it framed in the middle of the screen, over
 * everything else. MainDisp closes it on the next key press or tap, and swallows that input.
 */
package yc;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

/** A message over the screen until the next key or tap. */
public class Dialog {
	private static Dialog instance;
	Games game;
	String sText;

	private Dialog(Games g) {
		game = g;
	}

	public static Dialog getInstance(Games g) {
		// When asked with another Games, the instance is replaced and any text being shown is
		// lost.
		if (instance == null || instance.game != g) {
			instance = new Dialog(g);
		}
		return instance;
	}

	/** Shows text, with icon beside it when given; type 2 waits for a key or tap. */
	public void alert(String text, Image icon, int type) {
		sText = text;
		// Bit 1 of bUpdate asks for a redraw.
		game.bUpdate |= 1;
	}

	/** Closes the message; whether one was shown. */
	boolean close() {
		boolean shown = sText != null;
		sText = null;
		return shown;
	}

	void paint(Graphics g) {
		if (sText != null) {
			MainDisp d = game.disp;
			String[] lines = d.splitString(sText, 360, false, 0, true);
			// With nLineH at 22, two lines give h = 74, placed from y 203 on a 480-pixel-high
			// screen.
			int h = lines.length * d.nLineH + 30, y = (MainDisp.decHeight - h) / 2;
			// The box is 400 wide, leaving 20 pixels on each side of the 360-pixel text width; it
			// gets two borders one pixel apart and 7-pixel corner marks.
			d.drawFrame(g, MainDisp.decWidth / 2 - 200, y, 400, h, 0xffe9bd, 24, 24, 1, 7, 2);
			for (int i = 0; i < lines.length; i++) {
				MainDisp.drawDString(lines[i], MainDisp.decWidth / 2, y + 15 + i * d.nLineH, g, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}
}
