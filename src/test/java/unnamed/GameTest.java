package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless device and drives it as the handset would:
 * keys and commands go through the emulator's event queue, in order with its own repaints.
 */
abstract class GameTest
{
	/**
	 * These are the key codes RaceCanvas reads. 48, 42 and 35 are the codes of '0', '*' and '#'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, ZERO = 48, STAR = 42, POUND = 35;
	HorseRacing_N40 game;
	Image screen;
	Graphics graphics;
	RaceCanvas race;

	HorseRacing_N40 start(String... options) throws Exception
	{
		// The MIDlet from an earlier start in the same JVM is remembered, so the wait below
		// catches the new one.
		Object before = MIDletBridge.getCurrentMIDlet();
		// The options go between the 128 by 128 device size and the MIDlet class, which must come
		// last.
		String[] args = new String[options.length + 5];
		args[0] = "--usesystemclassloader";
		args[1] = "--resizableDevice";
		args[2] = "128";
		args[3] = "128";
		System.arraycopy(options, 0, args, 4, options.length);
		args[args.length - 1] = "unnamed.HorseRacing_N40";
		new Thread(() -> Headless.main(args)).start();
		// display is set near the top of startApp, so this wait holds only once startApp has
		// begun.
		waitUntil(() -> (MIDletBridge.getCurrentMIDlet() != before) && (MIDletBridge.getCurrentMIDlet() instanceof HorseRacing_N40) && (((HorseRacing_N40) MIDletBridge.getCurrentMIDlet()).display != null));
		this.game = (HorseRacing_N40) MIDletBridge.getCurrentMIDlet();
		// This off-screen image matches the device size, so a test can paint into it directly.
		this.screen = Image.createImage(128, 128);
		this.graphics = this.screen.getGraphics();
		waitUntil(() -> this.game.display.getCurrent() != null);
		return this.game;
	}

	/** Starts the game and goes through the loading screen and the intro to the main menu. */
	GreyhoundCanvas startToMenu(String... options) throws Exception
	{
		start(options);
		// State 1 follows the loading bar and the intro.
		waitUntil(() -> HorseRacing_N40.state == 1);
		press(SELECT);
		return this.game.menuCanvas;
	}

	RaceCanvas startSinglePlayer(String... options) throws Exception
	{
		startToMenu(options);
		// Start Game, Singleplayer, then the instructions
		press(SELECT, DOWN, SELECT, SELECT);
		this.race = this.game.raceCanvas;
		waitForShown(this.race);
		return this.race;
	}

	/** Places the shown bet and paints frames until the race is run. */
	void runRace() throws Exception
	{
		press(SELECT);
		while (this.race.raceState == 3) paint();
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		// The wait gives up after 500 tries of 20 ms, about 10 seconds.
		for (int i = 0; (i < 500) && !condition.getAsBoolean(); i++) Thread.sleep(20);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Waits until the emulator's event queue has handled everything put in it before. */
	void sync() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after every event queued before it.
		this.game.display.callSerially(done::countDown);
		if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("the event queue is stuck");
	}

	void press(int... keys) throws InterruptedException
	{
		for (int key : keys)
		{
			MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
			// Syncing after each key means the next key sees the result of this one.
			sync();
		}
	}

	/** Paints the shown canvas once, in the event queue, as a frame does. */
	void paint() throws InterruptedException
	{
		Object canvas = this.game.display.getCurrent();
		// Painting inside the event queue keeps it from overlapping key handling.
		this.game.display.callSerially(() ->
		{
			if (canvas instanceof RaceCanvas) ((RaceCanvas) canvas).paint(this.graphics);
			else this.game.menuCanvas.paint(this.graphics);
		});
		sync();
	}

	void command(int type) throws InterruptedException
	{
		Displayable shown = this.game.display.getCurrent();
		// The two form classes handle their own commands, and every other screen goes to the
		// MIDlet's listener.
		this.game.display.callSerially(() -> ((CommandListener) (shown instanceof NameForm || shown instanceof ScorecardForm ? shown : this.game)).commandAction(new Command("", type, 1), shown));
		sync();
	}

	void waitForShown(Displayable shown) throws InterruptedException
	{
		waitUntil(() -> this.game.display.getCurrent() == shown);
		sync();
	}
}
