import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the state for a scrolling exchange and purchase menu: references to a GameScreen and
 * GameSettings, scroll and selection counters, tiered cost constants, per-stat scale factors and
 * three tables of Russian item labels. Because it implements Runnable, an instance can be handed
 * to a Thread.
 */
public final class BalanceCalculator implements Runnable
{

	public GameScreen screen = null;
	private GameSettings app = null;
	/**
	 * Selects which screen paint draws: 0 rate/balance dialog, 1 priced list, 2 confirm/cancel,
	 * 3/5/6 info with three choices, 4 and 7 text with a back choice, 8 item list.
	 */
	public int menuState = 0;
	private int returnState = 0;
	/**
	 * fullHeight is passed as a limit to every wrapped-text and scrollbar call; state 8 also uses
	 * it as the cutoff for drawing list rows and as the upper cap for offset. arrowStartY holds
	 * the y of the first choice, which decides when a -1 selection becomes 0.
	 */
	private int fullHeight, arrowStartY;
	/**
	 * Set to the level passed to enterLevel; refreshLabels and the post-level rank and star
	 * steps compare it against level thresholds.
	 */
	private static int launchCount = 0;
	/**
	 * Scroll origin given to the text drawing calls; in state 1 it is the y of the first row, so a
	 * negative value scrolls the list up.
	 */
	public int anchorOffset = 0;
	/**
	 * Adjusted by states 1 and 8 to bring the selected row back on screen; paint never reads it
	 * for drawing.
	 */
	public int offset = 0;
	/**
	 * Height of the laid-out content, recomputed on each paint; state 1 resets it to 0.
	 */
	private int contentBottom = 0;
	private int pendingCoins = 0;
	/**
	 * scrollY is the cursor position (the cursor is drawn 3 pixels above it); buttonsY is set each
	 * paint to the y of the selected choice, or to viewHeight + 5, below the view, when selection
	 * matches no choice.
	 */
	private int scrollY = 0;
	private int buttonsY = 0;
	private int savedSelection = 0;
	private int savedScroll = 0;
	// Values substituted into the label placeholders
	private static int exchangeCoins = 0;
	/**
	 * mixedExchangeCoins is added to credits and mixedExchangeStars to researchPoints in
	 * enterState's default case, while exchangeStars is added to researchPoints in case 3.
	 */
	private static int mixedExchangeCoins = 0;
	private static int exchangeStars = 0;
	private static int mixedExchangeStars = 0;
	/**
	 * Reset to false at the start of every state-1 paint and set to true only when the selected
	 * row was found fully off screen and a three-line scroll step was taken.
	 */
	private boolean paused = false;
	/**
	 * Height reserved for the state-1 header bar: the bar is baseOffset - 5 pixels tall, the
	 * scroll track starts at baseOffset + 9, and upward scrolling stops at baseOffset + 15.
	 */
	public static int baseOffset = 25;
	private static int startPos = 0;	// Saved anchorOffset for re-entering the same level
	/**
	 * Shown before the bonus percentage in the state-0 rate line.
	 */
	private static int lastBonus = 0;
	/**
	 * Index of the highlighted choice or list row; -1 means none is highlighted yet.
	 */
	public int selection = 0;
	private boolean briefing = false;	// True when entering a new level via briefing screen
	/**
	 * Game time when the reductions were last rerolled or cleared, compared against the tier
	 * thresholds to detect time moving back below one.
	 */
	private long lastTier = 0L;
	/**
	 * Scale factors in tenths: 10 is full price, and each is 10 minus a rolled reduction, so 7
	 * means 70%.
	 */
	private int repairKitScale = 10;
	private int artilleryScale = 10;
	private int tempArmorScale = 10;
	private int permArmorScale = 10;
	private int forceFieldScale = 10;
	private int tankRepairScale = 10;
	private int allyRepairScale = 10;
	/**
	 * Game-time thresholds that choose the price tier; they must stay in ascending order for the
	 * if-else chains below to pick the right band.
	 */
	private static int tierOneTime = 1500;
	private static int tierTwoTime = 2500;
	private static int tierThreeTime = 7000;
	private static int tierFourTime = 15000;
	private static int tierFiveTime = 25000;
	/**
	 * Minimum number of ticks between rerolls of the random reductions.
	 */
	private static int minRefreshDelay = 900;
	/**
	 * description is the body text of state 7, label the body of state 2 and messageThree the body
	 * of state 0.
	 */
	private String description = "";
	public static String label = "";
	public static String messageTwo = "";
	public static String messageThree = "";
	/**
	 * Both are indexed by list entry in state 1: activeLabels gives the row text and its length
	 * sets how many rows are drawn; a bonusLevels value above 0 adds an icon to that row.
	 */
	private String[] activeLabels;
	private int[] bonusLevels;
	/**
	 * Holds the per-instance price state; updateStats must run before costTable is read, since every
	 * entry is written there.
	 */
	private int costTable[] = new int[] {0,0,0,0,0,5,15,30,40,60,80,0,20,40,35,8,12,15,25,45,80,0,90,200,300,0,70,130,90,0,40,50,50,0,140,100,450,25,80,150,0,5,4,3,5,3,4,5,6,6,6,0,0,0};
	private String levelList = "5, 7, 8, 8, 9, 4, 4, 4";
	/**
	 * Animation thread; run keeps looping only while this is non-null and alive, and enterLevel
	 * creates it only when it is null.
	 */
	public Thread worker;
	/**
	 * Held-key flags read by run each frame to repeat selection moves or scroll text.
	 */
	private boolean upHeld = false;
	private boolean downHeld = false;
	private int frameTicks = 0;
	/**
	 * Six exchange labels in which [X] and [Y] are placeholders. The last three repeat the first
	 * three, with the words for coins and stars replaced by the single characters < and *.
	 */
	private String[] itemNamesA =
	{
		"Обмен [X] монет на SMS",
		"Обмен [X] монет + [Y] звезды",
		"Обмен [X] звезд на SMS",
		"Обмен [X]<",
		"Обмен [X]<+[Y]*",
		"Обмен [X]*"
	};
	/**
	 * Full-length labels for the main list. The empty strings mark gaps between groups, such as
	 * before the shell, artillery, ally, armour and research blocks.
	 */
	private String[] itemNamesB =
	{
		"Обмен [X] монет на SMS",
		"Обмен [X] монет + [Y] звезды",
		"Обмен [X] звезд на SMS",
		"Обмен бронетанка на SMS",
		"",
		"Снаряд",
		"Плазма",
		"Двойной снаряд",
		"Двойная плазма",
		"Бронебойный снаряд",
		"Усиленный бронеб.",
		"",
		"Артиллерия",
		"Боеголовка",
		"Управляемая ракета",
		"Мины ТМД-5",
		"Мины ТМД-9",
		"Динамит х70",
		"Динамит х100",
		"Динамит х160",
		"Авиаудар",
		"",
		"Союзный танк",
		"Союзный бронетанк",
		"Усиленн. бронетанк",
		"",
		"Временная броня",
		"Постоянная броня",
		"Силовое поле",
		"",
		"Ремкомплект",
		"Ремонт танка",
		"Ремонт союзников",
		"",
		"Радар",
		"Тепловизор",
		"Усов. шасси танка",
		"Ускорение",
		"Заморозка",
		"Доп. жизнь",
		"",
		"Добавочные проценты",
		"Иссл. снаряды",
		"Иссл. артиллерию",
		"Иссл. ракеты",
		"Иссл. мины",
		"Иссл. динамит",
		"Иссл. броню",
		"Иссл. силовое поле",
		"Иссл. авиаудар",
		"Иссл. союзн. танки",
		"",
		"Помощь",
		"Продолжить игру"
	};
	/**
	 * Shortened labels with the same 54 entries and the same blank positions as itemNamesB, so one
	 * index picks either the long or the short name of an item. Entry 41 carries a [DEF]
	 * placeholder that the long form lacks.
	 */
	private String[] itemNamesC =
	{
		"Обмен [X]<",
		"Обмен [X]<+[Y]*",
		"Обмен [X]*",
		"Обмен на танк",
		"",
		"Снаряд",
		"Плазма",
		"Двойн. снаряд",
		"Двойн. плазма",
		"Бронеб. снар.",
		"Усил. бронеб.",
		"",
		"Артиллерия",
		"Боеголовка",
		"Управл. ракета",
		"Мины ТМД-5",
		"Мины ТМД-9",
		"Динамит х70",
		"Динамит х100",
		"Динамит х160",
		"Авиаудар",
		"",
		"Союзный танк",
		"Союз. бр. танк",
		"Усил. бр. танк",
		"",
		"Врем. броня",
		"Пост. броня",
		"Силовое поле",
		"",
		"Ремкомплект",
		"Ремонт танка",
		"Рем. союзников",
		"",
		"Радар",
		"Тепловизор",
		"Усов. шасси",
		"Ускорение",
		"Заморозка",
		"Доп. жизнь",
		"",
		"Добавочн. [DEF]%",
		"Иссл. снаряды",
		"Иссл. артиллер.",
		"Иссл. ракеты",
		"Иссл. мины",
		"Иссл. динамит",
		"Иссл. броню",
		"Иссл. сил. поле",
		"Иссл. авиаудар",
		"Иссл. союзников",
		"",
		"Помощь",
		"Продолжить игру"
	};
	/**
	 * Item guides shown by the info key (state 7), indexed like itemNamesB and blank at the same
	 * positions; loadLanguage fills the non-empty slots, and [X] stands for the price line.
	 */
	private String[] guideTexts =
	{
		"[X]", "[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "",
		"[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "[X]", "",
		"[X]", "[X]"
	};

/*
 * Runs the screen shown when a level is entered. It loads localized label lines, fills cost
 * placeholders from the player's coins and level, and applies the coin, star and rank gains
 * after a level. It also animates menu scrolling on a background thread. enterLevel is the entry
 * point: it clears render caches, sets the scroll bounds and menuState, may load the level, then
 * refreshes labels, counts save slots and starts the worker thread once. run then loops every 35
 * ms, easing anchorOffset toward offset and scrollY toward its target. loadLanguage must run
 * before refreshLabels, which reads the itemNamesA lines as templates.
 */

	/**
	 * Reads one line of text from Game.langText into Game.langLine.
	 * Skips comment lines (starting with ';') and empty lines.
	 * @return index of the line's newline, or -1 if no complete line was found
	 */
	private static int readLangLine() {
		int isCmdLine = 0;	// Set to 1 when line starts with ';'
		
		for (int i=0; i<Game.langText.length(); i++) {
			// Check if first character is comment marker
			if (i == 0 && Game.langText.charAt(i) == ';') {
				isCmdLine = 1;
			}

			// Found newline - process the line
			if (Game.langText.charAt(i) == '\n') {
				// A newline at index 0 or 1 counts as empty, so a line holding a single character,
				// such as a lone carriage return, is dropped.
				if (i == 0 || i == 1) {
					// Empty line - skip it
					Game.langText = Game.langText.substring(i + 1);
					isCmdLine = 0;
					// Set to -1 so the loop's increment restarts the scan at index 0 of the
					// shortened text, letting the ';' test see the next line's first character.
					i = -1;	// Restart scan from beginning
				}
				else if (isCmdLine == 0) {
					// Normal line - extract it without its last character
					Game.langLine = Game.langText.substring(0, i - 1);
					Game.langText = Game.langText.substring(i + 1);
					return i;
				}
				else {
					// Comment line - skip it
					isCmdLine = 0;
					// The comment line is cut off and, as for an empty line, the scan restarts at
					// index 0 so the ';' test sees the next line's first character.
					Game.langText = Game.langText.substring(i + 1);
					i = -1;
				}
			}
		}
		
		// Reached when the remaining text holds no newline, so a final line without a trailing
		// newline is never returned.
		return -1;
	}

	/**
	 * Loads language strings from the resource file for the given language code.
	 * Reads through the asset loader if enabled, else through Game.readResource.
	 * Fills every non-empty slot of the label and guide arrays with one line each.
	 * @param langCode Language prefix string
	 */
	public final void loadLanguage(String langCode){
		// Both sources read the same file name built from the language prefix, such as
		// "/en_lang2.txt" for "en".
		if(Game.useAssetLoader)
			Game.langText = app.getAssetLoader().getSource().read("/" + langCode + "_lang2.txt");
		else
			Game.langText = Game.readResource("/" + langCode + "_lang2.txt");
		Game.langText += "\r\n";	// so a last line with no newline of its own is read too
		
		// Label names A
		for(int i=0;i<itemNamesA.length;i++){
			while(itemNamesA[i].equals("") ) i++;	// Find first non-empty slot
			if(readLangLine() == -1) break;	// Out of lines: the rest keep their defaults
			itemNamesA[i] = Game.langLine;
		}
		// Label names B - for wide screens
		for(int i=0;i<itemNamesB.length;i++){
			while(itemNamesB[i].equals("") ) i++;
			if(readLangLine() == -1) break;
			itemNamesB[i] = Game.langLine;
		}
		// Label names C - for narrow screens
		for(int i=0;i<itemNamesC.length;i++){
			while(itemNamesC[i].equals("") ) i++;
			if(readLangLine() == -1) break;
			itemNamesC[i] = Game.langLine;
		}
		// Guide texts
		for(int i=0;i<guideTexts.length;i++){
			while(guideTexts[i].equals("") ) i++;
			if(readLangLine() == -1) break;
			guideTexts[i] = Game.langLine;
		}

		// Drops the consumed text so the next garbage collection can reclaim it.
		Game.langText = null;
		System.gc();

	}

