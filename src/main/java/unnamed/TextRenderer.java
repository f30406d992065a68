package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextRenderer
{
	// The plainest working form of the game's two looks: the device's own fonts, no font art.
	static Font normalGlyphs = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Font highlightGlyphs = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

	static void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		drawTextInFont(g, text, x, y, anchor, 0, normalGlyphs);
	}

	/**
	 * Every caller passes the centre of the text as x; color is the text's RGB colour.
	 */
	static void drawTextInFont(Graphics g, String text, int x, int y, int anchor, int color, Font glyphs)
	{
		// The caller's font is restored afterwards, but its colour is not.
		Font previous = g.getFont();
		g.setFont(glyphs);
		g.setColor(color);
		// Centring assumes a left anchor: 40-pixel-wide text at x 64 is drawn from 44.
		g.drawString(text, x - glyphs.stringWidth(text) / 2, y, anchor);
		g.setFont(previous);
	}
}
