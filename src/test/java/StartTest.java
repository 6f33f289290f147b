/*
 * Walks from the title through the menu, loading and the stage intro into play, and checks how raw
 * key codes map to game codes.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StartTest extends GameTest
{
	@Test
	public void titleMenuLoadingIntroPlay()
	{
		assertEquals(290, game.hudY);
		game.menuMode = 0;
		game.loadComplete = false;
		game.loadStep = 0;
		game.setState((byte)3);
		// Any key leaves the title for the menu. Fire then opens loading (state 2), which reaches
		// loadStep 5 after five frames and then the intro with five lives.
		frames(2);
		press(Canvas.KEY_NUM1);
		assertEquals(4, game.getState());
		press(key(Canvas.FIRE));
		assertEquals(2, game.getState());
		frames(5);
		assertEquals(5, game.loadStep);
		frameUntil(7);
		assertTrue(game.loadComplete);
		assertEquals(5, game.lives);
		frames(6);
		press(Canvas.KEY_NUM1);
		assertEquals(5, game.getState());
		assertEquals(1, game.stage);
		// The player starts in state 5 and is in state 4 twenty frames later, with three bombs and
		// shots already fired without a key.
		assertEquals(5, GameCanvas.player.state);
		frames(20);
		assertEquals(4, GameCanvas.player.state);
		assertEquals(3, GameCanvas.bombCount);
		assertTrue(GameCanvas.playerBulletCount > 0);
		int x = GameCanvas.player.x;
		game.keyPressed(key(Canvas.RIGHT));
		frames(3);
		game.keyReleased(key(Canvas.RIGHT));
		// Holding right moves the player by speed each frame: 3 frames at 300 make 9 pixels.
		assertEquals(x + 3 * GameCanvas.player.speed, GameCanvas.player.x);
	}

	@Test
	public void keyCodes()
	{
		// On state 9, one key press returns to the menu within a frame. That frame clears lastKey,
		// and gotoState clears the held bits.
		game.setState((byte)9);
		game.keyPressed(key(Canvas.UP));
		assertTrue(game.isKeyHeld((byte)11));
		assertTrue(game.isKeyPressed((byte)11));
		frames(1);
		//按键事件只持续一帧，gotoState 忘记按住的键
		assertEquals(0, game.lastKey);
		assertEquals(4, game.getState());
		assertFalse(game.isKeyHeld((byte)11));
		// Pairs of raw key code and expected game code; the pound key falls back to 1.
		int[][] codes = {{key(Canvas.LEFT), 10}, {Canvas.KEY_NUM8, 13}, {Canvas.KEY_NUM5, 14}, {-6, 17}, {-7, 18}, {Canvas.KEY_POUND, 1}};
		for(int i = 0; i < codes.length; i++)
		{
			game.keyPressed(codes[i][0]);
			assertEquals(codes[i][1], game.lastKey);
			game.keyReleased(codes[i][0]);
			assertFalse(game.isKeyHeld(game.lastKey));
		}
		game.lastKey = 0;
	}
}
