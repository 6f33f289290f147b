/*
 * Runs every screen of a side-scrolling shooter from one paint loop: paint picks a routine by game
 * state, and each routine both draws and advances its own screen. Resources load one group per
 * frame in drawIntro; then resetGame and loadStage prepare a stage, and drawGameplay runs each
 * frame by handling keys, updating bullets, enemies (which also drives wave spawning), the player
 * and items, and then drawing layers, bubbles, items, enemies, player, bullets, the optional
 * foreground and the HUD. Actor positions are kept in hundredths of a pixel and divided by 100
 * when drawn. The intro, game-over, win and stage screens share transitionStep, which is set to 5
 * and counted down to 0 before a key press moves on. lastKey is cleared after every paint, so a
 * press is seen for one frame only.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameplayScreen extends GameCanvas
{
	//精灵
	Sprite playerSprite, superPlayerSprite;//玩家精灵、闪烁精灵
	/**
	 * Slots 0 to 7 are loaded once by loadSprites; slots 8 to 10 hold boss sprites and are reset
	 * for each stage by loadBossSprite. Enemies index this array by their type.
	 */
	Sprite[] enemySprites = new Sprite[11];//敌机精灵
	/**
	 * Slots 0 to 3 are loaded from player bullet and missile images, and 4 to 10 from enemy bullet
	 * images; each bullet indexes this array by its type.
	 */
	Sprite[] bulletSprites = new Sprite[11];//子弹精灵
	Sprite[] itemSprites = new Sprite[4];//道具精灵
	Image[] bubbleImages = new Image[3];//气泡
	/**
	 * Each row holds a bubble's x, its y and an index 0 to 2 into bubbleImages, which picks the
	 * size and sets how fast it rises.
	 */
	int[][] bubblePositions = new int[10][3]; //气泡坐标

	Sprite burstSprite;//爆炸
	Sprite bombSprite;//炸弹
	Image hpFrameImage;//血框
	Image bombIconImage;//炸弹图标
	Image photoImage;//照片

	//背景
	int[][] layerOffsets = new int[3][3];//背景偏移	
	boolean foregroundOnTop = false;//前景层是否绘制在精灵之上
	

	//波次出怪参数
	short spawnDelay = 0;//刷怪延时
	byte waveIndex = 0;//当前波次
	boolean waveSpawning = true;//刷怪标志
	/**
	 * Row i holds spawn group i's countdown [0], reload interval [1] and number spawned so far
	 * [2]. Row 0 is never used because group rows start at 1, and loadStage sizes the array to the
	 * longest wave.
	 */
	byte[][] waveTimers = null;//间隔计时器
	byte waveSpawned = 0;//已刷怪数量
	byte waveTotal = 0;//本波总怪数
	/**
	 * Counts all rows of the wave, header row 0 included, so the spawn groups are rows 1 to
	 * waveSize-1.
	 */
	byte waveSize = 0;//本波出怪组数
	
	//游戏流程
	byte exitDelay = 30;//结束延时
	
	Image gameOverImage;
	Image stageImage;
	/**
	 * Set once from the canvas height when the screen is built; the HP frame is drawn here and the
	 * HP bar 15 px lower.
	 */
	final int hudY = getHeight() - 30;//状态栏 y 坐标


	public GameplayScreen(GameMIDlet midlet)
	{
		super(midlet);
	}

	//主循环处理
	public final void paint(Graphics g)
	{
		try
		{
			// Every routine draws for a fixed 240x320 screen, so the full-screen clip is restored
			// before each dispatch.
			g.setClip(0, 0, 240, 320);//设置要制作的图形的破坏区域
			g.setFont(gameFont);//设置文本字体

			// States not listed here, such as 10, draw nothing for that frame.
			switch(getState())
			{
				case 2:
					drawIntro(g);
					break;
					case 3:
					drawTitleScreen(g);
					break;
					case 4:
					drawMainMenu(g);
					break;
					case 5:
					drawGameplay(g);
					break;
					case 6:
					drawLayersScreen(g);
					break;
					case 7:
					drawStageIntro(g);
					break;
					case 8:
					// State 8 quits rather than drawing.
					quitGame();
					break;
					case 9:
					drawHelpScreen(g);
					break;
					case 11:
					drawAboutScreen(g);
					break;
					case 12:
					drawWinScreen(g);
					break;
					case 13:
					drawHighScores(g);
					break;
					case 14:
					drawRestartQuestion(g);
					break;
					case 15:
					drawNameEntry(g);
					break;
					case 16:
					drawGameOverScreen(g);
					break;
					case 17:
					drawPauseScreen(g);
					break;
					case 18:
					drawQuitQuestion(g);
					break;
			}
		}
		catch(Exception ex)
		{
		}
		finally
		{
			//清除按键事件
			lastKey = 0;
		}
	}
	
	//加载资源并显示进度
	private void drawIntro(Graphics g)
	{
		// loadStep goes 0, 1, 2 and so on, one group per frame; group 12 sets loadComplete, so
		// loading ends on the frame after the 13th call.
		if(loadComplete)
		{
			//加载完成
			loadStep=0;
			// resetGame sets stage one below the first stage, and the stage intro adds one before
			// loading it.
			resetGame();//新游戏
			transitionStep=5;//准备
			setState((byte)7);//进入关卡介绍
		}
		else
		{
			loadSprites(loadStep++);//加载资源
			drawLoadingScreen(g, false);	
			g.setColor(0xFFFFFF);
			// The bar is min(loadStep,10)*10 px wide; for example, after group 3 loads loadStep is
			// 4, so it is 40 px, and it is full at 100 px from step 10 on.
			g.fillRect(70, 100, (loadStep>10?10:loadStep)*10, 5);
		}
	}
	
	private void drawLayersScreen(Graphics g)
	{
		drawBackgrounds(g);	
	}
	
	private void drawPauseScreen(Graphics g)
	{
		// Key 17 leaves to the main menu in menu mode 1, and key 18 resumes play.
		if(isKeyHeld((byte)17))
		{
			//退出游戏
			gotoState((byte)4);
			menuMode = 1;
			
		}
		else if (isKeyHeld((byte)18))
		{
			//继续游戏
			gotoState((byte)5);
		}
		updatePause();
		g.setColor(0xFFFFFF);
		g.fillRect(75, 60, 90, 30);
		g.fillRect(0, getHeight()-19, 240, 1);
		g.setColor(0xBBBBBB);
		g.fillRect(0, getHeight()-18, 240, 18);
		g.setColor(0x0000000);
		
		// The label is drawn only on even frames, so it blinks.
		if(frameCount % 2 == 0)
		{
			g.drawString("暂停中", 120, 66, 17);
		}
		
		// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which places the two soft-key labels in
		// the bottom corners.
		g.drawString("退出", 0, getHeight(), 36);
		g.drawString("继续", 240, getHeight(), 40);	
	}
	
	private void drawGameOverScreen(Graphics g)
	{
		
		// transitionStep 5 holds the picture until a key is pressed. The step then counts 4 down
		// to 0, the hint text is drawn from 1 on, and a key at 0 leaves the screen.
		if(transitionStep==5)
		{		
			g.setClip(0, 0, 240, 320);
			if(gameOverImage == null)
			{
				//加载游戏结束图片
				gameOverImage = loadImage("/img_mm_gameover.png");
			}
			g.drawImage(gameOverImage, 120, 160, 3);
			
			if(lastKey!=0)//发现按键时
			{
				//跳过动画
				transitionStep-=1;							
			}			
		}
		else
		{
			// The large game-over picture is dropped once the screen has moved past step 5.
			gameOverImage = null;
			
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(loadImage("/gameover.png"), 0, 0, 20);
			
			// The score has to beat entry 4 of highScores to count as a ranking entry; the same
			// test later picks the next state.
			if(score > highScores[4])
			{
				g.setColor(0x00FF00);
				g.drawString("您的成绩进", 80, 40, 20);
				g.drawString("入了排行榜", 80, 70, 20);
			}
			else
			{
				g.setColor(0xFFFF00);
				g.drawString("您的成绩未能", 80, 40, 20);
				g.drawString("进入排行榜", 80, 70, 20);
			}
			if(transitionStep > 0)
				transitionStep--;
		}
		
		// A key only counts once the countdown reaches 0, so the text can't be skipped by the
		// press that left step 5.
		if(transitionStep==0 && lastKey!=0)//到达时，动画结束&且发现按键
		{
			stage = 0;//重置关卡
			if(score > highScores[4])
			{
				//本次成绩进入排行榜
				gotoState((byte)15);
			}
			else
			{
				//本次成绩未进入排行榜，返回主菜单
				gotoState((byte)4);
			}
			menuMode = 0;
			// The shared counter is put back to 5 so the next screen that uses it starts from the
			// top.
			transitionStep = 5;
			return;
		}
		
		//显示提示文字
		if(transitionStep<=1)		
		{
			g.setColor(0xFF0000);
			g.drawString(LevelData.getText(11), 75, 170, 20);
		}		
	}
	
	private void drawStageIntro(Graphics g)
	{		
		// Only true when the first stage is 1 or lower; with a later first stage the intro goes
		// straight to the between-stages branch below.
		if(stage <= 0 ) //第一关之前
		{
			// The banner for stage+1 is drawn once at step 5, and later frames only count down to
			// 0.
			if(transitionStep==5)
			{
				prepareStageIntro();
				//画一个背景视图
				g.setColor(0x00);
				g.fillRect(0, 0, 240, 320);							
				g.drawImage(loadImage("/stage" + (stage+1) + ".png"), 120, 160, 3);
			}
			
			if(transitionStep != 0)
			{
				transitionStep--;
			}
			else
			{
				if(lastKey!=0)
				{					
					// stage goes up before loadStage because loadStage and its helpers read stage
					// as the one about to be played.
					stage++;
					//加载当前关			
					loadStage();
					//进入游戏
					setState((byte)5);

					transitionStep = 5;
				}
			}
		}
		else//过关画面
		{		
			// While at step 5 the finished stage's picture is shown until a key is pressed.
			if(transitionStep==5)
			{
				prepareStageIntro();
				
				g.setClip(0, 0, 240, 320);
				if(stageImage == null)
				{
					stageImage = loadImage("/img_mm_" +stage+".png");
				}
				g.drawImage(stageImage, 120, 160, 3);
				if(lastKey!=0)//发现按键时
				{
					// Finishing stage 3 goes to the win screen instead of loading another stage.
					if(stage>=3)//最后一关
					{
						//胜利
						setState((byte)12);
						stageImage = null;
					}
					else
					{
						transitionStep-=1;
						// The next stage's banner is loaded here and drawn by the branch below.
						stageBanner = loadImage("/stage" + (stage+1) + ".png");
					}
				}				
			}
			else
			{
				stageImage = null;
				g.setClip(0, 0, 240, 320);	
				g.drawImage(stageBanner, 120, 160, 3);
				
				// For example, after stage 2 the key loads stage3.png at step 4, and once the
				// counter reaches 0 a key press starts stage 3.
				if(transitionStep == 0)
				{
					//发现按键
					if(lastKey!=0)
					{
						stage++;
						// 加载新关卡
						loadStage();
						//进入游戏
						setState((byte)5);
						transitionStep = 5;
						stageBanner = null;
					}										
				}
				else
				{
					transitionStep--;
				}
			}
		}
	}
	
	private void drawWinScreen(Graphics g)
	{	
		// The picture and ranking text are drawn only at step 5; unlike game over, the countdown
		// to 0 then runs without waiting for a key.
		if(transitionStep==5)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(loadImage("/win.png"), 0, 30, 20);
	 	
			if(score > highScores[4])
			{
				g.setColor(0x00FF00);
				g.drawString("您的成绩进入了排行榜", 120, 140, 17);
			}
			else
			{
				g.setColor(0xFFFF00);
				g.drawString("您的成绩未能进入排行榜", 120, 140, 17);
			}
		}
		
		if(transitionStep > 0)
			transitionStep--;
		
		if(transitionStep==0 && lastKey!=0) //到达时，动画结束&且发现按键
		{
			stage = 0;//重置关卡

			if(score > highScores[4])
			{
				gotoState((byte)15);
			}
			else
			{
				gotoState((byte)4);
			}
			menuMode = 0;
			transitionStep = 5;
			return;
		}
		
		//显示提示文字
		if(transitionStep==1)		
		{
			g.setColor(0xFF0000);
			g.drawString(LevelData.getText(11), 120, 170, 17);
		}		
	}
	
	private void resetGame()
	{
		gameActive = true;
		// The player starts at (-20, 80) in the same units loadStage later sets in hundredths;
		// lives starts at 5, and the HUD shows spare lives as lives-1.
		player = new Actor(-20, 80);//x，y
		lives = 5; //5命
		score = 0;//成绩
		stage = (byte)(LevelData.firstStage - 1);//起始关卡的前一关
	}
	
	//加载当前关
	private void loadStage()
	{
		//初始化主角飞机
		player.invincibleTime = 40;//闪烁时间
		// Hundredths of a pixel, so (-20, 80) px off the left edge. With state 5 and exitDelay 40
		// the player slides right 500 per frame and takes control after 17 frames, when x first
		// passes 6000 (at 6500).
		player.x = -2000;
		player.y = 8000;
		playerHurt = false;
		itemCount = 0;//道具数量
		enemyCount = 0;//敌机数量
		enemyBulletCount = 0;//敌军子弹数量
		playerBulletCount = 0;//玩家子弹数量

		waveIndex = 0;
		exitDelay = 40;
		player.state = 5;
		bombTimer = 0;

		// 清除所有活动的元素实例：敌机、敌军子弹、玩家子弹、道具
		for (int i = 0; i < enemies.length; i++)
		{
			enemies[i] = null;
		}

		for (int i = 0; i < enemyBullets.length; i++)
		{
			enemyBullets[i] = null;
		}

		for (int i = 0; i < playerBullets.length; i++)
		{
			playerBullets[i] = null;
		}

		for (int i = 0; i < items.length; i++)
		{
			items[i] = null;
		}
		
		//获取当前关出怪信息
		waves = LevelData.getWaves(stage);
		
		byte maxSubwaves = 0;
		for(int i=0; i< waves.length; i++)
		{
			if(waves[i].length > maxSubwaves)
			{
				maxSubwaves = (byte)waves[i].length;
			}
		}		
		// Must be built before initWave, which writes into rows 1 to waveSize-1.
		waveTimers = new byte[maxSubwaves][3];
		
		initWave(waveIndex);
		loadStageParams();				
		loadBossSprite();
	}

	//加载BOSS飞机
	private void loadBossSprite()
	{
		// All three boss slots are cleared, so only the current stage's boss sprite stays loaded;
		// stages other than 1 to 3 get none.
		enemySprites[8] = null;
		enemySprites[9] = null;
		enemySprites[10] = null;
		
		switch (stage)
		{
			
			case 1: 
				enemySprites[10] = new Sprite("/enemy10.png",  4, 22, 32);
				break;
			case 2:
				enemySprites[9] = new Sprite("/enemy9.png",4, 51, 49);
				break;
				case 3:
				enemySprites[8] = new Sprite("/enemy8.png",8, 22, 22);
				break;
		}
	}
	
	//加载关卡参数
	private void loadStageParams()
	{
		//前景层是否绘制在精灵之上
		foregroundOnTop = LevelData.stageParams[stage - 1][0] == 1;
		
		//背景参数：x偏移、y坐标、滚动速度
	    layerOffsets[0][0] = 0;
		layerOffsets[0][1] = LevelData.stageParams[stage - 1][1];
        layerOffsets[0][2] = LevelData.stageParams[stage - 1][2];
        layerOffsets[1][0] = 0;
		layerOffsets[1][1] = LevelData.stageParams[stage - 1][3];
        layerOffsets[1][2] = LevelData.stageParams[stage - 1][4];
        layerOffsets[2][0] = 0;
		layerOffsets[2][1] = LevelData.stageParams[stage - 1][5];
        layerOffsets[2][2] = LevelData.stageParams[stage - 1][6];	
		
		//加载当前关图层，背景资源
		loadLayers();
	}
	
	private void initWave(byte wave)
	{
		waveSpawning = true;//刷怪标志
		waveSpawned = 0;//已刷怪
		// Each call resets the wave's spawn counters; updateEnemies calls it again only after the
		// previous wave is spawned and cleared.
		waveSize = (byte)waves[wave].length;
		
		//计算本波次总怪数
		waveTotal = 0;
		for(int i=1; i<waveSize; i++)
		{
			// Rows from 1 on are summed; for example, groups with counts 3 and 5 give waveTotal 8,
			// and spawning stops once 8 have appeared.
			waveTotal += waves[wave][i][1];//出怪数
		}
		
		//第一组出怪延时
		spawnDelay = (short)waves[wave][0][0];
		
		//初始化每组的出怪计时
		for(int i=1; i<waveSize; i++)
		{
				
			//刷怪间隔计时器
			if(waves[wave][i].length == 4)
			{
				//有间隔
				waveTimers[i][0] = (byte)(waves[wave][i][3] *10);
			}
			else 
			{
				// Without a fourth value the group spawns on the first frame after the header
				// delay ends. With a fourth value of 2 the countdown is 20, so the first spawn
				// comes on the 21st spawning frame.
				waveTimers[i][0] = 0;
			}
			
			//原始间隔，用于计算下一次刷新
			waveTimers[i][1] = getSpawnInterval(waves[wave][i][0]);
			
			//刷怪索引
			waveTimers[i][2] = 0;
		}
	}
	
	//分步加载主角飞机、敌机、子弹、道具等资源
	private void loadSprites(int group)
	{
		switch(group)
		{
			case 0: //玩家精灵
				playerSprite = new Sprite("/player.png", 4, 18, 14);//主角
				superPlayerSprite = new Sprite("/superplayer.png", 4, 18, 14);
				return;
			case 1:
				// Groups 1 and 5 load nothing, and groups 9 to 11 fall through the switch, but
				// they still take a frame and advance the progress bar.
				return;
			case 2: //敌机
				enemySprites[0] = new Sprite("/enemy0.png", 4, 8, 9);
				enemySprites[1] = new Sprite("/enemy1.png", 4, 8, 9);
				enemySprites[2] = new Sprite("/enemy2.png", 4, 11, 17);
				enemySprites[3] = new Sprite("/enemy3.png", 4, 11, 17);
				enemySprites[4] = new Sprite("/enemy4.png", 4, 14, 9);
				enemySprites[5] = new Sprite("/enemy5.png", 4, 17, 17);
				enemySprites[6] = new Sprite("/enemy6.png", 4, 18, 11);
				enemySprites[7] = new Sprite("/enemy7.png", 4, 18, 11);
				return;
				case 3://气泡
				bubbleImages[0] = loadImage("/smallbubble.png");
				bubbleImages[1] = loadImage("/middlebubble.png");
				bubbleImages[2] = loadImage("/bigbubble.png");
				for(int i=0; i<bubblePositions.length; i++)
				{
					bubblePositions[i][0] = randomRange(10, 230);
					bubblePositions[i][1] = randomRange(0, 320);
					// Picks one of the three bubble images.
					bubblePositions[i][2] = randomInt() % 3;
				}
				break;
			case 4://子弹
				bulletSprites[0] = new Sprite("/playerbullet1.png", 2, 9, 6);
				bulletSprites[1] = new Sprite("/playerbullet2.png", 2, 10, 10);
				bulletSprites[2] = new Sprite("/playerbullet3.png", 2, 18, 10);
				bulletSprites[3] = new Sprite("/bullet_missile.png", 3, 19, 5);
				
				bulletSprites[4] = new Sprite("/enemy_bullet1.png", 2, 3, 3);
				bulletSprites[5] = new Sprite("/enemy_bullet2.png", 2, 3, 3);
				bulletSprites[6] = new Sprite("/enemy_bullet3.png", 2, 5, 5);
				bulletSprites[7] = new Sprite("/enemy_bullet4.png", 4, 7, 7);
				bulletSprites[8] = new Sprite("/enemy_bullet5.png", 4, 7, 7);
				bulletSprites[9] = new Sprite("/enemy_bullet6.png", 3, 7, 7);
				bulletSprites[10] = new Sprite("/enemy_bullet7.png", 3, 9, 9);
				return;
			case 5:
				return;
			case 6://道具
                itemSprites[0] = new Sprite("/addhp.png", 4, 9, 9);//加血
				itemSprites[1] = new Sprite("/addbomb.png", 4, 8, 8);//炸弹
				itemSprites[2] = new Sprite("/lvup.png", 4, 8, 8);//升级
				itemSprites[3] = new Sprite("/addscore.png", 6, 9, 9);//加分 
				return;
				case 7:
				burstSprite = new Sprite("/burst.png", 6, 16, 16);//爆炸
				hurtSprite = new Sprite("/hurt.png", 4, 12, 12);//伤害
				bombSprite = new Sprite("/bomb.png", 2, 52, 50);//炸弹
				hpFrameImage = loadImage("/hpframe.png");//血框
				bombIconImage = loadImage("/havebomb.png");//有炸弹
				photoImage = loadImage("/photo.png");//照片
				return;
				case 8:
				loadHighScores();
				return;
			case 12://加载完成
				loadComplete = true;
				return;		
		}
	}
	
	private void drawBubbles(Graphics g)
	{
		for(int i=0; i<bubblePositions.length; i++)
		{
			// Bubbles drift left and rise by size index + 1 px per frame, so a big bubble (index
			// 2) rises 3 px while a small one rises 1 px.
			bubblePositions[i][0] -= randomRange(1, 3);
			bubblePositions[i][1] -= bubblePositions[i][2] + 1;
			
			// A bubble that leaves the left or top edge is reused, starting again at the bottom
			// edge or the right edge with equal chance.
			if(bubblePositions[i][0] < 0 || bubblePositions[i][1] < 0)
			{
				if(randomInt() % 2 == 0)
				{
					//在背景底部创造新泡沫
					bubblePositions[i][0] = randomRange(80, 240);
					bubblePositions[i][1] = 320;
					bubblePositions[i][2] = randomInt() % 3;
				}
				else
				{
					//在背景右侧创造新泡沫
					bubblePositions[i][0] = 240;
					bubblePositions[i][1] = randomRange(100, 320);
					bubblePositions[i][2] = randomInt() % 3;					
				}
			}
		}
		
		for(int i=0; i<bubblePositions.length; i++)
		{
			g.drawImage(bubbleImages[bubblePositions[i][2]], bubblePositions[i][0], bubblePositions[i][1], 20);
		}
	}	
	
	private void drawGameplay(Graphics g)
	{
		// After switching to the pause screen the rest of the frame is skipped, so nothing moves
		// while paused.
		if(handlePause())
		{
			return;
		}
				
		if(pauseRequested)
		{
			pauseAfterInterrupt();
		}
				
		updateBullets();//更新子弹
		updateEnemies();//更新怪物
		// When the player's update has switched to game over or the stage intro, drawing stops so
		// this frame doesn't paint over it.
		if(updatePlayer())//更新主角
		{
			//已切换到其他画面
			return;
		}
		
		updateItems();//更新道具
				
		//绘制背景层，气泡，道具，敌人和主角
		drawBackgrounds(g);
		drawBubbles(g);
		drawItems(g);
		drawEnemies(g);
		drawPlayer(g);
		
		drawBullets(g);//画子弹
		// With the flag set, drawBackgrounds skipped layer 2, and it is drawn here over every
		// sprite.
		if (foregroundOnTop)//前景层画在最上面
		{
			g.setClip(0, 0, 240, 320);
			drawLayer(g, 2);
		}
		
		drawHud(g);//画状态

		//所有波次结束后，在退出延时内显示一段文字
		if (waveIndex == waves.length
            && exitDelay != 0)			
		{
			g.setClip(0, 0, 240, 320);
			g.setColor(255, 255, 0);
			switch (stage)
			{
				case 1:
					g.drawString("没想到你还这么厉", 120, 60, 17);
					g.drawString("害。我真是小看你", 120, 90, 17);
					g.drawString("了。在地狱中我也", 120, 120, 17);
					g.drawString("会想着来报复的。", 120, 150, 17);
					g.drawString(".....啊.....", 120, 180, 17);
					return;
				case 2:
					g.drawString("没想到海洋之中的", 120, 60, 17);
					g.drawString("魔兽们会如此厉害", 120, 90, 17);
					g.drawString("。下面我要小心一", 120, 120, 17);
					g.drawString("些了。", 120, 150, 17);
					break;					
				case 3:
					g.drawString("美丽的人鱼战胜了", 120, 60, 17);
					g.drawString("邪恶也战胜了自己", 120, 90, 17);
					g.drawString("，并救出了王子。", 120, 120, 17);
					g.drawString("不过她再也不能变", 120, 150, 17);
					g.drawString("为人类。在深深的", 120, 180, 17);
					g.drawString("海底时时想念着她", 120, 210, 17);
					g.drawString("的爱人......", 120, 240, 17);
					break;
			}							
		}		
	}
	
	private boolean handlePause()
	{
		boolean paused = false;
		
		if(lastKey != 0)
		{
			//暂停游戏
			if(isKeyPressed((byte)18))
			{
				gotoState((byte)17);
				paused=true;
			}
			//否则在游戏中按键释放炸弹
			else if(player.state==4)
			{
				if(isKeyPressed((byte)17))
				{
					if(bombTimer==0 && bombCount > 0)
					{
						bombTimer=10;
						bombCount--;
					}
				}
			}
		}
		
		return paused;
	}
	
	private boolean updatePlayer()
	{
		boolean screenChanged = false;
		
		// Both timers count down every frame whatever the player's state.
		if(fireCooldown > 0)
			fireCooldown--;
		if(player.invincibleTime > 0)
		{
			player.invincibleTime--;
		}
				
		switch(player.state)
		{
			case 0://玩家垂死状态
				// deathTimer is not set in this method; it counts down while the player is dying,
				// and a life is lost when it reaches 0.
				deathTimer--;
				if(deathTimer == 0)
				{
					lives--;
					if(lives==0)
					{
						//游戏结束，剩余 0 条生命
						setState((byte)16);
						menuMode = 0;
						screenChanged = true;
					}
					else
					{
						//还有更多生命，重生玩家
						player = new Actor(-20, 80);
					}					
				}
				break;	
			case 4:
				//游戏中
				if(isKeyHeld((byte)10))
				{
					//向左移动
					if(player.x > 1000)
					{
						player.x -= player.speed;
					}
				}
				else if(isKeyHeld((byte)12))
				{
					//向右移动
					if( player.x < 23000)
					{
						player.x += player.speed;
					}
				}

				if(isKeyHeld((byte)11))
				{
					//向上移动
					if(player.y > 3500)
					{
						player.y -= player.speed;
					}
				}
				else if(isKeyHeld((byte)13))
				{
					//向下移动
					if(player.y < 28500)
					{
						player.y += player.speed;
					}
				}
				//自动射击
				if(fireCooldown <= 0)
				{
					// Fires automatically every fireInterval frames; no key is needed.
					player.fire();
					fireCooldown = fireInterval;
				}
				//炸弹生效中，打击敌机并清除敌人子弹
				if(bombTimer > 0)
				{
					// applyBomb also decrements bombTimer, so a bomb lasts ten frames of play.
					applyBomb();
				}
				break;
			case 5:
				//炸弹计时递减
				if(bombTimer > 0)
				{
					bombTimer--;
				}
				playerHurt = false;
				player.x += 500;
				
				// exitDelay reaches 0 only after the last wave, so the same state 5 serves both
				// the entry slide-in and the end-of-stage fly-off.
				if(exitDelay == 0)
				{
					// 26000 is 260 px, past the 240 px screen edge.
					if(player.x > 26000)
					{
						//玩家已离开屏幕，进入关卡介绍
						setState((byte)7);
						screenChanged = true;
					}
				}
				else
				{
					if(player.x > 6000)
					{
						//进场完成，回到游戏状态
						player.state = 4;
					}
				}
				break;
			default:
				break;
		}
		
		return screenChanged;
	}
	
	private static void updateItems()
	{
		byte count = 0;//当前的道具数量
		for(int i = 0; i< items.length; i++)
		{
			if(items[i] != null)
			{
				items[i].update();
				
				if(items[i].state == 0)
				{
					items[i] = null;
					itemCount--;
				}
				else
				{
					count++;
				}
			}
			
			// The scan stops once it has seen itemCount live items, so itemCount must always match
			// the number of non-null slots; when it is 0 the loop ends at index 0.
			if(count >= itemCount)
			{
				break;
			}
		}
	}
	
	private void updateEnemies()
	{
		byte count = 0; 
		for (int i = 0; i <enemies.length; i++)
		{
			if (enemies[i] != null)
			{
				enemies[i].update();
				
				if(enemies[i].state == 0)
				{
					enemies[i] = null;
					enemyCount--;
					
					// A wave moves on only when its last enemy is removed and spawning has
					// finished.
					if(enemyCount==0 && !waveSpawning)
					{
						//下一波
						waveIndex++;
						
						// After the last wave initWave isn't called, so waveSpawning stays false
						// and waves[waveIndex] is never read past the end.
						if (waveIndex < waves.length)
						{
							initWave(waveIndex);							
						}
					}
				}
				else
				{
					count++;
				}
			}
			
			if(count >= enemyCount)
			{
				break;
			}
		}
		
		//是否可以刷新新敌人
		if(waveSpawning)
		{
			if(spawnDelay ==0)
			{
				//遍历本波中的每组出怪
				for(int i=1; i<waveSize; i++)
				{
					//计时器达到零了吗？
					if(waveTimers[i][0] == 0 )
					{
						//根据设置刷出敌人
						if(waveTimers[i][2] < waves[waveIndex][i][1])
						{
							waveTimers[i][0] = waveTimers[i][1];//刷新新时间
							waveTimers[i][2]++;//本组已刷怪数+1
							waveSpawned++;//本波已刷怪数+1
							spawnEnemy(waves[waveIndex][i][0], waves[waveIndex][i][2]);//生成敌机
						}							
					}
					else
					{
						//计时器尚未到达，请更新它										
						waveTimers[i][0] --;
					}
				}
				
				//我们完成了这一波的刷出吗？
				if(waveSpawned >= waveTotal)
				{
					waveSpawning = false;
				}
				
			}
			else
			{
				//等待继续创建一个新的精灵
				spawnDelay--;				
			}
		}
		
		//当前阶段中没有更多的波次时，延时后让玩家进入“退出”状态
		if(waveIndex == waves.length)
		{
			if(exitDelay == 0)
			{
				//退出阶段
				if(player.state==4)
				{
					player.state = 5;
				}
			}
			else
			{
				exitDelay--;
			}
		}
	}
	
	private static void updateBullets()
	{
        // 更新玩家子弹实例
        byte count = 0;
        for (int i = 0; i < playerBullets.length; i++)
        {
            if (playerBullets[i] != null)
            {
                playerBullets[i].update();

                if (playerBullets[i].state == 0)
                {
                    playerBullets[i] = null;
                    playerBulletCount--;
                }
                else
                {
                    count++;
                }
            }
            
            // Both bullet pools use the same count-limited scan as items, which relies on the live
            // counters staying correct.
            if(count >= playerBulletCount)
            {
            	break;
            }
        }
        
        //更新敌军子弹实例
        count = 0;
        for (int i = 0; i < enemyBullets.length; i++)
        {
            if (enemyBullets[i] != null)
            {
                enemyBullets[i].update();

                if (enemyBullets[i].state == 0)
                {
                    enemyBullets[i] = null;
                    enemyBulletCount--;
                }
                else
                {
                    count++;
                }
            }

            if(count >= enemyBulletCount)
            {
            	break;
            }
        }
	}
	
	private void drawBackgrounds(Graphics g)
	{
		drawLayer(g,0);
		drawLayer(g,1);
		
		//如果前景层要画在精灵之上，这里跳过，稍后再绘制
		if(!foregroundOnTop)
		{
			drawLayer(g,2);
		}
	}
	
	private void drawLayer(Graphics g, int layerIndex)
	{
		if(layerImages[layerIndex] == null)
		{
			//跳过空层
			return;
		}
	
			
		//此层不滚动，我们不处理偏移
		if (layerOffsets[layerIndex][2] == 0)
		{
			g.drawImage(layerImages[layerIndex], layerOffsets[layerIndex][0], layerOffsets[layerIndex][1], 20);
			return;
		}
		
		//滚动图层
		layerOffsets[layerIndex][0] -= layerOffsets[layerIndex][2];
		// Scrolling layers repeat every 240 px; at speed 3 the offset goes 0, -3 and so on to
		// -237, then -240 resets it to 0.
		if (layerOffsets[layerIndex][0] <= -240)
		{
			layerOffsets[layerIndex][0] = 0;
		}
		g.drawImage(layerImages[layerIndex], layerOffsets[layerIndex][0], layerOffsets[layerIndex][1], 20);
		if (layerOffsets[layerIndex][0] < 0)
		{
			// A second copy, drawn 240 px to the right, fills the gap left as the first copy
			// scrolls out.
			g.drawImage(layerImages[layerIndex], layerOffsets[layerIndex][0] + 240, layerOffsets[layerIndex][1], 20);
		}	
		
	}
	
	private void drawEnemies(Graphics g)
	{
		// 把所有敌机绘制到屏幕上
		byte count = 0;
		for (int i = 0; i < enemies.length; i++)
		{
			if (enemies[i] != null)
			{
				// A state-6 enemy is drawn as an explosion, which ends by setting its state to 0
				// so the next update removes it.
				if (enemies[i].state == 6/*爆炸状态*/)
				{
					//敌机被摧毁时的爆炸动画
					drawExplosion(g, enemies[i]);
				}
				else
				{
					//为每架飞机绘制飞机动画
					enemies[i].draw(g, enemySprites[enemies[i].type]);
				}	
				
				count++;
			}
			
			if(count >= enemyCount)
			{
				break;
			}
		}
	}
	
	private void drawPlayer(Graphics g)
	{
		//如果释放了炸弹，则绘制视觉效果
		if(bombTimer > 0 && bombTimer % 2 == 0)
		{
			g.setClip(0, 0, 240, 320);
			g.setColor(0x2E3192);
			g.fillRect(0, 0, 240, 320);
			
			bombSprite.drawFrame(bombTimer/2 % 2,g, 120, 160);
		}
		
		//玩家垂死时不绘制
		if(player.state==0)
		{
			return;
		}
		
		//不在无敌时间，正常绘制
		if(player.invincibleTime == 0)
		{
			// The explosion of state 6 is only drawn when the player isn't invincible.
			if (player.state == 6/*爆炸状态*/)
			{
				//显示一个爆炸动画来标记被摧毁！
				drawExplosion(g, player);
				return;
			}			
			player.draw(g, playerSprite);
			return;
		}
		
	 	// While invincible the sprite swaps each frame between the normal and the blinking image.
	 	if(player.invincibleTime % 2 == 0)
	 	{
	 		player.draw(g, playerSprite);
	 	}
	 	else
	 	{
	 		player.draw(g, superPlayerSprite);
	 	}
	}
	
	private void drawBullets(Graphics g)
	{
		//画出玩家子弹
		byte count = 0;
        for (int m = 0; m < playerBullets.length; m++)
        {
            // Once all waves are done bullets are still updated but no longer drawn.
            if (playerBullets[m] != null && waveIndex != waves.length)
			{
                playerBullets[m].draw(g, bulletSprites[playerBullets[m].type]);
                count++;
            }
            
            if(count >= playerBulletCount)
            {
            	break;
            }
	    }
	    
	    //画敌军子弹
		count = 0;
        for (int m = 0; m <enemyBullets.length; m++)
        {
            if (enemyBullets[m] != null && waveIndex != waves.length)
			{
                enemyBullets[m].draw(g, bulletSprites[enemyBullets[m].type]);
                count++;
            }
            
            if(count >= enemyBulletCount)
            {
            	break;
            }
	    }	    
	}
	
	private void drawItems(Graphics g)
	{
		byte count = 0;
		for(int i=0; i< items.length; i++)
		{
			if(items[i] != null)
			{
				items[i].draw(g, itemSprites[items[i].type]);				
				count++;
			}
			
			if(count >= itemCount)
			{
				break;
			}
		}
	}
	
	private void drawHud(Graphics g)
	{
		// HP is drawn 3 px per point from x=21 inside the frame image.
		int greenWidth = (player.hp * 3);
		g.setClip(0, 0, 240, 320);
		g.setColor(0x00FF00);
		g.fillRect(21, hudY + 15, greenWidth, 7);	
		
		g.setColor(0xFF0000);
		// The score is drawn in red and then in yellow 1 px to the left, giving it a shadow;
		// anchor 24 is TOP|RIGHT.
		g.drawString(score+"", 230, 7, 24);//积分
				
		g.setColor(0xFFFF00);
		g.drawString(score+"", 229, 7, 24);//积分
		
		// displayedHp trails the real bar by 1 px per frame, drawn in red; for example, after a
		// fall from 20 to 15 HP the green is 45 px and the red part shrinks from 15 px to 0 over
		// 15 frames.
		if( displayedHp > greenWidth)
		{
			g.setColor(0xFF0000);
			g.fillRect(21 + greenWidth, hudY + 15, displayedHp - greenWidth, 7);
			displayedHp--;				
		}
		
		for(int i = 0; i<bombCount; i++)
		{	
			g.drawImage(bombIconImage, 85+i*13, getHeight() - 20, 20);
			// The loop breaks after i = 6, so at most seven bomb icons are drawn, 13 px apart from
			// x = 85.
			if(i >= 6)
			{
				break;
			}
		}		
				
		g.drawImage(hpFrameImage, 0, hudY, 20);//血条框
		g.drawImage(photoImage, 1, 5, 20);		
		g.setColor(0xFFFFFF);
		g.drawString("X" + (lives > 0 ? lives - 1 : 0), 17, 7, 20);		
	}
	
	//绘制爆炸动画，Boss 使用多处爆炸效果
	private void drawExplosion(Graphics g, Actor enemy)
	{
		switch(enemy.type)
		{
			case 8:
				// The pairs are pixel offsets from the boss centre where bursts are drawn; each
				// boss type has its own set.
				drawBossEffect(g, new int[][]{ { -13, -11 }, { 8, -8 },{ -7, 8 }, { 10, 11 } }, enemy);
				return;
			case 9:
				drawBossEffect(g, new int[][]{ { -4, -12 }, { -28, -11 }, { 5, -33 }, { 25, -8 },{ 16, 14 }, { 2, 17 }, { -27, 7 } }, enemy);
				return;
			case 10:
				drawBossEffect(g, new int[][]{ { -2, -15 }, { 2, 0 }, { -9, 15 }, { 3, 19 }}, enemy);
				return;
			default:
				 // 爆炸（一般）
				burstSprite.drawFrame(enemy.frame, g, (enemy.x / 100), (enemy.y / 100));
                enemy.frame++;

                // A normal explosion runs through the burst sprite's frames once and then marks
                // the actor for removal.
                if (enemy.frame == burstSprite.frameCount)
                {
                    enemy.state = 0;
                }
		}
	}
	
	
	//Boss 爆炸效果
	private void drawBossEffect(Graphics g, int[][] offsets,
								Actor enemy)
	{
		//隔帧绘制 Boss，形成闪烁
		if(enemy.frame% 2 == 0)
		{
			enemy.draw(g, enemySprites[enemy.type]);
		}
		for (int i = 0; i < offsets.length; i++)
		{
			// Each burst is shifted by its index, so the spots cycle through frames 0 to 4 out of
			// step with each other.
			burstSprite.drawFrame((enemy.frame + i) % 5, g, (enemy.x / 100) + offsets[i][0], (enemy.y/ 100) + offsets[i][1]);	
		}
		enemy.frame++;
		// A boss explosion lasts 50 frames, whatever the number of bursts.
		if (enemy.frame ==50)
		{
			enemy.state = 0;
		}
	}
	
	//炸弹生效：打击敌机并清除敌军子弹
	private static void applyBomb()
	{
		bombTimer--;
		//打击存活的敌机
		byte count = 0;
        for (int i = 0; i < enemies.length; i++)
        {
            if (enemies[i] != null)
            {
                // Only enemies in state 1 take the bomb's damage of 2; others are counted so the
                // scan can stop early.
                if (enemies[i].state == 1)
                {
                    hitActor(enemies[i], (byte)2);
                }              
                count++;
            }
	        
            if(count>= enemyCount)
            {
            	break;	
            }
	    }	
	    
	    //清除敌军子弹
	    count = 0;
        for(int i =0; i<enemyBullets.length; i++)
        {
            if(enemyBullets[i]!= null)
            {
            	enemyBullets[i] = null;
            	count++;
            }
	        
            if(count >= enemyBulletCount)
            {
            	break;
            }
	    }
	    // Every enemy bullet slot was just cleared, so the live count is set straight to 0.
	    enemyBulletCount = 0;	
	}
}
