/*
 * Supplies the version label as a fixed literal string instead of reading package metadata.
 */
package jp.co.galvavik.m777;

/**
 * バージョン番号を保持するクラス
 * 
 */
public class VersionInfo {
	/**
	 * アプリのバージョン番号を返す。
	 */
	public static final String getVersionName() {
		return "Nana 3.2.2";
	}
}
