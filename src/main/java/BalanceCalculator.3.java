/*
 * Recomputes a price table from game state and draws a titled banner strip. updateStats rerolls
 * random reductions in bonusLevels at most once per minRefreshDelay ticks and turns some of them
 * into tenths-based scale factors. It then writes prices into costTable by item slot, reading
 * spawn counts, upgrade levels, wave, flags and game time from Game. Capped prices are set to
 * 77777, which later steps test for and skip or restore. Both arrays persist between calls, so one
 * call's results feed the next.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds the per-instance price state; updateStats must run before costTable is read, since every
 * entry is written there.
 */
public final class BalanceCalculator implements Runnable {
   private int contentBottom = 0;
   private static int counter = 0;
   private boolean briefing = false;
   /**
    * Game time when the reductions were last rerolled or cleared, compared against the tier
    * thresholds to detect time moving back below one.
    */
   private long lastTier = 0L;
   /**
    * Scale factors in tenths: 10 is full price, and each is 10 minus a rolled reduction, so 7
    * means 70%.
    */
   private int bonusA = 10;
   private int bonusB = 10;
   private int rangeScale = 10;
   private int coinScale = 10;
   private int healthScale = 10;
   private int armorScale = 10;
   private int luckScale = 10;
   /**
    * Game-time thresholds that choose the price tier; they must stay in ascending order for the
    * if-else chains below to pick the right band.
    */
   private static int tierOneCost = 1500;
   private static int tierTwoCost = 2500;
   private static int tierThreeCost = 7000;
   private static int tierFourCost = 15000;
   private static int tierFiveCost = 25000;
   /**
    * Minimum number of ticks between rerolls of the random reductions.
    */
   private static int minRefreshDelay = 900;
   /**
    * Rolled reductions indexed in step with costTable; some slots hold tenths subtracted from a
    * scale, others hold a flat amount subtracted from a price.
    */
   private int[] bonusLevels;

   /**
    * Rebuilds costTable; when scaleByTime is true it also applies game-time tiers and flat random
    * reductions to the item prices.
    */
   private void updateStats(boolean scaleByTime) {
      // Clears and rerolls the scale reductions once the delay has passed. sessionTicks is only
      // advanced later, in the scaleByTime branch, so both checks in one call see the same result.
      if (GameCanvas2.tickCount - GameCanvas2.sessionTicks > minRefreshDelay) {
         for (int i = 0; i < this.bonusLevels.length; i++) {
            this.bonusLevels[i] = 0;
         }

         // Each slot gets a reduction only when the roll comes up 0; otherwise it stays cleared at
         // 0.
         if (Game.rollDice(0, 6) == 0) {
            this.bonusLevels[30] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 5) == 0) {
            this.bonusLevels[12] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 7) == 0) {
            this.bonusLevels[26] = Game.rollDice(1, 5);
         }

         if (Game.rollDice(0, 8) == 0) {
            this.bonusLevels[27] = Game.rollDice(1, 4);
         }

         if (Game.rollDice(0, 7) == 0) {
            this.bonusLevels[28] = Game.rollDice(2, 6);
         }

         if (Game.rollDice(0, 3) == 0) {
            this.bonusLevels[31] = Game.rollDice(3, 7);
         }

