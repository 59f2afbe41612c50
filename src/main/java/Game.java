import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet and the game's static hub: the values the between-level screen reads and writes
 * (coins, stars, stock, research levels and the copies saved when a level starts), key codes,
 * screen texts, art, the slot list and the drawing, text and record helpers.
 */
public final class Game extends MIDlet
{
	static Game midlet;
	static GameCanvas2 canvas;
	static GameScreen world;
	static BalanceCalculator shop;
	static Vector units;

	// 4 while the between-level screen shows; 0 battle, 1 menu, 2 options (the stand-in)
	static int screenState = 0;
	static int gameState = 0;

	// The player's kit between levels
	static int credits = 0;
	static int researchPoints = 0;
	static char[] stock = new char[24];
	static char[] baseStock = new char[24];
	static char[] upgrades = new char[10];
	static int armor = 0;
	static int healthBonus = 0;
	static int extraHealthBonus = 0;
	static int health = 5;
	static int lives = 0;
	static int timePlayed = 0;
	static int kills, mission, energy, shotsFired, shotsHit, bonusScore, rescued, destroyed;
	static int maxEnergy = 100;
	static int rank = 0;
	static int bonusIncome = 0;
	static int pendingBonus, levelBonusM, levelBonusN;
	static int pendingBonusId = -1;

	// Copies taken when a level starts or is loaded; reset() puts them back
	static int savedCredits, savedResearchPoints, savedArmor, savedHealthBonus, savedExtraHealthBonus;
	static int savedHealth = 5;
	static int savedMaxEnergy = 100;
	static int savedLives, savedTimePlayed, savedKills, savedMission, savedEnergy, savedShotsFired,
		savedShotsHit, savedBonusScore, savedRescued, savedDestroyed;
	static char[] savedStock = new char[24];
	static char[] savedUpgrades = new char[10];

	// Exchange: amount offsets, the chosen slot's number, and a paid exchange waiting for a key
	static int exchangeStarsOffset, exchangeCoinsOffset, mixedExchangeStarsOffset, mixedExchangeCoinsOffset;
	static int costValueA, priceLevel, targetLayer;
	static int helpItem = 0;
	static boolean helpPending = false;
	static boolean popupVisible = false;
	static String costLabelA = "", costLabelB = "", costLabelC = "";

	// Slot list (state 8): a slot is valid when its checksum is (value + 255) << 3
	static Vector slotNames = new Vector();
	static int[] slotChecksums = new int[0];
	static int[] slotValues = new int[0];
	static int listItemCount = 0;
	static int currentSlot = -1;

	// Registration
	static int deviceType = 0;
	static int deviceCode = 0;
	static boolean codeValid = false;
	static boolean exitRequested = false;
	static int nextLevel = 0;

	// Options, saved to the "options" records
	static int settingsValue = 1;
	static byte[] settingsData = new byte[14];

	// Language file being read by BalanceCalculator.loadLanguage
	static boolean useAssetLoader = false;
	static String langText, langLine;

	// Key codes as MicroEmulator reports them, with keypad and other handsets' codes
	static int keyUp = -1, keyUpAlt = 50, keyUpExtra = -59;
	static int keyDown = -2, keyDownAlt = 56, keyDownExtra = -60;
	static int keyLeft = -3, keyLeftAlt = 52;
	static int keyRight = -4, keyRightAlt = 54;
	static int keyFire = -5, keyFireAlt = 53, keyFireExtra = -26;
	static int keyBuy = -6, keyBuyAlt = 42, keyBuyExtra = -21;
	static int keyBack = -7, keyBackAlt = 48, keyBackExtra = -22;
	static int keyInfo = 35, keyInfoAlt = 57;

	// Layout, set from the font and the canvas at start
	static int fontHeight = 12, lineHeight = 15, spacing = 8;
	static int viewHeight, contentLimit, textTop;
	static int fontMode = 0;
	static int themeRed = 200, themeGreen = 60, themeBlue = 60;
	static Image titleImage, footerImage, bannerImage;
	static Sprite marker, iconSprite;

