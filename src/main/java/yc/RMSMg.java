/*
 * Saves and loads MainDisp.nSMSEver as a string under "SMSEver" in GameActivity's "rms"
 * SharedPreferences.
 */
package yc;

import android.content.SharedPreferences;

import com.seltenor.sevn.game.GameActivity;

import java.nio.charset.StandardCharsets;

/** The J2ME record store of the game's settings, kept in Android's preferences here. */
public class RMSMg {
	Games game;

	public RMSMg(Games g) {
		game = g;
	}

	private SharedPreferences store() {
		return GameActivity.getInstance().getSharedPreferences("rms", 0);
	}

	/** Keeps the purchases made, disp.nSMSEver. */
	public void saveSetting() {
		// ISO-8859-1 maps each byte value 0 to 255 to one character and back, so every byte
		// survives the string; commit writes before it returns.
		store().edit().putString("SMSEver", new String(game.disp.nSMSEver, StandardCharsets.ISO_8859_1)).commit();
	}

	void loadSetting() {
		// With nothing kept, the empty default gives no bytes and nSMSEver stays as it was; kept
		// bytes beyond the tenth are ignored.
		byte[] kept = store().getString("SMSEver", "").getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(kept, 0, game.disp.nSMSEver, 0, Math.min(kept.length, game.disp.nSMSEver.length));
	}
}
