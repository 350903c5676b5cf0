package com.bribenix.game.Aliens.menu;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.help.HelpScreen;
import com.bribenix.game.Aliens.items.MenuButton;
import com.bribenix.game.Aliens.timer.MainMenuTimer;

/**
 * Holds the current screen: 0 header, 2 score, 3 title, 4 timer, 5 leaves the menu once and
 * returns to 0.
 */
public class MainMenu {
 public int state = 0;
 
 // button id, x, y
 public static final int[][] levelTable = {
	                               { 7, 22, 24 },
	                               { 8, GameState.screenHeight >> 1, 119 },
	                               { 9, GameState.screenHeight >> 1, 177 },
	                               { 11, (GameState.screenHeight >> 1) + 36, 227 },
	                               { 12, (GameState.screenHeight >> 1) - 36, 227 }
                                  };
 
 private MenuButton[] buttons;
 
 private HelpScreen mapView;
 
 private MainMenuTimer sceneTimer;
  
 public MainMenu()
 {
  init();  
  sceneTimer = new MainMenuTimer();
  mapView = new HelpScreen();
 }
 
 /**
  * Feeds up to four down, move and up slots to buttons[bankStart, bankEnd). An id of -1 marks an
  * empty slot. handleTouch gets 0 for downs, 2 for moves and 1 for ups.
  */
 private void updateRange(int bankStart, int bankEnd)
 {
  if(GameManager.input.hasDown())
  {   
   for(int i = 0; i < 4; i++)
   {
    final int id = GameManager.input.getDownId(i);
    if(id == -1)
	 continue;
	
    for(int j = bankStart; j < bankEnd; j++)
	 buttons[j].handleTouch(0, id, GameManager.input.getDownX(i), GameManager.input.getDownY(i));
   }
   
   // Only the header bank checks button 0, after every tap has been given to it.
   if(bankStart == 0)
    if(buttons[0].ownerId != -1)
     GameManager.engine.frameTimer.setEnabled(false);
  }
   
  if(GameManager.input.isMoved())
  {
   for(int i = 0; i < 4; i++)
   {
    final int id = GameManager.input.getMoveId(i);
	if(id == -1)
	 continue;
      
    final int count = GameManager.input.getMoveCount(i);
	if(count < 1)
	 continue;
	 
	// use the latest recorded hold position
	final int sel = count - 1;
    for(int j = bankStart; j < bankEnd; j++)
     buttons[j].handleTouch(2, id, GameManager.input.getMoveX(i, sel), GameManager.input.getMoveY(i, sel));
   }
  }
   
  if(GameManager.input.hasUp())
  {
   for(int i = 0; i < 4; i++)
   {
    final int id = GameManager.input.getUpId(i);
    if(id == -1)
     continue;

    for(int j = bankStart; j < bankEnd; j++)
     buttons[j].handleTouch(1, id, GameManager.input.getUpX(i), GameManager.input.getUpY(i));
   }
  }
 }
 
 private void drawRange(int bankStart, int bankEnd)
 {
  for(int i = bankStart; i < bankEnd; i++)
   buttons[i].draw();
 }
 
 private void drawHeader()
 {
  updateRange(0, 1);
  drawRange(0, 1);
 }
 
 /**
  * Buttons 1 to 4 take input before the background is drawn, and are drawn over it.
  */
 private void drawScore()
 {
  final int diffX = 10;
  final int diffY = 0;
  	  
  
  updateRange(1, 5);
  drawBackground();
  drawRange(1, 5);
  
  
  GameManager.engine.renderer.draw(R.drawable.act_num000d, 54, 300, 7);
  GameState.drawNumber(GameState.difficulty, 54 + diffX, 300, 14, 7, diffY, GameState.numberSprites);

  // The score is shown one higher than it is stored.
  int score = GameState.score + 1;
  final int w = 38;
  
  final int diffY2 = 1;
  final int x = GameState.screenHeight - 30;
  final int y = 300;
  
   
  GameState.drawNumber(score, x, y, 14, 7, diffY2, GameState.numberSprites);
  // The label sits left of the number. If digitCount returns 3, it is drawn at x - 38 - 42 = x -
  // 80.
  GameManager.engine.renderer.draw(R.drawable.act_num000c, x - w - (14 * GameState.digitCount(score)), y, 7);
 }
 
 private void drawTitle()
 {
  drawBackground();
 }
 
 private void updateTimer()
 {
  sceneTimer.render();
  handleEvents();
 }
 
 /**
  * fade() runs once for each scene of type 4, so two such scenes fade twice in one frame.
  */
 private void handleEvents()
 {
  final int count = GameManager.engine.objectPool.size();
  for(int i = 0; i < count; i ++)
  {
   switch( GameManager.engine.objectPool.get(i).getType() )
   {
    case 4:
     sceneTimer.fade();
	break;
    default:
    break;
   }
  }
 }
 
 /**
  * Runs mapView, clears pendingRelease and resets state to 0 before the scene changes, so the next
  * update is back in state 0.
  */
 private void exitScene()
 { 
  mapView.run();
  GameState.pendingRelease = false;
  state = 0;
  GameManager.engine.objectPool.push(0, 10, 0);
 }
 
 private void drawBackground()
 {
  int index = R.drawable.act_menu0008; 
  int x = GameState.screenHeight >> 1;
  int y = 160;
  final int level = 7;
  // The scale follows screen height. For 480 it is 480 / 32 = 15.0.
  final float end = GameState.screenHeight / 32.0f;
  
  GameManager.engine.renderer.drawScaled(index, x, y, level, 0.0f, end, 10.0f, (short) 0, (short) 0);
 }
  
 public void init()
 {
  buttons = new MenuButton[levelTable.length];
  
  for(int i = 0; i < levelTable.length; i++)
  {
   buttons[i] = new MenuButton();
   buttons[i].setupAt(levelTable[i][0], levelTable[i][1], levelTable[i][2], 0, 7); 
  }
  
  state = 0;
 }
 
 public void enterStart()
 {  
  GameState.activeSlot = -1;
  GameState.pendingRelease = false;
  state = 0;
 }
 
 public void enterPlay()
 {
  GameState.activeSlot = -1;
  GameState.pendingRelease = true;
  state = 2;
 }
 
 public void enterPause()
 {
  GameState.activeSlot = -1;
  GameState.pendingRelease = true;
  state = 4;
  sceneTimer.enter(false);
 }

 public void enterResult()
 {  
  state = 5;
 }
 
 public void update()
 {
  switch(state)
  {
   case 0:
	drawHeader();
	if(buttons[0].ownerId >= 0)
	 GameManager.engine.frameTimer.setEnabled(false);   	
   break;

   case 2:
	drawScore();
   break;
   
   case 3:
	drawTitle();
   break;
 
   case 4:
	updateTimer();
   break;
    
   case 5:
	exitScene();
   break;

   default:
   break;
  }
 }
}
