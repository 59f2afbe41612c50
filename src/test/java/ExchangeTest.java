/*
 * Tests the paid exchange path in the shop: the slot list (state 8), the exchange screens and the
 * notice (state 4) that a paid exchange opens. Payment runs on a DelayedAction thread, so the
 * tests sleep or poll Game.helpPending before the next key press, and that key press is what
 * credits the exchange. The second test swaps SmsBilling.service for a stub, so the slot number
 * and exchange index must reach it unchanged.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExchangeTest extends ShopTestBase
{
	/** Shop list row 1, fire: the slot list first, then slot 0 leads to exchange screen 5. */
	private static void openExchangeTwo() {
		openShop();
		press(DOWN);
		press(FIRE);
		assertEquals(8, shop.menuState);
		assertEquals(0, shop.selection);
		press(FIRE);
		assertEquals(0, Game.currentSlot);
		assertEquals(5, shop.menuState);
		assertEquals(0, shop.selection);
	}

	@Test
	public void exchangeGoesThroughTheSlotListAndEndsUnpaid() throws Exception {
		openExchangeTwo();
		// costTextB with [X]=250, [Y]=3 and [N] taken from slot 0's value.
		assertEquals("Обмен 250 монет и 3 звезд за одно SMS на номер 1171.", Game.costLabelB);
		press(FIRE);
		// Gives the delayed payment thread time to finish; no payment is granted here, so the next
		// key credits nothing.
		Thread.sleep(300);
		press(DOWN);
		assertEquals(0, Game.credits);
		assertEquals(0, Game.researchPoints);
		assertEquals(5, shop.menuState);
		press(FIRE);
		assertEquals("choice 1 opens the slot list", 8, shop.menuState);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals("choice 2 goes back to the row", 1, shop.menuState);
		assertEquals(1, shop.selection);
	}

	@Test
	public void paidExchangeIsCreditedOnTheNextKeyAndItsNoticeReturnsToTheRow() throws Exception {
		SmsBilling.service = new SmsBilling() {
			boolean pay(int number, int exchange) {
				// Accepts only slot 0's number with exchange 2, so a wrong slot or exchange index
				// leaves the exchange uncredited.
				return number == 1171 && exchange == 2;
			}
		};
		openExchangeTwo();
		press(FIRE);
		// Polls for at most 50 × 20 ms for the payment thread to set helpPending.
		for (int i = 0; i < 50 && !Game.helpPending; i++)
			Thread.sleep(20);
		press(DOWN);
		assertEquals(4, shop.menuState);
		assertEquals(250, Game.credits);
		assertEquals(3, Game.researchPoints);
		assertEquals(250, Game.world.player.credits);
		press(UP);
		assertEquals("credited once", 250, Game.credits);
		press(FIRE);
		assertEquals(1, shop.menuState);
		assertEquals(1, shop.selection);
	}

	@Test
	public void chosenSlotOpensTheScreenDirectlyForEveryKey() {
		// With a slot already chosen, Buy on row 2 and Info on row 0 skip the slot list.
		Game.currentSlot = 0;
		openShop();
		shop.selection = 2;
		press(BUY);
		assertEquals(6, shop.menuState);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		shop.selection = 0;
		press(INFO);
		assertEquals(3, shop.menuState);
	}

	@Test
	public void slotListHoldsTheLeadingValidSlotsAndItsBackEntryReturnsToTheRow() {
		// Only the leading slots whose checksum is (value + 255) << 3 are counted, so breaking
		// slot 1 leaves 1 even though slot 2 is still valid.
		assertEquals(3, Game.listItemCount);
		int checksum = Game.slotChecksums[1];
		Game.slotChecksums[1] = 1;
		try {
			BalanceCalculator.countValidSlots();
			assertEquals(1, Game.listItemCount);
		} finally {
			Game.slotChecksums[1] = checksum;
			BalanceCalculator.countValidSlots();
		}
		openShop();
		press(FIRE);
		// With three slots, the back entry has index 3.
		press(UP);
		assertEquals("up wraps to the back entry", 3, shop.selection);
		press(FIRE);
		assertEquals(1, shop.menuState);
		assertEquals(0, shop.selection);
		assertEquals(-1, Game.currentSlot);
	}
}
