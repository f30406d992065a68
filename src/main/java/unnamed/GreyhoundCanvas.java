/*
 * Runs the game's menu-side screens from the shared static HorseRacing_N40.state: the loading bar,
 * intro, main, mode and pause menus, paged text pages, the top-five table and the score prompts.
 * paint draws the page for the current state. For states 15 to 19 and 26 it also carries out a
 * transition: reloading images, relabelling the first main-menu item, handing the display to
 * another screen or shutting down. keyPressed moves the menu and page indexes and passes confirmed
 * choices to handleSelect, which rewrites the state and the race canvas's money. Paged texts go
 * through drawPagedText, which clamps the pageIndex the keys move. loadScores fills the name and
 * score arrays that the top-score page draws.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GreyhoundCanvas extends FullCanvas
{
	/**
	 * Drawn only by the loading and intro states; the first main-menu paint drops both references,
	 * and reloadImages does not recreate them.
	 */
	Image loadingImage;
	Image introImage;
	/**
	 * buttonImage and titleImage are the two images that releaseImages drops and reloadImages
	 * recreates.
	 */
	Image buttonImage;
	Image arrowUpImage;
	Image arrowDownImage;
	Image pointerImage;
	Image titleImage;
	int frameCounter;
	int mainMenuIndex;
	/**
	 * The race canvas's money, copied here on exit (state 26); when a game starts, handleSelect
	 * reads the menu canvas's copy to decide between restoring it and starting at 500.
	 */
	int savedMoney;
	/**
	 * Set to 0 by the transition states and to 2 before the race canvas is shown; within this
	 * class only the top-score page reads it, drawing its table only while it is 0.
	 */
	int subState;
	/**
	 * Current page of a paged text, 1-based once drawPagedText clamps it; handleSelect resets it
	 * to 0, which the next paint lifts to 1.
	 */
	int pageIndex;
	int pauseMenuIndex;
	int modeMenuIndex;
	/**
	 * 1 after choosing Multiplayer and 0 after Singleplayer or the reset in state 19; a select on
	 * the intro page (state 20) branches on it.
	 */
	int menuChoice;
	int pageCount;
	/**
	 * Width in pixels of the red loading bar, grown by 5 on each paint in state 0 and reset once
	 * it reaches 100.
	 */
	byte loadProgress;
	/**
	 * While true, menu moves and the select key are ignored; page scrolling and the soft keys
	 * still act.
	 */
	boolean inputLocked;
	/**
	 * Set false when the score prompt is declined with # or the right soft key, and true when a
	 * submit or success form is opened with * or the left soft key.
	 */
	boolean submitToScorecard;
	boolean hasSavedGame;
	HorseRacing_N40 game;
	/**
	 * Indexes 0 to 4 are the top five listed by state 23; index 5 is an extra slot filled by
	 * loadScores, or with the player's money when the score prompt is declined.
	 */
	String[] playerNames = {"A", "B", "C", "D", "E", "F"};
	String[] textLines;
	int[] scores = {0, 0, 0, 0, 0, 0};
	/**
	 * Item 0's label (Start Game, Continue or Play Again) is changed by the transition states and
	 * decides what handleSelect does; item 2 flips between Sound On and Sound Off.
	 */
	String[] mainMenuItems = {"Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Pixelfin", "Exit"};
	String[] pauseMenuItems = {"Continue", "New Game", "Main Menu", "Exit"};
	String[] modeMenuItems = {"Multiplayer", "Singleplayer"};

	/**
	 * All loads share one try block, so a failing load is only printed and leaves that image and
	 * every later one null.
	 */
	public GreyhoundCanvas(HorseRacing_N40 g)
	{
		this.game = g;

		try
		{
			this.introImage = Image.createImage("/intro.png");
			this.loadingImage = Image.createImage("/loading.png");
			this.buttonImage = Image.createImage("/btns2.png");
			this.arrowUpImage = Image.createImage("/au.png");
			this.arrowDownImage = Image.createImage("/ad.png");
			this.pointerImage = Image.createImage("/p.png");
			this.titleImage = Image.createImage("/title.png");
			Image.createImage("/bet.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Drops the button and title images and asks for garbage collection, so memory is free while
	 * another screen runs.
	 */
	public final void releaseImages()
	{
		this.buttonImage = null;
		this.titleImage = null;

		System.gc();
	}

	/**
	 * Called by each transition state: the race canvas frees its images first, then the menu's
	 * button and title images are recreated.
	 */
	private void reloadImages()
	{
		this.game.raceCanvas.freeImages();
		try
		{
			this.buttonImage = Image.createImage("/btns2.png");
			this.titleImage = Image.createImage("/title.png");
			Image.createImage("/bet.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Works as the state machine's screen step: each call draws the page for
	 * HorseRacing_N40.state, and several states change the state or the shown screen while
	 * painting, so those changes show on a later paint.
	 */
	public final void paint(Graphics g)
	{
		g.setFont(this.game.defaultFont);
		switch (HorseRacing_N40.state)
		{
			// Loading screen: the bar grows 5 pixels per paint, so after 20 paints it fills the
			// 100-pixel frame and the state moves to the intro (1).
			case 0:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 128, 128);
				// Anchor 3 is HCENTER|VCENTER, centring the image on the screen; anchor 17 used
				// elsewhere is HCENTER|TOP.
				g.drawImage(this.loadingImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);
				g.setColor(255, 255, 255);
				g.fillRect(this.game.screenWidth / 2 - 50, this.game.screenHeight - 15, 100, 8);
				g.setColor(255, 0, 0);
				this.loadProgress = (byte) (this.loadProgress + 5);
				g.fillRect(this.game.screenWidth / 2 - 50, this.game.screenHeight - 15, this.loadProgress, 8);
				g.setColor(0, 0, 0);
				g.drawRect(this.game.screenWidth / 2 - 50, this.game.screenHeight - 15, 100, 8);
				if (this.loadProgress >= 100)
				{
					this.loadProgress = 0;
					HorseRacing_N40.state = 1;
				}
				break;
			case 1:
				this.loadProgress = (byte) (this.loadProgress + 1);
				g.drawImage(this.introImage, this.game.screenWidth / 2, 0, 17);
				g.setColor(0, 0, 0);
				g.drawImage(this.pointerImage, this.game.screenWidth / 2, this.game.screenHeight - 9, 17);
				break;
			case 2:
				// The null check makes the release happen once, on the first main-menu paint, so
				// later paints skip System.gc.
				if (this.loadingImage != null)
				{
					this.loadingImage = null;
					this.introImage = null;

					System.gc();
				}
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				// Six buttons show seven items. While the selection is within the first six, items
				// 0 to 5 are drawn with the selected one highlighted. When Exit (index 6) is
				// selected, the list shifts by mainMenuIndex - 5 = 1, showing items 1 to 6 with
				// the last slot highlighted.
				for (int i = 0; i < 6; i++) if (this.mainMenuIndex < 6)
				{
					if (i == this.mainMenuIndex)
					{
						// A button's top is screenHeight/6 + i*16 + 8 and its label sits 3 pixels
						// lower; on a 128-pixel screen row 0 is at 29 and row 5 at 109.
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 - 5 + 13, 17);

						TextRenderer.drawTextInFont(g, this.mainMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 + 3 - 5 + 13, 20, 0, TextRenderer.highlightGlyphs);
					}
					else
					{
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 - 5 + 13, 17);

						TextRenderer.drawTextInFont(g, this.mainMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 + 3 - 5 + 13, 20, 0, TextRenderer.normalGlyphs);
					}
				}
				else if (i == 5)
				{
					g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 - 5 + 13, 17);

					TextRenderer.drawTextInFont(g, this.mainMenuItems[(i + (this.mainMenuIndex - 5))], this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 + 3 - 5 + 13, 20, 0, TextRenderer.highlightGlyphs);
				}
				else
				{
					g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 - 5 + 13, 17);

					TextRenderer.drawTextInFont(g, this.mainMenuItems[(i + (this.mainMenuIndex - 5))], this.game.screenWidth / 2, this.game.screenHeight / 6 + i * 16 + 3 - 5 + 13, 20, 0, TextRenderer.normalGlyphs);
				}

				// These marks sit just above the first button and at the bottom edge, whatever the
				// selection.
				TextRenderer.drawText(g, "{", this.game.screenWidth / 2, this.game.screenHeight / 6 + 2, 20);
				TextRenderer.drawText(g, "}", this.game.screenWidth / 2, this.game.screenHeight - 5, 20);
				break;
			case 3:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				// Mode rows start at screenHeight/2 - 18 + i*16, giving 46 and 62 on a 128-pixel
				// screen.
				for (int i = 0; i < this.modeMenuItems.length; i++)
				{
					if (i == this.modeMenuIndex)
					{
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 2 - 8 + i * 16 - 10, 17);
						g.setColor(60, 60, 60);

						TextRenderer.drawTextInFont(g, this.modeMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 2 - 8 + i * 16 - 7, 20, 0, TextRenderer.highlightGlyphs);
					}
					else
					{
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 2 - 8 + i * 16 - 10, 17);
						g.setColor(60, 60, 60);

						TextRenderer.drawTextInFont(g, this.modeMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 2 - 8 + i * 16 - 7, 20, 0, TextRenderer.normalGlyphs);
					}
				}
				break;
			case 10:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				g.setColor(255, 0, 0);
				g.setFont(this.game.largeFont);
				g.drawString("GAME OVER", this.game.screenWidth / 2, this.game.screenHeight / 2 - 10, 17);
				break;
			case 11:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				g.setColor(255, 255, 255);
				g.setFont(this.game.largeFont);
				g.drawString("Mission Successful", this.game.screenWidth / 2, this.game.screenHeight / 2 - 10, 17);
				g.fillRect(this.game.screenWidth / 2 - 52, this.game.screenHeight - 15, 104, 12);
				g.drawImage(this.pointerImage, this.game.screenWidth / 2, this.game.screenHeight - 13, 17);
				break;
			// Score prompt; * submits and # declines, both handled in keyPressed.
			case 13:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 128, 128);
				this.textLines = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier", "networks and handset", "compatibility.)"};
				drawPagedText(g, this.textLines, 20, 7);
				TextRenderer.drawText(g, "No(#)", this.game.screenWidth - 15, this.game.screenHeight - 15, 20);
				TextRenderer.drawText(g, "Yes(*)", 25, this.game.screenHeight - 15, 20);
				break;
			// States 15 to 19 draw nothing. Each restores the menu images, sets labels and flags,
			// picks the next state and hands the display to the menu canvas. State 15 leads to the
			// pause menu (100) with a saved game marked.
			case 15:
				reloadImages();
				this.mainMenuItems[0] = "Continue";
				this.hasSavedGame = true;
				HorseRacing_N40.state = 100;
				this.subState = 0;
				this.game.display.setCurrent(this.game.menuCanvas);
				break;
			// Finished game: the main menu will offer Play Again, and the state moves to 11.
			case 16:
				reloadImages();
				this.mainMenuItems[0] = "Play Again";
				HorseRacing_N40.state = 11;
				this.subState = 0;
				this.game.display.setCurrent(this.game.menuCanvas);
				break;
			// Game over: resets the menu canvas's subState and moves to state 10.
			case 17:
				reloadImages();
				this.game.menuCanvas.subState = 0;
				HorseRacing_N40.state = 10;
				this.game.display.setCurrent(this.game.menuCanvas);
				break;
			// Goes to the score prompt (13) while keeping the game resumable as Continue.
			case 18:
				reloadImages();
				this.mainMenuItems[0] = "Continue";
				this.hasSavedGame = true;
				HorseRacing_N40.state = 13;
				this.subState = 0;
				this.game.display.setCurrent(this.game.menuCanvas);
				break;
			// Full reset back to the main menu, with Start Game and no saved game.
			case 19:
				reloadImages();
				this.menuChoice = 0;
				this.game.instructionsShown = 0;
				this.mainMenuItems[0] = "Start Game";
				this.hasSavedGame = false;
				HorseRacing_N40.state = 2;
				this.subState = 0;
				this.game.display.setCurrent(this.game.menuCanvas);
				break;
			// Singleplayer intro; when a saved game exists the text is skipped and the race canvas
			// is shown at once.
			case 20:
				if (!this.hasSavedGame)
				{
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);

					this.textLines = new String[]{"Be the Top Dog in", "the sport of Kings,", "by placing your", "bets and competing", "with other punters", "from around the", "world in this fast", "paced multi-player", "version of", "Grey Hound racing.", "Study the class the", "current form of", "each dog before", "you put down", "your virtual money."};
					g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
					// 15 lines at 8 per page give 2 pages starting at y 35; anchor 33 on the next
					// line is HCENTER|BOTTOM.
					drawPagedText(g, this.textLines, 35, 8);
					g.drawImage(this.pointerImage, this.game.screenWidth / 2, this.game.screenHeight, 33);
				}
				else
				{
					this.subState = 2;
					this.game.display.setCurrent(this.game.raceCanvas);
				}
				break;
			case 21:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				this.textLines = new String[]{"You can choose to", "play Greyhound", "racing in either", "a multiplayer", "mode or as a", "single player.", "In each case, you", "start with $500", "cash and can", "place bets in $10", "increments. Select", "and press '0' to", "study the hounds", "and their past", "past performance.", "The odds for", "winning change", "with each race and", "as with greyhound", "racing, winning is", "always a mixture", "of skill and luck."};
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				// 22 lines at 8 per page give 3 pages.
				drawPagedText(g, this.textLines, 35, 8);
				break;
			// The loop stops at scores.length - 1, so only slots 0 to 4 are listed.
			case 23:
				if (this.subState == 0)
				{
					g.setColor(255, 255, 255);
					g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
					g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
					// Rows start at 55, under the header at 40, and step by 13: 55, 68, 81, 94,
					// 107.
					int rowY = 55;
					g.setColor(0, 0, 0);
					drawOutlinedText(g, "TOP5", 25, 40, 255, 255, 255, 0, 0, 0);
					drawOutlinedText(g, "Name", 65, 40, 255, 255, 255, 0, 0, 0);
					drawOutlinedText(g, "Score", 100, 40, 255, 255, 255, 0, 0, 0);
					for (int i = 0; i < this.scores.length - 1; i++)
					{
						g.setColor(0, 0, 0);
						g.drawLine(10, rowY - 3, this.game.screenWidth - 15, rowY - 3);
						drawOutlinedText(g, "" + (i + 1), 25, rowY, 255, 255, 255, 0, 0, 0);
						drawOutlinedText(g, this.playerNames[i], 65, rowY, 255, 255, 255, 0, 0, 0);
						drawOutlinedText(g, "" + this.scores[i], 100, rowY, 255, 255, 255, 0, 0, 0);

						rowY += 13;
					}
				}
				break;
			case 24:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				this.textLines = new String[]{"Retrieval of", "Global Scorecard", "will depend on", "carrier networks", "and handset", "compatibility"};
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				// 6 lines at 6 per page make a single page, so drawPagedText adds no scroll marks.
				drawPagedText(g, this.textLines, 40, 6);
				TextRenderer.drawText(g, "Back(#)", this.game.screenWidth - 25, this.game.screenHeight - 15, 20);
				TextRenderer.drawText(g, "Continue(*)", 35, this.game.screenHeight - 15, 20);
				break;
			case 25:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				this.textLines = new String[]{"Did you know that", "Fugu is a fatal", "delicacy?", "Now experience", "the same heart", "pounding but yet", "deliciously prepared", "menu of games @", "www.pixelfin.example", "What are you", "waiting for?", "Get Hooked!"};
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				// 12 lines at 6 per page give 2 pages.
				drawPagedText(g, this.textLines, 40, 6);
				break;
			case 26:
				// Exit runs inside paint: money is copied into savedMoney ahead of saveData, then
				// the MIDlet is destroyed.
				this.savedMoney = this.game.raceCanvas.money;
				this.game.saveData();
				this.game.destroyApp(false);
				this.game.notifyDestroyed();
				break;
			case 100:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
				g.drawImage(this.titleImage, this.game.screenWidth / 2, 0, 17);
				for (int i = 0; i < this.pauseMenuItems.length; i++)
				{
					if (i == this.pauseMenuIndex)
					{
						// Pause rows start at screenHeight/4 + 4 + i*16, giving 36, 52, 68 and 84
						// on a 128-pixel screen.
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 4 - 8 + i * 16 + 12, 17);

						TextRenderer.drawTextInFont(g, this.pauseMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 4 - 5 + i * 16 + 12, 20, 0, TextRenderer.highlightGlyphs);
					}
					else
					{
						g.drawImage(this.buttonImage, this.game.screenWidth / 2, this.game.screenHeight / 4 - 8 + i * 16 + 12, 17);

						TextRenderer.drawTextInFont(g, this.pauseMenuItems[i], this.game.screenWidth / 2, this.game.screenHeight / 4 - 5 + i * 16 + 12, 20, 0, TextRenderer.normalGlyphs);
					}
				}
		}
	}

	public final void advanceFrame()
	{
		// The counter runs 0 to 100 and then wraps to 0; repaint then drives paint.
		this.frameCounter = (this.frameCounter < 100 ? this.frameCounter + 1 : 0);
		repaint();
	}

	/**
	 * FullCanvas key codes: -1 and -2 are the up and down arrows, -5 the centre key, -6 and -7 the
	 * left and right soft keys. Each branch tests the shared state, so one key acts differently on
	 * each page.
	 */
	public final void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case -2:
				if (HorseRacing_N40.state == 20)
				{
					// These limits (5, 4, 2) can exceed the real page count; drawPagedText clamps
					// pageIndex on the next paint, so in state 20, with 2 pages, a pageIndex of 5
					// is drawn as page 2.
					if (this.pageIndex < 5) this.pageIndex++;
				}
				else if ((HorseRacing_N40.state == 21) || (HorseRacing_N40.state == 221))
				{
					if (this.pageIndex < 4) this.pageIndex++;
				}
				else if ((HorseRacing_N40.state == 25) && (this.pageIndex < 2)) this.pageIndex++;

				if (!this.inputLocked)
				{
					if (HorseRacing_N40.state == 2)
					{
						// Moving down from the last item wraps to 0, so in the main menu 6 goes to
						// 0.
						this.mainMenuIndex = (this.mainMenuIndex >= this.mainMenuItems.length - 1 ? 0 : this.mainMenuIndex + 1);
					}
					else if (HorseRacing_N40.state == 3)
					{
						this.modeMenuIndex = (this.modeMenuIndex >= this.modeMenuItems.length - 1 ? 0 : this.modeMenuIndex + 1);
					}
					else if (HorseRacing_N40.state == 100) this.pauseMenuIndex = (this.pauseMenuIndex >= this.pauseMenuItems.length - 1 ? 0 : this.pauseMenuIndex + 1);
				}

				break;
			case -1:
				if (((HorseRacing_N40.state == 20) || (HorseRacing_N40.state == 25) || (HorseRacing_N40.state == 21) || (HorseRacing_N40.state == 221)) && (this.pageIndex > 0)) this.pageIndex--;

				if (!this.inputLocked)
				{
					if (HorseRacing_N40.state == 2)
					{
						// Moving up from 0 adds length - 1 and lands on the last item, so in the
						// main menu 0 goes to 6.
						this.mainMenuIndex = (this.mainMenuIndex <= 0 ? this.mainMenuIndex + (this.mainMenuItems.length - 1) : this.mainMenuIndex - 1);
					}
					else if (HorseRacing_N40.state == 3)
					{
						this.modeMenuIndex = (this.modeMenuIndex <= 0 ? this.modeMenuIndex + (this.modeMenuItems.length - 1) : this.modeMenuIndex - 1);
					}
					else if (HorseRacing_N40.state == 100) this.pauseMenuIndex = (this.pauseMenuIndex <= 0 ? this.pauseMenuIndex + (this.pauseMenuItems.length - 1) : this.pauseMenuIndex - 1);
				}

				break;
			case -7:
			// Leaves the global scorecard notice for the main menu, or declines submission at the
			// score prompt.
			case KEY_POUND:
				if (HorseRacing_N40.state == 24)
				{
					HorseRacing_N40.state = 2;
					this.game.display.setCurrent(this.game.menuCanvas);
				}
				else if (HorseRacing_N40.state == 13)
				{
					this.submitToScorecard = false;
					// The player's money goes into slot 5 before the comparison; with top scores
					// 900, 800, 700, 600 and 500, money of 550 is at least 500, so the submit form
					// opens.
					this.scores[5] = this.game.raceCanvas.money;
					// a score that reaches the top five goes to the submit form
					if ((this.game.raceCanvas.money >= this.scores[0]) || (this.game.raceCanvas.money >= this.scores[1]) || (this.game.raceCanvas.money >= this.scores[2]) || (this.game.raceCanvas.money >= this.scores[3]) || (this.game.raceCanvas.money >= this.scores[4]))
					{
						this.game.display.setCurrent(this.game.submitScoreForm);
					}
					else
					{
						HorseRacing_N40.state = 2;
						this.game.display.setCurrent(this.game.menuCanvas);
					}
				}

				break;
			case -6:
			// Opens the scorecard request (state 12), the success form or the submit form,
			// depending on the state.
			case KEY_STAR:
				if (HorseRacing_N40.state == 24)
				{
					HorseRacing_N40.state = 12;
					this.game.scorecardForm.requestMode = 1;
					this.game.display.setCurrent(this.game.scorecardForm);
				}
				else if (HorseRacing_N40.state == 11)
				{
					this.submitToScorecard = true;
					this.game.display.setCurrent(this.game.successForm);
				}
				else if (HorseRacing_N40.state == 13)
				{
					this.submitToScorecard = true;
					this.game.display.setCurrent(this.game.submitScoreForm);
				}
				// For state 24 the state is already 12 when this check runs, so handleSelect
				// matches no branch and only resets pageIndex and modeMenuIndex.
				if ((HorseRacing_N40.state == 10) || (HorseRacing_N40.state == 7) || (HorseRacing_N40.state == 13) || (HorseRacing_N40.state == 11)) return;
				handleSelect();

				break;
			case -5:
			case KEY_NUM5:
				// On game over (10) this key opens the score prompt (13), and on 7, 11 and 13 it
				// does nothing. In other states it calls handleSelect, then falls through into the
				// default return.
				if (this.inputLocked) return;
				if ((HorseRacing_N40.state == 10) || (HorseRacing_N40.state == 7) || (HorseRacing_N40.state == 13) || (HorseRacing_N40.state == 11))
				{
					if (HorseRacing_N40.state == 10)
					{
						HorseRacing_N40.state = 13;
						this.game.display.setCurrent(this.game.menuCanvas);
					}
					return;
				} else  handleSelect();
			// All other key codes are ignored.
			default:
				return;
			// '2' moves the selection up and '8' moves it down, the same as the directional keys.
			case KEY_NUM2:
				if (!this.inputLocked)
				{
					if (HorseRacing_N40.state == 2)
					{
						this.mainMenuIndex = (this.mainMenuIndex <= 0 ? this.mainMenuIndex + (this.mainMenuItems.length - 1) : this.mainMenuIndex - 1);
					}
					else if (HorseRacing_N40.state == 3)
					{
						this.modeMenuIndex = (this.modeMenuIndex <= 0 ? this.modeMenuIndex + (this.modeMenuItems.length - 1) : this.modeMenuIndex - 1);
					}
					else if (HorseRacing_N40.state == 100) this.pauseMenuIndex = (this.pauseMenuIndex <= 0 ? this.pauseMenuIndex + (this.pauseMenuItems.length - 1) : this.pauseMenuIndex - 1);
				}

				break;
			case KEY_NUM8:
				if (!this.inputLocked)
				{
					if (HorseRacing_N40.state == 2)
					{
						this.mainMenuIndex = (this.mainMenuIndex >= this.mainMenuItems.length - 1 ? 0 : this.mainMenuIndex + 1);
					}
					else if (HorseRacing_N40.state == 3)
					{
						this.modeMenuIndex = (this.modeMenuIndex >= this.modeMenuItems.length - 1 ? 0 : this.modeMenuIndex + 1);
					}
					else if (HorseRacing_N40.state == 100) this.pauseMenuIndex = (this.pauseMenuIndex >= this.pauseMenuItems.length - 1 ? 0 : this.pauseMenuIndex + 1);
				}
		}

	}

	/**
	 * Acts on a confirmed choice for the current state, mostly by writing HorseRacing_N40.state
	 * and switching screens. Every path ends by resetting pageIndex and modeMenuIndex, so the next
	 * paged text opens on its first page and the mode menu on its first item.
	 */
	private void handleSelect()
	{
		// The intro, instructions, top-score and about pages return to the main menu.
		if ((HorseRacing_N40.state == 1) || (HorseRacing_N40.state == 21) || (HorseRacing_N40.state == 23) || (HorseRacing_N40.state == 25))
		{
			HorseRacing_N40.state = 2;
		}
		else if (HorseRacing_N40.state == 2)
		{
			if (this.mainMenuIndex == 0)
			{
				// The label of item 0 picks the extra work; with any of the three labels the state
				// then becomes 3, the mode menu.
				if (this.mainMenuItems[0].equals("Play Again"))
				{
					this.hasSavedGame = false;
					this.game.raceCanvas.money = 500;
					this.game.raceCanvas.resetGame();
				}
				if (this.mainMenuItems[0].equals("Start Game"))
				{
					// Money starts at 500 unless the saved amount is positive and differs from the
					// current money; a restored amount under 10 also falls back to 500. Saved 320
					// with money 500 restores 320, while saved 5 gives 500.
					if ((this.game.raceCanvas.money == this.game.menuCanvas.savedMoney) || (this.game.menuCanvas.savedMoney <= 0))
					{
						this.game.raceCanvas.money = 500;
					}
					else
					{
						this.game.raceCanvas.money = this.game.menuCanvas.savedMoney;
						if (this.game.raceCanvas.money < 10) this.game.raceCanvas.money = 500;
					}
					this.game.instructionsShown = 0;
				}
				if (this.mainMenuItems[0].equals("Continue"))
				{
					this.subState = 2;
					this.game.display.setCurrent(this.game.raceCanvas);
				}

				HorseRacing_N40.state = 3;
			}
			else if (this.mainMenuIndex == 2)
			{
				// Only the label changes here.
				if (this.mainMenuItems[2].equals("Sound On"))
				{
					this.mainMenuItems[2] = "Sound Off";
				}
				else if (this.mainMenuItems[2].equals("Sound Off")) this.mainMenuItems[2] = "Sound On";

			}
			else
			{
				// Other items map to state 20 + index: Instructions 1 becomes 21, Top Score 3
				// becomes 23, Global Scorecard 4 becomes 24, About 5 becomes 25, and Exit 6
				// becomes 26.
				HorseRacing_N40.state = 20 + this.mainMenuIndex;
			}
		}
		else if (HorseRacing_N40.state == 3)
		{
			switch (this.modeMenuIndex)
			{
				case 0:
					// Multiplayer applies the same money rule as Start Game, then opens the
					// multiplayer screen.
					this.menuChoice = 1;
					if ((this.game.raceCanvas.money == this.game.menuCanvas.savedMoney) || (this.game.menuCanvas.savedMoney <= 0))
					{
						this.game.raceCanvas.money = 500;
					}
					else
					{
						this.game.raceCanvas.money = this.game.menuCanvas.savedMoney;
						if (this.game.raceCanvas.money < 10) this.game.raceCanvas.money = 500;
					}
					this.game.instructionsShown = 0;
					this.game.display.setCurrent(this.game.multiplayerScreen);

					break;
				case 1:
					// Singleplayer goes to its intro page (state 20) on the menu canvas.
					this.menuChoice = 0;
					HorseRacing_N40.state = 20;
					this.game.display.setCurrent(this.game.menuCanvas);
			}
		}
		else if (HorseRacing_N40.state == 100)
		{
			// Pause menu: Continue goes to state 20, whose paint jumps to the race when a saved
			// game exists; New Game resets money and race; Main Menu returns to 2; Exit sets 26,
			// which paint carries out.
			switch (this.pauseMenuIndex)
			{
				case 0:
					HorseRacing_N40.state = 20;

					break;
				case 1:
					this.hasSavedGame = false;
					this.game.raceCanvas.money = 500;
					this.game.raceCanvas.resetGame();
					HorseRacing_N40.state = 20;
					this.game.display.setCurrent(this.game.menuCanvas);

					break;
				case 2:
					HorseRacing_N40.state = 2;
					this.game.display.setCurrent(this.game.menuCanvas);

					break;
				case 3:
					HorseRacing_N40.state = 26;
			}
		}
		else if (HorseRacing_N40.state == 20)
		{
			// A singleplayer select resets and starts a race with one player and shows the race
			// canvas; a multiplayer select sets instructionsShown to 1 and returns to the
			// multiplayer screen.
			switch (this.menuChoice)
			{
				case 0:
					this.game.raceCanvas.resetGame();
					this.game.raceCanvas.prepareRace();
					this.game.raceCanvas.startRace();
					this.game.raceCanvas.playerCount = 1;
					this.subState = 2;
					this.game.raceCanvas.raceState = 2;
					this.game.display.setCurrent(this.game.raceCanvas);

					break;
				case 1:
					this.game.instructionsShown = 1;
					this.game.display.setCurrent(this.game.multiplayerScreen);
			}

		}

		this.pageIndex = 0;
		this.modeMenuIndex = 0;
	}

	/**
	 * Draws the text at four 1-pixel offsets in the outline colour, then once in the fill colour
	 * on top, leaving a 1-pixel border; anchor 17 centres it on x.
	 */
	private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB, int fillR, int fillG, int fillB)
	{
		g.setColor(outlineR, outlineG, outlineB);
		g.drawString(text, x - 1, y, 17);
		g.drawString(text, x + 1, y, 17);
		g.drawString(text, x, y + 1, 17);
		g.drawString(text, x, y - 1, 17);
		g.setColor(fillR, fillG, fillB);
		g.drawString(text, x, y, 17);
	}

	private void drawPagedText(Graphics g, String[] lines, int startY, int linesPerPage)
	{
		// pageCount is the ceiling of lines / linesPerPage, so 22 lines at 8 per page give 3.
		// pageIndex is then clamped into 1..pageCount, so the keys may move it past either end.
		this.pageCount = (lines.length % linesPerPage == 0 ? lines.length / linesPerPage : lines.length / linesPerPage + 1);

		if (this.pageIndex < 1) this.pageIndex = 1;
		if (this.pageIndex > this.pageCount) this.pageIndex = this.pageCount;

		for (int i = this.pageIndex * linesPerPage - linesPerPage; i < this.pageIndex * linesPerPage; i++)
		{
			TextRenderer.drawText(g, lines[i], this.game.screenWidth / 2, startY + (i - this.pageIndex * linesPerPage + linesPerPage) * 10, 20);
			// stop after the last line of a partly filled page
			if (i == lines.length - 1) i = 100;
		}
		// scroll arrows for the pages before and after this one
		if ((this.pageIndex == 1) && (this.pageCount != 1))
		{
			// The first of several pages shows only the } mark.
			TextRenderer.drawText(g, "}", this.game.screenWidth - 5, this.game.screenHeight - 5, 20);
		}
		else if ((this.pageIndex == this.pageCount) && (this.pageCount != 1))
		{
			// The last of several pages shows only the { mark.
			TextRenderer.drawText(g, "{", this.game.screenWidth - 5, this.game.screenHeight - 10, 20);
		}
		else if (this.pageCount > 1)
		{
			// Middle pages show both marks.
			TextRenderer.drawText(g, "{", this.game.screenWidth - 5, this.game.screenHeight - 10, 20);

			TextRenderer.drawText(g, "}", this.game.screenWidth - 5, this.game.screenHeight - 5, 20);
		}
	}

	// Names and scores arrive in one string, each field ended by its own delimiter character
	final void loadScores(String scoreData)
	{
		// Layout: name@score/name*score~name^score(name)score!name#score%name&score, optionally
		// followed by $ and status text; A@10/B*9~C^8(D)7!E#6%F&5 gives scores 10 down to 5. Each
		// cut uses the first occurrence of its delimiter, so a delimiter inside a name shifts
		// later fields.
		try
		{
			// A missing delimiter or a non-numeric score throws and is only printed; fields parsed
			// before it keep their new values and the rest stay as they were.
			this.playerNames[0] = scoreData.substring(0, scoreData.indexOf('@'));
			this.scores[0] = Integer.parseInt(scoreData.substring(scoreData.indexOf('@') + 1, scoreData.indexOf('/')));
			this.playerNames[1] = scoreData.substring(scoreData.indexOf('/') + 1, scoreData.indexOf('*'));
			this.scores[1] = Integer.parseInt(scoreData.substring(scoreData.indexOf('*') + 1, scoreData.indexOf('~')));
			this.playerNames[2] = scoreData.substring(scoreData.indexOf('~') + 1, scoreData.indexOf('^'));
			this.scores[2] = Integer.parseInt(scoreData.substring(scoreData.indexOf('^') + 1, scoreData.indexOf('(')));
			this.playerNames[3] = scoreData.substring(scoreData.indexOf('(') + 1, scoreData.indexOf(')'));
			this.scores[3] = Integer.parseInt(scoreData.substring(scoreData.indexOf(')') + 1, scoreData.indexOf('!')));
			this.playerNames[4] = scoreData.substring(scoreData.indexOf('!') + 1, scoreData.indexOf('#'));
			this.scores[4] = Integer.parseInt(scoreData.substring(scoreData.indexOf('#') + 1, scoreData.indexOf('%')));
			this.playerNames[5] = scoreData.substring(scoreData.indexOf('%') + 1, scoreData.indexOf('&'));
			// With $ present, slot 5's score ends at $ and the remainder becomes the game's
			// statusText; otherwise the score runs to the end of the string.
			if (scoreData.indexOf("$") != -1)
			{
				this.scores[5] = Integer.parseInt(scoreData.substring(scoreData.indexOf('&') + 1, scoreData.indexOf('$')));
				this.game.statusText = scoreData.substring(scoreData.indexOf('$') + 1, scoreData.length());
			}
			else
			{
				this.scores[5] = Integer.parseInt(scoreData.substring(scoreData.indexOf('&') + 1, scoreData.length()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
