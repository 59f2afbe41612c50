/*
 * Checks that setup shows the canvas, with screenState 4, shop menuState 2 and selection 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends ShopTestBase
{
	@Test
	public void startShowsTheStartLevelConfirmOnTheCanvas() {
		assertSame(Game.canvas, javax.microedition.lcdui.Display.getDisplay(game).getCurrent());
		assertEquals(4, Game.screenState);
		assertEquals(2, shop.menuState);
		assertEquals(0, shop.selection);
	}
}
