package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Plays single-player races through the emulator and checks payouts at the odds, form updates, the
 * stake limits, the pause menu and both game endings.
 */
public class RaceTest extends GameTest
{
	@Test
	public void racesPayWinningBetsAtTheOddsAndTakeLosingStakes() throws Exception
	{
		startSinglePlayer();
		assertEquals(500, this.race.money);
		assertEquals(2, this.race.raceState);
		boolean won = false;
		boolean lost = false;
		boolean oddsChanged = false;
		// Runs up to 60 races, stopping once a win, a loss and a change of odds have all been
		// seen.
		for (int races = 0; (races < 60) && !(won && lost && oddsChanged); races++)
		{
			// Topping up keeps a $20 stake affordable.
			if (this.race.money < 100) this.race.money = 500;
			int before = this.race.money;
			int[] odds = this.race.odds.clone();
			// Down twice backs hound index 2, and Right raises the stake to 20.
			press(DOWN, DOWN, RIGHT);
			runRace();
			assertEquals(4, this.race.raceState);
			int winner = this.race.winner;
			assertEquals(1, this.race.form[winner][2]);
			if (winner == 2)
			{
				won = true;
				// Example: $500 with a $20 stake at 4-1 ends at 500 - 20 + 80 + 20 = 580.
				assertEquals(before - 20 + 20 * odds[2] + 20, this.race.money);
			}
			else
			{
				lost = true;
				assertEquals(before - 20, this.race.money);
			}
			press(SELECT);
			assertEquals(2, this.race.raceState);
			oddsChanged |= !java.util.Arrays.equals(odds, this.race.odds);
		}
		assertTrue(won && lost && oddsChanged);
	}

	@Test
	public void zeroShowsTheFormAndTheStakeMovesInTensWithinTheMoney() throws Exception
	{
		startSinglePlayer();
		press(ZERO);
		assertTrue(this.race.showForm);
		this.race.money = 30;
		press(RIGHT, RIGHT, RIGHT, RIGHT);
		// With $30 the stake stops at 30, and Left never takes it below 10.
		assertEquals(30, this.race.stake);
		press(LEFT, LEFT, LEFT, LEFT);
		assertEquals(10, this.race.stake);
	}

	@Test
	public void pauseMenuContinuesStartsAnewGoesToTheMenuAndExits() throws Exception
	{
		startSinglePlayer();
		GreyhoundCanvas menu = this.game.menuCanvas;
		int[] odds = this.race.odds.clone();
		press(RIGHT_SOFT);
		waitUntil(() -> HorseRacing_N40.state == 100);
		press(SELECT);
		waitForShown(this.race);
		// Continue keeps the race as it was, with the odds unchanged.
		assertEquals(odds[5], this.race.odds[5]);

		this.race.money = 320;
		press(POUND);
		waitUntil(() -> HorseRacing_N40.state == 100);
		press(DOWN, SELECT);
		// New Game resets money to 500 and shows the instructions, state 20.
		assertEquals(500, this.race.money);
		assertEquals(20, HorseRacing_N40.state);
		press(SELECT);
		waitForShown(this.race);

		press(POUND);
		waitUntil(() -> HorseRacing_N40.state == 100);
		// the pause menu keeps its place: New Game, so one down is Main Menu
		press(DOWN, SELECT);
		assertEquals(2, HorseRacing_N40.state);
		assertEquals("Continue", menu.mainMenuItems[0]);
		press(SELECT);
		waitForShown(this.race);

		press(POUND);
		waitUntil(() -> HorseRacing_N40.state == 100);
		press(DOWN, SELECT);
		// The last pause choice exits, which stops the frame loop.
		waitUntil(() -> !this.game.running);
	}

	@Test
	public void noMoneyLeftIsGameOverThenTheSubmitPrompt() throws Exception
	{
		startSinglePlayer();
		do
		{
			// $10 is one minimum bet, so each race either empties the purse or pays out.
			this.race.money = 10;
			runRace();
		}
		while (this.race.money != 0);
		press(SELECT);
		// State 10 follows running out of money, and Select then gives the submit prompt, state
		// 13.
		waitUntil(() -> HorseRacing_N40.state == 10);
		press(SELECT);
		assertEquals(13, HorseRacing_N40.state);
	}

	@Test
	public void reachingTheTargetIsMissionSuccessfulAndPlayAgainStartsAt500() throws Exception
	{
		startSinglePlayer();
		// $1500 meets the $1000 target however the race ends, since at worst it loses $10.
		this.race.money = 1500;
		runRace();
		press(SELECT);
		waitUntil(() -> HorseRacing_N40.state == 11);
		assertEquals("Play Again", this.game.menuCanvas.mainMenuItems[0]);
		// the message stands out in white from the black screen
		paint();
		int[] message = new int[128 * 12];
		this.screen.getRGB(message, 0, 128, 0, 54, 128, 12);
		// Looks for any pure white pixel in rows 54 to 65.
		assertTrue(java.util.Arrays.stream(message).anyMatch(c -> (c & 0xFFFFFF) == 0xFFFFFF));
		press(STAR);
		waitForShown(this.game.successForm);
		command(javax.microedition.lcdui.Command.BACK);
		assertEquals(2, HorseRacing_N40.state);
		press(SELECT);
		assertEquals(500, this.race.money);
		assertEquals(3, HorseRacing_N40.state);
		// Play Again starts a fresh game at 500 with no saved game to continue.
		assertFalse(this.game.menuCanvas.hasSavedGame);
	}
}
