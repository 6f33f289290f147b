/*
 * Shared fixture for the UI tests. Each step calls paint with an offscreen 240x320 graphics, so a
 * key given through keyPressed takes effect on the next painted frame. frameUntil paints until a
 * state is reached, or gives up after 200 frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts GameMIDlet once under MicroEmulator's headless host, stops its loop and drives frames by hand.
public abstract class GameTest
{
	static GameplayScreen game;
	static Image screen;
	static Graphics g;

	@BeforeClass
	public static void start() throws Exception
	{
		// game is static, so test classes after the first reuse the same emulator.
		if(game != null)
		{
			return;
		}
		Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "GameMIDlet"});
		// Polls up to 100 times, 50 ms apart, until the current MIDlet is a GameMIDlet.
		for(int i = 0; i < 100 && game == null; i++)
		{
			Thread.sleep(50);
			if(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet)
			{
				game = ((GameMIDlet)MIDletBridge.getCurrentMIDlet()).screen;
			}
		}
		// Clearing running ends the loop thread; the pause lets its last pass finish before tests
		// paint on their own.
		game.running = false;
		Thread.sleep(200);
		screen = Image.createImage(240, 320);
		g = screen.getGraphics();
	}

	static void frames(int n)
	{
		for(int i = 0; i < n; i++)
		{
			game.paint(g);
		}
	}

	//按下一键，画一帧，松开
	static void press(int keyCode)
	{
		game.keyPressed(keyCode);
		game.paint(g);
		game.keyReleased(keyCode);
	}

	static int key(int gameAction)
	{
		return game.getKeyCode(gameAction);
	}

	static void frameUntil(int state)
	{
		for(int i = 0; i < 200 && game.getState() != state; i++)
		{
			game.paint(g);
		}
	}

	//从菜单开始新游戏，直到主角可操作；再停下刷怪，清空场面
	static void play()
	{
		game.menuMode = 0;
		game.gotoState((byte)4);
		// Fire on menu item 0 starts a new game (menuMode 0 hides the continue item).
		press(key(Canvas.FIRE));
		frameUntil(7);
		frames(6);
		// A key press after the intro's first frames starts play.
		press(Canvas.KEY_NUM1);
		frames(20);
		game.spawnDelay = 30000;
		for(int i = 0; i < GameCanvas.enemies.length; i++)
		{
			GameCanvas.enemies[i] = null;
		}
		for(int i = 0; i < GameCanvas.enemyBullets.length; i++)
		{
			GameCanvas.enemyBullets[i] = null;
		}
		GameCanvas.enemyCount = 0;
		GameCanvas.enemyBulletCount = 0;
		GameCanvas.player.invincibleTime = 0;
	}
}
