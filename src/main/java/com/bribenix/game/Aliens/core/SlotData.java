package com.bribenix.game.Aliens.core;

/**
 * One save slot. Its fields and four cards map one to one onto an 88-byte record in SaveManager.
 */
public class SlotData {

 final SaveManager owner;
 public int unlocked;
 public int stage;
 public int score;
 public int lives;
 public int coins;
 public int bonus;
 public int bestScore;
 public int bestTime;

 public int kills;
 public int shots;
 public int hits;
 public int misses;
 
 Counter[] cards;
 
 public SlotData(SaveManager _owner)
 {
  owner = _owner;
  unlocked = 0;
  stage = 0;
  score = 0;
  lives = 0;
  coins = 0;
  bonus = 0;
  // A value of -1 means any recorded value of 0 or more counts as a new best.
  bestScore = -1;
  bestTime = 0;
  
  kills = 0;
  shots = 0;
  hits = 0;
  misses = 0;
  
  cards = new Counter[ 4 ];
  for(int i = 0; i < 4; i++)
   cards[i] = new Counter(_owner);
 }
 
 /**
  * unlocked, score, lives, kills, hits and misses are kept.
  */
 public void reset()
 {
  stage = 0;
  coins = 0;
  bonus = 0;
  bestScore = -1;
  bestTime = 0;

  shots = 0;
  for(int i = 0; i < 4; i++)
   cards[i].reset();

 }
}
