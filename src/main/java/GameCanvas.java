/*
 * Runs a two-token race board game and two minigames on a full-screen canvas, all driven by the
 * integer field screen. keyPressed moves between screens on input, run ticks every 100 ms to
 * advance timed screens and repaint, and paint hands each screen to a draw method. Several draw
 * methods also change screen, start Mover objects or load images, so painting is part of the
 * control flow. loadScreenImages must be called after screen is set to the screen being entered,
 * because it first frees images keyed on that same value. Turn, token and stage state live in
 * static fields, and progress persists as eleven ints in record 1 of a record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

final class GameCanvas extends FullCanvas implements Runnable {

	/**
	 * Single MIDI player; restartMusic closes and replaces it, while stopMusic only stops it.
	 */
	Player player = null;
	/**
	 * Starts false, so the constructor never loads music; item 1 on the main or pause menu flips
	 * it, and drawing appends the on or off suffix to that item.
	 */
	private boolean musicOn = false;

	//菜单
	public String[] menuItems = { "开始游戏", "声音：", "游戏帮助", "游戏关于","退出游戏" };
	/**
	 * Drawn one per row, 20 px apart from y 40, on both about screens 92 and 400.
	 */
	private String[] aboutItems = { "示例工作室独家发行","www.studio.example","客服电话","(000)12345678","客服邮箱","service@studio.example" };
	/**
	 * Shown on screen 90; item 1 gets an on or off suffix at draw time, and the others are drawn
	 * as they are.
	 */
	public String[] pauseItems = { "返回游戏", "声音：", "游戏帮助", "游戏关于", "回主菜单" }; 

	/**
	 * Codes 1 to 8 resume screens 100, 182, 183, 184, 185, 110, 120 and 125 from the pause menu;
	 * set when a game screen opens the pause menu or is hidden.
	 */
	public int pendingScreen; // 从暂停菜单返回时要打开的界面
	/**
	 * Non-game screen recorded by hideNotify as a code from 1 to 12 and restored by showNotify; 0
	 * means nothing is recorded.
	 */
	public int savedScreen;// 在离开游戏时的界面
	/**
	 * 1 when two people share the device, and only then may key 3 roll for player 2 on screen 100.
	 * Set to 1 by stage select, 0 when a game is started from the main menu, and saved with
	 * progress.
	 */
	public int doublePlayer;
	public LoveProject midlet;
	/**
	 * Down and up wrap it between 0 and 4, and hideNotify resets it to 0.
	 */
	public int menuIndex = 0; // 菜单选中条目：0 返回游戏，1 音乐开关，2 游戏帮助，3 游戏关于，4 回主菜单

	Image gameOverImage;
	Image endingImage;
	Random random;

	// 存储相关
	RecordStore recordStore;
	/**
	 * Per-stage tables read as [stage - 1][step / 2 - 1], so squares 2 and 3 share entry 0 and
	 * square 31 uses entry 14; square 1 has no entry.
	 */
	LevelData levelData = new LevelData();

	// 线程运行标志与当前界面
	boolean running = true;
	/**
	 * Screen codes: 0 main menu, 40 endingImage, 90 pause menu, 92 about from pause, 100 race
	 * board, 110 stage banner, 120 roll result, 125 roll animation, 130 square effect, 140 roll
	 * move, 150 effect move, 182 and 183 lane minigame, 184 and 185 block minigame with 186 lost
	 * and 187 cleared, 200 help, 400 about, 500 text game over, 1000 logo, 1100 intro, 1800
	 * gameOverImage, 2000 mode select, 2100 stage select.
	 */
	int screen;
	/**
	 * Main menu choice 0 to 4; it keeps its value after the menu is left, and the help screen
	 * reads cursor == 2 to decide whether back returns to the main menu.
	 */
	int cursor = 0;

	// 图片引用
	Image introImage;
	Image backgroundImage;
	Image arrowImage;
	Image[] motionImages;
	Image mabImage;
	Image mabFrameImage;
	Image[] ballBackImages;
	Image[] leftPoseImages;
	Image[] rightPoseImages;
	Image[] ballLineImages;
	Image[] catchImages;
	Image[] pressPoseImages;
	Image ballImage;
	Image[] lineImages;
	Image cannonImage;
	Image floorImage;
	Image[] overImages;
	Image dicImage;
	Image[] dicImages;
	Image stageImage;
	Image stageImage2;
	Image[] bgJianImages;

	// 屏幕尺寸
	int screenWidth, screenHeight;
	int centerX, centerY;

	/**
	 * Current stage 1 to 8; clearing stage 8 in one-player play makes it 9 and shows screen 40.
	 */
	static int stage = 1;

	/**
	 * Token 1 pixel position and square number 1 to 32; Side 1 means facing 'R', and only Side is
	 * saved, so Facing is rebuilt from it on load.
	 */
	static int player1X, player1Y;
	static int player1Step;
	static int player1Side = 1;
	static char player1Facing = 'R';
	/**
	 * Token 2 state, laid out the same way as token 1.
	 */
	static int player2X, player2Y;
	static int player2Step;
	static int player2Side = 1;
	static char player2Facing = 'R';

	char[] keyBuffer = new char[2];
	/**
	 * Shared tick counter: the logo screen counts it to 31 before the intro, drawLoading swaps
	 * logos at 10, and the block minigame uses it for animation and its one-second timer.
	 */
	int frameCounter;
	Image manStandImage;
	Image womanStandImage;
	Image pressAnyKeyImage;
	Image stageBgImage;
	Image keyImage;
	Image bgImage2;
	Image bgImage3;
	Image bgImage4;
	Image bgImage5;
	Image bgImage6;
	Image bgImage7;
	/**
	 * Square size in pixels handed to every Mover.
	 */
	int squareWidth;
	int squareHeight;
	/**
	 * Set when screen 125 ends, so drawDicPhase draws a new random value exactly once on screen
	 * 120.
	 */
	boolean needDicLoad;
	/**
	 * Flipped on every run tick on screens 110, 182, 184 and 1100, which gives prompts a 200 ms
	 * blink cycle.
	 */
	boolean blinkOn;
	/**
	 * On screen 125 it counts animation frames 1 to 4; on 120 it holds the random result 0 to 4,
	 * and tokens move dicIndex + 1 squares.
	 */
	int dicIndex = 0;
	/**
	 * Whose turn it is, 1 or 2; in modes 0 and 1, player 2 is played by run.
	 */
	static int currentPlayer = 1;
	/**
	 * True while a token is in motion; set here before each Mover starts, cleared on screens 130
	 * and 150, and checked before rolls and before a shared square sends a token home.
	 */
	static boolean tokenMoving = false;
	/**
	 * Read by drawGameField to choose which token a shared square sends home and whether to open
	 * screen 130; this class only ever clears it.
	 */
	static boolean shotReady = false;
	/**
	 * Set when help is opened from the pause menu, so the back key on help returns there.
	 */
	public boolean resumeAvailable = false;
	/**
	 * Set when a game screen is hidden, so showNotify sends the player to the pause menu once.
	 */
	public boolean wasHidden = false;
	/**
	 * Square effect from levelData.motions; 0 does not open screen 130, and drawMotion draws ids
	 * 100 to 1400 in steps of 100.
	 */
	int motionId;
	/**
	 * Square offset from levelData.offsets: positive moves the token up that many squares,
	 * negative moves it down, and 0 passes the turn. The lane minigame can cancel it to 0.
	 */
	int shotPower;
	/**
	 * Anchor for the whose-turn icon, which is drawn at turnIconX - 27, turnIconY + 36.
	 */
	int turnIconX;
	int turnIconY;
	/**
	 * Vertical shift added to the board and tokens: 0 while the current token is on squares 1 to
	 * 16 and 176 on squares 17 to 31.
	 */
	int scrollOffset = 0;
	int finishDelay;
	/**
	 * Mode chosen on screen 2000: 0 starts at stage 1, 1 loads the save, and 2 goes to stage
	 * select for two players; loading a two-player save turns 1 into 2.
	 */
	int playerMode = 0;
	/**
	 * Guards painting of screens 110, 150 and 182 until loadScreenImages has run for them; it is
	 * set true even when a load failed.
	 */
	boolean imagesReady = false;

	// 接球小游戏
	public int cannonX;
	/**
	 * Twenty ball slots of [active flag, x, y]; a slot whose flag is 0 is free for spawnBullet.
	 */
	public int[][] bullets;
	/**
	 * 0 while the cannon waits and 1 while it travels to spawnLane; spawnBullet returns 0, so the
	 * cannon goes back to waiting after one ball.
	 */
	public int spawnState;
	public int spawnLane;
	/**
	 * Top-left of the 176x208 play area centred on the canvas; on a 240x320 canvas this is (32,
	 * 56).
	 */
	public int boardX;
	public int boardY;
	/**
	 * Lane centres 30 px apart relative to boardX; lane 2 at 88 is the middle, where the cannon
	 * starts.
	 */
	public int[] laneXs = { 28, 58, 88, 118, 148 };
	/**
	 * In the lane minigame 1 means playing and 0 means hit by a ball; the block minigame reuses it
	 * as the count of face icons, set to 2.
	 */
	public int shooterState;
	/**
	 * Lane 0 to 4 the player is on, or -1 while walking along the top or bottom rail.
	 */
	public int shooterLane;
	public int tickCount;
	/**
	 * Player foot position; x snaps to boardX + laneXs[lane] on a lane, and y runs between topY
	 * and bottomY.
	 */
	public int shooterPixelX;
	public int shooterPixelY;
	/**
	 * bottomY is the bottom rail at boardY + 204 and topY the top rail at boardY + 37, both set
	 * when the minigame starts.
	 */
	public int bottomY;
	public int topY;
	/**
	 * 2 starts the top-right animation in drawMinigame, which sets it back to 0 on its fourth
	 * frame.
	 */
	public int hitPhase;
	public int centerFlag;
	/**
	 * Frame number for the hit and top-right animations; it advances when tickCount % 5 == 4, once
	 * every 500 ms.
	 */
	public int animFrame;
	/**
	 * Set to 1 by the top-right animation; only then does reaching the bottom-left corner end the
	 * minigame from the down key.
	 */
	public int canFire;
	/**
	 * Slot of the ball that hit the player, drawn over the player during the hit animation.
	 */
	public int hitIndex;
	public int paused;
	/**
	 * 0 standing, 1 walking left, 2 walking right, 3 on a rail, 4 on a lane, where aimDirection
	 * picks the image.
	 */
	public int shooterPose;
	/**
	 * Lane image choice: 0 still, 1 after a left press, 2 after a right press, 3 after up or down.
	 */
	public int aimDirection;
	/**
	 * Same values as screenWidth and screenHeight, read once in the constructor.
	 */
	public int canvasWidth;
	public int canvasHeight;
	int helpPage = 1; // 帮助页码 1~4
	/**
	 * Counts run ticks on screen 125; the roll result appears when it reaches 7.
	 */
	int tickDelay = 1;

	// 迷宫小游戏：倒计时（分:十秒:秒）与方块
	public int timerMinutes;
	public int timerTenSeconds;
	public int timerSeconds;
	/**
	 * Board of 8 rows by 9 columns; initScreenState fills rows 0 to 6 with 0 to 4, and row 7, the
	 * start row, is never written so it stays 0.
	 */
	public int[][] boardState = new int[8][9];
	/**
	 * Working copy that strikes wear down and that drawBlocks, tryMove and checkWin read, so
	 * boardState keeps the dealt layout.
	 */
	public int[][] boardCopy = new int[8][9];

	/**
	 * Set to 1 on screen 184, so levelCount + 1 = 2 monsters are copied from monsterInit.
	 */
	int levelCount;

	/**
	 * Per monster: [type, horizontal flag, x offset, vertical flag, y offset, column, row]. Type 0
	 * is inactive; flag 0 heads toward higher column or row and 1 toward lower; the offsets are
	 * the 0 to 9 px slide between cells.
	 */
	public int[][] monsters = {
		{0, 0, 0, 0, 0, -1, -1},
		{0, 0, 0, 0, 0, -1, -1},
		{0, 0, 0, 0, 0, -1, -1},
		{0, 0, 0, 0, 0, -1, -1}
	};

	/**
	 * Start values copied into monsters; all four rows are type 3, placed at column and row (0,0),
	 * (8,0), (8,7) and (4,4).
	 */
	public int[][] monsterInit = {
		{3, 0, 0, 0, 0, 0, 0},
		{3, 0, 0, 0, 0, 8, 0},
		{3, 0, 0, 0, 0, 8, 7},
		{3, 0, 0, 0, 0, 4, 4}
	};

	/**
	 * Advances on every other run tick on screen 185; frameTick % 4 is each monster's slide step
	 * and sprite frame.
	 */
	public int frameTick;
	/**
	 * Player cell in the block minigame: column 0 to 8 and row 0 to 7, starting at column 0 of row
	 * 7.
	 */
	public int playerCol;
	public int playerRow;
	/**
	 * 0 down, 1 up, 2 right, 3 left, matching tryMove's direction codes.
	 */
	public int playerDir;
	/**
	 * 1 while a strike key is held; keyReleased sets it back to 0, and a strike off the grid
	 * clears it at once.
	 */
	public int strikePose;

	public Image boardImage;
	public Image[] blockImages = null;
	public Image[] digitImages = null;
	public Image manBackStrike;
	public Image manFrontStrike;
	public Image manRightStrike;
	public Image manLeftStrike;
	public Image manFront;
	public Image[] manFaceImages = null;
	public Image manRight;
	public Image manLeft;
	public Image[] monsterImages = null;
	public Image[] logoImages = null;
	/**
	 * Set to 1 once the intro images are loaded; paint skips screen 1100 until then.
	 */
	public int introShown = 0;

	/**
	 * Computes the layout from the canvas size: on 240x320, boardX is 32 and boardY 56, and both
	 * tokens start at centerX - 71, centerY + 65, here (49, 225). Starts on logo screen 1000 and
	 * makes sure the save record exists.
	 */
	public GameCanvas(LoveProject midlet) {
		this.midlet = midlet;
		// 初始化屏幕与布局
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		boardX = (canvasWidth - 176) / 2;
		boardY = (canvasHeight - 208) / 2;
		keyBuffer[0] = 'D';
		squareWidth = 42;
		squareHeight = 44;

		player1X=centerX-85+14;
		player1Y=centerY+90-25;
		player1Step=1;

		player2X=centerX-85+14;
		player2Y=centerY+90-25;
		player2Step = 1;

		turnIconX=centerX-56+11;
		turnIconY=centerY+65-12;
		// 初始化随机与默认界面
		random = new Random();
		// paint loads the logos for this screen, and run moves on to the intro after about 3
		// seconds.
		screen = 1000;
		// 按开关加载音乐，并初始化存档
		if (musicOn) {
			loadMusic("/res/background.mid");
		}
		// Creates the save record on the first run so that loadProgress and saveProgress can use
		// record 1.
		initRecordStore();
	}


	/**
	 * The unsigned shift clears the sign bit so the modulo is never negative: randomInt(0, 4)
	 * takes n % 5 + 0, giving 0 to 4.
	 */
	private int randomInt(int min, int max) {
		return (random.nextInt() >>> 1) % (max - min + 1) + min;
	}

	/**
	 * Resets minigame state for the screen just entered, so callers set screen first; only 184 and
	 * 185 do any work.
	 */
	private void initScreenState() {
		switch (screen) {
		case 40:
			return;
		case 184:
			levelCount = 1;
			shooterState = 2;
			timerMinutes = 1;
			timerTenSeconds = 0;
			timerSeconds = 0;

			// Blocks get values 0 to 4, and each strike lowers a block by one, so a value-4 block
			// takes four hits to clear.
			for (int r = 0; r < 7; r++) {
				for (int c = 0; c < 9; c++) {
					boardState[r][c] = randomInt(0, 4);
				}
			}
			// All 8 rows are copied, so a replay starts from the dealt layout rather than the
			// struck one.
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 9; c++) {
					boardCopy[r][c] = boardState[r][c];
				}
			}
			// Only the first two monster rows are reset; rows 2 and 3 keep their initial type 0
			// and are neither drawn nor moved.
			for (int i = 0; i < levelCount + 1; i++) {
				for (int j = 0; j < 7; j++) {
					monsters[i][j] = monsterInit[i][j];
				}
			}
			break;
		case 185:
			// Puts the player at the bottom-left cell facing down and resets the animation
			// counters; the board dealt on 184 is kept.
			frameCounter = 0;
			frameTick = 1;
			playerCol = 0;
			playerRow = 7;
			playerDir = 0;
			break;
		case 1800:
			return;
		default:
			break;
		}
	}

	
	/**
	 * If the resource cannot be opened or played, player keeps its previous value; both failures
	 * are only logged.
	 */
	private void loadMusic(String path) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
		} catch (IOException e) {
			System.out.println("x1");
			e.printStackTrace();
		} catch (MediaException e) {
			System.out.println("x2");
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while music is off. Otherwise the old player is stopped, closed and dropped
	 * before a new one is created, and loop count -1 repeats the tune forever.
	 */
	private void restartMusic() {
		if (!musicOn) {
			return;
		}
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.close();
			player = null;
			System.gc();
		}
		loadMusic("/res/background.mid");
		try {
			player.realize();
			player.prefetch();
			player.setLoopCount(-1); // 设置为永远循环播放
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops without closing, so the player keeps its resources until restartMusic replaces it.
	 */
	final void stopMusic() {
		try
		{
			if (player!= null) {
				player.stop();
			}
		}
		catch(MediaException e)
		{
			System.out.println("x2");
			e.printStackTrace();
		}
	}

	/**
	 * Frees the images the new screen does not need, then loads that screen's set. Screens 40 and
	 * 1800 load nothing, and a failed load is logged and leaves the rest of that set unloaded.
	 */
	private void loadScreenImages() {
		// Release is keyed on the screen being entered, not on the one being left.
		releaseScreenImages();
		switch (screen) {
		case 0:
			 try {
				 bgJianImages = new Image[2];
				 for (int i = 0; i < bgJianImages.length; i++) {
					 bgJianImages[i] = Image.createImage("/image/bg_jian" + i + ".png");
				 }
				 backgroundImage = Image.createImage("/image/game_bg_1.png");
				 arrowImage = Image.createImage("/image/ba.png");
				 bgImage2 = Image.createImage("/image/game_bg_2.png");
				 bgImage3 = Image.createImage("/image/game_bg_3.png");
				 bgImage4 = Image.createImage("/image/game_bg_4.png");
				 bgImage5 = Image.createImage("/image/game_bg_5.png");
				 bgImage6 = Image.createImage("/image/game_bg_6.png");
				 bgImage7 = Image.createImage("/image/game_bg_7.png");
				 keyImage = Image.createImage("/image/key.png");
			 } catch (Exception e) {
				 System.out.println("load:MENU_MOD" + e.getMessage());
			 }
			 break;

		case 40:
			 return;

		// Stage banner and board images; stage 3 loads bg2.png, so stage must be 1 to 8 here.
		case 110:
			 try {
				 if (dicImages == null) {
					 dicImages = new Image[5];
				 }
				 stageBgImage = Image.createImage("/image/bg" + (stage - 1) + ".png");
				 // Two-player mode shows one blinking prompt instead of the two-part stage banner.
				 if (playerMode == 2) {
					 stageImage = Image.createImage("/image/pressanykey.png");
				 } else {
					 stageImage = Image.createImage("/image/stage00.png");
					 stageImage2 = Image.createImage("/image/stage01.png");
				 }
				 // Slots 0 to 3 get Dic11 to Dic14 and slot 4 gets Dic5; drawDicScreen shows slots
				 // 1 to 4.
				 for (int i = 0; i < 4; i++) {
					 dicImages[i] = Image.createImage("/image/Dic1" + (i + 1) + ".png");
				 }
				 dicImages[4] = Image.createImage("/image/Dic5.png");
				 manStandImage = Image.createImage("/image/man_st.png");
				 womanStandImage = Image.createImage("/image/woman_st.png");
				 // Fifteen effect images; index 0 is the base that several effects draw under an
				 // overlay.
				 motionImages = new Image[15];
				 motionImages[0] = Image.createImage("/image/motion.png");
				 for (int i = 1; i < 15; i++) {
					 motionImages[i] = Image.createImage("/image/motion" + i + ".png");
				 }
			 } catch (Exception e) {
				 System.out.println("load:" + e.getMessage());
			 }
			 imagesReady = true;
			 break;

		// Arrays are allocated once and reused, so a reload only replaces their contents.
		case 182:
			 try {
				 if (ballBackImages == null) {
					 ballBackImages = new Image[2];
				 }
				 if (ballLineImages == null) {
					 ballLineImages = new Image[2];
				 }
				 if (lineImages == null) {
					 lineImages = new Image[3];
				 }
				 if (catchImages == null) {
					 catchImages = new Image[2];
				 }
				 if (pressPoseImages == null) {
					 pressPoseImages = new Image[2];
				 }
				 if (leftPoseImages == null) {
					 leftPoseImages = new Image[3];
				 }
				 if (rightPoseImages == null) {
					 rightPoseImages = new Image[3];
				 }
				 if (overImages == null) {
					 overImages = new Image[3];
				 }

				 pressAnyKeyImage = Image.createImage("/image/pressanykey.png");
				 ballImage = Image.createImage("/image/ball.png");
				 floorImage = Image.createImage("/image/floor.png");
				 cannonImage = Image.createImage("/image/cannon0.png");

				 // Player 1 gets the ch_ sprite set and player 2 the ch_w_ set; both share the
				 // lane, ball, floor and cannon images.
				 if (currentPlayer == 1) {
					 for (int i = 0; i < 2; i++) {
						 ballBackImages[i] = Image.createImage("/image/ch_b" + i + ".png");
						 ballLineImages[i] = Image.createImage("/image/ch_line" + i + ".png");
						 lineImages[i] = Image.createImage("/image/line" + i + ".png");
						 catchImages[i] = Image.createImage("/image/ch_catch" + i + ".png");
						 pressPoseImages[i] = Image.createImage("/image/ch_p" + i + ".png");
					 }
					 lineImages[2] = Image.createImage("/image/line2.png");
					 for (int i = 0; i < 3; i++) {
						 leftPoseImages[i] = Image.createImage("/image/ch_l" + i + ".png");
						 rightPoseImages[i] = Image.createImage("/image/ch_r" + i + ".png");
						 overImages[i] = Image.createImage("/image/over" + i + ".png");
					 }
				 } else {
					 for (int i = 0; i < 2; i++) {
						 ballBackImages[i] = Image.createImage("/image/ch_w_b" + i + ".png");
						 ballLineImages[i] = Image.createImage("/image/ch_w_line" + i + ".png");
						 lineImages[i] = Image.createImage("/image/line" + i + ".png");
						 catchImages[i] = Image.createImage("/image/ch_w_catch" + i + ".png");
						 pressPoseImages[i] = Image.createImage("/image/ch_w_p" + i + ".png");
						 overImages[i] = Image.createImage("/image/w_over" + i + ".png");
					 }
					 lineImages[2] = Image.createImage("/image/line2.png");
					 overImages[2] = Image.createImage("/image/over2.png");
					 for (int i = 0; i < 3; i++) {
						 leftPoseImages[i] = Image.createImage("/image/ch_w_l" + i + ".png");
						 rightPoseImages[i] = Image.createImage("/image/ch_w_r" + i + ".png");
					 }
				 }
			 } catch (Exception e) {
				 System.out.println("MIGAME");
			 }
			 imagesReady = true;
			 break;

		// Block minigame images: board, five block values, ten digits, player poses and four
		// monster frames.
		case 184: {
			 try {
				 pressAnyKeyImage = Image.createImage("/image/pressanykey.png");
				 boardImage = Image.createImage("/image/background.png");
				 blockImages = new Image[5];
				 for (int i = 0; i < 5; i++) {
					 blockImages[i] = Image.createImage("/image/block_" + (i + 1) + ".png");
				 }
				 digitImages = new Image[10];
				 for (int i = 0; i < 10; i++) {
					 digitImages[i] = Image.createImage("/image/" + i + ".png");
				 }
				 manFaceImages = new Image[2];
				 manBackStrike = Image.createImage("/image/man_back_strike1.png");
				 manFrontStrike = Image.createImage("/image/man_front_strike1.png");
				 manRightStrike = Image.createImage("/image/man_right_strike1.png");
				 manLeftStrike = Image.createImage("/image/man_left_strike1.png");
				 manFront = Image.createImage("/image/man_front0.png");
				 manRight = Image.createImage("/image/man_right1.png");
				 manLeft = Image.createImage("/image/man_left1.png");
				 manFaceImages[0] = Image.createImage("/image/man_back.png");
				 manFaceImages[1] = Image.createImage("/image/face.png");
				 monsterImages = new Image[4];
				 for (int i = 0; i < 4; i++) {
					 monsterImages[i] = Image.createImage("/image/monster" + (i + 1) + ".png");
				 }
			 } catch (Exception e) {
				 System.out.println("MIGAME2");
			 }
			 break;
			}

		// Reloaded on every paint of screen 1000, since paint calls this for that screen and the
		// release step has no case for it.
		case 1000:
			 if (logoImages == null) {
				 logoImages = new Image[2];
			 }
			 try {
				 for (int i = 0; i < 2; i++) {
					 logoImages[i] = Image.createImage("/image/logo" + i + ".png");
				 }
			 } catch (Exception e) {
				 System.out.println("load:LOADING" + e.getMessage());
			 }
			 break;

		case 1100:
			 System.out.println("6");
			 System.out.println("7");
			 try {
				 pressAnyKeyImage = Image.createImage("/image/pressanykey.png");
				 introImage = Image.createImage("/image/intro.png");
				 gameOverImage = Image.createImage("/image/gameover.png");
				 endingImage = Image.createImage("/image/end_motion.png");
			 } catch (Exception e) {
				 System.out.println("load:INTRO" + e.getMessage());
			 }
			 System.out.println("8");
			 // Lets paint draw the intro only after these images exist.
			 introShown = 1;
			 break;

		case 1800:
			 return;

		case 2000:
			 try {
				 backgroundImage = Image.createImage("/image/game_bg_1.png");
				 arrowImage = Image.createImage("/image/ba.png");
			 } catch (Exception e) {
				 System.out.println("load:PERSON" + e.getMessage());
			 }
			 break;

		case 2100:
			 try {
				 introImage = Image.createImage("/image/intro.png");
				 mabImage = Image.createImage("/image/mab.png");
				 mabFrameImage = Image.createImage("/image/mab1.png");
			 } catch (Exception e) {
				 System.out.println("load:MAB" + e.getMessage());
			 }
			 break;

		default:
			 break;
		}
	}

	/**
	 * Drops references to images the entered screen does not use and then asks for garbage
	 * collection, which runs even for screens without a case.
	 */
	private void releaseScreenImages() {
		switch (screen) {
		 case 0:
			 logoImages = null;
			 pressAnyKeyImage = null;
			 introImage = null;
			 stageBgImage = null;
			 dicImage = null;
			 dicImages = null;
			 break;

		 // Entering the stage banner frees the lane minigame images and mabImage and
		 // mabFrameImage; the lane minigame relies on this when it sets screen to 110 briefly
		 // before 150.
		 case 110:
			 stageBgImage = null;
			 stageImage = null;
			 stageImage2 = null;
			 dicImages = null;
			 mabImage = null;
			 mabFrameImage = null;
			 introImage = null;
			 floorImage = null;
			 lineImages = null;
			 pressAnyKeyImage = null;
			 ballImage = null;
			 cannonImage = null;
			 ballBackImages = null;
			 pressPoseImages = null;
			 leftPoseImages = null;
			 rightPoseImages = null;
			 overImages = null;
			 ballLineImages = null;
			 catchImages = null;
			 break;

		 // Entering the lane minigame frees the stage banner, roll and effect images; run has
		 // already dropped motionImages by then.
		 case 182:
			 motionImages = null;
			 dicImage = null;
			 dicImages = null;
			 stageBgImage = null;
			 stageImage = null;
			 stageImage2 = null;
			 break;

		 case 184:
			 stageBgImage = null;
			 dicImage = null;
			 dicImages = null;
			 break;

		 case 2000:
			 arrowImage = null;
			 break;

		 case 2100:
			 boardImage = null;
			 blockImages = null;
			 digitImages = null;
			 manFaceImages = null;
			 manBackStrike = null;
			 manFrontStrike = null;
			 manRightStrike = null;
			 manLeftStrike = null;
			 manFront = null;
			 manRight = null;
			 manLeft = null;
			 break;

		 default:
			 break;
		 }
		System.gc();
	}

	/**
	 * Folds a random int into a roll index by absolute value and modulo 5.
	 */
	private int randomIndex() {
		return Math.abs(random.nextInt()) % 5;
	}

	/**
	 * Puts both tokens on square 1 at the start pixel, facing right; stage is left as it is.
	 */
	private void resetPlayers() {
		player1X = centerX - 85 + 14;
		player1Y = centerY + 90 - 25;
		player1Step = 1;
		player1Facing = 'R';
		player1Side = 1;

		player2X = centerX - 85 + 14;
		player2Y = centerY + 90 - 25;
		player2Step = 1;
		player2Facing = 'R';
		player2Side = 1;

	}

	private void resetStage() {
		resetPlayers();
		stage = 1;
	}

	/**
	 * Returns 3 or 4, the two roaming monster types.
	 */
	private int randomDirection() {
		return ((random.nextInt() >>> 1) % 2) + 3;
	}

	/**
	 * Puts one ball in the first free slot at the top of spawnLane; if all 20 slots are active no
	 * ball is added. It returns 0 either way, and run stores that in spawnState.
	 */
	private int spawnBullet() {
		for (int i = 0; i < 20; i++) {
			if (bullets[i][0] == 0) {
				bullets[i][0] = 1;
				bullets[i][1] = boardX + laneXs[spawnLane];
				bullets[i][2] = boardY + 17;
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Lane 0 to 4 for the next ball, using the same sign-clearing shift as randomInt.
	 */
	private int pickSpawnLane() {
		return (random.nextInt() >>> 1) % 5;
	}

	/**
	 * Releases matter only on screen 185, where they end a strike pose, and on screen 183 while
	 * playing, where releasing left or right completes the move to the neighbouring lane that
	 * keyPressed began.
	 */
	public final void keyReleased(int code) {
		switch (screen) {
		case 185:
			strikePose = 0;
			break;
		default:
			break;
		}
		if (shooterState == 1) {
			switch (screen) {
			case 183:
				switch (code) {
				// FullCanvas codes -1 to -4 are the up, down, left and right arrows. A right
				// release on a lane, at least 18 px below the top rail, moves to the next lane,
				// clamped at 4; from lane 1, x becomes boardX + 88.
				case -4:
				case Canvas.KEY_NUM6: {
					if (shooterLane >= 0 && shooterPixelY >= topY + 18) {
						aimDirection = 0;
						shooterLane++;
						if (shooterLane > 4) {
							shooterLane = 4;
						}
						shooterPixelX = laneXs[shooterLane] + boardX;
					}
					repaint(0, 0, screenWidth, screenHeight + 16);
					return;
				}
				case -3:
				case Canvas.KEY_NUM4: {
					if (shooterLane >= 0 && shooterPixelY >= topY + 18) {
						aimDirection = 0;
						shooterLane--;
						if (shooterLane < 0) {
							shooterLane = 0;
						}
						shooterPixelX = laneXs[shooterLane] + boardX;
						repaint(0, 0, screenWidth, screenHeight + 16);
					}
					// On lane 0 the top-right animation is stopped.
					if (shooterLane == 0) {
						hitPhase = 0;
					}
					break;
				}
				case -2:
				case Canvas.KEY_NUM8: {
					if (shooterLane >= 0) {
						aimDirection = 0;
						// Climbing down happens on release, 3 px per release, while the down press
						// only handles entering or leaving a lane.
						shooterPixelY += 3;
					}
					break;
				}
				case -1:
				case Canvas.KEY_NUM2: {
					if (shooterLane >= 0 && (shooterPixelY >= topY + 20 || shooterLane == 0 || shooterLane == 4)) {
						aimDirection = 0;
						repaint(0, 0, screenWidth, screenHeight + 16);
						return;
					}
					break;
				}
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Held keys repeat nothing, so every move needs a fresh press.
	 */
	public final void keyRepeated(int code) {

	}

	//键盘检测区
	public final void keyPressed(int code) {
		// Each screen reads keys its own way, and every path ends in repaint. FullCanvas codes: -1
		// up, -2 down, -3 left, -4 right, -5 centre soft key, -6 left soft key, -7 right soft key.
		switch (this.screen) {
		case 0:
			switch (code) {
			// Select on the main menu; item 0 opens mode select with one-player defaults.
			case -6:
			case -5:
				switch (cursor) {
				case 0:
					screen = 2000;
					playerMode = 0;
					doublePlayer = 0;
					loadScreenImages();
					break;
				case 1:
					// Only flips the flag; the music follows it the next time restartMusic or
					// stopMusic runs.
					musicOn = !musicOn;
					break;
				case 2:
					screen = 200;
					helpPage = 1;
					break;
				case 3:
					screen = 400;
					break;
				case 4:
					midlet.quit();
					break;
				default:
					break;
				}
				break;
			case -2:
				// Down and up wrap the five items: 4 + 1 gives 0 and 0 - 1 gives 4.
				cursor++;
				if (cursor == 5) {
					cursor = 0;
				}
				break;
			case -1:
				cursor--;
				if (cursor < 0) {
					cursor = 4;
				}
				break;
			default:
				break;
			}
			break;

		// Any key on the ending image returns to the main menu at stage 1 with music stopped.
		case 40:
			stage = 1;
			screen = 0;
			loadScreenImages();
			resetStage();
			stopMusic();
			break;

		// Pause menu, reached with the right soft key from a game screen or after a return from
		// the background.
		case 90:
			switch (code) {
			case -6:
			case -5:
				switch (this.menuIndex) {
				case 0:
					// Resumes the screen recorded in pendingScreen; codes 7 and 8 resume without
					// reloading images.
					switch (pendingScreen) {
					case 1:
						screen = 100;
						loadScreenImages();
						break;
					case 2:
						screen = 182;
						loadScreenImages();
						break;
					case 3:
						screen = 183;
						loadScreenImages();
						break;
					case 4:
						screen = 184;
						loadScreenImages();
						break;
					case 5:
						screen = 185;
						loadScreenImages();
						break;
					case 6:
						screen = 110;
						loadScreenImages();
						break;
					case 7:
						screen = 120;
						break;
					case 8:
						screen = 125;
						break;
					default:
						break;
					}
					if (musicOn) {
						restartMusic();
					} else {
						stopMusic();
					}
					break;
				case 1:
					musicOn = !musicOn;
					break;
				case 2:
					screen = 200;
					loadScreenImages();
					// Marks help as opened from here, so its back key returns to this menu.
					resumeAvailable = true;
					break;
				case 3:
					screen = 92;
					break;
				case 4:
					// Leaving a game saves progress first, so mode 1 can continue it later.
					saveProgress();
					stopMusic();
					screen = 0;
					break;
				default:
					break;
				}
				break;
			case -2:
				menuIndex++;
				if (menuIndex == 5) {
					menuIndex = 0;
				}
				break;
			case -1:
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = 4;
				}
				break;
			default:
				break;
			}
			break;

		// About screen opened from pause; only the right soft key goes back.
		case 92:
			switch (code) {
			case -7:
				screen = 90;
				break;
			default:
				break;
			}
			break;

		case 100:
			// All board keys, the soft keys included, are ignored while the computer-run player 2
			// takes its turn in modes 0 and 1.
			if (playerMode != 2 && currentPlayer != 1) {
				break;
			}
			switch (code) {
			case -7:
				stopMusic();
				menuIndex = 0;
				pendingScreen = 1;
				screen = 90;
				break;
			// The pound key saves and exits the application directly.
			case Canvas.KEY_POUND:
				saveProgress();
				stopMusic();
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;
			case Canvas.KEY_NUM1:
				// Player 1 may roll only while no token is moving; the roll screen 125 counts its
				// frames from 0.
				if (!tokenMoving && currentPlayer == 1) {
					screen = 125;
					dicIndex = 0;
				}
				break;
			case Canvas.KEY_NUM3:
				// Key 3 rolls for player 2 only when two people are playing.
				if (!tokenMoving && currentPlayer == 2 && doublePlayer == 1) {
					screen = 125;
					dicIndex = 0;
				}
				break;
			default:
				break;
			}
			break;

		// Any key dismisses the stage banner and starts the race music.
		case 110:
			screen = 100;
			restartMusic();
			break;

		case 182:
			// Any key starts the lane minigame once its images are loaded; the right soft key
			// below still overrides this with the pause menu.
			if (imagesReady) {
				screen = 183;
			}
			switch (code) {
			case -7:
				stopMusic();
				menuIndex = 0;
				pendingScreen = 2;
				screen = 90;
				break;
			default:
				break;
			}
			break;

		case 183:
			// Keys act only while playing; after a hit the animation runs without input.
			if (shooterState == 1) {
				switch (code) {
				case -7:
					stopMusic();
					menuIndex = 0;
					pendingScreen = 3;
					screen = 90;
					break;
				case -4:
				case Canvas.KEY_NUM6:
					// On a lane, right only leans 6 px toward the next lane, and keyReleased
					// completes the switch; lane 4 has no right neighbour. On a rail the player
					// walks 6 px and is pulled back to boardX + 166 once past boardX + 171.
					if (shooterLane >= 0) {
						if (shooterPixelY >= this.topY + 18 && shooterLane != 4) {
							aimDirection = 2;
							shooterPixelX += 6;
							repaint(0, 0, screenWidth, screenHeight + 16);
						}
					} else {
						shooterPose = 2;
						shooterPixelX += 6;
						if (shooterPixelX > this.boardX + 176 - 5) {
							shooterPixelX = this.boardX + 176 - 10;
						}
					}
					break;
				case -3:
				case Canvas.KEY_NUM4:
					if (shooterLane >= 0) {
						if (shooterPixelY >= this.topY + 18 && shooterLane != 0) {
							aimDirection = 1;
							shooterPixelX -= 6;
							repaint(0, 0, screenWidth, screenHeight + 16);
						}
					} else {
						// Walking left on a rail returns to boardX + 10 once x drops below boardX
						// + 5.
						shooterPose = 1;
						shooterPixelX -= 6;
						if (shooterPixelX < 5 + boardX) {
							shooterPixelX = 10 + boardX;
						}
					}
					break;
				case -2:
				case Canvas.KEY_NUM8:
					// From the top rail the player can only drop into lane 0 or 4, and only within
					// 3 px of its centre.
					if (shooterLane < 0 && shooterPixelY == this.topY) {
						if (this.shooterPixelX > this.laneXs[0] - 3 + this.boardX
								&& this.shooterPixelX < this.laneXs[0] + 3 + this.boardX) {
							this.shooterLane = 0;
							this.shooterPixelX = this.boardX + this.laneXs[0];
							this.shooterPixelY = this.topY + 4;
							this.shooterPose = 4;
						} else if (this.shooterPixelX > this.laneXs[4] - 3 + this.boardX
								&& this.shooterPixelX < this.laneXs[4] + 3 + this.boardX) {
							this.shooterLane = 4;
							this.shooterPixelX = this.boardX + this.laneXs[4];
							this.shooterPixelY = this.topY + 4;
							this.shooterPose = 4;
						}
					}
					if (shooterLane >= 0) {
						this.aimDirection = 3;
					}
					// Within 5 px of the bottom the player leaves the lane for the bottom rail.
					if (this.shooterPixelY >= this.bottomY - 5) {
						this.shooterLane = -1;
						this.shooterPixelY = this.bottomY;
						this.shooterPose = 3;
					}
					// After the top-right animation sets canFire, standing in the bottom-left
					// corner ends the minigame. screen is set to 110 only so loadScreenImages
					// frees the minigame images and loads the board set, and 150 then applies
					// shotPower; only player 1's offset is refreshed here.
					if (canFire == 1 && this.shooterPixelX > this.boardX + 3
							&& this.shooterPixelX < this.boardX + 25 && this.shooterPixelY == this.bottomY) {
						if (currentPlayer == 1) {
							shotPower = levelData.offsets[stage - 1][player1Step / 2 - 1];
						}
						imagesReady = false;
						this.screen = 110;
						loadScreenImages();
						this.screen = 150;
					}
					break;
				case -1:
				case Canvas.KEY_NUM2:
					// From the bottom rail, up enters whichever lane is within 3 px.
					if (this.shooterLane < 0 && this.shooterPixelY == this.bottomY) {
						for (int i = 0; i < 5; i++) {
							if (this.shooterPixelX > this.laneXs[i] - 3 + this.boardX
									&& this.shooterPixelX < this.laneXs[i] + 3 + this.boardX) {
								this.shooterLane = i;
								this.shooterPixelX = this.boardX + this.laneXs[i];
								this.shooterPose = 4;
							}
						}
					}
					// Middle lanes stop once less than 20 px below the top rail; only lanes 0 and
					// 4 climb all the way, 3 px per press.
					if ((shooterLane >= 0) && (shooterPixelY >= topY + 20 || shooterLane == 0 || shooterLane == 4)) {
						aimDirection = 3;
						shooterPixelY -= 3;
						repaint(0, 0, screenWidth, screenHeight + 16);
					}
					// Within 5 px of the top the player steps onto the top rail; run sees
					// shooterPixelY == topY on its next tick and ends the minigame.
					if (this.shooterPixelY <= this.topY + 5) {
						this.shooterPixelY = this.topY;
						this.shooterLane = -1;
						this.shooterPose = 3;
					}
					// Standing at the far right of the top rail, x between boardX + 160 and boardX
					// + 166, starts the top-right animation.
					if (this.shooterPixelY == this.topY) {
						if (this.shooterPixelX > this.boardX + 176 - 16
								&& this.shooterPixelX < this.boardX + 176 - 10) {
							hitPhase = 2;
						}
					}
					break;
				default:
					break;
				}
			}
			break;

		// The right soft key pauses; any other key starts play, which resets the player cell and
		// counters but keeps the dealt board.
		case 184:
			if (code == -7) {
				stopMusic();
				menuIndex = 0;
				pendingScreen = 4;
				screen = 90;
			} else {
				screen = 185;
				initScreenState();
			}
			break;

		case 185:
			switch (code) {
			case -7:
				stopMusic();
				menuIndex = 0;
				pendingScreen = 5;
				screen = 90;
				break;
			// A strike aims at the cell in playerDir; tryMove returns 1 only when that cell is off
			// the grid, which ends the pose at once.
			case -5:
			case Canvas.KEY_NUM5: {
				strikePose = 1;
				if (tryMove(1, playerDir) == 1) {
					strikePose = 0;
				}
				break;
			}
			case -4:
			case Canvas.KEY_NUM6: {
				playerDir = 2;
				// Moves only when tryMove reports the target cell on the grid and free.
				if (tryMove(0, 2) == 0) {
					playerCol++;
				}
				// Row 7 has only columns 0 to 3, so a move right past column 3 on that row is
				// undone.
				if (playerRow == 7 && playerCol > 3) {
					playerCol = 3;
				}
				break;
			}
			case -3:
			case Canvas.KEY_NUM4: {
				playerDir = 3;
				if (tryMove(0, 3) == 0) {
					playerCol--;
				}
				break;
			}
			case -2:
			case Canvas.KEY_NUM8: {
				playerDir = 0;
				if (tryMove(0, 0) == 0) {
					playerRow++;
				}
				// Stepping down into row 7 beyond column 3 puts the player back on row 6.
				if (playerRow == 7 && playerCol > 3) {
					playerRow = 6;
				}
				break;
			}
			case -1:
			case Canvas.KEY_NUM2: {
				playerDir = 1;
				if (tryMove(0, 1) == 0) {
					playerRow--;
				}
				break;
			}
			default:
				break;
			}
			break;

		// Lost on time or by monster contact: two-player mode goes to stage select; otherwise the
		// next stage starts, and passing stage 8 shows screen 40.
		case 186:
			if (playerMode == 2) {
				screen = 2100;
				loadScreenImages();
				break;
			}
			stage++;
			if (stage == 9) {
				screen = 40;
				break;
			}
			screen = 110;
			loadScreenImages();
			break;

		// Board cleared: handled exactly like screen 186, advancing stage the same way.
		case 187:
			if (playerMode == 2) {
				screen = 2100;
				loadScreenImages();
				break;
			}
			stage++;
			if (stage == 9) {
				screen = 40;
				break;
			}
			screen = 110;
			loadScreenImages();
			break;

		case 200:
			switch (code) {
			case -7:
				// cursor still holds the main menu choice, and 2 means help was opened from there.
				if (cursor == 2) {
					helpPage = 1;
					screen = 0;
					break;
				}
				if (resumeAvailable) {
					helpPage = 1;
					screen = 90;
					resumeAvailable = false;
				}
				break;
			// Right and left turn pages, clamped to 1 to 4: 4 + 1 is pulled back to 4.
			case -4:
				helpPage++;
				if (helpPage == 5) {
					helpPage = 4;
				}
				break;
			case -3:
				helpPage--;
				if (helpPage == 0) {
					helpPage = 1;
				}
				break;
			default:
				break;
			}
			break;

		case 400:
			switch (code) {
			case -7:
				screen = 0;
				break;
			default:
				break;
			}
			break;

		case 500:
			switch (code) {
			case -7:
			case -6:
			case -5:
				screen = 0;
				loadScreenImages();
				resetStage();
				break;
			default:
				break;
			}
			break;

		case 1100:
			screen = 0;
			loadScreenImages();
			break;

		// Any key restarts the current stage from square 1 for both tokens.
		case 1800:
			screen = 110;
			player1X = centerX - 85 + 14;
			player1Y = centerY + 90 - 25;
			player1Step = 1;
			player1Facing = 'R';
			player1Side = 1;

			player2X = centerX - 85 + 14;
			player2Y = centerY + 90 - 25;
			player2Step = 1;
			player2Facing = 'R';
			player2Side = 1;

			loadScreenImages();
			break;

		case 2000:
			switch (code) {
			case -7:
				screen = 0;
				loadScreenImages();
				resetStage();
				break;
			case -6:
			case -5:
				// Mode 2 picks a stage first, mode 1 continues the save, and mode 0 restarts at
				// stage 1.
				if (playerMode == 2) {
					screen = 2100;
					loadScreenImages();
					break;
				}
				if (playerMode == 1) {
					loadProgress();
					System.out.println("doubleplayer : " + doublePlayer);
					// Only Side is saved, so facing is rebuilt from it: side 1 faces 'R', any
					// other value 'L'.
					player1Facing = player1Side == 1 ? 'R' : 'L';
					player2Facing = player2Side == 1 ? 'R' : 'L';
					if (doublePlayer == 1) {
						playerMode = 2;
					}
					screen = 110;
					loadScreenImages();
					break;
				}
				if (playerMode == 0) {
					resetStage();
					screen = 110;
					loadScreenImages();
				}
				break;
			case -2:
				// Down and up wrap through the three modes.
				playerMode++;
				if (playerMode > 2) {
					playerMode = 0;
				}
				break;
			case -1:
				playerMode--;
				if (playerMode < 0) {
					playerMode = 2;
				}
				break;
			default:
				break;
			}
			break;

		case 2100:
			switch (code) {
			case -7:
				screen = 2000;
				loadScreenImages();
				resetStage();
				break;
			case -6:
			case -5:
				screen = 110;
				loadScreenImages();
				// Marks the game as two-player so key 3 works for player 2.
				doublePlayer = 1;
				resetPlayers();
				break;
			case -4:
				// Right and left step through stages 1 to 8 with wrap-around: 8 + 1 gives 1 and 1
				// - 1 gives 8.
				if (stage == 8) {
					stage = 1;
				} else {
					stage++;
				}
				break;
			case -3:
				if (stage == 1) {
					stage = 8;
				} else {
					stage--;
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

		// Every key press repaints the whole canvas, whatever the screen did.
		repaint();
	}

	// paint
	public final void paint(Graphics paramGraphics) {

		// Screens listed here start from a white canvas; the rest (90, 92, 150, 182, 186, 187,
		// 1800) draw over what was painted before, so 186 and 187 show over the last board frame.
		switch (this.screen) {
		case 0:
		case 20:
		case 40:
		case 100:
		case 110:
		case 120:
		case 125:
		case 130:
		case 140:
		case 150:
		case 170:
		case 183:
		case 184:
		case 185:
		case 200:
		case 300:
		case 400:
		case 500:
		case 1000:
		case 1100:
		case 2000:
		case 2100: {
			paramGraphics.setColor(255, 255, 255);
			paramGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			break;
		}
		default:
			break;
		}
		switch (screen) {
		case 0:
			drawMainMenu(paramGraphics);
			break;
		case 40:
			drawEnding(paramGraphics);
			break;
		case 90:
			drawPauseMenu(paramGraphics);
			break;
		case 92:
			drawAbout(paramGraphics);
			break;
		case 100:
			drawGameField(paramGraphics);
			break;
		case 110:
			// Screens 110, 150 and 182 are skipped until loadScreenImages sets imagesReady.
			if (imagesReady) {
				drawGameStart(paramGraphics);
			}
			break;
		case 120:
			drawDicPhase(paramGraphics);
			break;
		case 125:
			drawDicScreen(paramGraphics);
			break;
		case 130:
			drawMotionScreen(paramGraphics);
			break;
		case 140:
			drawFire(paramGraphics);
			break;
		case 150:
			if (imagesReady) {
				drawShot(paramGraphics);
			}
			break;
		case 182:
			if (imagesReady) {
				drawMinigameIntro(paramGraphics);
			}
			break;
		case 183:
			drawMinigame(paramGraphics);
			break;
		case 184:
			drawBoard(paramGraphics);
			drawPressAnyKey(paramGraphics);
			break;
		case 185:
			drawBoard(paramGraphics);
			drawMonsters(paramGraphics);
			break;
		case 186:
			paramGraphics.setColor(255, 0, 0);
			paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			paramGraphics.drawImage(gameOverImage, boardX + 88, boardY + 104, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 187:
			paramGraphics.setColor(0, 0, 0);
			paramGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			paramGraphics.drawString("游 戏 完 成", boardX + 88, boardY + 104, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 200:
			drawHelp(paramGraphics);
			break;
		case 400:
			drawAbout(paramGraphics);
			break;
		case 500:
			drawGameOverText(paramGraphics);
			break;
		case 1000:
			// Loads the logos on every paint of this screen before drawing them.
			loadScreenImages();
			drawLoading(paramGraphics);
			break;
		case 1100:
			if (introShown == 1) {
				drawIntro(paramGraphics);
			}
			break;
		case 1800:
			drawGameOver(paramGraphics);
			break;
		case 2000:
			drawContinueMenu(paramGraphics);
			break;
		case 2100:
			drawStageSelect(paramGraphics);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the 176x202 play area and shows the first logo while frameCounter is below 10, then
	 * the second until run switches to the intro after 31 ticks; the clip is left at the full
	 * screen plus 16 px.
	 */
	private void drawLoading(Graphics g) {
		g.setColor(255, 255, 255);
    	g.fillRect(boardX, boardY, 176, 202);
    	if(frameCounter < 10)
        	g.drawImage(logoImages[0], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        else
        	g.drawImage(logoImages[1], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

    	g.setClip(0, 0, screenWidth, screenHeight + 16);
	}

	/**
	 * Intro image centred, with the prompt shown on alternate 100 ms ticks.
	 */
	private void drawIntro(Graphics g) {
		    g.drawImage(introImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		    g.setColor(0, 0, 0);
            if (blinkOn) {
		        g.drawString("按任意键继续", centerX, centerY + 66, Graphics.HCENTER | Graphics.TOP);
	        }
    }


	private void drawMainMenu(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x9D0B4D);
		for (int i = 0; i < 5; i++) {
			String show;
			// Item 1 is the music toggle, labelled with its current state.
			if (i == 1) {
				if (musicOn) {
					show = menuItems[i] + "开";
				} else {
					show = menuItems[i] + "关";
				}
			} else {
				show = menuItems[i];
			}
			// Rows are 25 px apart from y 50, and the arrow sits 8 px lower, at 58 + 25*cursor.
			g.drawString(show, centerX, 50 + 25 * i, Graphics.HCENTER | Graphics.TOP);
		}
		 switch(cursor){
		     case 0:
			 g.drawImage(arrowImage, centerX, 58, Graphics.HCENTER | Graphics.VCENTER);
			 break;
		     case 1:
		     g.drawImage(arrowImage, centerX, 83, Graphics.HCENTER | Graphics.VCENTER);
			 break;
		     case 2:
		     g.drawImage(arrowImage, centerX, 108, Graphics.HCENTER | Graphics.VCENTER);
			 break;
		     case 3:
		     g.drawImage(arrowImage, centerX, 133, Graphics.HCENTER | Graphics.VCENTER);
			 break;
		     case 4:
		     g.drawImage(arrowImage, centerX, 158, Graphics.HCENTER | Graphics.VCENTER);
			 break;
		 }
	}

	/**
	 * Three labels 40 px apart from centerY - 60; the arrow sits 7, 6 and 11 px below the top of
	 * the label for modes 0, 1 and 2.
	 */
	private void drawContinueMenu(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	g.setColor(0x9D0B4D);
    	g.drawString("重新开始", centerX, centerY - 60, Graphics.HCENTER | Graphics.TOP);
    	g.drawString("继续游戏", centerX, centerY - 20, Graphics.HCENTER | Graphics.TOP);
    	g.drawString("双人模式", centerX, centerY + 20, Graphics.HCENTER | Graphics.TOP);
    	switch (playerMode) {
    	    case 0:
    		    g.drawImage(arrowImage, centerX, centerY - 53, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 1:
    		    g.drawImage(arrowImage, centerX, centerY - 14, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 2:
    		    g.drawImage(arrowImage, centerX, centerY + 31, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	}
	}

	private void drawPauseMenu(Graphics g) {
	    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	g.setColor(0x000000);
    	for (int i = 0; i < pauseItems.length; i++) {
    		String show;
    		if (i == 1) {
			    if (musicOn) {
				    show = pauseItems[i] + "开";
			    } else {
				    show = pauseItems[i] + "关";
			    }
			} else {
				show = pauseItems[i];
		    }
		    g.drawString(show, centerX, 35 + 25 * i, Graphics.HCENTER | Graphics.TOP);
    	}

		// Rows start at y 35, 25 px apart, and the arrow is centred 10 px below a row's top, so
		// item 2 puts it at 95.
		g.drawImage(arrowImage, centerX, 45 + 25 * menuIndex, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Frames the chosen stage in three rows: stages 1 to 3 across the top, 4 and 5 in the middle,
	 * 6 to 8 at the bottom, each about 50 px apart.
	 */
	private void drawStageSelect(Graphics g) {
		g.drawImage(mabImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	switch (stage) {
    	    case 1:
    		    g.drawImage(mabFrameImage, centerX - 51, centerY - 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 2:
    		    g.drawImage(mabFrameImage, centerX, centerY - 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 3:
    		    g.drawImage(mabFrameImage, centerX + 50, centerY - 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 4:
    		    g.drawImage(mabFrameImage, centerX - 25, centerY - 1, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 5:
    		    g.drawImage(mabFrameImage, centerX + 25, centerY - 1, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 6:
    		    g.drawImage(mabFrameImage, centerX - 51, centerY + 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 7:
    		    g.drawImage(mabFrameImage, centerX, centerY + 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	    case 8:
    		    g.drawImage(mabFrameImage, centerX + 50, centerY + 49, Graphics.HCENTER | Graphics.VCENTER);
    		    break;
    	}
	}

	/**
	 * Draws the race board at the current scroll, then acts on what it sees: a token on square 32
	 * ends the race, a shared square sends one token home, scroll follows the current player, and
	 * a pending square effect opens screen 130. Most race screens call it, so these checks run on
	 * every paint.
	 */
	private void drawGameField(Graphics paramGraphics) {
		try {
			paramGraphics.drawImage(stageBgImage, centerX, centerY - 103 + scrollOffset, Graphics.HCENTER | Graphics.VCENTER);
			// On different squares both tokens are drawn at x - 2; on the same square token 1
			// shifts 11 px further left so both stay visible. Both facings use the same image.
			if (player1Step != player2Step) {
				if (player1Facing == 'R') {
					paramGraphics.drawImage(manStandImage, player1X - 2, player1Y - 32 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if (player1Facing == 'L') {
					paramGraphics.drawImage(manStandImage, player1X - 2, player1Y - 32 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				}

				if (player2Facing == 'R') {
					paramGraphics.drawImage(womanStandImage, player2X - 2, player2Y - 22 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if (player2Facing == 'L') {
					paramGraphics.drawImage(womanStandImage, player2X - 2, player2Y - 22 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				}
			} else if (player1Step - player2Step < 8 && player1Step - player2Step > -8) {
				if (player1Facing == 'R') {
					paramGraphics.drawImage(manStandImage, player1X - 13, player1Y - 32 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if (player1Facing == 'L') {
					paramGraphics.drawImage(manStandImage, player1X - 13, player1Y - 32 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				}

				if (player2Facing == 'R') {
					paramGraphics.drawImage(womanStandImage, player2X - 2, player2Y - 22 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if (player2Facing == 'L') {
					paramGraphics.drawImage(womanStandImage, player2X - 2, player2Y - 22 + scrollOffset, Graphics.TOP | Graphics.LEFT);
				}
			}
			paramGraphics.setColor(255, 255, 255);
			// White band below the board for the turn icon.
			paramGraphics.fillRect(0, 178, 176, 30);

			if (currentPlayer == 1) {
				paramGraphics.drawImage(this.manStandImage, turnIconX - 27, turnIconY + 36, Graphics.HCENTER | Graphics.VCENTER);
			} else if (currentPlayer == 2) {
				paramGraphics.drawImage(this.womanStandImage, turnIconX - 27, turnIconY + 36, Graphics.HCENTER | Graphics.VCENTER);
			}

			// Token 1 reaching square 32 starts the block minigame.
			if (player1Step == 32 && finishDelay == 0) {
				resetPlayers();
				screen = 184;
				initScreenState();
				loadScreenImages();
				return;
			}

			// Token 2 reaching square 32 starts the block minigame at stage 1 in two-player mode;
			// in modes 0 and 1 it leads to the game-over screen 1800.
			if (player2Step == 32 && finishDelay == 0) {
				if (playerMode == 2) {
					resetPlayers();
					stage = 1;
					screen = 184;
					initScreenState();
					loadScreenImages();
					return;
				} else {
					screen = 1800;
					initScreenState();
					loadScreenImages();
					return;
				}
			}

			// 两人停在同一格时，把其中一方送回起点
			if ((!shotReady && currentPlayer == 2 && player1Step == player2Step && !tokenMoving)
					|| (shotReady && currentPlayer == 1 && player1Step == player2Step && !tokenMoving)) {
				// With shotReady false and currentPlayer 2, or shotReady true and currentPlayer 1,
				// token 2 goes back to square 1; the mirrored conditions below send token 1 back.
				player2X = centerX - 85 + 14;
				player2Y = centerY + 90 - 25;
				player2Step = 1;
				player2Facing = 'R';
				player2Side = 1;
			} else if ((!shotReady && currentPlayer == 1 && player1Step == player2Step && !tokenMoving)
					|| (shotReady && currentPlayer == 2 && player1Step == player2Step && !tokenMoving)) {
				player1X = centerX - 85 + 14;
				player1Y = centerY + 90 - 25;
				player1Step = 1;
				player1Facing = 'R';
				player1Side = 1;
			}

			// Squares 1 to 16 use offset 0 and squares 17 to 31 use 176; on square 32 the last
			// value is kept.
			if (currentPlayer == 1) {
				if (player1Step >= 1 && player1Step <= 16) {
					scrollOffset = 0;
				} else if (player1Step >= 17 && player1Step < 32) {
					scrollOffset = 176;
				}
			} else if (currentPlayer == 2) {
				if (player2Step >= 1 && player2Step <= 16) {
					scrollOffset = 0;
				} else if (player2Step >= 17 && player2Step < 32) {
					scrollOffset = 176;
				}
			}

			// Square 1 is skipped because 1 / 2 - 1 is -1; square 9 reads entry 3.
			if (currentPlayer == 1 && player1Step > 1) {
				motionId = levelData.motions[stage - 1][player1Step / 2 - 1];
			} else if (currentPlayer == 2 && player2Step > 1) {
				motionId = levelData.motions[stage - 1][player2Step / 2 - 1];
			}

			// A non-zero motion id with a shot pending opens the motion screen (130). There run
			// looks up the offset for the same square.
			if (shotReady && motionId != 0) {
				screen = 130;
				repaint();
			}
		} catch (Exception e) {
			System.out.println("game:" + e.getMessage());
		}
	}

	/**
	 * Draws the board under the stage banner. For one player the stage digit is cut from a strip:
	 * the clip keeps a 14x18 window at the centre, and each stage shifts the strip 14 px left,
	 * from centerX + 49 at stage 1 to centerX - 49 at stage 8.
	 */
	private void drawGameStart(Graphics g) {
		drawGameField(g);
    	if (playerMode == 2) {
    		if(blinkOn)
		        g.drawImage(stageImage, centerX, centerY + 10, Graphics.HCENTER | Graphics.VCENTER);
    	}
    	else
    	{
    		g.drawImage(stageImage, centerX, centerY - 17, Graphics.HCENTER | Graphics.VCENTER);
    		g.setClip(centerX - 7, centerY - 1, 14, 18);
    		g.drawImage(stageImage2, centerX + 49 - 14 * (stage - 1), centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
    	}
	}

	/**
	 * Advances one animation frame per paint: dicIndex runs 1, 2, 3, 4 and then wraps to 0, so the
	 * next paint starts again at 1. Frames 1 and 3 are drawn 3 px higher.
	 */
	private void drawDicScreen(Graphics g) {
		dicIndex++;
		
		drawGameField(g);
		if (dicIndex == 1) {
			g.drawImage(dicImages[dicIndex], centerX, centerY - 3, Graphics.HCENTER | Graphics.VCENTER);
		} else if (dicIndex == 3) {
			g.drawImage(dicImages[dicIndex], centerX, centerY - 3, Graphics.HCENTER | Graphics.VCENTER);
		} else if (dicIndex == 4 || dicIndex == 2) {
			g.drawImage(dicImages[dicIndex], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (dicIndex >= 4) {
			dicIndex = 0;
		}
	}

	/**
	 * Picks the result once per roll when needDicLoad is set, then loads image Dic1 to Dic5 for it
	 * on every paint. If the token cannot use the whole roll the turn passes; otherwise run moves
	 * to screen 140 after 300 ms to move the token.
	 */
	private void drawDicPhase(Graphics g) {
		if (needDicLoad) {
		    dicIndex = randomIndex();
			needDicLoad = false;
		}
		if (dicIndex == 0) {
    	try {
		     dicImage = Image.createImage("/image/Dic" + (dicIndex + 1) + ".png");
    	} catch (Exception e) {
	    }
    	} else if (dicIndex == 1) {
    	    try {
	         dicImage = Image.createImage("/image/Dic" + (dicIndex + 1) + ".png");
    	} catch (Exception e) {
    	}
    } else if (dicIndex == 2) {
    	try {
		     dicImage = Image.createImage("/image/Dic" + (dicIndex + 1) + ".png");
    	} catch (Exception e) {
    	}
    } else if (dicIndex == 3) {
    	try {
		     dicImage = Image.createImage("/image/Dic" + (dicIndex + 1) + ".png");
    	} catch (Exception e) {
        }
    } else if (dicIndex == 4) {
    	try {
		     dicImage = Image.createImage("/image/Dic" + (dicIndex + 1) + ".png");
        } catch (Exception e) {
        }
	}
		drawGameField(g);
		g.drawImage(dicImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		// 剩余步数不足骰子点数时换人
    	if ((currentPlayer == 1) && (32 - player1Step < dicIndex + 1)) {
    		// Example: on square 29 with dicIndex 3 the roll is 4, and 32 - 29 = 3 < 4, so the
    		// roll is forfeited.
    		currentPlayer = 2;
    	    screen = 100;
        	sleepMs(100);
    	} else if ((currentPlayer == 2)
                && (32 - player2Step < dicIndex + 1)) {
    		currentPlayer = 1;
    		screen = 100;
    		 sleepMs(100);
    	}
    }

	/**
	 * Looks up the effect and offset for the current player's square and draws the effect; run
	 * then decides on screen 130 whether a minigame or a move follows.
	 */
	private void drawMotionScreen(Graphics paramGraphics) {
		drawGameField(paramGraphics);
		if (currentPlayer == 1 && player1Step < 32)
	    {
			motionId = levelData.motions[stage - 1][player1Step / 2 - 1];
		     shotPower = levelData.offsets[stage - 1][player1Step / 2 - 1];
		    drawMotion(motionId, paramGraphics);
            tokenMoving = false;
	     }
	     else if (currentPlayer == 2 && player2Step < 32)
	    {
		    motionId = levelData.motions[stage - 1][player2Step / 2 - 1];
	        shotPower = levelData.offsets[stage - 1][player2Step / 2 - 1];
		    drawMotion(motionId, paramGraphics);
          tokenMoving = false;
	    }
    }

	/**
	 * Ids 100, 200, 400, 500 and 600 draw base image 0 with an overlay below it; ids 300 and 700
	 * to 1400 draw one image at index id / 100; any other id draws nothing.
	 */
	private void drawMotion(int motionId, Graphics g) {
		try {
			switch (motionId) {
			case 100:
				g.drawImage(motionImages[0], centerX, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(motionImages[1], centerX - 9, centerY + 8 + 45,  Graphics.HCENTER | Graphics.VCENTER);
	            break;
		case 200:
			g.drawImage(motionImages[0], centerX, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(motionImages[2], centerX - 12, centerY + 8 + 36,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 300:
			g.drawImage(motionImages[3], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case 400:
			g.drawImage(motionImages[0], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(motionImages[4], centerX - 9, centerY + 8 + 45,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 500:
			g.drawImage(motionImages[0], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(motionImages[5], centerX - 7, centerY + 8 + 45,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 600:
			g.drawImage(motionImages[0], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(motionImages[6], centerX - 1, centerY + 8 + 41,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 700:
			g.drawImage(motionImages[7], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case 800:
			g.drawImage(motionImages[8], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case 900:
			g.drawImage(motionImages[9], centerX, centerY + 8, Graphics.HCENTER
					| Graphics.VCENTER);
			break;
		case 1000:
			g.drawImage(motionImages[10], centerX, centerY + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1100:
			g.drawImage(motionImages[11], centerX, centerY + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1200:
			g.drawImage(motionImages[12], centerX, centerY + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1300:
			g.drawImage(motionImages[13], centerX, centerY + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		case 1400:
			g.drawImage(motionImages[14], centerX, centerY + 8,
					Graphics.HCENTER | Graphics.VCENTER);
			break;
		}
		} catch (Exception e) {
			System.out.println("drawMotion:" + e.getMessage());
		}
	}

	/**
	 * Applies shotPower to the current token: positive starts a Mover with 'u' for that many
	 * squares, negative one with 'd' for its magnitude, and 'm' or 'w' names the token. Zero
	 * passes the turn, and nothing happens once either token is on square 32.
	 */
	private void drawShot(Graphics g) {
		drawGameField(g);

		if (currentPlayer == 1 && player1Step < 32 && player2Step < 32) {
			if (shotPower > 0) {
				tokenMoving = true;
				Mover m = new Mover('u', player1X, player1Y, shotPower, player1Step,
						'm', player1Facing, squareWidth, squareHeight);
				m.start();
				screen = 100;
				return;
			} else if (shotPower < 0) {
				tokenMoving = true;
				Mover m = new Mover('d', player1X, player1Y, -shotPower, player1Step,
						'm', player1Facing, squareWidth, squareHeight);
				m.start();
				screen = 100;
				return;
			}
			tokenMoving = false;
			currentPlayer = 2;
		} else if (currentPlayer == 2 && player2Step < 32
				&& player1Step < 32) {
			if (shotPower > 0) {
				tokenMoving = true;
				Mover m = new Mover('u', player2X, player2Y, shotPower, player2Step,
						'w', player2Facing, squareWidth, squareHeight);
				m.start();
				screen = 100;
				return;
			} else if (shotPower < 0) {
				tokenMoving = true;
				Mover m = new Mover('d', player2X, player2Y, -shotPower, player2Step,
						'w', player2Facing, squareWidth, squareHeight);
				m.start();
				screen = 100;
				return;
			}
			tokenMoving = false;
			currentPlayer = 1;
			System.out.println("aaa");
			// Half-second pause after player 2's zero offset before the board returns.
			sleepMs(500);

	        if (playerMode == 1 || playerMode == 0) {
	        	currentPlayer = 1;
	        }
		} else {
			return;
		}
		// Only the zero-offset paths reach here; the Mover paths return early without clearing
		// shotReady.
		screen = 100;
		shotReady = false;
	}

	/**
	 * Starts a Mover with '0' for dicIndex + 1 squares for the current token and returns to the
	 * board; a currentPlayer other than 1 or 2 does nothing.
	 */
	private void drawFire(Graphics g) {
		drawGameField(g);
		Mover m = null;
		if (currentPlayer == 1) {
			tokenMoving = true;
			m = new Mover('0', player1X, player1Y, dicIndex + 1, player1Step,
					'm', player1Facing, squareWidth, squareHeight);
		} else if (currentPlayer == 2) {
			tokenMoving = true;
			m = new Mover('0', player2X, player2Y, dicIndex + 1, player2Step,
					'w', player2Facing, squareWidth, squareHeight);
		}
		else{
			return;
		}
		m.start();
		screen = 100;
	}

	/**
	 * Ending image drawn 13 px right of and 17 px below the centre; a failed draw is only logged.
	 */
	private void drawEnding(Graphics g) {
		 try {
		     g.drawImage(endingImage, centerX + 13, centerY + 17, Graphics.HCENTER | Graphics.VCENTER);
	     } catch (Exception e) {
			System.out.println("mid");
		}
	}

	private void drawGameOver(Graphics g) {
		 try {
		     g.drawImage(gameOverImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
	   	} catch (Exception e) {
			System.out.println("gameover");
    	}
	}

    /**
     * Four pages: page 1 shows only the right arrow, page 4 only the left arrow plus the key
     * image, and pages 2 and 3 both arrows.
     */
    private void drawHelp(Graphics g) {
	    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (helpPage == 1) {
    		g.drawImage(bgImage2, centerX, centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
    		g.drawImage(bgImage3, centerX, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[1], 170, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
    	} else if (helpPage == 2) {
			g.drawImage(bgImage4, centerX, centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
    	    g.drawImage(bgImage5, centerX, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[0], 5, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[1], 170, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
    	} else if (helpPage == 3) {
    		g.drawImage(bgImage4, centerX, centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
    	    g.drawImage(bgImage6, centerX, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[0], 5, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[1], 170, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
	    } else if (helpPage == 4) {
    		g.drawImage(bgImage7, centerX, centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
    	    g.drawImage(keyImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bgJianImages[0], 5, centerY + 8, Graphics.HCENTER | Graphics.VCENTER);
    	}
	}

	/**
	 * Clears the canvas and draws the background behind the about lines.
	 */
	private void drawAbout(Graphics g) {
		g.setColor(255, 255, 255);
    	g.fillRect(0, 0, screenWidth, screenHeight);
    	g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	g.setColor(0x9D0B4D);
    	for (int i = 0; i < aboutItems.length; i++) {
		    g.drawString(aboutItems[i], centerX, 40 + 20 * i, Graphics.HCENTER | Graphics.TOP);
    	}

	}

	/**
	 * Board, blocks, a two-pixel colon at boardX + 27 between minutes and seconds, then the M:SS
	 * digits and one face icon per shooterState, 19 px apart.
	 */
	private void drawBoard(Graphics g) {
		g.drawImage(boardImage, boardX, boardY,Graphics.TOP | Graphics.LEFT);
		drawBlocks(g);
		g.setColor(255, 255, 255);
		g.fillRect(boardX + 27, boardY + 17, 1, 1);
		g.fillRect(boardX + 27, boardY + 13, 1, 1);
		drawDigit(timerMinutes, boardX + 21, boardY + 20, g);
		drawDigit(timerTenSeconds, boardX + 30, boardY + 20, g);
		drawDigit(timerSeconds, boardX + 36, boardY + 20, g);
		for (int i = 0; i < shooterState; i++) {
			g.drawImage(manFaceImages[1], boardX + 91 + i * 19, boardY + 172, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawPressAnyKey(Graphics g) {
		if (blinkOn) {
			g.drawImage(pressAnyKeyImage, boardX + 88, boardY + 110, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Draws rows 0 to 7 in order so lower rows overlap upper ones; monsters in row r and the
	 * player in playerRow are drawn during that row. The counter grows per drawn or inactive
	 * monster and per player draw, and the pass repeats until it reaches 5.
	 */
	private void drawMonsters(Graphics g) {
		int drawnMonsters = 0;
		while (drawnMonsters < 5) {
			for (int r = 0; r < 8; r++) {
				for (int m = 0; m < 4; m++) {
					if (r == monsters[m][6]
							&& monsters[m][0] > 0) {
						drawMonster(g, m);
						drawnMonsters++;
					} else if (monsters[m][0] == 0) {
						drawnMonsters++;
					}
					if (r == playerRow) {
						drawPlayer(g);
						drawnMonsters++;
					}
				}
			}
		}
	}

	/**
	 * Cell (col, row) maps to bottom-centre x = boardX + 20 + 17 * col and y = boardY + 49 + 18 *
	 * row; column 0 of row 7 is at boardX + 20, boardY + 175. Strike images shift 8 px toward the
	 * struck cell, except the upward one.
	 */
	private void drawPlayer(Graphics g) {
		switch (playerDir) {
		case 0:
			if (strikePose == 0) {
				g.drawImage(manFront, boardX + 20 + playerCol * 17,
						boardY + 49 + playerRow * 18, Graphics.BOTTOM
								| Graphics.HCENTER);
			} else {
				g.drawImage(manFrontStrike, boardX + 20 + playerCol * 17,
						boardY + 49 + playerRow * 18 + 8, Graphics.BOTTOM
								| Graphics.HCENTER);
			}
			break;
		case 1:
			if (strikePose == 0) {
				g.drawImage(manFaceImages[0], boardX + 20 + playerCol * 17,
						boardY + 49 + playerRow * 18, Graphics.BOTTOM
								| Graphics.HCENTER);
			} else {
				g.drawImage(manBackStrike, boardX + 20 + playerCol * 17,
						boardY + 49 + playerRow * 18, Graphics.BOTTOM
								| Graphics.HCENTER);
			}
			break;
		case 2:
			if (strikePose == 0) {
				g.drawImage(manRight, boardX + 20 + playerCol * 17, boardY + 49
						+ playerRow * 18, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.drawImage(manRightStrike, boardX + 20 + playerCol * 17 + 8,
						boardY + 49 + playerRow * 18, Graphics.BOTTOM
								| Graphics.HCENTER);
			}
			break;
		case 3:
			if (strikePose == 0) {
				g.drawImage(manLeft, boardX + 20 + playerCol * 17, boardY + 49
						+ playerRow * 18, Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				g.drawImage(manLeftStrike, boardX + 20 + playerCol * 17 - 8,
						boardY + 49 + playerRow * 18, Graphics.BOTTOM
								| Graphics.HCENTER);
			}
			break;
		}
	}

	/**
	 * frameTick % 4 picks one of four sprites while a bob of 0, 2, 4, 2 px lifts it (frame 3
	 * counts as 1); the position adds the 3 to 9 px slide offsets.
	 */
	private void drawMonster(Graphics g, int index) {
		int monsterFrame = frameTick % 4;
		if (monsterFrame == 3)
			monsterFrame = 1;
		g.drawImage(monsterImages[frameTick % 4], boardX + 20 + monsters[index][5]
				* 17
				+ monsters[index][2], boardY + 49 + monsters[index][6]
				* 18
				+ monsters[index][4] - 2 - monsterFrame * 2, Graphics.BOTTOM
				| Graphics.HCENTER);
	}

	/**
	 * Draws one digit with its bottom-left at (x, y); values outside 0 to 9 draw nothing.
	 */
	private void drawDigit(int num, int x, int y, Graphics g) {
		switch (num) {
		case 0:
			g.drawImage(digitImages[0], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 1:
			g.drawImage(digitImages[1], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 2:
			g.drawImage(digitImages[2], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 3:
			g.drawImage(digitImages[3], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 4:
			g.drawImage(digitImages[4], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 5:
			g.drawImage(digitImages[5], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 6:
			g.drawImage(digitImages[6], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 7:
			g.drawImage(digitImages[7], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 8:
			g.drawImage(digitImages[8], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		case 9:
			g.drawImage(digitImages[9], x, y, Graphics.LEFT | Graphics.BOTTOM);
			break;
		}
	}

	/**
	 * Cells sit 17 px apart from boardX + 12 and 18 px apart from boardY + 32; value v draws
	 * blockImages[v - 1], and 0 draws nothing.
	 */
	private void drawBlocks(Graphics g) {
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 9; c++) {
				if (r == 8 && c > 3)
					continue;
				if (r == 8 && c < 1)
					continue;
				int block = boardCopy[r][c];
				switch (block) {
				case 1:
					g.drawImage(blockImages[0], boardX + 12 + c * 17, boardY
							+ 32 + r * 18, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(blockImages[1], boardX + 12 + c * 17, boardY
							+ 32 + r * 18, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(blockImages[2], boardX + 12 + c * 17, boardY
							+ 32 + r * 18, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(blockImages[3], boardX + 12 + c * 17, boardY
							+ 32 + r * 18, Graphics.TOP | Graphics.LEFT);
					break;
				case 5:
					g.drawImage(blockImages[4], boardX + 12 + c * 17, boardY
							+ 32 + r * 18, Graphics.TOP | Graphics.LEFT);
					break;
				}
			}
		}
	}

	/**
	 * First frame of the lane minigame: black fill, white play area, floor strips at the top, at y
	 * 37 and at the bottom, the five lane images, the top rail pieces and the joins above lanes 0
	 * and 4, plus the blinking prompt.
	 */
	private void drawMinigameIntro(Graphics g) {
			    try {
				    g.setColor(0, 0, 0);
			        g.fillRect(0, 0, screenWidth, screenHeight + 16);
				    g.setColor(255, 255, 255);
		    	    g.fillRect(boardX, boardY, 176, 202);
		        	g.drawImage(floorImage, 0 + boardX, 0 + boardY, Graphics.TOP | Graphics.LEFT);
		        	g.drawImage(floorImage, 0 + boardX, 37 + boardY, Graphics.TOP | Graphics.LEFT);
		        	g.drawImage(floorImage, 0 + boardX, 208 + boardY, Graphics.BOTTOM | Graphics.LEFT);
		        	for(int i = 0; i < 5; i++) {
			            g.drawImage(lineImages[0], laneXs[i] + boardX + 1, 42 + boardY, Graphics.TOP | Graphics.HCENTER);
		        	}
			        g.drawImage(lineImages[2], laneXs[4] + boardX - 88 - 58, boardY, Graphics.TOP | Graphics.HCENTER);
		        	g.drawImage(lineImages[2], laneXs[4] + boardX + 84 - 58, boardY, Graphics.TOP | Graphics.HCENTER);
		        	g.drawImage(lineImages[1], laneXs[0] + boardX,  5 + boardY, Graphics.TOP | Graphics.HCENTER);
		        	g.drawImage(lineImages[1], laneXs[4] + boardX,  5 + boardY, Graphics.TOP | Graphics.HCENTER);
			        if(blinkOn)
	    	            g.drawImage(pressAnyKeyImage, boardX + 88, boardY + 110, Graphics.HCENTER | Graphics.VCENTER);
		        } catch (Exception e) {	
		            System.out.print("migame:" + e.getMessage());
		        }
	}

	/**
	 * Same layout as the intro frame, then the active balls and the cannon. After that it draws
	 * exactly one of the top-right animation, the hit animation or the normal pose.
	 */
	private void drawMinigame(Graphics g) {
    	     try {
            	g.drawImage(floorImage, 0 + boardX, 0 + boardY, Graphics.TOP | Graphics.LEFT);
            	g.drawImage(floorImage, 0 + boardX, 37 + boardY, Graphics.TOP | Graphics.LEFT);
        	    g.drawImage(floorImage, 0 + boardX, 208 + boardY, Graphics.BOTTOM | Graphics.LEFT);
             } catch (Exception e) {	
            	  System.out.println("migamestart1:" + e.getMessage());
             }

    	     try {
            	for(int i = 0; i < 5; i++) {
            		g.drawImage(lineImages[0], laneXs[i] + boardX + 1, 42 + boardY, Graphics.TOP | Graphics.HCENTER);
            	}
            	g.drawImage(lineImages[2], laneXs[4] + boardX - 88 - 58, boardY, Graphics.TOP | Graphics.HCENTER);
            	g.drawImage(lineImages[2], laneXs[4] + boardX + 84 - 58, boardY, Graphics.TOP | Graphics.HCENTER);
            	g.drawImage(lineImages[1], laneXs[0] + boardX,  5 + boardY, Graphics.TOP | Graphics.HCENTER);
            	g.drawImage(lineImages[1], laneXs[4] + boardX,  5 + boardY, Graphics.TOP | Graphics.HCENTER);
               } catch (Exception e) {	
               	    System.out.println("migamestart2:" + e.getMessage());
               }
    	     try {
                for(int i = 0; i < 20; i++) {
        	      if(bullets[i][0] == 1) {
        		    g.drawImage(ballImage, bullets[i][1], bullets[i][2], Graphics.HCENTER | Graphics.VCENTER);
	                }
                }
	            g.drawImage(cannonImage, cannonX, boardY + 4, Graphics.TOP | Graphics.HCENTER);
	         } catch (Exception e) {
		         System.out.println("migamestart3:" + e.getMessage());
	         }
	    if(hitPhase == 2) {
    	    System.out.println("aaaaaaaaaaaaa");
    	    // The frame advances every 5 ticks; on frame 3 the player is placed at the left end of
    	    // the top rail with canFire set.
    	    if(tickCount % 5 == 4) animFrame++;
    	    switch(animFrame){
	            case 0:
	    	        g.drawImage(ballBackImages[0], boardX + 99, topY, Graphics.BOTTOM | Graphics.LEFT);
	    	        break;
	            case 1:
	    	        g.drawImage(ballBackImages[1], boardX + 101, topY-4, Graphics.BOTTOM | Graphics.LEFT);
	    	        break;
	            case 2:
	    	        g.drawImage(pressPoseImages[1], boardX + 12, topY-4, Graphics.BOTTOM | Graphics.LEFT);
	    	        break;
	            case 3:
	    	        g.drawImage(pressPoseImages[0], boardX + 12, topY, Graphics.BOTTOM | Graphics.LEFT);
	    	        shooterPixelX = boardX + 10;
	    	        shooterPixelY = topY;
	    	        shooterPose = 0;
	    	        hitPhase = 0;
	    	        canFire = 1;
	    	        break;
	            default:
                break;
            }
            return;
        }
        try{
        	// Hit animation: frame 0 draws the player with the ball that hit, and later frames
        	// draw the hit images while run moves the player down from frame 3.
        	if(shooterState == 0) {
            	switch(animFrame){
        	        case 0:
    	    		    g.drawImage(ballBackImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
    	    		    g.drawImage(ballImage, bullets[hitIndex][1], bullets[hitIndex][2]-4, Graphics.HCENTER | Graphics.VCENTER);
    	    		    g.drawImage(overImages[2], bullets[hitIndex][1], bullets[hitIndex][2]-2, Graphics.HCENTER | Graphics.VCENTER);
    	            	break;
        	        case 1:
        	        	g.drawImage(overImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
        	        	break;
        	        default:
        	        	g.drawImage(overImages[1], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
                }
            	return;
        	}
            switch(shooterPose) {
                case 0:
        	        g.drawImage(pressPoseImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
        	        break;
                case 1:
        	        int leftIndex = 0;
        	        // Walking frames cycle with tickCount % 3 only while playing.
        	        if(shooterState == 1) leftIndex = tickCount%3;
        	        g.drawImage(leftPoseImages[leftIndex], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
        	        break;
                case 2:
        	        int rightIndex = 0;
        	        if(shooterState == 1) rightIndex = tickCount%3;
        	        g.drawImage(rightPoseImages[rightIndex], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
        	        break;
                case 3:
        	        g.drawImage(ballBackImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
        	        break;
                case 4:
            	    switch(aimDirection) {
            	        case 0:
            	    	    g.drawImage(ballLineImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
                   	        break;
                        case 1:
            	    	    g.drawImage(catchImages[0], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
                  	        break;
                        case 2:
            	    	    g.drawImage(catchImages[1], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
                  	        break;
                        case 3:
            	    	    g.drawImage(ballLineImages[1], shooterPixelX, shooterPixelY, Graphics.BOTTOM | Graphics.HCENTER);
                  	        break;
            	    }
            	    break;
	        }
        } catch (Exception e) {
	        System.out.println("migamestart4:" + e.getMessage());
        }
	}

	/**
	 * Two rounded boxes 3 px apart give a drop shadow behind the text.
	 */
	private void drawGameOverText(Graphics g) {
		g.setColor(0, 0, 0);
	    g.fillRoundRect(centerX - 42, centerY - 32, 90, 70, 5, 5);
        g.setColor(250, 180, 220);
        g.fillRoundRect(centerX - 45, centerY - 35, 90, 70, 5, 5);
	    g.setColor(160, 160, 160);
	    g.drawString("Game Over", centerX - 29, centerY - 19, Graphics.TOP | Graphics.LEFT);
        g.setColor(160, 160, 160);
        g.drawString("\u72ac\u7262 :  \u8d38\u6f9c\u680f\u80ba", centerX - 29, centerY + 6, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Main loop: every 100 ms it advances the timed screens below and then repaints, until running
	 * is cleared.
	 */
	public final void run() {
		while (running) {
			switch (screen) {
			case 100:
				// In one-player modes currentPlayer 2 is the computer. It rolls by itself after
				// 400 ms, which is why keyPressed ignores field keys then.
				if ((playerMode == 1 || playerMode == 0) && currentPlayer == 2 && !tokenMoving) {
					sleepMs(400);
					screen = 125;
				}
				break;
			case 110:
				blinkOn = !blinkOn;
				break;
			case 120:
				// After a 300 ms look at the result, either player's token moves on screen 140.
				if (!tokenMoving && currentPlayer == 1) {
					sleepMs(300);
					screen = 140;
				}
				if (!tokenMoving && currentPlayer == 2) {
					sleepMs(300);
					screen = 140;
				}
				break;
			case 125:
				// tickDelay is 1 when a roll begins, so the result comes on the seventh tick,
				// about 700 ms, with 100 ms more for player 1; the reset to 0 before the increment
				// leaves it at 1 for the next roll.
				if (!tokenMoving && currentPlayer == 1 && tickDelay == 7) {
					sleepMs(100);
    				screen = 120;
    				needDicLoad = true;
					tickDelay = 0;
				}
				if (!tokenMoving && currentPlayer == 2 && tickDelay == 7) {
					screen = 120;
					needDicLoad = true;
					tickDelay = 0;
				}
				tickDelay++;
	           break;
		case 130:
			// Looks up the current square's offset. The computer's turn skips the minigame and
			// applies it on screen 150; a non-zero offset for a person starts the lane minigame; a
			// zero offset passes the turn after 1.2 s.
			if (currentPlayer == 1) {
    	        shotPower = levelData.offsets[stage - 1][player1Step / 2 - 1];
			} else {
			    shotPower = levelData.offsets[stage - 1][player2Step / 2 - 1];
	        }
			int screenIndex;
			if ((playerMode != 2) && (currentPlayer != 1)) {
				screenIndex = 150;
			} else {
			if (shotPower != 0) {
				sleepMs(200);
				
			    // New minigame: the player starts at the bottom-right, boardX + 166 and boardY +
			    // 204, which also fixes bottomY; the cannon starts over lane 2.
			    shooterState = 1;
			    shooterLane = -1;
			    bullets = new int[20][3];
			    tickCount = 0;
			    aimDirection = 0;
			    shooterPixelX = boardX + 176 - 10;
			    shooterPixelY = boardY + 208 - 4;
			    bottomY = shooterPixelY;
			    topY = boardY + 37;
			    shooterPose = 0;
			    cannonX = boardX + 88;
			    spawnState = 0;
			    paused = 0;
				canFire = 0;
	    	    hitPhase = 0;
		        centerFlag = 0;
	            animFrame = 0;
	    	    hitIndex = -1;
	    	    for(int i = 0; i < 20; i++) {
    	    	    bullets[i][0] = 0;
    	    	    bullets[i][1] = 0;
    	    	    bullets[i][2] = 0;
	    	    }
                
			    // Frees the effect images before the minigame set loads.
			    motionImages = null;
		        imagesReady = false;
        	    shotReady = false;
        	    screen = 182;
				loadScreenImages();

				break;
			} else {
				sleepMs(1200);
				currentPlayer = (currentPlayer == 1) ? 2 : 1;
				screenIndex = 100;
			}
		}
    	        screen = screenIndex;
		        shotReady = false;
		        tokenMoving = false;
				break;

			case 182:
				blinkOn = !blinkOn;
				break;

			case 183:
				// Reaching the top rail ends the minigame: a negative offset is cancelled to 0 and
				// a positive one kept, then the board images reload through screen 110 and 150
				// applies it.
				if (shooterPixelY == topY) {
					if (currentPlayer == 1) {
    	        		shotPower = levelData.offsets[stage - 1][player1Step / 2 - 1];
					} else {
					    shotPower = levelData.offsets[stage - 1][player2Step / 2 - 1];
	        		}
					if (shotPower <= 0) {
						shotPower = 0;
						System.out.println("Run0");
					}

		    		imagesReady = false;
		    		screen = 110;
			    	loadScreenImages();

		    		screen = 150;
				}
				tickCount++;
    	        // While hit, the player falls 7 px per tick from frame 3; once below the play area
    	        // a positive offset is cancelled to 0 and a negative one kept before 150 applies
    	        // it.
    	        if(shooterState == 0) {
	    	        if (tickCount % 5 == 4) {
    		            animFrame++;
	    	        }
                    switch(animFrame){
                	case 0:break;
                	case 1:break;
                	case 2:break;
                	default: shooterPixelY += 7;
                    }

				    if (shooterPixelY > boardY + 208 && shooterState == 0) {
	    		        if (currentPlayer == 1) {
	    			        shotPower = levelData.offsets[stage - 1][player1Step / 2 - 1];
	    		        } else {
	    			         shotPower = levelData.offsets[stage - 1][player2Step / 2 - 1];
				        }
    	            	if (shotPower > 0) {
	    			        shotPower = 0;
	    		        }

	    		        imagesReady = false;
	    		        screen = 110;
				        loadScreenImages();
				        screen = 150;
				    }
    	        }
				// After 2 s, on every seventh tick, the idle cannon picks a lane.
				if (tickCount >= 20 && shooterState == 1 && tickCount % 7 == 0 && spawnState == 0) {
					spawnLane = pickSpawnLane();
					spawnState=1;
				}
				if (spawnState == 1 && paused == 0 && shooterState == 1) {
					// The cannon moves 10 px per tick, and lane centres differ from its start by
					// multiples of 30, so it lands exactly, for example 88 to 148 in six ticks,
					// and then fires.
					if (cannonX == laneXs[spawnLane] + boardX) {
    		            spawnState=spawnBullet();
				    } else if (cannonX < laneXs[spawnLane] + boardX) {
					    cannonX += 10;
				    } else {
					    cannonX -= 10;
	            	}
				}
				// Recentres the cannon in 5 px steps while centerFlag is 1.
				if (centerFlag == 1 && shooterState == 1) {
					if (cannonX < laneXs[2] + boardX) {
					    cannonX+=5;
				    } else if (cannonX > laneXs[2] + boardX) {
						cannonX-=5;
					} else {
						centerFlag = 0;
					}
				}
    	        if(shooterState == 1) {
    		        for(int i = 0; i < 20; i++) {
        	            if(bullets[i][0] == 1){
        	    	        // Balls fall 5 px per tick. A hit needs the ball within 7 px of the
        	    	        // player's x and 15 to 30 px above its feet, and it switches to the
        	    	        // hit animation.
        	    	        bullets[i][2] += 5;
	        	            if(shooterPixelX - 7 < bullets[i][1] && shooterPixelX + 7 > bullets[i][1] &&
		                        shooterPixelY - 30 < bullets[i][2] && shooterPixelY - 15 > bullets[i][2]) {
    	                        shooterState = 0;
	    	                    hitIndex = i;
	    	                    animFrame = 0;
    	                    }
    	                    // Balls are retired once they reach boardY + 203.
    	                    if(bullets[i][2] >= boardY + 208 - 5) bullets[i][0] = 0;
                        }
                    }
                }
                break;

			case 184:
				blinkOn = !blinkOn;
				break;

			case 185:
				// Monsters step on odd ticks, every 200 ms. One second comes off the timer every
				// 12 ticks, 1.2 s, and a decrement at 0:00 leads to screen 186.
				frameCounter++;
				if (frameCounter % 2 == 1) {
					frameTick++;
					updateMonsters();
				}
				if (frameCounter > 11) {
					// Borrowing: 1:00 becomes 0:59, and 0:50 becomes 0:49.
					timerSeconds--;
					if (timerSeconds < 0) {
						if (timerTenSeconds > 0) {
							timerTenSeconds--;
							timerSeconds = 9;
						} else if (timerMinutes > 0) {
							timerMinutes--;
							timerTenSeconds = 5;
							timerSeconds = 9;
						} else {
							timerSeconds = 0;
							screen = 186;
						}
					}
					frameCounter = 0;
				}
				// Collision runs after the win check, so contact on the tick that clears the board
				// still shows screen 186.
				checkWin();
				checkCollision();
				break;
			case 1000:
				frameCounter++;
				// The logo shows until the counter passes 30, about 3 s.
				if (frameCounter > 30) {
					System.out.println("3");
					screen = 1100;
					System.out.println("4");
					loadScreenImages();
					System.out.println("5");
				}
				break;
			case 1100:
				blinkOn = !blinkOn;
	            break;
			default:
				break;
			}
				// Canvases 128 px wide or narrower repaint only the top 140 px; others repaint 16
				// px past the height.
				if(screenWidth<=128){
					repaint(0, 0, screenWidth, 140);
				}else{
                    repaint(0, 0, screenWidth, screenHeight + 16);
				}
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
				System.out.println("AAA");
				e.printStackTrace();
			}
		}
	}

	// Helpers
	private static void sleepMs(int w) {
		// Blocks the calling thread, which for draw methods is the painting thread; an
		// interruption is only logged.
		try {
			Thread.sleep(w);
		} catch (Exception e) {
			System.out.println("?");
			e.printStackTrace();
		}
	}

	/**
	 * strike 0 is a move test: 1 means off the 9x8 grid or blocked, 0 means free. strike 1 hits
	 * the block: 2 means the block lost one point, 3 means a value-5 block that does not break,
	 * and 0 means empty.
	 */
	private int tryMove(int strike, int direction) {
		// Works on a candidate cell, so the caller changes playerCol or playerRow itself, and only
		// on result 0.
		int newCol = playerCol;
		int newRow = playerRow;
		switch (direction) {
		case 0:
			newRow++;
			if (newRow > 7) {
				return 1;
			}
			break;
		case 1:
			newRow--;
			if (newRow < 0) {
				return 1;
			}
			break;
		case 2:
			newCol++;
			if (newCol > 8) {
				return 1;
			}
			break;
		case 3:
			newCol--;
			if (newCol < 0) {
				return 1;
			}
			break;
		default:
			break;
		}
		// A strike on a block of 1 to 4 lowers it by one; a 1 becomes 0 and the cell opens.
		if (strike == 1 && boardCopy[newRow][newCol] > 0) {
			if (boardCopy[newRow][newCol] == 5) {
				return 3;
			}

			boardCopy[newRow][newCol]--;
			return 2;
		}
		// Any block, value 5 included, stops movement.
		if (boardCopy[newRow][newCol] > 0 && strike == 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * Moves each active monster one slide step per call: frameTick % 4 of 1, 2 or 3 sets a 3, 6 or
	 * 9 px offset in its direction, and 0 clears the offset and moves it one cell. Type 1 patrols
	 * columns, type 2 rows, and types 3 and 4 choose between the two at random after each cell.
	 */
	private void updateMonsters() {
		for (int i = 0; i < 4; i++) {
			if (monsters[i][0] > 0) {
				switch (monsters[i][0]) {
				case 1: {
					int curFrame = frameTick % 4;
					// Turns back at columns 8 and 0, and at column 3 of row 7, the end of the
					// short bottom row.
					if (monsters[i][5] == 8) {
						monsters[i][1] = 1;
					} else if (monsters[i][5] == 0) {
						monsters[i][1] = 0;
					}
					if (monsters[i][6] == 7
							&& monsters[i][5] == 3) {
						monsters[i][1] = 1;
					}
					switch (curFrame) {
					case 1:
					case 2:
					case 3:
						int dirSign = 1;
						if (monsters[i][1] == 1) {
							dirSign = -1;
						}
						monsters[i][2] = 3 * curFrame
								* dirSign;
						break;
					case 0:
						monsters[i][2] = 0;
						if (monsters[i][1] == 0) {
							monsters[i][5]++;
						} else {
							monsters[i][5]--;
						}
						break;
					default:
						break;
					}
					break;
				}
				case 2: {
					int curFrame = frameTick % 4;
					// Turns back at rows 7 and 0, and on row 6 beyond column 3, since row 7 stops
					// at column 3.
					if (monsters[i][6] == 7) {
						monsters[i][3] = 1;
					} else if (monsters[i][6] == 0) {
						monsters[i][3] = 0;
					}
					if (monsters[i][6] == 6
							&& monsters[i][5] > 3) {
						monsters[i][3] = 1;
					}
					switch (curFrame) {
					case 1:
					case 2:
					case 3:
						int dirSign = 1;
						if (monsters[i][3] == 1) {
							dirSign = -1;
						}
						monsters[i][4] = 3 * curFrame
								* dirSign;
						break;
					case 0:
						monsters[i][4] = 0;
						if (monsters[i][3] == 0) {
							monsters[i][6]++;
						} else {
							monsters[i][6]--;
						}
						break;
					default:
						break;
					}
					break;
				}
				case 3:
				case 4: {
					int curFrame = frameTick % 4;
					if (monsters[i][6] == 7
							&& monsters[i][5] == 3) {
						monsters[i][1] = 1;
					}
					if (monsters[i][5] == 8) {
						monsters[i][1] = 1;
					} else if (monsters[i][5] == 0) {
						monsters[i][1] = 0;
					}
                   if (monsters[i][6] == 6
							&& monsters[i][5] > 3) {
                       monsters[i][3] = 1;
                   }else if (monsters[i][6] == 7) {
                       monsters[i][3] = 1;
                   }else if (monsters[i][6] == 0) {
                       monsters[i][3] = 0;
                   }
				
					// 类型 3 横向移动，类型 4 纵向移动；每走完一格重新随机方向
					if (monsters[i][0] == 3) {
						switch (curFrame) {
						case 1:
						case 2:
						case 3:
							int dirSign = 1;
							if (monsters[i][1] == 1) {
								dirSign = -1;
							}
							monsters[i][2] = 3 * curFrame
									* dirSign;
							break;
						case 0:
							monsters[i][2] = 0;
							if (monsters[i][1] == 0) {
								monsters[i][5]++;
							} else {
								monsters[i][5]--;
							}
							// Each finished cell re-rolls the type to 3 or 4, which chooses the
							// next axis.
							monsters[i][0] = randomDirection();
							break;
						default:
							break;
						}
					} else {
						switch (curFrame) {
						case 1:
						case 2:
						case 3:
							int dirSign = 1;
							if (monsters[i][3] == 1) {
								dirSign = -1;
							}
							monsters[i][4] = 3 * curFrame
									* dirSign;
							break;
						case 0:
							monsters[i][4] = 0;
							if (monsters[i][3] == 0) {
								monsters[i][6]++;
							} else {
								monsters[i][6]--;
							}
							monsters[i][0] = randomDirection();
							break;
						default:
							break;
						}
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Cell-based: slide offsets are ignored, so contact counts only when a monster's cell equals
	 * the player's.
	 */
	private void checkCollision() {
		for (int i = 0; i < 4; i++) {
			if (monsters[i][0] > 0
					&& monsters[i][5] == playerCol
					&& monsters[i][6] == playerRow) {
				screen = 186;
			}
		}
	}

	/**
	 * Counts blocks 1 to 4; value-5 blocks cannot break and are not counted, so a board of only 0
	 * and 5 is cleared.
	 */
	private void checkWin() {
		int remaining = 0;
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 9; c++) {
				if (boardCopy[r][c] > 0
						&& boardCopy[r][c] < 5) {
					remaining++;
				}
			}
		}
		if (remaining == 0) {
			screen = 187;
		}
	}

	// 存档
	private void loadProgress() {
		// Opens the store, creating and seeding it if missing, then reads record 1 in the order
		// saveProgress writes it.
		try {
			recordStore = RecordStore.openRecordStore("LoveSaveSetting", false);
		} catch (Exception e) {
			try {
				recordStore = RecordStore.openRecordStore("LoveSaveSetting", true);
			} catch (Exception e1) {
				System.out.println("RecordStore  \u79ef\u5df1 \u5777\u5e45");
			}
			initRecordStore();
		}
		try {
			byte[] recData = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(recData);
			DataInputStream dis = new DataInputStream(bais);

			// Order: token 1 step, x, y, side; token 2 step, x, y, side; stage, currentPlayer,
			// doublePlayer. Any change must match saveProgress and initRecordStore.
			player1Step = dis.readInt();
			player1X = dis.readInt();
			player1Y = dis.readInt();
			player1Side = dis.readInt();
			player2Step = dis.readInt();
			player2X = dis.readInt();
			player2Y = dis.readInt();
			player2Side = dis.readInt();
			stage = dis.readInt();
			currentPlayer = dis.readInt();
			doublePlayer = dis.readInt();

			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites record 1 with the eleven ints in the order loadProgress reads them.
	 */
	final void saveProgress() {
		try {
			recordStore = RecordStore.openRecordStore("LoveSaveSetting", false);
		} catch (Exception e) {
			try {
				recordStore = RecordStore.openRecordStore("LoveSaveSetting", true);
			} catch (Exception e1) {
				System.out.println("RecordStore  \u79ef\u5df1 \u5777\u5e45");
			}
		}
		try {
			ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(arrayStream);
			dataStream.writeInt(player1Step);
			dataStream.writeInt(player1X);
			dataStream.writeInt(player1Y);
			dataStream.writeInt(player1Side);
			dataStream.writeInt(player2Step);
			dataStream.writeInt(player2X);
			dataStream.writeInt(player2Y);
			dataStream.writeInt(player2Side);
			dataStream.writeInt(stage);
			dataStream.writeInt(currentPlayer);
			dataStream.writeInt(doublePlayer);
			System.out.println("doubleplayer : " + doublePlayer);
			byte[] data = arrayStream.toByteArray();
			// setRecord needs record 1 to exist, which initRecordStore provides.
			recordStore.setRecord(1, data, 0, data.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Seeds record 1 on first run: step 1, x 49 or 17, y 205 or 158 for each player (larger values
	 * when the side is at least 240 px), side 1, stage 1, currentPlayer 1, doublePlayer 0.
	 */
	private void initRecordStore() {
		try {
			recordStore = RecordStore.openRecordStore("LoveSaveSetting", false);
			System.out.println("one here");
			System.out.println(recordStore.getNumRecords());
		} catch (Exception e) {
			try {
				recordStore = RecordStore.openRecordStore("LoveSaveSetting", true);
				System.out.println("no rec");
			} catch (Exception e1) {
				System.out.println("RecordStore  \u79ef\u5df1 \u5777\u5e45");
			}
		}
		try {
			// Seeds only an empty store, so later runs keep the saved record.
			if (recordStore.getNumRecords() == 0) {
				ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(arrayStream);
				dataStream.writeInt(1);
				dataStream.writeInt((screenWidth >= 240) ? 49 : 17);
				dataStream.writeInt((screenHeight >= 240) ? 205 : 158);

                dataStream.writeInt(1);
				dataStream.writeInt(1);
				dataStream.writeInt((screenWidth >= 240) ? 49 : 17);
				dataStream.writeInt((screenHeight >= 240) ? 205 : 158);
				dataStream.writeInt(1);
				dataStream.writeInt(1);
				dataStream.writeInt(1);
				dataStream.writeInt(0);
				byte[] data = arrayStream.toByteArray();
				recordStore.addRecord(data, 0, data.length);
			}

			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Remembers where to return: game screens set pendingScreen and wasHidden so showNotify opens
	 * the pause menu, and other screens set savedScreen. Music stops, and the pause menu will open
	 * at its first item.
	 */
	public final void hideNotify() {
		switch (screen) {
		case 0:
			this.savedScreen = 4;
			break;
		case 40:
			this.savedScreen = 12;
			break;
		case 90:
			this.savedScreen = 10;
			break;
		case 92:
			this.savedScreen = 2;
			break;
        case 100:
	        pendingScreen = 1;
	        wasHidden = true;
	        break;
	    case 110:
	        pendingScreen = 6;
	        wasHidden = true;
	        break;
	    case 120:
	        pendingScreen = 7;
	        wasHidden = true;
	        break;
	    case 125:
	        pendingScreen = 8;
	        wasHidden = true;
	        break;
	    case 182:
	        pendingScreen = 2;
	        wasHidden = true;
	        break;
	    case 183:
	        pendingScreen = 3;
	        wasHidden = true;
	        break;
	    case 184:
	        pendingScreen = 4;
	        wasHidden = true;
	        break;
	    case 185:
	        pendingScreen = 5;
	        wasHidden = true;
	        break;
		case 200:
			this.savedScreen = 3;
			break;
		case 400:
			this.savedScreen = 9;
			break;
	    case 1000:
	        this.savedScreen = 6;
	        break;
	    case 1100:
	        this.savedScreen = 8;
	        break;
	    case 1800:
	        this.savedScreen = 11;
	        break;
	    case 2000:
	        this.savedScreen = 1;
			break;
	    case 2100:
	        this.savedScreen = 5;
			break;
	    default:
	        break;
		}
		stopMusic();
		menuIndex = 0;
	}

	public final void showNotify() {
		// The screen is restored from savedScreen first, which is then cleared so that a later
		// hide on a screen that records none does not bring back this one. The gameplay check
		// below can then override that with the pause menu.
		switch (this.savedScreen) {
		case 1:
			screen = 2000;
			break;
		case 2:
			screen = 92;
			break;
		case 3:
			screen = 200;
			break;
		case 4:
			screen = 0;
			break;
		case 5:
			screen = 2100;
			break;
		case 6:
			screen = 1000;
			break;
		case 8:
			screen = 1100;
			break;
		case 9:
			screen = 400;
			break;
		case 10:
			screen = 90;
			break;
		case 11:
			screen = 1800;
			break;
		case 12:
			screen = 40;
			break;
		default:
			break;
		}
		this.savedScreen = 0;

		// Only pendingScreen 1 to 6 turn a return from the background into the pause menu, and
		// wasHidden is cleared on every return so the redirect happens once. Screens 120 and 125
		// record pendingScreen 7 and 8 but are not redirected here.
		if (((pendingScreen == 1) && (wasHidden)) || ((pendingScreen == 2) && (wasHidden)) || ((pendingScreen == 3) && (wasHidden))
				|| ((pendingScreen == 4) && (wasHidden)) || ((pendingScreen == 5) && (wasHidden))
				|| ((pendingScreen == 6) && (wasHidden))) {
			screen = 90;
			wasHidden = false;
		}
		wasHidden = false;

	}

}
