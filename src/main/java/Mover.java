/**
 * Walks one player token square by square, one step per 200 ms, and writes each new position into
 * the GameCanvas statics. Target 'm' updates player1 and 'w' updates player2; any other target
 * moves without publishing anything.
 */
final class Mover extends Thread {

    int posX;
    int posY;
    int remaining;
    int tick;
    char target;
    int stepY;
    int stepX;
    char heading;
    char speedMode;

    public Mover(char speed, int x, int y, int rem, int startTick, char targ, char dir, int stepWidth, int stepHeight) {
        speedMode = speed;
        posX = x;
        posY = y;
        remaining = rem;
        tick = startTick;
        target = targ;
        stepY = stepHeight;
        stepX = stepWidth;
        heading = dir;
    }

    public final void run() {
        // Mode 'd' walks backwards with tick decreasing; every other mode walks forwards.
        if (speedMode == 'd')
        {
            runReverse();
        } else {
            runForward();

        }
        // Each stage has its own set of squares that set shotReady; any other square passes the turn.
        if (GameCanvas.stage == 1) {
            if (tick == 3 || tick == 7 || tick == 9 || tick == 13 || tick == 15 || tick == 19 || tick == 21 || tick == 23 || tick == 25 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                // Passes the turn: 1 becomes 2, and any other value becomes 1.
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 2) {
            if (tick == 3 || tick == 5 || tick == 7 || tick == 13 || tick == 15 || tick == 17 || tick == 23 || tick == 25 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 3) {
            if (tick == 3 || tick == 7 || tick == 9 || tick == 11 || tick == 13 || tick == 17 || tick == 21 || tick == 25 || tick == 27 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 4) {
            if (tick == 3 || tick == 5 || tick == 7 || tick == 13 || tick == 15 || tick == 17 || tick == 19 || tick == 23 || tick == 25 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 5) {
            if (tick == 3 || tick == 5 || tick == 9 || tick == 11 || tick == 13 || tick == 15 || tick == 17 || tick == 19 || tick == 21 || tick == 23 || tick == 25 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 6) {
            if (tick == 3 || tick == 5 || tick == 9 || tick == 11 || tick == 13 || tick == 15 || tick == 17 || tick == 19 || tick == 21 || tick == 23 || tick == 27 || tick == 29) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 7) {
            if (tick == 3 || tick == 5 || tick == 9 || tick == 11 || tick == 13 || tick == 15 || tick == 17 || tick == 19 || tick == 21 || tick == 23 || tick == 27 || tick == 29 || tick == 31) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        } else if (GameCanvas.stage == 8) {
            if (tick == 3 || tick == 5 || tick == 9 || tick == 11 || tick == 13 || tick == 15 || tick == 17 || tick == 19 || tick == 21 || tick == 23 || tick == 27 || tick == 29 || tick == 31) {
                GameCanvas.shotReady = true;
            } else {
                GameCanvas.tokenMoving = false;
                GameCanvas.currentPlayer = GameCanvas.currentPlayer==1?2:1;
            }
        }
        // Cleared on every path, including after shotReady is set and when stage lies outside 1 to
        // 8.
        GameCanvas.tokenMoving = false;
    }
    private void runReverse() {
        while (remaining > 0) {
            // Ticks 1, 5, 9 and so on are row ends when walking back down. Leaving one moves posY
            // down by stepY and flips the heading instead of moving sideways. For example, leaving
            // tick 5 adds stepY and lands on tick 4.
            if ((tick - 1) % 4 != 0) {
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
            tick--;
            // Published before the sleep, so the canvas shows the new square during the pause. A
            // heading other than 'R' or 'L' leaves Side unchanged.
            if (target == 'm') {
                GameCanvas.player1X = posX;
                GameCanvas.player1Y = posY;
                GameCanvas.player1Step = tick;
                GameCanvas.player1Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player1Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player1Side = 2;
                }
            } else if (target == 'w') {
                GameCanvas.player2X = posX;
                GameCanvas.player2Y = posY;
                GameCanvas.player2Step = tick;
                GameCanvas.player2Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player2Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player2Side = 2;
                }
            }
            


            try {
                Thread.sleep(200L);
            } catch (Exception ignored) {
            }



            remaining--;
            // Tick 0 ends the walk even if steps remain.
            if (tick == 0) //bottom turn reached
            {
                remaining = 0;
                break;
            }
        }
    }

    private void runForward() {
        // A remaining count of zero or less moves nothing, but the landing checks in run still
        // apply to the start tick.
        while (remaining > 0) {

            // Ticks 4, 8, 12 and so on are row ends. Leaving one subtracts stepY and reverses the
            // heading. For example, leaving tick 4 heading 'R' moves up one row and turns to 'L'
            // on tick 5.
            if (tick % 4 != 0) {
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
            tick++;

            if (target == 'm') {
                GameCanvas.player1X = posX;
                GameCanvas.player1Y = posY;
                GameCanvas.player1Step = tick;
                GameCanvas.player1Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player1Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player1Side = 2;
                }
            } else if (target == 'w') {
                GameCanvas.player2X = posX;
                GameCanvas.player2Y = posY;
                GameCanvas.player2Step = tick;
                GameCanvas.player2Facing = heading;
                if (heading == 'R') {
                    GameCanvas.player2Side = 1;
                } else if (heading == 'L') {
                    GameCanvas.player2Side = 2;
                }
            }

            try {
                if (speedMode == 'u') {
                    Thread.sleep(200L);
                }
                else {
                    Thread.sleep(200L);
                }
            } catch (Exception ignored) {
            }
            remaining--;
            // Tick 32 ends the walk even if steps remain.
            if (tick == 32) //top turn reached
            {
                remaining = 0;
                break;
            }
        }

    }
}
