/*
 * Drives a summon animation as a three-state machine, stepped by advance with elapsed milliseconds
 * and drawn by paint. State 0 slides witch.png from the right edge to cardX over duration. State 1
 * holds it for 2000 ms with the face frame. State 2 either slides it off to the left or shows
 * front.png centered under a changing fade. finished turns true once state 2 runs past its
 * duration. EffectManager sets effect, mode, faceFrame and the first duration before the first
 * advance, and the four images are static, shared by every instance.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import app.game.ImageHelper;

/** 女巫出场动画控制器（飞入、停留、飞出或居中显示） */
public final class WitchAnimation
{
    public static Image witchImage;
    public static Image frontImage;
    public static Image megKImage;
    public static Image megImage;
    
    /**
     * effect is the effect id passed to applyEffect when this animation finishes. Mode 2 ends with a
     * fly-out. Any other mode ends with the centered image and a sound.
     */
    int effect;
    int mode;
    int faceFrame;
    int state; // 0=飞入中, 1=停留显示, 2=飞出/居中显示
    int elapsed;
    /**
     * Set by EffectManager for state 0 and replaced at each state change.
     */
    int duration;
    
    /** 动画是否完成 */
    public boolean finished;
    
    /** 每帧推进一步 */
    public final void advance(int dt)
    {
        // On each state change elapsed resets to 0, so any time beyond the old duration is
        // dropped.
        elapsed += dt;
        
        switch (state)
        {
            case 0: // 飞入阶段
                if (elapsed >= duration) {
                    state = 1;
                    duration = 2000;
                    elapsed = 0;
                }
                break;
                
            case 1: // 停留显示阶段
                if (elapsed >= duration) {
                    elapsed = 0;
                    state = 2;
                    
                    if (mode == 2) {
                        // 飞出
                        duration = (GameCanvas.screenWidth - BoardLayout.cardX) / BoardLayout.cardGap * BoardLayout.pageGap;
                    } else {
                        // 播放音效后居中显示
                        GameCanvas.playSound("shifa.amr");
                        // The sound plays once, on the switch into state 2, and the centered phase
                        // lasts 100 * 12 = 1200 ms.
                        duration = BoardLayout.frameTime * BoardLayout.frameCount;
                    }
                }
                break;
                
            case 2: // 飞出或居中显示
                // The test is strictly greater, so finished comes one frame after elapsed first
                // equals duration exactly.
                if (elapsed > duration) {
                    finished = true;
                }
                break;
        }
    }
    
    /** 绘制动画状态与表情 */
    public final void paint(Graphics g)
    {
        // 全屏背景
        ImageHelper.fadeRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 12);
        
        switch (state)
        {
            case 0: // 飞入：图片向左滑入
                witchImage = ImageHelper.loadImage(witchImage, "witch.png");
                int startX = GameCanvas.screenWidth; 
                int endX = BoardLayout.cardX;
                // A linear slide from screenWidth to cardX. On a 240-pixel screen with duration
                // 600, elapsed 300 gives 240 - 300 * 205 / 600 = 138.
                g.drawImage(witchImage, startX - elapsed * (startX - endX) / duration, BoardLayout.cardY, 0);
                break;
                
            case 1: // 停留显示：绘制女巫及人物表情
                witchImage = ImageHelper.loadImage(witchImage, "witch.png");
                g.drawImage(witchImage, BoardLayout.cardX, BoardLayout.cardY, 0);
                
                // 人物表情 meg_k
                megKImage = ImageHelper.loadImage(megKImage, "meg_k.png");
                g.drawImage(megKImage, BoardLayout.cardX, BoardLayout.cardY, 0);
                
                // 人物表情 meg：第faceFrame帧
                megImage = ImageHelper.loadImage(megImage, "meg.png");
                // faceFrame equals the effect id, as set in summonWitch.
                ImageHelper.drawFrame(g, megImage, BoardLayout.cardX + 5, BoardLayout.cardY + BoardLayout.textOffset, 1, 29, 0, faceFrame);
                break;
                
            case 2: // 飞出，或居中显示
                if (mode == 2)
                {
                    // 女巫向左飞出
                    witchImage = ImageHelper.loadImage(witchImage, "witch.png");
                    // Moves left by screenWidth - cardX over duration and ends at 2 * cardX -
                    // screenWidth, which is -170 on a 240-pixel screen.
                    g.drawImage(witchImage, BoardLayout.cardX - elapsed * (GameCanvas.screenWidth - BoardLayout.cardX) / duration, BoardLayout.cardY, 0);
                } else {
                    // 居中显示 front.png
                    frontImage = ImageHelper.loadImage(frontImage, "front.png");
                    int fx = GameCanvas.screenWidth - frontImage.getWidth() >> 1;
                    int fy = GameCanvas.screenHeight - frontImage.getHeight() >> 1;
                    // After front.png is drawn, the fade level over it falls from 13 at elapsed 0
                    // to 1 at 1200 ms, one step per frameTime.
                    g.drawImage(frontImage, fx, fy, 0);
                    
                    // 随着 elapsed 增大逐渐变化
                    ImageHelper.fadeRect(g, fx, fy, frontImage.getWidth(), frontImage.getHeight(), (duration - elapsed) / BoardLayout.frameTime + 1);
                    
                    // 居中绘制女巫
                    witchImage = ImageHelper.loadImage(witchImage, "witch.png");
                    int wx = GameCanvas.screenWidth - witchImage.getWidth() >> 1;
                    int wy = GameCanvas.screenHeight - witchImage.getHeight() >> 1;
                    g.drawImage(witchImage, wx, wy, 0);
                }
                break;
        }
    }
}
