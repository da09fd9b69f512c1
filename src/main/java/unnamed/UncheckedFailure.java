/*
 * Unchecked exception with no fields, message or constructor beyond the default.
 */
package unnamed;

public final class UncheckedFailure extends RuntimeException {
}