	static String menuMusic = "menu.mid";
	static String rateText = "Доход:";
	static String coinsText = "Монеты:";
	static String premiumCoinsText = "Звезды:";
	static String coinsLabel = "Монеты";
	static String premiumCoinsLabel = "Звезды";
	static String firstChoiceText = "Меню";
	static String secondChoiceText = "Магазин";
	static String thirdChoiceText = "Настройки";
	static String confirmText = "Начать уровень";
	static String cancelText = "Магазин";
	static String primaryChoiceText = "Оплатить SMS";
	static String altPrimaryChoiceText = "Получить звезды";
	static String secondaryChoiceText = "Выбрать страну";
	static String backText = "Назад";
	static String costLabel = "Цена:";
	static String upgradedLabel = "Без скидки:";
	static String noticeText = "Оплата получена, обмен зачислен. Спасибо!";
	static String listHeaderText = "Выберите страну для SMS:";
	static String costTextA = "Обмен [X] монет за одно SMS на номер [N].";
	static String costTextB = "Обмен [X] монет и [Y] звезд за одно SMS на номер [N].";
	static String costTextC = "Обмен [X] звезд за одно SMS на номер [N].";
	static String firstSectionTitle = "Обмен";
	static String secondSectionTitle = "Снаряды";
	static String thirdSectionTitle = "Оружие";
	static String fourthSectionTitle = "Союзники";
	static String fifthSectionTitle = "Броня";
	static String sixthSectionTitle = "Ремонт";
	static String seventhSectionTitle = "Снаряжение";
	static String eighthSectionTitle = "Исследования";

	private static final Random random = new Random();

	protected void startApp() {
		if (canvas != null)
			return;
		midlet = this;
		canvas = new GameCanvas2();
		world = new GameScreen();
		fontHeight = Font.getDefaultFont().getHeight();
		lineHeight = fontHeight + 3;
		viewHeight = canvas.getHeight();
		contentLimit = viewHeight;
		try {
			titleImage = Image.createImage("/title.png");
			footerImage = Image.createImage("/footer.png");
			bannerImage = Image.createImage("/banner.png");
			marker = new Sprite(Image.createImage("/marker.png"), 16, 16);
			iconSprite = new Sprite(Image.createImage("/icons.png"), 12, 12);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shop = new BalanceCalculator(new GameSettings());
		shop.loadLanguage("ru");
		loadSlots();
		BalanceCalculator.label = "Уровень готов к бою. Начать его или сначала зайти в магазин?";
		BalanceCalculator.messageThree = "Уровень пройден! Монеты и звезды зачислены.";
		Display.getDisplay(this).setCurrent(canvas);
		shop.enterLevel(1, false, true, false);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Reads the slot list: one "name;value;checksum" line a slot. */
	static void loadSlots() {
		Vector lines = new Vector();
		String text = readResource("/slots.txt");
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == '\n') {
				String line = text.substring(start, i).trim();
				if (line.length() > 0)
					lines.addElement(line);
				start = i + 1;
			}
		}
		slotChecksums = new int[lines.size()];
		slotValues = new int[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int a = line.indexOf(';'), b = line.indexOf(';', a + 1);
			slotNames.addElement(line.substring(0, a));
			slotValues[i] = Integer.parseInt(line.substring(a + 1, b));
			slotChecksums[i] = Integer.parseInt(line.substring(b + 1));
		}
	}

	/** Chooses the slot whose number the exchange texts give as [N]. */
	static void selectSlot(int slot) {
		currentSlot = slot;
		costValueA = slotValues[slot];
	}