	/**
	 * Animation loop - runs with a 35 ms frame time.
	 * Handles menu scrolling animation and held-key scrolling.
	 * Runs on the thread started by enterLevel().
	 */
	public final void run() {
		
		boolean repaintNeeded;
		int menuTarget = 0;
		
		while (worker != null && worker.isAlive()) {
			repaintNeeded = false;
			
			// Count frames for held-key repeat timing
			if (!paused) {
				// Counts frames for held-key repeat: once frameTicks passes 7, a held key acts on
				// odd frames, so roughly every 70 ms.
				frameTicks++;
			}

			long t1 = Game.currentTimeMillis();	// frame start time
			
			// Menu scroll interpolation: smoothly animate the display offset
			if(menuState == 1){
				// While the briefing menu (state 1) is scrolling, the target trails buttonsY by the
				// scroll gap, e.g. buttonsY 0, offset 40, anchorOffset 20 gives a target of 20.
				menuTarget = buttonsY + (offset - anchorOffset);
			}
			else{
				menuTarget = buttonsY;
			}
			// Close enough: snap directly to the target
			if(Math.abs(scrollY - menuTarget) > 0){
				if(Math.abs(scrollY - menuTarget) > 2)
					// Ease toward target: move half the remaining distance per frame
					scrollY += (menuTarget - scrollY) / 2;
				else
					scrollY = menuTarget;
				repaintNeeded = true;
			}
			// Integer halving makes the ease converge: from 0 toward 20 the anchor goes 10, 15,
			// 17, 18, then, being within 2, jumps to 20.
			if(Math.abs(anchorOffset - offset) > 0){	// Animation in progress
				int prevAnchor = anchorOffset;
				if(Math.abs(anchorOffset - offset) > 2)
					anchorOffset += (offset - anchorOffset) / 2;	// Ease toward destination
				else
					anchorOffset = offset;	// Arrived at destination
				// Don't let the scroll move back while the content is shorter than the limit
				if(contentBottom != 0 && contentBottom < Game.contentLimit && prevAnchor > anchorOffset)
					anchorOffset = prevAnchor;
				repaintNeeded = true;
			}
			if (repaintNeeded)
				Game.canvas.repaint();	// Trigger repaint when animation frames are changing

			// State 8 ignores held keys entirely.
			if(menuState != 8){
				if (upHeld) {
					if (frameTicks > 7){
						// contentBottom 0 means a selectable list, so a held key moves the
						// selection. Otherwise the text scrolls by 10 pixels per frame.
						if(contentBottom == 0){
							if (frameTicks % 2 == 1 && !paused) {
								moveSelection(Game.keyUp, false);
								Game.canvas.repaint();
							}
						}
						else{
							// Scrolling up is capped at fullHeight, the same value enterLevel
							// starts the offset at.
							offset += 10;
							if (offset > fullHeight)
								offset = fullHeight;
						}
					}

				} 
				
				else if (downHeld){
					if (frameTicks > 7){
						if(contentBottom == 0){
							if (frameTicks % 2 == 1 && !paused) {
								moveSelection(Game.keyDown, false);
								Game.canvas.repaint();
							}
						}
						else{
							// The 10-pixel step down is undone when the content's bottom is
							// already above the screen's bottom edge.
							offset -= 10;
							if (contentBottom < Game.canvas.getHeight())
								offset += 10;
						}
					}
				}
			}

			
			// t1 now holds how long this frame's work took, in milliseconds.
			t1 = Game.currentTimeMillis() - t1;
			
			// Sleep out the rest of the 35 ms frame
			if (t1 < 35) {
				// wait must hold this object's monitor, so the frame sleep is done inside a
				// synchronized block on this.
				synchronized (this) {
					try {
						wait(35 - t1);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else {
				// Frame took too long - yield CPU briefly
				Thread.yield();
			}
		}
	}
	/**
	 * Constructs the BalanceCalculator instance.
	 * @param app Reference to the application settings
	 */
	public BalanceCalculator(GameSettings app) {

		// Sixty zeroed entries.
		bonusLevels = new int[60];

		this.app = app;
		try {
			Image img = Image.createImage("/intro_fadeout.png");
			Sprite sp = new Sprite(img, 123, 10);
		}
		catch (Exception e) {
			// A failed image load is only printed, so construction always completes.
			e.printStackTrace();
		}

	}

	/**
	 * Computes cost values from the player's coins and level and fills them into the label strings.
	 * Replaces [X], [Y], [N], [P], [DEF], [DEF1], [DEF2] and [MAX] placeholders.
	 */
	private void refreshLabels() {
		// Scale costs from the player's coins, rounded down to tens and clamped
		exchangeCoins = (Game.world.player.credits / 10) * 4;
		// Rounds down to tens before clamping, e.g. 5237 coins give 523*4 = 2092, then 2090, which
		// lies inside 400..2100.
		exchangeCoins -= exchangeCoins % 10;
		if (exchangeCoins < 400)
			exchangeCoins = 400;
		if (exchangeCoins > 2100)
			exchangeCoins = 2100;
		
		// Same scaling at half the rate, e.g. 5237 coins give 1046, then 1040, clamped to
		// 250..1200.
		mixedExchangeCoins = (Game.world.player.credits / 10) * 2;
		mixedExchangeCoins -= mixedExchangeCoins % 10;
		if (mixedExchangeCoins < 250)
			mixedExchangeCoins = 250;
		if (mixedExchangeCoins > 1200)
			mixedExchangeCoins = 1200;
		
		// Values that grow from level 20 on
		exchangeStars = (launchCount < 20 ? 7 : 8) + Game.exchangeStarsOffset;
		
		mixedExchangeStars = (launchCount < 20 ? 3 : 4) + Game.mixedExchangeStarsOffset;

		// The offsets are added after clamping, so the final values can leave the clamped ranges.
		exchangeCoins += Game.exchangeCoinsOffset;
		mixedExchangeCoins += Game.mixedExchangeCoinsOffset;
		
		// Replace placeholders with actual values in the label sets
		itemNamesB[0] = Game.replaceNumber("[X]", itemNamesA[0], exchangeCoins);
		itemNamesB[1] = Game.replaceNumber("[X]", itemNamesA[1], mixedExchangeCoins);
		itemNamesB[1] = Game.replaceNumber("[Y]", itemNamesB[1], mixedExchangeStars);
		itemNamesB[2] = Game.replaceNumber("[X]", itemNamesA[2], exchangeStars);

		itemNamesC[0] = Game.replaceNumber("[X]", itemNamesA[3], exchangeCoins);
		itemNamesC[1] = Game.replaceNumber("[X]", itemNamesA[4], mixedExchangeCoins);
		itemNamesC[1] = Game.replaceNumber("[Y]", itemNamesC[1], mixedExchangeStars);
		itemNamesC[2] = Game.replaceNumber("[X]", itemNamesA[5], exchangeStars);

		// Cost labels are rebuilt from Game's template texts each call, then [N] and [P] are
		// filled in the same way for all three.
		Game.costLabelA = Game.replaceNumber("[X]", Game.costTextA, exchangeCoins);
		Game.costLabelB = Game.replaceNumber("[X]", Game.costTextB, mixedExchangeCoins);
		Game.costLabelB = Game.replaceNumber("[Y]", Game.costLabelB, mixedExchangeStars);
		Game.costLabelC = Game.replaceNumber("[X]", Game.costTextC, exchangeStars);

		Game.costLabelA = Game.replaceNumber("[N]", Game.costLabelA, Game.costValueA);
		Game.costLabelB = Game.replaceNumber("[N]", Game.costLabelB, Game.costValueA);
		Game.costLabelC = Game.replaceNumber("[N]", Game.costLabelC, Game.costValueA);

		Game.costLabelA = Game.replaceNumber("[P]", Game.costLabelA, Game.priceLevel);
		Game.costLabelB = Game.replaceNumber("[P]", Game.costLabelB, Game.priceLevel);
		Game.costLabelC = Game.replaceNumber("[P]", Game.costLabelC, Game.priceLevel);

		// These slots are rewritten in place, so the tags are filled on the first call and later
		// calls find no tags left to replace.
		guideTexts[41] = Game.replaceNumber("[DEF1]", guideTexts[41], 4);
		guideTexts[41] = Game.replaceNumber("[DEF2]", guideTexts[41], 4);
		guideTexts[41] = Game.replaceNumber("[MAX]", guideTexts[41], 12);

		itemNamesB[41] = Game.replaceNumber("[DEF]", itemNamesB[41], 4);
		itemNamesC[41] = Game.replaceNumber("[DEF]", itemNamesC[41], 4);


	}
	
	/**
	 * Counts the leading valid save slots.
	 * A slot is valid if its key equals (salt+255) << 3 and its name is non-empty.
	 */
	public static void countValidSlots(){

		Game.listItemCount = 0;
		// Counts only the leading run: the loop stops at the first invalid slot, so valid,
		// invalid, valid gives 1. With salt 1 the key must be 256 << 3 = 2048.
		for (int i = 0; i < Game.slotNames.size(); i++){
			// Verify key matches salt using the formula: key == (salt+255) << 3
			if(Game.slotChecksums[i] != (Game.slotValues[i] + 255) << 3 || ((String) Game.slotNames.elementAt(i)).length() == 0){
				break;
			}
			Game.listItemCount++;
		}

	}
	
	/**
	 * Prepares and enters a new game level or menu screen.
	 * Handles coin/star/rank updates after a level,
	 * and dispatches to the appropriate menu state.
	 * @param level Level number to enter
	 * @param withBriefing Whether to show the briefing screen
	 * @param fromMenu Whether the level is loaded directly
	 * @param keepOffset True to restore the saved scroll position
	 */
	public final void enterLevel(int level, boolean withBriefing, boolean fromMenu, boolean keepOffset){
		// A busy game leaves every field unchanged.
		if(Game.isBusy())
			return;

		// Registration code check
		int actionId;
		// A nonzero value in record 2 of the "temp" store starts the registration code check; that
		// value is later compared with a string built from deviceCode.
		if ((actionId = Game.readRecord("temp", 2, 0)) != 0) {
			Game.codeValid = false;

			if (Game.deviceType == 3) {
				CodeParser codeObj;
				String registrationCode = null;

				codeObj = new CodeParser();

				registrationCode = codeObj.getCode();
				String temp = "";
				
				if (registrationCode != null) {
					// Only the digits of the code are kept; every other character is dropped.
					for(int i=0;i<registrationCode.length();i++){
						switch(registrationCode.charAt(i)){
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
							case '0':
								temp += registrationCode.charAt(i);
								break;
						}
					}
					
					temp = temp.substring(temp.length()-7);
					String codeStage = String.valueOf(Integer.parseInt(temp) + 80000000);
					
					String lm = new StringBuffer().append(codeStage.substring(0, 3)).append("6").append(codeStage.substring(3, 8)).toString();
					
					if(Game.deviceCode != Integer.parseInt(lm, 10)){
						Game.saveRecord("temp", 1, Integer.parseInt(lm, 10));
						Game.deviceCode = Integer.parseInt(lm, 10);
					}
					
				} 
				else {
					
					Game.deviceCode = Game.readRecord("temp", 1, 0);

				}
				
				// Rebuilds an eight-character string from deviceCode and compares it with the
				// first eight digits of actionId.
				if (Game.deviceCode > 0) {
					String lm = String.valueOf(Game.deviceCode);
					
					lm = new StringBuffer().append(lm.substring(1, 3)).append(lm.substring(4)).toString();

					int lI = Integer.parseInt(lm, 10);

					if((lm = String.valueOf(lI)).length() < 7){
						for(int i=0;i<=7-lm.length();i++)
							lm = new StringBuffer().append("0").append(lm).toString();
					}

					// Checksum from the sum of the first seven digits
					final String combined = lm;
					int checksum = Integer.parseInt(combined.substring(0, 1)) +
						Integer.parseInt(combined.substring(1, 2)) +
						Integer.parseInt(combined.substring(2, 3)) +
						Integer.parseInt(combined.substring(3, 4)) +
						Integer.parseInt(combined.substring(4, 5)) +
						Integer.parseInt(combined.substring(5, 6)) +
						Integer.parseInt(combined.substring(6, 7));
					checksum = (checksum * 829) + 673;
					checksum &= 255;

					long verI = lI;
					
					verI ^= 4356187;
					verI = verI ^ checksum;
					verI = (verI ^ checksum << 8);
					verI = (verI ^ checksum << 16);
					
					verI <<= 3;
					verI = (verI << 3) + 7162;
					long verJ = Integer.parseInt(String.valueOf(verI).substring(0, 8).substring(4, 8));
					verJ = (verJ ^ 389L) << 3;
					verJ = ((verJ * 7) + 872);
					
					String th = new StringBuffer().append(String.valueOf(verI).substring(0, 4)).append(String.valueOf(verJ).substring(0, 4)).toString();
					long tI = Integer.parseInt(th.substring(6, 8));
					
					tI = (tI ^ 145) << 5;
					tI = ((tI * 3) + 2873);
					
					th = new StringBuffer().append(th.substring(0, 6)).append(String.valueOf(tI).substring(0, 2)).toString();
					tI = Integer.parseInt(new StringBuffer().append(th.substring(0, 1)).append(th.substring(7, 8)).toString());
					
					tI = (tI ^ 666L) << 7;
					
					th = new StringBuffer().append(String.valueOf(tI).substring(0, 1)).append(th.substring(1, 7)).append(String.valueOf(tI).substring(1, 2)).toString();
					
					if(th.substring(0, 8).compareTo(String.valueOf(actionId).substring(0, 8)) == 0){
						Game.codeValid = false;
					}
				}
			}
		}
		
		Game.screenState = 4;

		// Remove cache images to regenerate them
		if(Game.canvas != null)
			Game.canvas.cachedImage = null;
		if(Game.canvas != null)
			Game.canvas.cachedList = null;
		if(Game.world != null){
			Game.world.dirty = true;
			Game.world.cachedPanel = null;
		}
		
		// Only the plain post-level path, with all three flags false, skips the reset and keeps
		// the accumulated coins and stats.
		if(withBriefing || fromMenu || keepOffset)
			Game.reset();
		
		System.gc();

		// Set up scroll boundaries
		fullHeight = Game.canvas.getHeight() > 210 ? Game.titleImage.getHeight() + Game.footerImage.getHeight() : Game.footerImage.getHeight();
		anchorOffset = fullHeight;
		offset = fullHeight;
		launchCount = level;
		this.briefing = withBriefing;

		// The briefing starts at baseOffset plus 15, which is 40 with the default of 25.
		if(withBriefing){	// New level via briefing screen
			if(GameScreen.isSoundOn())	// Sound on
				selection = 5;
			else
				selection = 0;

			menuState = 1;
			new DelayedAction(5, 0, "briefing.mid");	// Trigger briefing music
			anchorOffset = baseOffset + 15;
			offset = baseOffset + 15;
		}
		else if(fromMenu){
			menuState = 2;
			selection = -1;
			anchorOffset = fullHeight;
			offset = fullHeight;
			Game.loadLevel(level, null);
			// When loading requests an exit, control passes to keyPressed with the next level and
			// the method returns before labels refresh or the thread starts.
			if(Game.exitRequested){
				menuState = 2;
				selection = 0;
				keyPressed(Game.nextLevel);
				return;
			}
			new DelayedAction(5, 0, "briefing.mid");	// Start briefing music
		}
		else{	// Start panel menu
			menuState = 0;
			selection = -1;

			if(keepOffset){
				anchorOffset = startPos;
				offset = startPos;
			}
			else{
				// Add this level's income to the coins
				lastBonus = Game.credits += Game.bonusIncome;

				// Add interest on current coins
				Game.credits += (Game.credits * Game.armor) / 100;
				// Levels up to 15 give 2 stars, later levels give 3.
				if (launchCount <= 15)
					Game.researchPoints += 2;
				else
					Game.researchPoints += 3;

				if (Game.rank < 0)
					Game.rank = 0;

				// Rank goes up at milestone levels
				if (launchCount == 5 || launchCount == 10 || launchCount == 15 || launchCount == 20 || launchCount == 30 || launchCount == 40)
					Game.rank++;

				
				// Apply persistent stat bonuses earned during the level
				if(Game.upgrades[9] >= 1)
					Game.stock[21] += Game.pendingBonus;
				if(Game.upgrades[9] >= 2)
					Game.stock[22] += Game.levelBonusM;
				if(Game.upgrades[9] >= 3)
					Game.stock[23] += Game.levelBonusN;

				// The pending bonuses are cleared after use so they are never added to the stats
				// twice.
				Game.pendingBonus = 0;
				Game.levelBonusM = 0;
				Game.levelBonusN = 0;

				// Store the updated values in the player data
				Game.world.player.credits = Game.credits;
				Game.world.player.researchPoints = Game.researchPoints;
				Game.world.player.stars = Game.rank;
				
				// Income for the next level is recomputed here, after this level's income has
				// already been added.
				Game.bonusIncome = 5 + Game.extraHealthBonus + Game.healthBonus + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0);	// Refresh income calculation

				Game.setState(6);
				Game.loadLevel(level, null);

				if(Game.exitRequested){
					menuState = 2;
					selection = 0;
					keyPressed(Game.nextLevel);
					return;
				}
			}

		}

		// B is the label table for wide screens, C for narrow ones
		activeLabels = Game.canvas.getWidth() > 128 ? itemNamesB : itemNamesC;

		if(Game.pendingBonusId != -1)
			Game.applyBonus(Game.pendingBonusId);

		// Refresh labels with current values
		refreshLabels();
		countValidSlots();
		updateStats(true);

		// Start the animation thread if not already running
		if(worker == null){
			worker = new Thread(this);
			worker.start();
		}
		Game.canvas.repaint();

	}

/*
 * Recomputes a price table from game state and draws a titled banner strip. updateStats rerolls
 * random reductions in bonusLevels at most once per minRefreshDelay ticks and turns some of them
 * into tenths-based scale factors. It then writes prices into costTable by item slot, reading
 * unit counts, research levels, armor, stock and time played from Game. Capped prices are set to
 * 77777, which later steps test for and skip or restore. Both arrays persist between calls, so one
 * call's results feed the next.
 */

   /**
    * Rebuilds costTable; when scaleByTime is true it also applies game-time tiers and flat random
    * reductions to the item prices.
    */
   private void updateStats(boolean scaleByTime) {
      // Clears and rerolls the scale reductions once the delay has passed. sessionTicks is only
      // advanced later, in the scaleByTime branch, so both checks in one call see the same result.
      if (GameCanvas2.tickCount - GameCanvas2.sessionTicks > minRefreshDelay) {
         for (int i = 0; i < this.bonusLevels.length; i++) {
            this.bonusLevels[i] = 0;
         }

         // Each slot gets a reduction only when the roll comes up 0; otherwise it stays cleared at
         // 0.
         if (Game.rollDice(0, 6) == 0) {
            this.bonusLevels[30] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 5) == 0) {
            this.bonusLevels[12] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 7) == 0) {
            this.bonusLevels[26] = Game.rollDice(1, 5);
         }

         if (Game.rollDice(0, 8) == 0) {
            this.bonusLevels[27] = Game.rollDice(1, 4);
         }

         if (Game.rollDice(0, 7) == 0) {
            this.bonusLevels[28] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 3) == 0) {
            this.bonusLevels[31] = Game.rollDice(3, 7);
         }

         if (Game.rollDice(0, 4) == 0) {
            this.bonusLevels[32] = Game.rollDice(2, 6);
         }
      }

