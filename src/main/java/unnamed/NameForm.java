package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The form that takes the player's name for a score: submitted to the global scorecard when the
 * menu confirmed that, else entered in the local top five.
 */
final class NameForm extends Form implements CommandListener
{
	HorseRacing_N40 game;
	StringItem message;
	TextField nameField;

	NameForm(HorseRacing_N40 g, String title, String prompt)
	{
		super(title);
		this.game = g;
		this.message = new StringItem(null, prompt);
		// A name is at most 10 characters.
		this.nameField = new TextField("Name", "", 10, TextField.ANY);
		append(this.message);
		append(this.nameField);
		addCommand(new Command("OK", Command.OK, 1));
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		GreyhoundCanvas menu = this.game.menuCanvas;
		// Trimming means a name of spaces only is refused like an empty one.
		String name = this.nameField.getString().trim();
		if (c.getCommandType() == Command.BACK)
		{
			HorseRacing_N40.state = 2;
			this.game.display.setCurrent(menu);
		}
		else if (name.length() == 0)
		{
			this.message.setText("Please enter a name.");
		}
		else if (menu.submitToScorecard)
		{
			this.game.scorecardForm.playerName = name;
			this.game.scorecardForm.requestMode = 2;
			this.game.display.setCurrent(this.game.scorecardForm);
		}
		else
		{
			// scores[5] holds the money: the name joins it, and the entry moves up past every
			// score it reaches
			menu.playerNames[5] = name;
			// For example, scores 900, 700, 400, 300, 100 with 500 in slot 5: the entry passes
			// 100, 300 and 400 and stops below 700. Because of >=, a new entry also goes above an
			// equal score.
			for (int i = 5; (i > 0) && (menu.scores[i] >= menu.scores[i - 1]); i--)
			{
				int score = menu.scores[i];
				menu.scores[i] = menu.scores[i - 1];
				menu.scores[i - 1] = score;
				menu.playerNames[i] = menu.playerNames[i - 1];
				menu.playerNames[i - 1] = name;
			}
			HorseRacing_N40.state = 23;
			menu.subState = 0;
			this.game.display.setCurrent(menu);
		}
	}
}
