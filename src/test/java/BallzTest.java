/*
 * Drives the canvas inside a headless MicroEmulator. start launches the game MIDlet and waits for
 * it to show the canvas. Each test rebuilds the board with swap, presses keys, then checks score,
 * changes, state or the stored hi score.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStoreNotOpenException;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs twoExitPressesQuit last, since it ends the MIDlet that the other tests share.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BallzTest {

	static game g;
	static BallzCanvas c;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game"});
		g = (game) MIDletBridge.getCurrentMIDlet();
		while (!(Display.getDisplay(g).getCurrent() instanceof BallzCanvas)) Thread.sleep(50);
		c = (BallzCanvas) Display.getDisplay(g).getCurrent();
	}

	/** A board with no line, where swapping 2,1 up makes a line of 3 in row 0 (4 with lineOf4). */
	static void swap(int ch, boolean lineOf4, int... keys) {
		// (x + y) % 3 makes neighbours always differ, so no run exists.
		for (int i = 0; i < 49; i++) c.b[i % 7][i / 7] = (i % 7 + i / 7) % 3;
		c.b[0][0] = c.b[1][0] = c.b[2][1] = 3;
		c.b[3][0] = lineOf4 ? 3 : 0;
		// A fixed seed makes the refilled colours the same on every run.
		c.r = new Random(1);
		c.sc = c.screenState = c.cx = 0;
		// From 0, 1, two rights reach 2, 1; FIRE then up moves its 3 into row 0 beside the two 3s
		// there.
		c.cy = 1;
		c.ch = ch;
		for (int k : keys) c.keyPressed(k);
	}

	static final int R = Canvas.KEY_NUM6, F = Canvas.KEY_NUM5, U = Canvas.KEY_NUM2;

	@Test
	public void lineOf3Scores() {
		swap(20, false, R, R, F, U);
		assertNotEquals(3, c.b[2][0]);
		assertEquals(30, c.sc);
		assertEquals(19, c.ch);
	}

	@Test
	public void lineOf4GivesBonus() {
		// Mixes key codes looked up from game actions with keypad codes; both must move and swap
		// the same way.
		int u = c.getKeyCode(Canvas.UP), f = c.getKeyCode(Canvas.FIRE);
		swap(20, true, c.getKeyCode(Canvas.RIGHT), R, f, u);
		// 90 = 40 + 50 bonus; changes are 20 - 1 + 1.
		assertEquals(90, c.sc);
		assertEquals(20, c.ch);
	}

	@Test
	public void gameOverAtLastChange() {
		swap(1, false, R, F, U);
		assertEquals(3, c.screenState);
	}

	@Test
	public void hiScoreStored() throws Exception {
		c.hi = 0;
		swap(20, false, R, R, F, U);
		assertEquals("30", new String(c.recordStore.getRecord(1)));
	}

	@Test
	public void offBoardCostsNothing() {
		swap(20, false, Canvas.KEY_NUM4, F, Canvas.KEY_NUM4);
		assertEquals(20, c.ch);
		// Both moves would leave the board, so 0, 1 keeps its pattern colour 1.
		assertEquals(1, c.b[0][1]);
	}

	@Test(expected = RecordStoreNotOpenException.class)
	public void twoExitPressesQuit() throws Exception {
		Field f = game.class.getDeclaredField("exitCommand");
		f.setAccessible(true);
		g.commandAction((Command) f.get(g), c);
		assertEquals(3, c.screenState);
		assertSame(g, MIDletBridge.getCurrentMIDlet());
		g.commandAction((Command) f.get(g), c);
		assertNotSame(g, MIDletBridge.getCurrentMIDlet());
		// After the MIDlet has quit, the record store must be closed, so this call is expected to
		// throw.
		c.recordStore.getNumRecords();
	}
}
