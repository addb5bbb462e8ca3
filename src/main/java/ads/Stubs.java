/*
 * Provides static placeholder helpers: an empty method and one constantly returning false.
 */
package ads;

public class Stubs {

	public static void doNothing() {
	}

	public static boolean alwaysFalse() {
		return false;
	}

}
