/*
 * Boots the game once inside MicroEmulator with a windowless display, a J2SE device and an
 * in-memory record store, then resets the game's and shop's static state before each test and
 * enters level 1 from the menu. Tests drive the canvas with press, which sends a key press and
 * release and then paints into an offscreen image, so key handling and drawing run together.
 * Reflection helpers read private BalanceCalculator fields such as its cost table. startEmulator
 * must run before newGame, because newGame works through the shop it stores.
 */
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;

/** Starts the game once in MicroEmulator without a window; each test begins at level 1's confirm. */
public abstract class ShopTestBase
{
	/**
	 * Key codes go straight to the canvas; INFO is 35, the MIDP code for the pound key.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BUY = -6, BACK = -7, INFO = 35;
	static Game game;
	static BalanceCalculator shop;

	@BeforeClass
	public static void startEmulator() {
		// game and shop are static and shared by every subclass, so a second test class in the
		// same JVM reuses the running game.
		if (game != null)
			return;
		EmulatorContext context = new EmulatorContext() {
			final DisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			// Resources are looked up on the test classpath.
			public InputStream getResourceAsStream(String name) { return ShopTestBase.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		DeviceFactory.setDevice(device);
		Common emulator = new Common(context);
		emulator.setRecordStoreManager(new org.microemu.util.MemoryRecordStoreManager());
		// Zero keeps GameScreen.isSoundOn false.
		Game.settingsValue = 0;
		game = new Game();
		MIDletBridge.setCurrentMIDlet(game);
		game.startApp();
		shop = Game.shop;
	}

	/** A new game's values, level 1 entered from the menu: the start-level confirm. */
	@Before
	public void newGame() throws Exception {
		// bonusLevels is private, so it is cleared through reflection.
		Arrays.fill((int[]) field("bonusLevels"), 0);
		Game.settingsValue = 0;
		MenuConfig.reduced = false;
		SmsBilling.service = new SmsBilling();
		Game.savedCredits = Game.savedResearchPoints = Game.savedArmor = Game.savedTimePlayed = 0;
		Game.savedHealthBonus = Game.savedExtraHealthBonus = Game.savedLives = 0;
		Game.savedHealth = 5;
		Arrays.fill(Game.savedStock, (char) 0);
		Arrays.fill(Game.savedUpgrades, (char) 0);
		Game.currentSlot = -1;
		Game.units = null;
		Game.popupVisible = Game.helpPending = false;
		GameCanvas2.tickCount = GameCanvas2.sessionTicks = 0;
		// fromMenu true with no briefing gives the start-level confirm that StartTest checks.
		enter(1, false, true, false);
	}

	/** enterLevel as the game calls it, and the screen painted as the player sees it. */
	static void enter(int level, boolean briefing, boolean fromMenu, boolean keepOffset) {
		shop.enterLevel(level, briefing, fromMenu, keepOffset);
		paint();
	}

	/** Paints while the scroll eases, until the list is steady. */
	static void settle() throws Exception {
		// Thirty paints 35 ms apart give the scroll about a second to ease.
		for (int i = 0; i < 30; i++) {
			paint();
			Thread.sleep(35);
		}
	}

	static void press(int keyCode) {
		Game.canvas.keyPressed(keyCode);
		Game.canvas.keyReleased(keyCode);
		paint();
	}

	static Image paint() {
		// A fresh image of the canvas size, so each paint starts from an empty surface.
		Image image = Image.createImage(Game.canvas.getWidth(), Game.canvas.getHeight());
		Game.canvas.paint(image.getGraphics());
		return image;
	}

	/** From the start-level confirm, choice 1: the shop list. */
	static void openShop() {
		// Moves the selection from choice 0 to choice 1 before confirming.
		press(DOWN);
		press(FIRE);
	}

	static Object field(String name) throws Exception {
		Field f = BalanceCalculator.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(shop);
	}

	static int price(int row) throws Exception {
		return ((int[]) field("costTable"))[row];
	}
}
