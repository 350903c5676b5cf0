package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.stage.Countdown;
import com.bribenix.game.Aliens.stage.WaveSpawner;

import oms.GameEngine.FileStore;

/**
 * Reads and writes "Alien.ps": 7 header bytes, then three 88-byte slot records, 271 bytes in all.
 */
public class SaveManager {

 final private int MARKER_OFFSET           = 0;
 final private int MUSIC_OFFSET            = 1;
 final private int SOUND_OFFSET            = 2;
 final private int ACTIVE_STAGE_OFFSET     = 3;
 final private int SLOTS_OFFSET            = 7;
 
 // offsets within one card record: active flag (byte), frame (int), count (int)
 private final int SLOT_ZERO_OFFSET        = 0;
 /**
  * Card record: flag byte at 0, frame int at 1, count int at 5. Four cards take 36 bytes at slot
  * offset 48, ending at 84 of 88.
  */
 private final int SLOT_FLAG_OFFSET        = 1;
 private final int CARD_COUNT_OFFSET       = 5;
 private final int CARD_SIZE               = 9;
 
 // offsets within one slot record
 final private int SLOT_UNLOCKED_OFFSET    = 0;
 final private int SLOT_STAGE_OFFSET       = 4;
 final private int SLOT_SCORE_OFFSET       = 8;
 final private int SLOT_LIVES_OFFSET       = 12;
 final private int SLOT_COINS_OFFSET       = 16;
 final private int SLOT_BONUS_OFFSET       = 20;
 final private int SLOT_BEST_SCORE_OFFSET  = 24;
 final private int SLOT_BEST_TIME_OFFSET   = 28;
 final private int SLOT_KILLS_OFFSET       = 32;
 final private int SLOT_SHOTS_OFFSET       = 36;
 final private int SLOT_HITS_OFFSET        = 40;
 final private int SLOT_MISSES_OFFSET      = 44;
 final private int SLOT_CARD_TABLE_OFFSET  = 48;
 private final int SLOT_SIZE               = 88; // offset from one slot to another
 
 /*
  * byte - signature / 1 
  * byte - music state / 1
  * byte - sound state / 1
  * int  - active stage / 4
  * followed by three slot records
  */
 private final int BUFFER_SIZE       = 7 + (3 * SLOT_SIZE);

 private final int BYTE_SENTINEL          = 254;  
 private final int BYTE_LIMIT             = 254;
 
 // buffers
 public SlotData[] slots;

 private byte[] saveBuffer;
 
 public SaveManager()
 {
  saveBuffer = new byte[BUFFER_SIZE];
  
  slots = new SlotData[3];
  
  for(int i = 0; i < 3; i++)
   slots[i] = new SlotData( this );
 }

 /**
  * Little-endian. Bytes 0x10 0x27 0x00 0x00 give 10000.
  */
 public int readInt(byte[] data, int offset)
 {
  int result = 0;
  
  for(int i = 0; i < 4; i++)  
   result += (((int)data[offset + i]) & 0xFF) << (i * 8);
  
  return result;
 }

 /**
  * Each slot is reset first, because reset() clears every card. Card 0 is then set to inactive
  * with a count of 100.
  */
 public void resetSlots()
 {
  GameManager.engine.audio.setMusicOn( true );
  GameManager.engine.audio.setSoundOn( true );
  
  GameState.maxTime = 0;
  GameState.currentStage = 1;
  GameState.bombCount = 0;
  GameState.difficulty = 0;
  GameState.stageNumber = 0;
  GameState.stageBonus = 100;
  GameState.stageType = 0;

  for(int i = 0; i < 3; i++)
  {
   slots[i].reset();
   slots[i].cards[0].active = false;
   slots[i].cards[0].frame  = 0;
   slots[i].cards[0].count  = 100;
  }
 }

 public void storeCurrentSlot(boolean commit)
 {
  slots[GameState.currentStage].stage = GameState.difficulty;
  slots[GameState.currentStage].bonus = GameState.score;
  slots[GameState.currentStage].coins = GameState.maxTime;
  slots[GameState.currentStage].score = GameState.bombCount;

  slots[GameState.currentStage].kills = GameState.kills;
  slots[GameState.currentStage].shots = GameState.stageRecord;
  slots[GameState.currentStage].hits  = GameState.stageType;
  slots[GameState.currentStage].unlocked  = GameState.stageNumber;
  
  // Best values only rise. bestTime is compared only when bestScore improved. bestScore starts at
  // -1, so any stage of 0 or more counts as better.
  if(commit)
  {
   if(slots[GameState.currentStage].bestScore < GameState.bestStage)
   {
    slots[GameState.currentStage].bestScore = GameState.bestStage;
	if(slots[GameState.currentStage].bestTime < GameState.bestRecord)
	 slots[GameState.currentStage].bestTime = GameState.bestRecord;
   }
  }
 }

