/*
 * Models every moving object in the shooter: the player, enemies, both kinds of bullet, and items,
 * with positions in hundredths of a pixel. Actors live in GameCanvas's static arrays. update moves
 * an actor according to its kind, lets enemies fire aimed shots, and resolves collisions through
 * GameCanvas.hitActor or by applying an item. Only actors in state 1 act in update; they leave
 * play through state 0 or state 6 (exploding).
 */
import javax.microedition.lcdui.Graphics;

//主角、敌机、子弹、道具。坐标以百分之一像素计
public final class Actor
{
	static final int PLAYER = 0, ENEMY = 1, PLAYER_BULLET = 2, ENEMY_BULLET = 3, ITEM = 4;
	static final int MAX_HP = 20;

	//敌机类型 0-10 的参数（8-10 为 Boss）
	static final int[] HP = {1, 1, 3, 3, 2, 6, 4, 4, 150, 120, 80};
	static final int[] SCORE = {100, 100, 200, 200, 150, 300, 250, 250, 5000, 4000, 3000};
	static final int[] SPEED = {150, 150, 120, 120, 250, 100, 130, 130, 100, 100, 100};
	/**
	 * Half-extents in hundredths of a pixel. touches adds both sizes, so a type-8 enemy (1100) and
	 * the player (600) collide within 17 pixels on each axis.
	 */
	static final int[] SIZE = {400, 400, 600, 600, 500, 800, 700, 700, 1100, 2400, 1400};
	static final int[] BULLET = {4, 4, 5, 5, 6, 7, 8, 9, 10, 9, 8};//敌机子弹类型
	static final byte[] INTERVAL = {8, 8, 12, 12, 10, 20, 15, 15, 0, 0, 0};//出怪间隔

	int x, y;
	int state = 1;
	int type;
	int frame;
	int hp;
	int speed;
	int invincibleTime;
	int kind, vx, vy, size;
	int power;//火力等级 0-3
	int hurtFrame;

	//主角
	Actor(int x, int y)
	{
		this.x = x * 100;
		this.y = y * 100;
		hp = MAX_HP;
		speed = 300;
		size = 600;
		state = 5;
		GameCanvas.bombCount = 3;
	}

	Actor(int kind, int type, int x, int y, int vx, int vy)
	{
		this.kind = kind;
		this.type = type;
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		hp = kind == ENEMY ? HP[type] : 1;
		size = kind == ENEMY ? SIZE[type] : 400;
	}

	/**
	 * Box overlap: true only when both axis distances are below the summed sizes. For example, a
	 * bullet (400) and a type-0 enemy (400) must be closer than 8 pixels on both axes.
	 */
	boolean touches(Actor o)
	{
		int d = size + o.size;
		return Math.abs(x - o.x) < d && Math.abs(y - o.y) < d;
	}

	//主角射击
	void fire()
	{
		// The main shot's type is power clamped to 2. It starts 10 pixels ahead and moves 8 pixels
		// per frame. The counter grows only when add found a free slot.
		GameCanvas.playerBulletCount += GameCanvas.add(GameCanvas.playerBullets, new Actor(PLAYER_BULLET, power > 2 ? 2 : power, x + 1000, y, 800, 0));
		if(power == 3)
		{
			GameCanvas.playerBulletCount += GameCanvas.add(GameCanvas.playerBullets, new Actor(PLAYER_BULLET, 3, x, y + 500, 600, 0));
		}
	}

	void update()
	{
		if(state != 1)
		{
			return;
		}
		Actor p = GameCanvas.player;
		if(kind == ENEMY)
		{
			if(type < 8)
			{
				x += vx;
				// Odd types close 1/50 of the vertical gap to the player each frame, so a gap of
				// 5000 moves 100.
				if(type % 2 == 1)
				{
					//追向主角所在行
					y += (p.y - y) / 50;
				}
			}
			else if(x > 19000)
			{
				//Boss 入场
				x += vx;
			}
			else
			{
				// Bosses (type 8 and up) slide in until x reaches 19000. After that they only bob
				// vertically, reversing outside 5000 to 25000.
				y += vy;
				if(y < 5000 || y > 25000)
				{
					vy = -vy;
				}
			}
			// Enemies fire only once x < 24000, with a 1 in 90 chance per frame, or 1 in 15 for
			// bosses. randomInt is never negative, so neither is the modulo.
			if(x < 24000 && GameCanvas.randomInt() % (type < 8 ? 90 : 15) == 0)
			{
				//向主角开火
				int dx = p.x - x, dy = p.y - y;
				// Scales the aim so the longer axis moves about 300 per frame; the +1 avoids
				// dividing by zero. For example, dx -6000 and dy 3000 give d 6001 and a velocity
				// of (-299, 149).
				int d = Math.max(Math.abs(dx), Math.abs(dy)) + 1;
				GameCanvas.enemyBulletCount += GameCanvas.add(GameCanvas.enemyBullets, new Actor(ENEMY_BULLET, BULLET[type], x, y, dx * 300 / d, dy * 300 / d));
			}
			if(touches(p))
			{
				GameCanvas.hitActor(p, (byte)1);
			}
		}
		else
		{
			x += vx;
			y += vy;
			if(kind == PLAYER_BULLET)
			{
				for(int i = 0; i < GameCanvas.enemies.length; i++)
				{
					Actor e = GameCanvas.enemies[i];
					if(e != null && e.state == 1 && touches(e))
					{
						// Bullet types 0-2 deal type + 1 damage; the power-3 side shot (type 3)
						// deals 2.
						GameCanvas.hitActor(e, (byte)(type == 3 ? 2 : type + 1));
						state = 0;
						return;
					}
				}
			}
			else if(p.state == 4 && touches(p))
			{
				// Enemy bullets and items react only to a player in state 4, and either one is
				// used up on contact.
				if(kind == ENEMY_BULLET)
				{
					GameCanvas.hitActor(p, (byte)2);
				}
				else
				{
					take(p);
				}
				state = 0;
				return;
			}
		}
		// Leaving a margin around the 240x320 area retires any kind of actor.
		if(x < -2000 || x > 26000 || y < -2000 || y > 34000)
		{
			state = 0;
		}
	}

	//主角吃到道具
	private void take(Actor p)
	{
		// Power stops at 3, and types above 3 change nothing.
		switch(type)
		{
			case 0://加血
				p.hp = Math.min(p.hp + 5, MAX_HP);
				break;
			case 1://炸弹
				GameCanvas.bombCount++;
				break;
			case 2://升级
				if(p.power < 3)
				{
					p.power++;
				}
				break;
			case 3://加分
				GameCanvas.score += 500;
				break;
		}
	}

	void draw(Graphics g, Sprite sprite)
	{
		// The frame index wraps by the sprite's frame count.
		sprite.drawFrame(frame % sprite.frameCount, g, x / 100, y / 100);
		//爆炸中的帧数由 drawExplosion 计
		if(state != 6)
		{
			frame++;
		}
		// The player's hurt overlay plays through once, then clears playerHurt.
		if(this == GameCanvas.player && GameCanvas.playerHurt)
		{
			GameCanvas.hurtSprite.drawFrame(hurtFrame++, g, x / 100, y / 100);
			if(hurtFrame == GameCanvas.hurtSprite.frameCount)
			{
				hurtFrame = 0;
				GameCanvas.playerHurt = false;
			}
		}
	}
}
