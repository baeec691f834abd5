/*
 * Runs LoveProject once per test in MicroEmulator's headless host, waits on polled conditions, and
 * feeds key presses through the canvas's handlers on the host's event thread. The tests read
 * GameCanvas's statics and the canvas's fields directly. startMidlet resets the statics that later
 * tests depend on, and stopMidlet waits until every Mover thread has ended, so one test's walk
 * cannot change the next test's state.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts LoveProject in MicroEmulator's headless host for each test, presses keys through the
 * canvas's own handlers on the host's event thread, and reads the game's state.
 */
abstract class MidletTest {

	/**
	 * Arrow, fire and soft keys are given as these negative codes; digit keys and '#' are given as
	 * their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	LoveProject midlet;
	GameCanvas canvas;

	@Before
	public void startMidlet() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// A phone starts each run in a new VM; this one keeps the statics between tests.
		GameCanvas.stage = 1;
		GameCanvas.currentPlayer = 1;
		GameCanvas.shotReady = false;
		GameCanvas.tokenMoving = false;
		// The MIDlet of the previous test may still be current, so the wait below requires a
		// different one.
		final MIDlet previous = MIDletBridge.getCurrentMIDlet();
		// Record stores are kept in memory. The host runs on a daemon thread, so it does not keep
		// the JVM alive after the tests end.
		Thread host = new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "LoveProject" }));
		host.setDaemon(true);
		host.start();
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != previous && MIDletBridge.getCurrentMIDlet() instanceof LoveProject);
		midlet = (LoveProject) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
	}

	@After
	public void stopMidlet() throws Exception {
		canvas.running = false;
		// Mover is a Thread; waiting for all of them to finish keeps a walk still running from
		// changing the statics that the next startMidlet resets.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Mover));
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * The condition is polled every 10 ms for up to 30 s. An exception or failed assertion inside
	 * it ends the wait, and the test, at once.
	 */
	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	void waitForScreen(int screen) throws Exception {
		waitFor(() -> canvas.screen == screen);
	}

	/** Waits until no token walks and the turn is the player's: 1 or 2. */
	void waitForTurn(int player) throws Exception {
		waitFor(() -> GameCanvas.currentPlayer == player && !GameCanvas.tokenMoving);
	}

	/** Runs the task on the host's event thread, after the events and paints queued before it. */
	void onEventThread(Runnable task) throws Exception {
		// A one-element array lets the lambda report completion; the caller polls it until the
		// task has run.
		boolean[] done = new boolean[1];
		Display.getDisplay(midlet).callSerially(() -> {
			task.run();
			done[0] = true;
		});
		waitFor(() -> done[0]);
	}

	/**
	 * Each code gets a press and a release. All of them run in one event-thread task, so nothing
	 * else runs between the keys of one call.
	 */
	void press(int... codes) throws Exception {
		onEventThread(() -> {
			for (int code : codes) {
				canvas.keyPressed(code);
				canvas.keyReleased(code);
			}
		});
	}

	/** The die and the other random choices take these values of nextInt in turn. */
	void fixRandom(int... values) {
		// Only nextInt() is replaced, and the values repeat in a cycle: fixRandom(0, 2) gives 0,
		// 2, 0, 2 and so on. The tests show that a value n gives a die roll of n + 1.
		canvas.random = new Random() {
			int next;

			public int nextInt() {
				return values[next++ % values.length];
			}
		};
	}

	void openMainMenu() throws Exception {
		waitForScreen(1100);
		press(FIRE);
		waitForScreen(0);
	}

	/** From the main menu: start, the continue menu's item (0 new, 1 continue, 2 two-player), fire. */
	void chooseMode(int item) throws Exception {
		press(FIRE);
		for (int i = 0; i < item; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** A new one-player game on the race screen. */
	void newGame() throws Exception {
		openMainMenu();
		chooseMode(0);
		// A new game first shows the stage screen 110; FIRE on it opens the race 100.
		waitForScreen(110);
		press(FIRE);
		waitForScreen(100);
	}

	/** A two-player game on the race screen of the stage reached by pressing right from stage 1. */
	void twoPlayerGame(int rightPresses) throws Exception {
		openMainMenu();
		chooseMode(2);
		// On the stage select 2100, RIGHT moves to the next stage and wraps from 8 to 1.
		waitForScreen(2100);
		for (int i = 0; i < rightPresses; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitForScreen(110);
		press(FIRE);
		waitForScreen(100);
	}

	/** The eleven ints of record 1 of the save store. */
	static int[] savedRecord() throws Exception {
		// The store is opened without creating it, so this throws if nothing has been saved yet.
		// The ints are read in the order that RaceTest.set writes them.
		RecordStore store = RecordStore.openRecordStore("LoveSaveSetting", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		int[] values = new int[11];
		for (int i = 0; i < 11; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}
}
