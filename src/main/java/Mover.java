/**
 * Animates one token along a board whose rows hold four squares each, turning at row ends so the
 * path snakes up or down. run walks forward or backward one square every 200 ms, copying position,
 * square and heading into the GameCanvas static fields for player 1 or player 2 after each step.
 * Once the walk ends, the final square and GameCanvas.stage decide whether to set shotReady or
 * hand the turn to the other player. tokenMoving is cleared when the thread finishes.
 */
final class Mover extends Thread {

    int posX;
    int posY;
    /**
     * Steps still to walk; set to zero when the walk stops early at square 0 or 32.
     */
    int remaining;
    int square;
    /**
     * 'm' mirrors each step into the player1 fields and 'w' into the player2 fields; any other
     * value moves the token without publishing it.
     */
    char target;
    int stepY;
    int stepX;
    /**
     * 'R' or 'L'; any other value leaves posX unchanged and is not flipped at row ends.
     */
    char heading;
    char walkMode;

    /**
     * stepWidth is stored as stepX and stepHeight as stepY.
     */
    public Mover(char mode, int x, int y, int rem, int startSquare, char targ, char dir, int stepWidth, int stepHeight) {
        walkMode = mode;
        posX = x;
        posY = y;
        remaining = rem;
        square = startSquare;
        target = targ;
        stepY = stepHeight;
        stepX = stepWidth;
        heading = dir;
    }

    public final void run() {
        // Mode 'd' walks backwards with square decreasing; every other mode walks forwards.
        if (walkMode == 'd')
        {
            // The whole walk finishes before the landing checks, so they see only the final
            // square.
            runReverse();
        } else {
            runForward();

        }
        // Each stage has its own set of squares that set shotReady; any other square passes the turn.
        if (GameCanvas.stage == 1) {
            // For example, at stage 1 a walk ending on square 9 sets shotReady and keeps the
            // current player, while ending on square 10 switches player 1 to 2.
            if (square == 3 || square == 7 || square == 9 || square == 13 || square == 15 || square == 19 || square == 21 || square == 23 || square == 25 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                // Any currentPlayer other than 1 becomes 1.
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 2) {
            if (square == 3 || square == 5 || square == 7 || square == 13 || square == 15 || square == 17 || square == 23 || square == 25 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 3) {
            if (square == 3 || square == 7 || square == 9 || square == 11 || square == 13 || square == 17 || square == 21 || square == 25 || square == 27 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 4) {
            if (square == 3 || square == 5 || square == 7 || square == 13 || square == 15 || square == 17 || square == 19 || square == 23 || square == 25 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 5) {
            if (square == 3 || square == 5 || square == 9 || square == 11 || square == 13 || square == 15 || square == 17 || square == 19 || square == 21 || square == 23 || square == 25 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 6) {
            if (square == 3 || square == 5 || square == 9 || square == 11 || square == 13 || square == 15 || square == 17 || square == 19 || square == 21 || square == 23 || square == 27 || square == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 7) {
            // Stages 7 and 8 use the same squares, and they are the only stages whose set includes
            // 31.
            if (square == 3 || square == 5 || square == 9 || square == 11 || square == 13 || square == 15 || square == 17 || square == 19 || square == 21 || square == 23 || square == 27 || square == 29 || square == 31) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 8) {
            if (square == 3 || square == 5 || square == 9 || square == 11 || square == 13 || square == 15 || square == 17 || square == 19 || square == 21 || square == 23 || square == 27 || square == 29 || square == 31) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        }
        // Runs on every path, so tokenMoving is false even when a shot is granted; a stage outside
        // 1 to 8 neither grants a shot nor passes the turn.
        GameCanvas.tokenMoving = false;
    }
    private void runReverse() {
        // Each pass moves one square and counts remaining down. Example: from square 3 with 5
        // steps the token visits 2, 1 and 0, then stops with two steps unused.
        while (remaining > 0) {
            // Squares 1, 5, 9 and so on are row ends when walking back down. Leaving one moves posY
            // down by stepY and flips the heading instead of moving sideways. For example, leaving
            // square 5 adds stepY and lands on square 4.
            if ((square - 1) % 4 != 0) {
                if (heading == 'R') {
                    posX -= stepX;
                } else if (heading == 'L') {
                    posX += stepX;
                }
            } else {
                posY += stepY;
                if (heading == 'R') {
                    heading = 'L';
                } else if (heading == 'L') {
                    heading = 'R';
                }
            }
            // The row-end test above uses the square being left, so square is decremented only
            // after the move.
            square--;
            // Publishing inside the loop makes the player fields track the token square by square
            // during the walk, not just at its end.
            if (target == 'm') {
                GameCanvas.player1X = posX;
                GameCanvas.player1Y = posY;
                GameCanvas.player1Step = square;
                GameCanvas.player1Facing = heading;
                // Side is 1 for 'R' and 2 for 'L'; any other heading leaves it as it was.
                if (heading == 'R') {
                    GameCanvas.player1Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player1Side = 2;
                }
            } else if (target == 'w') {
                GameCanvas.player2X = posX;
                GameCanvas.player2Y = posY;
                GameCanvas.player2Step = square;
                GameCanvas.player2Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player2Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player2Side = 2;
                }
            }
            


            try {
                // Each square takes 200 ms; an interrupt only cuts this pause short and the walk
                // goes on.
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }



            remaining--;
            // Square 0 ends the walk even if steps remain.
            if (square == 0) //bottom turn reached
            {
                remaining = 0;
                break;
            }
        }
    }

    private void runForward() {
        // A remaining count of zero or less moves nothing, but the landing checks in run still
        // apply to the start square.
        while (remaining > 0) {

            // Squares 4, 8, 12 and so on are row ends. Leaving one subtracts stepY and reverses the
            // heading. For example, leaving square 4 heading 'R' moves up one row and turns to 'L'
            // on square 5.
            if (square % 4 != 0) {
                if (heading == 'R') {
                    posX += stepX;
                } else if (heading == 'L') {
                    posX -= stepX;
                }
            } else {
                posY -= stepY;
                if (heading == 'R') {
                    heading = 'L';
                } else if (heading == 'L') {
                    heading = 'R';
                }
            }
            // square advances after the move, matching the row-end test on the square being left.
            square++;

            if (target == 'm') {
                GameCanvas.player1X = posX;
                GameCanvas.player1Y = posY;
                GameCanvas.player1Step = square;
                GameCanvas.player1Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player1Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player1Side = 2;
                }
            } else if (target == 'w') {
                GameCanvas.player2X = posX;
                GameCanvas.player2Y = posY;
                GameCanvas.player2Step = square;
                GameCanvas.player2Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player2Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player2Side = 2;
                }
            }

            try {
                // Same 200 ms pause per square as the reverse walk.
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }
            remaining--;
            // Square 32 ends the walk even if steps remain.
            if (square == 32) //top turn reached
            {
                // Example: from square 30 heading 'R' with 4 steps, the token moves sideways to 31
                // and then 32, and stops there with 2 steps dropped.
                remaining = 0;
                break;
            }
        }

    }
}
