/*
 * Runs the betting and the races for one to four punters. keyPressed and paint drive raceState. In
 * state 2 each punter in turn picks a hound and a stake, and after the last bet the race starts.
 * In state 3 each paint moves all six hounds, and once one reaches FINISH, finishRace ranks them,
 * updates their form and pays the winning bets. In state 4, endRace hands control to the menu with
 * a state number, names a multiplayer winner in state 5, or sets up the next race. Punter 0's
 * purse is money and the others are kept in purses.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

final class RaceCanvas extends FullCanvas
{
	/**
	 * An x position on the track. The red finish line is drawn 16 pixels right of it.
	 */
	static final int FINISH = 110;
	// twice the $500 that every game starts with
	static final int TARGET = 1000;
	HorseRacing_N40 game;
	Image betImage;
	Image houndImage;
	/**
	 * resetGame leaves this alone, so it carries across games.
	 */
	int money;
	// 2 placing bets, 3 running, 4 the result, 5 the winner of a multiplayer game
	int raceState;
	/**
	 * 1 is single player, and the multiplayer screen sets 2 to 4.
	 */
	int playerCount = 1;
	/**
	 * Equals playerCount once every punter has bet.
	 */
	int punter;
	int selectedHound;
	/**
	 * Moves in steps of 10, from 10 up to the current punter's purse.
	 */
	int stake;
	int winner;
	boolean showForm;
	// the purses of punters 2 to 4; punter 1's purse is money
	int[] purses = new int[4];
	int[] betHounds = new int[4];
	int[] betStakes = new int[4];
	/**
	 * x-to-1 odds per hound, so 3 pays three times the stake.
	 */
	int[] odds = new int[6];
	int[] positions = new int[6];
	// each hound's last three finishing places, the latest last
	int[][] form = new int[6][3];
	Random random = new Random();

	public RaceCanvas(HorseRacing_N40 g)
	{
		this.game = g;
	}

	protected final void showNotify()
	{
		try
		{
			this.betImage = Image.createImage("/bet.png");
			this.houndImage = Image.createImage("/dog.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The race art is loaded each time the canvas is shown and the menu's images are released,
		// so both sets are not held at once.
		this.game.menuCanvas.releaseImages();
	}

	final void freeImages()
	{
		this.betImage = null;
		this.houndImage = null;

		System.gc();
	}

	final void resetGame()
	{
		for (int i = 0; i < 6; i++)
		{
			// Random past places from 1 to 6 give a new game varied odds.
			for (int j = 0; j < 3; j++) this.form[i][j] = 1 + this.random.nextInt(6);
		}
		// Starts at 1 because punter 0's purse is money, which is kept.
		for (int p = 1; p < 4; p++) this.purses[p] = 500;
		this.raceState = 2;
	}

	/**
	 * Example: past places 2, 3 and 4 average 3 by integer division, so the odds come out as 4, 5
	 * or 6 to 1.
	 */
	final void prepareRace()
	{
		// The odds follow the hound's average place of late, with some chance: from 2-1 to 9-1.
		for (int i = 0; i < 6; i++) this.odds[i] = (this.form[i][0] + this.form[i][1] + this.form[i][2]) / 3 + 1 + this.random.nextInt(3);
		this.selectedHound = 0;
		this.stake = 10;
		this.showForm = false;
	}

	final void startRace()
	{
		for (int i = 0; i < 6; i++) this.positions[i] = 0;
		// A zero stake marks a punter who sat out, which the result screen shows.
		for (int p = 0; p < 4; p++) this.betStakes[p] = 0;
		this.punter = 0;
	}

	private int purse(int p)
	{
		// Index 0 maps to money, so neither this nor addToPurse touches purses[0].
		return p == 0 ? this.money : this.purses[p];
	}

	private void addToPurse(int p, int amount)
	{
		if (p == 0) this.money += amount;
		else this.purses[p] += amount;
	}

	/** The first punter from p on who has a bet's worth left; playerCount when none has. */
	private int nextPunter(int p)
	{
		while ((p < this.playerCount) && (purse(p) < 10)) p++;
		// Example: with three punters holding 500, 0 and 500, nextPunter(1) skips index 1 and
		// returns 2.
		return p;
	}

	private void handOff(int state)
	{
		HorseRacing_N40.state = state;
		this.game.display.setCurrent(this.game.menuCanvas);
	}

	private void sound(int note)
	{
		// Tones play only while the menu's third item reads Sound On.
		if (this.game.menuCanvas.mainMenuItems[2].equals("Sound On"))
		{
			try
			{
				// playTone takes a MIDI note, a duration in milliseconds and a volume, and 72 is
				// an octave above 60.
				Manager.playTone(note, 150, 80);
			}
			catch (Throwable noSound)
			{
				// a handset without sound plays on in silence
			}
		}
	}

	public final void keyPressed(int keyCode)
	{
		// -5 is the centre select key, alongside the 5 key. -1 to -4 are up, down, left and right,
		// and -6 and -7 are the soft keys. A raise needs the purse to cover 10 more, so with $30
		// the stake stops at 30.
		boolean select = (keyCode == -5) || (keyCode == KEY_NUM5);
		if (this.raceState == 4 && select)
		{
			endRace();
		}
		else if (this.raceState == 5 && select)
		{
			handOff(19);
		}
		else if (this.raceState == 2)
		{
			// Adding 5 mod 6 steps back by one with wrap-around, so hound 0 goes to 5.
			if ((keyCode == -1) || (keyCode == KEY_NUM2)) this.selectedHound = (this.selectedHound + 5) % 6;
			else if ((keyCode == -2) || (keyCode == KEY_NUM8)) this.selectedHound = (this.selectedHound + 1) % 6;
			else if (((keyCode == -3) || (keyCode == KEY_NUM4)) && (this.stake > 10)) this.stake -= 10;
			else if (((keyCode == -4) || (keyCode == KEY_NUM6)) && (this.stake + 10 <= purse(this.punter))) this.stake += 10;
			else if (keyCode == KEY_NUM0) this.showForm = !this.showForm;
			else if ((keyCode == -6) || (keyCode == KEY_STAR)) handOff(18);
			else if ((keyCode == -7) || (keyCode == KEY_POUND)) handOff(15);
			else if (select) placeBet();
		}
		repaint();
	}

	private void placeBet()
	{
		// The stake leaves the purse now, and finishRace adds back the stake plus the winnings.
		this.betHounds[this.punter] = this.selectedHound;
		this.betStakes[this.punter] = this.stake;
		addToPurse(this.punter, -this.stake);
		// Skips punters with under $10. Once past the last punter, betting closes and the race
		// runs.
		this.punter = nextPunter(this.punter + 1);
		this.stake = 10;
		this.showForm = false;
		if (this.punter >= this.playerCount)
		{
			this.raceState = 3;
			sound(60);
		}
	}

	private void finishRace()
	{
		for (int i = 0; i < 6; i++)
		{
			// the place is one more than the hounds ahead; a tie goes to the lower number
			int place = 1;
			// Ties go to the lower index: if hounds 0 and 1 both stand at 112, hound 1 counts
			// hound 0 ahead and takes second.
			for (int j = 0; j < 6; j++) if ((this.positions[j] > this.positions[i]) || ((this.positions[j] == this.positions[i]) && (j < i))) place++;
			if (place == 1) this.winner = i;
			// Shifts the form left, dropping the oldest place and appending this one.
			this.form[i][0] = this.form[i][1];
			this.form[i][1] = this.form[i][2];
			this.form[i][2] = place;
		}
		// a winning bet pays the stake at the odds, and the stake back
		for (int p = 0; p < this.playerCount; p++) if (this.betHounds[p] == this.winner) addToPurse(p, this.betStakes[p] * this.odds[this.winner] + this.betStakes[p]);
		// Example: a $20 stake on a 5-1 winner returns 120. A sat-out punter has a zero stake, so
		// a stale betHounds entry pays nothing.
		this.raceState = 4;
		sound(72);
	}

	private void endRace()
	{
		int left = 0;
		int best = 0;
		for (int p = 0; p < this.playerCount; p++)
		{
			// left counts the punters who can still bet $10. best is the richest, with ties going
			// to the lower index.
			if (purse(p) >= 10) left++;
			if (purse(p) > purse(best)) best = p;
		}
		if (this.playerCount == 1)
		{
			// In single player, under $10 hands off with state 17 and $1000 or more with state 16.
			// Otherwise the next race follows.
			if (this.money < 10)
			{
				handOff(17);
				return;
			}
			if (this.money >= TARGET)
			{
				handOff(16);
				return;
			}
		}
		else if ((left <= 1) || (purse(best) >= TARGET))
		{
			// From here winner holds a punter index, not a hound.
			this.winner = best;
			this.raceState = 5;
			return;
		}
		// The next race gets fresh odds from the updated form, and betting opens with the first
		// punter who can pay.
		prepareRace();
		startRace();
		this.punter = nextPunter(0);
		this.raceState = 2;
	}

	public final void paint(Graphics g)
	{
		int w = this.game.screenWidth;
		g.setFont(this.game.defaultFont);
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, w, this.game.screenHeight);
		if (this.raceState == 2)
		{
			// Anchor 17 is HCENTER|TOP and 20 is LEFT|TOP. TextRenderer shifts x left by half the
			// text width, so text is centred on x.
			g.drawImage(this.betImage, w / 2, 0, 17);
			TextRenderer.drawText(g, (this.playerCount > 1 ? "Punter " + (this.punter + 1) + ": $" : "Cash: $") + purse(this.punter), w / 2, 4, 20);
			for (int i = 0; i < 6; i++)
			{
				TextRenderer.drawTextInFont(g, "Hound " + (i + 1) + "   " + this.odds[i] + "-1", w / 2, 22 + i * 12, 20, 0, i == this.selectedHound ? TextRenderer.highlightGlyphs : TextRenderer.normalGlyphs);
			}
			int[] f = this.form[this.selectedHound];
			TextRenderer.drawText(g, this.showForm ? "Past places: " + f[0] + ", " + f[1] + ", " + f[2] : "Bet $" + this.stake + " on " + (this.selectedHound + 1), w / 2, 96, 20);
			TextRenderer.drawText(g, "Score(*)", 22, this.game.screenHeight - 15, 20);
			TextRenderer.drawText(g, "Menu(#)", w - 22, this.game.screenHeight - 15, 20);
		}
		else if (this.raceState == 3)
		{
			boolean finished = false;
			// Each stride is 1 to 4, plus 1 when nextInt(odds) is 0. At 3-1 the extra step comes
			// one time in three, and at 9-1 one in nine.
			for (int i = 0; i < 6; i++)
			{
				// luck in every stride, and the shorter the odds, the more often an extra one
				this.positions[i] += 1 + this.random.nextInt(4) + (this.random.nextInt(this.odds[i]) == 0 ? 1 : 0);
				// Any hound at or past FINISH ends the race. The ranking in finishRace settles the
				// winner.
				if (this.positions[i] >= FINISH) finished = true;
			}
			g.setColor(255, 0, 0);
			g.drawLine(FINISH + 16, 16, FINISH + 16, 116);
			for (int i = 0; i < 6; i++)
			{
				g.drawImage(this.houndImage, this.positions[i], 20 + i * 16, 20);
				TextRenderer.drawText(g, "" + (i + 1), this.positions[i] + 8, 19 + i * 16, 20);
			}
			// finishRace runs after drawing, so the last frame shows where the hounds crossed.
			if (finished) finishRace();
		}
		else if (this.raceState == 4)
		{
			TextRenderer.drawTextInFont(g, "Hound " + (this.winner + 1) + " wins at " + this.odds[this.winner] + "-1", w / 2, 10, 20, 0, TextRenderer.highlightGlyphs);
			for (int p = 0; p < this.playerCount; p++)
			{
				// A win shows the winnings without the returned stake.
				String result = this.betStakes[p] == 0 ? "sat out" : (this.betHounds[p] == this.winner ? "won $" + this.betStakes[p] * this.odds[this.winner] : "lost $" + this.betStakes[p]);
				TextRenderer.drawText(g, "P" + (p + 1) + " " + result + ", $" + purse(p), w / 2, 35 + p * 14, 20);
			}
			TextRenderer.drawText(g, "Select: next race", w / 2, this.game.screenHeight - 15, 20);
		}
		else if (this.raceState == 5)
		{
			TextRenderer.drawTextInFont(g, "Punter " + (this.winner + 1) + " wins", w / 2, 40, 20, 0, TextRenderer.highlightGlyphs);
			TextRenderer.drawText(g, "with $" + purse(this.winner), w / 2, 55, 20);
			TextRenderer.drawText(g, "Select: main menu", w / 2, this.game.screenHeight - 15, 20);
		}
	}
}
