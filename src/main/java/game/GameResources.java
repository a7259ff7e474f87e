/*
 * Holds the one tile image, which the play screen loads once.
 */
package game;

import javax.microedition.lcdui.Image;

/** 共用图片：方块条（十种花色并排，每格36x36），由游戏画面载入 */
public final class GameResources
{
    public static Image tileImage;
}
