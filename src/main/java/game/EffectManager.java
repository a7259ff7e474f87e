/*
 * Runs item effects for a TileBoard. summonWitch picks one enabled effect at random and starts a
 * WitchAnimation. tick, called each frame with the elapsed milliseconds, advances the timed
 * states, then the animation, and applies the effect once the animation reports it has finished.
 * Instant effects change the board's energy or score or go through handleAction. Blindfold,
 * hand-block and the three time effects instead switch on a row of effectStates, which tick counts
 * down and paintEffects draws. active stays true from a summon until its effect is applied.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import app.game.ImageHelper;

/** 道具效果管理器：管理持续状态与女巫动画 */
public final class EffectManager
{
    public boolean active = false;
    
    public static Image jsImage;
    
    /** 持续状态：{开关, 时长, 已用时间, 参数} */
    public int[][] effectStates;
    {
      // Row order is fixed: applyEffect ids 0, 1, 14, 15 and 16 switch on rows 0 to 4. Each sets
      // the switch to 1 and the elapsed time to 0, so triggering an effect again restarts its full
      // duration.
      effectStates = new int[][]{
        {0, 4000, 0,255},  //0蒙眼
        {0, 4000, 0},      //1禁手
        {0, 5000, 0},      //2时间静止
        {0, 5000, 0,2},    //3时间递减加速
        {0, 5000, 0,2},    //4时间递减减速
      };
    }

    /** 道具开关 */
    public boolean[] flags;

    WitchAnimation witch;
    
    // 效果名称，按效果序号排列
    static
    {
      String[] names = new String[] 
       {"蒙眼"
       ,"禁手"
       ,"提示"
       ,"炸弹"
       ,"瞬间补满"
       ,"时间到达50%"
       ,"消除两对"
       ,"消除一对"
       ,"补充一对"
       ,"补充两个"
       ,"交替消失"     //10
       ,"积分加100"
       ,"积分减150"
       ,"洗牌"
       ,"时间静止"  //14
       ,"时间递减加速"
       ,"时间递减减速"
       ,"时间减少2秒"
       ,"时间增加3秒"
       ,"玩法转换"
       ,"同一花色消失"
       ,"冻结"
       };
    }
    
    public EffectManager()
    {
      resetFlags();
    }
    
    /**
     * Only ids 8 and 9 start enabled, so summonWitch can pick nothing else until other flags are
     * set. The flag indexes match applyEffect ids.
     */
    public final void resetFlags()
    {
      flags = new boolean[22];
      flags[8] = true;
      flags[9] = true;
    }
    
    /**
     * Each timed row adds dt to its elapsed time and switches off once elapsed reaches its
     * duration. On the frame a row switches off, its energy adjustment is skipped.
     */
    public final void tick(int dt, TileBoard t)
    {
      if (effectStates[0][0] == 1)
      {
        effectStates[0][2] = effectStates[0][2] + dt;
        if (effectStates[0][2] >= effectStates[0][1])
        {
          effectStates[0][0] = 0;
        }
      }
      if (effectStates[1][0] == 1)
      {
        effectStates[1][2] = effectStates[1][2] + dt;
        if (effectStates[1][2] >= effectStates[1][1])
        {
          effectStates[1][0] = 0;
        }
      }
      if (effectStates[2][0] == 1)
      {
        effectStates[2][2] = effectStates[2][2] + dt;
        if (effectStates[2][2] >= effectStates[2][1])
        {
          effectStates[2][0] = 0;
        }
        else {
            // While time stop is on, dt is given back to energy every frame.
            t.energy += dt; 
        }
      }
      if (effectStates[3][0] == 1)
      {
        effectStates[3][2] = effectStates[3][2] + dt;
        if (effectStates[3][2] >= effectStates[3][1])
        {
          effectStates[3][0] = 0;
        }
        else {
            // The net change is -(param - 1) * dt, so with param 2 and dt 50 energy drops by an
            // extra 50.
            t.energy = t.energy + dt - effectStates[3][3] * dt; 
        }
      }
      if (effectStates[4][0] == 1)
      {
        effectStates[4][2] = effectStates[4][2] + dt;
        if (effectStates[4][2] >= effectStates[4][1])
        {
          effectStates[4][0] = 0;
        }
        else {
            // The net change is dt - dt / param. With param 2 and dt 50 energy gains 25; with dt 1
            // the integer division gives 0, so the full 1 is added.
            t.energy = t.energy + dt - dt / effectStates[4][3];
        }
      }
      
      // Timed rows keep running even with no witch. The animation steps before applyPending, so
      // its effect lands in the same frame the animation finishes.
      if(witch==null)return;
      witch.advance(dt);
      applyPending(t);
    }
    
