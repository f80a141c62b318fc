package jp.co.galvavik.m777.command;

/**
 * ドメインの設定。<br>
 */
public interface DomainConfig {

    /**
     * M7USEのURLとして有効かどうかを返す。
     * @return true：有効、false：無効
     */
    boolean isEnabled();

    /**
     * ドメインを返す。
     * @return ドメイン
     */
    String getDomain();
}
