/*
 * Joins the string forms of a sequence of parts with a fixed separator. appendTo does the work for
 * any Appendable. The StringBuilder and String variants route through appendToBuilder, which
 * rethrows the declared IOException as an AssertionError because appending to a StringBuilder does
 * not throw it.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public class Joiner {
   private final String separator;

   private Joiner(String separator) {
      this.separator = Checks.checkNotNull(separator);
   }

   public static Joiner on(String separator) {
      return new Joiner(separator);
   }

   public static Joiner onChar(char separator) {
      return new Joiner(String.valueOf(separator));
   }

   public final String join(Iterator parts) {
      return this.appendToBuilder(new StringBuilder(), parts).toString();
   }

   public Appendable appendTo(Appendable appendable, Iterator parts) throws IOException {
      Checks.checkNotNull(appendable);
      // The separator goes only between parts: for parts a, b, c and separator ", " the output is
      // "a, b, c". An empty iterator appends nothing.
      if (parts.hasNext()) {
         appendable.append(this.toCharSequence(parts.next()));

         while (parts.hasNext()) {
            appendable.append(this.separator);
            appendable.append(this.toCharSequence(parts.next()));
         }
      }

      return appendable;
   }

   public final StringBuilder appendToBuilder(StringBuilder builder, Iterator parts) {
      try {
         this.appendTo(builder, parts);
         return builder;
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }

   public final StringBuilder appendIterableTo(StringBuilder builder, Iterable parts) {
      return this.appendToBuilder(builder, parts.iterator());
   }

   public final String joinIterable(Iterable parts) {
      return this.join(parts.iterator());
   }

   /**
    * A null part throws NullPointerException. CharSequences are appended as they are; other
    * objects are appended through toString.
    */
   CharSequence toCharSequence(Object part) {
      Objects.requireNonNull(part);
      return part instanceof CharSequence ? (CharSequence)part : part.toString();
   }
}
