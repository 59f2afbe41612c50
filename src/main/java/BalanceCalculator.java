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
	public int menuState = 0;
	private int frameCounter = 0;
	private int fullHeight;
	/**
	 * Static, so this count and the other static fields below are shared by every instance rather
	 * than reset when a new one is created.
	 */
	private static int launchCount = 0;
	public int anchorOffset = 0;
	public int offset = 0;
	private int contentBottom = 0;
	private int pendingCoins = 0;
	private int displayPos = 0;
	private int baseY = 0;
	private int lastSelection = 0;
	private int pageOffset = 0;
	private static int itemX = 0;
	private static int itemY = 0;
	private static int col3X = 0;
	private static int counter = 0;
	private boolean paused = false;
	public static int baseOffset = 25;
	private static int startPos = 0;
	private static int lastBonus = 0;
	public int score = 0;
	private boolean briefingShown = false;
	private String bodyText = "";
	private long deadline = 0L;
	/**
	 * All seven of these factors start at 10.
	 */
	private int bonusA = 10;
	private int bonusB = 10;
	private int rangeScale = 10;
	private int coinScale = 10;
	private int healthScale = 10;
	private int armorScale = 10;
	private int luckScale = 10;
	/**
	 * The five tier costs rise in strict order, from 1500 up to 25000.
	 */
	private static int tierOneCost = 1500;
	private static int tierTwoCost = 2500;
	private static int tierThreeCost = 7000;
	private static int tierFourCost = 15000;
	private static int tierFiveCost = 25000;
	private static int minRefreshDelay = 900;
	public static String label = "";
	public static String messageTwo = "";
	public static String messageThree = "";
	private String[] activeLabels;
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
	
}
