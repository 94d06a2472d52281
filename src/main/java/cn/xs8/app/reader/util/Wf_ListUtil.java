/*
 * Replaces the contents of reciveStrings with fromStrings in order; passing the same Vector twice
 * empties it.
 */
package cn.xs8.app.reader.util;

import java.util.Vector;

public class Wf_ListUtil {
   public static void listCopy ( Vector<String> fromStrings, Vector<String> reciveStrings ) {
      reciveStrings.clear ();
      for ( int i = 0; i < fromStrings.size (); i++ ) {
         reciveStrings.add ( fromStrings.get ( i ) );
      }
   }
}
