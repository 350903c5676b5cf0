/*
 * Holds one save slot as plain fields plus four card counters, matching the slot record that
 * SaveManager packs and unpacks. Each card counter is built with the same SaveManager as its slot.
 */
package com.bribenix.game.Aliens.core;

public class SlotData {

 final SaveManager owner;
 public int inStore;
 public int lives;
 public int weapon;
 public int playerHealth;
 public int coins;
 public int stage;
 public int bestStage;
 public int bestKills;

 public int helicopterLevel;
 public int totalKills;
 public int switchTipDone;
 public int misses;
 
 Counter[] cards;
 
 public SlotData(SaveManager _owner)
 {
  owner = _owner;
  inStore = 0;
  lives = 0;
  weapon = 0;
  // playerHealth starts at 0 here. resetSlots sets GameState.playerHealth to 100, not this field.
  playerHealth = 0;
  coins = 0;
  stage = 0;
  bestStage = -1;
  bestKills = 0;
  
  helicopterLevel = 0;
  totalKills = 0;
  switchTipDone = 0;
  misses = 0;
  
  cards = new Counter[ 4 ];
  for(int i = 0; i < 4; i++)
   cards[i] = new Counter(_owner);
 }
 
 /**
  * inStore, weapon, playerHealth, helicopterLevel, switchTipDone and misses are kept.
  */
 public void reset()
 {
  lives = 0;
  coins = 0;
  stage = 0;
  bestStage = -1;
  bestKills = 0;

  totalKills = 0;
  for(int i = 0; i < 4; i++)
   cards[i].reset();

 }
}
