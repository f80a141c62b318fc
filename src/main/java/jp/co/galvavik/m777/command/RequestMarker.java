package jp.co.galvavik.m777.command;

/**
 * リクエストを示すマーカーインターフェース。
 */
public interface RequestMarker {
}
