/**
 * A tank in the battle: the player's, carrying the kit the shop hands over, or an allied one
 * (Game.units), whose missing health the allies repair pays for.
 */
public class Unit
{
	// Extra maximum health from the improved chassis (research upgrades[0])
	static int healthBoost = 2;
	// Force-field limits before and after its last research level
	static int standardLimit = 2;
	static int upgradedLimit = 3;

	boolean isAlly;
	int health, maxHealth;
	int credits, researchPoints, armor, healthBonus, extraHealthBonus, lives, energy, maxEnergy;
	int kills, mission, shotsFired, shotsHit, bonusScore, timePlayed, rescued, destroyed, stars, layer;
	char[] stock = new char[24];
	char[] upgrades = new char[10];

	void setHealth(int value) {
		health = value > maxHealth ? maxHealth : value;
	}

	/** Maximum health from the kit: 5, the armour counts and the chassis. */
	void applyUpgrades() {
		maxHealth = 5 + extraHealthBonus + healthBonus + (upgrades[0] >= 1 ? healthBoost : 0);
	}

	/** Ready for a new level: full health and no energy yet. */
	void initialize() {
		applyUpgrades();
		health = maxHealth;
		energy = 0;
	}
}