	/** Puts back the values saved when the level was started or loaded. */
	static void reset() {
		credits = savedCredits;
		researchPoints = savedResearchPoints;
		health = savedHealth;
		lives = savedLives;
		kills = savedKills;
		mission = savedMission;
		System.arraycopy(savedStock, 0, stock, 0, stock.length);
		System.arraycopy(savedUpgrades, 0, upgrades, 0, upgrades.length);
		armor = savedArmor;
		extraHealthBonus = savedExtraHealthBonus;
		healthBonus = savedHealthBonus;
		energy = savedEnergy;
		maxEnergy = savedMaxEnergy;
		shotsFired = savedShotsFired;
		shotsHit = savedShotsHit;
		bonusScore = savedBonusScore;
		timePlayed = savedTimePlayed;
		rescued = savedRescued;
		destroyed = savedDestroyed;
	}

	static void setState(int state) {
		gameState = state;
	}

	/** Hands the level to the battle and takes the copies that reset() puts back. */
	static void loadLevel(int level, String name) {
		world.level = level;
		savedCredits = credits;
		savedResearchPoints = researchPoints;
		savedHealth = health;
		savedLives = lives;
		savedKills = kills;
		savedMission = mission;
		System.arraycopy(stock, 0, savedStock, 0, stock.length);
		System.arraycopy(upgrades, 0, savedUpgrades, 0, upgrades.length);
		savedArmor = armor;
		savedExtraHealthBonus = extraHealthBonus;
		savedHealthBonus = healthBonus;
		savedEnergy = energy;
		savedMaxEnergy = maxEnergy;
		savedShotsFired = shotsFired;
		savedShotsHit = shotsHit;
		savedBonusScore = bonusScore;
		savedTimePlayed = timePlayed;
		savedRescued = rescued;
		savedDestroyed = destroyed;
	}

	/** Leaves the between-level screen for the running battle. */
	static void prepareGame() {
		screenState = 0;
	}

	/** Nothing in this screen grants a bonus by number; the hub marks it as applied. */
	static void applyBonus(int id) {
		pendingBonusId = -1;
	}

	/** The battle's status panel is drawn again with the new values. */
	static void refreshStatus(boolean health, boolean ammo, boolean score) {
		world.dirty = true;
		world.cachedPanel = null;
	}

	/** Keys, level changes and exchange notices wait while a payment is being sent. */
	static boolean isBusy() {
		return DelayedAction.paying;
	}

	static boolean isInputLocked() {
		return DelayedAction.paying;
	}

	/** A notice may be entered only while a paid exchange waits for it. */
	static boolean isTransitionLocked() {
		return !popupVisible;
	}

	static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** A whole number from a to b, both included. */
	static int rollDice(int a, int b) {
		return a + Math.abs(random.nextInt() % (b - a + 1));
	}

	static String replaceToken(String tag, String text, String value) {
		int at;
		while ((at = text.indexOf(tag)) >= 0)
			text = text.substring(0, at) + value + text.substring(at + tag.length());
		return text;
	}

	static String replaceNumber(String tag, String text, int value) {
		return replaceToken(tag, text, String.valueOf(value));
	}

