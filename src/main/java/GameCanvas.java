/*
 * Holds the shared game world as static fixed-size actor arrays with counters, score and bomb
 * state, plus a per-instance screen flow selected by a byte state. Key events become small game
 * codes, stored as the last key pressed and a bitmask of held keys. Each screen method both reads
 * those keys and draws, and it changes screens through gotoState. run repaints in a loop paced to
 * about 60 ms per pass until running is cleared. hitActor applies damage, scoring and drops, and
 * the high-score table is written to and read from a record store as five name and score pairs.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public abstract class GameCanvas extends Canvas implements Runnable
{
	//游戏世界：主角、敌机、子弹、道具
	static Actor player;
	/**
	 * Capacities are fixed: add drops an actor when its array has no null slot, and each count
	 * field grows by add's return value.
	 */
	static Actor[] enemies = new Actor[20];
	static Actor[] enemyBullets = new Actor[40];
	static Actor[] playerBullets = new Actor[30];
	static Actor[] items = new Actor[10];
	static int enemyCount, enemyBulletCount, playerBulletCount, itemCount;
	static int bombTimer, bombCount, score;
	static boolean playerHurt;//受伤火花
	static int deathTimer;//死亡延时
	static int displayedHp;//血条旧宽度
	static Sprite hurtSprite;
	static Random random = new Random();

	//流程
	GameMIDlet midlet;
	boolean running = true;
	private byte state;
	int lives;
	byte stage;
	int[][][] waves;
	int transitionStep;
	Image stageBanner;
	int loadStep;
	boolean loadComplete;
	int menuMode;//1：游戏从暂停中退出，可继续
	int menuIndex;//菜单光标
	static final byte[] MENU_STATES = {2, 5, 13, 9, 11, 18};//菜单项进入的画面
	boolean gameActive;
	int fireCooldown;
	int fireInterval = 6;//射击间隔
	int frameCount;//暂停闪烁计数
	boolean pauseRequested;
	Image[] layerImages = new Image[3];
	Image titleImage;
	Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	//排行榜
	int[] highScores = {5000, 4000, 3000, 2000, 1000};
	String[] highNames = {"AAA", "BBB", "CCC", "DDD", "EEE"};
	char[] nameChars = {'A', 'A', 'A'};

	//按键
	byte lastKey;
	/**
	 * Bit n is set while game code n is held; codes go no higher than 18, so they fit in an int.
	 */
	int heldKeys;

	GameCanvas(GameMIDlet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		setState((byte)3);
	}

	//主循环
	public void run()
	{
		while(running)
		{
			long start = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			// Each pass lasts at least about 60 ms; a slow frame still sleeps 1 ms so other
			// threads get time.
			long rest = 60 - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(rest > 0 ? rest : 1);
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	byte getState()
	{
		return state;
	}

	void setState(byte s)
	{
		state = s;
	}

	//切换画面，忘记按下的键，光标回到顶部
	void gotoState(byte s)
	{
		setState(s);
		heldKeys = 0;
		menuIndex = 0;
	}

	protected void keyPressed(int keyCode)
	{
		lastKey = toCode(keyCode);
		// lastKey keeps only the latest press, and isKeyPressed compares against it.
		heldKeys |= 1 << lastKey;
	}

	protected void keyReleased(int keyCode)
	{
		heldKeys &= ~(1 << toCode(keyCode));
	}

	protected void hideNotify()
	{
		// Only an interrupt during active play (state 5) requests a pause; pauseAfterInterrupt
		// later clears the request and opens state 17.
		if(state == 5 && gameActive)
		{
			pauseRequested = true;
		}
	}

	//把 MIDP 键码转为游戏键码
	private byte toCode(int keyCode)
	{
		switch(keyCode)
		{
			// Raw codes -6 and -7 become 17 and 18, the left and right soft keys for the question
			// screens. Digit keys are matched before getGameAction, so they always map to
			// directions.
			case -6:
				return 17;
			case -7:
				return 18;
			case KEY_NUM4:
				return 10;
			case KEY_NUM2:
				return 11;
			case KEY_NUM6:
				return 12;
			case KEY_NUM8:
				return 13;
			case KEY_NUM5:
				return 14;
		}
		int action = 0;
		try
		{
			// getGameAction may throw for an invalid code; action then stays 0, giving the
			// fallback code 1.
			action = getGameAction(keyCode);
		}
		catch(IllegalArgumentException e)
		{
		}
		switch(action)
		{
			case LEFT:
				return 10;
			case UP:
				return 11;
			case RIGHT:
				return 12;
			case DOWN:
				return 13;
			case FIRE:
				return 14;
		}
		return 1;//其他键
	}

	boolean isKeyPressed(byte k)
	{
		return lastKey == k;
	}

	boolean isKeyHeld(byte k)
	{
		return (heldKeys & (1 << k)) != 0;
	}

	static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	static int randomInt()
	{
		// Dropping the sign bit keeps results non-negative, so callers' modulo results are never
		// negative.
		return random.nextInt() >>> 1;
	}

	static int randomRange(int a, int b)
	{
		// Both ends are included: randomRange(40, 270) is 40 + r % 231, which gives 40 to 270.
		return a + randomInt() % (b - a + 1);
	}

	//放入空位，返回放入的数量
	static int add(Actor[] list, Actor a)
	{
		for(int i = 0; i < list.length; i++)
		{
			if(list[i] == null)
			{
				list[i] = a;
				return 1;
			}
		}
		return 0;
	}

	void spawnEnemy(int type, int y)
	{
		// Enemies enter at x 250 pixels, moving left at their SPEED. A y of 0 picks a random row
		// from 40 to 270 pixels. The vy of 150 is used only by bosses.
		enemyCount += add(enemies, new Actor(Actor.ENEMY, type, 25000, (y == 0 ? randomRange(40, 270) : y) * 100, -Actor.SPEED[type], 150));
	}

	byte getSpawnInterval(int type)
	{
		return Actor.INTERVAL[type];
	}

	static void hitActor(Actor a, byte damage)
	{
		if(a == player)
		{
			// The player ignores hits unless in state 4 and not invincible. displayedHp keeps the
			// bar width from before the hit at 3 per hp, so 20 hp gives 60.
			if(a.state != 4 || a.invincibleTime != 0)
			{
				return;
			}
			displayedHp = a.hp * 3;
			playerHurt = true;
			a.invincibleTime = 10;//受伤后短暂无敌
		}
		a.hp -= damage;
		if(a.hp > 0)
		{
			return;
		}
		// At 0 hp or below the explosion starts; the player gets a 20-frame death delay instead of
		// score or a drop.
		a.state = 6;//爆炸
		a.frame = 0;
		if(a == player)
		{
			a.invincibleTime = 0;
			deathTimer = 20;
			return;
		}
		score += Actor.SCORE[a.type];
		// One kill in five, on average, drops an item of random type 0-3 that drifts left 1 pixel
		// per frame.
		if(randomInt() % 5 == 0)
		{
			//掉落道具
			itemCount += add(items, new Actor(Actor.ITEM, randomInt() % 4, a.x, a.y, -100, 0));
		}
	}

	//释放上一关的图层
	void prepareStageIntro()
	{
		for(int i = 0; i < 3; i++)
		{
			layerImages[i] = null;
		}
		// Dropping the old references first lets the collector reclaim the previous stage's layers
		// before new ones load.
		System.gc();
	}

	void loadLayers()
	{
		for(int i = 0; i < 3; i++)
		{
			// Files are named /bg<stage>_<layer>.png; if one fails to load, that layer is null.
			layerImages[i] = loadImage("/bg" + stage + "_" + i + ".png");
		}
	}

	//读取排行榜，没有记录时保留默认
	void loadHighScores()
	{
		try
		{
			// Record 1 holds five UTF name and int score pairs, the layout saveScores writes. A
			// missing store throws, and the exception is swallowed.
			RecordStore rs = RecordStore.openRecordStore("scores", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			for(int i = 0; i < 5; i++)
			{
				highNames[i] = in.readUTF();
				highScores[i] = in.readInt();
			}
			rs.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}

	void saveScores()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for(int i = 0; i < 5; i++)
			{
				out.writeUTF(highNames[i]);
				out.writeInt(highScores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("scores", true);
			// The first save adds record 1; later saves overwrite it.
			if(rs.getNumRecords() == 0)
			{
				rs.addRecord(data, 0, data.length);
			}
			else
			{
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}

	void updatePause()
	{
		frameCount++;
	}

	void pauseAfterInterrupt()
	{
		pauseRequested = false;
		gotoState((byte)17);
	}

	void quitGame()
	{
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	void drawTitleScreen(Graphics g)
	{
		drawLoadingScreen(g, true);
		// Any key press leaves the title for the main menu (state 4).
		if(lastKey != 0)
		{
			gotoState((byte)4);
		}
	}

	void drawLoadingScreen(Graphics g, boolean hint)
	{
		if(titleImage == null)
		{
			titleImage = loadImage("/title.png");
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(titleImage, 120, 20, 17);
		if(hint)
		{
			g.setColor(0xFFFFFF);
			g.drawString(LevelData.getText(11), 120, 200, 17);
		}
	}

	//主菜单：开始、继续、排行榜、帮助、关于、退出
	void drawMainMenu(Graphics g)
	{
		if(isKeyPressed((byte)11) || isKeyPressed((byte)13))
		{
			do
			{
				// Up adds 5, which is minus one modulo 6. The loop skips item 1 unless menuMode is
				// 1, the mode set when a game can be resumed.
				menuIndex = (menuIndex + (lastKey == 11 ? 5 : 1)) % 6;
			}
			while(menuIndex == 1 && menuMode != 1);
		}
		else if(isKeyPressed((byte)14) || isKeyPressed((byte)17))
		{
			if(menuIndex == 2)
			{
				loadHighScores();
			}
			// Item i opens MENU_STATES[i], except item 0 while a game can be resumed, which opens
			// state 14 instead.
			gotoState(menuIndex == 0 && menuMode == 1 ? (byte)14 : MENU_STATES[menuIndex]);
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		// y advances only for drawn items, so hiding item 1 leaves no gap.
		for(int i = 0, y = 80; i < 6; i++)
		{
			if(i == 1 && menuMode != 1)
			{
				continue;
			}
			g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(LevelData.getText(i), 120, y, 17);
			y += 30;
		}
	}

	//文字画面，任意键返回菜单
	private void drawTextScreen(Graphics g, int first, int last)
	{
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		for(int i = first; i <= last; i++)
		{
			g.drawString(LevelData.getText(i), 10, 40 + (i - first) * 30, 20);
		}
		// Any key returns to the menu; the text is still drawn for this frame.
		if(lastKey != 0)
		{
			gotoState((byte)4);
		}
	}

	void drawHelpScreen(Graphics g)
	{
		drawTextScreen(g, 6, 10);
	}

	void drawAboutScreen(Graphics g)
	{
		drawTextScreen(g, 12, 13);
	}

	void drawHighScores(Graphics g)
	{
		// Draws the heading through drawTextScreen, which also handles the return key. The five
		// rows follow, with names left-aligned and scores right-aligned at x 210.
		drawTextScreen(g, 2, 2);
		for(int i = 0; i < 5; i++)
		{
			int y = 90 + i * 30;
			g.drawString((i + 1) + ". " + highNames[i], 30, y, 20);
			g.drawString("" + highScores[i], 210, y, 24);
		}
	}

	//是否画面：左软键是，右软键否
	private void drawQuestion(Graphics g, int text, byte yes)
	{
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		g.drawString(LevelData.getText(text), 120, 140, 17);
		g.drawString(LevelData.getText(15), 0, getHeight(), 36);
		g.drawString(LevelData.getText(16), 240, getHeight(), 40);
		if(isKeyPressed((byte)17))
		{
			gotoState(yes);
		}
		else if(isKeyPressed((byte)18))
		{
			gotoState((byte)4);
		}
	}

	void drawRestartQuestion(Graphics g)
	{
		drawQuestion(g, 14, (byte)2);
	}

	void drawQuitQuestion(Graphics g)
	{
		drawQuestion(g, 17, (byte)8);
	}

	//输入名字：上下换字母，左右移动，确认后写入排行榜
	void drawNameEntry(Graphics g)
	{
		if(isKeyPressed((byte)11) || isKeyPressed((byte)13))
		{
			// Up adds 1 and down adds 25 (minus one modulo 26), so letters wrap between A and Z
			// both ways. menuIndex serves as the letter cursor here.
			nameChars[menuIndex] = (char)('A' + (nameChars[menuIndex] - 'A' + (lastKey == 11 ? 1 : 25)) % 26);
		}
		else if(isKeyPressed((byte)10) || isKeyPressed((byte)12))
		{
			// Left adds 2, which is minus one modulo 3.
			menuIndex = (menuIndex + (lastKey == 10 ? 2 : 1)) % 3;
		}
		else if(isKeyPressed((byte)14) || isKeyPressed((byte)17))
		{
			int i = 4;
			// Entries with lower scores shift down one place and the last one falls off; ties keep
			// the older entry above. With 900, 700, 500, 300, 100 and a score of 600, the loop
			// stops at i 2.
			for(; i > 0 && score > highScores[i - 1]; i--)
			{
				highScores[i] = highScores[i - 1];
				highNames[i] = highNames[i - 1];
			}
			highScores[i] = score;
			highNames[i] = new String(nameChars);
			saveScores();
			// State 13 is the high-score screen, the one menu item 2 opens.
			gotoState((byte)13);
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xFFFFFF);
		g.drawString(LevelData.getText(18), 120, 80, 17);
		g.drawString("" + score, 120, 110, 17);
		for(int i = 0; i < 3; i++)
		{
			g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
			g.drawChar(nameChars[i], 90 + i * 30, 160, 17);
		}
	}
}
