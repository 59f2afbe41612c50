import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one canvas: it hands paint and keys to the between-level screen while it shows
 * (Game.screenState 4), else to the battle and menus. Each paint is one tick.
 */
public final class GameCanvas2 extends Canvas
{
	static int tickCount = 0;
	// tickCount when the price discounts were last rolled
	static int sessionTicks = 0;

	Image cachedImage, cachedList;
	// Main-menu state the shop sets when it hands over to the menu
	int mode, selectedItem, currentScreen, returnScreen, listScroll, listScrollTarget, listScrollStart;
	int gameScreen = 0, optionsScreen = 1;
	int optionCount, optionIndex, optionsOffset;

	GameCanvas2() {
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
		tickCount++;
		if (Game.screenState == 4)
			Game.shop.paint(g);
		else
			Game.world.paint(g);
	}

	protected void keyPressed(int keyCode) {
		if (Game.screenState == 4)
			Game.shop.keyPressed(keyCode);
		else
			Game.world.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		if (Game.screenState == 4)
			Game.shop.keyReleased(keyCode);
	}

	/** Leaves the shop for the main menu or, with options set, the options menu. */
	void showMenu(boolean intro, boolean main, boolean options) {
		Game.screenState = options ? 2 : 1;
		repaint();
	}

	void resetMenu() {
		selectedItem = -1;
		listScroll = listScrollStart;
		listScrollTarget = listScrollStart;
	}
}