 public void parseSave(byte[] data)
 {
  int offset = SLOTS_OFFSET;

  if(data[MUSIC_OFFSET] == 1)
   GameManager.engine.audio.setMusicOn( true );
  else
   GameManager.engine.audio.setMusicOn( false );

  if(data[SOUND_OFFSET] == 1)
   GameManager.engine.audio.setSoundOn( true );
  else
   GameManager.engine.audio.setSoundOn( false );

  GameState.currentStage = readInt(data, ACTIVE_STAGE_OFFSET);
  // Values above 2 are cut to 2, the last of the three slots.
  if(GameState.currentStage >= 2)
   GameState.currentStage = 2;

  for(int i = 0; i < 3; i++)
  {
   slots[i].unlocked = readInt(data, offset + SLOT_UNLOCKED_OFFSET);
   slots[i].stage    = readInt(data, offset + SLOT_STAGE_OFFSET);

   slots[i].score  = readInt(data, offset + SLOT_SCORE_OFFSET);
   slots[i].lives  = readInt(data, offset + SLOT_LIVES_OFFSET);

   slots[i].coins  = readInt(data, offset + SLOT_COINS_OFFSET);

   // Coins are capped at 999999 and stage at 9 on load, whatever the file holds.
   if(slots[i].coins > 999999)
	slots[i].coins = 999999;

   slots[i].bonus    = readInt(data, offset + SLOT_BONUS_OFFSET);

   if(slots[i].stage > 9)
    slots[i].stage = 9;

   slots[i].bestScore = readInt(data, offset + SLOT_BEST_SCORE_OFFSET);
   slots[i].bestTime = readInt(data, offset + SLOT_BEST_TIME_OFFSET);

   slots[i].kills = readInt(data, offset + SLOT_KILLS_OFFSET);
   slots[i].shots = readInt(data, offset + SLOT_SHOTS_OFFSET);
   slots[i].hits = readInt(data, offset + SLOT_HITS_OFFSET);
   slots[i].misses = readInt(data, offset + SLOT_MISSES_OFFSET);

   int cardOffset = offset + SLOT_CARD_TABLE_OFFSET;
   for(int j = 0; j < 4; j++)
   {
    slots[i].cards[j].active = data[cardOffset + SLOT_ZERO_OFFSET] == 1;	 
    slots[i].cards[j].frame  = readInt(data, cardOffset + SLOT_FLAG_OFFSET);
    // SLOT_FLAG_OFFSET + 4 equals CARD_COUNT_OFFSET (5), and the step of 9 equals CARD_SIZE.
    slots[i].cards[j].count  = readInt(data, cardOffset + SLOT_FLAG_OFFSET + 4);
	cardOffset = cardOffset + 9;
   }
   
   offset = offset + SLOT_SIZE; // increase, not assignment
  }
 }

 /**
  * Writes the low byte first, matching readInt. 10000 gives 0x10 0x27 0x00 0x00.
  */
 public void writeInt(byte[] data, int offset, int value)
 {
  long limit = (long) 0xFF;
  
  for (int i = 0; i < 4; i++)   
  {   
   data[offset + i] = (byte)((value & limit) >> i * 8);
   limit = limit << 8;
  }	 
 }
 
 /**
  * mirror holds 12 countdowns, three per card. An inactive card stores as its frame the position
  * of its highest not-ready countdown plus one, together with that countdown's value. Index 0 is
  * not ready on that path, so the frame is at least 1.
  */
 public void storeCards(Countdown[] mirror)
 {
  for(int i = 0; i < 4; i++)
  {
   final int countdownIndex = i * 3;

   if(!mirror[countdownIndex].ready)
   {     
    slots[GameState.currentStage].cards[i].active = false;
    for(int j = 2; j >= 0; j--)
	{
     if(!mirror[countdownIndex + j].ready)
	 {
	   slots[GameState.currentStage].cards[i].frame = j + 1;
	   slots[GameState.currentStage].cards[i].count = mirror[countdownIndex + j].countdown;
	   break;
	 }
	} 
   }
   else
   {
    slots[GameState.currentStage].cards[i].active = true;       // active
    slots[GameState.currentStage].cards[i].frame = 0;      // frame
    slots[GameState.currentStage].cards[i].count = 0;  // countdown
   }
  }
  
  slots[GameState.currentStage].lives = GameState.stageBonus;
 }

