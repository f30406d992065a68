package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/**
 * Plays multiplayer games through the punter-count screen and checks the betting turns, payouts,
 * sitting out, the pause menu and Back.
 */
public class MultiplayerTest extends GameTest
{
	/** Start Game, Multiplayer, the punters, the instructions and the punters again. */
	void startMultiplayer(int punters) throws Exception
	{
		startToMenu();
		press(SELECT, SELECT);
		waitForShown(this.game.multiplayerScreen);
		this.game.punterChoice.setSelectedIndex(punters - 2, true);
		// The first OK shows the instructions, state 20, because instructionsShown is still 0.
		// After them, the second OK starts the race.
		command(Command.OK);
		assertEquals(20, HorseRacing_N40.state);
		press(SELECT);
		waitForShown(this.game.multiplayerScreen);
		command(Command.OK);
		this.race = this.game.raceCanvas;
		waitForShown(this.race);
		assertEquals(punters, this.race.playerCount);
	}

	@Test
	public void puntersBetInTurnUntilOneIsLeftThenTheMainMenu() throws Exception
	{
		startMultiplayer(2);
		// Small purses end the game within a few races, since a punter under $10 drops out.
		this.race.money = 30;
		this.race.purses[1] = 30;
		while (this.race.raceState != 5)
		{
			int[] odds = this.race.odds.clone();
			int first = this.race.money;
			int second = this.race.purses[1];
			// punter 1 backs hound 1, then punter 2 hound 2
			press(SELECT, DOWN);
			runRace();
			int winner = this.race.winner;
			// Each purse loses the $10 stake, and gains 10 times the odds plus the stake back if
			// its hound won. At 4-1, a $30 purse ends at 70.
			assertEquals(first - 10 + (winner == 0 ? 10 * odds[0] + 10 : 0), this.race.money);
			assertEquals(second - 10 + (winner == 1 ? 10 * odds[1] + 10 : 0), this.race.purses[1]);
			press(SELECT);
		}
		// Select on the winner screen hands off with state 19, which reaches the main menu with
		// instructionsShown back at 0.
		press(SELECT);
		waitUntil(() -> HorseRacing_N40.state == 2);
		assertEquals("Start Game", this.game.menuCanvas.mainMenuItems[0]);
		assertEquals(0, this.game.instructionsShown);
	}

	@Test
	public void aPunterWithoutMoneySitsOut() throws Exception
	{
		startMultiplayer(3);
		this.race.purses[1] = 0;
		press(SELECT);
		// With punter 2 broke, punter 1's bet passes the turn straight to index 2.
		assertEquals(2, this.race.punter);
		press(SELECT);
		assertEquals(3, this.race.raceState);
	}

	@Test
	public void pauseMenuContinuesAndStartsANewMultiplayerGame() throws Exception
	{
		startMultiplayer(2);
		press(SELECT);
		press(POUND);
		// 100 is the pause menu's state. Continue returns to the same race at the same punter.
		waitUntil(() -> HorseRacing_N40.state == 100);
		press(SELECT);
		waitForShown(this.race);
		assertEquals(1, this.race.punter);

		this.race.purses[1] = 70;
		press(POUND);
		waitUntil(() -> HorseRacing_N40.state == 100);
		// Down and Select pick New Game, and the next Select leaves the instructions for the
		// punter screen.
		press(DOWN, SELECT, SELECT);
		waitForShown(this.game.multiplayerScreen);
		command(Command.OK);
		waitForShown(this.race);
		// A new game refills the other purses to 500 and restarts with punter 1.
		assertEquals(500, this.race.purses[1]);
		assertEquals(0, this.race.punter);
	}

	@Test
	public void backFromThePuntersScreenIsTheMainMenu() throws Exception
	{
		startToMenu();
		press(SELECT, SELECT);
		waitForShown(this.game.multiplayerScreen);
		command(Command.BACK);
		waitUntil(() -> HorseRacing_N40.state == 2);
		assertSame(this.game.menuCanvas, this.game.display.getCurrent());
	}
}
