/*
 * Drives the main menu, the pause flow and name entry by key presses and checks the resulting
 * states. choose always starts at the top of the menu; while menuMode is 0, item 1 is hidden, so
 * one press of down reaches item 2.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class MenuTest extends GameTest
{
	//菜单第 down 项（按 down 次下键）进入的画面
	static int choose(int down)
	{
		game.gotoState((byte)4);
		for(int i = 0; i < down; i++)
		{
			press(key(Canvas.DOWN));
		}
		press(key(Canvas.FIRE));
		return game.getState();
	}

	@Test
	public void menuItemsReachTheirScreensAndBack()
	{
		game.menuMode = 0;
		// Items 2, 3 and 4 open states 13, 9 and 11, and any key returns to the menu.
		int[] screens = {13, 9, 11};
		for(int i = 0; i < 3; i++)
		{
			assertEquals(screens[i], choose(i + 1));
			frames(1);
			press(Canvas.KEY_NUM1);
			assertEquals(4, game.getState());
		}
		// Item 5 asks before quitting: the right soft key goes back to the menu, and the left one
		// goes to state 8.
		assertEquals(18, choose(4));
		press(-7);
		assertEquals(4, game.getState());
		assertEquals(18, choose(4));
		press(-6);
		assertEquals(8, game.getState());
		assertEquals(2, choose(0));
	}

	@Test
	public void pauseResumeLeaveAndContinue()
	{
		play();
		// The right soft key pauses and resumes. Right then left leaves to the menu with menuMode
		// 1, after which item 1 resumes with the same player.
		press(-7);
		assertEquals(17, game.getState());
		frames(1);
		press(-7);
		assertEquals(5, game.getState());
		Actor p = GameCanvas.player;
		press(-7);
		press(-6);
		assertEquals(4, game.getState());
		assertEquals(1, game.menuMode);
		assertEquals(5, choose(1));
		assertSame(p, GameCanvas.player);
		// An interrupt during play pauses on the next frame.
		game.hideNotify();
		frames(1);
		assertEquals(17, game.getState());
		// While a game can be resumed, item 0 opens state 14; the left soft key then starts a new
		// game (state 2).
		assertEquals(14, choose(0));
		press(-7);
		assertEquals(4, game.getState());
		assertEquals(14, choose(0));
		press(-6);
		assertEquals(2, game.getState());
	}

	//输入名字：按成绩插入，最后一名掉出，写入记录库后可读回
	@Test
	public void nameEntryStoresTheTable()
	{
		int[] scores = {900, 700, 500, 300, 100};
		for(int i = 0; i < 5; i++)
		{
			game.highScores[i] = scores[i];
		}
		GameCanvas.score = 600;
		game.gotoState((byte)15);
		// UP turns the first letter into B, RIGHT moves the cursor, and DOWN wraps the second
		// letter to Z, giving BZA. The score of 600 lands third and 100 drops out.
		press(key(Canvas.UP));
		press(key(Canvas.RIGHT));
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		assertEquals(13, game.getState());
		game.highScores = new int[5];
		game.highNames = new String[5];
		game.loadHighScores();
		assertArrayEquals(new int[]{900, 700, 600, 500, 300}, game.highScores);
		assertEquals("BZA", game.highNames[2]);
	}
}
