/*
 * Fixed-size list that reads the first length slots of an array it was given, and hands that same
 * array with bounds 0 to length to BaseList for bulk operations. Lookups and copies never touch
 * slots from index length onward.
 */
package unnamed;

import java.util.Objects;

class ArrayBackedList extends BaseList {
	 /**
	  * Shared zero-length instance, so an empty list needs no new array.
	  */
	 static final BaseList EMPTY = new ArrayBackedList(new Object[0], 0);
	   final transient Object[] elements;
	   private final transient int length;
	   
	   /**
	    * Stores the caller's array reference as is, so later writes to that array show through
	    * this list.
	    */
	   ArrayBackedList(Object[] elements, int length) {
		   
	      this.elements = elements;
	      this.length = length;
	   }

	   @Override
	   public Object get( int index) {
		   
	      // Bounds are checked against length rather than the array's length, so spare slots past
	      // length stay out of reach.
	      Checks.checkElementIndex(index, this.length);
	      Object element = this.elements[index];
	      // A null slot throws NullPointerException instead of being returned.
	      Objects.requireNonNull(element);
	      return element;
	   }
	   
	   @Override
	   boolean isPartialView() {
	      // The view always starts at index 0 of its own array, so it is never reported as
	      // partial.
	      return false;
	   }

	   @Override
	   int internalArrayStart() {
	      return 0;
	   }

	   @Override
	   int internalArrayEnd() {
	      return this.length;
	   }
	   
	   @Override
	   Object[] internalArray() {
	      return this.elements;
	   }

	   @Override
	   int copyIntoArray( Object[] dst, int offset) {
	      System.arraycopy(this.elements, 0, dst, offset, this.length);
	      return offset + this.length;
	   }

	   @Override
	   public int size() {
	      return this.length;
	   }
}
