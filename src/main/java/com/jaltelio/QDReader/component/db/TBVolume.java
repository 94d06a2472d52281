/*
 * Stores a book's volume items in the volume table through the mDB handle inherited from
 * TBBookBase. AddVolumes writes a batch inside one transaction, GetVolumes reads every row back as
 * VolumeItem objects, and removeAll clears the table. Errors are logged, not thrown.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.ArrayList;

public class TBVolume
  extends TBBookBase
{
  public TBVolume(long qdBookId, long qdUserId)
  {
    super(qdBookId, qdUserId);
  }
  
  public void AddVolumes(ArrayList<VolumeItem> volumes)
  {
    try
    {
      // The transaction groups all replaces: an exception before setTransactionSuccessful makes
      // endTransaction roll back the whole batch.
      mDB.beginTransaction();
      int i = 0;
      while (i < volumes.size())
      {
        ContentValues contentValues = volumes.get(i).getContentValues();
        // replace overwrites a row that conflicts on a key instead of failing the batch.
        mDB.replace("volume", null, contentValues);
        i += 1;
      }
      mDB.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      QDLog.exception(e);
    }
    finally
    {
      // endTransaction has its own try, so a failure while committing or rolling back is logged
      // rather than thrown.
      try
      {
        mDB.endTransaction();
      }
      catch (Exception e)
      {
        QDLog.exception(e);
      }
    }
  }
  
  public ArrayList<VolumeItem> GetVolumes()
  {
    ArrayList<VolumeItem> volumes = new ArrayList<>();
    Cursor cursor = null;
    try
    {
      // No selection is given, so every row of the volume table is returned.
      cursor = mDB.query("volume", null, null, null, null, null, null);
      while (cursor.moveToNext()) {
        volumes.add(new VolumeItem(cursor));
      }
    }
    catch (Exception e)
    {
      QDLog.exception(e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return volumes;
  }
  
  public void removeAll()
  {
    // Only this method fetches a handle through DB() when mDB is null.
    if (mDB == null) {
      mDB = DB();
    }
    try
    {
      mDB.execSQL("DELETE FROM volume");
    }
    catch (Exception e)
    {
      QDLog.exception(e);
    }
  }
}
