/*
 * The tests check that the pause menu 90 resumes the screen it was opened from, saves from its
 * last item, and comes up when the canvas is shown again over a play screen. In the pause menu, UP
 * from item 0 wraps to the last item, which saves and returns to the main menu 0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest extends MidletTest {

	@Test
	public void pauseFromTheRaceAndTheClimbResumesAndItsLastItemSavesToTheMainMenu() throws Exception {
		newGame();
		press(SOFT_RIGHT);
		assertEquals(90, canvas.screen);
		press(FIRE);
		assertEquals(100, canvas.screen);
		fixRandom(1);
		press('1');
		waitFor(() -> canvas.screen == 182 && canvas.imagesReady);
		press(FIRE, SOFT_RIGHT);
		assertEquals(90, canvas.screen);
		press(FIRE);
		assertEquals(183, canvas.screen);
		press(SOFT_RIGHT, UP, FIRE);
		assertEquals(0, canvas.screen);
		// A roll of 2 from step 1 left player 1 on step 3, and the save holds that step.
		assertEquals(3, savedRecord()[0]);
	}

	@Test
	public void resumeReopensTheScreenThatPendingScreenNames() throws Exception {
		openMainMenu();
		canvas.running = false;
		// With running cleared, the game loop is given time to stop so it cannot change the screen
		// during the checks below.
		Thread.sleep(300);
		// PendingScreen values 1 to 8 map in order to these screens: 1 reopens the race 100 and 8
		// reopens 125.
		int[] screens = { 100, 182, 183, 184, 185, 110, 120, 125 };
		for (int i = 0; i < screens.length; i++) {
			int pending = i + 1;
			int[] shown = new int[1];
			onEventThread(() -> {
				canvas.pendingScreen = pending;
				canvas.screen = 90;
				canvas.keyPressed(FIRE);
				shown[0] = canvas.screen;
			});
			assertEquals(screens[i], shown[0]);
		}
	}

	void leaveAndComeBack() throws Exception {
		Display display = Display.getDisplay(midlet);
		// Showing a Form and then the canvas again makes the canvas hidden and shown once.
		onEventThread(() -> display.setCurrent(new Form("")));
		onEventThread(() -> display.setCurrent(canvas));
	}

	@Test
	public void comingBackTurnsAPlayScreenIntoThePauseMenuAndKeepsAMenuScreen() throws Exception {
		openMainMenu();
		press(DOWN, DOWN, FIRE);
		leaveAndComeBack();
		assertEquals(200, canvas.screen);
		press(SOFT_RIGHT, UP, UP);
		leaveAndComeBack();
		assertEquals(0, canvas.screen);
		chooseMode(0);
		press(FIRE);
		leaveAndComeBack();
		// The race 100 comes back as the pause menu 90, while help 200 and the main menu 0 stayed
		// as they were.
		assertEquals(90, canvas.screen);
		press(FIRE);
		assertEquals(100, canvas.screen);
		fixRandom(1);
		press('1');
		leaveAndComeBack();
		waitFor(() -> canvas.screen == 182 && canvas.imagesReady);
		press(SOFT_RIGHT, UP, FIRE);
		assertEquals(0, canvas.screen);
		leaveAndComeBack();
		assertEquals(0, canvas.screen);
	}
}
