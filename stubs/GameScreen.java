import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * STAND-IN for the game's battle and for its main and options menus, which lie outside this
 * project. It draws a plain screen that says what it stands for and lets a level be started,
 * won and left for the shop, so that the between-level screen's paths run:
 * in a level, Fire ends it won (summary of the next level) and the left soft key opens the shop;
 * in the main menu left from the summary, Fire shows the summary again; in the options and in
 * the menu shown when a level is refused, Fire enters the level again (start-level confirm).
 */
public class GameScreen
{
	Unit player = new Unit();
	boolean dirty;
	Image cachedPanel;
	int level = 1;
	// Allied tanks of the three kinds taken from stock into the level
	private final int[] allies = new int[3];

	GameScreen() {
		// The player carries the shop's stock and research levels
		player.stock = Game.stock;
		player.upgrades = Game.upgrades;
	}

	static boolean isSoundOn() {
		return Game.settingsValue != 0;
	}

	/** Starts a level: the allied tanks in stock join it, hurt, as Game.units. */
	void start(boolean loadSaved, boolean fresh, boolean demo, boolean music, int level) {
		this.level = level;
		Game.units = new Vector();
		for (int kind = 0; kind < 3; kind++) {
			allies[kind] = Game.stock[21 + kind];
			Game.stock[21 + kind] = 0;
			for (int i = 0; i < allies[kind]; i++) {
				Unit ally = new Unit();
				ally.isAlly = true;
				ally.maxHealth = 10 + 5 * kind;
				ally.health = ally.maxHealth / 2;
				Game.units.addElement(ally);
			}
		}
		Game.screenState = 0;
		Game.canvas.repaint();
	}

	void load(boolean keepUnits) {
		dirty = true;
	}

	void resume() {
		Game.screenState = 0;
		Game.canvas.repaint();
	}

	void paint(Graphics g) {
		int w = Game.canvas.getWidth();
		g.setColor(0x203020);
		g.fillRect(0, 0, w, Game.canvas.getHeight());
		String[] lines = Game.screenState == 0
			? new String[] {"BATTLE stand-in", "Level " + level, "Fire: win the level", "Left soft key: shop"}
			: new String[] {Game.screenState == 2 ? "OPTIONS stand-in" : "MENU stand-in",
				isSummaryMenu() ? "Fire: summary" : "Fire: level " + level};
		for (int i = 0; i < lines.length; i++)
			Game.drawText(lines[i], g, w, w / 2, 40 + i * Game.lineHeight, i == 0 ? 0 : 1, false, true);
	}

	/** The main menu left from the summary: the shop still stands at state 0. */
	private static boolean isSummaryMenu() {
		return Game.screenState == 1 && Game.shop.menuState == 0;
	}

	void keyPressed(int keyCode) {
		boolean fire = Game.canvas.getGameAction(keyCode) == Canvas.FIRE;
		if (Game.screenState != 0) {
			if (fire && isSummaryMenu())
				Game.shop.enterLevel(level, false, false, true);
			else if (fire)
				Game.shop.enterLevel(level, false, true, false);
		} else if (fire) {
			// Won: the battle's income, its time, some damage, and the allies come back
			Game.bonusIncome += 100 + 20 * level;
			Game.timePlayed += 600;
			Game.health = Math.max(1, player.health - 2);
			Game.pendingBonus = allies[0];
			Game.levelBonusM = allies[1];
			Game.levelBonusN = allies[2];
			Game.shop.enterLevel(level + 1, false, false, false);
		} else if (keyCode == Game.keyBuy) {
			Game.shop.enterLevel(level, true, false, false);
		}
	}
}
