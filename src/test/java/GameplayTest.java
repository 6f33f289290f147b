/*
 * Checks combat, items, damage, game over, bombs and stage ends by placing actors directly into
 * the shared arrays and stepping frames. put ignores add's return, so each test sets the matching
 * count itself.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class GameplayTest extends GameTest
{
	static Actor put(Actor[] list, Actor a)
	{
		GameCanvas.add(list, a);
		return a;
	}

	@Test
	public void shotKillsEnemyAndAddsScore()
	{
		play();
		Actor p = GameCanvas.player;
		// A 1-hp type-0 enemy sits 40 pixels ahead on the player's row with zero velocity. Shots
		// start 10 pixels ahead and move 8 pixels per frame, so they reach it well within 12
		// frames.
		Actor e = put(GameCanvas.enemies, new Actor(Actor.ENEMY, 0, p.x + 4000, p.y, 0, 0));
		GameCanvas.enemyCount = 1;
		GameCanvas.score = 0;
		frames(12);
		assertNotEquals(1, e.state);
		assertEquals(Actor.SCORE[0], GameCanvas.score);
	}

	@Test
	public void itemsTakeEffect()
	{
		play();
		Actor p = GameCanvas.player;
		p.hp = 10;
		GameCanvas.score = 0;
		for(int t = 0; t < 4; t++)
		{
			put(GameCanvas.items, new Actor(Actor.ITEM, t, p.x, p.y, 0, 0));
			GameCanvas.itemCount++;
		}
		frames(1);
		// All four items are collected in one frame: hp 10 + 5, bombs 3 + 1, power 0 + 1, score 0
		// + 500.
		assertEquals(0, GameCanvas.itemCount);
		assertEquals(15, p.hp);
		assertEquals(4, GameCanvas.bombCount);
		assertEquals(1, p.power);
		assertEquals(500, GameCanvas.score);
		p.hp = Actor.MAX_HP - 1;
		p.power = 3;
		put(GameCanvas.items, new Actor(Actor.ITEM, 0, p.x, p.y, 0, 0));
		put(GameCanvas.items, new Actor(Actor.ITEM, 2, p.x, p.y, 0, 0));
		GameCanvas.itemCount = 2;
		frames(1);
		// hp 19 + 5 is capped at MAX_HP, and power stays at 3.
		assertEquals(Actor.MAX_HP, p.hp);
		assertEquals(3, p.power);
	}

	@Test
	public void hitsCostHpThenALife()
	{
		play();
		Actor p = GameCanvas.player;
		p.invincibleTime = 5;
		put(GameCanvas.enemyBullets, new Actor(Actor.ENEMY_BULLET, 4, p.x, p.y, 0, 0));
		GameCanvas.enemyBulletCount = 1;
		frames(1);
		// Invincibility blocks the first bullet; the second one deals 2.
		assertEquals(Actor.MAX_HP, p.hp);
		p.invincibleTime = 0;
		put(GameCanvas.enemyBullets, new Actor(Actor.ENEMY_BULLET, 4, p.x, p.y, 0, 0));
		GameCanvas.enemyBulletCount = 1;
		frames(1);
		assertEquals(Actor.MAX_HP - 2, p.hp);
		//血条旧宽度，状态栏每帧收回一像素
		assertEquals(Actor.MAX_HP * 3 - 1, GameCanvas.displayedHp);
		assertTrue(GameCanvas.playerHurt);
		p.hp = 1;
		p.invincibleTime = 0;
		// Contact with an enemy deals 1, which kills a player at 1 hp.
		put(GameCanvas.enemies, new Actor(Actor.ENEMY, 0, p.x, p.y, 0, 0));
		GameCanvas.enemyCount = 1;
		frames(1);
		assertEquals(6, p.state);
		frames(40);
		// After the death delay, one of five lives is gone and a new player in state 5 replaces
		// the old one.
		assertEquals(4, game.lives);
		assertNotSame(p, GameCanvas.player);
		assertEquals(5, GameCanvas.player.state);
	}

	//最后一条命：游戏结束，按成绩进入输入名字或菜单
	@Test
	public void lastLifeEndsGame()
	{
		// A score of 0 leads back to the menu (4); a score of 999999 leads to name entry (15).
		int[] scores = {0, 999999};
		byte[] next = {4, 15};
		for(int i = 0; i < 2; i++)
		{
			play();
			game.lives = 1;
			GameCanvas.score = scores[i];
			GameCanvas.player.hp = 1;
			GameCanvas.hitActor(GameCanvas.player, (byte)1);
			frameUntil(16);
			assertEquals(16, game.getState());
			press(Canvas.KEY_NUM1);
			frames(5);
			//提示文字一直留在画面上
			int[] hint = new int[240 * 20];
			// Looks for red pixels in the 20 rows from y 170.
			screen.getRGB(hint, 0, 240, 0, 170, 240, 20);
			int red = 0;
			for(int j = 0; j < hint.length; j++)
			{
				red += (hint[j] & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
			}
			assertTrue(red > 0);
			press(Canvas.KEY_NUM1);
			assertEquals(next[i], game.getState());
		}
	}

	@Test
	public void bombClearsBulletsAndHitsEnemies()
	{
		play();
		Actor p = GameCanvas.player;
		for(int i = 0; i < 3; i++)
		{
			put(GameCanvas.enemyBullets, new Actor(Actor.ENEMY_BULLET, 4, 20000, 2000 + i * 1000, 0, 0));
		}
		GameCanvas.enemyBulletCount = 3;
		Actor e = put(GameCanvas.enemies, new Actor(Actor.ENEMY, 5, 20000, 20000, 0, 0));
		GameCanvas.enemyCount = 1;
		// Key -6 (code 17) drops a bomb: one of three bombs is used, enemy bullets are cleared at
		// once, and the 6-hp enemy explodes within 3 frames.
		press(-6);
		assertEquals(2, GameCanvas.bombCount);
		assertEquals(0, GameCanvas.enemyBulletCount);
		assertNull(GameCanvas.enemyBullets[0]);
		frames(3);
		assertEquals(6, e.state);
	}

	//打倒最后一波的 Boss：过关，下一关介绍；第三关后胜利
	@Test
	public void bossDeathEndsStage()
	{
		play();
		Actor boss = put(GameCanvas.enemies, new Actor(Actor.ENEMY, 10, 18000, 15000, 0, 0));
		GameCanvas.enemyCount = 1;
		// Marks the last wave as spawned, so the boss kill counts as clearing the stage.
		game.waveIndex = (byte)(game.waves.length - 1);
		game.waveSpawning = false;
		boss.hp = 1;
		GameCanvas.hitActor(boss, (byte)1);
		frameUntil(7);
		assertEquals(7, game.getState());
		press(Canvas.KEY_NUM1);
		frames(5);
		press(Canvas.KEY_NUM1);
		assertEquals(5, game.getState());
		assertEquals(2, game.stage);
		assertNotNull(game.enemySprites[9]);
		// After stage 3, the intro key leads to state 12 rather than a new stage.
		game.stage = 3;
		game.setState((byte)7);
		press(Canvas.KEY_NUM1);
		assertEquals(12, game.getState());
	}
}
