/*
 * The tests cover the race: rolls, turns between player 1 and the computer or a second player,
 * stage select, collisions, the end of a race, and the eleven-int save record. Each roll is the
 * fixed value plus 1. The record is stored in the order that set() writes it: player 1 step, X, Y
 * and side; player 2 the same; then stage, currentPlayer and doublePlayer.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RaceTest extends MidletTest {

	static final int KEY_1 = '1', KEY_3 = '3', KEY_POUND = '#';

	@Test
	public void newGameStartsStageOneWithBothOnStepOne() throws Exception {
		openMainMenu();
		GameCanvas.stage = 5;
		GameCanvas.player1Step = 20;
		GameCanvas.player2Step = 9;
		chooseMode(0);
		assertEquals(110, canvas.screen);
		assertEquals(1, GameCanvas.stage);
		assertEquals(1, GameCanvas.player1Step);
		// Stale values from before are reset: a new game always starts at stage 1 with both
		// players on step 1.
		assertEquals(1, GameCanvas.player2Step);
		press(FIRE);
		assertEquals(100, canvas.screen);
	}

	@Test
	public void playerOneRollsAndWalksThenTheComputerPlays() throws Exception {
		newGame();
		fixRandom(0, 2);
		press(KEY_1);
		// Player 1 draws 0 and walks 1 to step 2; the computer draws 2 and walks 3, from step 1 to
		// step 4.
		waitFor(() -> GameCanvas.player2Step == 4);
		assertEquals(2, GameCanvas.player1Step);
		waitForTurn(1);
		assertEquals(100, canvas.screen);
	}

	@Test
	public void twoPlayersSelectAStageAndEachMovesWithTheirKey() throws Exception {
		openMainMenu();
		chooseMode(2);
		press(LEFT);
		// Stage select wraps both ways: LEFT from stage 1 gives 8, and RIGHT from 8 gives 1.
		assertEquals(8, GameCanvas.stage);
		press(RIGHT);
		assertEquals(1, GameCanvas.stage);
		// The first FIRE leaves stage select, and the second leaves the stage screen 110 for the
		// race.
		press(RIGHT, RIGHT, FIRE, FIRE);
		assertEquals(3, GameCanvas.stage);
		assertEquals(100, canvas.screen);
		fixRandom(0, 2);
		// Key '3' does nothing on player 1's turn and draws no value, because player 2 still gets
		// the 2 later.
		press(KEY_3);
		assertEquals(100, canvas.screen);
		press(KEY_1);
		waitForTurn(2);
		assertEquals(2, GameCanvas.player1Step);
		Thread.sleep(1000);
		assertEquals(100, canvas.screen);
		// In two-player mode the second player does not move on its own; after a second of waiting
		// it is still on step 1.
		assertEquals(1, GameCanvas.player2Step);
		press(KEY_3);
		waitForTurn(1);
		assertEquals(4, GameCanvas.player2Step);
	}

	@Test
	public void continueBringsBackTheRaceSavedFromThePauseMenu() throws Exception {
		twoPlayerGame(2);
		fixRandom(3);
		press(KEY_1);
		waitForTurn(2);
		// Drawing 3 gives a roll of 4, so player 1 goes from step 1 to step 5.
		assertEquals(5, GameCanvas.player1Step);
		press(SOFT_RIGHT, UP, FIRE);
		assertEquals(0, canvas.screen);
		// The statics are overwritten before continuing, so the values checked below can only come
		// from the save.
		GameCanvas.stage = 1;
		GameCanvas.player1Step = 1;
		GameCanvas.currentPlayer = 1;
		chooseMode(1);
		assertEquals(110, canvas.screen);
		assertEquals(3, GameCanvas.stage);
		assertEquals(5, GameCanvas.player1Step);
		assertEquals(1, GameCanvas.player2Step);
		assertEquals(2, GameCanvas.currentPlayer);
		assertEquals(2, canvas.playerMode);
	}

	@Test
	public void saveAndLoadKeepAllElevenValuesInOrder() throws Exception {
		openMainMenu();
		int[] values = { 7, 101, 102, 2, 9, 103, 104, 1, 6, 2, 0 };
		set(values);
		canvas.saveProgress();
		assertArrayEquals(values, savedRecord());
		set(new int[11]);
		chooseMode(1);
		assertArrayEquals(values, new int[] { GameCanvas.player1Step, GameCanvas.player1X, GameCanvas.player1Y,
				GameCanvas.player1Side, GameCanvas.player2Step, GameCanvas.player2X, GameCanvas.player2Y,
				GameCanvas.player2Side, GameCanvas.stage, GameCanvas.currentPlayer, canvas.doublePlayer });
		assertEquals('L', GameCanvas.player1Facing);
		// Side 2 loads as facing L and side 1 as facing R, which matches what MoverTest shows for
		// a row change.
		assertEquals('R', GameCanvas.player2Facing);
		// A saved doublePlayer of 0 loads as playerMode 1, whereas the two-player game in the test
		// above gave playerMode 2.
		assertEquals(1, canvas.playerMode);
	}

	private void set(int[] v) {
		GameCanvas.player1Step = v[0];
		GameCanvas.player1X = v[1];
		GameCanvas.player1Y = v[2];
		GameCanvas.player1Side = v[3];
		GameCanvas.player2Step = v[4];
		GameCanvas.player2X = v[5];
		GameCanvas.player2Y = v[6];
		GameCanvas.player2Side = v[7];
		GameCanvas.stage = v[8];
		GameCanvas.currentPlayer = v[9];
		canvas.doublePlayer = v[10];
	}

	@Test
	public void poundDuringTheRaceSavesAndEndsTheMidlet() throws Exception {
		newGame();
		GameCanvas.player1Step = 12;
		press(KEY_POUND);
		waitFor(this::ended);
		assertEquals(12, savedRecord()[0]);
	}

	@Test
	public void tooFewSquaresLeftPassesTheTurn() throws Exception {
		newGame();
		GameCanvas.player1Step = 30;
		fixRandom(2, 0);
		press(KEY_1);
		waitFor(() -> GameCanvas.currentPlayer == 2);
		// Step 30 plus a roll of 3 would be 33, beyond 32, so player 1 stays on step 30. The
		// computer then draws 0.
		assertEquals(30, GameCanvas.player1Step);
	}

	@Test
	public void landingOnTheOtherPlayerSendsTheOneWhoStoodThereFirstBack() throws Exception {
		twoPlayerGame(2);
		fixRandom(0);
		press(KEY_1);
		waitForTurn(2);
		press(KEY_3);
		waitForTurn(1);
		// Every roll is 1. Player 2 lands on player 1 at step 2, and player 1, who was there
		// first, goes back to step 1.
		waitFor(() -> GameCanvas.player1Step == 1);
		assertEquals(2, GameCanvas.player2Step);
		press(KEY_1);
		waitForTurn(2);
		waitFor(() -> GameCanvas.player2Step == 1);
		// The same happens in reverse: player 1 moves back to step 2, and player 2 goes back to
		// step 1.
		assertEquals(2, GameCanvas.player1Step);
	}

	@Test
	public void theComputerOnStepThirtyTwoEndsTheGameAndAKeyRestartsTheStage() throws Exception {
		openMainMenu();
		chooseMode(0);
		// These are set while the stage screen 110 is showing, so the race starts at stage 4 on
		// the computer's turn.
		GameCanvas.stage = 4;
		GameCanvas.player2Step = 29;
		GameCanvas.currentPlayer = 2;
		fixRandom(2);
		press(FIRE);
		// The computer draws 2 and rolls 3, moving from step 29 to step 32, which shows the end
		// screen 1800.
		waitForScreen(1800);
		press(FIRE);
		assertEquals(110, canvas.screen);
		assertEquals(4, GameCanvas.stage);
		assertEquals(1, GameCanvas.player1Step);
		// The same stage 4 restarts with both players back on step 1.
		assertEquals(1, GameCanvas.player2Step);
	}
}