    /**
     * 召唤女巫：在开启的效果中随机抽取一个，女巫飞入、停留后飞出或施法，结束时施放该效果。
     * The fly-in lasts as long as the fly-out: (screenWidth - cardX) / cardGap * pageGap ms.
     */
    public final void summonWitch(TileBoard t)
    {
      int count = 0;
      for (int i = 0; i < flags.length; i++)
      {
        if (flags[i]) count++;
      }
      if (count == 0) return;
      // pick lies in 0..count-1, since the remainder's magnitude is below count.
      int pick = Math.abs(t.random.nextInt() % count);
      // The loop below skips disabled ids without touching pick, because || short-circuits, and
      // stops on the (pick+1)th enabled id. With only 8 and 9 enabled and pick 1, it passes 8 as
      // pick drops to 0 and stops at 9.
      int effect = 0;
      while (!flags[effect] || pick-- > 0) effect++;
      // A summon made while a witch is still running replaces it, and the earlier witch's effect
      // is never applied.
      witch = new WitchAnimation();
      witch.effect = effect;
      witch.faceFrame = effect;
      // 2 flies out; 1 ends with front.png and the spell sound.
      witch.mode = 1 + Math.abs(t.random.nextInt() % 2);
      // On a 240-pixel screen cardX is 35, so this gives 205 / 10 * 30 = 600 ms.
      witch.duration = (GameCanvas.screenWidth - BoardLayout.cardX) / BoardLayout.cardGap * BoardLayout.pageGap;
      active = true;
    }
    
    /** 动画完成后触发女巫所带的效果 */
    private void applyPending(TileBoard t) 
    {
        if (!witch.finished) return; // 等待动画结束
        applyEffect(witch.effect, t);
        // Clearing witch stops tick from advancing or applying it again.
        witch = null;
        active = false;
    }
    
    /** 立即生效（瞬时/持续） */
    private final void applyEffect(int effect, TileBoard t)
    {
      // Ids 2-4, 6-10, 13 and 19-21 go to handleAction with the same number. The other ids change
      // energy, score or effectStates directly here.
      switch (effect)
      {
        /**蒙眼*/
        case 0: effectStates[0][0] = 1; effectStates[0][2] = 0; return;
        /**禁手*/
        case 1: effectStates[1][0] = 1; effectStates[1][2] = 0; return;
        /**提示*/
        case 2: t.handleAction(2);return;
        /**炸弹*/
        case 3: t.handleAction(3);return;
        /**瞬间补满*/
        case 4: t.handleAction(4);return;
        /**时间减少50%*/
        case 5: t.energy /= 2; return;
        /**消除两对*/
        case 6: t.handleAction(6); return;
        /**消除一对*/
        case 7: t.handleAction(7); return;
        /**补充一对*/
        case 8: t.handleAction(8); return;
        /**补充两个*/
        case 9: t.handleAction(9); return;
        /**交替消失*/
        case 10: t.handleAction(10); return;
        /**积分加100*/
        case 11: t.score += 100; return;
        /**积分减150*/
        case 12: t.score -= 150; t.score = (t.score < 0 ? 0 : t.score);
            return;
        /**洗牌*/
        case 13: t.handleAction(13); return;
        /**时间静止 14*/
        case 14: effectStates[2][0] = 1; effectStates[2][2] = 0; return;
        /**时间递减加速 15*/
        case 15: effectStates[3][0] = 1; effectStates[3][2] = 0; return;
        /**时间递减减速 16*/
        case 16: effectStates[4][0] = 1; effectStates[4][2] = 0; return;
        /**时间减少两秒 17*/
        case 17: t.energy -= 2000; t.energy = Math.max(t.energy, 0);return;
        /**时间增加3秒 18*/
        case 18: t.energy += 3000;
                 // Adding 3000 caps energy at maxEnergy, while removing 2000 (id 17) floors it at
                 // 0.
                 t.energy = Math.min(t.energy, t.maxEnergy);return;
        /**玩法转换*/
        case 19: t.handleAction(19); return;
        /**花色消除*/
        case 20: t.handleAction(20); return;
        /**冻结*/
        case 21: t.handleAction(21); return;
        default:break;
      }
    }

    /** 绘制：按 effectStates 绘制蒙层、禁手图标和女巫动画 */
    public final void paintEffects(Graphics g)
    {
      int alpha;
      if (effectStates[0][0] == 1) {
        // alpha grows linearly with elapsed from 0 toward 255, so 2000 ms of 4000 gives 127.
        alpha = (effectStates[0][2] * effectStates[0][3] / effectStates[0][1]);
        // alpha goes into the top byte of the color passed to createImage, and the 10-by-10 image
        // is stretched over the full board width and height.
        Image mask= ImageHelper.createImage(10, 10, (alpha << 24));
        ImageHelper.drawScaled(g,mask, BoardLayout.boardX, BoardLayout.boardY, BoardLayout.cols * 39 - 3, BoardLayout.rows * 39 - 3);
      }
      if (this.effectStates[1][0] == 1) {
        // js.png is requested through loadImage together with the cached field, and the result is
        // kept for later frames.
        jsImage = ImageHelper.loadImage(jsImage, "js.png");
        g.drawImage(jsImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      }
      // The witch is painted last, over the mask and the icon.
      if (witch==null) return;
      witch.paint(g);
    }
}
