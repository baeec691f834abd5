/*
 * Each test rolls a fixed die onto a special square, opens its climb screen, steers the climber
 * and then checks the step each player ends on. With fixRandom(1) every roll is 2, so player 1
 * goes from step 1 to step 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ClimbTest extends MidletTest {

	/**
	 * These are character codes passed to keyPressed unchanged: '1' is player 1's roll key and '3'
	 * is player 2's.
	 */
	static final int KEY_1 = '1', KEY_3 = '3';

	/** Walks left along the bottom floor, each press 6 px from the start at the right end. */
	void walkLeft(int presses) throws Exception {
		for (int i = 0; i < presses; i++) {
			press(LEFT);
		}
	}

	/** Rolls with the key and opens the climb screen of the special square landed on. */
	void landOnSquare(int key) throws Exception {
		press(key);
		// FIRE is pressed only once the climb intro 182 is showing and imagesReady is set; that
		// press must lead to the climb screen 183.
		waitFor(() -> canvas.screen == 182 && canvas.imagesReady);
		press(FIRE);
		assertEquals(183, canvas.screen);
	}

	@Test
	public void reachingTheTopAppliesAPositiveOffsetAndTheComputerGetsItsOffsetDirectly() throws Exception {
		newGame();
		fixRandom(1);
		landOnSquare(KEY_1);
		assertEquals(1, GameCanvas.currentPlayer);
		walkLeft(3);
		for (int i = 0; i < 60; i++) {
			press(UP);
		}
		waitFor(() -> GameCanvas.player1Step == 4);
		// The assertion inside the condition fails the test as soon as the computer's move shows
		// the climb intro 182 before its step reaches 4.
		waitFor(() -> {
			assertNotEquals(182, canvas.screen);
			return GameCanvas.player2Step == 4;
		});
	}

	@Test
	public void aBallHitAppliesANegativeOffsetAndDiscardsAPositiveOne() throws Exception {
		twoPlayerGame(1);
		fixRandom(1);
		landOnSquare(KEY_1);
		walkLeft(23);
		waitFor(() -> canvas.screen == 100 && GameCanvas.currentPlayer == 2 && !GameCanvas.tokenMoving);
		assertEquals(1, GameCanvas.player1Step);
		fixRandom(3);
		landOnSquare(KEY_3);
		walkLeft(18);
		waitFor(() -> canvas.screen == 100 && GameCanvas.currentPlayer == 1);
		assertEquals(5, GameCanvas.player2Step);
	}
}
