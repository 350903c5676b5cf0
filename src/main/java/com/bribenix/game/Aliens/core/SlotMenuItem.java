package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;

/**
 * Ids 0 to 7. Even ids use iconsFirst and odd ids use iconsSecond.
 */
public class SlotMenuItem extends TouchButton {

 private final static int[] iconsFirst = { R.drawable.act_menu0002, R.drawable.act_menu0003 };
 private final static int[] iconsSecond = { R.drawable.act_menu0000, R.drawable.act_menu0001 };
 
 private static final int[] soundIds = { 2, 3 }; 
 
 private int mode;
 
 @Override
 public void onPressed() 
 {
  // Runs before every mode, including ids with no action.
  saveSettings();

  switch(mode)
  {
   case 0:
   case 1: 
    // Mode 0 goes to scene 2 and mode 1 to scene 3.
    GameManager.engine.objectPool.push(0, soundIds[mode], 0);   
   break;
   
   case 2: 
    // Stepping keeps currentStage within 0..2, the three save slots, and reloads that stage.
    if(GameState.currentStage > 0)
    {
     GameState.currentStage--;
     GameState.loadStage(GameState.currentStage);
     GameState.applyStageRecord();
    }
   break;
   
   case 3: 
    if(GameState.currentStage < 2)
    {
     GameState.currentStage++;
     GameState.loadStage(GameState.currentStage);
     GameState.applyStageRecord();
    }
   break;

   case 4: 
   case 5: 
    GameManager.engine.objectPool.push(0, 17, 0);   
   break;

   case 6: 
   case 7:
	// toggle sound
	GameManager.engine.audio.setSoundOn( !GameManager.engine.audio.isSoundOn() ); 
   break;

   default:
   break;
  }
 }

 private final void saveSettings()
 {
  SoundEffects.playShot();
 }
 
 public void layoutItem(int id, int tlX, int tlY, int w, int h) 
 {
  mode = id;
  
  // For an id outside 0..7, mode is set but init is never called.
  switch(id)
  {
   case 0: 
   case 2: 
   case 4:
   case 6:
    super.init(id, tlX, tlY, w, h, (short) 0xFF, iconsFirst);
   break;
   
   case 1: 
   case 3: 
   case 5:
   case 7:   
    super.init(id, tlX, tlY, w, h, (short) 0xFF, iconsSecond);
   break;

   default:
   break;
  }
 }

 @Override
 public void onHeld() {}
 @Override
 public void onReleased() {}
 @Override
 public void onReset() {}
}
