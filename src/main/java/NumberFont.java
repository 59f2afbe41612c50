import javax.microedition.lcdui.Graphics;

/** Draws a number in one of the game's fonts, ending at x when right is set. */
final class NumberFont
{
	static void drawNumber(int value, Graphics g, int x, int y, int font, boolean right) {
		Game.useFont(g, font);
		g.drawString(String.valueOf(value), x, y, Graphics.TOP | (right ? Graphics.RIGHT : Graphics.LEFT));
	}
}
