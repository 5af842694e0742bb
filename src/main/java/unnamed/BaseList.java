package unnamed;

import java.util.AbstractList;

/**
 * An immutable list over a slice of a backing array; subclasses say which slice and copy it out.
 */
abstract class BaseList extends AbstractList {

   abstract boolean isPartialView();

   abstract int internalArrayStart();

   abstract int internalArrayEnd();

   abstract Object[] internalArray();

   // Copies the elements into dst from offset on and returns the offset after the last one.
   abstract int copyIntoArray(Object[] dst, int offset);

   @Override
   public Object[] toArray() {
      Object[] result = new Object[size()];
      copyIntoArray(result, 0);
      return result;
   }
}
