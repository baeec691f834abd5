/*
 * Runs Mover.run() on the test thread with no host, then checks the statics it leaves and the
 * token position. Starting at 100,100, a row change ends 42 across and 44 up or down, at 142,56
 * going up and 142,144 going down. Mode '0' and 'u' walk up, 'd' walks down, and the walk stops at
 * step 32 or 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MoverTest {

	@Before
	public void firstStage() {
		GameCanvas.stage = 1;
		GameCanvas.currentPlayer = 1;
		GameCanvas.shotReady = false;
	}

	static Mover walk(char mode, int steps, int fromStep, char heading) {
		Mover m = new Mover(mode, 100, 100, steps, fromStep, 'm', heading, 42, 44);
		m.run();
		return m;
	}

	@Test
	public void aRowEndMovesOneRowAndTurnsTheHeading() {
		Mover up = walk('0', 2, 3, 'R');
		// From step 3, a walk of 2 reaches step 5, which is on the next row, so the heading turns
		// from R to L and side becomes 2.
		assertEquals(5, GameCanvas.player1Step);
		assertEquals(142, up.posX);
		assertEquals(56, up.posY);
		assertEquals('L', GameCanvas.player1Facing);
		assertEquals(2, GameCanvas.player1Side);
		Mover down = walk('d', 2, 6, 'L');
		assertEquals(4, GameCanvas.player1Step);
		assertEquals(142, down.posX);
		assertEquals(144, down.posY);
		assertEquals('R', GameCanvas.player1Facing);
		assertEquals(1, GameCanvas.player1Side);
	}

	@Test
	public void theWalkStopsAtThirtyTwoAndAtZero() {
		walk('u', 5, 30, 'R');
		assertEquals(32, GameCanvas.player1Step);
		walk('d', 5, 2, 'R');
		assertEquals(0, GameCanvas.player1Step);
	}

	@Test
	public void aLandingSquareSetsShotReadyAndAnyOtherPassesTheTurn() {
		walk('0', 1, 2, 'R');
		// Step 3 is a landing square: reaching it sets shotReady and player 1 keeps the turn.
		assertTrue(GameCanvas.shotReady);
		assertEquals(1, GameCanvas.currentPlayer);
		GameCanvas.shotReady = false;
		walk('0', 1, 3, 'R');
		assertFalse(GameCanvas.shotReady);
		// Step 4 is not a landing square, so the turn passes, and the next such walk passes it
		// back to player 1.
		assertEquals(2, GameCanvas.currentPlayer);
		walk('0', 1, 3, 'R');
		assertEquals(1, GameCanvas.currentPlayer);
	}
}
