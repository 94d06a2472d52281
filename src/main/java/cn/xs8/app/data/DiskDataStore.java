/*
 * Abstract DataStore with no members; concrete subclasses must implement both chapter fetches.
 */
package cn.xs8.app.data;

public abstract class DiskDataStore implements DataStore{

}
