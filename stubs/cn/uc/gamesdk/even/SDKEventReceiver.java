package cn.uc.gamesdk.even;

/** 替身：游戏SDK的事件接收器，事件送达其带@Subscribe的方法 */
public abstract class SDKEventReceiver {
}