      // Turns each reduction into a scale. For example, bonusLevels[26] = 3 gives tempArmorScale 7,
      // so a price is cut to 7/10 of its base.
      this.repairKitScale = 10 - this.bonusLevels[30];
      this.artilleryScale = 10 - this.bonusLevels[12];
      this.tempArmorScale = 10 - this.bonusLevels[26];
      this.permArmorScale = 10 - this.bonusLevels[27];
      this.forceFieldScale = 10 - this.bonusLevels[28];
      this.tankRepairScale = 10 - this.bonusLevels[31];
      this.allyRepairScale = 10 - this.bonusLevels[32];
      // Once upgrades[5] reaches 3, each extra unit adds 25 less to the growing prices
      // below.
      int discount = Game.upgrades[5] >= 3 ? 25 : 0;
      int tempArmorCost = 100;
      int permArmorCost = 250;
      int forceFieldCost = 0;

      // Price grows by 40 (or 15 with the discount) per unit already bought. With healthBonus = 2
      // and no discount: 100 + 40 + 40 = 180, and with tempArmorScale 7 that becomes 126.
      for (int i = 0; i < Game.healthBonus; i++) {
         tempArmorCost += 40 - discount;
      }

      tempArmorCost = tempArmorCost * this.tempArmorScale / 10;
      // Count limit is 4, or 5 with upgrades[5] at 3 or more; reaching it sets the cap value.
      if (Game.healthBonus == (Game.upgrades[5] >= 3 ? 5 : 4)) {
         tempArmorCost = 77777;
      }

      for (int i = 0; i < Game.extraHealthBonus; i++) {
         permArmorCost += 100 - discount;
      }

      permArmorCost = permArmorCost * this.permArmorScale / 10;
      if (Game.extraHealthBonus == (Game.upgrades[5] >= 3 ? 5 : 4)) {
         permArmorCost = 77777;
      }

      forceFieldCost = 100 * this.forceFieldScale / 10;
      this.costTable[26] = tempArmorCost;
      this.costTable[27] = permArmorCost;
      this.costTable[28] = forceFieldCost;
      this.costTable[12] = this.artilleryScale * 60 / 10;
      // Price scales with total units. For example, repairKitScale 10, unit counts 1 and 2 and no
      // extras give 10 * (8 * 8) / 10 = 64. Multiplying before dividing by 10 keeps integer precision.
      this.costTable[30] = this.repairKitScale
         * ((Game.upgrades[5] >= 3 ? 5 : 8) * (5 + Game.extraHealthBonus + Game.healthBonus + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0)))
         / 10;
      // Same pattern, with units counted in Game.health subtracted from the total.
      this.costTable[31] = this.tankRepairScale
         * ((Game.upgrades[5] >= 3 ? 3 : 6) * (5 + Game.extraHealthBonus + Game.healthBonus + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0) - Game.health))
         / 10;
      this.costTable[32] = 0;
      // Only while briefing, sums maxHealth minus health over allied units with health above 0;
      // otherwise this price stays 0.
      if (this.briefing && Game.units != null) {
         int missingHealth = 0;

         for (int index = 0; index < Game.units.size(); index++) {
            if (((Unit)Game.units.elementAt(index)).isAlly && ((Unit)Game.units.elementAt(index)).health > 0) {
               missingHealth += ((Unit)Game.units.elementAt(index)).maxHealth - ((Unit)Game.units.elementAt(index)).health;
            }
         }

         this.costTable[32] = (Game.upgrades[5] >= 3 ? 3 : 5) * missingHealth;
      }

      // Applied after the briefing sum, so a 0 price stays 0.
      this.costTable[32] = this.costTable[32] * this.allyRepairScale / 10;
      // Integer division: armor 10 gives 6 + 2 - 1 = 7, while any armor below 5 gives 5.
      this.costTable[41] = 6 + (Game.armor / 5 - 1);
      if (Game.armor >= 12) {
         this.costTable[41] = 77777;
      }

      // Upgrade levels outside 0..8 match no case, so costTable[42] keeps whatever it held from
      // the previous call.
      switch (Game.upgrades[1]) {
         case 0:
            this.costTable[42] = 5;
            break;
         case 1:
            this.costTable[42] = 7;
            break;
         case 2:
            this.costTable[42] = 8;
            break;
         case 3:
            this.costTable[42] = 8;
            break;
         case 4:
            this.costTable[42] = 9;
            break;
         case 5:
            this.costTable[42] = 4;
            break;
         case 6:
            this.costTable[42] = 4;
            break;
         case 7:
            this.costTable[42] = 4;
            break;
         case 8:
            this.costTable[42] = 77777;
      }

      // Floor of 3: level 0 or 1 costs 3, and level 2 costs 4.
      this.costTable[43] = 2 + Game.upgrades[2];
      if (this.costTable[43] < 3) {
         this.costTable[43] = 3;
      }

      if (Game.upgrades[2] == 5) {
         this.costTable[43] = 77777;
      }

      if (Game.upgrades[3] == 2) {
         this.costTable[44] = 77777;
      } else {
         this.costTable[44] = 5;
      }

      // Level 0 costs 3 and level 1 costs 5; level 2 is capped.
      this.costTable[45] = 3 + (Game.upgrades[7] << 1);
      if (Game.upgrades[7] == 2) {
         this.costTable[45] = 77777;
      }

      if (Game.upgrades[4] == 3) {
         this.costTable[46] = 77777;
      } else {
         this.costTable[46] = 4;
      }

      if (Game.upgrades[5] == 3) {
         this.costTable[47] = 77777;
      } else {
         this.costTable[47] = 5;
      }

      if (Game.upgrades[6] == 4) {
         this.costTable[48] = 77777;
      } else {
         this.costTable[48] = 5;
      }

      if (Game.upgrades[8] == 3) {
         this.costTable[49] = 77777;
      } else {
         this.costTable[49] = 6;
      }

      this.costTable[50] = 6;
      if (Game.upgrades[9] == 3) {
         this.costTable[50] = 77777;
      }

      if (Game.stock[20] >= 1) {
         this.costTable[34] = 77777;
      } else {
         this.costTable[34] = 300;
      }

      // Slot 35 persists between calls: it is capped at stock[20] 5 and otherwise only restored to 150
      // if it currently holds the cap.
      if (Game.stock[20] == 5) {
         this.costTable[35] = 77777;
      } else if (this.costTable[35] == 77777) {
         this.costTable[35] = 150;
      }

      // The first chain treats every time at or above tierFourTime alike. The second, for item
      // prices, adds a separate band at tierFiveTime.
      if (scaleByTime) {
         if (Game.timePlayed < tierOneTime) {
            // Below the first threshold these prices are left as computed.
         } else if (Game.timePlayed < tierTwoTime) {
            this.costTable[30] = this.costTable[30] * 5 / 4;
            this.costTable[31] = this.costTable[31] * 6 / 5;
            this.costTable[32] = this.costTable[32] * 6 / 5;
            this.costTable[12] = this.costTable[12] + 5;
            this.costTable[28] = this.costTable[28] + 10;
            // The cap value is skipped so the additions never turn it into an ordinary price.
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 25;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 55;
            }
         } else if (Game.timePlayed < tierThreeTime) {
            // Shift then divide gives 4/3: 30 becomes 120 / 3 = 40.
            this.costTable[30] = (this.costTable[30] << 2) / 3;
            this.costTable[31] = (this.costTable[31] << 2) / 3;
            this.costTable[32] = (this.costTable[32] << 2) / 3;
            this.costTable[12] = this.costTable[12] + 10;
            this.costTable[28] = this.costTable[28] + 15;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 45;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 75;
            }
         } else if (Game.timePlayed < tierFourTime) {
            this.costTable[30] = this.costTable[30] * 3 / 2;
            this.costTable[31] = this.costTable[31] * 3 / 2;
            this.costTable[32] = (this.costTable[32] << 2) / 3;
            this.costTable[12] = this.costTable[12] + 20;
            this.costTable[28] = this.costTable[28] + 20;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 95;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 155;
            }
         } else {
            this.costTable[30] = this.costTable[30] << 1;
            this.costTable[31] = this.costTable[31] << 1;
            this.costTable[32] = this.costTable[32] * 3 / 2;
            this.costTable[12] = this.costTable[12] + 35;
            this.costTable[28] = this.costTable[28] + 40;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 145;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 245;
            }
         }

         int total = 0;
         int divisor;
         int multiplier;
         // Tier ratio applied to each item's base price. For example, game time 3000 falls in the
         // 4/3 band, so costTable[5] = 4 * 5 / 3 = 6 and costTable[6] = 4 * 15 / 3 = 20.
         if (Game.timePlayed < tierOneTime) {
            multiplier = 1;
            divisor = 1;
         } else if (Game.timePlayed < tierTwoTime) {
            multiplier = 5;
            divisor = 4;
         } else if (Game.timePlayed < tierThreeTime) {
            multiplier = 4;
            divisor = 3;
         } else if (Game.timePlayed < tierFourTime) {
            multiplier = 3;
            divisor = 2;
         } else if (Game.timePlayed < tierFiveTime) {
            multiplier = 2;
            divisor = 1;
         } else {
            multiplier = 5;
            divisor = 2;
         }

         this.costTable[5] = multiplier * 5 / divisor;
         this.costTable[6] = multiplier * 15 / divisor;
         this.costTable[7] = multiplier * 30 / divisor;
         this.costTable[8] = multiplier * 55 / divisor;
         this.costTable[9] = multiplier * 70 / divisor;
         this.costTable[10] = multiplier * 120 / divisor;
         this.costTable[13] = multiplier * 45 / divisor;
         this.costTable[14] = multiplier * 320 / divisor;
         this.costTable[15] = multiplier * 10 / divisor;
         this.costTable[16] = multiplier * 25 / divisor;
         this.costTable[17] = multiplier * 15 / divisor;
         this.costTable[18] = multiplier * 30 / divisor;
         this.costTable[19] = multiplier * 90 / divisor;
         this.costTable[20] = multiplier * 150 / divisor;
         this.costTable[22] = multiplier * 90 / divisor;
         this.costTable[23] = multiplier * 210 / divisor;
         this.costTable[24] = multiplier * 420 / divisor;
         if (this.costTable[34] != 77777) {
            this.costTable[34] = multiplier * 300 / divisor;
         }

         if (this.costTable[35] != 77777) {
            this.costTable[35] = multiplier * 150 / divisor;
         }

         this.costTable[36] = multiplier * 900 / divisor;
         this.costTable[37] = multiplier * 35 / divisor;
         this.costTable[38] = multiplier * 120 / divisor;
         this.costTable[39] = multiplier * 150 / divisor;
         // If game time is now below a threshold that lastTier had reached, time has moved back a
         // tier, so the stale flat reductions are cleared.
         if (this.lastTier >= tierOneTime && Game.timePlayed < tierOneTime
            || this.lastTier >= tierTwoTime && Game.timePlayed < tierTwoTime
            || this.lastTier >= tierThreeTime && Game.timePlayed < tierThreeTime
            || this.lastTier >= tierFourTime && Game.timePlayed < tierFourTime
            || this.lastTier >= tierFiveTime && Game.timePlayed < tierFiveTime) {
            this.lastTier = Game.timePlayed;

            for (int i = 0; i < this.bonusLevels.length; i++) {
               this.bonusLevels[i] = 0;
            }
         }

         // Advancing sessionTicks here spaces rerolls at least minRefreshDelay ticks apart, for
         // this branch and the check at the top.
         if (GameCanvas2.tickCount - GameCanvas2.sessionTicks > minRefreshDelay) {
            GameCanvas2.sessionTicks = GameCanvas2.tickCount;
            this.lastTier = Game.timePlayed;
            if (Game.rollDice(0, 8) == 0) {
               // Flat reduction as a fraction of the current tier price. For example, costTable[6]
               // = 20 with a roll of 4 gives 20 * 4 / 10 = 8 off.
               this.bonusLevels[5] = this.costTable[5] * Game.rollDice(1, 5) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[6] = this.costTable[6] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[7] = this.costTable[7] * Game.rollDice(1, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[8] = this.costTable[8] * Game.rollDice(1, 6) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[9] = this.costTable[9] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[10] = this.costTable[10] * Game.rollDice(1, 4) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[13] = this.costTable[13] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[14] = this.costTable[14] * Game.rollDice(1, 4) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[15] = this.costTable[15] * Game.rollDice(2, 7) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[16] = this.costTable[16] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[17] = this.costTable[17] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[18] = this.costTable[18] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[19] = this.costTable[19] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[20] = this.costTable[20] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[22] = this.costTable[22] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[23] = this.costTable[23] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[24] = this.costTable[24] * Game.rollDice(2, 4) / 10;
            }

            // The capped slot is never given a new reduction, though a reduction from an earlier
            // roll may remain.
            if (this.costTable[35] != 77777 && Game.rollDice(0, 6) == 0) {
               this.bonusLevels[35] = this.costTable[35] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[37] = this.costTable[37] * Game.rollDice(2, 7) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[38] = this.costTable[38] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[39] = this.costTable[39] * Game.rollDice(2, 6) / 10;
            }
         }

         // Reductions persist between rerolls, so every call re-subtracts the stored amounts from
         // freshly computed prices rather than from the previous result.
         this.costTable[5] = this.costTable[5] - this.bonusLevels[5];
         this.costTable[6] = this.costTable[6] - this.bonusLevels[6];
         this.costTable[7] = this.costTable[7] - this.bonusLevels[7];
         this.costTable[8] = this.costTable[8] - this.bonusLevels[8];
         this.costTable[9] = this.costTable[9] - this.bonusLevels[9];
         this.costTable[10] = this.costTable[10] - this.bonusLevels[10];
         this.costTable[13] = this.costTable[13] - this.bonusLevels[13];
         this.costTable[14] = this.costTable[14] - this.bonusLevels[14];
         this.costTable[15] = this.costTable[15] - this.bonusLevels[15];
         this.costTable[16] = this.costTable[16] - this.bonusLevels[16];
         this.costTable[17] = this.costTable[17] - this.bonusLevels[17];
         this.costTable[18] = this.costTable[18] - this.bonusLevels[18];
         this.costTable[19] = this.costTable[19] - this.bonusLevels[19];
         this.costTable[20] = this.costTable[20] - this.bonusLevels[20];
         this.costTable[22] = this.costTable[22] - this.bonusLevels[22];
         this.costTable[23] = this.costTable[23] - this.bonusLevels[23];
         this.costTable[24] = this.costTable[24] - this.bonusLevels[24];
         this.costTable[35] = this.costTable[35] - this.bonusLevels[35];
         this.costTable[37] = this.costTable[37] - this.bonusLevels[37];
         this.costTable[38] = this.costTable[38] - this.bonusLevels[38];
         this.costTable[39] = this.costTable[39] - this.bonusLevels[39];
      }

      // With upgrades[5] at 3 or more, uncapped prices drop to two thirds, doubling first to
      // keep precision: 180 becomes 360 / 3 = 120.
      if (Game.upgrades[5] >= 3) {
         if (this.costTable[26] != 77777) {
            this.costTable[26] = this.costTable[26] << 1;
            this.costTable[26] = this.costTable[26] / 3;
         }

         if (this.costTable[27] != 77777) {
            this.costTable[27] = this.costTable[27] << 1;
            this.costTable[27] = this.costTable[27] / 3;
         }

         if (this.costTable[28] != 77777) {
            this.costTable[28] = this.costTable[28] << 1;
            this.costTable[28] = this.costTable[28] / 3;
         }
      }

      // Re-applied last because the subtraction above can move slot 35 off the cap value.
      if (Game.stock[20] == 5) {
         this.costTable[35] = 77777;
      }
   }

   /**
    * Fills a 16-pixel-high strip a little narrower than Game.bannerImage, with a darker outline
    * and lighter top and left edges. It then paints Game.marker at x 6 using the given frame
    * (raised 4 pixels for frame 0, otherwise 1) and draws the text 3 pixels below y.
    */
   private static void drawTitleBar(Graphics graphics, int y, int x, int frame, String text) {
      graphics.setColor(110, 35, 35);
      graphics.fillRect(0, y, Game.bannerImage.getWidth() - 4, 16);
      graphics.setColor(90, 25, 25);
      graphics.drawRect(0, y, Game.bannerImage.getWidth() - 4, 16);
      graphics.setColor(130, 45, 45);
      graphics.drawLine(1, y, Game.bannerImage.getWidth() - 3, y);
      graphics.drawLine(1, y, 1, y + 16 - 1);
      Game.marker.setFrame(frame);
      Game.marker.setPosition(6, frame == 0 ? y - 4 : y - 1);
      Game.marker.paint(graphics);
      Game.drawText(text, graphics, Game.bannerImage.getWidth() + 50, 30, y + 3, 0, false, false);
   }