         if (Game.rollDice(0, 4) == 0) {
            this.bonusLevels[32] = Game.rollDice(2, 6);
         }
      }

      // Turns each reduction into a scale. For example, bonusLevels[26] = 3 gives rangeScale 7, so
      // a price is cut to 7/10 of its base.
      this.bonusA = 10 - this.bonusLevels[30];
      this.bonusB = 10 - this.bonusLevels[12];
      this.rangeScale = 10 - this.bonusLevels[26];
      this.coinScale = 10 - this.bonusLevels[27];
      this.healthScale = 10 - this.bonusLevels[28];
      this.armorScale = 10 - this.bonusLevels[31];
      this.luckScale = 10 - this.bonusLevels[32];
      // Once upgradeLevels[5] reaches 3, each extra spawn adds 25 less to the growing prices
      // below.
      int discount = Game.upgradeLevels[5] >= 3 ? 25 : 0;
      int rangeCost = 100;
      int coinCost = 250;
      int healthCost = 0;

      // Price grows by 40 (or 15 with the discount) per existing spawn. With spawnCountA = 2 and
      // no discount: 100 + 40 + 40 = 180, and with rangeScale 7 that becomes 180 * 7 / 10 = 126.
      for (int i = 0; i < Game.spawnCountA; i++) {
         rangeCost += 40 - discount;
      }

      rangeCost = rangeCost * this.rangeScale / 10;
      // Count limit is 4, or 5 with upgradeLevels[5] at 3 or more; reaching it sets the cap value.
      if (Game.spawnCountA == (Game.upgradeLevels[5] >= 3 ? 5 : 4)) {
         rangeCost = 77777;
      }

      for (int i = 0; i < Game.spawnCountB; i++) {
         coinCost += 100 - discount;
      }

      coinCost = coinCost * this.coinScale / 10;
      if (Game.spawnCountB == (Game.upgradeLevels[5] >= 3 ? 5 : 4)) {
         coinCost = 77777;
      }

      healthCost = 100 * this.healthScale / 10;
      this.costTable[26] = rangeCost;
      this.costTable[27] = coinCost;
      this.costTable[28] = healthCost;
      this.costTable[12] = this.bonusB * 60 / 10;
      // Price scales with total units. For example, bonusA 10, spawn counts 1 and 2 and no extras
      // give 10 * (8 * 8) / 10 = 64. Multiplying before dividing by 10 keeps integer precision.
      this.costTable[30] = this.bonusA
         * ((Game.upgradeLevels[5] >= 3 ? 5 : 8) * (5 + Game.spawnCountB + Game.spawnCountA + (Game.upgradeLevels[0] >= 1 ? Unit.extraCount : 0)))
         / 10;
      // Same pattern, with units counted in Game.lostUnits subtracted from the total.
      this.costTable[31] = this.armorScale
         * ((Game.upgradeLevels[5] >= 3 ? 3 : 6) * (5 + Game.spawnCountB + Game.spawnCountA + (Game.upgradeLevels[0] >= 1 ? Unit.extraCount : 0) - Game.lostUnits))
         / 10;
      this.costTable[32] = 0;
      // Only while briefing, sums endY minus startY over units that are active with hp above 0;
      // otherwise this price stays 0.
      if (this.briefing && Game.units != null) {
         int heightSum = 0;

         for (int index = 0; index < Game.units.size(); index++) {
            if (((Unit)Game.units.elementAt(index)).active && ((Unit)Game.units.elementAt(index)).hp > 0) {
               heightSum += ((Unit)Game.units.elementAt(index)).endY - ((Unit)Game.units.elementAt(index)).startY;
            }
         }

         this.costTable[32] = (Game.upgradeLevels[5] >= 3 ? 3 : 5) * heightSum;
      }

      // Applied after the briefing sum, so a 0 price stays 0.
      this.costTable[32] = this.costTable[32] * this.luckScale / 10;
      // Integer division: wave 10 gives 6 + 2 - 1 = 7, while any wave below 5 gives 5.
      this.costTable[41] = 6 + (Game.wave / 5 - 1);
      if (Game.wave >= 12) {
         this.costTable[41] = 77777;
      }

      // Upgrade levels outside 0..8 match no case, so costTable[42] keeps whatever it held from
      // the previous call.
      switch (Game.upgradeLevels[1]) {
         case 0:
            this.costTable[42] = 5;
            break;
         case 1:
            this.costTable[42] = 7;
            break;
         case 2:
            this.costTable[42] = 8;
            break;
         case 3:
            this.costTable[42] = 8;
            break;
         case 4:
            this.costTable[42] = 9;
            break;
         case 5:
            this.costTable[42] = 4;
            break;
         case 6:
            this.costTable[42] = 4;
            break;
         case 7:
            this.costTable[42] = 4;
            break;
         case 8:
            this.costTable[42] = 77777;
      }

      // Floor of 3: level 0 or 1 costs 3, and level 2 costs 4.
      this.costTable[43] = 2 + Game.upgradeLevels[2];
      if (this.costTable[43] < 3) {
         this.costTable[43] = 3;
      }

      if (Game.upgradeLevels[2] == 5) {
         this.costTable[43] = 77777;
      }

      if (Game.upgradeLevels[3] == 2) {
         this.costTable[44] = 77777;
      } else {
         this.costTable[44] = 5;
      }

      // Level 0 costs 3 and level 1 costs 5; level 2 is capped.
      this.costTable[45] = 3 + (Game.upgradeLevels[7] << 1);
      if (Game.upgradeLevels[7] == 2) {
         this.costTable[45] = 77777;
      }

      if (Game.upgradeLevels[4] == 3) {
         this.costTable[46] = 77777;
      } else {
         this.costTable[46] = 4;
      }

      if (Game.upgradeLevels[5] == 3) {
         this.costTable[47] = 77777;
      } else {
         this.costTable[47] = 5;
      }

      if (Game.upgradeLevels[6] == 4) {
         this.costTable[48] = 77777;
      } else {
         this.costTable[48] = 5;
      }

      if (Game.upgradeLevels[8] == 3) {
         this.costTable[49] = 77777;
      } else {
         this.costTable[49] = 6;
      }

      this.costTable[50] = 6;
      if (Game.upgradeLevels[9] == 3) {
         this.costTable[50] = 77777;
      }

      if (Game.flags[20] >= 1) {
         this.costTable[34] = 77777;
      } else {
         this.costTable[34] = 300;
      }

      // Slot 35 persists between calls: it is capped at flag 5 and otherwise only restored to 150
      // if it currently holds the cap.
      if (Game.flags[20] == 5) {
         this.costTable[35] = 77777;
      } else if (this.costTable[35] == 77777) {
         this.costTable[35] = 150;
      }

      // The first chain treats every time at or above tierFourCost alike. The second, for item
      // prices, adds a separate band at tierFiveCost.
      if (scaleByTime) {
         // Below the first threshold these prices are left as computed.
         if (Game.gameTime < tierOneCost) {
            this.costTable[30] = this.costTable[30];
            this.costTable[12] = this.costTable[12];
         } else if (Game.gameTime < tierTwoCost) {
            this.costTable[30] = this.costTable[30] * 5 / 4;
            this.costTable[31] = this.costTable[31] * 6 / 5;
            this.costTable[32] = this.costTable[32] * 6 / 5;
            this.costTable[12] = this.costTable[12] + 5;
            this.costTable[28] = this.costTable[28] + 10;
            // The cap value is skipped so the additions never turn it into an ordinary price.
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 25;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 55;
            }
         } else if (Game.gameTime < tierThreeCost) {
            // Shift then divide gives 4/3: 30 becomes 120 / 3 = 40.
            this.costTable[30] = (this.costTable[30] << 2) / 3;
            this.costTable[31] = (this.costTable[31] << 2) / 3;
            this.costTable[32] = (this.costTable[32] << 2) / 3;
            this.costTable[12] = this.costTable[12] + 10;
            this.costTable[28] = this.costTable[28] + 15;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 45;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 75;
            }
         } else if (Game.gameTime < tierFourCost) {
            this.costTable[30] = this.costTable[30] * 3 / 2;
            this.costTable[31] = this.costTable[31] * 3 / 2;
            this.costTable[32] = (this.costTable[32] << 2) / 3;
            this.costTable[12] = this.costTable[12] + 20;
            this.costTable[28] = this.costTable[28] + 20;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 95;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 155;
            }
         } else {
            this.costTable[30] = this.costTable[30] << 1;
            this.costTable[31] = this.costTable[31] << 1;
            this.costTable[32] = this.costTable[32] * 3 / 2;
            this.costTable[12] = this.costTable[12] + 35;
            this.costTable[28] = this.costTable[28] + 40;
            if (this.costTable[26] != 77777) {
               this.costTable[26] = this.costTable[26] + 145;
            }

            if (this.costTable[27] != 77777) {
               this.costTable[27] = this.costTable[27] + 245;
            }
         }

         int total = 0;
         int divisor;
         int multiplier;
         // Tier ratio applied to each item's base price. For example, game time 3000 falls in the
         // 4/3 band, so costTable[5] = 4 * 5 / 3 = 6 and costTable[6] = 4 * 15 / 3 = 20.
         if (Game.gameTime < tierOneCost) {
            multiplier = 1;
            divisor = 1;
         } else if (Game.gameTime < tierTwoCost) {
            multiplier = 5;
            divisor = 4;
         } else if (Game.gameTime < tierThreeCost) {
            multiplier = 4;
            divisor = 3;
         } else if (Game.gameTime < tierFourCost) {
            multiplier = 3;
            divisor = 2;
         } else if (Game.gameTime < tierFiveCost) {
            multiplier = 2;
            divisor = 1;
         } else {
            multiplier = 5;
            divisor = 2;
         }

         this.costTable[5] = multiplier * 5 / divisor;
         this.costTable[6] = multiplier * 15 / divisor;
         this.costTable[7] = multiplier * 30 / divisor;
         this.costTable[8] = multiplier * 55 / divisor;
         this.costTable[9] = multiplier * 70 / divisor;
         this.costTable[10] = multiplier * 120 / divisor;
         this.costTable[13] = multiplier * 45 / divisor;
         this.costTable[14] = multiplier * 320 / divisor;
         this.costTable[15] = multiplier * 10 / divisor;
         this.costTable[16] = multiplier * 25 / divisor;
         this.costTable[17] = multiplier * 15 / divisor;
         this.costTable[18] = multiplier * 30 / divisor;
         this.costTable[19] = multiplier * 90 / divisor;
         this.costTable[20] = multiplier * 150 / divisor;
         this.costTable[22] = multiplier * 90 / divisor;
         this.costTable[23] = multiplier * 210 / divisor;
         this.costTable[24] = multiplier * 420 / divisor;
         if (this.costTable[34] != 77777) {
            this.costTable[34] = multiplier * 300 / divisor;
         }

         if (this.costTable[35] != 77777) {
            this.costTable[35] = multiplier * 150 / divisor;
         }

         this.costTable[36] = multiplier * 900 / divisor;
         this.costTable[37] = multiplier * 35 / divisor;
         this.costTable[38] = multiplier * 120 / divisor;
         this.costTable[39] = multiplier * 150 / divisor;
         // If game time is now below a threshold that lastTier had reached, time has moved back a
         // tier, so the stale flat reductions are cleared.
         if (this.lastTier >= tierOneCost && Game.gameTime < tierOneCost
            || this.lastTier >= tierTwoCost && Game.gameTime < tierTwoCost
            || this.lastTier >= tierThreeCost && Game.gameTime < tierThreeCost
            || this.lastTier >= tierFourCost && Game.gameTime < tierFourCost
            || this.lastTier >= tierFiveCost && Game.gameTime < tierFiveCost) {
            this.lastTier = Game.gameTime;

            for (int i = 0; i < this.bonusLevels.length; i++) {
               this.bonusLevels[i] = 0;
            }
         }

         // Advancing sessionTicks here spaces rerolls at least minRefreshDelay ticks apart, for
         // this branch and the check at the top.
         if (GameCanvas2.tickCount - GameCanvas2.sessionTicks > minRefreshDelay) {
            GameCanvas2.sessionTicks = GameCanvas2.tickCount;
            this.lastTier = Game.gameTime;
            if (Game.rollDice(0, 8) == 0) {
               // Flat reduction as a fraction of the current tier price. For example, costTable[6]
               // = 20 with a roll of 4 gives 20 * 4 / 10 = 8 off.
               this.bonusLevels[5] = this.costTable[5] * Game.rollDice(1, 5) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[6] = this.costTable[6] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[7] = this.costTable[7] * Game.rollDice(1, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[8] = this.costTable[8] * Game.rollDice(1, 6) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[9] = this.costTable[9] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[10] = this.costTable[10] * Game.rollDice(1, 4) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[13] = this.costTable[13] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[14] = this.costTable[14] * Game.rollDice(1, 4) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[15] = this.costTable[15] * Game.rollDice(2, 7) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[16] = this.costTable[16] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 5) == 0) {
               this.bonusLevels[17] = this.costTable[17] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[18] = this.costTable[18] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[19] = this.costTable[19] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[20] = this.costTable[20] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[22] = this.costTable[22] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[23] = this.costTable[23] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[24] = this.costTable[24] * Game.rollDice(2, 4) / 10;
            }

            // The capped slot is never given a new reduction, though a reduction from an earlier
            // roll may remain.
            if (this.costTable[35] != 77777 && Game.rollDice(0, 6) == 0) {
               this.bonusLevels[35] = this.costTable[35] * Game.rollDice(2, 6) / 10;
            }

            if (Game.rollDice(0, 6) == 0) {
               this.bonusLevels[37] = this.costTable[37] * Game.rollDice(2, 7) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[38] = this.costTable[38] * Game.rollDice(2, 5) / 10;
            }

            if (Game.rollDice(0, 8) == 0) {
               this.bonusLevels[39] = this.costTable[39] * Game.rollDice(2, 6) / 10;
            }
         }

         // Reductions persist between rerolls, so every call re-subtracts the stored amounts from
         // freshly computed prices rather than from the previous result.
         this.costTable[5] = this.costTable[5] - this.bonusLevels[5];
         this.costTable[6] = this.costTable[6] - this.bonusLevels[6];
         this.costTable[7] = this.costTable[7] - this.bonusLevels[7];
         this.costTable[8] = this.costTable[8] - this.bonusLevels[8];
         this.costTable[9] = this.costTable[9] - this.bonusLevels[9];
         this.costTable[10] = this.costTable[10] - this.bonusLevels[10];
         this.costTable[13] = this.costTable[13] - this.bonusLevels[13];
         this.costTable[14] = this.costTable[14] - this.bonusLevels[14];
         this.costTable[15] = this.costTable[15] - this.bonusLevels[15];
         this.costTable[16] = this.costTable[16] - this.bonusLevels[16];
         this.costTable[17] = this.costTable[17] - this.bonusLevels[17];
         this.costTable[18] = this.costTable[18] - this.bonusLevels[18];
         this.costTable[19] = this.costTable[19] - this.bonusLevels[19];
         this.costTable[20] = this.costTable[20] - this.bonusLevels[20];
         this.costTable[22] = this.costTable[22] - this.bonusLevels[22];
         this.costTable[23] = this.costTable[23] - this.bonusLevels[23];
         this.costTable[24] = this.costTable[24] - this.bonusLevels[24];
         this.costTable[35] = this.costTable[35] - this.bonusLevels[35];
         this.costTable[37] = this.costTable[37] - this.bonusLevels[37];
         this.costTable[38] = this.costTable[38] - this.bonusLevels[38];
         this.costTable[39] = this.costTable[39] - this.bonusLevels[39];
      }

      // With upgradeLevels[5] at 3 or more, uncapped prices drop to two thirds, doubling first to
      // keep precision: 180 becomes 360 / 3 = 120.
      if (Game.upgradeLevels[5] >= 3) {
         if (this.costTable[26] != 77777) {
            this.costTable[26] = this.costTable[26] << 1;
            this.costTable[26] = this.costTable[26] / 3;
         }

         if (this.costTable[27] != 77777) {
            this.costTable[27] = this.costTable[27] << 1;
            this.costTable[27] = this.costTable[27] / 3;
         }

         if (this.costTable[28] != 77777) {
            this.costTable[28] = this.costTable[28] << 1;
            this.costTable[28] = this.costTable[28] / 3;
         }
      }

      // Re-applied last because the subtraction above can move slot 35 off the cap value.
      if (Game.flags[20] == 5) {
         this.costTable[35] = 77777;
      }
   }

   /**
    * Fills a 16-pixel-high strip a little narrower than Game.bannerImage, with a darker outline
    * and lighter top and left edges. It then paints Game.marker at x 6 using the given frame
    * (raised 4 pixels for frame 0, otherwise 1) and draws the text 3 pixels below y.
    */
   private static void drawTitleBar(Graphics graphics, int y, int x, int frame, String text) {
      graphics.setColor(110, 35, 35);
      graphics.fillRect(0, y, Game.bannerImage.getWidth() - 4, 16);
      graphics.setColor(90, 25, 25);
      graphics.drawRect(0, y, Game.bannerImage.getWidth() - 4, 16);
      graphics.setColor(130, 45, 45);
      graphics.drawLine(1, y, Game.bannerImage.getWidth() - 3, y);
      graphics.drawLine(1, y, 1, y + 16 - 1);
      Game.marker.setFrame(frame);
      Game.marker.setPosition(6, frame == 0 ? y - 4 : y - 1);
      Game.marker.paint(graphics);
      Game.drawText(text, graphics, Game.bannerImage.getWidth() + 50, 30, y + 3, 0, false, false);
   }
}
