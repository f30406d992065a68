/*
 * Runs one HTTP exchange with the scorecard server off the UI thread and shows how it ended. The
 * frame loop calls connect while this form is current with a nonzero requestMode. connect copies
 * the mode into activeMode, clears the request and starts run on its own thread. Mode 2 POSTs the
 * money and the name as UTF-8 before reading, and other modes send a plain request. A 200 answer
 * goes to the menu's loadScores and the status text is shown. Any failure shows the exception and
 * leaves state at 2.
 */
package unnamed;

import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Talks to the global scorecard server at the suite's Scorecard-URL property: requestMode 1
 * retrieves the table, 2 submits playerName with the money.
 */
final class ScorecardForm extends Form implements CommandListener, Runnable
{
	HorseRacing_N40 game;
	int requestMode;
	int activeMode;
	String playerName;
	StringItem message;

	ScorecardForm(HorseRacing_N40 g)
	{
		super("Global Scorecard");
		this.game = g;
		this.message = new StringItem(null, "");
		append(this.message);
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	/** Called by the frame loop once the form is shown with a request. */
	void connect()
	{
		this.activeMode = this.requestMode;
		// Clearing the request first stops the next frame from starting a second thread.
		this.requestMode = 0;
		// until an answer comes, OK leads back to the menu
		HorseRacing_N40.state = 2;
		this.message.setText("Connecting...");
		new Thread(this).start();
	}

	public void run()
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(this.game.getAppProperty("Scorecard-URL"));
			if (this.activeMode == 2)
			{
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write((this.game.raceCanvas.money + " " + this.playerName).getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) throw new Exception("HTTP " + connection.getResponseCode());
			InputStreamReader in = new InputStreamReader(connection.openInputStream(), "UTF-8");
			StringBuffer answer = new StringBuffer();
			for (int ch = in.read(); ch != -1; ch = in.read()) answer.append((char) ch);
			in.close();
			this.game.menuCanvas.loadScores(answer.toString());
			this.message.setText(this.game.statusText);
			HorseRacing_N40.state = 23;
		}
		catch (Exception e)
		{
			this.message.setText("Could not reach the scorecard: " + e);
		}
		try
		{
			if (connection != null) connection.close();
		}
		catch (Exception e)
		{
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		this.game.menuCanvas.subState = 0;
		this.game.display.setCurrent(this.game.menuCanvas);
	}
}
