/*
 * Memoizes a loader's result per key, null results included, in a ConcurrentHashMap. Hits read the
 * map without locking. Misses take one lock shared by all keys, check the map again, and then load
 * and store the result.
 */
package com.elnovio.simplexmlschema.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Cache<K, V> {
  /**
   * Stands in for a null load result, because ConcurrentHashMap cannot hold null values and a miss
   * must still be remembered.
   */
  private static final Object NULL_SENTINEL = new Object();

  private final Map<K, Object> _cache = new ConcurrentHashMap<K, Object>();
  /**
   * One lock for every key, so loads of different keys run one at a time. Because the lock is
   * reentrant, a loader may call get on this same cache from its own thread.
   */
  private final Lock _lock = new ReentrantLock();
  private final Loader<K, V> _loader;

  public Cache(Loader<K, V> loader) {
    _loader = loader;
  }

  public V get(K key) {
    Object value = _cache.get(key);
    if (value == null) {
      _lock.lock();
      try {
        // Checking again under the lock makes concurrent misses on one key call the loader only
        // once.
        value = _cache.get(key);
        if (value == null) {
          // If the loader throws, nothing is stored, the finally block still unlocks, and the next
          // get tries the load again.
          value = _loader.load(key);
          if (value == null) {
            value = NULL_SENTINEL;
          }
          _cache.put(key, value);
        }
      } finally {
        _lock.unlock();
      }
    }
    // Turns the sentinel back into null for the caller.
    return value != NULL_SENTINEL ? (V) value : null;
  }

  public interface Loader<K, V> {
    public V load(K key);
  }


}
