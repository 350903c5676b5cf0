package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;

import oms.GameEngine.FileStore;

/**
 * Reads and writes the 30-byte "Alien.sp": a marker at byte 0, sound at 1, music at 2.
 */
public class OptionsSave {

 private final int unusedFlag      = 0;
 private final int SOUND_FLAG_INDEX  = 1;
 private final int MUSIC_FLAG_INDEX  = 2;

 private final int DATA_SIZE         = 30;  
 private final int SENTINEL_A        = 0xFE;
 private final int SENTINEL_B        = 0xFE;
 
 private byte[] data;
 
 public OptionsSave()
 {
  data = new byte[DATA_SIZE];
 }
 
 /**
  * Clears every flag, so sound and music read as off, then sets the marker that loadFromFile
  * checks.
  */
 public void resetOptions()
 {
  GameState.hasSaveData = false;
  GameState.optionsStored = false;

  for(int i = 0; i < DATA_SIZE; i++)
   data[i] = 0;
  
  data[unusedFlag] = (byte) SENTINEL_A;  
 }
 
 public void setSoundOn(boolean enabled)
 {
  if(enabled)
   data[SOUND_FLAG_INDEX] = 1;
  else
   data[SOUND_FLAG_INDEX] = 0;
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

   switch(data[0])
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
   // When the file cannot be opened, defaults are written back at once.
   resetOptions();  
   saveToFile();
  } 
 }
 
 public void setMusicOn(boolean enabled)
 {
  if(enabled)
   data[MUSIC_FLAG_INDEX] = 1;
  else 
   data[MUSIC_FLAG_INDEX] = 0;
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
 
 public boolean isSoundOn()
 {
  return(data[SOUND_FLAG_INDEX] == 1); 
 }

 public boolean isMusicOn()
 {
  return(data[MUSIC_FLAG_INDEX] == 1); 
 }
}
