public final class BalanceCalculator implements Runnable {
    private GameSettings settings = null;
    public int menuState = 0;
    private int returnState = 0;
    private int listStart;
    private static int startCount = 0;
    public int scrollPos = 0;
    public int scrollTarget = 0;
    private int textScroll = 0;
    private int textScrollTarget = 0;
    private int savedSelection = 0;
    private int savedScroll = 0;
    private static int frameCount = 0;
    private static int tickCount = 0;
    private boolean inputLocked = false;
    public static int listOffset = 25;
    private static int savedMenuScroll = 0;
    public int selection = 0;
    private boolean inGame = false;
    private String description = "";
    private int[] priceModifiers;
    private String levelList = "5, 7, 8, 8, 9, 4, 4, 4";
    public Thread thread;
    private boolean upHeld = false;
    private boolean downHeld = false;
    private int holdTime = 0;

    protected final void keyPressed(int i) {
        int gameAction = Game.canvas.getGameAction(i);
        if (Game.helpPending) {
            enterState(Game.helpItem);
        }
        switch (this.menuState) {
            case 0:
                for (int i1 = 0; i1 < Game.baseStock.length; i1++) {
                    Game.baseStock[i1] = Game.world.player.stock[i1];
                }
                scrollByKey(i, 2);
                break;
            case 1:
                if (!this.inputLocked) {
                    moveSelection(i, true);
                }
                break;
            case 2:
                for (int i1 = 0; i1 < Game.baseStock.length; i1++) {
                    Game.baseStock[i1] = Game.world.player.stock[i1];
                }
                scrollByKey(i, 1);
                break;
            case 3:
            case 5:
            case 6:
                scrollByKey(i, 2);
                break;
            case 7:
                scrollByKey(i, 0);
                break;
            case 8:
                scrollByKey(i, Game.saveSlotCount);
                break;
            default:
                scrollByKey(i, 1);
                break;
        }
        if (i == Game.keyUp || i == Game.keyUpAlt || i == Game.keyUpExtra || gameAction == 1) {
            this.upHeld = true;
            this.holdTime = 0;
        } else if (i == Game.keyDown || i == Game.keyDownAlt || i == Game.keyDownExtra || gameAction == 6) {
            this.downHeld = true;
            this.holdTime = 0;
        }
        if (gameAction == 8 || i == Game.keyFire || i == Game.keyFireAlt || i == Game.keyFireExtra
                || ((i == Game.keyBack || i == Game.keyBackAlt || i == Game.keyBackExtra) && this.menuState == 1)) {
            switch (this.menuState) {
                case 0:
                    switch (this.selection) {
                        case 0:
                            savedMenuScroll = this.scrollPos;
                            this.thread = null;
                            Game.canvas.showMenu(false, true, false);
                            break;
                        case 1:
                            this.menuState = 1;
                            this.selection = 0;
                            this.scrollPos = listOffset + 15;
                            this.scrollTarget = listOffset + 15;
                            new SoundPlayer(5, 0L, "briefing.mid");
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
                    if (this.selection != this.itemNamesB.length - 1 && i != Game.keyBack && i != Game.keyBackAlt
                            && i != Game.keyBackExtra) {
                        if (this.selection == 0) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 3;
                            } else {
                                this.menuState = 3;
                            }
                            this.selection = -1;
                            this.scrollPos = this.listStart;
                            this.scrollTarget = this.listStart;
                        } else if (this.selection == 1) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 5;
                            } else {
                                this.menuState = 5;
                            }
                            this.selection = -1;
                            this.scrollPos = this.listStart;
                            this.scrollTarget = this.listStart;
                        } else if (this.selection == 2) {
                            if (Game.currentSlot == -1) {
                                this.menuState = 8;
                                this.savedSelection = this.selection;
                                this.returnState = 6;
                            } else {
                                this.menuState = 6;
                            }
                            this.selection = -1;
                            this.scrollPos = this.listStart;
                            this.scrollTarget = this.listStart;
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
                            this.scrollPos = this.listStart;
                            this.scrollTarget = this.listStart;
                        }
                        break;
                    }
                    if (!this.inGame) {
                        Game.world.player.lives = Game.lives;
                        Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                                + (Game.upgrades[0] >= '\u0001' ? Unit.healthBoost : 0);
                        Game.world.player.health = Game.health;
                        Game.world.player.researchPoints = Game.researchPoints;
                        ((Unit) Game.world.player).kills = Game.kills;
                        Game.world.player.mission = Game.mission;
                        Game.world.player.credits = Game.credits;
                        Game.world.player.stock = Game.stock;
                        Game.world.player.upgrades = Game.upgrades;
                        Game.world.player.armor = Game.armor;
                        Game.world.player.extraHealthBonus = Game.extraHealthBonus;
                        Game.world.player.healthBonus = Game.healthBonus;
                        Game.world.player.energy = Game.energy;
                        Game.world.player.maxEnergy = Game.maxEnergy;
                        ((Unit) Game.world.player).shotsFired = Game.shotsFired;
                        ((Unit) Game.world.player).shotsHit = Game.shotsHit;
                        Game.world.player.bonusScore = Game.bonusScore;
                        Game.world.player.timePlayed = Game.timePlayed;
                        Game.world.player.rescued = Game.rescued;
                        Game.world.player.destroyed = Game.destroyed;
                        Game.prepareLevel(6);
                        this.textScrollTarget = Game.textTop + 5;
                        this.textScroll = Game.textTop + 5;
                        this.menuState = 2;
                        this.selection = -1;
                        this.scrollPos = this.listStart;
                        this.scrollTarget = this.listStart;
                        new SoundPlayer(2, 0L, "briefing.mid");
                        Game.canvas.repaint();
                        return;
                    }
                    this.thread = null;
                    Game.gameState = 2;
                    Game.prepareGame();
                    Game.world.load(true);
                    Game.world.player.lives = Game.lives;
                    Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                            + (Game.upgrades[0] >= '\u0001' ? Unit.healthBoost : 0);
                    Game.world.player.health = Game.health;
                    Game.world.player.researchPoints = Game.researchPoints;
                    ((Unit) Game.world.player).kills = Game.kills;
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
                    ((Unit) Game.world.player).shotsFired = Game.shotsFired;
                    ((Unit) Game.world.player).shotsHit = Game.shotsHit;
                    Game.world.player.bonusScore = Game.bonusScore;
                    Game.world.player.timePlayed = Game.timePlayed;
                    Game.world.player.rescued = Game.rescued;
                    Game.world.player.destroyed = Game.destroyed;
                    Game.world.resume();
                    return;
                case 2:
                    switch (this.selection) {
                        case 0:
                            if (startCount >= 5) {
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
                                    Session.eventTimer = Game.random(5, 25) * 25;
                                }
                                if (!licensed) {
                                    this.thread = null;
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
                            this.thread = null;
                            Game.world.start(false, true, false, true, startCount++);
                            Game.world.player.lives = Game.lives;
                            Game.world.player.maxHealth = 5 + Game.extraHealthBonus + Game.healthBonus
                                    + (Game.upgrades[0] >= '\u0001' ? Unit.healthBoost : 0);
                            Game.world.player.health = Game.world.player.maxHealth;
                            Game.world.player.researchPoints = Game.researchPoints;
                            ((Unit) Game.world.player).kills = Game.kills;
                            Game.world.player.mission = Game.mission;
                            Game.world.player.credits = Game.credits;
                            Game.world.player.stock = Game.stock;
                            Game.world.player.upgrades = Game.upgrades;
                            Game.world.player.armor = Game.armor;
                            Game.world.player.extraHealthBonus = Game.extraHealthBonus;
                            Game.world.player.healthBonus = Game.healthBonus;
                            Game.world.player.energy = 0;
                            Game.world.player.maxEnergy = Game.maxEnergy;
                            ((Unit) Game.world.player).shotsFired = Game.shotsFired;
                            ((Unit) Game.world.player).shotsHit = Game.shotsHit;
                            Game.world.player.bonusScore = Game.bonusScore;
                            Game.world.player.timePlayed = Game.timePlayed;
                            Game.world.player.rescued = Game.rescued;
                            Game.world.player.destroyed = Game.destroyed;
                            Game.savedHealth = Game.world.player.health;
                            Game.savedLives = Game.world.player.lives;
                            Game.savedResearchPoints = Game.world.player.researchPoints;
                            Game.savedKills = ((Unit) Game.world.player).kills;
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
                            Game.savedShotsFired = ((Unit) Game.world.player).shotsFired;
                            Game.savedShotsHit = ((Unit) Game.world.player).shotsHit;
                            Game.savedBonusScore = Game.world.player.bonusScore;
                            Game.savedTimePlayed = Game.world.player.timePlayed;
                            Game.savedRescued = Game.world.player.rescued;
                            Game.savedDestroyed = Game.world.player.destroyed;
                            Game.world.player.initialize();
                            Session.spawnTimer = Game.random(5, 25) * 25;
                            Session.eventTimer = Game.random(5, 25) * 25;
                            return;
                        case 1:
                            this.menuState = 1;
                            if (Features.isEnabled()) {
                                this.selection = 5;
                            } else {
                                this.selection = 0;
                            }
                            new SoundPlayer(2, 0L, "briefing.mid");
                            this.scrollPos = listOffset + 15;
                            this.scrollTarget = listOffset + 15;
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
                                        new SoundPlayer(10, 0L, Game.menuMusic);
                                        return;
                                    case 5:
                                        new SoundPlayer(11, 0L, Game.menuMusic);
                                        return;
                                    case 6:
                                        new SoundPlayer(12, 0L, Game.menuMusic);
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
                            this.scrollPos = this.listStart;
                            this.scrollTarget = this.listStart;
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
                            new SoundPlayer(2, 0L, "briefing.mid");
                            this.scrollPos = listOffset + 15;
                            this.scrollTarget = listOffset + 15;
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
                            new SoundPlayer(2, 0L, "briefing.mid");
                            this.scrollPos = listOffset + 15;
                            this.scrollTarget = listOffset + 15;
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
                            this.scrollPos = this.savedScroll;
                            this.scrollTarget = this.savedScroll;
                            Game.canvas.repaint();
                            return;
                        default:
                            break;
                    }
                    break;
                case 8:
                    if (this.selection < Game.saveSlotCount) {
                        Game.selectSlot(this.selection);
                        refreshLabels();
                        countValidSlots();
                        if (Game.slotChecksums[Game.currentSlot] != Game.slotValues[Game.currentSlot] + 255 << 3) {
                            return;
                        }
                        this.menuState = this.returnState;
                        this.selection = -1;
                        this.scrollPos = this.listStart;
                        this.scrollTarget = this.listStart;
                        Game.canvas.repaint();
                        return;
                    }
                    if (Game.currentSlot == -1) {
                        this.menuState = 1;
                        this.selection = this.savedSelection;
                        this.scrollPos = this.savedScroll;
                        this.scrollTarget = this.savedScroll;
                    } else {
                        this.menuState = this.returnState;
                        this.selection = -1;
                        this.scrollPos = this.listStart;
                        this.scrollTarget = this.listStart;
                    }
                    Game.canvas.repaint();
                    return;
                default:
                    break;
            }
        }
        if (this.menuState == 1 && (i == Game.keyInfo || i == Game.keyInfoAlt)) {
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
                    break;
                default:
                    if (this.selection < this.itemNamesB.length - 1) {
                        this.menuState = 7;
                        this.savedSelection = this.selection;
                        String priceText = new StringBuffer().append("~#r").append(Game.costLabel).append(" ").append(String.valueOf(this.costTable[this.savedSelection])).append(" <").toString();
                        if (this.costTable[this.savedSelection] != 77777) {
                            if (this.savedSelection == 30 || this.savedSelection == 12 || this.savedSelection == 26 || this.savedSelection == 27 || this.savedSelection == 28 || this.savedSelection == 31 || this.savedSelection == 32) {
                                if (this.priceModifiers[this.savedSelection] > 0) {
                                    priceText = new StringBuffer().append(priceText).append("~^u ").append(Game.upgradedLabel).append(" ").append(String.valueOf((this.costTable[this.savedSelection] * 100) / (100 - (this.priceModifiers[this.savedSelection] * 10)))).append(" <").toString();
                                }
                            } else if (this.priceModifiers[this.savedSelection] > 0) {
                                priceText = new StringBuffer().append(priceText).append("~^u ").append(Game.upgradedLabel).append(" ").append(String.valueOf(this.costTable[this.savedSelection] + this.priceModifiers[this.savedSelection])).append(" <").toString();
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
                        int healthCap = Game.upgrades[5] >= '\u0003' ? 5 : 4;
                        int shieldCap = Game.upgrades[5] >= '\u0003' ? 5 : 4;
                        int droneLimit = Game.world.player.upgrades[6] >= '\u0004' ? Unit.upgradedLimit : Unit.standardLimit;
                        int upgradedLimit = Unit.upgradedLimit;
                        int standardLimit = Unit.standardLimit;
                        int cooldown = Game.upgrades[5] >= '\u0003' ? 5 : 8;
                        int delay = Game.upgrades[5] >= '\u0003' ? 3 : 6;
                        int recharge = Game.upgrades[5] >= '\u0003' ? 3 : 5;
                        int healthBoost = Unit.healthBoost;
                        this.levelList = "5, 7, 8, 8, 9, 4, 4, 4";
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
                        this.description = Game.replaceNumber("[X272]", this.description, upgradedLimit);
                        this.description = Game.replaceNumber("[X273]", this.description, 4);
                        this.description = Game.replaceNumber("[X274]", this.description, standardLimit);
                        this.description = Game.replaceNumber("[X28]", this.description, cooldown);
                        this.description = Game.replaceNumber("[X29]", this.description, delay);
                        this.description = Game.replaceNumber("[X30]", this.description, recharge);
                        this.description = Game.replaceNumber("[X31]", this.description, 4);
                        this.description = Game.replaceNumber("[X32]", this.description, healthBoost);
                        this.description = Game.replaceNumber("[X33]", this.description, 45);
                        this.description = Game.replaceNumber("[X34]", this.description, 20);
                        this.description = Game.replaceNumber("[X35]", this.description, 30);
                        this.description = Game.replaceToken("[X36]", this.description, this.levelList);
                        this.description = Game.replaceNumber("[X37]", this.description, 3);
                        this.description = Game.replaceNumber("[X51]", this.description, 15);
                        this.description = Game.replaceNumber("[X52]", this.description, 5);
                        this.selection = 0;
                        this.savedScroll = this.scrollTarget;
                        this.scrollPos = this.listStart;
                        this.scrollTarget = this.listStart;
                        this.textScroll = Game.textTop + 5;
                        this.textScrollTarget = Game.textTop + 5;
                    }
                    break;
            }
        }
        if ((i == Game.keyBuy || i == Game.keyBuyAlt || i == Game.keyRight || i == Game.keyRightAlt || i == Game.keyBuyExtra) && this.menuState == 1) {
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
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
                    this.scrollPos = this.listStart;
                    this.scrollTarget = this.listStart;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (Game.upgrades[1] >= this.selection - 5 && Game.credits >= this.costTable[this.selection]) {
                        char oldCount = Game.stock[this.selection - 4];
                        char previousCount = Game.stock[this.selection - 4];
                        Game.stock[this.selection - 4] += 10;
                        int maxCount = 99;
                        if (this.selection != 7 && this.selection != 8) {
                            if (this.selection == 9 || this.selection == 10) {
                                maxCount = Game.upgrades[0] >= '\u0001' ? 99 : 10;
                            }
                        } else {
                            maxCount = Game.upgrades[0] >= '\u0001' ? 99 : 40;
                        }
                        if (Game.stock[this.selection - 4] > maxCount) {
                            Game.stock[this.selection - 4] = (char) maxCount;
                        }
                        int added = Game.stock[this.selection - 4] - oldCount;
                        if (Game.stock[this.selection - 4] < previousCount) {
                            Game.stock[this.selection - 4] = previousCount;
                            break;
                        }
                        Game.credits -= this.costTable[this.selection] * added / 10;
                    }
                    break;
                case 12:
                    if (Game.upgrades[2] >= '\u0001' && Game.credits >= this.costTable[this.selection]) {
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
                    if (Game.upgrades[8] >= '\u0001' && Game.stock[20] >= '\u0001' && Game.credits >= this.costTable[this.selection]) {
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
                    if (Game.upgrades[5] >= '\u0001' && Game.credits >= this.costTable[this.selection] && Game.healthBonus < (Game.upgrades[5] >= '\u0003' ? 5 : 4)) {
                        Game.healthBonus++;
                        Game.health++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 27:
                    if (Game.upgrades[5] >= '\u0002' && Game.credits >= this.costTable[this.selection] && Game.extraHealthBonus < (Game.upgrades[5] >= '\u0003' ? 5 : 4)) {
                        Game.extraHealthBonus++;
                        Game.health++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 28:
                    if (Game.upgrades[6] >= '\u0001' && Game.credits >= this.costTable[this.selection]) {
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
                        Game.health = 5 + Game.extraHealthBonus + Game.healthBonus + (Game.upgrades[0] >= '\u0001' ? Unit.healthBoost : 0);
                        Game.energy = Game.maxEnergy;
                        if (this.inGame && Game.world.player != null) {
                            Game.world.player.setHealth(Game.health);
                            Game.world.player.energy = Game.world.player.maxEnergy;
                        }
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 32:
                    if (Game.credits >= this.costTable[this.selection] && this.inGame && Game.units != null) {
                        for (int i1 = 0; i1 < Game.units.size(); i1++) {
                            if (((Unit) Game.units.elementAt(i1)).isAlly && ((Unit) Game.units.elementAt(i1)).hitPoints > 0) {
                                ((Unit) Game.units.elementAt(i1)).setHealth(((Unit) Game.units.elementAt(i1)).maxHealth);
                            }
                        }
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 34:
                    if (Game.credits >= this.costTable[this.selection] && Game.stock[20] == '\0') {
                        Game.stock[20]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 35:
                    if (Game.credits >= this.costTable[this.selection] && Game.stock[20] >= '\u0001' && Game.stock[20] < '\u0005') {
                        Game.stock[20]++;
                        Game.credits -= this.costTable[this.selection];
                    }
                    break;
                case 36:
                    if (Game.credits >= this.costTable[this.selection] && Game.upgrades[0] == '\0') {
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
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[1] < '\b') {
                        Game.upgrades[1]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 43:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[2] < '\u0005') {
                        Game.upgrades[2]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 44:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[3] < '\u0002') {
                        Game.upgrades[3]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 45:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[7] < '\u0002') {
                        Game.upgrades[7]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 46:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[4] < '\u0003') {
                        Game.upgrades[4]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 47:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[5] < '\u0003') {
                        Game.upgrades[5]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 48:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[6] < '\u0004') {
                        Game.upgrades[6]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 49:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[8] < '\u0003') {
                        Game.upgrades[8]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                case 50:
                    if (Game.researchPoints >= this.costTable[this.selection] && Game.upgrades[9] < '\u0003') {
                        Game.upgrades[9]++;
                        Game.researchPoints -= this.costTable[this.selection];
                    }
                    break;
                default:
                    break;
            }
            updateStats(false);
        }
        if ((i == Game.keyLeft || i == Game.keyLeftAlt) && this.menuState == 1) {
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
                        char currentCount = Game.stock[this.selection - 4];
                        int newCount = currentCount - 10 < minCount ? (int) minCount : currentCount - 10;
                        Game.stock[this.selection - 4] = (char) newCount;
                        int change = Game.stock[this.selection - 4] - previousCount;
                        Game.credits -= this.costTable[this.selection] * change / 10;
                    }
                    break;
                case 12:
                    if (Game.upgrades[2] >= '\u0001') {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = (char) minCount;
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
                            Game.stock[this.selection - 5] = (char) minCount;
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
                            Game.stock[this.selection - 5] = (char) minCount;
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
                            Game.stock[this.selection - 5] = (char) minCount;
                            break;
                        }
                        Game.stock[this.selection - 5]--;
                        Game.credits += this.costTable[this.selection];
                    }
                    break;
                case 20:
                    if (Game.upgrades[8] >= '\u0001' && Game.stock[20] >= '\u0001') {
                        char minCount = Game.baseStock[this.selection - 5];
                        if (Game.stock[this.selection - 5] - 1 < minCount) {
                            Game.stock[this.selection - 5] = (char) minCount;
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
                            Game.stock[this.selection - 1] = (char) minCount;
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

    protected final void keyReleased(int i) {
        int gameAction = Game.canvas.getGameAction(i);
        if (i == Game.keyUp || i == Game.keyUpAlt || i == Game.keyUpExtra || gameAction == 1) {
            this.upHeld = false;
            this.holdTime = 0;
        } else if (i == Game.keyDown || i == Game.keyDownAlt || i == Game.keyDownExtra || gameAction == 6) {
            this.downHeld = false;
            this.holdTime = 0;
        }
    }
}
