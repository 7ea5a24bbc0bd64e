package cn.uc.gamesdk.open;

/** 替身：游戏SDK的屏幕方向 */
public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