 public void loadFromFile()
 { 
  FileStore store = new FileStore();

  // The buffer is parsed only when its first byte is 254. Any other first byte leaves the slots as
  // they were.
  if(store.openRead(GameManager.engine.getStorageDir(), "Alien.ps"))
  {
   store.read(saveBuffer);

   switch(saveBuffer[MARKER_OFFSET])
   {
    case (byte) BYTE_SENTINEL:
     parseSave(saveBuffer);
     break;   
    default: break; 
   } 

   store.closeRead();
  }
  else
  {  
   // When the first call returns false, defaults are set and written out at once.
   resetSlots();
   saveToFile();
  } 
 }
 
 /**
  * frame is the number of countdowns to arm, 0 to 3 as storeCards writes it. Card 0 always gets at
  * least one. Armed values are capped at WaveSpawner.limits[i], and the rest of the three are set
  * ready with 0.
  */
 public void restoreCards( Countdown[] mirror )
 {
  for(int i = 0; i < 4; i++)
  {
   final int countdownIndex = i * 3;
   int nCards = slots[GameState.currentStage].cards[i].frame;
   
   if(i == 0)
   {
    if(nCards < 1)
     nCards = 1;
   }
   
   int j = 0;
   
   for(; j < nCards; j++)
   {
    mirror[j + countdownIndex].arm( slots[GameState.currentStage].cards[i].count );
    if(mirror[j + countdownIndex].countdown >= WaveSpawner.limits[i])
     mirror[j + countdownIndex].countdown = WaveSpawner.limits[i];
   }
    
   for(; j < 3; j++)
   {
    mirror[j + countdownIndex].ready = true;
    mirror[j + countdownIndex].countdown = 0;
   }
  }
 }
 
 public void saveToFile()
 {
  // The marker must be 254, or loadFromFile skips parsing.
  saveBuffer[MARKER_OFFSET] = (byte)(BYTE_SENTINEL);

  if(GameManager.engine.getAudio().isMusicOn())  
   saveBuffer[MUSIC_OFFSET] = 1;
  else
   saveBuffer[MUSIC_OFFSET] = 0;

  if(GameManager.engine.getAudio().isSoundOn())  
   saveBuffer[SOUND_OFFSET] = 1;
  else
   saveBuffer[SOUND_OFFSET] = 0;
  
  writeInt(saveBuffer, ACTIVE_STAGE_OFFSET, GameState.currentStage);

  int offset = SLOTS_OFFSET;
  
  for(int i = 0; i < 3; i++)
  {	
    writeInt(saveBuffer, offset + SLOT_UNLOCKED_OFFSET, slots[i].unlocked);
    writeInt(saveBuffer, offset + SLOT_STAGE_OFFSET, slots[i].stage);

	writeInt(saveBuffer, offset + SLOT_SCORE_OFFSET, slots[i].score);
	writeInt(saveBuffer, offset + SLOT_LIVES_OFFSET, slots[i].lives);
	
	writeInt(saveBuffer, offset + SLOT_COINS_OFFSET, slots[i].coins);
	writeInt(saveBuffer, offset + SLOT_BONUS_OFFSET, slots[i].bonus);
	
    writeInt(saveBuffer, offset + SLOT_BEST_SCORE_OFFSET, slots[i].bestScore);
    writeInt(saveBuffer, offset + SLOT_BEST_TIME_OFFSET, slots[i].bestTime);
	
	writeInt(saveBuffer, offset + SLOT_KILLS_OFFSET, slots[i].kills);
	writeInt(saveBuffer, offset + SLOT_SHOTS_OFFSET, slots[i].shots);
	writeInt(saveBuffer, offset + SLOT_HITS_OFFSET, slots[i].hits);
	writeInt(saveBuffer, offset + SLOT_MISSES_OFFSET, slots[i].misses);
	
	int cardOffset = offset + SLOT_CARD_TABLE_OFFSET;
	for(int j = 0; j < 4; j++)
	{
	 saveBuffer[cardOffset + SLOT_ZERO_OFFSET] = (byte)(slots[i].cards[j].active ? 1 : 0); 
	 writeInt(saveBuffer, cardOffset + SLOT_FLAG_OFFSET, slots[i].cards[j].frame);
	 writeInt(saveBuffer, cardOffset + SLOT_FLAG_OFFSET + 4, slots[i].cards[j].count);
	 cardOffset += 9;
	} 

	offset = offset + SLOT_SIZE; // increase, not assignment
  }

  FileStore store = new FileStore();

  if(store.openWrite(GameManager.engine.getStorageDir(), "Alien.ps"))
  {   
   store.write(saveBuffer);
   store.closeWrite();   
  }
 }
}
