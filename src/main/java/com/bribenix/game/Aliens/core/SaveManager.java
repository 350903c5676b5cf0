/*
 * Serialises three save slots, plus the music, sound and active-slot settings, into one buffer of
 * 7 header bytes followed by three 88-byte slots, stored as "Alien.ps". Game state flows into
 * SlotData through storeCurrentSlot and storeCards, and saveToFile then packs every slot with
 * writeInt. loadFromFile reads the buffer back, and parseSave unpacks it with readInt, clamping a
 * few fields. restoreCards moves the active slot's card table back into the ammo countdowns. Every
 * per-slot call indexes slots by GameState.saveSlot, so it must be 0 to 2.
 */
package com.bribenix.game.Aliens.core;

import com.bribenix.game.Aliens.GameManager;
import com.bribenix.game.Aliens.stage.Countdown;
import com.bribenix.game.Aliens.stage.WaveSpawner;

import oms.GameEngine.FileStore;

public class SaveManager {

 final private int MARKER_OFFSET           = 0;
 final private int MUSIC_OFFSET            = 1;
 final private int SOUND_OFFSET            = 2;
 final private int ACTIVE_SLOT_OFFSET     = 3;
 /**
  * The header holds the marker, music and sound bytes and a 4-byte active-slot int at 3, so slot
  * records start at 7.
  */
 final private int SLOTS_OFFSET            = 7;
 
 // offsets within one card record: locked flag (byte), owned (int), ammo (int)
 private final int CARD_LOCKED_OFFSET        = 0;
 /**
  * Card record: flag byte at 0, owned int at 1, ammo int at 5. Four cards take 36 bytes at slot
  * offset 48, ending at 84 of 88.
  */
 private final int CARD_OWNED_OFFSET        = 1;
 private final int CARD_AMMO_OFFSET       = 5;
 private final int CARD_SIZE               = 9;
 
 // offsets within one slot record
 final private int SLOT_IN_STORE_OFFSET    = 0;
 final private int SLOT_LIVES_OFFSET       = 4;
 final private int SLOT_WEAPON_OFFSET       = 8;
 final private int SLOT_HEALTH_OFFSET       = 12;
 final private int SLOT_COINS_OFFSET       = 16;
 final private int SLOT_STAGE_OFFSET       = 20;
 final private int SLOT_BEST_STAGE_OFFSET  = 24;
 final private int SLOT_BEST_KILLS_OFFSET   = 28;
 final private int SLOT_HELICOPTER_OFFSET       = 32;
 final private int SLOT_KILLS_OFFSET       = 36;
 final private int SLOT_SWITCH_TIP_OFFSET        = 40;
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

 /**
  * saveToFile writes this as byte 0, and loadFromFile parses only when byte 0 matches it.
  */
 private final int BYTE_SENTINEL          = 254;  
 private final int BYTE_LIMIT             = 254;
 
 // buffers
 public SlotData[] slots;

 /**
  * Shared by loadFromFile and saveToFile.
  */
 private byte[] saveBuffer;
 
 public SaveManager()
 {
  saveBuffer = new byte[BUFFER_SIZE];
  
  slots = new SlotData[3];
  
  for(int i = 0; i < 3; i++)
   slots[i] = new SlotData( this );
 }

 /**
  * Little-endian, with the byte at offset as the lowest. Example: 0x2C, 0x01, 0x00, 0x00 gives
  * 0x2C + (0x01 << 8) = 300. The & 0xFF stops a negative byte from sign-extending into the higher
  * bits.
  */
 public int readInt(byte[] data, int offset)
 {
  int result = 0;
  
  for(int i = 0; i < 4; i++)  
   result += (data[offset + i] & 0xFF) << (i * 8);
  
  return result;
 }

 /**
  * Each slot is reset first, because reset() clears every card. Card 0 is then set unlocked
  * with 100 ammo.
  */
 public void resetSlots()
 {
  GameManager.engine.audio.setMusicOn( true );
  GameManager.engine.audio.setSoundOn( true );
  
  GameState.coins = 0;
  GameState.saveSlot = 1;
  GameState.weapon = 0;
  GameState.lives = 0;
  GameState.inStore = 0;
  GameState.playerHealth = 100;
  GameState.switchTipDone = 0;

  for(int i = 0; i < 3; i++)
  {
   slots[i].reset();
   slots[i].cards[0].locked = false;
   slots[i].cards[0].owned  = 0;
   slots[i].cards[0].ammo  = 100;
  }
 }

