package androidx.appcompat.resources;

/** Stand-in for the R class of the served AAR (its classes.jar has none): values from its R.txt, only the members its code reads here. */
public final class R {
    public static final class drawable {
        public static final int abc_vector_test = 0x0;
    }
}
