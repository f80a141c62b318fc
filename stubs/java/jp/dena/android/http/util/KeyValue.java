// Stand-in for the KeyValue pair of the HTTP utility library jp.dena.android.http.util, which no
// reachable registry serves: only the members this project calls.
package jp.dena.android.http.util;

public class KeyValue<K, V> {
    public K key;
    public V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