/*
 * Draws a set of menu and dialog screens onto a MIDP Graphics, picking the layout from menuState
 * on every paint call. Most states draw a framed, scrollable block of wrapped text with a short
 * column of choices under it. State 1 instead draws a long priced list with section title bars,
 * its own scroll bar and a header bar showing both balances. Each pass stores layout results in
 * fields: the y of the selected choice in buttonsY, the y of the first choice in arrowStartY and
 * the content height in contentBottom. selection is the selected index, with -1 meaning nothing is
 * selected yet. States 1 and 8 also move offset to keep the selection visible, while the drawing
 * itself reads anchorOffset.
 */

	/**
	 * Draws only; it does not read input, but it writes selection, buttonsY, arrowStartY,
	 * contentBottom and, in states 1 and 8, offset and paused.
	 */
	public final void paint( Graphics g ) {
		switch ( menuState ) {
		case 0:
		    // Declared in this case but in scope for the later cases of the switch; Java's
		    // definite-assignment rule makes those cases assign them before reading, since a jump
		    // to them skips these initializers.
		    int bottom = 0;
		    int textBottom = 0;
		    // The frame is drawn in two calls, one before the wrapped text with the first flag set
		    // and one after it with the last flag set, so the text sits between the two passes.
		    Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            // The text area starts 10 + 7 * fontHeight down and returns the y where the text
            // ended; the same start is passed to the scrollbar so the two agree.
            bottom = Game.drawWrappedText( messageThree, g, Game.canvas.getWidth(), Game.canvas.getHeight(), 10 + Game.fontHeight * 7, anchorOffset, 7, fullHeight, true, false, false );
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( bottom, g, Game.canvas.getWidth(), Game.canvas.getHeight(), 10 + Game.fontHeight * 7, anchorOffset, fullHeight );
			// Shifting left by 3 multiplies by 8, so with fontHeight 12 the content ends at bottom
			// + 106, leaving room for the lines drawn below the text.
			contentBottom = bottom + 10 + ( Game.fontHeight << 3 );
			Game.drawCursor( g, Game.canvas.getWidth() / 2 - 63, scrollY - 3, false );
            // Three centred info lines follow the text one fontHeight apart: the rate line
            // (lastBonus plus armor), then coins, then premium coins.
            Game.drawText( Game.rateText + " " + String.valueOf( lastBonus ) + " + " + String.valueOf( Game.armor ) + "%", g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + Game.fontHeight, 1, false, true );
            Game.drawText( Game.coinsText + " " + String.valueOf( Game.credits ), g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + ( Game.fontHeight << 1 ), 1, false, true );
            Game.drawText( Game.premiumCoinsText + " " + String.valueOf( Game.researchPoints ), g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + Game.fontHeight * 3, 1, false, true );

            // The choices start two font lines below the info lines; this y is kept so a missing
            // selection can be set once the choices come into view.
            arrowStartY = bottom + 5 + Game.fontHeight * 5;
            // Select the first choice only when it lies above the bottom 5 pixels; with a
            // 320-pixel screen a first choice at 310 becomes selected, one at 316 does not.
            if( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 )
                selection = 0;

            // Font 0 marks the selected choice and font 1 the rest; the choices are spaced one
            // lineHeight apart.
            Game.drawText( Game.firstChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + 5 + Game.fontHeight * 5, selection == 0 ? 0 : 1, false, true );
            Game.drawText( Game.secondChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + 5 + Game.fontHeight * 5 + Game.lineHeight, selection == 1 ? 0 : 1, false, true );
            Game.drawText( Game.thirdChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + 5 + Game.fontHeight * 5 + 2 * Game.lineHeight, selection == 2 ? 0 : 1, false, true );
            
            // buttonsY must follow the same y formulas as the three drawText calls above, or the
            // stored position drifts from the drawn choice.
            switch( selection ) {
            case 0:
                buttonsY = bottom + 5 + Game.fontHeight * 5;
                break;
            case 1:
                buttonsY = bottom + 5 + Game.fontHeight * 5 + Game.lineHeight;
                break;
            case 2:
                buttonsY = bottom + 5 + Game.fontHeight * 5 + 2 * Game.lineHeight;
                break;
            default:
                // Any other selection, including -1, parks buttonsY just below the view.
                buttonsY = Game.viewHeight + 5;
                break;
            }
            break;
        case 1:
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            // Unlike the dialog states, the cursor here is drawn at x 1 with the last flag set.
            Game.drawCursor( g, 1, scrollY - 3, true );
            paused = false;
            int rowValue, rowY;

            // The first row starts exactly at anchorOffset.
            rowY = anchorOffset;

            // The full menu opens with a title bar 22 pixels tall; it is skipped once it is more
            // than 20 pixels above the top, but the 22-pixel step is kept so the rows below do not
            // move.
            if (!MenuConfig.isReduced()) {
                if (rowY > -20)
                    drawTitleBar(g, rowY, 16, 0, Game.firstSectionTitle);
                rowY += 22;
            }


            // Values and scroll tracking are worked out for every row, visible or not, because the
            // selected row's position must be known even when it is off screen.
            for ( int i = 0; i < activeLabels.length; i++ ) {
                // the reduced menu also leaves out the entries before the fourth one
                if (MenuConfig.isReduced() ? i <= 3 : i == 3)
                    continue;

                // value shown beside each entry, -1 while the entry is not available
                switch ( i ) {
                    // Rows 6 to 10 unlock one by one as upgrades[1] reaches 1 to 5; each
                    // shows its own stock slot, and row 5 is always available.
                    case 5:
                        rowValue = Game.stock[ 1 ];
                        break;
                    case 6:
                        rowValue = Game.upgrades[1] >= 1 ? Game.stock[ 2 ] : -1;
                        break;
                    case 7:
                        rowValue = Game.upgrades[1] >= 2 ? Game.stock[ 3 ] : -1;
                        break;
                    case 8:
                        rowValue = Game.upgrades[1] >= 3 ? Game.stock[ 4 ] : -1;
                        break;
                    case 9:
                        rowValue = Game.upgrades[1] >= 4 ? Game.stock[ 5 ] : -1;
                        break;
                    case 10:
                        rowValue = Game.upgrades[1] >= 5 ? Game.stock[ 6 ] : -1;
                        break;
                    case 12:
                        rowValue = Game.upgrades[2] >= 1 ? Game.stock[ 7 ] : -1;
                        break;
                    case 13:
                        rowValue = Game.upgrades[3] >= 1 ? Game.stock[ 8 ] : -1;
                        break;
                    case 14:
                        rowValue = Game.upgrades[3] >= 2 ? Game.stock[ 9 ] : -1;
                        break;
                    case 15:
                        rowValue = Game.upgrades[7] >= 1 ? Game.stock[ 10 ] : -1;
                        break;
                    case 16:
                        rowValue = Game.upgrades[7] >= 2 ? Game.stock[ 11 ] : -1;
                        break;
                    case 17:
                        rowValue = Game.upgrades[4] >= 1 ? Game.stock[ 12 ] : -1;
                        break;
                    case 18:
                        rowValue = Game.upgrades[4] >= 2 ? Game.stock[ 13 ] : -1;
                        break;
                    case 19:
                        rowValue = Game.upgrades[4] >= 3 ? Game.stock[ 14 ] : -1;
                        break;
                    case 20:
                        // Row 20 needs both the upgrade and a positive stock[20].
                        rowValue = ( Game.upgrades[8] >= 1 && Game.stock[ 20 ] > 0 ) ? Game.stock[ 15 ] : -1;
                        break;
                    case 22:
                        rowValue = Game.upgrades[9] >= 1 ? Game.stock[ 21 ] : -1;
                        break;
                    case 23:
                        rowValue = Game.upgrades[9] >= 2 ? Game.stock[ 22 ] : -1;
                        break;
                    case 24:
                        rowValue = Game.upgrades[9] >= 3 ? Game.stock[ 23 ] : -1;
                        break;
                    case 26:
                        rowValue = Game.upgrades[5] >= 1 ? Game.healthBonus : -1;
                        break;
                    case 27:
                        rowValue = Game.upgrades[5] >= 2 ? Game.extraHealthBonus : -1;
                        break;
                    case 28:
                        rowValue = Game.upgrades[6] >= 1 ? Game.stock[19] : -1;
                        break;
                    case 30:
                        rowValue = Game.stock[ 16 ];
                        break;
                    case 31:
                        // Rows 31 and 32 show no count, but their price is always drawn by the
                        // block below.
                        rowValue = 0;
                        break;
                    case 32:
                        rowValue = 0;
                        break;
                    case 34:
                        // Rows 34 and 36 hold -3 when their condition is met and -2 otherwise; -3
                        // makes the row use font 2, -2 does not.
                        rowValue = Game.stock[ 20 ] > 0 ? -3 : -2;
                        break;
                    case 35:
                        // With stock[20] equal to 1 this gives 0, and a 0 value draws no
                        // number beside the row.
                        rowValue = Game.stock[ 20 ] - 1;
                        break;
                    case 36:
                        rowValue = Game.upgrades[0] >= 1 ? -3 : -2;
                        break;
                    case 37:
                        rowValue = Game.stock[ 17 ];
                        break;
                    case 38:
                        rowValue = Game.stock[ 18 ];
                        break;
                    case 39:
                        rowValue = Game.lives;
                        break;
                    case 41:
                        rowValue = Game.armor;
                        break;
                    case 42:
                        // Rows 42 to 50 show upgrade levels themselves rather than item counts.
                        rowValue = Game.upgrades[ 1 ];
                        break;
                    case 43:
                        rowValue = Game.upgrades[ 2 ];
                        break;
                    case 44:
                        rowValue = Game.upgrades[ 3 ];
                        break;
                    case 45:
                        rowValue = Game.upgrades[ 7 ];
                        break;
                    case 46:
                        rowValue = Game.upgrades[ 4 ];
                        break;
                    case 47:
                        rowValue = Game.upgrades[ 5 ];
                        break;
                    case 48:
                        rowValue = Game.upgrades[ 6 ];
                        break;
                    case 49:
                        rowValue = Game.upgrades[ 8 ];
                        break;
                    case 50:
                        rowValue = Game.upgrades[ 9 ];
                        break;
                    default:
                        rowValue = 0;
                        break;
                }
                // Only rows between 10 pixels above the top and the bottom of the view are drawn.
                if ( rowY > -10 && rowY < Game.viewHeight ) {

                    // entries that cannot be afforded or are not available use font 2
                    int mainMenuFont;
                    // Rows up to 40 are priced in coins and the rest in premium coins; a row is
                    // also greyed when unavailable (-1), when its value is -3, or when row 31 or
                    // 32 has a price of 0.
                    if ((i <= 40 && costTable[i] > Game.credits) || (i > 40 && Game.researchPoints < costTable[i]) || rowValue == -1 || rowValue == -3 || ((i == 31 || i == 32) && costTable[i] == 0)) {
                        mainMenuFont = 2;
                    } else {
                        mainMenuFont = 1;
                    }
                    // The selected row is drawn in font 0; if it is also greyed and fontMode is
                    // above 2 it is drawn again in font 2 on top.
                    if (i == selection) {
                        Game.drawText(activeLabels[i], g, Game.canvas.getWidth() + 10, 7, rowY, 0, false, false);
                        if (mainMenuFont == 2 && Game.fontMode > 2) Game.drawText(activeLabels[i], g, Game.canvas.getWidth() + 10, 7, rowY, 2, false, false);
                    } else {
                        Game.drawText(activeLabels[i], g, Game.canvas.getWidth() + 10, 7, rowY, mainMenuFont, false, false);
                    }

                    // The icon goes 37 pixels from the right edge, moved left further by the width
                    // of the value. For a value of 57 the shift is 22, so on a 240-wide screen the
                    // icon is placed at x 181, 7 pixels above the row.
                    if (bonusLevels[i] > 0) {
                        Game.iconSprite.setFrame(32);
                        int valueShift = 0;
                        // move the icon left by the width of the value drawn next to it
                        if (rowValue > 0) {
                            if (rowValue <= 9)
                                valueShift = 14;
                            else if (rowValue <= 99)
                                valueShift = 22;
                            else if (rowValue <= 999)
                                valueShift = 30;
                            else
                                valueShift = 38;
                        }
                        Game.iconSprite.setPosition(Game.canvas.getWidth() - 37 - valueShift, rowY - 7);
                        Game.iconSprite.paint(g);
                    }


                    // A price column is drawn for priced rows that are available, and always for
                    // rows 31 and 32.
                    if ((costTable[i] > 0 && rowValue != -1) || i == 31 || i == 32) {
                        // A price of 77777 suppresses the price text; the value beside it is still
                        // drawn.
                        if (costTable[i] != 77777) {
                            String priceLabel = "";
                            // Rows below 40 show a bare price; from 40 up the price gets a
                            // trailing "*".
                            if (i < 40)
                                priceLabel = String.valueOf(costTable[i]);
                            else
                                priceLabel = String.valueOf(costTable[i]) + "*";
                            if (i == selection) {
                                Game.drawText(priceLabel, g, Game.canvas.getWidth(), Game.canvas.getWidth() - 23, rowY, 0, false, false);
                                if (mainMenuFont == 2 && Game.fontMode > 2)
                                    Game.drawText(priceLabel, g, Game.canvas.getWidth(), Game.canvas.getWidth() - 23, rowY, 2, false, false);
                            } else
                                Game.drawText(priceLabel, g, Game.canvas.getWidth(), Game.canvas.getWidth() - 23, rowY, mainMenuFont, false, false);
                        }

                        if (rowValue != 0) {
                            // The value is drawn 30 pixels from the right edge in font 2 for
                            // greyed rows and font 0 otherwise.
                            NumberFont.drawNumber(rowValue, g, Game.canvas.getWidth() - 30, rowY + 1, mainMenuFont == 2 ? 2 : 0, true);
                        }
                    }
                }
                // keep the selected entry on screen
                if (i == selection) {
                    // Steps move the view by lineHeight near the edges and by three lines when the
                    // row is fully off screen. With lineHeight 15 and baseOffset 25, a row at y
                    // -40 raises offset by 45, capped at 40, and sets paused.
                    buttonsY = rowY;
                    if (rowY < 0) {
                        offset += Game.lineHeight * 3;
                        if (offset > baseOffset + 15) {
                            offset = baseOffset + 15;
                        }
                        paused = true;
                    } else if (rowY < 60) {
                        offset += Game.lineHeight;
                        if (offset > baseOffset + 15) {
                            offset = baseOffset + 15;
                        }
                    } else if (rowY > Game.canvas.getHeight()) {
                        offset -= Game.lineHeight * 3;
                        paused = true;
                    } else if (rowY > Game.canvas.getHeight() - 30) {
                        offset -= Game.lineHeight;
                    }
                }

                // section headers follow these entries
                if (i == 4) {
                    rowY += 37 - Game.lineHeight;
                    // The title bar is drawn only when the next row lies below the top and the
                    // bar's top is above the bottom of the screen.
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 4, Game.secondSectionTitle);
                } else if (i == 11) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 8, Game.thirdSectionTitle);
                } else if (i == 21) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 27, Game.fourthSectionTitle);
                } else if (i == 25) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 25, Game.fifthSectionTitle);
                } else if (i == 29) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 26, Game.sixthSectionTitle);
                } else if (i == 33) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 28, Game.seventhSectionTitle);
                } else if (i == 40) {
                    rowY += 37 - Game.lineHeight;
                    if (rowY > 0 && rowY - 22 < Game.canvas.getHeight())
                        drawTitleBar(g, rowY - 22, 16, 23, Game.eighthSectionTitle);
                } else
                    rowY += Game.lineHeight;
            }

            // scroll bar
            int bottom2 = rowY;
            int thumbLength = 0;
            // Thumb length is track / (listHeight / track), track being height - (baseOffset + 9).
            // With height 320 and baseOffset 25 the track is 286; a 900-pixel list gives 900 / 286
            // = 3, so the thumb is 95, capped at track - 20 and kept at least 10.
            if ( ( thumbLength = ( Game.canvas.getHeight() - ( baseOffset + 9 ) ) / ( ( bottom2 - anchorOffset ) / ( Game.canvas.getHeight() - ( baseOffset + 9 ) ) ) ) > Game.canvas.getHeight() - ( baseOffset + 9 ) - 20 )
                thumbLength = Game.canvas.getHeight() - ( baseOffset + 9 ) - 20;
            if ( thumbLength < 10 )
                thumbLength = 10;

            int thumbTop = 0;
            if ( thumbLength < Game.canvas.getHeight() ) {
                if ( bottom2 > Game.canvas.getHeight() ) {
                    // Thumb position scales the scroll distance into the free track. With
                    // anchorOffset -200 and bottom2 700: 200 * (286 - 95) / (900 - 320) = 65,
                    // drawn at 65 + 34 = 99; results below -9 are clamped to -9.
                    if ( ( thumbTop = -anchorOffset * ( Game.canvas.getHeight() - ( baseOffset + 9 ) - thumbLength ) / ( bottom2 - anchorOffset - Game.canvas.getHeight() ) ) < -9 )
                        thumbTop = -9;
                } else thumbTop = Game.canvas.getHeight() - ( baseOffset + 9 ) - thumbLength;

                // The bar appears only when the list is taller than the screen or already scrolled
                // up; a 4-pixel black strip on the right edge is cleared first, then the 2-pixel
                // thumb is drawn in the theme colour.
                if ( bottom2 > Game.canvas.getHeight() || anchorOffset < 0 ) {
                    g.setColor( 0x000000 );
                    g.fillRect( Game.canvas.getWidth() - 4, 0, 4, Game.canvas.getHeight() );
                    g.setColor( Game.themeRed, Game.themeGreen, Game.themeBlue );
                    g.fillRect( Game.canvas.getWidth() - 3, thumbTop + ( baseOffset + 9 ), 2, thumbLength );
                }
            }

            // header bar with both balances
            g.setColor(150, 66, 66);
            g.fillRect(0, 0, Game.canvas.getWidth() - 1, baseOffset - 5);
            g.setColor(130, 45, 45);
            g.drawRect(0, 0, Game.canvas.getWidth() - 1, baseOffset - 5);
            g.setColor(170, 90, 90);
            g.drawLine(1, 1, Game.canvas.getWidth(), 1);
            g.drawLine(1, 1, 1, baseOffset - 6);


            // Both balances are centred on one line at y 6.
            Game.drawText( Game.coinsLabel + ": " + String.valueOf(Game.credits) + "  " + Game.premiumCoinsLabel + ": " + String.valueOf(Game.researchPoints), g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, 6, 0, false, true );

            // contentBottom stays 0 for this state; its height is carried by rowY and the scroll
            // bar instead.
            this.contentBottom = 0;
			break;
        case 2:
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            // The confirm dialog's text starts 3 lines plus 10 pixels down, and that start is
            // passed to the scrollbar as well.
            bottom = Game.drawWrappedText( label, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( bottom, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, fullHeight );

            // Leaves room below the text for the two choices.
            this.contentBottom = bottom + (Game.lineHeight * 3) + 10;
            Game.drawCursor( g, Game.canvas.getWidth() / 2 - 63, scrollY - 3, false );
            arrowStartY = bottom + Game.lineHeight;
            if ( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 ) selection = 0;
            // Confirm sits one line below the text and cancel one more line plus 2 pixels;
            // buttonsY below repeats the same offsets.
            Game.drawText( Game.confirmText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + Game.lineHeight, selection == 0 ? 0 : 1, false, true );
            Game.drawText( Game.cancelText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom + ( Game.lineHeight << 1 ) + 2, selection == 1 ? 0 : 1, false, true );
            switch ( selection ) {
                case 0:
                    buttonsY = bottom + Game.lineHeight;
                    break;
                case 1:
                    buttonsY = bottom + ( Game.lineHeight << 1 ) + 2;
                    break;
                default:
                    buttonsY = Game.viewHeight + 5;
                    break;
            }
            break;
        case 3:
        case 5:
        case 6:
            bottom2 = 0;
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            // States 3, 5 and 6 share one layout and differ only in the body text and, for 6, the
            // first choice's label.
            switch ( menuState ) {
                case 3:
                    bottom2 = Game.drawWrappedText( Game.costLabelA, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
                case 5:
                    bottom2 = Game.drawWrappedText( Game.costLabelB, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
                case 6:
                    bottom2 = Game.drawWrappedText( Game.costLabelC, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
            }
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( bottom2, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, fullHeight );
			// The extra 10 pixels match the gap that pushes all three choices 10 pixels lower than
			// arrowStartY.
			this.contentBottom = bottom2 + (Game.lineHeight << 2) + 10;
			Game.drawCursor( g, Game.canvas.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = bottom2 + Game.lineHeight;
            // arrowStartY is measured without the 10-pixel gap, so the first choice is selected
            // slightly before it is fully above the bottom margin.
            if( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 ) selection = 0;
            if (menuState == 6) {
                Game.drawText(Game.altPrimaryChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom2 + Game.lineHeight + 10, selection == 0 ? 0 : 1, false, true);
            } else {
                Game.drawText(Game.primaryChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom2 + Game.lineHeight + 10, selection == 0 ? 0 : 1, false, true);
            }

            Game.drawText( Game.secondaryChoiceText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom2 + ( Game.lineHeight << 1 ) + 10, selection == 1 ? 0 : 1, false, true );
            Game.drawText( Game.backText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, bottom2 + Game.lineHeight * 3 + 10, selection == 2 ? 0 : 1, false, true );
            switch ( selection ) {
                case 0:
                    buttonsY = bottom2 + Game.lineHeight + 10;
                    break;
                case 1:
                    buttonsY = bottom2 + ( Game.lineHeight << 1 ) + 10;
                    break;
                case 2:
                    buttonsY = bottom2 + Game.lineHeight * 3 + 10;
                    break;
                default:
                    buttonsY = Game.viewHeight + 5;
                    break;
            }
            break;
        case 4:
            // States 4 and 7 show only a back choice, so selection 0 is the only position with a place
            // on screen.
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            textBottom = Game.drawWrappedText( Game.noticeText, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( textBottom, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, fullHeight );
			this.contentBottom = textBottom + Game.lineHeight * 3 + 10;
			Game.drawCursor( g, Game.canvas.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = textBottom + Game.lineHeight;
            if( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 ) selection = 0;
            Game.drawText( Game.backText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, textBottom + Game.lineHeight + 10, selection == 0 ? 0 : 1, false, true );
            switch ( selection ) {
                case 0:
                    buttonsY = textBottom + Game.lineHeight + 10;
                    break;
                default:
                    buttonsY = Game.viewHeight + 5;
                    break;
            }
            break;
        case 7:
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            textBottom = Game.drawWrappedText( description, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( textBottom, g, Game.canvas.getWidth(), Game.canvas.getHeight(), Game.lineHeight * 3 + 10, anchorOffset, fullHeight );
			this.contentBottom = textBottom + Game.lineHeight * 3 + 10;
			Game.drawCursor( g, Game.canvas.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = textBottom + Game.lineHeight;
            if( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 ) selection = 0;
            Game.drawText( Game.backText, g, Game.canvas.getWidth(), Game.canvas.getWidth() / 2, textBottom + Game.lineHeight + 10, selection == 0 ? 0 : 1, false, true );
            switch ( selection ) {
                case 0:
                    buttonsY = textBottom + Game.lineHeight + 10;
                    break;
                default:
                    buttonsY = Game.viewHeight + 5;
                    break;
            }
            break;
        case 8:
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), true, false, false );
            // The text start is moved down by one line per list item plus one, making room for the
            // list and the back entry.
            textBottom = Game.drawWrappedText( Game.listHeaderText, g, Game.canvas.getWidth(), Game.canvas.getHeight(), ( Game.listItemCount + 1 ) * Game.lineHeight + 10, anchorOffset, 7, fullHeight, true, false, false );
			// The content height counts the items, the back entry and one extra line below the
			// text.
			contentBottom = textBottom + Game.lineHeight * ( 2 + Game.listItemCount ) + 10;
            Game.drawCursor( g, 0, scrollY - 3, true );
            arrowStartY = textBottom + Game.lineHeight;
            if( selection == -1 && arrowStartY < Game.canvas.getHeight() - 5 ) selection = 0;
            // Items whose y plus 10 does not exceed fullHeight are skipped; the back entry below
            // is always drawn.
            for ( int i = 0; i < Game.listItemCount; i++ ) {
                if ( textBottom + Game.lineHeight * ( i + 1 ) + 10 > fullHeight )
                    Game.drawText( (String) Game.slotNames.elementAt( i ), g, Game.canvas.getWidth(), 5, textBottom + Game.lineHeight * ( i + 1 ), selection == i ? 0 : 1, false, false );
            }
            // The back entry's index is listItemCount, so selection values 0 to listItemCount cover
            // every row.
            Game.drawText( Game.backText, g, Game.canvas.getWidth(), 5, textBottom + Game.lineHeight * ( Game.listItemCount + 1 ), selection == Game.listItemCount ? 0 : 1, false, false );
            Game.drawFrame( g, 7 * Game.lineHeight + 3, Game.canvas.getWidth(), Game.canvas.getHeight(), false, false, true );
            Game.drawTextScrollbar( textBottom, g, Game.canvas.getWidth(), Game.canvas.getHeight(), ( Game.listItemCount + 1 ) * Game.lineHeight + 10, anchorOffset, fullHeight );
            // A selection past the back entry parks buttonsY below the view.
            if ( selection <= Game.listItemCount ) buttonsY = textBottom + Game.lineHeight * ( selection + 1 );
            else buttonsY = Game.viewHeight + 5;
            // Scrolling moves by three font lines (36 with fontHeight 12): down the list when the
            // selection is within 20 pixels of the bottom and past the second row, back up when it
            // is above fullHeight + 20, with offset capped at fullHeight.
            if ( buttonsY > Game.canvas.getHeight() - 20 && selection > 1 ) offset -= Game.fontHeight * 3;
            else if ( buttonsY < fullHeight + 20 ) {
                offset += Game.fontHeight * 3;
                if ( offset > fullHeight ) {
                    offset = fullHeight;
                }
            }
            break;
		}
	}

/*
 * Turns up and down key presses into cursor moves or vertical panning for a menu, and commits a
 * position change when a state is entered. scrollByKey and moveSelection share the selection
 * cursor; scrollByKey also pans offset whenever contentBottom exceeds the canvas height. enterState
 * shifts Game's credits and researchPoints by the exchange amounts, copies them to the player,
 * switches the view and resets the cursor for state 4.
 */

    /**
     * Converts a raw key code into a navigation step: moves the cursor or pans the content when
     * it is taller than the canvas.
     */
    private void scrollByKey(int keyCode, int limit) {
        // While input is locked the key is dropped, so neither cursor nor offset changes.
        if (Game.isInputLocked()) {
            return;
        }
        int gameAction = Game.canvas.getGameAction(keyCode);
        
        
        
        // In state 8 the cursor wraps from 0 to limit; otherwise it moves up only while the
        // content fits and selection is above 0, and every other case pans instead.
        if ((gameAction == Canvas.UP) || keyCode == Game.keyUp || keyCode == Game.keyUpAlt || keyCode == Game.keyUpExtra) {
            if (menuState == 8) {
                this.selection--;
                if (this.selection < 0) {
                    this.selection = limit;
                }
            } else if (this.contentBottom <= Game.canvas.getHeight() && this.selection > 0) {
                this.selection--;
            } else {
                // Panning moves by twice Game.spacing, so with spacing 8 the offset grows by 16,
                // capped at fullHeight; at selection 0 this pan happens even when the content fits.
                this.offset += (Game.spacing << 1);
                if (this.offset > fullHeight) {
                    this.offset = fullHeight;
                }
            }
        }
        
        else if ((gameAction == Canvas.DOWN) || keyCode == Game.keyDown || keyCode == Game.keyDownAlt || keyCode == Game.keyDownExtra) {
            // In state 8 the cursor wraps from limit back to 0.
            if (menuState == 8) {
                this.selection++;
                if (this.selection > limit) {
                    this.selection =  0;
                }
                return;
            } else {
                // Taller content makes down pan and leaves the cursor alone; only content that
                // fits lets the cursor advance, stopping at limit.
                if (this.contentBottom > Game.canvas.getHeight()) {
                    this.offset -= (Game.spacing << 1);
                    return;
                }
                if (this.selection < limit) {
                    this.selection++;
                }
            }
        }
        
    }
    
    /**
     * Skips over disabled menu entries (empty text) and wraps around at the edges. Index 3 is
     * never selected.
     */
    private void moveSelection(int keyCode, boolean wrap) {
        // wrap decides whether stepping past either end jumps to the other end or stays there.
        int gameAction = Game.canvas.getGameAction(keyCode);
        if ((gameAction == Canvas.UP) || keyCode == Game.keyUp || keyCode == Game.keyUpAlt || keyCode == Game.keyUpExtra) {
            selection--;
            if (selection < 0) {
                selection = wrap ? (activeLabels.length - 1) : 0;
            }
            
            // Empty labels are skipped and this loop wraps whatever wrap says; with labels
            // {"A","","C"} and selection 2, up lands on empty 1 and continues to 0.
            while (activeLabels[selection].equals("")) {
                selection--;
                if (selection < 0) selection = activeLabels.length - 1;
            }
            
            // An up move ending on 3 becomes 2, a down move becomes 5, without checking those
            // labels.
            if (selection == 3) selection = 2;
        }
        
        else if ((gameAction == Canvas.DOWN) || keyCode == Game.keyDown || keyCode == Game.keyDownAlt || keyCode == Game.keyDownExtra) {
            selection++;
            if (selection > activeLabels.length - 1) {
                selection = wrap ? 0 : activeLabels.length - 1;
            }
            while (activeLabels[selection].equals("")) {
                selection++;
                if (selection > activeLabels.length - 1) selection = 0;
            }
            
            if (selection == 3) selection = 5;
        }
    }
    

    /**
     * Credits the paid exchange 1, 2 or 3 to the coins and stars, copies them to the player and
     * shows the notice, state 4.
     */
    public final void enterState(int state) {
        if (Game.isTransitionLocked()) {
            return;
        }
        Game.popupVisible = false;
        // Exchange 1 pays coins only, exchange 3 stars only, and exchange 2 both.
        switch (state) {
            case 1:
                Game.credits += exchangeCoins;
                break;
            case 3:
                Game.researchPoints += exchangeStars;
                break;
            default:
                Game.credits += mixedExchangeCoins;
                Game.researchPoints += mixedExchangeStars;
                break;
        }
        Game.world.player.credits = Game.credits;
        Game.world.player.researchPoints = Game.researchPoints;
        Game.world.player.layer = Game.targetLayer;
        Game.setState(6);
        this.anchorOffset = fullHeight;
        this.menuState = 4;
        // selection -1 sits before index 0, so a following down key in moveSelection lands on 0 unless
        // that label is empty.
        this.selection = -1;
        Game.canvas.repaint();
    }


    protected final void keyPressed(int keyCode) {
        int gameAction = Game.canvas.getGameAction(keyCode);
        if (Game.helpPending) {
            enterState(Game.helpItem);
        }
        switch (this.menuState) {
            case 0:
                for (int i1 = 0; i1 < Game.baseStock.length; i1++) {
                    Game.baseStock[i1] = Game.world.player.stock[i1];
                }
                scrollByKey(keyCode, 2);
                break;
            case 1:
                if (!this.paused) {
                    moveSelection(keyCode, true);
                }
                break;
            case 2:
                for (int i1 = 0; i1 < Game.baseStock.length; i1++) {
                    Game.baseStock[i1] = Game.world.player.stock[i1];
                }
                scrollByKey(keyCode, 1);
                break;
            case 3:
            case 5:
            case 6:
                scrollByKey(keyCode, 2);
                break;
            case 7:
                scrollByKey(keyCode, 0);
                break;
            case 8:
                scrollByKey(keyCode, Game.listItemCount);
                break;
            default:
                scrollByKey(keyCode, 1);
                break;
        }
        if (keyCode == Game.keyUp || keyCode == Game.keyUpAlt || keyCode == Game.keyUpExtra || gameAction == Canvas.UP) {
            this.upHeld = true;
            this.frameTicks = 0;
        } else if (keyCode == Game.keyDown || keyCode == Game.keyDownAlt || keyCode == Game.keyDownExtra || gameAction == Canvas.DOWN) {
            this.downHeld = true;
            this.frameTicks = 0;
        }
        if (gameAction == Canvas.FIRE || keyCode == Game.keyFire || keyCode == Game.keyFireAlt || keyCode == Game.keyFireExtra
                || ((keyCode == Game.keyBack || keyCode == Game.keyBackAlt || keyCode == Game.keyBackExtra) && this.menuState == 1)) {
            switch (this.menuState) {
                case 0:
                    switch (this.selection) {
                        case 0:
                            startPos = this.anchorOffset;
                            this.worker = null;
                            Game.canvas.showMenu(false, true, false);
                            break;
                        case 1:
                            this.menuState = 1;
                            this.selection = 0;
                            this.anchorOffset = baseOffset + 15;
                            this.offset = baseOffset + 15;
                            new DelayedAction(5, 0L, "briefing.mid");
                            Game.canvas.repaint();
                            return;
                        case 2:
                            Session.optionsOpen = true;
                            Game.canvas.showMenu(false, false, true);
                            Game.saveRecord("options", 4, Game.settingsValue);
                            Game.saveRecordData("options", 14, Game.settingsData);
                            Game.canvas.returnScreen = Game.canvas.optionsScreen;
                            Game.canvas.optionCount = 10;
                            Game.canvas.optionIndex = 0;
                            Game.canvas.optionsOffset = -176;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    if (this.selection != this.itemNamesB.length - 1 && keyCode != Game.keyBack && keyCode != Game.keyBackAlt
                            && keyCode != Game.keyBackExtra) {
                        if (this.selection == 0) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 3;
                            } else {
                                this.menuState = 3;
                            }
                            this.selection = -1;
                            this.anchorOffset = this.fullHeight;
                            this.offset = this.fullHeight;
                        } else if (this.selection == 1) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 5;
                            } else {
                                this.menuState = 5;
                            }
                            this.selection = -1;
                            this.anchorOffset = this.fullHeight;
                            this.offset = this.fullHeight;
                        } else if (this.selection == 2) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 6;
                            } else {
                                this.menuState = 6;
                            }
                            this.selection = -1;
                            this.anchorOffset = this.fullHeight;
                            this.offset = this.fullHeight;
                        }
                        if (this.selection == 3) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 6;
                            } else {
                                this.menuState = 6;
                            }
                            this.selection = -1;
                            this.anchorOffset = this.fullHeight;
                            this.offset = this.fullHeight;
                        }
                        break;
                    }
                    if (!this.briefing) {
                        Game.world.player.lives = Game.lives;
                        Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                                + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0);
                        Game.world.player.health = Game.health;
                        Game.world.player.researchPoints = Game.researchPoints;
                        Game.world.player.kills = Game.kills;
                        Game.world.player.mission = Game.mission;
                        Game.world.player.credits = Game.credits;
                        Game.world.player.stock = Game.stock;
                        Game.world.player.upgrades = Game.upgrades;
                        Game.world.player.armor = Game.armor;
                        Game.world.player.extraHealthBonus = Game.extraHealthBonus;
                        Game.world.player.healthBonus = Game.healthBonus;
                        Game.world.player.energy = Game.energy;
                        Game.world.player.maxEnergy = Game.maxEnergy;
                        Game.world.player.shotsFired = Game.shotsFired;
                        Game.world.player.shotsHit = Game.shotsHit;
                        Game.world.player.bonusScore = Game.bonusScore;
                        Game.world.player.timePlayed = Game.timePlayed;
                        Game.world.player.rescued = Game.rescued;
                        Game.world.player.destroyed = Game.destroyed;
                        Game.setState(6);
                        this.buttonsY = Game.textTop + 5;
                        this.scrollY = Game.textTop + 5;
                        this.menuState = 2;
                        this.selection = -1;
                        this.anchorOffset = this.fullHeight;
                        this.offset = this.fullHeight;
                        new DelayedAction(2, 0L, "briefing.mid");
                        Game.canvas.repaint();
                        return;
                    }
                    this.worker = null;
                    Game.gameState = 2;
                    Game.prepareGame();
                    Game.world.load(true);
                    Game.world.player.lives = Game.lives;
                    Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                            + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0);
                    Game.world.player.health = Game.health;
                    Game.world.player.researchPoints = Game.researchPoints;
                    Game.world.player.kills = Game.kills;
                    Game.world.player.mission = Game.mission;
                    Game.world.player.credits = Game.credits;
                    Game.world.player.stock = Game.stock;
                    Game.world.player.upgrades = Game.upgrades;
                    Game.world.player.armor = Game.armor;
                    Game.world.player.extraHealthBonus = Game.extraHealthBonus;
                    Game.world.player.healthBonus = Game.healthBonus;
                    if (Game.world.player.energy > Game.world.player.maxEnergy) {
                        Game.world.player.energy = Game.world.player.maxEnergy;
                    }
                    Game.world.player.maxEnergy = Game.maxEnergy;
                    Game.world.player.shotsFired = Game.shotsFired;
                    Game.world.player.shotsHit = Game.shotsHit;
                    Game.world.player.bonusScore = Game.bonusScore;
                    Game.world.player.timePlayed = Game.timePlayed;
                    Game.world.player.rescued = Game.rescued;
                    Game.world.player.destroyed = Game.destroyed;
                    Game.world.resume();
                    return;
                case 2:
                    switch (this.selection) {
                        case 0:
                            if (launchCount >= 5) {
                                int storedKey = Game.readRecord("temp", 2, 0);
                                boolean licensed = false;
                                // Device-bound unlock code check
                                if (storedKey != 0 && Game.deviceType == 3) {
                                    String code = new CodeParser().getCode();
                                    if (code != null) {
                                        String digits = "";
                                        for (int i3 = 0; i3 < code.length(); i3++) {
                                            switch (code.charAt(i3)) {
                                                case '0':
                                                case '1':
                                                case '2':
                                                case '3':
                                                case '4':
                                                case '5':
                                                case '6':
                                                case '7':
                                                case '8':
                                                case '9':
                                                    digits = new StringBuffer().append(digits).append(code.charAt(i3)).toString();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        String lastDigits = digits.substring(digits.length() - 7);
                                        String shifted = String.valueOf(Integer.parseInt(lastDigits) + 80000000);
                                        int parseInt = Integer.parseInt(new StringBuffer().append(shifted.substring(0, 3)).append("6").append(shifted.substring(3, 8)).toString(), 10);
                                        if (Game.deviceCode != parseInt) {
                                            Game.saveRecord("temp", 1, parseInt);
                                            Game.deviceCode = parseInt;
                                        }
                                    } else {
                                        Game.deviceCode = Game.readRecord("temp", 1, 0);
                                    }
                                    if (Game.deviceCode > 0) {
                                        String deviceText = String.valueOf(Game.deviceCode);
                                        long codeValue = Integer.parseInt(new StringBuffer().append(deviceText.substring(1, 3)).append(deviceText.substring(4)).toString(), 10);
                                        String padded = String.valueOf(codeValue);
                                        if (padded.length() < 7) {
                                            for (int i3 = 0; i3 <= 7 - padded.length(); i3++) {
                                                padded = new StringBuffer().append("0").append(padded).toString();
                                            }
                                        }
                                        long digitHash = (Integer.parseInt(padded.substring(0, 1)) + Integer.parseInt(padded.substring(1, 2)) + Integer.parseInt(padded.substring(2, 3)) + Integer.parseInt(padded.substring(3, 4)) + Integer.parseInt(padded.substring(4, 5)) + Integer.parseInt(padded.substring(5, 6)) + Integer.parseInt(padded.substring(6, 7))) * 829L + 673L & 0xffL;
                                        long mixed = (((codeValue ^ 0x42785bL) ^ digitHash) ^ (digitHash << 8)) ^ (digitHash << 16);
                                        long expected = ((mixed << 3) << 3) + 7162L;
                                        if (String.valueOf(expected).substring(0, 8).substring(1, 4).compareTo(String.valueOf(storedKey).substring(1, 4)) == 0) {
                                            licensed = true;
                                        }
                                    }
                                }
                                boolean tampered = false;
                                // Checks the MIDlet-1 entry of the application descriptor
                                try {
                                    int[] propertyChars = {77, 73, 68, 108, 101, 116, 45, 49};
                                    String propertyName = "";
                                    for (int i3 = 0; i3 < propertyChars.length; i3++) {
                                        propertyName = new StringBuffer().append(propertyName).append((char) propertyChars[i3]).toString();
                                    }
                                    String appProperty = Game.midlet.getAppProperty(propertyName);
                                    if (appProperty != null) {
                                        int charSum = 0;
                                        for (int i4 = 0; i4 < appProperty.length(); i4++) {
                                            charSum += appProperty.charAt(i4);
                                        }
                                        tampered = (charSum == 3280 || charSum == 3231) ? false : true;
                                        if (!tampered) {
                                            propertyChars[7]++;
                                            String nextName = "";
                                            for (int i4 = 0; i4 < propertyChars.length; i4++) {
                                                nextName = new StringBuffer().append(nextName).append((char) propertyChars[i4]).toString();
                                            }
                                            if (Game.midlet.getAppProperty(nextName) != null) {
                                                tampered = true;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                if (tampered) {
                                    Session.tampered = true;
                                    Session.eventTimer = Game.rollDice(5, 25) * 25;
                                }
                                if (!licensed) {
                                    this.worker = null;
                                    Game.canvas.showMenu(false, true, false);
                                    if (Game.currentSlot != -1) {
                                        Game.selectSlot(this.selection);
                                        Session.reset();
                                        Game.canvas.mode = 9;
                                        Game.canvas.selectedItem = -1;
                                        Game.canvas.currentScreen = Game.canvas.gameScreen;
                                        Game.canvas.listScroll = Game.canvas.listScrollStart;
                                        Game.canvas.listScrollTarget = Game.canvas.listScrollStart;
                                        return;
                                    }
                                    Game.canvas.mode = 16;
                                    Game.canvas.resetMenu();
                                    Game.canvas.currentScreen = Game.canvas.returnScreen;
                                    return;
                                }
                            }
                            this.worker = null;
                            Game.world.start(false, true, false, true, launchCount++);
                            Game.world.player.lives = Game.lives;
                            Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                                    + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0);
                            Game.world.player.health = Game.world.player.maxHealth;
                            Game.world.player.researchPoints = Game.researchPoints;
                            Game.world.player.kills = Game.kills;
                            Game.world.player.mission = Game.mission;
                            Game.world.player.credits = Game.credits;
                            Game.world.player.stock = Game.stock;
                            Game.world.player.upgrades = Game.upgrades;
                            Game.world.player.armor = Game.armor;
                            Game.world.player.extraHealthBonus = Game.extraHealthBonus;
                            Game.world.player.healthBonus = Game.healthBonus;
                            Game.world.player.energy = 0;
                            Game.world.player.maxEnergy = Game.maxEnergy;
                            Game.world.player.shotsFired = Game.shotsFired;
                            Game.world.player.shotsHit = Game.shotsHit;
                            Game.world.player.bonusScore = Game.bonusScore;
                            Game.world.player.timePlayed = Game.timePlayed;
                            Game.world.player.rescued = Game.rescued;
                            Game.world.player.destroyed = Game.destroyed;
                            Game.savedHealth = Game.world.player.health;
                            Game.savedLives = Game.world.player.lives;
                            Game.savedResearchPoints = Game.world.player.researchPoints;
                            Game.savedKills = Game.world.player.kills;
                            Game.savedMission = Game.world.player.mission;
                            Game.savedCredits = Game.world.player.credits;
                            for (int i1 = 0; i1 < Game.world.player.stock.length; i1++) {
                                Game.savedStock[i1] = Game.world.player.stock[i1];
                            }
                            for (int i1 = 0; i1 < Game.world.player.upgrades.length; i1++) {
                                Game.savedUpgrades[i1] = Game.world.player.upgrades[i1];
                            }
                            Game.savedArmor = Game.world.player.armor;
                            Game.savedExtraHealthBonus = Game.world.player.extraHealthBonus;
                            Game.savedHealthBonus = Game.world.player.healthBonus;
                            Game.savedEnergy = Game.world.player.energy;
                            Game.savedMaxEnergy = Game.world.player.maxEnergy;
                            Game.savedShotsFired = Game.world.player.shotsFired;
                            Game.savedShotsHit = Game.world.player.shotsHit;
                            Game.savedBonusScore = Game.world.player.bonusScore;
                            Game.savedTimePlayed = Game.world.player.timePlayed;
                            Game.savedRescued = Game.world.player.rescued;
                            Game.savedDestroyed = Game.world.player.destroyed;
                            Game.world.player.initialize();
                            Session.spawnTimer = Game.rollDice(5, 25) * 25;
                            Session.eventTimer = Game.rollDice(5, 25) * 25;
                            return;
                        case 1:
                            this.menuState = 1;
                            if (MenuConfig.isReduced()) {
                                this.selection = 5;
                            } else {
                                this.selection = 0;
                            }
                            new DelayedAction(2, 0L, "briefing.mid");
                            this.anchorOffset = baseOffset + 15;
                            this.offset = baseOffset + 15;
                            Game.canvas.repaint();
                            return;
                        default:
                            break;
                    }
                    break;
                case 3:
                case 5:
                case 6:
                    switch (this.selection) {
                        case 0:
                            if (Game.slotChecksums[Game.currentSlot] == Game.slotValues[Game.currentSlot] + 255 << 3) {
                                switch (this.menuState) {
                                    case 3:
                                        new DelayedAction(10, 0L, Game.menuMusic);
                                        return;
                                    case 5:
                                        new DelayedAction(11, 0L, Game.menuMusic);
                                        return;
                                    case 6:
                                        new DelayedAction(12, 0L, Game.menuMusic);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return;
                        case 1:
                            Game.selectSlot(Game.currentSlot);
                            Game.canvas.resetMenu();
                            this.returnState = this.menuState;
                            this.menuState = 8;
                            this.selection = Game.currentSlot;
                            this.anchorOffset = this.fullHeight;
                            this.offset = this.fullHeight;
                            Game.canvas.repaint();
                            return;
                        case 2:
                            switch (this.menuState) {
                                case 3:
                                    this.selection = 0;
                                    break;
                                case 5:
                                    this.selection = 1;
                                    break;
                                case 6:
                                    this.selection = 2;
                                    break;
                                default:
                                    break;
                            }
                            this.menuState = 1;
                            new DelayedAction(2, 0L, "briefing.mid");
                            this.anchorOffset = baseOffset + 15;
                            this.offset = baseOffset + 15;
                            Game.canvas.repaint();
                            return;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (this.selection) {
                        case 0:
                            this.menuState = 1;
                            this.selection = Game.helpItem - 1;
                            new DelayedAction(2, 0L, "briefing.mid");
                            this.anchorOffset = baseOffset + 15;
                            this.offset = baseOffset + 15;
                            Game.canvas.repaint();
                            return;
                        default:
                            break;
                    }
                    break;
                case 7:
                    switch (this.selection) {
                        case 0:
                            this.menuState = 1;
                            this.selection = this.savedSelection;
                            this.anchorOffset = this.savedScroll;
                            this.offset = this.savedScroll;
                            Game.canvas.repaint();
                            return;
                        default:
                            break;
                    }
                    break;
                case 8:
                    if (this.selection < Game.listItemCount) {
                        Game.selectSlot(this.selection);
                        refreshLabels();
                        countValidSlots();
                        if (Game.slotChecksums[Game.currentSlot] != Game.slotValues[Game.currentSlot] + 255 << 3) {
                            return;
                        }
                        this.menuState = this.returnState;
                        this.selection = -1;
                        this.anchorOffset = this.fullHeight;
                        this.offset = this.fullHeight;
                        Game.canvas.repaint();
                        return;
                    }
                    if (Game.currentSlot == -1) {
                        this.menuState = 1;
                        this.selection = this.savedSelection;
                        this.anchorOffset = this.savedScroll;
                        this.offset = this.savedScroll;
                    } else {
                        this.menuState = this.returnState;
                        this.selection = -1;
                        this.anchorOffset = this.fullHeight;
                        this.offset = this.fullHeight;
                    }
                    Game.canvas.repaint();
                    return;
                default:
                    break;
            }
        }
        if (this.menuState == 1 && (keyCode == Game.keyInfo || keyCode == Game.keyInfoAlt)) {
            switch (this.selection) {
                case 0:
                    if (Game.currentSlot == -1) {
                        this.returnState = 3;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 3;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 1:
                    if (Game.currentSlot == -1) {
                        this.returnState = 5;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 5;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 2:
                    if (Game.currentSlot == -1) {
                        this.returnState = 6;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 6;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 3:
                    if (Game.currentSlot == -1) {
                        this.returnState = 6;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 6;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                default:
                    if (this.selection < this.itemNamesB.length - 1) {
                        this.menuState = 7;
                        this.savedSelection = this.selection;
                        String priceText = "~#r" + Game.costLabel + " " + this.costTable[this.savedSelection] + " <";
                        if (this.costTable[this.savedSelection] != 77777) {
                            if (this.savedSelection == 30 || this.savedSelection == 12 || this.savedSelection == 26 || this.savedSelection == 27 || this.savedSelection == 28 || this.savedSelection == 31 || this.savedSelection == 32) {
                                if (this.bonusLevels[this.savedSelection] > 0) {
                                    priceText += "~^u " + Game.upgradedLabel + " " + (this.costTable[this.savedSelection] * 100) / (100 - (this.bonusLevels[this.savedSelection] * 10)) + " <";
                                }
                            } else if (this.bonusLevels[this.savedSelection] > 0) {
                                priceText += "~^u " + Game.upgradedLabel + " " + (this.costTable[this.savedSelection] + this.bonusLevels[this.savedSelection]) + " <";
                            }
                        } else {
                            priceText = "";
                        }
                        this.description = Game.replaceToken("[X]", this.guideTexts[this.savedSelection], priceText);
                        int baseRoll = Dice.rollBase();
                        int bonusRoll = Dice.rollBonus();
                        int baseSpread = (Dice.roll(baseRoll) << 1) + 1;
                        int spread7 = (Dice.roll(7) << 1) + 1;
                        int spread10 = (Dice.roll(10) << 1) + 1;
                        int spread19 = (Dice.roll(19) << 1) + 1;
                        int criticalRoll = Dice.rollCritical();
                        int damageRoll = Dice.rollDamage();
                        int extraSpread = (Dice.rollSpread() << 1) + 1;
                        int healthCap = Game.upgrades[5] >= 3 ? 5 : 4;
                        int shieldCap = Game.upgrades[5] >= 3 ? 5 : 4;
                        int droneLimit = Game.world.player.upgrades[6] >= 4 ? Unit.upgradedLimit : Unit.standardLimit;
                        int cooldown = Game.upgrades[5] >= 3 ? 5 : 8;
                        int delay = Game.upgrades[5] >= 3 ? 3 : 6;
                        int recharge = Game.upgrades[5] >= 3 ? 3 : 5;
                        this.description = Game.replaceNumber("[X01]", this.description, 5);
                        this.description = Game.replaceNumber("[X02]", this.description, 9);
                        this.description = Game.replaceNumber("[X051]", this.description, 9);
                        this.description = Game.replaceNumber("[X052]", this.description, 11);
                        this.description = Game.replaceNumber("[X053]", this.description, 14);
                        this.description = Game.replaceNumber("[X054]", this.description, 17);
                        this.description = Game.replaceNumber("[X06]", this.description, baseRoll);
                        this.description = Game.replaceNumber("[X07]", this.description, bonusRoll);
                        this.description = Game.replaceNumber("[X08]", this.description, baseSpread);
                        this.description = Game.replaceNumber("[X09]", this.description, 9);
                        this.description = Game.replaceNumber("[X10]", this.description, 3);
                        this.description = Game.replaceNumber("[X11]", this.description, 32);
                        this.description = Game.replaceNumber("[X12]", this.description, 5);
                        this.description = Game.replaceNumber("[X13]", this.description, 7);
                        this.description = Game.replaceNumber("[X14]", this.description, spread7);
                        this.description = Game.replaceNumber("[X15]", this.description, 10);
                        this.description = Game.replaceNumber("[X16]", this.description, spread10);
                        this.description = Game.replaceNumber("[X17]", this.description, 19);
                        this.description = Game.replaceNumber("[X18]", this.description, spread19);
                        this.description = Game.replaceNumber("[X19]", this.description, criticalRoll);
                        this.description = Game.replaceNumber("[X20]", this.description, extraSpread);
                        this.description = Game.replaceNumber("[X21]", this.description, damageRoll);
                        this.description = Game.replaceNumber("[X211]", this.description, 5);
                        this.description = Game.replaceNumber("[X212]", this.description, 7);
                        this.description = Game.replaceNumber("[X213]", this.description, 11);
                        this.description = Game.replaceNumber("[X214]", this.description, 18);
                        this.description = Game.replaceNumber("[X215]", this.description, 21);
                        this.description = Game.replaceNumber("[X22]", this.description, 8);
                        this.description = Game.replaceNumber("[X23]", this.description, 15);
                        this.description = Game.replaceNumber("[X24]", this.description, 25);
                        this.description = Game.replaceNumber("[X25]", this.description, healthCap);
                        this.description = Game.replaceNumber("[X26]", this.description, shieldCap);
                        this.description = Game.replaceNumber("[X27]", this.description, droneLimit);
                        this.description = Game.replaceNumber("[X271]", this.description, 5);
                        this.description = Game.replaceNumber("[X272]", this.description, Unit.upgradedLimit);
                        this.description = Game.replaceNumber("[X273]", this.description, 4);
                        this.description = Game.replaceNumber("[X274]", this.description, Unit.standardLimit);
                        this.description = Game.replaceNumber("[X28]", this.description, cooldown);
                        this.description = Game.replaceNumber("[X29]", this.description, delay);
                        this.description = Game.replaceNumber("[X30]", this.description, recharge);
                        this.description = Game.replaceNumber("[X31]", this.description, 4);
                        this.description = Game.replaceNumber("[X32]", this.description, Unit.healthBoost);
                        this.description = Game.replaceNumber("[X33]", this.description, 45);
                        this.description = Game.replaceNumber("[X34]", this.description, 20);
                        this.description = Game.replaceNumber("[X35]", this.description, 30);
                        this.description = Game.replaceToken("[X36]", this.description, this.levelList);
                        this.description = Game.replaceNumber("[X37]", this.description, 3);
                        this.description = Game.replaceNumber("[X51]", this.description, 15);
                        this.description = Game.replaceNumber("[X52]", this.description, 5);
                        this.selection = 0;
                        this.savedScroll = this.offset;
                        this.anchorOffset = this.fullHeight;
                        this.offset = this.fullHeight;
                        this.scrollY = Game.textTop + 5;
                        this.buttonsY = Game.textTop + 5;
                    }
                    break;
            }
        }
        if ((keyCode == Game.keyBuy || keyCode == Game.keyBuyAlt || keyCode == Game.keyRight || keyCode == Game.keyRightAlt || keyCode == Game.keyBuyExtra) && this.menuState == 1) {
            switch (this.selection) {
                case 0:
                    if (Game.currentSlot == -1) {
                        this.returnState = 3;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 3;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 1:
                    if (Game.currentSlot == -1) {
                        this.returnState = 5;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 5;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 2:
                    if (Game.currentSlot == -1) {
                        this.returnState = 6;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 6;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 3:
                    if (Game.currentSlot == -1) {
                        this.returnState = 6;
                        this.savedSelection = this.selection;
                        this.menuState = 8;
                    } else {
                        this.menuState = 6;
                    }
                    this.selection = -1;
                    this.anchorOffset = this.fullHeight;
                    this.offset = this.fullHeight;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (Game.upgrades[1] >= this.selection - 5 && Game.credits >= this.costTable[this.selection]) {
                        char previousCount = Game.stock[this.selection - 4];
                        Game.stock[this.selection - 4] += 10;
                        int maxCount = 99;
                        if (this.selection != 7 && this.selection != 8) {
                            if (this.selection == 9 || this.selection == 10) {
                                maxCount = Game.upgrades[0] >= 1 ? 99 : 10;
                            }
                        } else {
                            maxCount = Game.upgrades[0] >= 1 ? 99 : 40;
                        }
                        if (Game.stock[this.selection - 4] > maxCount) {
                            Game.stock[this.selection - 4] = (char) maxCount;
                        }
                        int added = Game.stock[this.selection - 4] - previousCount;
                        if (Game.stock[this.selection - 4] < previousCount) {
                            Game.stock[this.selection - 4] = previousCount;
                            break;
                        }
                        Game.credits -= this.costTable[this.selection] * added / 10;
                    }
                    break;
                case 12:
                    if (Game.upgrades[2] >= 1 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 5]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 13:
                case 14:
                    if (Game.upgrades[3] >= this.selection - 12 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 5]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 15:
                case 16:
                    if (Game.upgrades[7] >= this.selection - 14 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 5]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 17:
                case 18:
                case 19:
                    if (Game.upgrades[4] >= this.selection - 16 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 5]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 20:
                    if (Game.upgrades[8] >= 1 && Game.stock[20] >= 1 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 5]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    if (Game.upgrades[9] >= this.selection - 21 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[this.selection - 1]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 26:
                    if (Game.upgrades[5] >= 1 && Game.credits >= this.costTable[this.selection] && Game.healthBonus < (Game.upgrades[5] >= 3 ? 5 : 4)) {
                        Game.healthBonus++;
                        Game.health++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 27:
                    if (Game.upgrades[5] >= 2 && Game.credits >= this.costTable[this.selection] && Game.extraHealthBonus < (Game.upgrades[5] >= 3 ? 5 : 4)) {
                        Game.extraHealthBonus++;
                        Game.health++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 28:
                    if (Game.upgrades[6] >= 1 && Game.credits >= this.costTable[this.selection]) {
                        Game.stock[19]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 30:
                    if (Game.credits >= this.costTable[this.selection]) {
                        Game.stock[16]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 31:
                    if (Game.credits >= this.costTable[this.selection]) {
                        Game.health = 5 + Game.extraHealthBonus + Game.healthBonus + (Game.upgrades[0] >= 1 ? Unit.healthBoost : 0);
                        Game.energy = Game.maxEnergy;
                        if (this.briefing && Game.world.player != null) {
                            Game.world.player.setHealth(Game.health);
                            Game.world.player.energy = Game.world.player.maxEnergy;
                        }
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 32:
                    if (Game.credits >= this.costTable[this.selection] && this.briefing && Game.units != null) {
                        for (int i1 = 0; i1 < Game.units.size(); i1++) {
                            if (((Unit) Game.units.elementAt(i1)).isAlly && ((Unit) Game.units.elementAt(i1)).health > 0) {
                                ((Unit) Game.units.elementAt(i1)).setHealth(((Unit) Game.units.elementAt(i1)).maxHealth);
                            }
                        }
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 34:
                    if (Game.credits >= this.costTable[this.selection] && Game.stock[20] == 0) {
                        Game.stock[20]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 35:
                    if (Game.credits >= this.costTable[this.selection] && Game.stock[20] >= 1 && Game.stock[20] < 5) {
                        Game.stock[20]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 36:
                    if (Game.credits >= this.costTable[this.selection] && Game.upgrades[0] == 0) {
                        Game.upgrades[0]++;
                        Game.credits -= this.costTable[this.selection];
                        Game.health += 2;
                        Game.world.player.applyUpgrades();
                        Game.refreshStatus(false, false, false);
                    }
                    break;
                case 37:
                    if (Game.credits >= this.costTable[this.selection]) {
                        Game.stock[17]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 38:
                    if (Game.credits >= this.costTable[this.selection]) {
                        Game.stock[18]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 39:
                    if (Game.credits >= this.costTable[this.selection]) {
                        Game.lives++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 41:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.armor < 12) {
                        Game.armor += 4;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 42:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[1] < 8) {
                        Game.upgrades[1]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 43:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[2] < 5) {
                        Game.upgrades[2]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 44:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[3] < 2) {
                        Game.upgrades[3]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 45:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[7] < 2) {
                        Game.upgrades[7]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 46:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[4] < 3) {
                        Game.upgrades[4]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 47:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[5] < 3) {
                        Game.upgrades[5]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 48:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[6] < 4) {
                        Game.upgrades[6]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 49:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[8] < 3) {
                        Game.upgrades[8]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 50:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[9] < 3) {
                        Game.upgrades[9]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                default:
                    break;
            }
            updateStats(false);
        }
        if ((keyCode == Game.keyLeft || keyCode == Game.keyLeftAlt) && this.menuState == 1) {
            switch (this.selection) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (Game.upgrades[1] >= this.selection - 5) {
                        char minCount = Game.baseStock[this.selection - 4];
                        char previousCount = Game.stock[this.selection - 4];
                        int newCount = previousCount - 10 < minCount ? minCount : previousCount - 10;
                        Game.stock[this.selection - 4] = (char) newCount;
                        int change = Game.stock[this.selection - 4] - previousCount;
                        Game.credits -= this.costTable[this.selection] * change / 10;
                    }
                    break;
                case 12:
                    if (Game.upgrades[2] >= 1) {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 13:
                case 14:
                    if (Game.upgrades[3] >= this.selection - 12) {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 15:
                case 16:
                    if (Game.upgrades[7] >= this.selection - 14) {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 17:
                case 18:
                case 19:
                    if (Game.upgrades[4] >= this.selection - 16) {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 20:
                    if (Game.upgrades[8] >= 1 && Game.stock[20] >= 1) {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 22:
                case 23:
                case 24:
                    if (Game.upgrades[9] >= this.selection - 21) {
                        char minCount = Game.baseStock[this.selection - 1];
                        if (Game.stock[this.selection - 1] - 1 < minCount) {
                            Game.stock[this.selection - 1] = minCount;
                            break;
                        }
                        Game.stock[this.selection - 1]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                default:
                    break;
            }
            updateStats(false);
        }
        Game.canvas.repaint();
    }

    protected final void keyReleased(int keyCode) {
        int gameAction = Game.canvas.getGameAction(keyCode);
        if (keyCode == Game.keyUp || keyCode == Game.keyUpAlt || keyCode == Game.keyUpExtra || gameAction == Canvas.UP) {
            this.upHeld = false;
            this.frameTicks = 0;
        } else if (keyCode == Game.keyDown || keyCode == Game.keyDownAlt || keyCode == Game.keyDownExtra || gameAction == Canvas.DOWN) {
            this.downHeld = false;
            this.frameTicks = 0;
        }
    }
}
