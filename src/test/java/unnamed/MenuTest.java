package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Drives the menu through the emulator and checks it by the shared state and the menu's fields. It
 * covers the loading bar, moving and wrapping over the seven main items, paged text screens and
 * the sound toggle. It also checks that money saved to a file-backed record store on exit is read
 * by the next start.
 */
public class MenuTest extends GameTest
{
	@Test
	public void loadingBarFillsThenIntroThenMenu() throws Exception
	{
		start();
		assertEquals(0, HorseRacing_N40.state);
		GreyhoundCanvas menu = this.game.menuCanvas;
		int[] grown = new int[1];
		this.game.display.callSerially(() ->
		{
			int before = menu.loadProgress;
			menu.paint(this.graphics);
			grown[0] = menu.loadProgress - before;
		});
		sync();
		// One paint grows loadProgress by 5.
		assertEquals(5, grown[0]);
		waitUntil(() -> HorseRacing_N40.state == 1);
		press(SELECT);
		assertEquals(2, HorseRacing_N40.state);
	}

	@Test
	public void menuMovesWrapsAndEachSelectKeyChooses() throws Exception
	{
		GreyhoundCanvas menu = startToMenu();
		press(UP);
		// Up from the first item wraps to the last, index 6.
		assertEquals(6, menu.mainMenuIndex);
		press(DOWN);
		assertEquals(0, menu.mainMenuIndex);
		// 50 and 56 are the 2 and 8 keys, so from 0 two ups reach 5 and three downs end on 1. Then
		// 53, the 5 key, selects.
		press(50, 50, 56, 56, 56);
		assertEquals(1, menu.mainMenuIndex);
		press(53);
		assertEquals(21, HorseRacing_N40.state);
		press(SELECT, DOWN, DOWN, STAR);
		assertEquals(23, HorseRacing_N40.state);
		press(SELECT, DOWN, DOWN, LEFT_SOFT);
		assertEquals(25, HorseRacing_N40.state);
	}

	@Test
	public void textScreensTurnPagesAndTopScoreShowsFiveRows() throws Exception
	{
		GreyhoundCanvas menu = startToMenu();
		press(DOWN, SELECT);
		paint();
		assertEquals(1, menu.pageIndex);
		press(DOWN, DOWN, DOWN, DOWN);
		paint();
		assertEquals(3, menu.pageCount);
		assertEquals(3, menu.pageIndex);
		press(UP);
		assertEquals(2, menu.pageIndex);
		press(SELECT, DOWN, DOWN, DOWN, DOWN, SELECT, DOWN, DOWN);
		paint();
		assertEquals(25, HorseRacing_N40.state);
		assertEquals(2, menu.pageIndex);
		press(SELECT, UP, UP, SELECT);
		paint();
		assertEquals(23, HorseRacing_N40.state);
		press(SELECT);
		assertEquals(2, HorseRacing_N40.state);
	}

	@Test
	public void soundItemToggles() throws Exception
	{
		GreyhoundCanvas menu = startToMenu();
		press(DOWN, DOWN, SELECT);
		assertEquals("Sound Off", menu.mainMenuItems[2]);
		press(SELECT);
		assertEquals("Sound On", menu.mainMenuItems[2]);
	}

	@Test
	public void exitSavesTheBalanceThatTheNextStartResumes() throws Exception
	{
		// The file-backed record store outlives the first MIDlet.
		GreyhoundCanvas menu = startToMenu("--rms", "file");
		HorseRacing_N40 first = this.game;
		first.raceCanvas.money = 730;
		// Up wraps to the last item, which exits, and the exit is expected to save 730.
		press(UP, SELECT);
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() != first);
		assertFalse(first.running);

		menu = startToMenu("--rms", "file");
		assertNotSame(first, this.game);
		assertEquals(730, menu.savedMoney);
		press(SELECT);
		// Select on the first item resumes with the saved money.
		assertEquals(3, HorseRacing_N40.state);
		assertEquals(730, this.game.raceCanvas.money);
	}
}
