/*
 * Declares an empty Profile class with no fields or methods.
 */
package in.braverel.app;

public class Profile {
}