	/** Reads a UTF-8 text resource. */
	static String readResource(String path) {
		try {
			InputStream in = Game.class.getResourceAsStream(path);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** An int kept in record id of a record store; the default when there is none. */
	static int readRecord(String store, int id, int defaultValue) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			byte[] data = id < rs.getNextRecordID() ? rs.getRecord(id) : null;
			rs.closeRecordStore();
			if (data != null && data.length == 4)
				return (data[0] & 255) << 24 | (data[1] & 255) << 16 | (data[2] & 255) << 8 | (data[3] & 255);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	static void saveRecord(String store, int id, int value) {
		saveRecordData(store, id, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
	}

	static void saveRecordData(String store, int id, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			while (rs.getNextRecordID() <= id)
				rs.addRecord(null, 0, 0);
			rs.setRecord(id, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Font 0 marks the selected entry, 1 is plain text, 2 is greyed. */
	static void useFont(Graphics g, int font) {
		g.setFont(Font.getDefaultFont());
		g.setColor(font == 0 ? 0xffdc00 : font == 1 ? 0xe6e6e6 : 0x6e6e6e);
	}

	static void drawText(String text, Graphics g, int width, int x, int y, int font, boolean bold, boolean centered) {
		useFont(g, font);
		if (bold)
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString(text, x, y, Graphics.TOP | (centered ? Graphics.HCENTER : Graphics.LEFT));
	}

	/**
	 * Draws text wrapped to the width from y down and returns the y below its last line. Lines
	 * above top are not drawn. "~" and two characters start a new line: "#" leaves a blank line
	 * first, "^" does not; then "r" draws on in font 0 and "u" in font 2.
	 */
	static int drawWrappedText(String text, Graphics g, int width, int height, int reserve, int y, int margin, int top,
		boolean clip, boolean centered, boolean bold) {
		Font f = Font.getDefaultFont();
		int font = 1;
		String line = "";
		text = text + " ";
		for (int i = 0, start = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean code = c == '~' && i + 2 < text.length();
			if (c != ' ' && c != '\n' && !code)
				continue;
			String word = text.substring(start, i);
			if (line.length() > 0 && f.stringWidth(line + " " + word) > width - 2 * margin) {
				y = drawLine(line, g, width, y, margin, top, font, clip, centered);
				line = "";
			}
			line = line.length() == 0 ? word : word.length() == 0 ? line : line + " " + word;
			start = i + 1;
			if (c == '\n' || code) {
				y = drawLine(line, g, width, y, margin, top, font, clip, centered);
				line = "";
			}
			if (code) {
				if (text.charAt(i + 1) == '#')
					y += lineHeight;
				font = text.charAt(i + 2) == 'u' ? 2 : 0;
				start = i + 3;
				i += 2;
			}
		}
		return line.length() > 0 ? drawLine(line, g, width, y, margin, top, font, clip, centered) : y;
	}

	private static int drawLine(String line, Graphics g, int width, int y, int margin, int top, int font, boolean clip, boolean centered) {
		if (line.length() > 0 && y >= top && y < viewHeight)
			drawText(line, g, width, centered ? width / 2 : margin, y, font, false, centered);
		return line.length() > 0 ? y + lineHeight : y;
	}

	/**
	 * The dialog frame: the first pass clears the screen, the last pass covers text scrolled under
	 * the header with the title (tall screens) and footer art and draws the border.
	 */
	static void drawFrame(Graphics g, int boxHeight, int width, int height, boolean first, boolean plain, boolean last) {
		if (first) {
			g.setColor(0);
			g.fillRect(0, 0, width, height);
		}
		if (last) {
			int top = height > 210 ? titleImage.getHeight() : 0;
			g.setColor(0);
			g.fillRect(0, 0, width, top + footerImage.getHeight());
			if (top > 0)
				g.drawImage(titleImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(footerImage, width / 2, top, Graphics.TOP | Graphics.HCENTER);
			g.setColor(themeRed, themeGreen, themeBlue);
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	/** A bar on the right edge when the text and the space reserved under it pass the screen. */
	static void drawTextScrollbar(int bottom, Graphics g, int width, int height, int reserve, int y, int top) {
		int content = bottom + reserve - y, view = height - top;
		if (content <= view && y >= top)
			return;
		int thumb = Math.max(10, view * view / Math.max(content, 1));
		int at = top + (top - y) * (view - thumb) / Math.max(content - view, 1);
		g.setColor(0);
		g.fillRect(width - 4, top, 4, view);
		g.setColor(themeRed, themeGreen, themeBlue);
		g.fillRect(width - 3, Math.min(Math.max(at, top), height - thumb), 2, thumb);
	}

	/** The highlight behind the selected line: the row's width, or a 126-pixel choice bar. */
	static void drawCursor(Graphics g, int x, int y, boolean wide) {
		g.setColor(90, 30, 30);
		g.fillRect(x, y, wide ? canvas.getWidth() - x - 5 : 126, lineHeight);
	}
}
