/*
 * Starts and runs the greyhound betting game as a MIDlet. The first startApp builds the fonts, the
 * menu and race canvases, both name forms, the scorecard form and the punter-count screen. It then
 * restores the saved money from the record store, shows the menu and starts a frame thread. Every
 * 50 ms that thread advances the menu, repaints the race, or starts a pending scorecard request,
 * depending on which screen is current. The static state is shared with the other screens, which
 * set it before they hand the display back to the menu canvas.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class HorseRacing_N40 extends MIDlet implements Runnable, CommandListener
{
	/**
	 * Set here, in the forms and in RaceCanvas just before the menu canvas is shown.
	 */
	static int state;
	Display display;
	Font defaultFont;
	Font largeFont;
	int screenWidth;
	int screenHeight;
	GreyhoundCanvas menuCanvas;
	RaceCanvas raceCanvas;
	NameForm submitScoreForm;
	NameForm successForm;
	ScorecardForm scorecardForm;
	Form multiplayerScreen;
	ChoiceGroup punterChoice;
	/**
	 * Zero sends the multiplayer OK to the menu with state 20, while any other value starts the
	 * race at once.
	 */
	int instructionsShown;
	String statusText = "";
	boolean running;

	protected void startApp()
	{
		// startApp can run again after a pause, and a display already set means everything is
		// built, so the same thread and screens are kept.
		if (this.display != null) return;
		state = 0;
		this.display = Display.getDisplay(this);
		this.defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.menuCanvas = new GreyhoundCanvas(this);
		// The screen size is read from the menu canvas, so it must exist before the race canvas,
		// which paints with these sizes.
		this.screenWidth = this.menuCanvas.getWidth();
		this.screenHeight = this.menuCanvas.getHeight();
		this.raceCanvas = new RaceCanvas(this);
		this.submitScoreForm = new NameForm(this, "Submit Score", "Enter your name");
		this.successForm = new NameForm(this, "Mission Successful", "Congratulations! You doubled your money. Enter your name");
		this.scorecardForm = new ScorecardForm(this);
		this.multiplayerScreen = new Form("Multiplayer");
		this.punterChoice = new ChoiceGroup("Punters", ChoiceGroup.EXCLUSIVE, new String[]{"2", "3", "4"}, null);
		this.multiplayerScreen.append(this.punterChoice);
		this.multiplayerScreen.addCommand(new Command("OK", Command.OK, 1));
		this.multiplayerScreen.addCommand(new Command("Back", Command.BACK, 1));
		this.multiplayerScreen.setCommandListener(this);
		try
		{
			RecordStore store = RecordStore.openRecordStore("greyhound", true);
			if (store.getNumRecords() > 0)
			{
				byte[] data = store.getRecord(1);
				// Rebuilds the int from four big-endian bytes, so 0, 0, 2, 218 give 730. A shorter
				// record throws, is caught below and leaves savedMoney as it was.
				this.menuCanvas.savedMoney = ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		this.display.setCurrent(this.menuCanvas);
		this.running = true;
		// The thread starts last, because run reads the screens built above.
		new Thread(this).start();
	}

	public void run()
	{
		while (this.running)
		{
			Displayable current = this.display.getCurrent();
			if (current == this.menuCanvas)
			{
				this.menuCanvas.advanceFrame();
			}
			else if (current == this.raceCanvas)
			{
				// The repaint is what moves the race on, since RaceCanvas.paint advances the
				// hounds each frame.
				this.raceCanvas.repaint();
			}
			else if ((current == this.scorecardForm) && (this.scorecardForm.requestMode != 0)) this.scorecardForm.connect();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the frame loop for good.
				return;
			}
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c.getCommandType() == Command.BACK)
		{
			state = 19;
			this.display.setCurrent(this.menuCanvas);
		}
		else if (this.instructionsShown == 0)
		{
			state = 20;
			this.display.setCurrent(this.menuCanvas);
		}
		else
		{
			// as state 20's single-player branch, with the chosen number of punters
			this.raceCanvas.resetGame();
			// resetGame refills form and the other purses, prepareRace sets the odds and the
			// stake, and startRace clears positions, stakes and the punter. playerCount is set
			// after them, and raceState 2 opens betting.
			this.raceCanvas.prepareRace();
			this.raceCanvas.startRace();
			this.raceCanvas.playerCount = this.punterChoice.getSelectedIndex() + 2;
			this.menuCanvas.subState = 2;
			this.raceCanvas.raceState = 2;
			this.display.setCurrent(this.raceCanvas);
		}
	}

	void saveData()
	{
		int money = this.menuCanvas.savedMoney;
		// Big-endian, matching the read in startApp, so 730 is stored as 0, 0, 2, 218.
		byte[] data = {(byte) (money >> 24), (byte) (money >> 16), (byte) (money >> 8), (byte) money};
		try
		{
			RecordStore store = RecordStore.openRecordStore("greyhound", true);
			// Record IDs start at 1, so the first save adds record 1 and later saves overwrite it.
			if (store.getNumRecords() > 0)
			{
				store.setRecord(1, data, 0, 4);
			}
			else
			{
				store.addRecord(data, 0, 4);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// The frame loop stops at its next check, after the current sleep.
		this.running = false;
	}
}
