package cn.uc.gamesdk.exception;

/** 替身：游戏SDK缺少Activity时的异常 */
public class AliLackActivityException extends Exception {
}
