package cn.uc.gamesdk.param;

import java.util.HashMap;

/** 替身：游戏SDK的参数表 */
public class SDKParams extends HashMap<String, Object> {
}
