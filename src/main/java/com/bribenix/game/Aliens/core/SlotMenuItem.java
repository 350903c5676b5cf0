/*
 * A touch button whose mode, set by layoutItem from its id, picks both its icon pair and its press
 * action: even ids use iconsFirst and odd ids use iconsSecond. Modes 0 and 1 push an event of type
 * 2 or 3, modes 2 and 3 step the save slot down or up, modes 4 and 5 push type 17, and modes 6 and
 * 7 toggle sound. layoutItem must run before a press, or mode stays 0.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.R;

public class SlotMenuItem extends TouchButton {

 private final static int[] iconsFirst = { R.drawable.act_menu0002, R.drawable.act_menu0003 };
 private final static int[] iconsSecond = { R.drawable.act_menu0000, R.drawable.act_menu0001 };
 
 private static final int[] eventTypes = { 2, 3 }; 
 
 private int mode;
 
 @Override
 public void onPressed() 
 {
  playClick();

  switch(mode)
  {
   case 0:
   case 1: 
    // mode is 0 or 1 here, so eventTypes[mode] picks 2 or 3.
    GameManager.engine.objectPool.push(0, eventTypes[mode], 0);   
   break;
   
   case 2: 
    // Stepping keeps saveSlot within 0..2, the three save slots, and reloads that slot.
    if(GameState.saveSlot > 0)
    {
     GameState.saveSlot--;
     GameState.loadSlot(GameState.saveSlot);
     GameState.storeCards();
    }
   break;
   
   case 3: 
    if(GameState.saveSlot < 2)
    {
     GameState.saveSlot++;
     GameState.loadSlot(GameState.saveSlot);
     GameState.storeCards();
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

 private final void playClick()
 {
  SoundEffects.playClick();
 }
 
 public void layoutItem(int id, int x, int y, int offsetX, int layer) 
 {
  mode = id;
  
  switch(id)
  {
   case 0: 
   case 2: 
   case 4:
   case 6:
    super.init(id, x, y, offsetX, layer, (short) 0xFF, iconsFirst);
   break;
   
   case 1: 
   case 3: 
   case 5:
   case 7:   
    super.init(id, x, y, offsetX, layer, (short) 0xFF, iconsSecond);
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
