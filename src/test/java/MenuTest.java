/*
 * The tests walk the start-up screens, loading 1000 and intro 1100, and the main menu 0 with its
 * five items. Item 0 starts a game, 1 toggles sound, 2 opens help 200, 3 opens about 400 and 4
 * exits. The cursor wraps, so UP from item 0 reaches item 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends MidletTest {

	@Test
	public void startShowsLoadingThenIntroAndAKeyOpensTheMainMenu() throws Exception {
		assertEquals(1000, canvas.screen);
		waitForScreen(1100);
		press(SOFT_LEFT);
		assertEquals(0, canvas.screen);
		assertEquals(5, canvas.menuItems.length);
	}

	@Test
	public void mainMenuCursorWrapsAtBothEnds() throws Exception {
		openMainMenu();
		press(UP);
		assertEquals(4, canvas.cursor);
		press(DOWN);
		assertEquals(0, canvas.cursor);
		press(DOWN, DOWN);
		assertEquals(2, canvas.cursor);
	}

	@Test
	public void soundItemTurnsTheMusicOnAndOff() throws Exception {
		openMainMenu();
		// FIRE on item 1 toggles sound, and UP puts the cursor back on item 0 before start.
		press(DOWN, FIRE, UP);
		chooseMode(0);
		press(FIRE);
		waitForScreen(100);
		assertEquals(Player.STARTED, canvas.player.getState());
		// In the pause menu 90, item 1 toggles sound again and item 0 resumes the race 100.
		press(SOFT_RIGHT, DOWN, FIRE, UP, FIRE);
		assertEquals(100, canvas.screen);
		assertFalse(canvas.player.getState() == Player.STARTED);
	}

	@Test
	public void soundOffCreatesNoPlayer() throws Exception {
		newGame();
		// Sound starts off, so a game started without toggling it never creates a Player.
		assertNull(canvas.player);
	}

	@Test
	public void helpHasFourPagesAndGoesBackWhereItWasOpened() throws Exception {
		openMainMenu();
		press(DOWN, DOWN, FIRE);
		assertEquals(200, canvas.screen);
		press(LEFT);
		// Help pages stop at both ends: LEFT on page 1 stays there, and four RIGHT presses stop on
		// page 4.
		assertEquals(1, canvas.helpPage);
		press(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(4, canvas.helpPage);
		press(SOFT_RIGHT);
		assertEquals(0, canvas.screen);
		press(UP, UP);
		chooseMode(0);
		press(FIRE);
		waitForScreen(100);
		press(SOFT_RIGHT, DOWN, DOWN, FIRE);
		assertEquals(200, canvas.screen);
		press(SOFT_RIGHT);
		// Help opened from item 2 of the pause menu returns to the pause menu 90, not to the main
		// menu.
		assertEquals(90, canvas.screen);
	}

	@Test
	public void aboutOpensAndGoesBack() throws Exception {
		openMainMenu();
		press(UP, UP, FIRE);
		assertEquals(400, canvas.screen);
		press(SOFT_RIGHT);
		assertEquals(0, canvas.screen);
	}

	@Test
	public void exitSavesProgressAndEndsTheMidlet() throws Exception {
		openMainMenu();
		GameCanvas.stage = 4;
		press(UP, FIRE);
		waitFor(this::ended);
		assertFalse(canvas.running);
		// Index 8 of the saved record holds the stage.
		assertEquals(4, savedRecord()[8]);
	}
}
