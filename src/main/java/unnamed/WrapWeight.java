package unnamed;

/** The weight a wrapped child keeps in {@link LayoutParams}. */
public class WrapWeight {
}