 public void storeCurrentSlot(boolean commit)
 {
  // playerHealth is copied into the slot by storeCards, not here.
  slots[GameState.saveSlot].lives = GameState.lives;
  slots[GameState.saveSlot].stage = GameState.stage;
  slots[GameState.saveSlot].coins = GameState.coins;
  slots[GameState.saveSlot].weapon = GameState.weapon;

  slots[GameState.saveSlot].helicopterLevel = GameState.helicopterLevel;
  slots[GameState.saveSlot].totalKills = GameState.totalKills;
  slots[GameState.saveSlot].switchTipDone  = GameState.switchTipDone;
  slots[GameState.saveSlot].inStore  = GameState.inStore;
  
  // Best values only rise. bestKills is compared only when bestStage improved. bestStage starts at
  // -1, so any stage of 0 or more counts as better.
  if(commit)
  {
   if(slots[GameState.saveSlot].bestStage < GameState.bestStage)
   {
    slots[GameState.saveSlot].bestStage = GameState.bestStage;
	if(slots[GameState.saveSlot].bestKills < GameState.bestKills)
	 slots[GameState.saveSlot].bestKills = GameState.bestKills;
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

  // Values above 2 are clamped to 2, the last slot.
  GameState.saveSlot = readInt(data, ACTIVE_SLOT_OFFSET);
  if(GameState.saveSlot >= 2)
   GameState.saveSlot = 2;

  // Each pass reads one 88-byte slot at offset, so slot 1 starts at 7 + 88 = 95.
  for(int i = 0; i < 3; i++)
  {
   slots[i].inStore = readInt(data, offset + SLOT_IN_STORE_OFFSET);
   slots[i].lives    = readInt(data, offset + SLOT_LIVES_OFFSET);

   slots[i].weapon  = readInt(data, offset + SLOT_WEAPON_OFFSET);
   slots[i].playerHealth  = readInt(data, offset + SLOT_HEALTH_OFFSET);

   slots[i].coins  = readInt(data, offset + SLOT_COINS_OFFSET);

   // Coins are capped at 999999, and lives at 9 a few lines below, as they are read, so a larger
   // stored value loads as the cap.
   if(slots[i].coins > 999999)
	slots[i].coins = 999999;

   slots[i].stage    = readInt(data, offset + SLOT_STAGE_OFFSET);

   if(slots[i].lives > 9)
    slots[i].lives = 9;

   slots[i].bestStage = readInt(data, offset + SLOT_BEST_STAGE_OFFSET);
   slots[i].bestKills = readInt(data, offset + SLOT_BEST_KILLS_OFFSET);

   slots[i].helicopterLevel = readInt(data, offset + SLOT_HELICOPTER_OFFSET);
   slots[i].totalKills = readInt(data, offset + SLOT_KILLS_OFFSET);
   slots[i].switchTipDone = readInt(data, offset + SLOT_SWITCH_TIP_OFFSET);
   slots[i].misses = readInt(data, offset + SLOT_MISSES_OFFSET);

   int cardOffset = offset + SLOT_CARD_TABLE_OFFSET;
   for(int j = 0; j < 4; j++)
   {
    // Only a byte of exactly 1 reads as locked.
    slots[i].cards[j].locked = data[cardOffset + CARD_LOCKED_OFFSET] == 1;	 
    slots[i].cards[j].owned  = readInt(data, cardOffset + CARD_OWNED_OFFSET);
    slots[i].cards[j].ammo  = readInt(data, cardOffset + CARD_AMMO_OFFSET);
	cardOffset = cardOffset + CARD_SIZE;
   }
   
   offset = offset + SLOT_SIZE; // increase, not assignment
  }
 }

 public void writeInt(byte[] data, int offset, int value)
 {
  long limit = 0xFF;
  
  for (int i = 0; i < 4; i++)   
  {   
   // limit moves the mask up one byte per pass, and the masked value is shifted back down into the
   // low byte. Example: 300 writes 0x2C, 0x01, 0x00, 0x00, which readInt turns back into 300.
   // limit is a long, so the top-byte mask stays positive.
   data[offset + i] = (byte)((value & limit) >> i * 8);
   limit = limit << 8;
  }	 
 }
 
 /**
  * ammoSlots holds 12 weapon slots, three per card. An unlocked card stores as owned the position
  * of its highest unlocked slot plus one, together with that slot's ammo. Index 0 is unlocked on
  * that path, so owned is at least 1.
  */
 public void storeCards(Countdown[] ammoSlots)
 {
  for(int i = 0; i < 4; i++)
  {
   // Card i owns countdowns i*3 to i*3+2, and the lock on the first of them decides whether the
   // card is stored as locked.
   final int countdownIndex = i * 3;

   if(!ammoSlots[countdownIndex].locked)
   {     
    slots[GameState.saveSlot].cards[i].locked = false;
    // The scan runs from the top down, so the first unlocked hit is the highest one. Example: for
    // card 1, slots 3 and 4 unlocked and slot 5 locked give owned 2 and slot 4's ammo.
    for(int j = 2; j >= 0; j--)
	{
     if(!ammoSlots[countdownIndex + j].locked)
	 {
	   slots[GameState.saveSlot].cards[i].owned = j + 1;
	   slots[GameState.saveSlot].cards[i].ammo = ammoSlots[countdownIndex + j].ammo;
	   break;
	 }
	} 
   }
   else
   {
    slots[GameState.saveSlot].cards[i].locked = true;
    slots[GameState.saveSlot].cards[i].owned = 0;
    slots[GameState.saveSlot].cards[i].ammo = 0;
   }
  }
  
  slots[GameState.saveSlot].playerHealth = GameState.playerHealth;
 }

 public void loadFromFile()
 { 
  FileStore store = new FileStore();

  if(store.openRead(GameManager.engine.getStorageDir(), "Alien.ps"))
  {
   store.read(saveBuffer);

   // saveBuffer holds signed bytes, so 254 is matched as (byte) 254, which is -2. Any other value
   // skips parseSave and leaves the slots and audio settings unchanged.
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
   // Defaults are built before saving, so the first file written already holds the marker and
   // three fresh slots.
   resetSlots();
   saveToFile();
  } 
 }
 
 /**
  * owned is the number of slots to arm, 0 to 3 as storeCards writes it. Card 0 always gets at
  * least one. Armed values are capped at WaveSpawner.limits[i], and the rest of the three are set
  * locked with 0.
  */
 public void restoreCards( Countdown[] ammoSlots )
 {
  for(int i = 0; i < 4; i++)
  {
   final int countdownIndex = i * 3;
   int nCards = slots[GameState.saveSlot].cards[i].owned;
   
   if(i == 0)
   {
    if(nCards < 1)
     nCards = 1;
   }
   
   int j = 0;
   
   for(; j < nCards; j++)
   {
    // Every armed slot gets the card's one stored ammo value and is then capped. Example: owned 2,
    // ammo 150 and limit 100 arm slots 0 and 1 with 100 and lock slot 2 with 0.
    ammoSlots[j + countdownIndex].arm( slots[GameState.saveSlot].cards[i].ammo );
    if(ammoSlots[j + countdownIndex].ammo >= WaveSpawner.limits[i])
     ammoSlots[j + countdownIndex].ammo = WaveSpawner.limits[i];
   }
    
   // j carries over from the loop above, so only the slots past nCards are locked.
   for(; j < 3; j++)
   {
    ammoSlots[j + countdownIndex].locked = true;
    ammoSlots[j + countdownIndex].ammo = 0;
   }
  }
 }
 
 public void saveToFile()
 {
  // The marker is written on every save, so loadFromFile accepts the file.
  saveBuffer[MARKER_OFFSET] = (byte)(BYTE_SENTINEL);

  if(GameManager.engine.getAudio().isMusicOn())  
   saveBuffer[MUSIC_OFFSET] = 1;
  else
   saveBuffer[MUSIC_OFFSET] = 0;

  if(GameManager.engine.getAudio().isSoundOn())  
   saveBuffer[SOUND_OFFSET] = 1;
  else
   saveBuffer[SOUND_OFFSET] = 0;
  
  writeInt(saveBuffer, ACTIVE_SLOT_OFFSET, GameState.saveSlot);

  int offset = SLOTS_OFFSET;
  
  // Fields are packed at the same offsets that parseSave reads, so the two loops must change
  // together.
  for(int i = 0; i < 3; i++)
  {	
    writeInt(saveBuffer, offset + SLOT_IN_STORE_OFFSET, slots[i].inStore);
    writeInt(saveBuffer, offset + SLOT_LIVES_OFFSET, slots[i].lives);

	writeInt(saveBuffer, offset + SLOT_WEAPON_OFFSET, slots[i].weapon);
	writeInt(saveBuffer, offset + SLOT_HEALTH_OFFSET, slots[i].playerHealth);
	
	writeInt(saveBuffer, offset + SLOT_COINS_OFFSET, slots[i].coins);
	writeInt(saveBuffer, offset + SLOT_STAGE_OFFSET, slots[i].stage);
	
    writeInt(saveBuffer, offset + SLOT_BEST_STAGE_OFFSET, slots[i].bestStage);
    writeInt(saveBuffer, offset + SLOT_BEST_KILLS_OFFSET, slots[i].bestKills);
	
	writeInt(saveBuffer, offset + SLOT_HELICOPTER_OFFSET, slots[i].helicopterLevel);
	writeInt(saveBuffer, offset + SLOT_KILLS_OFFSET, slots[i].totalKills);
	writeInt(saveBuffer, offset + SLOT_SWITCH_TIP_OFFSET, slots[i].switchTipDone);
	writeInt(saveBuffer, offset + SLOT_MISSES_OFFSET, slots[i].misses);
	
	int cardOffset = offset + SLOT_CARD_TABLE_OFFSET;
	for(int j = 0; j < 4; j++)
	{
	 saveBuffer[cardOffset + CARD_LOCKED_OFFSET] = (byte)(slots[i].cards[j].locked ? 1 : 0); 
	 writeInt(saveBuffer, cardOffset + CARD_OWNED_OFFSET, slots[i].cards[j].owned);
	 writeInt(saveBuffer, cardOffset + CARD_AMMO_OFFSET, slots[i].cards[j].ammo);
	 cardOffset += CARD_SIZE;
	} 

	offset = offset + SLOT_SIZE; // increase, not assignment
  }

  FileStore store = new FileStore();

  // If the file cannot be opened, the buffer is still filled but nothing is written.
  if(store.openWrite(GameManager.engine.getStorageDir(), "Alien.ps"))
  {   
   store.write(saveBuffer);
   store.closeWrite();   
  }
 }
}
