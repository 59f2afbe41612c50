/*
 * Runs the screen shown when a level is entered. It loads localized label lines, fills cost
 * placeholders from the player's gold and level, and applies the money, experience and rank gains
 * after a level. It also animates menu scrolling on a background thread. enterLevel is the entry
 * point: it clears render caches, sets the scroll bounds and menuState, may load the level, then
 * refreshes labels, counts save slots and starts the worker thread once. run then loops every 35
 * ms, easing anchorOffset toward offset and displayPos toward its target. loadLanguage must run
 * before refreshLabels, which reads the itemNamesA lines as templates.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BalanceCalculator implements Runnable
{
	private GameSettings app = null;

	
	public int menuState = 0;
	private int frameCounter = 0;
	
	private int fullHeight;

	/**
	 * Set to the level passed to enterLevel; refreshLabels and the post-level rank and experience
	 * steps compare it against level thresholds.
	 */
	private static int launchCount = 0;
	public int anchorOffset = 0;	// Current menu scroll offset
	public int offset = 0;	// Target menu scroll offset
	private int contentBottom = 0;	// Last menu item's bottom Y coordinate

	/**
	 * Drawn position that run eases toward baseY, or toward baseY plus the remaining scroll gap
	 * when menuState is 1.
	 */
	private int displayPos = 0;

	private int baseY = 0;
	private int lastSelection = 0;

	// Values substituted into the label placeholders
	private static int itemX = 0;
	private static int itemY = 0;
	private static int col3X = 0;
	private static int counter = 0;

	/**
	 * While true, run stops counting frameTicks and skips held-key selection moves.
	 */
	private boolean paused 	= false;

	public static int baseOffset = 25;	// Base scroll offset for the briefing screen
	private static int startPos = 0;	// Saved anchorOffset for re-entering the same level
	

	// Money right after the level income was added
	private static int lastBonus = 0;
	

	public int score 	= 0;

	
	private boolean briefing = false;	// True when entering a new level via briefing screen
	

	private int bonusA = 10;
	private int bonusB = 10;
	private int healthScale = 10;
	public static String label = "";
	
	
	// Label set in use, chosen by screen width
	private String[] activeLabels;
	private int[] bonusLevels;
	
	private int costTable[] = new int[] {0,0,0,0,0,5,15,30,40,60,80,0,20,40,35,8,12,15,25,45,80,0,90,200,300,0,70,130,90,0,40,50,50,0,140,100,450,25,80,150,0,5,4,3,5,3,4,5,6,6,6,0,0,0};
	

	private String defaultValues = "5, 7, 8, 8, 9, 4, 4, 4";

	/**
	 * Animation thread; run keeps looping only while this is non-null and alive, and enterLevel
	 * creates it only when it is null.
	 */
	public Thread worker;

	/**
	 * Held-key flags read by run each frame to repeat selection moves or scroll text.
	 */
	private boolean scrollingUp = false;
	private boolean scrollingDown = false;
	private int frameTicks = 0;
	
	

	/**
	 * Reads one line of text from Game.langText into Game.langLine.
	 * Skips comment lines (starting with ';') and empty lines.
	 * @return index of the line's newline, or -1 if no complete line was found
	 */
	private static int readLangLine() {
		int isCmdLine = 0;	// Set to 1 when line starts with ';'
		
		for (int i=0; i<Game.langText.length(); i++) {
			// Check if first character is comment marker
			if (i == 0 && Game.langText.charAt(i) == (char)';') {
				isCmdLine = 1;
			}

			// Found newline - process the line
			if (Game.langText.charAt(i) == (char)'\n') {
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
					// The comment line is cut off and the scan continues through the remaining
					// text.
					Game.langText = Game.langText.substring(i + 1);
					i = 0;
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
		
		int len;
		
		// Label names A
		for(int i=0;i<itemNamesA.length;i++){
			while(itemNamesA[i].equals("") ) i++;	// Find first non-empty slot
			while((len = readLangLine()) == -1);
			itemNamesA[i] = Game.langLine;
		}
		// Label names B - for wide screens
		for(int i=0;i<itemNamesB.length;i++){
			while(itemNamesB[i].equals("") ) i++;
			while((len = readLangLine()) == -1);
			itemNamesB[i] = Game.langLine;
		}
		// Label names C - for narrow screens
		for(int i=0;i<itemNamesC.length;i++){
			while(itemNamesC[i].equals("") ) i++;
			while((len = readLangLine()) == -1);
			itemNamesC[i] = Game.langLine;
		}
		// Guide texts
		for(int i=0;i<guideTexts.length;i++){
			while(guideTexts[i].equals("") ) i++;
			while((len = readLangLine()) == -1);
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

			long t1 = 0;	// frame start time
			
			t1 = Game.currentTimeMillis();
			
			// Menu scroll interpolation: smoothly animate the display offset
			if(menuState == 1){
				// While the briefing menu (state 1) is scrolling, the target trails baseY by the
				// scroll gap, e.g. baseY 0, offset 40, anchorOffset 20 gives a target of 20.
				menuTarget = baseY + (offset - anchorOffset);
			}
			else{
				menuTarget = baseY;
			}
			// Close enough: snap directly to base position
			if(Math.abs(displayPos - menuTarget) > 0){
				if(Math.abs(displayPos - menuTarget) > 2)
					// Ease toward target: move half the remaining distance per frame
					displayPos += (menuTarget - displayPos) / 2;
				else
					displayPos = baseY;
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
				if (scrollingUp) {
					if (frameTicks > 7){
						// contentBottom 0 means a selectable list, so a held key moves the
						// selection. Otherwise the text scrolls by 10 pixels per frame.
						if(contentBottom == 0){
							if (frameTicks % 2 == 1 && !paused) {
								moveSelection(Game.KEY_UP, false);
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
				
				else if (scrollingDown){
					if (frameTicks > 7){
						if(contentBottom == 0){
							if (frameTicks % 2 == 1 && !paused) {
								moveSelection(Game.KEY_DOWN, false);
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
	 * Computes cost values from player gold and level and fills them into the label strings.
	 * Replaces [X], [Y], [N], [P], [DEF], [DEF1], [DEF2] and [MAX] placeholders.
	 */
	private void refreshLabels() {
		// Scale costs from player gold, rounded down to tens and clamped
		itemX = (Game.gameScreen.playerData.gold / 10) * 4;
		// Rounds down to tens before clamping, e.g. gold 5237 gives 523*4 = 2092, then 2090, which
		// lies inside 400..2100.
		itemX -= itemX % 10;
		if (itemX < 400)
			itemX = 400;
		if (itemX > 2100)
			itemX = 2100;
		
		// Same scaling at half the rate, e.g. gold 5237 gives 1046, then 1040, clamped to
		// 250..1200.
		itemY = (Game.gameScreen.playerData.gold / 10) * 2;
		itemY -= itemY % 10;
		if (itemY < 250)
			itemY = 250;
		if (itemY > 1200)
			itemY = 1200;
		
		// Values that grow from level 20 on
		col3X = (launchCount < 20 ? 7 : 8) + Game.xOffsetA;
		
		counter = (launchCount < 20 ? 3 : 4) + Game.yOffsetA;

		// The offsets are added after clamping, so the final values can leave the clamped ranges.
		itemX += Game.xOffsetB;
		itemY += Game.yOffsetB;
		
		// Replace placeholders with actual values in the label sets
		itemNamesB[0] = Game.replaceTag("[X]", itemNamesA[0], itemX);
		itemNamesB[1] = Game.replaceTag("[X]", itemNamesA[1], itemY);
		itemNamesB[1] = Game.replaceTag("[Y]", itemNamesB[1], counter);
		itemNamesB[2] = Game.replaceTag("[X]", itemNamesA[2], col3X);

		itemNamesC[0] = Game.replaceTag("[X]", itemNamesA[3], itemX);
		itemNamesC[1] = Game.replaceTag("[X]", itemNamesA[4], itemY);
		itemNamesC[1] = Game.replaceTag("[Y]", itemNamesC[1], counter);
		itemNamesC[2] = Game.replaceTag("[X]", itemNamesA[5], col3X);

		// Cost labels are rebuilt from Game's template texts each call, then [N] and [P] are
		// filled in the same way for all three.
		Game.costLabelA = Game.replaceTag("[X]", Game.costTextA, itemX);
		Game.costLabelB = Game.replaceTag("[X]", Game.costTextB, itemY);
		Game.costLabelB = Game.replaceTag("[Y]", Game.costLabelB, counter);
		Game.costLabelC = Game.replaceTag("[X]", Game.costTextC, col3X);

		Game.costLabelA = Game.replaceTag("[N]", Game.costLabelA, Game.costValueA);
		Game.costLabelB = Game.replaceTag("[N]", Game.costLabelB, Game.costValueA);
		Game.costLabelC = Game.replaceTag("[N]", Game.costLabelC, Game.costValueA);

		Game.costLabelA = Game.replaceTag("[P]", Game.costLabelA, Game.priceLevel);
		Game.costLabelB = Game.replaceTag("[P]", Game.costLabelB, Game.priceLevel);
		Game.costLabelC = Game.replaceTag("[P]", Game.costLabelC, Game.priceLevel);

		// These slots are rewritten in place, so the tags are filled on the first call and later
		// calls find no tags left to replace.
		guideTexts[41] = Game.replaceTag("[DEF1]", guideTexts[41], 4);
		guideTexts[41] = Game.replaceTag("[DEF2]", guideTexts[41], 4);
		guideTexts[41] = Game.replaceTag("[MAX]", guideTexts[41], 12);

		itemNamesB[41] = Game.replaceTag("[DEF]", itemNamesB[41], 4);
		itemNamesC[41] = Game.replaceTag("[DEF]", itemNamesC[41], 4);


	}
	
	/**
	 * Counts the leading valid save slots.
	 * A slot is valid if its key equals (salt+255) << 3 and its name is non-empty.
	 */
	public static void countValidSlots(){

		Game.validSlotCount = 0;
		// Counts only the leading run: the loop stops at the first invalid slot, so valid,
		// invalid, valid gives 1. With salt 1 the key must be 256 << 3 = 2048.
		for (int i = 0; i < Game.slotNames.size(); i++){
			// Verify key matches salt using the formula: key == (salt+255) << 3
			if(Game.slotKeys[i] != (Game.slotSalts[i] + 255) << 3 || ((String) Game.slotNames.elementAt(i)).length() == 0){
				break;
			}
			Game.validSlotCount++;
		}

	}
	
	/**
	 * Prepares and enters a new game level or menu screen.
	 * Handles money/experience/rank updates after a level,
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
		// value is later compared with a string built from storedCode.
		if ((actionId = Game.readStoredValue("temp", 2, 0)) != 0) {
			Game.codeValid = false;

			if (Game.codeStage == 3) {
				CodeParser codeObj;
				String registrationCode = null;

				codeObj = new CodeParser();

				registrationCode = codeObj.readCode();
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
					
					if(Game.storedCode != Integer.parseInt(lm, 10)){
						Game.writeStoredValue("temp", 1, Integer.parseInt(lm, 10));
						Game.storedCode = Integer.parseInt(lm, 10);
					}
					
				} 
				else {
					
					Game.storedCode = Game.readStoredValue("temp", 1, 0);

				}
				
				// Rebuilds an eight-character string from storedCode and compares it with the
				// first eight digits of actionId.
				if (Game.storedCode > 0) {
					String lm = String.valueOf(Game.storedCode);
					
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
		if(Game.menuCanvas != null)
			Game.menuCanvas.cachedList = null;
		if(Game.gameScreen != null){
			Game.gameScreen.dirty = true;
			Game.gameScreen.cachedPanel = null;
		}
		
		// Only the plain post-level path, with all three flags false, skips the reset and keeps
		// the accumulated money and stats.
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
				score = 5;
			else
				score = 0;

			menuState = 1;
			new DelayedAction(5, 0, "briefing.mid");	// Trigger briefing music
			anchorOffset = baseOffset + 15;
			offset = baseOffset + 15;
		}
		else if(fromMenu){
			menuState = 2;
			score = -1;
			anchorOffset = fullHeight;
			offset = fullHeight;
			Game.loadLevel(level, null);
			// When loading requests an exit, control passes to keyPressed with the next level and
			// the method returns before labels refresh or the thread starts.
			if(Game.exitRequested){
				menuState = 2;
				score = 0;
				keyPressed(Game.nextLevel);
				return;
			}
			new DelayedAction(5, 0, "briefing.mid");	// Start briefing music
		}
		else{	// Start panel menu
			menuState = 0;
			score = -1;

			if(keepOffset){
				anchorOffset = startPos;
				offset = startPos;
			}
			else{
				// Add this level's income to the money
				lastBonus = Game.money += Game.bonusIncome;

				// Add interest on current money
				Game.money += (Game.money * Game.interest) / 100;
				// Levels up to 15 give 2 experience, later levels give 3.
				if (launchCount <= 15)
					Game.experience += 2;
				else
					Game.experience += 3;

				if (Game.rank < 0)
					Game.rank = 0;

				// Rank goes up at milestone levels
				if (launchCount == 5 || launchCount == 10 || launchCount == 15 || launchCount == 20 || launchCount == 30 || launchCount == 40)
					Game.rank++;

				
				// Apply persistent stat bonuses earned during the level
				if(Game.flags[9] >= 1)
					Game.stats[21] += Game.pendingBonus;
				if(Game.flags[9] >= 2)
					Game.stats[22] += Game.levelBonusM;
				if(Game.flags[9] >= 3)
					Game.stats[23] += Game.levelBonusN;

				// The pending bonuses are cleared after use so they are never added to the stats
				// twice.
				Game.pendingBonus = 0;
				Game.levelBonusM = 0;
				Game.levelBonusN = 0;

				// Store the updated values in the player data
				Game.gameScreen.playerData.gold = Game.money;
				Game.gameScreen.playerData.healthScale = Game.experience;
				Game.gameScreen.playerData.stars = Game.rank;
				
				// Income for the next level is recomputed here, after this level's income has
				// already been added.
				Game.bonusIncome = 5 + Game.firstIncomeBonus + Game.secondIncomeBonus + (Game.flags[0] >= 1 ? Unit.upgradeIncome : 0);	// Refresh income calculation

				Game.setState(6);
				Game.loadLevel(level, null);

				if(Game.exitRequested){
					menuState = 2;
					score = 0;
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

}
