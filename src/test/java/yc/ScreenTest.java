/*
 * paint draws the whole game into an 800 x 480 bitmap and returns one pixel, so the tests can
 * check exact colours next to the state that taps and keys change. The cases cover the
 * achievements screen from key 82, the shop from openUI(9), the in-game Dialog, achievement
 * checks, the placeholder images and the lcdui Image factory methods. Colours are masked to RGB,
 * so alpha plays no part in the comparisons.
 */
package yc;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.seltenor.sevn.game.GameActivity;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import sevn.android.api.lcdui.Graphics;
import sevn.android.api.lcdui.Image;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest extends GameCase {
	Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

	/** The colour at (x, y) of the screen as the game paints it now. */
	int paint(int x, int y) {
		// The whole screen is repainted on every call, so a pixel reflects the state after the
		// last key or tap.
		disp.paint(new Graphics(new Canvas(screen)));
		return screen.getPixel(x, y) & 0xffffff;
	}

	@Test
	public void menuKeysOpenAchievementsAndTheBackCornerReturns() {
		keys(82);
		assertTrue(disp.gameUI instanceof UI_Title);
		assertTrue(game.inUI);
		// Status 7 while the UI is open, 4 once back in the world.
		assertEquals(7, game.getSetStatus(0, 0, false));
		tap(700, 420);
		assertNull(disp.gameUI);
		assertFalse(game.inUI);
		assertEquals(4, game.getSetStatus(0, 0, false));
		// (745, 30) is the area that maps to key -6, which opens the achievements again.
		tap(745, 30);
		assertTrue(disp.gameUI instanceof UI_Title);
	}

	@Test
	public void achievementsListScrollsWithArrowsAtTheEndsAndSwitchesToTheShop() {
		keys(82);
		UI_Title t = (UI_Title) disp.gameUI;
		tap(100, 420);
		assertEquals(1, t.nUILayer);
		// At the first entry the point at x 410 has the arrow colour and x 380 does not. After
		// five downs, at the last entry, the two swap, and a sixth down wraps to 0.
		assertEquals(0x3080c0, paint(410, 196));
		assertNotEquals(0x60c0ff, paint(380, 196));
		keys(20, 20, 20, 20, 20);
		assertEquals(5, t.nGoodsSel);
		assertEquals(0x60c0ff, paint(380, 196));
		assertNotEquals(0x3080c0, paint(410, 196));
		keys(20);
		assertEquals(0, t.nGoodsSel);
		keys(4, 82);
		// Leaving with 4, reopening with 82 and tapping (460, 60) switches to the shop.
		tap(460, 60);
		assertTrue(disp.gameUI instanceof UI_SMS);
		keys(4, 82, 22);
		assertTrue(disp.gameUI instanceof UI_SMS);
	}

	@Test
	public void shopRowsSelectByTapInTheirFramesAndASecondTapBuys() {
		game.openUI(9);
		UI_SMS s = (UI_SMS) disp.gameUI;
		assertEquals(0xd0a030, paint(305, 110));
		// A tap inside a row's frame selects it. A tap at (311, 165) on the selected row changes
		// nothing and opens no dialog, while (400, 165) buys: the display pauses and item 4's
		// message shows.
		tap(480, 175);
		assertEquals(1, s.nGoodsSelY);
		assertEquals(0xe06020, paint(305, 165));
		tap(311, 165);
		assertEquals(1, s.nGoodsSelY);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(400, 165);
		assertTrue(disp.bPause);
		String shown = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown.startsWith(GameActivity.message[4][4]));
	}

	@Test
	public void shopSaysWhyItSellsNothing() {
		game.openUI(9);
		UI_SMS s = (UI_SMS) disp.gameUI;
		// Each setting makes one of rows 0 to 3 refuse, and the reason goes to the in-game Dialog
		// rather than an AlertDialog.
		player.nShortData[25] = 0xff;
		XPlayer.nMoney = 99999999;
		GameActivity.isPayForFly = true;
		GameActivity.isPayForHalfPrice = true;
		String[] said = { "等级已经最高", "金钱已达上限", "已经购买飞行", "已经购买打折卡" };
		for (int i = 0; i < said.length; i++) {
			s.nGoodsSelY = (short) i;
			// Key 23 confirms the selected row.
			s.doKey(23, 0, 0);
			assertEquals(said[i], Dialog.getInstance(game).sText);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void dialogStaysUntilTheNextKeyWhichItTakes() {
		// The dialog stays painted, and the first key only closes it: x stays 420 and moves to 428
		// only on the second key.
		Dialog.getInstance(game).alert("测试", null, 2);
		assertEquals(0xffe9bd, paint(202, 216));
		keys(22);
		assertNull(Dialog.getInstance(game).sText);
		assertEquals(420, player.nShortData[0]);
		keys(22);
		assertEquals(428, player.nShortData[0]);
	}

	@Test
	public void achievementIsReachedOnceAndSaidSo() {
		XPlayer.nMoney = 10000;
		// The second check of title 3 adds nothing, and 10000 money reaches title 3 but not 4,
		// giving a TitlePoint of 10.
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		assertEquals(1, game.nTitle[3]);
		assertEquals(0, game.nTitle[4]);
		assertEquals(10, game.TitlePoint);
		assertEquals("达成成就：小有积蓄", Dialog.getInstance(game).sText);
	}

	@Test
	public void placeholderPiecesLoadInColoursAllApart() {
		Set<Integer> colours = new HashSet<>();
		// Each image's colour at (0, 0) is kept; one distinct colour per PIECES entry means no two
		// images look alike.
		for (Image im : disp.img) {
			colours.add(im.getBitmap().getPixel(0, 0));
		}
		assertEquals(MainDisp.PIECES.length, colours.size());
	}

	@Test
	public void imagesComeFromBytesStreamsAssetsRegionsRgbAndMutableOnes() throws Exception {
		byte[] png = activity.getAssets().open("drop0.png").readAllBytes();
		// From a byte array, a stream and an asset path, all three decode to the same pixel.
		Image[] same = { Image.createImage(png, 0, png.length), Image.createImage(new ByteArrayInputStream(png)),
				Image.createImage("/drop0.png") };
		for (Image im : same) {
			assertEquals(0xffffd700, im.getBitmap().getPixel(5, 5));
		}
		Image part = Image.createImage(disp.img[MainDisp.PANEL], 10, 10, 30, 20, 0);
		assertEquals(30, part.getWidth());
		int[] rgb = new int[4];
		// getRGB takes (array, offset, scanlength, x, y, width, height), so a scanlength of 2 lays
		// the 2 x 2 image out row by row.
		Image.createRGBImage(new int[] { 0xff112233, 0, 0, 0 }, 2, 2, true).getRGB(rgb, 0, 2, 0, 0, 2, 2);
		assertEquals(0xff112233, rgb[0]);
		Image m = Image.createImage(20, 20);
		Graphics g = m.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 10, 10);
		// Red fills the top-left 10 x 10, and drop0 is drawn from (10, 10). (15, 5) is untouched
		// and reads white, the colour a new mutable image starts with.
		g.drawImage(same[0], 10, 10, Graphics.TOP | Graphics.LEFT);
		m.getRGB(rgb, 0, 1, 5, 5, 1, 1);
		m.getRGB(rgb, 1, 1, 15, 15, 1, 1);
		m.getRGB(rgb, 2, 1, 15, 5, 1, 1);
		assertEquals(0xffff0000, rgb[0]);
		assertNotEquals(0xffffffff, rgb[1]);
		assertEquals(0xffffffff, rgb[2]);
		m.getGraphics();
		m.getRGB(rgb, 0, 1, 5, 5, 1, 1);
		assertEquals("a second getGraphics keeps what was drawn", 0xffff0000, rgb[0]);
		Image redBlue = Image.createRGBImage(new int[] { 0xffff0000, 0xff0000ff }, 2, 1, true);
		// Transform 5 is MIDP's 90-degree rotation, turning the 2 x 1 red-blue strip into 1 x 2
		// with blue below. Transform 2 mirrors it, putting blue first.
		Image turned = Image.createImage(redBlue, 0, 0, 2, 1, 5);
		assertEquals(2, turned.getHeight());
		assertEquals(0xff0000ff, turned.getBitmap().getPixel(0, 1));
		assertEquals(0xff0000ff, Image.createImage(redBlue, 0, 0, 2, 1, 2).getBitmap().getPixel(0, 0));
	}
}
