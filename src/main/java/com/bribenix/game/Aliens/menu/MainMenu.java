package com.bribenix.game.Aliens.menu;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;
import com.bribenix.game.Aliens.core.GameState;
import com.bribenix.game.Aliens.help.HelpScreen;
import com.bribenix.game.Aliens.items.MenuButton;
import com.bribenix.game.Aliens.timer.MainMenuTimer;

/**
 * Holds the current screen: 0 pause button, 2 pause panel, 3 background only, 4 options, 5 help,
 * which runs once and returns to 0.
 */
public class MainMenu {
 public int state = 0;
 
 // button id, x, y
 public static final int[][] buttonTable = {
	                               { 7, 22, 24 },
	                               { 8, GameState.screenWidth >> 1, 119 },
	                               { 9, GameState.screenWidth >> 1, 177 },
	                               { 11, (GameState.screenWidth >> 1) + 36, 227 },
	                               { 12, (GameState.screenWidth >> 1) - 36, 227 }
                                  };
 
 private MenuButton[] buttons;
 
 private HelpScreen helpScreen;
 
 private MainMenuTimer optionsMenu;
  
 public MainMenu()
 {
  init();  
  optionsMenu = new MainMenuTimer();
  helpScreen = new HelpScreen();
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
 
 private void drawPauseButton()
 {
  updateRange(0, 1);
  drawRange(0, 1);
 }
 
 /**
  * Buttons 1 to 4 take input before the background is drawn, and are drawn over it.
  */
 private void drawPausePanel()
 {
  final int diffX = 10;
  	  
  
  updateRange(1, 5);
  drawBackground();
  drawRange(1, 5);
  
  
  GameManager.engine.renderer.draw(R.drawable.act_num000d, 54, 300, 7);
  GameState.drawNumber(GameState.lives, 54 + diffX, 300, 14, 7, 0, GameState.numberSprites);

  // The stage is shown one higher than it is stored.
  int shownStage = GameState.stage + 1;
  final int w = 38;
  
  final int x = GameState.screenWidth - 30;
  final int y = 300;
  
   
  GameState.drawNumber(shownStage, x, y, 14, 7, 1, GameState.numberSprites);
  // The label sits left of the number. If digitCount returns 3, it is drawn at x - 38 - 42 = x -
  // 80.
  GameManager.engine.renderer.draw(R.drawable.act_num000c, x - w - (14 * GameState.digitCount(shownStage)), y, 7);
 }
 
 private void drawTitle()
 {
  drawBackground();
 }
 
 private void updateOptions()
 {
  optionsMenu.render();
  handleEvents();
 }
 
 /**
  * releaseBank() runs once for each event of type 4, so two such events release twice in one frame.
  */
 private void handleEvents()
 {
  final int count = GameManager.engine.objectPool.size();
  for(int i = 0; i < count; i ++)
  {
   switch( GameManager.engine.objectPool.get(i).getType() )
   {
    case 4:
     optionsMenu.releaseBank();
	break;
    default:
    break;
   }
  }
 }
 
 /**
  * Runs helpScreen, clears gamePaused and resets state to 0 before the scene changes, so the next
  * update is back in state 0.
  */
 private void showHelp()
 { 
  helpScreen.run();
  GameState.gamePaused = false;
  state = 0;
  GameManager.engine.objectPool.push(0, 10, 0);
 }
 
 private void drawBackground()
 {
  // The scale follows screen width. For 480 it is 480 / 32 = 15.0.
  GameManager.engine.renderer.drawScaled(R.drawable.act_menu0008, GameState.screenWidth >> 1, 160, 7, 0.0f,
    GameState.screenWidth / 32.0f, 10.0f, (short) 0, (short) 0);
 }
  
 public void init()
 {
  buttons = new MenuButton[buttonTable.length];
  
  for(int i = 0; i < buttonTable.length; i++)
  {
   buttons[i] = new MenuButton();
   buttons[i].setupAt(buttonTable[i][0], buttonTable[i][1], buttonTable[i][2], 0, 7); 
  }
  
  state = 0;
 }
 
 public void enterPlaying()
 {  
  GameState.activeSlot = -1;
  GameState.gamePaused = false;
  state = 0;
 }
 
 public void enterPauseMenu()
 {
  GameState.activeSlot = -1;
  GameState.gamePaused = true;
  state = 2;
 }
 
 public void enterOptions()
 {
  GameState.activeSlot = -1;
  GameState.gamePaused = true;
  state = 4;
  optionsMenu.enter(false);
 }

 public void enterHelp()
 {  
  state = 5;
 }
 
 public void update()
 {
  switch(state)
  {
   case 0:
	drawPauseButton();
	if(buttons[0].ownerId >= 0)
	 GameManager.engine.frameTimer.setEnabled(false);   	
   break;

   case 2:
	drawPausePanel();
   break;
   
   case 3:
	drawTitle();
   break;
 
   case 4:
	updateOptions();
   break;
    
   case 5:
	showHelp();
   break;

   default:
   break;
  }
 }
}
