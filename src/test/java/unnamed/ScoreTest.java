/*
 * Checks the score features against a scorecard server run as a separate Java process on a free
 * local port. The MIDlet learns the address from a JAD file's Scorecard-URL property. The tests
 * submit names from the game-over and mission-successful forms, retrieve the global table and
 * enter a local top five. They also report a stopped server and parse score text with loadScores.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The score jobs, with the scorecard server stand-in started as the README starts it. */
public class ScoreTest extends GameTest
{
	Process server;
	int port;
	String jad;

	@Before
	public void startServer() throws Exception
	{
		// Binding port 0 gets a free port from the system, and the socket closes so the server can
		// take it.
		try (ServerSocket free = new ServerSocket(0))
		{
			this.port = free.getLocalPort();
		}
		// Runs the server source file directly with the running JVM's own java launcher.
		this.server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScorecardServer.java", "" + this.port).inheritIO().start();
		File file = new File("target/test.jad");
		try (FileWriter out = new FileWriter(file))
		{
			out.write("Scorecard-URL: http://127.0.0.1:" + this.port + "/\n");
		}
		this.jad = file.getPath();
		// No test starts until the server accepts connections.
		waitUntil(() ->
		{
			try (Socket s = new Socket("127.0.0.1", this.port))
			{
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		});
	}

	@After
	public void stopServer()
	{
		this.server.destroy();
	}

	void enterName(NameForm form, String name) throws Exception
	{
		waitForShown(form);
		form.nameField.setString(name);
		command(Command.OK);
	}

	void waitForAnswer() throws Exception
	{
		waitForShown(this.game.scorecardForm);
		// requestMode 0 means connect has run. A message past Connecting... means the answer or
		// the error has arrived.
		waitUntil(() -> (this.game.scorecardForm.requestMode == 0) && !this.game.scorecardForm.message.getText().startsWith("Connecting"));
		command(Command.OK);
	}

	@Test
	public void submittedScoresComeBackInTheGlobalTable() throws Exception
	{
		startSinglePlayer("--propertiesjad", this.jad);
		GreyhoundCanvas menu = this.game.menuCanvas;
		this.race.money = 640;
		press(STAR);
		waitUntil(() -> HorseRacing_N40.state == 13);
		// Star from the race gives the submit prompt, state 13, and Star again chooses the global
		// table.
		press(STAR);
		enterName(this.game.submitScoreForm, "Ann");
		waitForAnswer();
		assertEquals(23, HorseRacing_N40.state);
		assertEquals("Ann ranks 1 of 1", this.game.statusText);

		// mission successful, then its form submits too
		press(SELECT, SELECT);
		waitForShown(this.race);
		this.race.money = 1500;
		runRace();
		press(SELECT);
		waitUntil(() -> HorseRacing_N40.state == 11);
		press(STAR);
		enterName(this.game.successForm, "Cy");
		waitForAnswer();
		// Cy's score is the money after the winning race.
		int cy = this.race.money;

		// From the menu, the fifth item and Star retrieve the table with no submission.
		press(SELECT, DOWN, DOWN, DOWN, DOWN, SELECT, STAR);
		waitForAnswer();
		assertEquals(23, HorseRacing_N40.state);
		// The server's ranking fills the six slots, with blank names and zero scores after the two
		// entries.
		assertArrayEquals(new String[]{"Cy", "Ann", "", "", "", ""}, menu.playerNames);
		assertArrayEquals(new int[]{cy, 640, 0, 0, 0, 0}, menu.scores);
		assertEquals("2 scores on the board", this.game.statusText);
	}

	@Test
	public void noEntersATopFiveBalanceInOrderAndALowOneGoesBack() throws Exception
	{
		startSinglePlayer();
		GreyhoundCanvas menu = this.game.menuCanvas;
		menu.scores = new int[]{900, 700, 400, 300, 100, 0};
		press(STAR);
		waitUntil(() -> HorseRacing_N40.state == 13);
		// Pound takes the local route, and an empty name only sets the Please prompt.
		press(POUND);
		waitForShown(this.game.submitScoreForm);
		command(Command.OK);
		assertTrue(this.game.submitScoreForm.message.getText().startsWith("Please"));
		enterName(this.game.submitScoreForm, "Bob");
		assertEquals(23, HorseRacing_N40.state);
		// The 500 rises from the sixth slot past 0, 100, 300 and 400 and stops below 700.
		assertArrayEquals(new String[]{"A", "B", "Bob", "C", "D", "E"}, menu.playerNames);
		assertArrayEquals(new int[]{900, 700, 500, 400, 300, 100}, menu.scores);

		menu.scores = new int[]{900, 800, 700, 600, 550, 0};
		press(SELECT, SELECT);
		waitForShown(this.race);
		press(STAR);
		waitUntil(() -> HorseRacing_N40.state == 13);
		press(POUND);
		// 500 is below 550, the lowest of the top five, so Pound goes straight back to the menu,
		// state 2.
		assertEquals(2, HorseRacing_N40.state);
	}

	@Test
	public void aStoppedServerIsReportedAndTheOldTableKept() throws Exception
	{
		startToMenu("--propertiesjad", this.jad);
		// Waiting for the process to end makes sure the connection is refused.
		this.server.destroy();
		this.server.waitFor();
		String[] names = this.game.menuCanvas.playerNames.clone();
		press(DOWN, DOWN, DOWN, DOWN, SELECT, STAR);
		waitForShown(this.game.scorecardForm);
		waitUntil(() -> this.game.scorecardForm.message.getText().startsWith("Could not"));
		command(Command.OK);
		assertEquals(2, HorseRacing_N40.state);
		// A failed request leaves the table as it was.
		assertArrayEquals(names, this.game.menuCanvas.playerNames);
	}

	@Test
	public void loadScoresReadsTheStatusWhenThereIsOneAndKeepsWhatWasReadBeforeAFault() throws Exception
	{
		start();
		GreyhoundCanvas menu = this.game.menuCanvas;
		// Names and numbers alternate, split by single punctuation signs, and text after the sixth
		// number becomes the status.
		menu.loadScores("a@60/b*50~c^40(d)30!e#20%f&10$all well");
		assertArrayEquals(new int[]{60, 50, 40, 30, 20, 10}, menu.scores);
		assertArrayEquals(new String[]{"a", "b", "c", "d", "e", "f"}, menu.playerNames);
		assertEquals("all well", this.game.statusText);

		// With no trailing text, the status keeps its last value.
		menu.loadScores("g@6/h*5~i^4(j)3!k#2%l&1");
		assertArrayEquals(new int[]{6, 5, 4, 3, 2, 1}, menu.scores);
		assertEquals("all well", this.game.statusText);

		// The x stops the parse: m and 9 are stored, n replaces the second name with its score
		// left at 5, and the later slots keep their earlier values.
		menu.loadScores("m@9/n*x~o^4(j)3!k#2%l&1");
		assertArrayEquals(new String[]{"m", "n", "i", "j", "k", "l"}, menu.playerNames);
		assertArrayEquals(new int[]{9, 5, 4, 3, 2, 1}, menu.scores);
	}
}
