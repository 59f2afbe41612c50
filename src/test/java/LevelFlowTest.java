/*
 * Tests the between-level summary and the path into a level. Game.screenState 1 and 2 stand in for
 * the main menu and the options menu, and firing in either one returns to the shop at state 4. The
 * tests seed the saved* copies before enter(...) with its third flag set, and the kit built from
 * them is handed to the player. Game.reset() restores the copies that loadLevel took.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelFlowTest extends ShopTestBase
{
	@Test
	public void summaryAddsIncomeInterestStarsRankAndAllies() {
		Game.credits = 100;
		Game.armor = 4;
		Game.bonusIncome = 50;
		Game.upgrades[9] = 1;
		Game.pendingBonus = 2;
		Game.levelBonusM = 1;
		int stars = Game.researchPoints, rank = Game.rank;
		enter(5, false, false, false);
		assertEquals(0, shop.menuState);
		// 100 coins plus 50 income is 150, and 4% interest from armor 4 adds 6.
		assertEquals(150 + 6, Game.credits);
		assertEquals(156, Game.world.player.credits);
		assertEquals(stars + 2, Game.researchPoints);
		assertEquals(rank + 1, Game.rank);
		assertEquals("allies back by research level", 2, Game.stock[21]);
		assertEquals(0, Game.stock[22]);
		// Level 16 raises the stars by 3 more but leaves the rank where it was.
		enter(16, false, false, false);
		assertEquals(stars + 5, Game.researchPoints);
		assertEquals(rank + 1, Game.rank);
	}

	@Test
	public void summaryChoicesLeadToMenuShopAndOptions() {
		// These two presses reach the level-1 summary, whose income makes the coin count positive.
		press(FIRE);
		press(FIRE);
		int coins = Game.credits, stars = Game.researchPoints;
		assertTrue("level 1 won: its summary's income", coins > 0);
		press(FIRE);
		assertEquals("main menu stand-in", 1, Game.screenState);
		press(FIRE);
		assertEquals("fire in the menu goes back to the summary", 4, Game.screenState);
		assertEquals(0, shop.menuState);
		assertEquals(coins, Game.credits);
		assertEquals(stars, Game.researchPoints);
		press(DOWN);
		press(FIRE);
		assertEquals(1, shop.menuState);
		enter(2, false, false, false);
		Game.settingsValue = 0;
		// Writes 7 so the check below shows that choosing options saves settingsValue 0 over it.
		Game.saveRecord("options", 4, 7);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals("options stand-in", 2, Game.screenState);
		assertEquals(0, Game.readRecord("options", 4, -1));
	}

	@Test
	public void optionsLeftFromTheSummaryEnterTheLevelWithTheSummarysMoney() {
		press(FIRE);
		press(FIRE);
		int coins = Game.credits, stars = Game.researchPoints;
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(FIRE);
		assertEquals("start-level confirm of level 2", 2, shop.menuState);
		assertEquals(2, Game.world.level);
		assertEquals(coins, Game.credits);
		assertEquals(stars, Game.researchPoints);
	}

	@Test
	public void startingALevelHandsTheKitToThePlayerAndSavesItForReset() {
		Game.savedCredits = 300;
		Game.savedStock[1] = 30;
		enter(1, false, true, false);
		press(FIRE);
		assertEquals(0, Game.screenState);
		assertEquals(1, Game.world.level);
		assertEquals(300, Game.world.player.credits);
		// The player gets the same stock array, not a copy, so shop purchases reach it directly.
		assertSame(Game.stock, Game.world.player.stock);
		assertEquals(Game.world.player.maxHealth, Game.world.player.health);
		Game.credits = 0;
		Game.stock[1] = 0;
		// Puts back the copies taken when the level was loaded, which undoes the changes made
		// above.
		Game.reset();
		assertEquals(300, Game.credits);
		assertEquals(30, Game.stock[1]);
	}

	@Test
	public void fromLevelFiveTheTrialCheckMustPass() {
		enter(4, false, true, false);
		press(FIRE);
		assertEquals("level 4 starts", 0, Game.screenState);
		enter(5, false, true, false);
		// From level 5 onward a registration code must pass; without one the menu shows instead of
		// the battle.
		press(FIRE);
		assertEquals("no registration code: the menu shows", 1, Game.screenState);
		press(FIRE);
		assertEquals("fire in that menu: the start-level confirm", 4, Game.screenState);
		assertEquals(2, shop.menuState);
	}

	@Test
	public void continueGameOutsideALevelLeadsToTheStartLevelConfirm() {
		Game.savedCredits = 120;
		enter(3, false, true, false);
		openShop();
		// Row 53 is the last row, which continues the game.
		shop.selection = 53;
		press(FIRE);
		assertEquals(2, shop.menuState);
		assertEquals(120, Game.world.player.credits);
	}

	@Test
	public void shopFromARunningLevelPricesAlliesRepairAndContinueResumes() throws Exception {
		Game.savedCredits = 1000;
		Game.savedStock[21] = 2;
		enter(1, false, true, false);
		press(FIRE);
		enter(1, true, false, false);
		assertEquals(1, shop.menuState);
		// The expected repair price for the damaged ally is 5 × (5 + 5) = 50, so paying it leaves
		// 1000 − 50 = 950.
		assertEquals(5 * (5 + 5), price(32));
		shop.selection = 32;
		press(RIGHT);
		assertEquals(950, Game.credits);
		Unit ally = (Unit) Game.units.elementAt(0);
		assertEquals(ally.maxHealth, ally.health);
		// Back leaves the shop opened from a running level and resumes the battle, with the new
		// coin count on the player.
		press(BACK);
		assertEquals("resumed", 0, Game.screenState);
		assertEquals(950, Game.world.player.credits);
	}
}
