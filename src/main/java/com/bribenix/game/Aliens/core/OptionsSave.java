/*
 * Keeps the rate and more-games prompt flags in a 30-byte buffer that loadFromFile fills from
 * storage and saveToFile writes back whole. When no file opens, a fresh marked buffer is built and
 * written at once. The setters and getters only touch the buffer, so a change is stored only after
 * saveToFile.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;

import oms.GameEngine.FileStore;

/**
 * Reads and writes the 30-byte "Alien.sp": a marker at byte 0, the rate flag at 1 and the
 * more-games flag at 2.
 */
public class OptionsSave {

 private final int MARKER_INDEX      = 0;
 private final int RATE_FLAG_INDEX  = 1;
 private final int MORE_GAMES_FLAG_INDEX  = 2;

 private final int DATA_SIZE         = 30;  
 private final int SENTINEL_A        = 0xFE;
 private final int SENTINEL_B        = 0xFE;
 
 private byte[] data;
 
 public OptionsSave()
 {
  data = new byte[DATA_SIZE];
 }
 
 /**
  * Clears every flag, so both prompts read as not done, then sets the marker that loadFromFile
  * checks.
  */
 public void resetOptions()
 {
  GameState.rateDone = false;
  GameState.moreGamesDone = false;

  for(int i = 0; i < DATA_SIZE; i++)
   data[i] = 0;
  
  data[MARKER_INDEX] = (byte) SENTINEL_A;  
 }
 
 public void setRateDone(boolean enabled)
 {
  if(enabled)
   data[RATE_FLAG_INDEX] = 1;
  else
   data[RATE_FLAG_INDEX] = 0;
 }
 
 public void parseOptions(byte[] data)
 {
 }
  
 public void loadFromFile()
 {
  FileStore store = new FileStore();

  if(store.openRead(GameManager.engine.getStorageDir(), "Alien.sp"))
  {
   store.read(data);

   // The stored byte is signed, so 0xFE is matched only through the same byte cast, as -2.
   switch(data[MARKER_INDEX])
   {
    case (byte) SENTINEL_A:
     parseOptions(data);
     break;
    default: break; 
   } 

   store.closeRead();
  }
  else
  {   
   // The reset comes first so that the file written next carries the marker.
   resetOptions();  
   saveToFile();
  } 
 }
 
 public void setMoreGamesDone(boolean enabled)
 {
  if(enabled)
   data[MORE_GAMES_FLAG_INDEX] = 1;
  else 
   data[MORE_GAMES_FLAG_INDEX] = 0;
 }

 public void saveToFile()
 {
  FileStore store = new FileStore();

  if(store.openWrite(GameManager.engine.getStorageDir(), "Alien.sp"))
  {
   store.write(data);
   store.closeWrite();
  }
 }
 
 public boolean isRateDone()
 {
  // Any byte other than exactly 1, including 0, reads as not done.
  return(data[RATE_FLAG_INDEX] == 1); 
 }

 public boolean isMoreGamesDone()
 {
  return(data[MORE_GAMES_FLAG_INDEX] == 1); 
 }
}
