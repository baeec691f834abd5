/*
 * Shows a GameCanvas, runs it on its own thread, and on quit stops music, ends the canvas loop and
 * saves progress before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LoveProject extends MIDlet {
	Display display;
	GameCanvas canvas;
	public LoveProject() {
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new GameCanvas(this);
			display.setCurrent(canvas);
		}
		Thread runner = new Thread(canvas);
		runner.start();
	}

	public void startApp() {
	}

	public void pauseApp() {
		if (canvas != null)
			canvas.stopMusic();
	}

	public void destroyApp(boolean unconditional) {
	}
	public final void quit(){
		this.canvas.stopMusic();
		canvas.running = false;
		canvas.saveProgress();
		destroyApp(true);
		// The platform does not call destroyApp after notifyDestroyed, so it is called first here.
		notifyDestroyed();
	}
}
