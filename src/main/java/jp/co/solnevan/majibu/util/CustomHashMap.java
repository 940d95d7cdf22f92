package jp.co.solnevan.majibu.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ArrayList付きHashMapクラス
 *
 *
 * @param <K>
 *            Key
 * @param <V>
 *            Value
 */
public final class CustomHashMap<K, V> {
    /**
     * Each key maps to a list of every value put for it. Duplicates are kept, in insertion order.
     */
    private HashMap<K, List<V>> map = new HashMap<K, List<V>>();

    /**
     * Keyに対するValueの一覧を返す
     *
     * @param pKey
     *            Key
     * @return valueの一覧
     */
    public List<V> get(K pKey) {
        // Returns null for a key that was never put, not an empty list.
        return map.get(pKey);
    }

    /**
     * Keyに対して値を追加する
     *
     * @param pKey
     *            key
     * @param pValue
     *            value
     */
    public void put(K pKey, V pValue) {
        // On the first put for a key a new list is created. Later puts append to the same list.
        List<V> values = map.get(pKey);
        if (values == null) {
            values = new ArrayList<V>();
        }
        values.add(pValue);
        map.put(pKey, values);
    }
}
