/*
 * Keeps a MainDisp in a static field that any code can reach.
 */
package yc;

/** The J2ME MIDlet's place: it holds the display that runs the game. */
public class MainMIDlet {
	public static MainDisp disp;
}
