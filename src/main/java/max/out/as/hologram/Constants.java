/*
 * Declares an empty public class in this package, with no fields or methods.
 */
package max.out.as.hologram;

public class Constants {
}
