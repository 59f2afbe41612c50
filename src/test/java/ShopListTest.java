/*
 * Tests the shop list in state 1: labels loaded from the language file, cursor movement and key
 * repeat, scrolling, grey rows, buying, selling back, pricing and the info screen (state 7).
 * Prices depend on time-played tiers, research levels and the per-row discounts in bonusLevels,
 * which are rerolled only after a delay measured in canvas ticks. The tests read private fields
 * through field() and drive input through press(), paint() and settle() from the base class. The
 * last test covers the summary text panning when it is taller than the screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ShopListTest extends ShopTestBase
{
	@Test
	public void languageFileFillsLabelsAndGuidesBeforeTheTagsAreFilled() throws Exception {
		String[] a = (String[]) field("itemNamesA"), b = (String[]) field("itemNamesB"), guides = (String[]) field("guideTexts");
		// both header comment lines are skipped, so the first label is the first template
		assertEquals("Обмен [X] монет на SMS", a[0]);
		// itemNamesB holds the same label with its [X] tag filled in, while itemNamesA keeps the
		// template.
		assertEquals("Обмен 400 монет на SMS", b[0]);
		assertEquals("Снаряд. [X]", guides[5]);
		// Rows without a guide keep an empty string.
		assertEquals("", guides[4]);
		assertTrue(guides[41], guides[41].startsWith("Добавочные проценты: +4% к доходу за уровень, по 4% за покупку, не более 12%."));
	}

	/**
	 * The timeout catches a load that fails to stop at the file's last line.
	 */
	@Test(timeout = 5000)
	public void aShortLanguageFileEndsTheLoadAtItsLastLine() throws Exception {
		try {
			shop.loadLanguage("short");
			String[] a = (String[]) field("itemNamesA");
			assertEquals("First", a[0]);
			assertEquals("Last", a[1]);
			// Entries past the short file's two lines keep the labels loaded earlier from the "ru"
			// file.
			assertEquals("Обмен [X] звезд на SMS", a[2]);
		} finally {
			shop.loadLanguage("ru");
		}
	}

	@Test
	public void upAndDownSkipBlankRowsAndRowThreeAndWrap() throws Exception {
		openShop();
		assertEquals(1, shop.menuState);
		// Three presses of Down go 0 → 1 → 2 → 5, skipping row 3 and blank row 4.
		press(DOWN);
		press(DOWN);
		press(DOWN);
		assertEquals(5, shop.selection);
		press(UP);
		assertEquals(2, shop.selection);
		shop.selection = 0;
		press(UP);
		// Up from row 0 wraps to the last row, 53, and Down from row 53 wraps back to row 0.
		assertEquals(53, shop.selection);
		settle();
		press(DOWN);
		assertEquals(0, shop.selection);
	}

	@Test
	public void heldKeyRepeatsUntilReleased() throws Exception {
		openShop();
		Game.canvas.keyPressed(DOWN);
		// Holding Down for 800 ms should move the cursor more than two rows; 300 ms after the
		// release it must not move any further.
		Thread.sleep(800);
		Game.canvas.keyReleased(DOWN);
		int reached = shop.selection;
		assertTrue("held Down moved " + reached, reached > 2);
		Thread.sleep(300);
		assertEquals(reached, shop.selection);
	}

	@Test
	public void selectedRowIsScrolledOnScreen() throws Exception {
		openShop();
		shop.selection = 50;
		// Forty painted frames, 40 ms apart, let the list ease its scroll until row 50 is on
		// screen.
		for (int i = 0; i < 40; i++) {
			paint();
			Thread.sleep(40);
		}
		int y = (Integer) field("buttonsY");
		assertTrue("row at " + y, y >= 0 && y <= Game.canvas.getHeight());
		assertTrue(shop.anchorOffset < 0);
	}

	private static int greyPixels() {
		javax.microedition.lcdui.Image image = paint();
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int grey = 0;
		for (int i = 0; i < rgb.length; i++)
			grey += (rgb[i] & 0xffffff) == 0x6e6e6e ? 1 : 0;
		return grey;
	}

	@Test
	public void rowsThatCannotBeAffordedOrAreNotResearchedAreGrey() {
		openShop();
		int poor = greyPixels();
		Game.credits = 100000;
		int rich = greyPixels();
		Game.upgrades[1] = 5;
		int researched = greyPixels();
		// Each change turns more rows white, so the grey pixel count falls: first from having the
		// coins, then from reaching research level 5.
		assertTrue(poor + " > " + rich + " > " + researched, poor > rich && rich > researched);
	}

	@Test
	public void reducedListOpensAtRowFive() {
		MenuConfig.reduced = true;
		openShop();
		assertEquals(5, shop.selection);
	}

	@Test
	public void buyingAmmunitionAddsTensUpToItsCapAndPaysForWhatWasAdded() throws Exception {
		Game.credits = 10000;
		Game.upgrades[1] = 3;
		openShop();
		shop.selection = 7;
		int price = price(7);
		for (int i = 0; i < 5; i++)
			press(RIGHT);
		assertEquals(40, Game.stock[3]);
		// With research level 3 the cap is 40, so the fifth press adds nothing and only four
		// purchases are charged.
		assertEquals(10000 - 4 * price, Game.credits);
		shop.selection = 10;
		press(RIGHT);
		assertEquals("row 10 not yet researched", 0, Game.stock[6]);
	}

	@Test
	public void itemRowsFollowTheirRules() throws Exception {
		Game.credits = 100000;
		Game.upgrades[5] = 1;
		openShop();
		shop.selection = 26;
		for (int i = 0; i < 6; i++)
			press(BUY);
		assertEquals("armour count stops at 4", 4, Game.healthBonus);
		// A capped row shows this price in place of a real one.
		assertEquals(77777, price(26));
		shop.selection = 35;
		press(BUY);
		// Row 35 needs row 34 bought first, so this first purchase is refused.
		assertEquals("thermal sight needs the radar", 0, Game.stock[20]);
		shop.selection = 34;
		press(BUY);
		shop.selection = 35;
		for (int i = 0; i < 6; i++)
			press(BUY);
		assertEquals(5, Game.stock[20]);
		shop.selection = 36;
		int health = Game.health;
		press(BUY);
		assertEquals(1, Game.upgrades[0]);
		// The chassis research raises health by the 2 that Unit.healthBoost adds.
		assertEquals(health + 2, Game.health);
		shop.selection = 39;
		press(BUY);
		assertEquals(1, Game.lives);
	}

	@Test
	public void researchAndInterestRowsCostStars() throws Exception {
		Game.credits = 100000;
		Game.researchPoints = 100;
		openShop();
		shop.selection = 41;
		for (int i = 0; i < 4; i++)
			press(RIGHT);
		// Each press adds 4%, so the fourth press is refused at 12, and interest is paid in stars,
		// not coins.
		assertEquals("+4 % up to 12", 12, Game.armor);
		assertEquals(100000, Game.credits);
		shop.selection = 42;
		int price = price(42);
		int stars = Game.researchPoints;
		press(RIGHT);
		assertEquals(1, Game.upgrades[1]);
		assertEquals(stars - price, Game.researchPoints);
		// Buying research level 1 raises the row's price to 7.
		assertEquals("priced again after the purchase", 7, price(42));
		Game.researchPoints = 0;
		shop.selection = 43;
		press(RIGHT);
		// With no stars left, the research purchase is refused.
		assertEquals(0, Game.upgrades[2]);
	}

	@Test
	public void sellingBackStopsAtWhatWasHeldWhenTheShopOpened() throws Exception {
		Game.savedCredits = 1000;
		Game.savedStock[1] = 20;
		enter(1, false, true, false);
		paint();
		openShop();
		shop.selection = 5;
		int price = price(5);
		press(RIGHT);
		press(RIGHT);
		// Selling back below the 20 held when the shop opened is refused, so four presses of Left
		// undo only the two purchases.
		assertEquals(1000 - 2 * price, Game.credits);
		for (int i = 0; i < 4; i++)
			press(LEFT);
		assertEquals(20, Game.stock[1]);
		assertEquals(1000, Game.credits);
	}

	@Test
	public void pricesFollowTimePlayedTiers() throws Exception {
		Game.savedTimePlayed = 3000;
		enter(1, false, true, false);
		// At 3000 ticks row 5 costs 6 and row 6 costs 20; at 30000 ticks row 5 costs 12.
		assertEquals(6, price(5));
		assertEquals(20, price(6));
		Game.savedTimePlayed = 30000;
		enter(1, false, true, false);
		assertEquals(12, price(5));
	}

	@Test
	public void discountsAreRerolledAtMostOnceInTheDelay() throws Exception {
		int[] discounts = (int[]) field("bonusLevels");
		GameCanvas2.tickCount = 901;
		enter(1, false, true, false);
		// Entering at tick 901 passes the reroll delay, so the discounts are rolled again.
		assertTrue("rerolled at tick " + GameCanvas2.sessionTicks, GameCanvas2.sessionTicks > 900);
		discounts[5] = 2;
		enter(1, false, true, false);
		assertEquals("kept within the delay", 2, discounts[5]);
		// The discount of 2 set above survives the second entry, so the base price 5 becomes 3.
		assertEquals(5 - 2, price(5));
	}

	@Test
	public void infoShowsTheGuideWithPriceAndOldPriceAndGoesBackToTheRow() throws Exception {
		((int[]) field("bonusLevels"))[6] = 5;
		enter(1, false, true, false);
		openShop();
		shop.selection = 6;
		settle();
		int scroll = shop.offset;
		press(INFO);
		assertEquals(7, shop.menuState);
		// "~#r" starts a new line after a blank line in the highlight font; "~^u" starts a line in
		// the greyed font for the old price, 10 + 5 = 15.
		assertEquals("Плазма. ~#rЦена: 10 <~^u Без скидки: 15 <", field("description"));
		press(FIRE);
		assertEquals(1, shop.menuState);
		assertEquals(6, shop.selection);
		assertEquals(scroll, shop.offset);
	}

	@Test
	public void cappedRowsShowNoPriceInTheirInfo() throws Exception {
		Game.savedUpgrades[2] = 5;
		enter(1, false, true, false);
		openShop();
		shop.selection = 43;
		press(INFO);
		// Research level 5 is the cap, so the guide ends without a price line.
		assertEquals("Иссл. артиллерию. ", field("description"));
	}

	@Test
	public void textLongerThanTheScreenPansAndTheCursorEasesToTheChoice() throws Exception {
		String text = BalanceCalculator.label;
		BalanceCalculator.label = text + text + text + text + text + text;
		try {
			enter(1, false, true, false);
			paint();
			int top = shop.offset;
			press(DOWN);
			// When the text is taller than the screen, Down pans the text by 2 × spacing instead
			// of moving the cursor.
			assertEquals(top - 2 * Game.spacing, shop.offset);
			press(UP);
			press(UP);
			assertEquals("capped at the top", top, shop.offset);
		} finally {
			BalanceCalculator.label = text;
		}
		enter(1, false, true, false);
		paint();
		press(DOWN);
		assertEquals(1, shop.selection);
		press(DOWN);
		assertEquals("stops at the last choice", 1, shop.selection);
		Thread.sleep(400);
		// After the ease-in time, the cursor's y has reached the chosen button's y.
		assertEquals(field("buttonsY"), field("scrollY"));
	}
}
