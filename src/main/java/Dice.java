/**
 * The battle's damage figures that the item guides quote: a hit deals its base damage plus or
 * minus roll(base), so it takes 2 * roll(base) + 1 values.
 */
final class Dice
{
	static int roll(int base) {
		return base / 4;
	}

	static int rollBase() {
		return 6;
	}

	static int rollBonus() {
		return 2;
	}

	static int rollCritical() {
		return 12;
	}

	static int rollDamage() {
		return 25;
	}

	static int rollSpread() {
		return 3;
	}
}
