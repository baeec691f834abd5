/*
 * Each test walks player 1 into the maze screen 185, rewrites the 8 by 9 boardCopy and the
 * monsters, and checks moves, strikes and the ends of a stage. Blocks are written as {row, column,
 * value}. The moves show that the player starts in row 7 and column 0, that a strike with '5'
 * lowers a block by one, and that a cleared block opens the square above.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MazeTest extends MidletTest {

	static final int KEY_5 = '5';

	/** Player 1 rolls 3 from step 29 and the maze opens; a key starts it with no monsters. */
	void enterMaze() throws Exception {
		// Step 29 plus the roll of 3 from fixRandom(2) is 32, the last step.
		GameCanvas.player1Step = 29;
		fixRandom(2);
		press('1');
		waitForScreen(184);
		press(FIRE);
		assertEquals(185, canvas.screen);
	}

	void setBoard(int[][] blocks, boolean monsters) throws Exception {
		// The board is written on the event thread, so no key handler or paint sees it half
		// changed.
		onEventThread(() -> {
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 9; c++) {
					canvas.boardCopy[r][c] = 0;
				}
			}
			for (int[] b : blocks) {
				canvas.boardCopy[b[0]][b[1]] = b[2];
			}
			if (!monsters) {
				for (int[] m : canvas.monsters) {
					// Element 0 of each monster row is set to 0; the tests that pass false then
					// run with no monster.
					m[0] = 0;
				}
			}
		});
	}

	@Test
	public void clearingTheBlocksOfStageEightWinsAndTheEndingReturnsToTheMainMenu() throws Exception {
		newGame();
		GameCanvas.stage = 8;
		enterMaze();
		setBoard(new int[][] { { 6, 1, 1 } }, false);
		press(SOFT_RIGHT);
		assertEquals(90, canvas.screen);
		press(FIRE);
		assertEquals(185, canvas.screen);
		// RIGHT to column 1, then UP is refused under the block at (6,1), then '5' lowers that
		// block from 1 to 0, which leaves no block on the board.
		press(RIGHT, UP, KEY_5);
		assertEquals(0, canvas.boardCopy[6][1]);
		waitForScreen(187);
		press(FIRE);
		assertEquals(40, canvas.screen);
		press(FIRE);
		assertEquals(0, canvas.screen);
		// After the ending, the stage goes back to 1.
		assertEquals(1, GameCanvas.stage);
	}

	@Test
	public void aMonsterOnThePlayerLosesAndAKeyStartsTheNextStage() throws Exception {
		newGame();
		enterMaze();
		onEventThread(() -> {
			canvas.monsters[0][5] = 0;
			canvas.monsters[0][6] = 7;
		});
		waitForScreen(186);
		press(FIRE);
		// In one-player mode a loss still moves on: the next stage screen 110 shows stage 2.
		assertEquals(110, canvas.screen);
		assertEquals(2, GameCanvas.stage);
	}

	@Test
	public void theClockPassingZeroLosesAndTwoPlayersGoBackToStageSelect() throws Exception {
		twoPlayerGame(0);
		enterMaze();
		setBoard(new int[][] { { 0, 8, 1 } }, false);
		onEventThread(() -> {
			canvas.timerMinutes = 0;
			canvas.timerSeconds = 1;
		});
		waitForScreen(186);
		press(FIRE);
		// In two-player mode the loss leads back to the stage select 2100 instead.
		assertEquals(2100, canvas.screen);
	}

	@Test
	public void movesStopAtEdgesBlocksAndTheClosedPartOfRowSevenAndStrikesLowerBlocks() throws Exception {
		newGame();
		enterMaze();
		setBoard(new int[][] { { 6, 3, 2 }, { 6, 2, 5 }, { 0, 8, 1 } }, false);
		press(LEFT, DOWN);
		assertEquals(0, canvas.playerCol);
		assertEquals(7, canvas.playerRow);
		// The five RIGHT presses end on column 3, and UP is refused under the block at (6,3).
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, UP);
		assertEquals(3, canvas.playerCol);
		assertEquals(7, canvas.playerRow);
		press(KEY_5);
		assertEquals(1, canvas.boardCopy[6][3]);
		press(LEFT, UP, KEY_5);
		assertEquals(7, canvas.playerRow);
		// A block of value 5 is not lowered by a strike, and UP stays refused under it.
		assertEquals(5, canvas.boardCopy[6][2]);
		// Striking (6,3) again takes it from 1 to 0, so UP reaches row 6. From column 4, DOWN is
		// then refused because that part of row 7 is closed.
		press(RIGHT, UP, KEY_5, UP, RIGHT, DOWN);
		assertEquals(4, canvas.playerCol);
		assertEquals(6, canvas.playerRow);
	}
}
